/*
 * Shows a full-screen cross-promotion ad from the static adData, whose image is taken from
 * ImageCache. Tapping the image opens the promoted package's store page in the Play Store app and
 * reports a full click through eventListener; the close label and the back key both report a close
 * and finish. adData must be set before the activity starts, while eventListener may be null.
 */
package com.tt.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.sdk.lib.mediation.platform.sprinkle.callback.AdCallback;
import com.ads.sdk.lib.mediation.platform.sprinkle.model.AdItem;
import com.ads.sprinkle.cache.ImageCache;

/**
 * 全屏互推广告：显示已缓存的图片，点击打开商店页面
 */
public class SelfAdUI extends Activity {
	/**
	 * onCreate reads this at once, so it must be assigned before the activity is started.
	 */
	public static AdItem adData;
	public static AdCallback eventListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.BLACK);

		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageBitmap(ImageCache.getInstance().get(adData.getImageUrl()));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + adData.getPackageName()));
				// Setting the package limits the intent to the Play Store app instead of any
				// handler of market links.
				intent.setPackage("com.android.vending");
				startActivity(intent);
				if (eventListener != null) {
					eventListener.onReport("full", adData.getPackageName());
				}
			}
		});
		layout.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		TextView close = new TextView(this);
		close.setText("close");
		close.setTextColor(Color.WHITE);
		close.setBackgroundColor(Color.DKGRAY);
		close.setPadding(24, 12, 24, 12);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		layout.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		// The ad's state is set to 1 once its screen is built.
		adData.setState(1);
		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		close();
	}

	private void close() {
		if (eventListener != null) {
			eventListener.onAdClosed("full");
		}
		finish();
	}
}
