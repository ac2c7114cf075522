/*
 * Holds one cross-promotion ad read from JSON: the promoted package name, its image URL and a
 * shown flag that starts at 0.
 */
package com.ads.sdk.lib.mediation.platform.sprinkle.model;

import org.json.JSONObject;

/**
 * 一个互推广告：推广的应用包名与图片地址
 */
public class AdItem
{
    private String packageName;
    private String imageUrl;
    // 0：未展示 1：已展示
    private int state = 0;

    /**
     * Both keys are required; getString throws when either is missing, so a bad entry fails the
     * constructor.
     */
    public AdItem(JSONObject json) throws Exception
    {
        this.packageName = json.getString("package_name");
        this.imageUrl = json.getString("image_url");
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }
}
