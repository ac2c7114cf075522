/*
 * Builds the JSON bodies that the SDK's requests send. addCommonParams adds the channel and game
 * ids, package, app version, SDK version and ANDROID_ID to a given object. buildParams first adds
 * orientation and promoted packages for cross-promotion. readSignature and getVersionString supply
 * app facts.
 */
package com.adsdk.util;

import android.content.Context;
import android.provider.Settings;

import com.garlevex.PaymentReporter;
import com.renvavex.SignatureHelper;
import com.sdk.bridge.SdkBridge;

import org.json.JSONObject;

/**
 * 读取应用信息并组装请求参数
 */
public class ConfigReader {

	/** 签名的 SHA1，读取失败时为空串 */
	public static String readSignature(Context context) {
		JSONObject json = new JSONObject();
		SignatureHelper.getInstance().addSignatureHashes(context, json);
		return json.optString("sha1", "");
	}

	/** 应用的 versionName */
	public static String getVersionString(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Puts the parameters every request carries (game and channel from the cgId meta-data,
	 * package, version, device id) into json and returns it as text.
	 */
	public static String addCommonParams(JSONObject json, Context context) {
		try {
			// The cgId is split on underscores, so 03_1024 gives channelId 03 and gameId 1024, and
			// any further parts are ignored. An id without an underscore adds neither key.
			String cgId = PaymentReporter.getCgId(context);
			if (cgId != null && cgId.contains("_")) {
				String[] parts = cgId.split("_");
				json.put("channelId", parts[0]);
				json.put("gameId", parts[1]);
			}
			json.put("packageName", context.getPackageName());
			json.put("version", getVersionString(context));
			json.put("sdkVersion", SdkBridge.version);
			json.put("androidId", Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** 互推广告请求参数：屏幕方向与已安装的互推包名 */
	public static String buildParams(Context context, boolean isLandscape, String packageList) {
		JSONObject json = new JSONObject();
		try {
			// Orientation is sent as 1 for landscape and 0 for portrait.
			json.put("landscape", isLandscape ? 1 : 0);
			json.put("packageList", packageList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addCommonParams(json, context);
	}
}
