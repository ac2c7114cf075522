/*
 * Records a video_ad event tagged with its position through AdLogic, from one lazily created
 * instance; the context passed to getInstance is not kept.
 */
package com.talmetec.tracking;

import android.content.Context;

import com.talmetec.ads.AdLogic;

public class AdLogicHelper {
	private static AdLogicHelper instance = null;

	private AdLogicHelper() {
	}

	public static AdLogicHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AdLogicHelper();
		}
		return instance;
	}

	public void logVideoAd(String position) {
		AdLogic.record("video_ad", "position", position);
	}
}
