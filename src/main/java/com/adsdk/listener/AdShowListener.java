/*
 * Callbacks that tell the game how a show request ended, with a duration or cap where one applies.
 */
package com.adsdk.listener;

/**
 * 广告展示结果回调，类型值见 AdTypes.AdType.value（1：视频 2：全屏广告）
 */
public interface AdShowListener {
	void onSuccess(int type);

	void onFail(int type);

	void onNoData(int type);

	void onPlaying(int duration);

	void onLimit(int maxCount);
}
