/*
 * Process-wide holder of the tag for the show in progress, empty until set; the context passed in
 * is not kept.
 */
package com.adsdk.policy;

import android.content.Context;

/**
 * 当前一次展示的标记
 */
public class ShowSession {
	private static ShowSession instance = null;

	public String tag = "";

	private ShowSession() {
	}

	public static ShowSession getInstance(Context context) {
		if (instance == null) {
			instance = new ShowSession();
		}
		return instance;
	}
}
