/*
 * Events that the cross-promotion ad code reports to its listener, covering loading, retrying,
 * showing, closing and package reports.
 */
package com.ads.sdk.lib.mediation.platform.sprinkle.callback;

/**
 * 互推广告事件，adType 为 "full" 或 "banner"
 */
public interface AdCallback
{
    void onReport(String event, String packageName);

    void onAdClosed(String adType);

    void onAdLoaded(String adType);

    void onLoadFailed();

    void onRetry();

    void onShown(String adType, String packageName);
}
