/*
 * Sends a payment outcome to the report-pay endpoint on a background thread. A singleton holds the
 * Context it was first given. reportPayment builds a JSON body from its arguments, the channel and
 * game ids parsed from the cgId manifest meta-data, the package name, the SDK version and the
 * signing-certificate hashes added by SignatureHelper, then posts it with HttpClient.
 * ApiUrls.buildUrls must have run first, or the URL taken from ApiUrls is still "".
 */
package com.garlevex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.adsdk.util.HttpClient;
import com.sdk.bridge.SdkBridge;
import com.vallevo.ApiUrls;
import com.renvavex.SignatureHelper;

import org.json.JSONObject;

public class PaymentReporter
{
    public static PaymentReporter instance;
    private Context context = null;

    private PaymentReporter(Context context)
    {
        this.context = context;
    }

    /**
     * Creates the instance lazily, so later calls ignore their context argument and keep the first
     * one.
     */
    public static PaymentReporter getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new PaymentReporter(context);
        }
        return instance;
    }

    // 异步上报支付结果
    public synchronized void reportPayment(
        final int type,
        final int chargePoint,
        final String price,
        final int result)
    {
        // Each report runs on a new thread so the caller returns at once; synchronized only covers
        // starting the thread, not the request. Any failure, whether JSON, signature or network,
        // is printed and dropped, with no retry.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("type", type);
                    json.put("chargePoint", chargePoint);
                    json.put("result", result);
                    json.put("price", price);

                    String cgId = getCgId(context);
                    // cgId holds the channel id before the first underscore and the game id after
                    // it, e.g. "12_345" gives channelId "12" and gameId "345". Without an
                    // underscore, or when cgId is null or "", both keys are left out.
                    if (null != cgId && !cgId.equals("") && cgId.contains("_"))
                    {
                        String gameId = cgId.split("_")[1];
                        String channelId = cgId.split("_")[0];
                        json.put("gameId", gameId);
                        json.put("channelId", channelId);
                    }
                    json.put("packageName", context.getPackageName());
                    json.put("payVersion", SdkBridge.version);
                    SignatureHelper.getInstance().addSignatureHashes(context, json);
                    HttpClient.request(ApiUrls.getInstance().getReportPayUrl(), json.toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Reads the cgId string from the application's manifest meta-data. It returns "" if the lookup
     * throws, for example when there is no meta-data bundle, and null if the bundle exists but has
     * no cgId key.
     */
    public static String getCgId(Context context)
    {
        String cgId = "";
        try
        {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            cgId = appInfo.metaData.getString("cgId");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return cgId;
    }


}
