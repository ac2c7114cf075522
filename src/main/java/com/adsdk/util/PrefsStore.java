/*
 * Keeps process-wide ad settings. Server control values live in memory and are read through
 * getString. Counters are stored in the ad_prefs_file preferences of the current activity and
 * accessed through getInt and putInt.
 */
package com.adsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.AdManager;

import java.util.HashMap;

/**
 * 服务器下发的控制参数，以及需要保存在本地的计数
 */
public class PrefsStore {
	// ad_control 与 other_params 中的 key=value
	public static HashMap<String, String> controlParams = new HashMap<String, String>();

	public static boolean progressShowing = false;

	public static boolean testMode = false;

	public static int controlIndex = -1;

	public static String getString(String key, String defValue) {
		String value = controlParams.get(key);
		return value == null ? defValue : value;
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		// commit writes synchronously, so the value is on disk when this returns, at the cost of
		// blocking the caller.
		prefs().edit().putInt(key, value).commit();
	}

	private static SharedPreferences prefs() {
		return AdManager.getActivity().getSharedPreferences("ad_prefs_file", Context.MODE_PRIVATE);
	}
}
