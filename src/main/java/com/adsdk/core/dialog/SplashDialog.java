/*
 * Shows a full-screen translucent splash with a logo near the bottom centre and closes it by
 * itself after 1500 ms. show() must run first, since it calls super.show(), then builds the
 * content in layoutImage(), then sets the window background from BitmapCache, and only then posts
 * the timed dismiss. The close listener is told once, on whichever dismiss actually closes the
 * visible dialog, whether back or the timer.
 */
package com.adsdk.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adsdk.common.Logger;
import com.adsdk.core.SdkResources;
import com.adsdk.listener.AdCloseListener;
import com.a.a.a.a.a.c.resource.BitmapCache;
import com.adsdk.policy.ScreenInfo;

public class SplashDialog extends Dialog {

	private Context context = null;
	private Bitmap bitmap = null;
	private AdCloseListener listener = null;
	/**
	 * Kept across calls and created only on the first layout, so each later show adds another
	 * ImageView to the same layout.
	 */
	private RelativeLayout layout = null;
	private RelativeLayout.LayoutParams layoutParams = null;

	public SplashDialog(Context context, AdCloseListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		this.context = context;
		this.listener = listener;
	}

	private void layoutImage() {

		Point point = ScreenInfo.getInstance().getScreenSize();

		int x = point.x;
		int y = point.y;

		if (layout == null) {
			layout = new RelativeLayout(context);
		}

		RelativeLayout.LayoutParams layoutParamsFF = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		ImageView img = new ImageView(context);
		// Sizes come from the screen, e.g. portrait 1080x1920 gives a 360x384 image raised 320
		// from the bottom, and landscape 1920x1080 gives 640x360 raised 180.
		if (x < y) {
			RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(x / 3, y / 5);
			imgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			imgLayoutParams.setMargins(0, 0, 0, y / 6);
			img.setLayoutParams(imgLayoutParams);
		} else {
			RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(x / 3, y / 3);
			imgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			imgLayoutParams.setMargins(0, 0, 0, y / 6);
			img.setLayoutParams(imgLayoutParams);
		}

		BitmapCache mBitmapCache = BitmapCache.getInstance(context);
		// The cast expects the cache to return a BitmapDrawable; a null drawable leaves bitmap
		// null, so no image is added and the empty layout still becomes the content.
		BitmapDrawable bd = (BitmapDrawable) mBitmapCache.getDrawable(SdkResources.Images.splashLogo());
		bitmap = bd != null ? bd.getBitmap() : null;
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
			layout.addView(img);
			Logger.logInfo("图片已经添加至layout");
		}

		// Content is set after super.show(), so the dialog is briefly visible with no content.
		setContentView(layout, layoutParamsFF);

		layout.setVisibility(View.VISIBLE);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void dismiss() {
		// The close listener fires on the dismiss that closes the splash, by back or by the timer,
		// and not again on a later one.
		boolean showing = isShowing();
		super.dismiss();

		if (showing && listener != null) {
			listener.onClose();
		}
	}

	@Override
	public void show() {
		super.show();

		layoutImage();

		BitmapCache mBitmapCache = BitmapCache.getInstance(context);
		Drawable bg = mBitmapCache.getDrawable(SdkResources.Images.splashBackground());
		getWindow().setBackgroundDrawable(bg);
		// A Handler built with no looper binds to the calling thread's looper, so show() needs a
		// looper thread such as the UI thread; dismiss's isShowing check stops a second onClose if
		// back already closed it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				SplashDialog.this.dismiss();
			}
		}, 1500);

	}
}
