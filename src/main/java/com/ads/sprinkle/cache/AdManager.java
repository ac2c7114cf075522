package com.ads.sprinkle.cache;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.adsdk.common.Logger;
import com.ads.sdk.lib.mediation.platform.sprinkle.callback.AdCallback;
import com.ads.sdk.lib.mediation.platform.sprinkle.model.AdItem;
import com.a.a.a.a.a.c.resource.AssetUtils;
import com.a.a.a.a.a.c.store.DailyJsonCache;
import com.adsdk.util.StringUtil;
import com.tt.ad.SelfAdUI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager
{
    public static AdManager instance = null;

    private AdCallback callback = null;

    private volatile ArrayList<AdItem> fullScreenAds = null;
    private volatile ArrayList<AdItem> bannerAds = null;

    private Context context = null;

    private AdManager()
    {
    }

    public static AdManager getInstance()
    {
        if (instance == null)
        {
            instance = new AdManager();
        }

        return instance;
    }

    public boolean isShownToday(String assetName)
    {
        String sharedPreferenceFile = "is_today_show_file";
        String sharedPreferenceKey = "is_today_show_";

        SharedPreferences sp = context.getSharedPreferences(sharedPreferenceFile,
            Context.MODE_PRIVATE);

        String today = new SimpleDateFormat("yyyy-MM-dd")
            .format(new Date());
        return sp.getBoolean(sharedPreferenceKey + today + "_" + assetName, false);
    }

    public void markShownToday(String assetName)
    {
        String sharedPreferenceFile = "is_today_show_file";
        String sharedPreferenceKey = "is_today_show_";

        SharedPreferences sp = context.getSharedPreferences(sharedPreferenceFile,
            Context.MODE_PRIVATE);

        String today = new SimpleDateFormat("yyyy-MM-dd")
            .format(new Date());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(sharedPreferenceKey + today + "_" + assetName, true);
        editor.commit();
    }

    public void clearShownToday(String assetName)
    {
        String sharedPreferenceFile = "is_today_show_file";
        String sharedPreferenceKey = "is_today_show_";

        SharedPreferences sp = context.getSharedPreferences(sharedPreferenceFile,
            Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyy-MM-dd")
            .format(new Date());
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(sharedPreferenceKey + today + "_" + assetName);
        editor.commit();
    }

    public boolean resetShownFullAds(Context context)
    {
        boolean anyReset = false;

        if (fullScreenAds != null && fullScreenAds.size() >= 0)
        {
            for (AdItem item : fullScreenAds)
            {
                // 如果已安装，则标记为已展示
                if (StringUtil.isPackageInstalled(context, item.getPackageName()))
                {
                    item.setState(1);
                }

                // 否则，删除判断是否被展示
                else
                {
                    if (item.getState() != 0 || isShownToday(AssetUtils.getFileName(item.getImageUrl())))
                    {
                        anyReset = true;
                    }
                    clearShownToday(AssetUtils.getFileName(item.getImageUrl()));
                    item.setState(0);
                }
            }
        }
        return anyReset;
    }

    public boolean resetShownBannerAds(Context context)
    {
        boolean anyReset = false;

        if (bannerAds != null && bannerAds.size() >= 0)
        {
            for (AdItem item : bannerAds)
            {
                // 如果已安装，则标记为已展示
                if (StringUtil.isPackageInstalled(context, item.getPackageName()))
                {
                    item.setState(1);
                }

                // 否则，删除判断是否被展示
                else
                {
                    clearShownToday(AssetUtils.getFileName(item.getImageUrl()));
                    item.setState(0);
                    anyReset = true;
                }
            }
        }
        return anyReset;
    }

    private boolean showFullScreenAd(Context context, ArrayList<AdItem> items)
    {
        if (items != null && items.size() >= 0)
        {
            for (AdItem item : items)
            {
                // 如果已安装，则不展示
                if (StringUtil.isPackageInstalled(context, item.getPackageName()))
                {
                    continue;
                }

                // 如果已经展示，则不重复展示
                if (item.getState() != 0)
                {
                    continue;
                }

                // 如果未加载，则不展示
                Bitmap bitmap = ImageCache.getInstance().get(item.getImageUrl());
                if (bitmap == null)
                {
                    continue;
                }

                String assetName = AssetUtils.getFileName(item.getImageUrl());
                if (!this.isShownToday(assetName))
                {
                    this.markShownToday(assetName);

                    if (this.callback != null)
                    {
                        this.callback.onShown("full", item.getPackageName());
                    }

                    SelfAdUI.adData = item;
                    SelfAdUI.eventListener = this.callback;
                    this.context.startActivity(new Intent(this.context, SelfAdUI.class));

                    return true;
                }
            }
        }

        return false;
    }

    public void showNextFullScreenAd(Context context)
    {
        if (!showFullScreenAd(context, fullScreenAds))
        {
            if (resetShownFullAds(context))
            {
                this.showNextFullScreenAd(context);
            }
            else
            {
                if (this.callback != null)
                {
                    this.callback.onRetry();
                }
            }
        }
    }

    public AdItem getBannerAd(Context context)
    {
        if (bannerAds != null && bannerAds.size() >= 0)
        {
            for (AdItem item : bannerAds)
            {
                // 如果已安装，则不展示
                if (StringUtil.isPackageInstalled(context, item.getPackageName()))
                {
                    continue;
                }

                // 如果已经展示，则不重复展示
                if (item.getState() != 0)
                {
                    continue;
                }

                // 如果未加载，则不展示
                Bitmap bitmap = ImageCache.getInstance().get(item.getImageUrl());
                if (bitmap == null)
                {
                    continue;
                }

                String assetName = AssetUtils.getFileName(item.getImageUrl());
                if (!this.isShownToday(assetName))
                {
                    this.markShownToday(assetName);

                    item.setState(1);

                    if (this.callback != null)
                    {
                        this.callback.onShown("banner", item.getPackageName());
                    }

                    return item;
                }
            }

            // 没有可展示的项目，则重置展示状态
            for (AdItem item : bannerAds)
            {
                // 如果已安装，则标记为已展示
                if (StringUtil.isPackageInstalled(context, item.getPackageName()))
                {
                    item.setState(1);
                }

                // 删除已展示
                else
                {
                    clearShownToday(AssetUtils.getFileName(item.getImageUrl()));
                    item.setState(0);
                }
            }

            if (this.callback != null)
            {
                this.callback.onRetry();
            }
        }


        return null;
    }

    public String getPackageList(Context context)
    {
        String sharedPreferenceFile = "package_list_file";
        String sharedPreferenceKey = "package_list_key";

        SharedPreferences sp = context.getSharedPreferences(sharedPreferenceFile,
            Context.MODE_PRIVATE);

        return sp.getString(sharedPreferenceKey, "");
    }

    public void addPackageToList(Context context, String packageName)
    {
        String sharedPreferenceFile = "package_list_file";
        String sharedPreferenceKey = "package_list_key";

        SharedPreferences sp = context.getSharedPreferences(sharedPreferenceFile,
            Context.MODE_PRIVATE);

        String packageList = sp.getString(sharedPreferenceKey, "");
        if (!"".equals(packageList))
        {
            if (!("," + packageList + ",").contains("," + packageName + ","))
            {
                packageList += (","+packageName);
            }
        }
        else
        {
            packageList = packageName;
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(sharedPreferenceKey, packageList);
        editor.commit();
    }

    public void init(Context context, AdCallback callback)
    {
        this.context = context;
        this.callback = callback;

        Thread thread = new Thread() {
            @Override
            public void run() {
                loadAds(AdManager.this.context,
                    isLandscape(AdManager.this.context),
                    getPackageList(AdManager.this.context));
            }
        };

        thread.start();
    }

    public static boolean isLandscape(Context context)
    {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPackageInstalled(Context context, String packageName)
    {
        try
        {
            if (context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null)
            {
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public void loadAds(Context context, boolean isLandscape, String packageList)
    {
        try
        {
            JSONObject object = DailyJsonCache.getInstance(context).fetchJson(
                isLandscape, packageList);

            Logger.logError(object.toString());

            if (object.has("status"))
            {
                int status = object.getInt("status");

                if (status == 1 && object.has("data"))
                {
                    object = object.getJSONObject("data");

                    if (object.has("full_screen"))
                    {
                        JSONArray items = object.getJSONArray("full_screen");
                        if (items != null && items.length() > 0)
                        {
                            ArrayList<AdItem> ads = new ArrayList<AdItem>();
                            for (int idx = 0; idx < items.length(); idx++)
                            {
                                try
                                {
                                    AdItem item = new AdItem(
                                        items.getJSONObject(idx));
                                    if (isPackageInstalled(this.context, item.getPackageName()))
                                    {
                                        addPackageToList(this.context, item.getPackageName());
                                    }
                                    else
                                    {
                                        ads.add(item);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            this.fullScreenAds = ads;

                            ImageCache.getInstance().setFullScreenItems(this.fullScreenAds, this.callback);
                        }
                    }

                    if (object.has("banner_image"))
                    {
                        JSONArray items = object.getJSONArray("banner_image");
                        if (items != null && items.length() > 0)
                        {
                            ArrayList<AdItem> ads = new ArrayList<AdItem>();

                            for (int i = 0; i < items.length(); i++)
                            {
                                try
                                {
                                    AdItem item = new AdItem(
                                        items.getJSONObject(i));
                                    if (isPackageInstalled(this.context, item.getPackageName()))
                                    {
                                        addPackageToList(this.context, item.getPackageName());
                                    }
                                    else
                                    {
                                        ads.add(item);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            this.bannerAds = ads;

                            ImageCache.getInstance().setBannerItems(this.bannerAds, this.callback);
                        }
                    }

                }
                else
                {
                    if (this.callback != null)
                    {
                        this.callback.onLoadFailed();
                    }
                }
            }
            else if (this.callback != null)
            {
                this.callback.onLoadFailed();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            if (this.callback != null)
            {
                this.callback.onLoadFailed();
            }
        }

    }

    public boolean hasFullScreenAd(Context context)
    {
        if (fullScreenAds == null || fullScreenAds.size() == 0)
        {
            return false;
        }
        else
        {
            boolean allShown = true;

            for (AdItem item : fullScreenAds)
            {
                if (item.getState() == 0)
                {
                    allShown = false;
                    break;
                }
            }

            if (allShown)
            {
                this.resetShownFullAds(context);
            }

            boolean hasAd = false;
            for (AdItem item : fullScreenAds)
            {
                // 如果已安装，则不展示
                if (StringUtil.isPackageInstalled(context, item.getPackageName()))
                {
                    continue;
                }

                // 如果未加载，则不展示
                Bitmap bitmap = ImageCache.getInstance().get(item.getImageUrl());
                if (bitmap == null)
                {
                    continue;
                }

                hasAd = true;
                break;
            }

            if (!hasAd)
            {
                ImageCache.getInstance().setFullScreenItems(null, null);
            }

            return hasAd;
        }
    }

    public boolean hasBannerAd(Context context)
    {
        if (bannerAds == null || bannerAds.size() == 0)
        {
            return false;
        }
        else
        {
            boolean allShown = true;

            for (AdItem item : bannerAds)
            {
                if (item.getState() == 0)
                {
                    allShown = false;
                    break;
                }
            }

            if (allShown)
            {
                this.resetShownBannerAds(context);
            }

            boolean hasAd = false;
            for (AdItem item : bannerAds)
            {
                // 如果已安装，则不展示
                if (StringUtil.isPackageInstalled(context, item.getPackageName()))
                {
                    continue;
                }

                // 如果未加载，则不展示
                Bitmap bitmap = ImageCache.getInstance().get(item.getImageUrl());
                if (bitmap == null)
                {
                    continue;
                }

                hasAd = true;
                break;
            }

            if (!hasAd)
            {
                ImageCache.getInstance().setBannerItems(null, null);
            }

            return hasAd;
        }
    }

}
