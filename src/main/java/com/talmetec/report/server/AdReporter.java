/*
 * Reports impressions and clicks of rewarded videos and full-screen ads by recording a named
 * event, tagged with platform and position, through AdLogic, from one lazily created instance
 * whose context argument is not kept.
 */
package com.talmetec.report.server;

import android.content.Context;

import com.talmetec.ads.AdLogic;

/**
 * 广告展示与点击上报
 */
public class AdReporter {
	private static AdReporter instance = null;

	private AdReporter() {
	}

	public static AdReporter getInstance(Context context) {
		if (instance == null) {
			instance = new AdReporter();
		}
		return instance;
	}

	public void reportVideoShow(String platform, String position) {
		AdLogic.record("report_video_show", "platform", platform, "position", position);
	}

	public void reportFullShow(String platform, String position) {
		AdLogic.record("report_full_show", "platform", platform, "position", position);
	}

	/**
	 * Both click methods take position before platform, the reverse of the show methods, so
	 * callers must pass arguments in this order.
	 */
	public void reportVideoClick(String position, String platform) {
		AdLogic.record("report_video_click", "position", position, "platform", platform);
	}

	public void reportFullClick(String position, String platform) {
		AdLogic.record("report_full_click", "position", position, "platform", platform);
	}
}
