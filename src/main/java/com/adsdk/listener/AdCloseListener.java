/*
 * Callback run once an ad is closed; it receives no details.
 */
package com.adsdk.listener;

public interface AdCloseListener {
	void onClose();
}
