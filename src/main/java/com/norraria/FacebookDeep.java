/*
 * Fetches deferred app-link data from the Facebook SDK and reports it, with the device's Android
 * ID, to a fixed callback endpoint until one report succeeds. initMsg checks a send_state flag in
 * the send_msg preferences, starts the asynchronous fetch, builds a JSON object from the link's
 * ref, link data and promotion code, and hands it to sendMsg. sendMsg posts it on a new thread and
 * sets the flag only when the server replies with msg "success". Until that reply arrives, every
 * call to initMsg fetches and reports again.
 */
package com.norraria;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.adsdk.util.HttpClient;
import com.facebook.applinks.AppLinkData;

import org.json.JSONException;
import org.json.JSONObject;

/*
        作用：facebook游戏中跳转到游戏里加一些参数
 */
public class FacebookDeep
{

    public static void initMsg(final Activity context)
    {
        SharedPreferences spf = context.getSharedPreferences("send_msg",
            Context.MODE_PRIVATE);
        // 如果发送过就不再发送消息了
        int state = spf.getInt("send_state", -1);
        // Any stored value other than -1 counts as already sent; sendMsg stores 1.
        if (state != -1)
        {
            return;
        }

        Log.i("devtag", "initMsg");
        AppLinkData.fetchDeferredAppLinkData(
            context,
            new AppLinkData.CompletionHandler()
            {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData)
                {
                    Log.i("devtag", "getcallback");

                    JSONObject json = null;
                    try
                    {
                        // When appLinkData is null, json stays null and nothing is sent. The flag
                        // then stays unset, so the fetch repeats on the next call.
                        if (appLinkData != null)
                        {
                            json = new JSONObject();
                            String ref = appLinkData.getRef();
                            // ref and promotionCode are added only when they are non-empty, so a
                            // report can carry just android_id and whatever link data exists.
                            if (!"".equals(ref) && null != ref)
                            {
                                json.put("ref", ref);
                                Log.i("devtag", "ref" + ref);
                            }

                            JSONObject mAppLinkData = appLinkData.getAppLinkData();
                            if (mAppLinkData != null)
                            {
                                json.put("appLinkData", mAppLinkData);
                                Log.i("devtag", "appLinkData" + mAppLinkData);
                            }

                            String promotionCode = appLinkData.getPromotionCode();
                            if (!"".equals(promotionCode) && null != promotionCode)
                            {
                                json.put("promotionCode", promotionCode);
                                Log.i("devtag", "promotionCode" + promotionCode);
                            }
                        }
                        else
                        {
                            Log.i("devtag", "callback is null");
                        }

                        if (null != json)
                        {
                            // 获取android ID
                            String android_id = Settings.Secure.getString(
                                context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                            // android_id is added to every report that gets sent.
                            json.put("android_id", android_id);

                            sendMsg(context, json);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * 上报deeplink数据
     */
    public static void sendMsg(final Context context, final JSONObject jsonObject)
    {
        // The request runs off the caller's thread. A reply that is not JSON throws JSONException,
        // which is caught and leaves the flag unset, so a later initMsg reports again.
        new Thread()
        {
            @Override
            public void run()
            {
                String backMsg = HttpClient.request("http://jump.sample-games.example/ads/callback/show", jsonObject.toString());
                JSONObject result = null;
                try
                {
                    result = new JSONObject(backMsg);
                    if (result.has("msg"))
                    {
                        String msg = result.getString("msg");
                        if ("success".equals(msg))
                        {
                            // 成功过就不再发送了
                            SharedPreferences spf = context.getSharedPreferences("send_msg",
                                Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = spf.edit();
                            editor.putInt("send_state", 1);
                            // commit writes synchronously, on this background thread, before the
                            // thread ends.
                            editor.commit();
                        }
                    }
                }
                catch (JSONException e)
                {

                    e.printStackTrace();
                }
            }
        }.start();
    }

}
