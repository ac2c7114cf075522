/*
 * Records show and click events for cross-promotion ads through AdLogic, each tagged with the ad
 * type and the promoted package name.
 */
package com.tracking.ad.stats;

import com.talmetec.ads.AdLogic;

/**
 * 互推广告展示与点击打点
 */
public class AdTracker {
	public static void trackShow(String adType, String packageName) {
		AdLogic.record("sprinkle_show", "type", adType, "package", packageName);
	}

	public static void trackClick(String adType, String packageName) {
		AdLogic.record("sprinkle_click", "type", adType, "package", packageName);
	}
}
