/*
 * Connects Google Mobile Ads interstitial, rewarded video, banner and native ads to the SDK's
 * AdPlatform contract, through one instance that getHandler creates on first use. Interstitial,
 * video and banner init each check the policy AdManager, initialize MobileAds with the stored app
 * id when it is still empty, and read a unit id from PrefsStore. Once the interstitial or video
 * unit id is set, a later init returns early; banner init can only re-post the view build. Google
 * listener callbacks feed the base-class hooks (onAdReady, handleLoadFailure, the report calls).
 * Reloads, retries, the banner view build and native reloads go as numbered messages to one
 * main-looper Handler. Native ads need a set order: initNative builds the loader, showNative
 * builds the view tree and sends the request, and the loaded ad fills that tree.
 */
package com.adsdk.mobile.core.ads.platform.admob;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adsdk.common.Logger;
import com.adsdk.AdManager;
import com.adsdk.core.SdkResources;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdPlatform;
import com.adsdk.platform.AdScheduler;
import com.a.a.a.a.a.c.resource.BitmapCache;
import com.adsdk.policy.ScreenInfo;
import com.adsdk.util.PrefsStore;
import com.adsdk.model.AdTypes;
import com.sdk.bridge.SdkBridge;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobManager extends AdPlatform {
    /**
     * An empty value means no init method has read the app id yet. Each init reads "admobId" while
     * this is empty and calls MobileAds.initialize with it; if it is still empty afterwards, that
     * ad type reports a failed init.
     */
    private String admobAppId = "";

    /**
     * The single instance returned by getHandler; the private constructor leaves getHandler as the
     * only way to get one.
     */
    private static AdmobManager instance;

    /**
     * An empty unit id means this type's init has not got past the config read. A non-empty one
     * makes the init return early, and isAvailable requires it.
     */
    private String videoAdUnitId = "";
    private String interstitialAdUnitId = "";
    private String bannerAdUnitId = "";
    /**
     * Created once by initAd and reused for every later request from loadInterstitialAd and
     * showAd.
     */
    private static PublisherInterstitialAd interstitialAd ;
    /**
     * Set true in onAdLoaded and false on close or load failure; isAvailable needs it before an
     * interstitial counts as ready.
     */
    private boolean interstitialLoaded = false ;
    /**
     * Created once by initVideo and reused for every reload from loadVideoAd.
     */
    private RewardedVideoAd rewardedVideoAd ;
    /**
     * Set true when a rewarded video loads and false when it closes or fails to load; isAvailable
     * for Video checks it.
     */
    private boolean videoLoaded = false ;
    /**
     * Stays null until message 4 runs createBannerView, and clearBannerReady destroys and nulls it
     * again; loadBannerAd does nothing while it is null.
     */
    public PublisherAdView bannerView = null ;
    /**
     * The native ad now on screen or waiting to be shown; it is destroyed when a newer one loads
     * or when clearNativeAd runs.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * This view and the five fields after it are made by buildNativeAdLayout and registered on
     * this view by populateNativeAdView, so the two methods must agree on them.
     */
    private UnifiedNativeAdView nativeAdView = null ;
    private TextView headlineView = null ;
    private TextView bodyView = null ;
    private MediaView mediaView = null ;
    private Button callToActionButton = null ;
    private ImageView iconView = null ;
    /**
     * Root of the native layout, added to the activity content while hidden; it becomes visible
     * only when an ad fills it.
     */
    private FrameLayout adContainer = null ;
    private String nativeAdUnitId = "";
    /**
     * Built by initNative; while it is null, showNative and reloadNativeAd send no native request.
     */
    private AdLoader nativeAdLoader = null ;
    private AdmobManager() {

    }

    /**
     * Created on first use by getLoadHandler; every deferred load and retry in this class goes
     * through it.
     */
    private Handler loadHandler = null ;
    /**
     * Returns the manager instance itself, creating it on the first call.
     */
    public static AdmobManager getHandler()
    {
        if (instance == null)
        {
            instance = new AdmobManager();
        }
        return instance;
    }

    /**
     * Steps run in order: policy check, app-id setup, early return if the unit id is already set,
     * unit-id read, then creating the rewarded ad, setting its listener and sending the first
     * load. A second call returns before any of this and reports no init result.
     */
    @Override
    public void initVideo()
    {

        super.initVideo();

        try {
            // When policy turns AdMob video off, the init is reported as failed at once and no ad
            // object is made.
            if(!com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.admob, AdTypes.AdType.Video)){
                Logger.logInfo("AdmobVideo根据配置，无需初始化");
                onInitResult(AdTypes.AdType.Video,false);
                return;
            }

            // The same app-id block appears in each init. Whichever type runs first calls
            // MobileAds.initialize; later types find the id set and skip the call.
            if ("".equals(admobAppId)){
                admobAppId = PrefsStore.getString("admobId", "");
                MobileAds.initialize(AdManager.getActivity(), admobAppId);
            }

            if ("".equals(admobAppId)){
                Logger.logInfo("[InitAd]AdMob 插屏没有配置cha.chg");
                onInitResult(AdTypes.AdType.Video,false);
                return;
            }

            // The video is already set up. Returning here keeps a second call from replacing the
            // listener and sending another load.
            if (!"".equals(videoAdUnitId)){
                return;
            }

            videoAdUnitId = PrefsStore.getString("admobVideo", "");

            if ("".equals(videoAdUnitId)){
                Logger.logInfo("[InitAd]AdMob 视频没有配置cha.chg");
                onInitResult(AdTypes.AdType.Video,false);
                return;
            }

            Logger.logInfo("AdMob 视频开始初始化 :" + videoAdUnitId);

            // Gets the rewarded video ad object for the activity; this class then keeps the same
            // reference for every load and show.
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(AdManager.getActivity());
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Logger.logInfo("AdMobVideo onRewardedVideoAdLoaded");

                    // The flag is set before onAdReady so that a caller which checks isAvailable
                    // in reaction to readiness already sees the video as loaded.
                    AdmobManager.this.videoLoaded = true ;

                    onAdReady(AdTypes.AdType.Video, "admob");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Logger.logInfo("AdMobVideo onRewardedVideoAdOpened");

                    // Opening counts as a fill; the reward, not the opening, is what marks a
                    // successful show.
                    handleAdOpened(AdTypes.AdType.Video);
                    reportAdFill(AdTypes.AdType.Video,"admob");
                }

                @Override
                public void onRewardedVideoStarted() {
                    Logger.logInfo("AdMobVideo onRewardedVideoStarted");

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Logger.logInfo("AdMobVideo onRewardedVideoAdClosed");
                    // After a close the used video is no longer available, so the flag is cleared
                    // and message 2 asks loadVideoAd for the next one right away.
                    handleAdClosed(AdTypes.AdType.Video);
                    AdmobManager.this.videoLoaded = false;
                    getLoadHandler().sendEmptyMessage(2);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    Logger.logInfo("AdMobVideo onRewardedVideoAdLeftApplication");

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    Logger.logInfo("AdMobVideo onRewarded :" + rewardItem.getType() + " , " + rewardItem.getAmount());
                    // For video, a show counts as successful only when the reward arrives; closing
                    // without a reward reports only handleAdClosed.
                    onShowSuccess(AdTypes.AdType.Video);
                    dismissPushDialog(AdTypes.AdType.Video,"admob");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    Logger.logInfo("AdMobVideo onRewardedVideoAdFailedToLoad : " + errorCode);
                    AdmobManager.this.videoLoaded = false ;
                    // Code 3 goes to onAdRetry instead of handleLoadFailure; any other code is
                    // passed to handleLoadFailure as text, for example "2".
                    if(errorCode==3){
                        onAdRetry(AdTypes.AdType.Video);
                    }else{
                        handleLoadFailure(AdTypes.AdType.Video, "" + errorCode);
                    }

                    reportLoadFailureCode(AdTypes.AdType.Video,"admob",errorCode);

                    // Codes 0, 2 and 3 schedule message 2 after 60 seconds while the base class's
                    // attempt count for Video is below 3. With attempts at 2 a retry is queued; at
                    // 3 retries stop. Any other code gets no retry.
                    if (errorCode == 2 || errorCode == 0 || errorCode==3) {
                        AdState state = getState(AdTypes.AdType.Video);
                        if (state.attempts < 3) {
                            getLoadHandler().sendEmptyMessageDelayed(2, 60 * 1000);
                        }
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {
                    Logger.logInfo("AdMobVideo onRewardedVideoCompleted");
                }
            });
            // Only the first load is sent from here; every later video load goes through
            // loadVideoAd.
            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedVideoAd.loadAd(videoAdUnitId, adRequest);

        }catch (Exception e)
        {
            Logger.logException(e);
        }
        catch (Error e)
        {

        }
    }

    /**
     * Follows the same order as initVideo, except that the policy-off path reports its result only
     * after a delay (see the comment inside).
     */
    @Override
    public void initAd() {

        super.initAd();

        try {
            if(!com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.admob, AdTypes.AdType.AD)){
                Logger.logInfo("AdmobAD根据配置，无需初始化");
                // When policy turns AdMob interstitials off, no load happens. A background thread
                // reports a failed interstitial init after 20 seconds and starts the other ad
                // types' inits, so code waiting on the result still gets one.
                AdManager.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The wait runs on a new thread, so sleeping 20 seconds does not block the
                        // UI thread that started it.
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    //不初始化时，20秒后上报插屏初始化失败
                                    Thread.sleep(20000);
                                    // The other ad types are queued before the failure is
                                    // reported, the same step onAdFailedToLoad takes when it gives
                                    // up.
                                    AdScheduler.queueNonAdTypes();
                                    onInitResult(AdTypes.AdType.AD,false);
                                }catch (Exception e)
                                {
                                    Logger.logException(e);
                                }
                            }
                        }.start();

                    }
                });

                return;
            }
            if ("".equals(admobAppId)){
                admobAppId = PrefsStore.getString("admobId", "");
                MobileAds.initialize(AdManager.getActivity(), admobAppId);
            }

            if ("".equals(admobAppId)){
                Logger.logInfo("[InitAd]AdMob 插屏没有配置cha.chg");
                onInitResult(AdTypes.AdType.AD,false);
                return;
            }

            // The interstitial already exists with its listener; returning keeps a second call
            // from making another ad object and load.
            if (!"".equals(interstitialAdUnitId)){
                return;
            }
            interstitialAdUnitId = PrefsStore.getString("admobAd", "");

            Logger.logInfo("AdMob 插屏开始初始化 :" + interstitialAdUnitId);

            if ("".equals(interstitialAdUnitId)){
                Logger.logInfo("[InitAd]AdMob 插屏没有配置cha.chg");
                onInitResult(AdTypes.AdType.AD,false);
                return;
            }

            // The static field is replaced here once per process run; the listener below drives
            // every reload after that.
            interstitialAd = new PublisherInterstitialAd(AdManager.getActivity());
            interstitialAd.setAdUnitId(interstitialAdUnitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    interstitialLoaded = false ;
                    Logger.logInfo(getPlatform().GetName() + " : onAdClosed");
                    getLoadHandler().sendEmptyMessage(1);
                    onShowSuccess(AdTypes.AdType.AD);
                    handleAdClosed(AdTypes.AdType.AD);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    interstitialLoaded = false ;
                    Logger.logInfo(getPlatform().GetName() + " : onAdFailedToLoad : " + errorCode);
                    // Code 1 is reported together with the app id and unit id joined by a comma,
                    // as in "appId,unitId"; other codes report only the number.
                    handleLoadFailure(AdTypes.AdType.AD, "" + errorCode);
                    if(errorCode==1){
                        reportLoadFailure(AdTypes.AdType.AD,"admob",errorCode,admobAppId+","+interstitialAdUnitId);
                    }else {
                        reportLoadFailureCode(AdTypes.AdType.AD, "admob",errorCode);
                    }

                    // Codes 0, 2 and 3 retry through message 1 after 60 seconds while attempts are
                    // below 3, and when attempts equal 2 the other ad types are also queued. Any
                    // other code queues them at once with no retry. For example, code 1 stops
                    // interstitial loading and starts the others right away.
                    if (errorCode == 2 || errorCode == 0 || errorCode==3) {
                        AdState state = getState(AdTypes.AdType.AD);
                        if (state.attempts < 3) {
                            getLoadHandler().sendEmptyMessageDelayed(1, 60 * 1000);
                        }

                        if (state.attempts == 2)
                        {
                            AdScheduler.queueNonAdTypes();
                        }
                    }
                    else
                    {
                        AdScheduler.queueNonAdTypes();
                    }


                }

                @Override
                public void onAdLeftApplication() {
                    Logger.logInfo(getPlatform().GetName() + " : onAdLeftApplication");
                    // Leaving the app is reported as a click, in addition to the click report in
                    // onAdClicked.
                    reportAdClick(AdTypes.AdType.AD, "admob");
                    super.onAdLeftApplication();

                }

                @Override
                public void onAdLoaded() {
                    Logger.logInfo(getPlatform().GetName() + " : onAdLoaded");
                    super.onAdLoaded();
                    // The flag must be set before onAdReady, because isAvailable needs it to
                    // report the interstitial as ready.
                    interstitialLoaded = true ;
                    onAdReady(AdTypes.AdType.AD, "admob");
                }

                @Override
                public void onAdOpened() {
                    Logger.logInfo(getPlatform().GetName() + " : onAdOpened");
                    super.onAdOpened();
                    handleAdOpened(AdTypes.AdType.AD);
                    reportAdFill(AdTypes.AdType.AD,"admob");
                }

                @Override
                public void onAdClicked() {
                    reportAdClick(AdTypes.AdType.AD, "admob");
                }
            });

            // Only this first request is sent from init; reloads go through loadInterstitialAd.
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        }catch (Exception e)
        {
            Logger.logException(e);
        }
        catch (Error e)
        {

        }
    }

    /**
     * Banner init only reads the unit id and posts message 4 to build the view; no banner request
     * is sent until showBanner posts message 3.
     */
    @Override
    public void initBanner() {

        super.initBanner();

        if(!com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.admob, AdTypes.AdType.Banner)){
            Logger.logInfo("FacebookVideo根据配置，无需初始化");
            onInitResult(AdTypes.AdType.Banner,false);
            return;
        }
        if ("".equals(admobAppId)){
            admobAppId = PrefsStore.getString("admobId", "");
            MobileAds.initialize(AdManager.getActivity(), admobAppId);
        }

        if ("".equals(admobAppId)){
            Logger.logInfo("[InitAd]AdMob 插屏没有配置cha.chg");
            onInitResult(AdTypes.AdType.Banner,false);
            return;
        }

        // The banner unit id marks banner init as done. The view itself is built later on the main
        // looper through message 4, and built again here once clearBannerReady has destroyed it.
        if (!"".equals(bannerAdUnitId)){
            if (bannerView == null)
                getLoadHandler().sendEmptyMessage(4);
            return;
        }

        // Banner ids are read only once; later calls take the early return above.
        bannerAdUnitId = PrefsStore.getString("admobBanner", "");
        Logger.logInfo("AdMob Banner开始初始化 :" + bannerAdUnitId);

        if ("".equals(bannerAdUnitId)){
            Logger.logInfo("[InitAd]AdMob 插屏没有配置cha.chg");
            onInitResult(AdTypes.AdType.Banner,false);
            return;
        }



        // Posting message 4 instead of calling createBannerView directly keeps the view creation
        // on the main looper, whichever thread calls initBanner.
        getLoadHandler().sendEmptyMessage(4);



    }

    /**
     * Runs from message 4 and only builds the view and its listener. It neither loads an ad nor
     * attaches the view; loadBannerAd sends the request, and the first successful load adds the
     * view to the overlay.
     */
    private void createBannerView()
    {
        try {
            bannerView = new PublisherAdView(AdManager.getActivity());

            // The view starts at the standard banner size, and onAdLoaded later sets the
            // configured size as well.
            bannerView.setAdSizes(AdSize.BANNER);
            // The unit id is bannerAdUnitId, which initBanner read from the config before sending
            // message 4.
            bannerView.setAdUnitId(bannerAdUnitId);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    reportAdClick(AdTypes.AdType.Banner, "admob");
                }

                @Override
                public void onAdClosed() {
                    Logger.logInfo(getPlatform().GetName() + " Banner onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Logger.logInfo(getPlatform().GetName() + " Banner onAdFailedToLoad : " + errorCode);
                    // Codes 0, 2 and 3 retry through message 3 after 30 seconds while attempts are
                    // below 3, half the delay that interstitials and videos use.
                    handleLoadFailure(AdTypes.AdType.Banner, "" + errorCode);
                    reportLoadFailureCode(AdTypes.AdType.Banner,"admob",errorCode);
                    if (errorCode == 2 || errorCode == 0 || errorCode==3) {
                        AdState state = getState(AdTypes.AdType.Banner);
                        if (state.attempts < 3) {
                            getLoadHandler().sendEmptyMessageDelayed(3, 30 * 1000);
                        }
                    }

                }

                @Override
                public void onAdLeftApplication() {
                    Logger.logInfo(getPlatform().GetName() + " Banner onAdLeftApplication");

                }

                @Override
                public void onAdOpened() {
                    Logger.logInfo(getPlatform().GetName() + " Banner onAdOpened");
                    // An opened banner is counted as both a fill and a click.
                    reportAdFill(AdTypes.AdType.Banner,"admob");
                    reportAdClick(AdTypes.AdType.Banner, "admob");
                }

                @Override
                public void onAdLoaded() {
                    Logger.logInfo(getPlatform().GetName() + " Banner onAdLoaded");
                    // A banner shows as soon as it is in the overlay, so loading it counts as both
                    // ready and shown.
                    onAdReady(AdTypes.AdType.Banner, "admob");
                    onShowSuccess(AdTypes.AdType.Banner);
                    float fDensity = AdManager.getActivity().getResources().getDisplayMetrics().density;
                    // bannerWidth is read in dp and defaults to the standard 320. The height keeps
                    // the 320x50 ratio: a width of 480 gives a height of 75, and both are scaled by
                    // density to pixels for the layout.
                    int bannerWidth = Integer.parseInt(PrefsStore.getString("bannerWidth", "320"));
                    // Integer division truncates: a width of 300 gives 50*300/320 = 46.
                    int bannerHeight = 50* bannerWidth/320;

                    // Sizes here are pixels, so dp is multiplied by density: at density 2.0 the
                    // default 320x50 banner takes 640x100.
                    FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams((int)(bannerWidth*fDensity), (int)(bannerHeight*fDensity));
                    // The stored position code, 8 by default, is mapped to a layout gravity by the
                    // base class's getGravity.
                    adLp.gravity = getGravity(Integer.parseInt(PrefsStore.getString("bannerPos", "8")));

                    // Sets the view's sizes to the standard banner size plus the configured width
                    // and height.
                    bannerView.setAdSizes(AdSize.BANNER,new AdSize(bannerWidth,bannerHeight));
                    // The view is added to the overlay only when it is not already there: closing
                    // the banner just hides the overlay, and the next show loads the same view again.
                    if (bannerView.getParent() == null)
                        AdPlatform.getOverlayLayout().addView(bannerView, adLp);
                }
            });

        }catch (Exception e)
        {
            Logger.logException(e);
        }
        catch (Error e)
        {

        }
    }


    /**
     * Sends an interstitial request only when the scheduler lists no pending channels for AD.
     * Otherwise it posts message 1 again after 10 seconds and keeps checking until that list is
     * empty. If the pending check itself throws, it loads anyway.
     */
    private void loadInterstitialAd()
    {
        try {
            // The pending list is looked up by ad type, and only its size is checked.
            if(AdScheduler.pendingChannels.get(AdTypes.AdType.AD).size()==0) {
                if (interstitialAd != null) {
                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            }else
            {
                getLoadHandler().sendEmptyMessageDelayed(1, 1000 * 10);
            }
        }catch (Exception e)
        {
            Logger.logException(e);
            if (interstitialAd != null) {
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }


    /**
     * Works the same way for video: it loads when no channel is pending for Video, otherwise it
     * re-posts message 2 every 10 seconds, and it loads anyway if the check throws.
     */
    private void loadVideoAd()
    {
        try {
            if(AdScheduler.pendingChannels.get(AdTypes.AdType.Video).size()==0) {
                if (rewardedVideoAd != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    rewardedVideoAd.loadAd(videoAdUnitId,adRequest);
                }
            }else
            {
                getLoadHandler().sendEmptyMessageDelayed(2, 1000 * 10);
            }
        }catch (Exception e)
        {
            Logger.logException(e);
            if (rewardedVideoAd != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                rewardedVideoAd.loadAd(videoAdUnitId,adRequest);
            }
        }
    }

    /**
     * Showing runs on the UI thread. If no video has loaded, the pending admob Video entry is
     * cleared through AdManager.clearPending instead of showing.
     */
    @Override
    public void showVideo(int position)
    {
        super.showVideo(position);

        AdManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(rewardedVideoAd.isLoaded()) {
                        rewardedVideoAd.show();
                    }
                    else {
                        Logger.logInfo("admob视频还没有加载成功");
                        AdManager.clearPending(AdChannel.admob,AdTypes.AdType.Video);
                    }
                }catch (Exception e)
                {
                    Logger.logException(e);
                }
                catch (Error e)
                {

                }
            }
        });
    }

    /**
     * Unlike showVideo, a show request made before the interstitial has loaded does nothing and
     * clears no pending entry.
     */
    @Override
    public void showAd(int position)
    {
        super.showAd(position);

        AdManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(interstitialAd .isLoaded()) {
                        interstitialAd.show();
                    }
                }catch (Exception e)
                {
                    Logger.logException(e);
                }
                catch (Error e)
                {

                }
            }
        });
    }


    /**
     * If the view is missing, initBanner posts message 4 with no delay, and message 3 follows 10
     * ms later on the same main-looper handler. So createBannerView runs before loadBannerAd and
     * the load finds a view.
     */
    @Override
    public void showBanner(int position)
    {
        super.showBanner(position);

        if (bannerView == null)
            initBanner();

        getLoadHandler().sendEmptyMessageDelayed(3, 10);

    }
    /**
     * Positions and sizes come on a 1280-wide base and are scaled by screen width; x and y are
     * percentages of the space left over. Example on 1920x1080: width 640 becomes 960, height 360
     * becomes 540, and x=50 gives a left margin of (1920-960)*50/100 = 480, which centers it. y=50
     * gives a top margin of (1080-540)*50/100 = 270.
     */
    public void buildNativeAdLayout(int x,int y,int width,int height) {

        Point screeSize = ScreenInfo.getInstance().getScreenSize();

        int screenWidth = screeSize.x;
        int screenHeight = screeSize.y;
        Logger.logError("X:"+screenWidth + "Y:"+screenHeight);


        // The previous container is emptied and its icon cleared before the new tree replaces the
        // fields.
        if (adContainer != null) {
            adContainer.removeAllViews();
            iconView.setImageDrawable(null);
        }

        adContainer = new FrameLayout(AdManager.getActivity());
        // The container starts hidden; populateNativeAdView shows it only after an ad fills the
        // views.
        adContainer.setVisibility(View.GONE);
        width = (width*screenWidth /1280);
        // Height is scaled by screen width too, so the configured shape keeps its proportions on
        // any screen.
        height = (height*screenWidth /1280);
        double scaleWidth = screenWidth- width;
        double scaleHeight = screenHeight-height;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.setMargins((int)(scaleWidth*x/100),(int)(scaleHeight*y/100),0,0);

        nativeAdView = new UnifiedNativeAdView(AdManager.getActivity());
        FrameLayout.LayoutParams nativeLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.nativeAdView.setLayoutParams(nativeLp);

        LinearLayout layout = new LinearLayout(AdManager.getActivity());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams2);
        layout.setBackgroundColor(Color.GRAY);
        layout.setOrientation(LinearLayout.VERTICAL);


        TextView adTag = new TextView(AdManager.getActivity());
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The inner sizes below use the already scaled width. At width 960 this gives 12*960/1280
        // = 9, used both as padding and as text size in sp.
        int nPadding = 12*width/1280;
        adTag.setPadding(nPadding,nPadding,nPadding,nPadding);
        adTag.setText("AD");
        adTag.setTextSize(nPadding);
        adTag.setBackgroundColor(Color.parseColor("#ffff00"));
        adTag.setLayoutParams(layoutParams3);

        LinearLayout layout3 = new LinearLayout(AdManager.getActivity());
        layout3.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int nMarginLeft =  70*width/1280;
        int nMarginTop = 25*width/1280;
        int nMarginBottom = 30*width/1280;
        // nMarginBottom is passed as the right margin here; setMargins takes left, top, right,
        // bottom.
        layoutParams6.setMargins(nMarginLeft,nMarginTop,nMarginBottom,0);
        layout3.setOrientation(LinearLayout.VERTICAL);
        layout3.setLayoutParams(layoutParams6);

        // At width 960 the icon is 160*960/1280 = 120 pixels square.
        int nIconSize =  160*width/1280;
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(nIconSize, nIconSize);
        layoutParams7.setMargins(0,10*width/1280,0,0);
        this.iconView = new ImageView(AdManager.getActivity());
        // The default icon shows until populateNativeAdView puts in the ad's own icon.
        iconView.setImageDrawable(BitmapCache.getInstance(AdManager.getActivity()).getScaledDrawable(SdkResources.Images.defaultIcon(), 1.0f));
        iconView.setLayoutParams(layoutParams7);
        this.iconView.setVisibility(View.VISIBLE);


        // A horizontal row holding the icon, then a column with the headline and body.
        LinearLayout layout2 = new LinearLayout(AdManager.getActivity());
        layout2.setGravity(Gravity.CENTER);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int nMarginLeft2 = 20*width/1280;
        layoutParams4.setMargins(nMarginLeft2,0,0,0);
        layout2.setLayoutParams(layoutParams4);

        LinearLayout linearLayout  = new LinearLayout(AdManager.getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams5.setMargins(nMarginBottom,0,0,0);
        linearLayout.setLayoutParams(layoutParams5);

        this.headlineView = new TextView(AdManager.getActivity());
        this.headlineView.setTextColor(Color.BLUE);
        // The text size is an integer expression, so at width 960 the headline gets 16*960/1280 =
        // 12.
        this.headlineView.setTextSize(16*width/1280);
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headlineView.setLayoutParams(layoutParams8);

        LinearLayout layout4 = new LinearLayout(AdManager.getActivity());
        LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout4.setOrientation(LinearLayout.VERTICAL);
        layout4.setGravity(Gravity.CENTER_HORIZONTAL);
        layout4.setLayoutParams(layoutParams9);


        LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bodyView = new TextView(AdManager.getActivity());
        bodyView.setTextSize(nPadding);
        // The body is fixed at two lines, so its height does not change with the text length.
        bodyView.setLines(2);
        bodyView.setLayoutParams(layoutParams10);

        // The media area takes half the container's scaled height.
        LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height/2);
        layoutParams12.gravity = Gravity.CENTER_HORIZONTAL;
        this.mediaView = new MediaView(AdManager.getActivity());
        mediaView.setLayoutParams(layoutParams12);

        layout4.addView(mediaView);

        // The button is 300x100 on the 1280 base, placed at the bottom center of relativeLayout.
        RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(300*width/1280, 100*width/1280);
        this.callToActionButton = new Button(AdManager.getActivity());
        this.callToActionButton.setTextSize(14*width/1280);
        this.callToActionButton.setLayoutParams(layoutParams11); 
        this.callToActionButton.setPadding(nMarginLeft2,nMarginLeft2,nMarginLeft2,nMarginLeft2);

        callToActionButton.setBackgroundDrawable(BitmapCache.getInstance(AdManager.getActivity()).getDrawable(SdkResources.Images.buttonBackground()));
        layoutParams11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams11.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // relativeLayout stacks the native view and the button. The button is added second, so it
        // draws on top of the native view.
        RelativeLayout relativeLayout = new RelativeLayout(AdManager.getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        relativeLayout.setLayoutParams(params);


        linearLayout.addView(headlineView);
        linearLayout.addView(bodyView);

        layout2.addView(iconView);
        layout2.addView(linearLayout);

        // The final tree is: the AD tag, the icon row, layout3, and layout4 with the media view,
        // all inside nativeAdView.
        layout.addView(adTag);
        layout.addView(layout2);
        layout.addView(layout3);
        layout.addView(layout4);

        this.nativeAdView.addView(layout);

        relativeLayout.addView(nativeAdView);
        relativeLayout.addView(callToActionButton);

        adContainer.addView(relativeLayout);

        // addContentView places the container over the activity's current content, at the margins
        // computed above.
        AdManager.getActivity().addContentView(adContainer, layoutParams);
}
    /**
     * Unlike the other init methods, this reads the native unit id on every call and builds a new
     * loader; it neither checks policy nor initializes MobileAds.
     */
    @Override
    public void initNative()
    {
        super.initNative();

        nativeAdUnitId = PrefsStore.getString("admobNativeId", "");
        if ("".equals(nativeAdUnitId))
        {
            Logger.logInfo("[InitNative]AdMob 原生没有配置cha.chg");
            onInitResult(AdTypes.AdType.Native,false);
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(AdManager.getActivity(), nativeAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Destroy the previous native ad before keeping the new one.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                Logger.logInfo(getPlatform().GetName() + " : onAdLoaded");
                // The ready hook fires before the views are filled, whether or not a layout
                // exists.
                onAdReady(AdTypes.AdType.Native, "admob");

                // Fills the views made by the latest buildNativeAdLayout. If no layout exists yet,
                // nativeAdView is null and populateNativeAdView logs the exception.
                populateNativeAdView(unifiedNativeAd,nativeAdView);
            }
        });

        // Video in native ads starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        // These options apply to every request that this loader sends.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .setRequestMultipleImages(true)
                .setAdChoicesPlacement(1)
                .build();

        builder.withNativeAdOptions(adOptions);

        // The loader is only built here, and the first request is sent from showNative. Without a
        // loader (no unit id, or showNative before initNative) showNative requests nothing.
        nativeAdLoader = builder.withAdListener(new AdListener() {
            // A native load failure is reported but never retried here; new requests come only
            // from showNative or message 6.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.logInfo(getPlatform().GetName() + " Banner onNativeFailedToLoad : " + errorCode);
                handleLoadFailure(AdTypes.AdType.Native, "" + errorCode);
                reportLoadFailureCode(AdTypes.AdType.Native,"admob",errorCode);
            }
        }).build();

    }

    /**
     * First registers the layout's views with the ad view, then fills text and images, then binds
     * the ad, and finally shows the container. Missing body or call-to-action texts are set
     * INVISIBLE, which keeps their space so the layout does not shift. Any exception, such as a
     * null adView, is logged and the container stays hidden.
     */
    private void  populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
       try {
           adView.setMediaView(mediaView);
           adView.setHeadlineView(headlineView);
           adView.setBodyView(bodyView);
           adView.setCallToActionView(callToActionButton);
           adView.setIconView(iconView);


           ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


           // INVISIBLE rather than GONE, so the button and media keep their places when there is
           // no body text.
           if (nativeAd.getBody() == null) {
               adView.getBodyView().setVisibility(View.INVISIBLE);
           } else {
               adView.getBodyView().setVisibility(View.VISIBLE);
               ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
           }

           if (nativeAd.getCallToAction() == null) {
               adView.getCallToActionView().setVisibility(View.INVISIBLE);
           } else {
               adView.getCallToActionView().setVisibility(View.VISIBLE);
               ((Button) adView.getCallToActionView()).setTextColor(Color.WHITE);
               ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
           }


           // Without an ad icon, the default icon set in buildNativeAdLayout stays in place.
           if (nativeAd.getIcon() != null) {
               ((ImageView) adView.getIconView()).setImageDrawable(
                       nativeAd.getIcon().getDrawable());
               adView.getIconView().setVisibility(View.VISIBLE);
           }


           // The ad is bound only after every asset view is registered and filled.
           adView.setNativeAd(nativeAd);


           // The callback does nothing beyond the default behaviour.
           nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
               @Override
               public void onVideoEnd() {
                   super.onVideoEnd();
               }
           });

           // adContainer is null after clearNativeAd, and then the filled views stay off screen.
           if (adContainer != null)
           adContainer.setVisibility(View.VISIBLE);

       }catch (Exception e)
       {
           Logger.logException(e);
       }
    }

    /**
     * Each call builds a fresh layout before requesting, so the loaded listener finds views to
     * fill. The position argument is used only by the superclass.
     */
    @Override
    public void showNative(int position) {
        super.showNative(position);
        buildNativeAdLayout(SdkBridge.iconX,SdkBridge.iconY,SdkBridge.iconWidth,SdkBridge.iconHeight);
        if (nativeAdLoader != null)
            nativeAdLoader.loadAd(new AdRequest.Builder().build());

    }


    /**
     * Removes the native views and the current ad, then message 6 requests a new ad. That ad fills
     * views only after buildNativeAdLayout builds a new layout, because adContainer is now null.
     */
    public void clearNativeAd() {

        // Removes the native ad views and the current ad, then requests a new one.
        if (adContainer != null)
        {
            // The views are removed and the container hidden and dropped; populateNativeAdView
            // will not show anything until a new layout exists.
            adContainer.removeAllViews();

            adContainer.setVisibility(View.GONE);
            adContainer = null;
        }

        if (iconView != null)
        {
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
        }


        // The ad is destroyed before the reference is dropped, which frees its resources.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        // Message 6 runs reloadNativeAd on the main looper.
        getLoadHandler().sendEmptyMessage(6);

    }


    @Override
    public  void clearBannerReady()
    {
        super.clearBannerReady();
        // Destroying and nulling the view makes the next showBanner rebuild it through
        // initBanner's message 4.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * Sends the same request as showNative but builds no layout; it runs from message 6 after
     * clearNativeAd.
     */
    private void reloadNativeAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (nativeAdLoader != null)
            nativeAdLoader.loadAd(adRequest);
    }

    /**
     * Runs from message 3. When bannerView is null, for example after clearBannerReady, it sends
     * no request.
     */
    private void loadBannerAd()
    {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        if (bannerView != null)
            bannerView.loadAd(adRequest);
    }

    /**
     * Also supplies the name used in this class's log lines through GetName.
     */
    @Override
    public AdChannel getPlatform() {
        return AdChannel.admob;
    }

    /**
     * Returns true for AD, Video, Banner and Native without checking any load flag; the per-type
     * checks are in isAvailable.
     */
    @Override
    public boolean isLoaded(AdTypes.AdType adType) {
        switch (adType) {
            case AD:
                return true;
            case Video:
                return true;
            case Banner:
                return true;
            case Native:
                return true;
        }

        return false;
    }

    /**
     * Interstitial and video need a unit id, no pending show, an ad object and their loaded flag.
     * Banner needs only a unit id and no pending show, and Native is always true.
     */
    @Override
    public boolean isAvailable(AdTypes.AdType adType) {

        switch (adType) {
            case AD:
                return !"".equals(interstitialAdUnitId) && !isPendingShow(adType) && interstitialAd != null && interstitialLoaded;
            case Video:
                return !"".equals(videoAdUnitId) && !isPendingShow(adType) && rewardedVideoAd != null && videoLoaded;
            case Banner:
                return !"".equals(bannerAdUnitId) && !isPendingShow(adType);
            case Native:
                return true;
        }
        return false;
    }

    /**
     * Messages: 1 reloads the interstitial, 2 the video, 3 loads the banner, 4 builds the banner
     * view, 5 runs initAd, and 6 reloads the native ad. Messages 1, 2, 3 and 5 check policy again
     * when they are handled, so a delayed retry does nothing once policy turns that type off.
     */
    private Handler getLoadHandler()
    {
        if (loadHandler == null)
        {
            loadHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what)
                    {
                        case 1:
                            if(com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.admob, AdTypes.AdType.AD)){
                                loadInterstitialAd();
                            }

                            break;
                        case 2:
                            if(com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.admob, AdTypes.AdType.Video)){
                                loadVideoAd();
                            }

                            break;
                        case 3:
                            if(com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.admob, AdTypes.AdType.Banner)){
                                loadBannerAd();
                            }
                            break;

                        case 4:
                            createBannerView();
                            break;
                        case 5:

                            if(com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.admob, AdTypes.AdType.AD)){
                                initAd();
                            }

                            break;
                        case 6:
                            reloadNativeAd();
                            break;

                    }
                    // Messages are handled in dispatchMessage, and the super call then lets any
                    // posted callback or handleMessage run as usual.
                    super.dispatchMessage(msg);
                }
            };
        }
        return loadHandler;
    }
}
