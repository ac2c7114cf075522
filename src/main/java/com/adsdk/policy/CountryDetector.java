/*
 * Decides whether the configured Unity game id may be used for the device's country, answering a
 * CountryCallback with the id or an empty string. checkCountry answers at once when no id or
 * allow-list is set, or when a country code is already cached in preferences. Otherwise
 * detectCountry queries ip-api.com on a worker thread, caches the code, and posts it to a
 * main-looper Handler that applies the same allow-list test. The callback is kept in a field, so
 * only the latest caller of checkCountry receives a background answer.
 */
package com.adsdk.policy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.adsdk.AdManager;
import com.adsdk.listener.CountryCallback;
import com.adsdk.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryDetector{
	private static CountryDetector instance=null;
	private CountryCallback listener=null;
	/**
	 * Empty means disabled: checkCountry then reports "" without any lookup.
	 */
	public String unityGameId="";
	/**
	 * Compared with contains against the country code strings taken from preferences or the JSON
	 * reply.
	 */
	public List allowedCountries = new ArrayList();
	String currentCountry="";
	private CountryDetector()
	{
		
	}
	public static CountryDetector getInstance()
	{
		if(instance==null)
		{
			instance = new CountryDetector();
		}
		return instance;
	}
	public void checkCountry(CountryCallback callback)
	{
		listener = callback;
		// An empty id, a null list or an empty list all short-circuit to "" so no network request
		// is made.
		if("".equals(unityGameId) || allowedCountries==null || allowedCountries.size()<=0 ) {
			if(callback!=null)
			callback.onResult("");
			return;
		}
		SharedPreferences sp = AdManager.getActivity().getSharedPreferences("net_data_file",Context.MODE_PRIVATE);
		// Cached code written by an earlier detectCountry run; once stored it is reused on every
		// later call and is not refreshed here.
		currentCountry = sp.getString("net_data_country_key", "");
		if("".equals(currentCountry)) {
			detectCountry();
		} else {
			if(allowedCountries.contains(currentCountry)) {
				if(callback!=null)
				callback.onResult(unityGameId);
			} else {
				if(callback!=null)
				callback.onResult("");
			}
		}
	}

	public void detectCountry() {
		// 开始检测国家，仅在返回为空时重试
		new Thread(){
			@Override
			public void run() {
				boolean answered = false;
				// Up to two attempts, but only an empty response reaches continue; every other
				// path, including a parsed answer or an exception, reaches the break and ends the
				// loop.
				for(int i=0; i<2; i++) {

					try {
						String result = HttpClient.fetch("http://ip-api.com/json");
						if("".equals(result))  {
							continue;
						} else {
							try {
								JSONObject jsonObj = new JSONObject(result);
								if(jsonObj.has("countryCode")) {
									String countryCode = jsonObj.getString("countryCode");
									if(!"".equals(countryCode)) {
										Message msg = new Message();
										msg.what = 1;
										msg.obj = countryCode;
										// Posted before the code is saved, so the callback can run
										// before the preference write finishes.
										handler.sendMessage(msg);
										answered = true;
										// 回写保存
										SharedPreferences sp = AdManager.getActivity().getSharedPreferences("net_data_file",Context.MODE_PRIVATE);
										sp.edit().putString("net_data_country_key", countryCode).commit();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}


					}catch(Exception e) {
						e.printStackTrace();
					}
					break;

				}
				// 检测失败时按国家不满足回调
				if(!answered) {
					// Sends an empty code, which the handler treats like a disallowed country
					// unless the list holds an empty string.
					handler.sendMessage(handler.obtainMessage(1, ""));
				}
			}
		}.start();}

	private Handler handler= new Handler(Looper.getMainLooper())
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// After answering, control falls into case 0 and its break.
			case 1:
				String countrycode=(String)msg.obj;
				if(allowedCountries.contains(countrycode))
				{
					if(listener!=null)
					listener.onResult(unityGameId);
				}
				else
				{
					// 国家不满足
					if(listener!=null)
					listener.onResult("");
				}
			case 0:
				break;
			}
		}
	};
}
