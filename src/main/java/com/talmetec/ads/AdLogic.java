/*
 * Nearly every method goes through record, which turns alternating key and value arguments into a
 * string map and logs one analytics event through FlurryHelper. The helpers fix the event names,
 * such as full_show, video_show or charge_start, and the parameter keys each one carries. Only
 * logEvent with a map skips record and passes the map through.
 */
package com.talmetec.ads;

import android.app.Activity;

import com.sdk.bridge.SdkBridge;
import com.talmetec.flurry.FlurryHelper;

import java.util.HashMap;

/**
 * 广告与计费打点：每次调用记录一个带参数的事件
 */
public class AdLogic {

	/** Records the event with its key/value pairs through FlurryHelper. */
	public static void record(String event, Object... keyValues) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Pairs are read two at a time and an odd trailing argument is dropped, so ("a", 1, "b")
		// gives {a=1}. Values pass through String.valueOf, so numbers and booleans become text and
		// null becomes "null".
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			// A repeated key keeps its last value, because HashMap.put replaces the earlier one.
			map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
		}
		FlurryHelper.logEvent(event, map);
	}

	/**
	 * The activity is not used; only the SDK version is recorded.
	 */
	public static void init(Activity activity) {
		record("sdk_init", "version", SdkBridge.version);
	}

	/**
	 * Hands the caller's map to FlurryHelper as it is, skipping record.
	 */
	public static void logEvent(String event, HashMap<String, String> params) {
		FlurryHelper.logEvent(event, params);
	}

	/**
	 * Position and level are ints and reach the map as decimal text.
	 */
	public static void logEvent(String event, String productId, int position, int level) {
		record(event, "product_id", productId, "position", position, "level", level);
	}

	public static void logChargeStart(int point, String price, String position) {
		record("charge_start", "charge_point", point, "charge_price", price, "position", position);
	}

	public static void logChargeSuccess(int point, String price, String position) {
		record("charge_success", "charge_point", point, "charge_price", price, "position", position);
	}

	/**
	 * Events with no pairs are logged with an empty map.
	 */
	public static void logAdRequest() {
		record("full_request");
	}

	public static void logVideoRequest() {
		record("video_request");
	}

	/**
	 * Uses the same event name as the overload with no arguments and only adds the position.
	 */
	public static void logVideoRequest(String position) {
		record("video_request", "position", position);
	}

	public static void logAdEvent(int position) {
		record("ad_position", "position", position);
	}

	public static void markVideoShown() {
		record("video_play");
	}

	public static void onLimitReached() {
		record("ad_limit");
	}

	/**
	 * installed is logged as the text true or false.
	 */
	public static void setFacebookInstalled(boolean installed) {
		record("facebook_installed", "installed", installed);
	}

	public static void logVideoLoaded(String platform, int attempts) {
		record("video_loaded", "platform", platform, "attempts", attempts);
	}

	public static void logFullLoaded(String platform, int attempts) {
		record("full_loaded", "platform", platform, "attempts", attempts);
	}

	/**
	 * Failure events carry the platform's error code as given, plus the attempt count.
	 */
	public static void logVideoLoadFailed(String platform, String code, int attempts) {
		record("video_load_failed", "platform", platform, "code", code, "attempts", attempts);
	}

	public static void logFullLoadFailed(String platform, String code, int attempts) {
		record("full_load_failed", "platform", platform, "code", code, "attempts", attempts);
	}

	public static void logNativeLoadFailed(String platform, String code, int attempts) {
		record("native_load_failed", "platform", platform, "code", code, "attempts", attempts);
	}

	public static void logBannerShow(String platform, int position) {
		record("banner_show", "platform", platform, "position", position);
	}

	public static void logVideoShow(String platform, int position) {
		record("video_show", "platform", platform, "position", position);
	}

	public static void logFullShow(String platform, int position) {
		record("full_show", "platform", platform, "position", position);
	}

	public static void logNativeShow(String platform, int position) {
		record("native_show", "platform", platform, "position", position);
	}

	public static void logVideoClick(String position, String type, String platform) {
		record("video_click", "position", position, "type", type, "platform", platform);
	}

	public static void logFullClick(String position, String type, String platform) {
		record("full_click", "position", position, "type", type, "platform", platform);
	}

	public static void logNativeClick(String position, String platform) {
		record("native_click", "position", position, "platform", platform);
	}
}
