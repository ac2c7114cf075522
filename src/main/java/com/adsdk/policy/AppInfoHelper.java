/*
 * Reads this app's label and launcher icon from the package manager, and opens the rating screen
 * at most once per process unless a stored flag says a rating was already submitted. The singleton
 * holds no per-instance state; the once-only guard is a static flag shared by every caller.
 * Failures in the name lookup and the rating flow are printed and turned into null or false rather
 * than thrown.
 */
package com.adsdk.policy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.adsdk.AdManager;
import com.tt.ad.EvaluateUI;

public class AppInfoHelper {
	/**
	 * Created lazily on the first getInstance call with no locking, so callers are expected to
	 * reach it from one thread.
	 */
	private static AppInfoHelper instance=null;
	/**
	 * Set before the preferences check, so a second call in the same process returns false even
	 * when the first call found the submitted flag set.
	 */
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
			return pm.getApplicationLabel(pi.applicationInfo).toString();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Reached only when the lookup throws, for example when the package is not found.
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
			SharedPreferences sharedPreferences = AdManager.getActivity().getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE);

			boolean isSubmit = sharedPreferences.getBoolean("isSubmit", false);
			if(isSubmit) {
				// 已经评论过了
				return false;
			}

			AdManager.getActivity().startActivity(new Intent(AdManager.getActivity(),EvaluateUI.class));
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
		Drawable icon = pm.getApplicationIcon(info);
		// Bitmap-backed drawables are returned directly as the drawable's own bitmap, with no new
		// bitmap created.
		if (icon instanceof BitmapDrawable) {
			return ((BitmapDrawable) icon).getBitmap();
		}
		// Adaptive and vector icons are drawn into a bitmap of their own size.
		Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must match the bitmap so draw fills the whole canvas; for example a 108x108 icon
		// is drawn into a 108x108 ARGB_8888 bitmap.
		icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		icon.draw(canvas);
		return bitmap;
	}
}
