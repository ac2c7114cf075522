/*
 * Returns an ad-configuration JSON object fetched from a server at most once per calendar day.
 * SharedPreferences holds both the day of the last successful fetch and the response text. A
 * cached copy is returned when its stored day equals today's date. Otherwise request parameters
 * are built and the advert URL is requested, and a non-empty, parseable response replaces the
 * stored pair. Any exception yields null.
 */
package com.a.a.a.a.a.c.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.util.ConfigReader;
import com.adsdk.util.HttpClient;
import com.vallevo.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 一天只获取一次json数据 .
 */
public class DailyJsonCache {
    private Context context = null;

    /**
     * Public and mutable, so callers can read or replace the shared instance directly; getInstance
     * only fills it when it is null.
     */
    public static DailyJsonCache instance;

    public DailyJsonCache(Context context) {
        super();
        this.context = context;
    }

    public static DailyJsonCache getInstance(Context context) {
        if (instance == null) {
            instance = new DailyJsonCache(context);
            return instance;
        }
        return instance;
    }

    public JSONObject fetchJson(boolean isLandscape, String packageList) {
        try {
            // Days are compared as "yyyy-MM-dd" strings in the default time zone, so the cache
            // turns over at local midnight.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // save time to local
            SharedPreferences settings = context.getSharedPreferences(
                    "sprinkle_time_data_file", Context.MODE_PRIVATE);
            String lastTime = settings.getString(
                    "sprinkle_time_key", "");
            if (lastTime.equals(today)) {
                String lastJsonDat = settings.getString(
                        "sprinkle_data_key", "");
                // An empty stored payload that carries today's date falls through to a network
                // fetch instead of returning an empty object.
                if(!"".equals(lastJsonDat)){
                	 return new JSONObject(lastJsonDat);
                }
               
            }
            String params = ConfigReader.buildParams(context, isLandscape,
                    packageList);
            String url = ApiUrls.getInstance().getAdvertUrl();
            String get_response = HttpClient.request(url, params);
            // A null or empty response leaves the stored day and data untouched, so the next call
            // makes the request again.
            if (get_response != null && !"".equals(get_response)) {
                JSONObject json_data = new JSONObject(get_response);
                if (json_data != null) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("sprinkle_time_key", today);
                    editor.putString("sprinkle_data_key", json_data.toString());
                    // The day and the data are committed in one edit so they stay paired.
                    editor.commit();
                    return json_data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
