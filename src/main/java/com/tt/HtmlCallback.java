package com.tt;

/**
 * Implemented by the game and handed in through initJava; SdkBridge answers through it instead of
 * UnityPlayer.UnitySendMessage.
 */
public interface HtmlCallback {
	void onAdFail(String message);

	void onClose(String message);

	/**
	 * Only these two calls carry no message.
	 */
	void onVideoSuccess();

	void onFullClose();

	void onPayStatus(String message);
}
