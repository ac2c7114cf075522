/*
 * Gates the share screen: a share is offered only when the Facebook app is reported installed, no
 * successful share was recorded in the last 24 hours, the in-process count is below
 * SdkBridge.fbShareAmount, and a cooldown has passed. The success time is read from the
 * "isSharedToday" preferences under share_suctime, which FacebookShare writes when a share
 * completes. Each offer opens FbShareUI and reports a click log with share_type 0.
 */
package com.adsdk.policy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.adsdk.common.Logger;
import com.adsdk.AdManager;
import com.adsdk.core.base.main.platform.facebook.FacebookAdProvider;
import com.adsdk.ad.base.core.stats.StatsReporter;
import com.vallevo.ApiUrls;
import com.sdk.bridge.SdkBridge;
import com.tt.ad.FbShareUI;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyShareLimiter {
	private static DailyShareLimiter instance = null;
	/**
	 * Refreshed from preferences on every hasSharedToday call; 0 means no share is recorded.
	 */
	public static long lastShareTime;
	/**
	 * Kept only in memory, so the cap starts again from zero when the process restarts.
	 */
	public static int shareCount;

	private DailyShareLimiter()
	{
		
	}
	public static DailyShareLimiter getInstance()
	{
		if(instance==null){
			instance = new DailyShareLimiter();
		}
		return instance;
	}
	public boolean hasSharedToday()
	{
		SharedPreferences sharedPre=AdManager.getActivity().getSharedPreferences("isSharedToday", Context.MODE_PRIVATE);
		lastShareTime=sharedPre.getLong("share_suctime", 0);
		if(lastShareTime==0)
		{
			return false;
		}
		// Whole hours by integer division; for example 23h59m elapsed gives 23, still counted as
		// shared today.
		long hours = (System.currentTimeMillis() - lastShareTime) / (60 * 60 * 1000);
		if (hours >= 24)
		{
			return false;
		}else
		{
			return true;
		}
	}
	public boolean shareIfAllowed()
	{
		//没安装FB
		if(!FacebookAdProvider.getHandler().facebookInstalled) {
			return false;
		}
		try {
			if (this.hasSharedToday()) {
				// 今天已经分享过了
				return false;
			} else if (shareCount >= SdkBridge.fbShareAmount) {
				// 超过分享最大次数

				return false;
			} else {
				SharedPreferences sharedPre=AdManager.getActivity().getSharedPreferences("isSharedToday", Context.MODE_PRIVATE);
				// A value of 0, meaning nothing stored, takes the branch below, which skips the
				// cooldown check.
				long time = sharedPre.getLong("sharetime", 0);

				if(time==0){

					AdManager.getActivity().startActivity(new Intent(AdManager.getActivity(),FbShareUI.class));

					JSONObject shareLog = new JSONObject();
					try {
						shareLog.put("share_type", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Logger.logError("上传分享信息：点击");
					StatsReporter.getInstance(AdManager.getActivity()).report(ApiUrls.getInstance().getShareLogUrl(), shareLog);
					// The count rises when the share screen opens, not when a share succeeds.
					shareCount++;

					return true;
				}


				// fbShareTime is in seconds; for example 3600 requires an hour since the stored
				// time.
				if (System.currentTimeMillis() - time >= SdkBridge.fbShareTime * 1000L) {
					AdManager.getActivity().startActivity(new Intent(AdManager.getActivity(),FbShareUI.class));
					// 记录分享次数
					shareCount++;

					JSONObject shareLog = new JSONObject();
					try {
						shareLog.put("share_type", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Logger.logError("上传分享信息，点击");
					StatsReporter.getInstance(AdManager.getActivity()).report(ApiUrls.getInstance().getShareLogUrl(), shareLog);
					return true;
				} else {
					Logger.logError("上传分享冷却中"+SdkBridge.fbShareTime);
					return false;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
