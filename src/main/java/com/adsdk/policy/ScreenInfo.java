/*
 * Reads device facts for the SDK: screen size and ANDROID_ID from the current activity, the stored
 * mcc, and whether an id starts with a two-digit position.
 */
package com.adsdk.policy;

import android.graphics.Point;
import android.provider.Settings;

import com.adsdk.AdManager;
import com.talmetec.flurry.FlurryHelper;

public class ScreenInfo {
	private static ScreenInfo instance = null;

	private ScreenInfo() {
	}

	public static ScreenInfo getInstance() {
		if (instance == null) {
			instance = new ScreenInfo();
		}
		return instance;
	}

	/** 屏幕像素大小 */
	public Point getScreenSize() {
		Point point = new Point();
		AdManager.getActivity().getWindowManager().getDefaultDisplay().getSize(point);
		return point;
	}

	/** 设备ID (ANDROID_ID) */
	public String getAppKey() {
		return Settings.Secure.getString(AdManager.getActivity().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/** 运营商 mcc，由 FlurryHelper.fetchMcc 获取 */
	public String getMcc() {
		return FlurryHelper.mccCode;
	}

	/**
	 * 图标名以两位数字开头时，这两位是广告位，需要对照服务器的广告位参数
	 */
	public boolean hasPositionPrefix(String id) {
		// Needs at least two leading digits, so "10_icon" matches and "1_icon" does not; null
		// gives false.
		return id != null && id.matches("^\\d{2}.*");
	}
}
