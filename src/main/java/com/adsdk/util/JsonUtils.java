package com.adsdk.util;

import org.json.JSONObject;

public class JsonUtils {
	/**
	 * The value as an int, also when the server sends it as a numeric string; defValue when it is
	 * missing or not a number.
	 */
	public static int getIntOrDefault(JSONObject json, String key, int defValue) {
		// Fractions are truncated, so 2.9 or "2.9" gives 2. A null json throws.
		return json.optInt(key, defValue);
	}
}
