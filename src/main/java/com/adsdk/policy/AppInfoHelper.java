package com.adsdk.policy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.adsdk.AdManager;
import com.tt.ad.EvaluateUI;

public class AppInfoHelper {
	private static AppInfoHelper instance=null;
	private static boolean evaluateShown = false;
	private AppInfoHelper()
	{
		
	}
	public static AppInfoHelper getInstance()
	{
		if(instance==null)
		{
			instance = new AppInfoHelper();
		}
		return instance;
	}
	public String getAppName(Context context)
	{
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			int resourceId = pi.applicationInfo.labelRes;
			return context.getResources().getString(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

	/**
	 * 显示评分
	 */
	public boolean showEvaluateIfNeeded() {
		try {
			if(evaluateShown) {
				return false;
			}
			evaluateShown = true;
			SharedPreferences sharedPreferences = AdManager.getActivity().getSharedPreferences("type_Evaluate", 0);

			boolean isSubmit = sharedPreferences.getBoolean("isSubmit", false);
			if(isSubmit) {
				// 已经评论过了
				return false;
			}

			Intent intentEvaluate=  new Intent(AdManager.getActivity(),EvaluateUI.class);
			AdManager.getActivity(). startActivity(intentEvaluate);
			return true;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	public Bitmap getAppIcon(Context context)
	{

		ApplicationInfo info = null;
		PackageManager pm = null;
		try {
			pm = context.getApplicationContext().getPackageManager();
			info = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			info=null;
		}
		return ((BitmapDrawable) pm.getApplicationIcon(info)).getBitmap();
	}
}
