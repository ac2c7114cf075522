/*
 * Stamps the share time in the isSharedToday preferences, then shares the stored share_text and
 * share_url through FacebookShare and closes.
 */
package com.tt.ad;

import android.app.Activity;
import android.os.Bundle;

import com.adsdk.policy.AppInfoHelper;
import com.adsdk.policy.FacebookShare;
import com.adsdk.util.PrefsStore;

/**
 * 每日分享：记录分享时间并通过 FacebookShare 分享
 */
public class FbShareUI extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSharedPreferences("isSharedToday", MODE_PRIVATE).edit()
				.putLong("sharetime", System.currentTimeMillis()).commit();
		String appName = AppInfoHelper.getInstance().getAppName(this);
		// The fallback text is a hashtag of the app name without spaces: Tile Run gives #TileRun,
		// and a null name gives just #.
		String hashtag = "#" + (appName == null ? "" : appName.replace(" ", ""));
		FacebookShare.getInstance().share(PrefsStore.getString("share_text", hashtag),
				PrefsStore.getString("share_url", ""));
		finish();
	}
}
