/*
 * Sends a log record as JSON to a given URL on a new background thread, after adding the common
 * request parameters, and logs the server's reply.
 */
package com.adsdk.ad.base.core.stats;

import android.content.Context;

import com.adsdk.common.Logger;
import com.adsdk.util.ConfigReader;
import com.adsdk.util.HttpClient;

import org.json.JSONObject;

/**
 * 把日志以 JSON 发到给定的地址（后台线程）
 */
public class StatsReporter {
	private static StatsReporter instance = null;
	private Context context;

	private StatsReporter(Context context) {
		this.context = context;
	}

	/**
	 * The context passed on the first call is the one every later report uses; contexts passed on
	 * later calls are ignored.
	 */
	public static StatsReporter getInstance(Context context) {
		if (instance == null) {
			instance = new StatsReporter(context);
		}
		return instance;
	}

	public void report(final String url, final JSONObject json) {
		new Thread() {
			@Override
			public void run() {
				// HttpClient returns an empty string on failure, so a failed report logs an empty
				// result instead of throwing.
				String result = HttpClient.request(url, ConfigReader.addCommonParams(json, context));
				Logger.logError("日志上报:" + url + " " + result);
			}
		}.start();
	}
}
