/*
 * Events that an ad platform reports for a channel and ad type; load failures, shows and early
 * ends also carry the ad position.
 */
package com.adsdk.listener;

import com.adsdk.model.AdTypes.AdType;
import com.adsdk.platform.AdChannel;

/**
 * 广告平台事件
 */
public interface AdListener2 {
	void onAdLoadFailed(AdChannel channel, AdType type, String plat, int position);

	void onAdShown(AdChannel channel, AdType type, int position);

	void onAdEndedEarly(AdChannel channel, AdType type, int position);

	void onAdOpened(AdChannel channel, AdType type);

	void onAdClosed(AdChannel channel, AdType type);
}
