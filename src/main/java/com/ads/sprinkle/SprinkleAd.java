package com.ads.sprinkle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.adsdk.common.Logger;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdPlatform;
import com.ads.sprinkle.cache.AdManager;
import com.ads.sprinkle.cache.ImageCache;
import com.ads.sdk.lib.mediation.platform.sprinkle.callback.AdCallback;
import com.ads.sdk.lib.mediation.platform.sprinkle.model.AdItem;
import com.adsdk.model.AdTypes.AdType;
import com.adsdk.util.PrefsStore;
import com.tracking.ad.stats.AdTracker;

public class SprinkleAd extends AdPlatform
{
    private boolean initialized = false;
    private ImageView bannerView = null;
    private AdItem bannerAd = null;

    private SprinkleAd()
    {
    }

    private static SprinkleAd instance;

    public static SprinkleAd getHandler()
    {
        if (instance == null)
        {
            instance = new SprinkleAd();
        }

        return instance;
    }

    @Override
    public void initBanner()
    {
        super.initBanner();

        // 根据配置，是否需要初始化此类广告
        if (!com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.sprinkle,
            AdType.Banner))
        {
            Logger.logInfo("SprinkAD根据配置，无需初始化");
            this.onInitResult(AdType.Banner, false);
        }
        else
        {
            if (initialized)
            {
                onAdReady(AdType.Banner, "sprinkle");
            }
            else
            {
                initialized = true;
                loadAds();
            }
        }
    }

    private void loadAds()
    {
        AdManager.getInstance().init(
            com.adsdk.AdManager.getActivity(), new AdCallback()
            {
                @Override
                public void onReport(String event, String packageName)
                {
                    AdTracker.trackClick(event, packageName);
                }

                @Override
                public void onAdClosed(String adType)
                {
                    if ("banner".equals(adType))
                    {
                        SprinkleAd.this.handleAdClosed(AdType.Banner);
                    }

                    if ("full".equals(adType))
                    {
                        SprinkleAd.this.handleAdClosed(AdType.AD);
                    }

                }

                @Override
                public void onAdLoaded(String adType)
                {
                    if ("banner".equals(adType))
                    {
                        SprinkleAd.this.onAdReady(AdType.Banner, "sprinkle");
                    }

                    if ("full".equals(adType))
                    {
                        SprinkleAd.this.onAdReady(AdType.AD, "sprinkle");
                    }
                }

                @Override
                public void onLoadFailed()
                {
                    SprinkleAd.this.handleLoadFailure(AdType.Banner, "");
                    SprinkleAd.this.handleLoadFailure(AdType.AD, "");

                    reportLoadFailureCode(AdType.Banner, "sprinkle", -1234);
                }

                @Override
                public void onRetry()
                {
                    SprinkleAd.this.onAdRetry(AdType.AD);
                    SprinkleAd.this.onAdRetry(AdType.Banner);
                }

                @Override
                public void onShown(String adType, String packageName)
                {
                    if ("banner".equals(adType))
                    {
                        SprinkleAd.this.onShowSuccess(AdType.Banner);
                        AdTracker.trackShow(adType, packageName);
                    }

                    if ("full".equals(adType))
                    {
                        SprinkleAd.this.onShowSuccess(AdType.AD);
                        AdTracker.trackShow(adType, packageName);
                    }
                }
            });
    }

    @Override
    public void initAd()
    {
        super.initAd();

        if (!com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.sprinkle, AdType.AD))
        {
            Logger.logInfo("SprinkAD根据配置，无需初始化");
            com.adsdk.AdManager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Thread(){
                        @Override
                        public void run() {
                            try{
                                Thread.sleep(20*1000);
                                onAdReady(AdType.AD, "sprinkle");
                            }catch(Exception e){
                                Logger.logException(e);
                            }
                        }
                    }.start();

                }
            });
        }
        else
        {
            Logger.logError("Sprinkle init");
            if (initialized)
            {
                onAdReady(AdType.AD, "sprinkle");
            }
            else
            {
                initialized = true;
                loadAds();
            }
        }
    }

    @Override
    public void initVideo()
    {
        super.initVideo();
    }

    @Override
    public AdChannel getPlatform() {
        return AdChannel.sprinkle;
    }

    @Override
    public void showAd(int adsId)
    {
        super.showAd(adsId);

        try
        {
            AdManager.getInstance().showNextFullScreenAd(
                com.adsdk.AdManager.getActivity());
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
    }

    @Override
    public void showBanner(int adsId)
    {
        super.showBanner(adsId);

        bannerAd = AdManager.getInstance()
            .getBannerAd(com.adsdk.AdManager.getActivity());

        if (bannerAd == null)
        {
            onAdRetry(AdType.Banner);
            return;
        }

        float density = com.adsdk.AdManager.getActivity().getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams bannerLp = new FrameLayout.LayoutParams(
            (int) (320 * density), (int) (50 * density));
        bannerLp.gravity = this.getGravity(Integer.parseInt(PrefsStore.getString(
            "bannerPos", "9")));

        // 视图不在布局中（首次未取到图片，或横幅已关闭）时重新创建并加入
        if (bannerView == null || bannerView.getParent() == null)
        {
            bannerView = new ImageView(com.adsdk.AdManager.getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
            bannerView.setLayoutParams(lp);

            Bitmap bitmap = ImageCache.getInstance().get(bannerAd.getImageUrl());
            if (null != bitmap)
            {
                bannerView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Uri uri = Uri.parse("market://details?id="
                            + bannerAd.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage("com.android.vending");
                        com.adsdk.AdManager.getActivity().startActivity(intent);

                        AdTracker.trackClick("banner", bannerAd.getPackageName());
                    }

                });

                bannerAd.setState(1);
                bannerView.setImageBitmap(bitmap);
                getOverlayLayout().addView(bannerView, bannerLp);

                ImageCache.getInstance().remove(bannerAd.getImageUrl());
            }

            ImageCache.getInstance().setBannerItems(null, null);
        }
        else
        {
            Bitmap bitmap = ImageCache.getInstance().get(bannerAd.getImageUrl());
            if (null != bitmap)
            {
                bannerAd.setState(1);

                bannerView.setImageBitmap(bitmap);
                ImageCache.getInstance().remove(bannerAd.getImageUrl());
            }

            ImageCache.getInstance().setBannerItems(null, null);
        }
    }

    @Override
    public void showVideo(int adsId)
    {
        super.showVideo(adsId);
    }

    @Override
    public boolean isLoaded(AdType type)
    {
        switch (type) {
        case AD:
            return true;

        case Banner:
            return true;

        case Video:
            return false;
        }

        return false;
    }

    @Override
    public boolean isAvailable(AdType type)
    {
        switch (type) {
        case AD:
            return !hasExceededRetries(type) &&
                AdManager.getInstance().hasFullScreenAd(
                    com.adsdk.AdManager.getActivity());

        case Banner:
            return !hasExceededRetries(type) &&
                AdManager.getInstance().hasBannerAd(
                    com.adsdk.AdManager.getActivity());

        case Video:
            return false;
        }

        return false;
    }
}
