/*
 * Shares a photo with a hashtag through the Facebook ShareDialog while a non-cancelable progress
 * dialog is shown. init must run first with the host Activity: it creates the CallbackManager and
 * dialog and, on success, stores the time under share_suctime in "isSharedToday", the value
 * DailyShareLimiter reads for its 24-hour limit. share loads a bitmap from a URL, builds the
 * content and shows the dialog, while two background threads clear the in-progress flag and
 * dismiss the progress dialog after about two seconds.
 */
package com.adsdk.policy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.adsdk.common.Logger;
import com.adsdk.AdManager;
import com.ads.sdk.lib.mediation.platform.sprinkle.resource.BitmapLoader;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShare {
	private static FacebookShare instance = null;
	private CallbackManager callbackManager;
	private ShareDialog shareDialog;
	/**
	 * Static and set only by share; reset after a 2-second sleep whether or not the share has
	 * finished.
	 */
	private static boolean shareInProgress = false;
	private static ProgressDialog progressDialog;
	private static String loadingMessage = "Loading...";  //加载中

	private FacebookShare()
	{

	}
	public static FacebookShare getInstance()
	{
		if(instance==null){
			instance = new FacebookShare();
		}
		return instance;
	}

	public void init(final Activity activity) {
		callbackManager = CallbackManager.Factory.create();
		shareDialog=new ShareDialog(activity);

		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				onShareSuccess(result);
			}

			public void onShareSuccess(Sharer.Result result) {
				Logger.logError("success");
				activity.getSharedPreferences("isSharedToday", Context.MODE_PRIVATE).edit()
						.putLong("share_suctime", System.currentTimeMillis()).commit();

			}
			@Override
			public void onCancel() {
				Log.i("Logger", "onCancel");
			}

			@Override
			public void onError(FacebookException e) {
				Log.i("Logger", "onError" + e);
			}
		});
	}

	public void share(final String shareText, final String shareUrl) {
		// Calls made within about two seconds of the previous one are dropped.
		if(shareInProgress)
			return;
		showProgress();
		shareInProgress = true;
		new Thread(){
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					shareInProgress = false;
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}.start();
		if (ShareDialog.canShow(SharePhotoContent.class)) {
			Bitmap bitmap=null;
			try {
				// A failed load leaves bitmap null, and the photo is built with that value.
				bitmap= BitmapLoader.loadBitmap(shareUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharePhoto photo = new SharePhoto.Builder()
					.setBitmap(bitmap)
					.build();
			SharePhotoContent content = new SharePhotoContent.Builder()
					.addPhoto(photo).setShareHashtag(
							new ShareHashtag.Builder().setHashtag(shareText).build())
					.build();
			new Thread(){
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}


					
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}.start();
			// Shown while the progress dialog is still up; the thread above dismisses it about two
			// seconds later.
			shareDialog.show(content);
		} else if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}
	public void showProgress() {
		// Built on AdManager's activity rather than the one passed to init.
		progressDialog = new ProgressDialog(AdManager.getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setMessage(loadingMessage);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
}
