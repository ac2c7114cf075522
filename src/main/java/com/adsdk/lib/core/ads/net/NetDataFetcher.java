/*
 * Posts the common request parameters to the config index URL and returns the reply body
 * unchanged, or an empty string on failure.
 */
package com.adsdk.lib.core.ads.net;

import android.content.Context;

import com.adsdk.util.ConfigReader;
import com.adsdk.util.HttpClient;
import com.vallevo.ApiUrls;

import org.json.JSONObject;

/**
 * 向服务器请求广告配置，返回加密后的内容（失败为空串）
 */
public class NetDataFetcher {
	private Context context;

	public NetDataFetcher(Context context) {
		this.context = context;
	}

	/**
	 * This blocks on the network, so call it off the main thread.
	 */
	public String fetch() {
		return HttpClient.request(ApiUrls.getInstance().getIndexUrl(),
				ConfigReader.addCommonParams(new JSONObject(), context));
	}
}
