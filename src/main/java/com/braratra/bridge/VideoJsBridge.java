/*
 * Keeps one shared bridge that tells page JavaScript when a video or full-screen view closes, by
 * loading javascript: URLs into the WebView given to setWebView.
 */
package com.braratra.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

public class VideoJsBridge {
	private static VideoJsBridge instance;
	private Context context = null;
	private WebView webView = null;

	public VideoJsBridge(Context context) {
		this.context = context;
	}

	/**
	 * Only the first caller's context is kept; contexts passed in later calls are ignored.
	 */
	public static VideoJsBridge getInstance(Context context) {
		if (instance == null) {
			instance = new VideoJsBridge(context);
		}
		return instance;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void notifyVideoClose(boolean result) {
		Toast.makeText(this.context, "onClose", Toast.LENGTH_SHORT).show();
		if (result) {
			// setWebView must be called before this, since webView starts out null.
			webView.loadUrl("javascript:wx.OnVideoClose(true)");
		} else {
			webView.loadUrl("javascript:wx.OnVideoClose(false)");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void notifyFullClose() {
		webView.loadUrl("javascript:wx.OnFullClose(true)");
	}
}
