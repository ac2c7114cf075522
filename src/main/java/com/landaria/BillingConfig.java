/*
 * Loads the billing configuration once per process. The asset config text is hex-decoded and
 * DES-decrypted into a JSON string, then parsed into the channel name, a whitespace-free gpKey and
 * a list of GoodsItem products. All of this happens in the constructor, reached through
 * getInstance, so the getters return whatever that first parse produced; fields stay null when
 * their keys are missing or parsing fails. In debug logging mode the decrypted JSON is also posted
 * to the billing-point check endpoint, and a server rejection is shown through
 * SdkBridge.showListDialog.
 */
package com.landaria;

import android.content.Context;

import com.adsdk.common.Logger;
import com.adsdk.util.HttpClient;
import com.vallevo.ApiUrls;
import com.sdk.bridge.SdkBridge;
import com.renvavex.DesCrypto;
import com.renvavex.SdkHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingConfig
{

    //计费配置文件 和 文件解析

    private static BillingConfig instance;
    private String channel;  //渠道名称
    private Context context;
    private String gpKey;    //谷歌密钥
    private ArrayList<GoodsItem> goodsList = null;
    /**
     * Holds the decrypted JSON text. It stays "" when reading or decryption fails, which makes the
     * later JSONObject parse throw and show the format warning.
     */
    private String configJson = "";
    /**
     * Builds the instance on the first call only, so the asset is read and decrypted once and
     * later context arguments are ignored.
     */
    public static BillingConfig getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new BillingConfig(context);
        }
        return instance;
    }

    public String getChannel()
    {
        return this.channel;
    }

    public String getGpKey() { return this.gpKey; }

    public ArrayList<GoodsItem> getGoodsList() { return this.goodsList; }

    private BillingConfig(Context context)
    {
        this.context = context;

        //读取assets中的配置文件
        String str = SdkHelper.getInstance().readAssetConfig(context);
        try
        {
            //解码
            byte[] result = DesCrypto.desDecrypt(DesCrypto.hexToBytes(str), "YOUR_KEY".getBytes());
            // If the asset string was null, or decryption returned null, a NullPointerException is
            // thrown by this point and caught below, and configJson stays "".
            final String desData = new String(result);

            configJson = desData;
            Logger.logError("计费信息：" + desData);

            if (Logger.debug)
            {
                //debug 模式的时候 发送到服务器，再检测下计费文件

                new Thread()
                {
                    @Override
                    public void run()
                    {
                        try
                        {

                            // In this debug-only check the server replies with a status field,
                            // where 1 means the file is accepted and any other value shows its
                            // info text. A reply without status is ignored.
                            String result = HttpClient.request(ApiUrls.getInstance().getBillingPointUrl(), configJson);
                            JSONObject obj = new JSONObject(result);
                            if(obj.has("status"))
                            {
                               int status = obj.getInt("status");
                               if(status==1)
                               {
                                   Logger.logError("计费文件正确");
                               }
                               else
                               {
                                   SdkBridge.showListDialog("计费文件错误:" + obj.getString("info"));
                               }
                            }
                        }
                        catch (Exception e)
                        {
                            Logger.logException(e);
                        }
                    }
                }.start();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        //初始化
        try
        {
            //赋值
            JSONObject jsonObj = new JSONObject(configJson);
            if(jsonObj.has("Channel"))
            {
                this.channel = jsonObj.getString("Channel").trim();
            }
            if(jsonObj.has("gpKey"))
            {
                this.gpKey = jsonObj.getString("gpKey");

                // Removes every whitespace character, so a key pasted across several lines becomes
                // one string, e.g. "AB C\n" becomes "ABC".
                Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                Matcher m = p.matcher(this.gpKey);
                this.gpKey = m.replaceAll("");

            }

            if(jsonObj.has("gpGoodsData"))
            {
                JSONArray arr = jsonObj.getJSONArray("gpGoodsData");
                // goodsList is created only when gpGoodsData has at least one element, so callers
                // get null rather than an empty list otherwise.
                if(null!=arr && arr.length()>0)
                {
                    this.goodsList  = new ArrayList<GoodsItem>();
                    for(int i=0;i<arr.length();i++)
                    {
                        JSONObject subObj =  arr.getJSONObject(i);
                        this.goodsList.add(new GoodsItem(subObj));
                    }
                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();

            // Shown for any JSON error, including the empty configJson left by a failed read or
            // decryption. showDialog casts context to Activity, so the context passed in must be
            // one.
            SdkHelper.getInstance().showDialog(context, "配置文件错误，格式不对，请检查，若无计费请忽略！！！");
        }
    }

    /**
     * Holds one product entry. As an inner class, it can reach the outer context for its warning
     * dialog. All six keys are required: a missing key stops the assignments there, leaving that
     * field and the later ones null, and the item is still added to the list.
     */
    public class GoodsItem
    {
        public String pointId;
        public String productId;
        public String price;
        public String priceCurrencyCode;
        public String title;
        public String description;

        public GoodsItem(JSONObject jsonObj)
        {
            try
            {
                this.pointId = jsonObj.getString("point_id").trim();
                this.productId = jsonObj.getString("productId").trim();
                this.price = jsonObj.getString("price").trim();
                this.priceCurrencyCode = jsonObj.getString("price_currency_code").trim();
                this.title = jsonObj.getString("title").trim();
                this.description = jsonObj.getString("description").trim();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                SdkHelper.getInstance().showDialog(context, "配置文件错误，缺少数据，请检查，若无计费请忽略！！！");
            }
        }
    }
}
