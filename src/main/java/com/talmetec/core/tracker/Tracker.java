/*
 * Keeps one shared tracker whose calls forward game events to AdLogic: init records an app_start
 * event tagged with the activity's package name, and logEvent passes the event and its parameters
 * through unchanged.
 */
package com.talmetec.core.tracker;

import android.app.Activity;
import android.content.Context;

import com.talmetec.ads.AdLogic;

import java.util.HashMap;

/**
 * 游戏行为打点
 */
public class Tracker {
	private static Tracker instance = null;

	public static Tracker getInstance(Context context) {
		if (instance == null) {
			instance = new Tracker();
		}
		return instance;
	}

	public void init(Activity activity) {
		AdLogic.record("app_start", "package", activity.getPackageName());
	}

	public void logEvent(String event, HashMap<String, String> params) {
		AdLogic.logEvent(event, params);
	}
}
