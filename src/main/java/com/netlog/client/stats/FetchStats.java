/*
 * Records a config_fetch event whose result parameter says whether fetching the ad config
 * succeeded or failed.
 */
package com.netlog.client.stats;

import com.talmetec.ads.AdLogic;

/**
 * 联网获取广告配置的结果打点
 */
public class FetchStats {
	public static void reportFetchSuccess() {
		AdLogic.record("config_fetch", "result", "success");
	}

	public static void reportFetchFailure() {
		AdLogic.record("config_fetch", "result", "failure");
	}
}
