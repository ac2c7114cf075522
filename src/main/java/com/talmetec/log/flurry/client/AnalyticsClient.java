/*
 * Holds one lazily created client that hands named events with their string parameters straight to
 * FlurryAgent.
 */
package com.talmetec.log.flurry.client;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * 把事件交给 Flurry
 */
public class AnalyticsClient {
	private static AnalyticsClient instance = null;

	private AnalyticsClient() {
	}

	public static AnalyticsClient getInstance() {
		if (instance == null) {
			instance = new AnalyticsClient();
		}
		return instance;
	}

	/**
	 * The context argument is not used; the event and params reach FlurryAgent.logEvent as given.
	 */
	public void logEvent(Context context, String event, Map<String, String> params) {
		FlurryAgent.logEvent(event, params);
	}
}
