/*
 * Connects the Vungle SDK to the AdPlatform contract for three ad types: AD (the reference ids),
 * rewarded Video, and one Native MREC placement. Placement ids are read from PrefsStore once. The
 * first of initAd or initVideo to run calls Vungle.init, and later calls only queue loads. Every
 * Vungle.loadAd call is issued from the main-looper handler, whose message codes 1 to 5 each
 * recheck the source policy. The load, auto-cache and play callbacks map a placement id back to
 * its ad type and report readiness, opens, fills, clicks, closes and failures through the
 * AdPlatform base methods. The singleton's fields are shared across these paths, so showAd or
 * showVideo must set currentType before the play callback reports anything.
 */
package com.adsdk.lib.core.ads.platform.adapters;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.adsdk.common.Logger;
import com.adsdk.AdManager;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdPlatform;
import com.adsdk.platform.AdScheduler;
import com.adsdk.policy.DialogManager;
import com.adsdk.policy.ImageOverlay;
import com.adsdk.policy.ScreenInfo;
import com.adsdk.util.PrefsStore;
import com.adsdk.model.AdTypes;
import com.sdk.bridge.SdkBridge;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

/**
 * Vungle广告源适配：负责Vungle的初始化、广告缓存、展示，并将结果回报给上层。
 */
public class VungleAdapter extends AdPlatform {
    /**
     * Created on the first getHandler call and reused afterwards, so all ad types share the fields
     * below.
     */
    private static VungleAdapter instance = null;
    /**
     * Set by showAd or showVideo and read by videoCallback to choose which type it reports. One
     * field serves both types, so the last show call decides; a null value is reported as AD.
     */
    private AdTypes.AdType currentType;

    /**
     * App id read from the "vungleId" preference. When it is empty, initVungle reports a failure
     * and never calls Vungle.init.
     */
    private String vungleId = "";
    /**
     * Null until loadPlacementIds runs, then a list that may be empty. Matching a callback id
     * against this list comes first, so an id also listed as rewarded is reported as AD by
     * onAdLoad and onAutoCacheAdAvailable.
     */
    private List<String> referenceIds = null;//Vungle关联广告ID，可能有多个
    /**
     * Stays null when the RewardedReferenceID preference is empty, and showVideo and isAvailable
     * then treat Video as having nothing to play.
     */
    private String[] rewardedIds = null;//Vungle激励视频广告ID，可能有多个
    /**
     * The only Native placement: message 4 loads it, showNative renders it, and the load and
     * auto-cache callbacks map it to Native.
     */
    private String nativePlacementId = "YOUR_MREC_PLACEMENT_ID";
    /**
     * Holds the id last passed to Vungle.playAd by showAd or showVideo; message 2, sent at the end
     * of every AD or Video play, reloads it. It is static, so the value is not tied to an
     * instance.
     */
    private static String placementId = ""; //当次分配到的Vungle广告的对应ID。
    /**
     * Set by whichever of initAd or initVideo runs first, so those two methods call Vungle.init
     * only once; later calls send load messages that wait on initialized.
     */
    private boolean initRequested = false;
    /**
     * Type of the call that first set initRequested. InitCallback uses it to choose load message 3
     * or 1 on success, and which type to blame on error.
     */
    private AdTypes.AdType initType = null;

    /**
     * Muted before each batch load in loadReferenceAds and loadRewardedAds.
     */
    private AdConfig adConfig = new AdConfig();//Vungle广告配置变量。
    /**
     * Becomes true only in InitCallback.onSuccess. Until then, messages 1 and 3 keep rescheduling
     * themselves every 2 seconds.
     */
    private boolean initialized = false;
    /**
     * Makes loadPlacementIds parse the preferences only once for this instance, so later
     * preference changes are not picked up.
     */
    private boolean configLoaded = false;

    private VungleAdapter(){
    }

    public static VungleAdapter getHandler(){
        if(instance == null){
            instance = new VungleAdapter();
        }
        return instance;
    }

    /**
     * DESC:VUNGLE调AD类广告缓存接口。<br>
     * 仅在经过判定后广告可以展示的情况下，才会发起对应广告源平台的初始化缓存操作，广告缓存成功时回调onAdReady函数(AdPlatform定制函数)。
     * @see #onAdReady(AdTypes.AdType type, String channel)
     */
    @Override
    public void initAd() {
        super.initAd();

        try {
            // Source policy comes from com.adsdk.policy.AdManager, while com.adsdk.AdManager only
            // supplies the activity; the two classes share a name.
            if (!com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.vungle, AdTypes.AdType.AD)) {
                Logger.logInfo("VungleAD根据配置，无需初始化");

                // With this source turned off by policy, nothing is cached: 20 seconds later, on a
                // background thread, the AD init is reported failed and the other ad types' inits
                // are started, as a loaded interstitial would.
                AdManager.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The 20-second wait runs on its own thread, so sleeping never blocks the
                        // UI thread that posted it.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // 20 * 1000 = 20000 ms.
                                    sleep(20 * 1000);

                                    AdScheduler.queueNonAdTypes();
                                    onInitResult(AdTypes.AdType.AD, false);
                                } catch (Exception e) {
                                    Logger.logException(e);
                                }
                            }
                        }.start();
                    }
                });
                // Returns before loadPlacementIds, so while AD is off by policy the ids stay
                // unloaded unless initVideo loads them.
                return;
            }

            // Ids are parsed before init is requested, so the callbacks registered in initVungle
            // can map placement ids to types.
            loadPlacementIds();
            if(initRequested) {
                // Init was already requested, possibly by initVideo. Message 3 goes out at once,
                // and loadReferenceAds polls until the SDK reports success.
                getLoadHandler().sendEmptyMessage(3);
            }else{
                initRequested = true;
                initType = AdTypes.AdType.AD;
                initVungle();
            }
        }catch(Exception e){
            Logger.logException(e);
        }catch(Error e){
        }
    }

    /**
     * DESC:VUNGLE广告id加载函数。
     */
    private void loadPlacementIds(){
        // configLoaded is set before parsing, so an exception while parsing does not make a later
        // call parse again.
        if(configLoaded)return;
        configLoaded = true;
        List<String> vungleRewardedId = new ArrayList<>();//Vungle激励视频广告ID，可能有多个
        referenceIds = new ArrayList<>();//Vungle关联广告ID，可能有多个

        vungleId = PrefsStore.getString("vungleId","");

        String idsRef = PrefsStore.getString("ReferenceID", "");
        // Both id preferences use the same comma-separated format.
        String idsVideo = PrefsStore.getString("RewardedReferenceID", ""); //id列表，逗号隔开

        try {
            if (!"".equals(idsVideo)) {//存在激励视频广告id
                // The value is split on commas and each part trimmed: "a, b" gives a and b, "a,,b"
                // keeps an empty middle entry, and a trailing comma adds nothing. A value with no
                // comma is stored untrimmed.
                if (idsVideo.contains(",")) {//激励视频广告id有多个，以逗号分隔
                    String[] idArr = idsVideo.split(",");
                    for (String id : idArr) {
                        vungleRewardedId.add(id.trim());
                    }
                } else {//激励视频广告id有且只有一个
                    vungleRewardedId.add(idsVideo);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            Logger.logWarning("Vungle ReferenceID 配置错误");
        }

        try {
            if (!"".equals(idsRef)) {//存在与VUNGLE相关的广告id
                if (idsRef.contains(",")) {//内容关联广告id有多个，以逗号分隔
                    String[] idArr = idsRef.split(",");
                    for (String id : idArr) {
                        referenceIds.add(id.trim());
                    }
                } else {//内容关联广告id有且只有一个
                    referenceIds.add(idsRef);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            Logger.logWarning("Vungle ReferenceID 配置错误");
        }

        // Copies the list into rewardedIds only when at least one id was found; otherwise
        // rewardedIds keeps its earlier value, which is null on the first run.
        if(vungleRewardedId != null && vungleRewardedId.size()>0) {
            rewardedIds = new String[vungleRewardedId.size()];
            for (int i = 0; i < vungleRewardedId.size(); i++) {
                rewardedIds[i] = vungleRewardedId.get(i);
            }
        }
    }

    /**
     * DESC:VUNGLE初始化。
     * @see InitCallback
     */
    private void initVungle(){
        Logger.logWarning("Vungle-vungleId : " + vungleId);
        // Whichever type requested init, an empty app id is reported as a Video failure.
        // initRequested stays true, so later init calls only queue loads.
        if("".equals(vungleId)){
            Logger.logInfo("[InitVideo]Vungle没有配置cha.chg");
            onInitResult(AdTypes.AdType.Video, false);
            return;
        }
        try {
            // Passes the application context rather than the activity to the SDK.
            Vungle.init(vungleId, AdManager.getActivity().getApplicationContext(), new InitCallback() {
                /**
                 * DESC:调用初始化接口成功后调用该接口
                 */
                @Override
                public void onSuccess() {
                    Logger.logError("vungle init onSuccess");
                    // Setting this flag releases the 2-second polling in loadReferenceAds and
                    // loadRewardedAds.
                    initialized = true;
                    // initType is the type of the first request only; the other type gets its load
                    // through its own init path via getLoadHandler.
                    if(initType == AdTypes.AdType.AD){
                        getLoadHandler().sendEmptyMessage(3);
                    }else{
                        getLoadHandler().sendEmptyMessage(1);
                    }
                }

                /**
                 * DESC:调用初始化接口失败后调用该接口
                 * @param throwable 异常内容
                 */
                @Override
                public void onError(Throwable throwable) {
                    try {
                        Logger.logError("vungle error:" + throwable.toString());
                        // If the throwable is not a VungleException, the cast throws before any
                        // failure is reported, and the catch below only logs it.
                        VungleException ve = (VungleException) throwable;
                        if(initType == AdTypes.AdType.AD) {
                            handleLoadFailure(AdTypes.AdType.AD, String.valueOf(throwable));
                            reportLoadFailureCode(AdTypes.AdType.AD, "vungle", ve.getExceptionCode());
                        }else{
                            handleLoadFailure(AdTypes.AdType.Video, String.valueOf(throwable));
                            reportLoadFailureCode(AdTypes.AdType.Video, "vungle", ve.getExceptionCode());
                        }
                        // Code 9 re-runs initVungle at once with the same app id. Other codes
                        // leave initialized false, so queued loads keep polling.
                        if(ve.getExceptionCode() == 9){
                            initVungle();
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }

                /**
                 * DESC:有广告自动缓存完成时调用，根据id回报对应类型的广告已就绪
                 * @param placementId id内容
                 */
                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    // Fires for ids the SDK cached on its own. The lookup order is reference ids,
                    // then rewarded ids, then the native id, and the first match decides the
                    // reported type; an id in no list is only logged.
                    Logger.logError("vungle CacheAd:" + placementId);

                    try {
                        for (String s: referenceIds){
                            if(placementId.equals(s)){
                                onAdReady(AdTypes.AdType.AD, "vungle");
                                return;
                            }
                        }

                        if (rewardedIds != null) {
                            for (String s: rewardedIds) {
                                if (placementId.equals(s)) {
                                    onAdReady(AdTypes.AdType.Video, "vungle");
                                    return;
                                }
                            }
                        }

                        if (placementId.equals(nativePlacementId)) {
                            onAdReady(AdTypes.AdType.Native, "vungle");
                            return;
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        }catch(Exception e){
            Logger.logException(e);
        }catch(Error e){
        }
    }

    /**
     * DESC:VUNGLE调Video类广告缓存接口。<br>
     * 仅在经过判定后广告可以展示的情况下，才会发起对应广告源平台的初始化缓存操作，广告缓存成功时回调onAdReady函数(AdPlatform定制函数)。
     * @see #onAdReady(AdTypes.AdType type, String channel)
     */
    @Override
    public void initVideo() {
        super.initVideo();
        try {
            // Unlike initAd, a policy refusal here is reported at once, with no delay and no
            // queueing of other types.
            if (!com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.vungle, AdTypes.AdType.Video)) {
                Logger.logInfo("VungleVideo根据配置，无需初始化");
                onInitResult(AdTypes.AdType.Video, false);
                return;
            }

            loadPlacementIds();

            if (initRequested) {
                // Init was already requested. Message 1 loads all rewarded ids once initialized
                // turns true.
                getLoadHandler().sendEmptyMessage(1);
            } else {
                initRequested = true;
                initType = AdTypes.AdType.Video;
                initVungle();
            }

        }catch(Exception e){
            Logger.logException(e);
        }catch(Error e){
        }
    }

    /**
     * DESC:VUNGLE广告源标识返回函数。
     * @see AdPlatform#getPlatform()
     * @return AdChannel.vungle
     */
    @Override
    public AdChannel getPlatform() {
        return AdChannel.vungle;
    }

    /**
     * DESC:VUNGLE调AD类广告展示函数。
     */
    @Override
    public void showAd(int position) {
        super.showAd(position);

        // currentType is set before any check, so even a show that plays nothing changes what
        // videoCallback later reports.
        currentType = AdTypes.AdType.AD;
        if(referenceIds == null || referenceIds.size()<=0)return;
        // Plays the first reference id that is cached and whose SDK is initialized. If none
        // qualifies, the method returns without reporting anything.
        for(String id: referenceIds) {
            if (Vungle.canPlayAd(id) && Vungle.isInitialized()) {
                placementId = id;
                Vungle.playAd(id, null, videoCallback);
                return;
            }
        }
    }

    /**
     * DESC:VUNGLE调Video类广告展示函数。
     */
    @Override
    public void showVideo(int position) {
        super.showVideo(position);

        currentType = AdTypes.AdType.Video;
        try {
            if ((rewardedIds == null) || (rewardedIds.length <= 0)){
                return;
            }
            // clearPending runs whenever the SDK is initialized, even if no rewarded id was ready;
            // when the SDK is not initialized, nothing is cleared or played.
            if (Vungle.isInitialized()) {
                String id = pickReadyPlacement();
                if(!("".equals(id))) {
                    Logger.logError("Vungle PLACEMENT_ID=" + id);
                    placementId = id;
                    Vungle.playAd(id, null, videoCallback);
                }
                AdManager.clearPending(AdChannel.vungle, AdTypes.AdType.Video);
            }
        }catch(Exception e){
            Logger.logException(e);
        }catch(Error e){
        }
    }

    /**
     * 扫描所有激励视频广告id，返回第一个可展示的id
     * @return 可展示的广告id，没有则为空串
     */
    private String pickReadyPlacement(){
        // With rewardedIds [a, b] and only b cached, this returns "b"; with neither cached,
        // showVideo gets "" and skips playAd.
        for (String id: rewardedIds){
            if (Vungle.canPlayAd(id) && Vungle.isInitialized()) {
                return id;
            }
        }
        return "";
    }

    /**
     * DESC:VUNGLE调广告播放的监听，主要操作为展示结果报告
     * @see PlayAdCallback
     */
    private final PlayAdCallback videoCallback = new PlayAdCallback() {
        /**
         * DESC:广告开始被调用的代码
         */
        @Override
        public void onAdStart(String placementReferenceId) {
            // Ad start is reported to the layer above through handleAdOpened and reportAdFill, both
            // keyed by the currentType set in showAd or showVideo.
            Logger.logError("vungle changeIcon");
            // Any currentType other than Video, including null, is reported as an AD open and
            // fill.
            if (currentType == AdTypes.AdType.Video) {
                handleAdOpened(AdTypes.AdType.Video);
                reportAdFill(AdTypes.AdType.Video, "vungle");//上报展示成功
            } else {
                handleAdOpened(AdTypes.AdType.AD);
                reportAdFill(AdTypes.AdType.AD, "vungle");//广告成功展示
            }
        }

        /**
         * DESC:广告结束被调用的代码
         * @param placementReferenceId
         * @param wasSuccessFulView 用户是否完整看完广告
         * @param wasCallToActionClicked 用户是否点击了广告
         */
        @Override
        public void onAdEnd(String placementReferenceId, boolean wasSuccessFulView, boolean wasCallToActionClicked) {
            // Video with a full view reports success, and Video cut short reports only
            // onShowFinish, without dismissPushDialog. AD reports dismissPushDialog and
            // onShowSuccess whether or not the view was complete.
            if (wasSuccessFulView) {
                if (currentType == AdTypes.AdType.Video) {
                    dismissPushDialog(AdTypes.AdType.Video, "vungle");
                    onShowSuccess(AdTypes.AdType.Video);//告诉上层广告完整观看完成
                } else  {
                    dismissPushDialog(AdTypes.AdType.AD, "vungle");
                    onShowSuccess(AdTypes.AdType.AD);
                }
            }else{
                if (currentType == AdTypes.AdType.Video) {
                    onShowFinish(AdTypes.AdType.Video);//告诉上层广告播放结束
                } else {
                    dismissPushDialog(AdTypes.AdType.AD, "vungle");
                    onShowSuccess(AdTypes.AdType.AD);
                }
            }
            // The click is reported against currentType, before the close logic runs.
            if(wasCallToActionClicked){
                reportAdClick(currentType, "vungle");//上报广告点击
            }
            handleAdClosed(currentType);//执行广告关闭逻辑
            // Message 2 reloads placementId, the id that was just played, provided the Video
            // source is allowed.
            getLoadHandler().sendEmptyMessage(2);
        }

        /**
         * DESC:广告播放异常被调用的代码
         * @see VungleException
         */
        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            Logger.logError("vungle error:" + throwable.toString());
            // Playback errors are reported for the type that showAd or showVideo started.
            handleLoadFailure(currentType, String.valueOf(throwable));

            try {
                // A throwable that is not a VungleException throws here after handleLoadFailure
                // has already run; only the code report and the retry are skipped.
                VungleException ve = (VungleException) throwable;
                reportLoadFailureCode(currentType, "vungle", ve.getExceptionCode());//上报拉取失败
                if (ve.getExceptionCode() == 9) {
                    initVungle();
                } else {
                    // Up to 4 retries are scheduled, for attempts 0 to 3, with a 60-second delay
                    // each; the same id goes back through message 5.
                    if (getState(currentType).attempts <= 3) {//失败次数未超过3次，60秒后重新缓存
                        Message m = new Message();
                        m.what = 5;
                        m.obj = placementReferenceId;
                        getLoadHandler().sendMessageDelayed(m, 60 * 1000);
                    }
                }
            }catch(Exception e){
                Logger.logError(e.getMessage());
            }
        }
    };

    /**
     * DESC:VUNGLE调广告加载的监听，主要操作为广告缓存结果回馈
     * @see LoadAdCallback
     */
    private final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            // Maps a finished load to its type with the same lookup order as
            // onAutoCacheAdAvailable: reference ids first, then rewarded ids, then the native id.
            Logger.logError("onAdLoad vungle id = " + placementReferenceId);
            try {
                for ( String id : referenceIds){
                    if (placementReferenceId.equals(id)) {
                        onAdReady(AdTypes.AdType.AD, "vungle");
                        return;
                    }
                }
                if (rewardedIds != null) {
                    for( String id : rewardedIds) {
                        if (placementReferenceId.equals(id)) {
                            onAdReady(AdTypes.AdType.Video, "vungle");
                            return;
                        }
                    }
                }
                if(placementReferenceId.equals(nativePlacementId)){
                    onAdReady(AdTypes.AdType.Native, "vungle");
                    return;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            try {
                Logger.logError("vungle error:" + throwable.toString());
                // Stays null when the id is in no list, and the null is passed on to
                // handleLoadFailure and reportLoadFailureCode.
                AdTypes.AdType type = null;
                for (String id : referenceIds) {
                    if (placementReferenceId.equals(id)) {
                        type = AdTypes.AdType.AD;
                        break;
                    }
                }

                // These checks do not return early, so later matches overwrite earlier ones. An id
                // in both referenceIds and rewardedIds is reported as Video here, while onAdLoad
                // reports it as AD.
                if (rewardedIds != null) {
                    for (String id : rewardedIds) {
                        if (placementReferenceId.equals(id)) {
                            type = AdTypes.AdType.Video;
                            break;
                        }
                    }
                }
                if (placementReferenceId.equals(nativePlacementId)) type = AdTypes.AdType.Native;

                handleLoadFailure(type, String.valueOf(throwable));
                VungleException ve = (VungleException) throwable;
                reportLoadFailureCode(type, "vungle", ve.getExceptionCode());
                // Code 9 restarts init; any other code may schedule a reload of the same id after
                // 60 seconds through message 5.
                if (ve.getExceptionCode() == 9) {
                    initVungle();
                } else {
                    if (getState(AdTypes.AdType.Video).attempts <= 3) {//失败次数未超过3次，60秒后重新缓存
                        Message m = new Message();
                        m.what = 5;
                        m.obj = placementReferenceId;
                        getLoadHandler().sendMessageDelayed(m, 60 * 1000);
                    }
                }
            }catch(Exception e){
                Logger.logError(e.getMessage());
            }catch(Error e){
            }
        }
    };

    /**
     * DESC:广告源检查播放能力函数
     * @param type AD | Video | Native
     * @return true | false
     */
    @Override
    public boolean isAvailable(AdTypes.AdType type){
        try {
            // Each case needs a cached id and an initialized SDK. Any exception or Error gives
            // false, as does a type with no case.
            switch (type){
                case AD:
                    if(referenceIds == null || referenceIds.size()<=0) return false;
                    for(String id: referenceIds) {
                        Logger.logError("vungle PLACEMENT_ID:" + id);
                        boolean canPlay = Vungle.canPlayAd(id);
                        boolean isRet = Vungle.isInitialized();
                        if(canPlay && isRet) {
                            return true;
                        }
                    }
                    break;
                case Video:
                    if((rewardedIds == null)||(rewardedIds.length <= 0))return false;
                    for ( String id: rewardedIds ){
                        if (Vungle.canPlayAd(id) && Vungle.isInitialized()) {
                            return true;
                        }
                    }
                    return false;
                case Native:
                    // An empty native id counts as unavailable without asking the SDK.
                    if("".equals(nativePlacementId))return false;
                    boolean canPlay = Vungle.canPlayAd(nativePlacementId);
                    boolean isRet = Vungle.isInitialized();
                    if(canPlay && isRet){
                        return true;
                    }
                    break;
            }
        }catch (Exception e){
            return false;
        }catch (Error e){
            return false;
        }
        return false;
    }

    /**
     * DESC:广告类型是否已经获得函数。
     * @param type AD | Video
     * @return true | false
     */
    @Override
    public boolean isLoaded(AdTypes.AdType type){
        // AD and Video always count as loaded, and every other type as not loaded; real readiness
        // is checked in isAvailable.
        switch (type){
            case AD:
                return true;
            case Video:
                return true;
        }
        return false;
    }

    /**
     * DESC:调取关联广告<br>
     * 已初始化则缓存所有关联广告，否则2秒后再次尝试
     * @see #getLoadHandler()
     */
    private void loadReferenceAds(){
        try{
            // Each 2-second retry goes through message 3, so the AD policy is checked again before
            // every attempt.
            if(initialized) {
                if(adConfig != null) adConfig.setMuted(true);
                for ( String id: referenceIds ) {
                    Vungle.loadAd(id, loadCallback);
                }
            }else{
                getLoadHandler().sendEmptyMessageDelayed(3, 2000);//未初始化，2秒后再次触发关联广告的缓存
            }
        }catch(Exception e){
        }catch(Error e){
        }
    }

    /**
     * DESC:调取激励视频广告<br>
     * 已初始化则缓存所有激励视频广告，否则2秒后再次尝试
     * @see #getLoadHandler()
     */
    private void loadRewardedAds(){
        try {
            // Retries go through message 1, so the Video policy is rechecked on each 2-second
            // attempt.
            if(initialized) {
                if (adConfig != null) adConfig.setMuted(true);
                for (String id: rewardedIds) {
                    Vungle.loadAd(id, loadCallback);
                }
            }else{
                getLoadHandler().sendEmptyMessageDelayed(1, 2000);//未初始化，2秒后再次触发激励视频广告的缓存
            }
        }catch(Exception e){
        }catch(Error e){
        }
    }

    /**
     * DESC:缓存请求函数
     * @param id 设定好的广告源标识
     */
    private void loadPlacement(String id){
        try {
            // Skips the empty id, so message 2 sent before any play has set placementId does
            // nothing.
            if (!"".equals(id)) {
                Vungle.loadAd(id, loadCallback);
            }
        }catch(Exception e){
        }catch(Error e){
        }
    }

    /**
     * Created lazily by getLoadHandler. The native onAdEnd callback reads this field directly,
     * without going through getLoadHandler.
     */
    private Handler loadHandler = null;
    /**
     * DESC:广告缓存监听。<br>
     * 用于需要提前缓存广告时调取对应广告源的缓存操作代码.
     * @see #loadReferenceAds()
     * @see #loadRewardedAds()
     * @see #loadPlacement(String)
     */
    private Handler getLoadHandler(){
        // Bound to the main looper, so every load below runs on the UI thread. Message 1 loads all
        // rewarded ids and message 3 all reference ids. Message 2 loads the last played id,
        // message 4 the native id and message 5 the id in msg.obj. Message 3 is gated by the AD
        // policy, message 4 by the Native policy, and messages 1, 2 and 5 by the Video policy.
        if(loadHandler == null){
            loadHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what){
                        case 1:
                            if(com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.vungle, AdTypes.AdType.Video)) {
                                loadRewardedAds();
                            }
                            break;
                        case 2:
                            if(com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.vungle, AdTypes.AdType.Video)) {
                                loadPlacement(placementId);
                            }
                            break;
                        case 3:
                            if(com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.vungle, AdTypes.AdType.AD)) {
                                loadReferenceAds();
                            }
                            break;
                        case 4:
                            if(com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.vungle, AdTypes.AdType.Native)) {
                                loadPlacement(nativePlacementId);
                            }
                            break;
                        case 5:
                            if(com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.vungle, AdTypes.AdType.Video)) {
                                loadPlacement((String) msg.obj);
                            }
                            break;
                    }
                    // Calls the base dispatch after the switch, so any callback or handleMessage
                    // attached to a message still runs.
                    super.dispatchMessage(msg);
                }
            };
        }
        return loadHandler;
    }

    /**
     * DESC:Native类广告调取初始化：已初始化则立即缓存，否则10秒后再缓存
     */
    @Override
    public void initNative(){
        super.initNative();
        if(Vungle.isInitialized()){
            // Only this single delayed attempt is made here; later native reloads come from
            // nativeCallback's end and error paths.
            getLoadHandler().sendEmptyMessage(4);
        }else{
            getLoadHandler().sendEmptyMessageDelayed(4, 10000);
        }
    }

    private VungleNativeAd nativeAd = null;//Vungle Native广告对象
    private View nativeView = null;//Vungle Native广告显示窗体对象
    private RelativeLayout nativeContainer = null;//Vungle Native广告显示容器
    /**
     * DESC:VUNGLE调Native类广告展示函数。
     */
    @Override
    public void showNative(int position) {
        super.showNative(position);

        try {
            AdManager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The native ad uses its own config: unmuted, no auto-rotate, MREC size. The
                    // shared muted adConfig is not used.
                    AdConfig config = new AdConfig();
                    config.setMuted(false);
                    config.setAutoRotate(false);
                    config.setAdSize(AdConfig.AdSize.VUNGLE_MREC);
                    nativeAd = Vungle.getNativeAd(nativePlacementId, config, nativeCallback);

                    // Icon size comes from static SdkBridge fields, expressed in units of a
                    // 1280x720 layout.
                    int nativeWidth = SdkBridge.iconWidth;
                    int nativeHeight = SdkBridge.iconHeight;

                    Point pixelSize = ScreenInfo.getInstance().getScreenSize();
                    int screenWidth = pixelSize.x;
                    int screenHeight = pixelSize.y;

                    // 按1280x720的设计尺寸换算到实际屏幕
                    int imageWidht = nativeWidth * screenWidth / 1280;
                    // Each product is taken before dividing to keep integer precision: iconWidth
                    // 300 and iconHeight 250 on a 1920x1080 screen give 300*1920/1280 = 450 by
                    // 250*1080/720 = 375.
                    int imageHeight = nativeHeight * screenHeight / 720;

                    // A new container is built on each show, replacing any earlier reference held
                    // by nativeContainer.
                    nativeContainer = new RelativeLayout(AdManager.getActivity());
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidht, imageHeight);

                    // iconX and iconY are percentages of the free space: iconX 50 with a 1920
                    // screen and a 450 width gives 50*1470/100 = 735, centring the ad; 0 is the
                    // left edge and 100 the right.
                    int left = (int) (SdkBridge.iconX * (screenWidth - imageWidht)/100.0);
                    int top = (int) (SdkBridge.iconY * (screenHeight - imageHeight)/100.0);
                    layoutParams.setMargins(left, top, 0, 0);

                    // If the SDK returns no ad or no view, nothing is shown and no failure is
                    // reported here.
                    if (nativeAd != null) {
                        nativeView = nativeAd.renderNativeView();
                        if (nativeView != null) {
                            nativeContainer.addView(nativeView);

                            // Any open DialogManager dialog is dismissed before the overlay
                            // appears.
                            if (DialogManager.getInstance().dialog != null && DialogManager.getInstance().dialog.isShowing()) {
                                DialogManager.getInstance().dialog.dismiss();
                            }

                            ImageOverlay.getInstance(AdManager.getActivity())
                                    .showPopup(nativeContainer, imageWidht, imageHeight, left, top);
                        }
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }catch(Error e){
            e.printStackTrace();
        }
    }

    /**
     * DESC:VUNGLE广告主动消除广告对象（将广告对象设置为null，方便释放掉广告源所占内存）。
     */
    public void hideNative() {
        try {
            AdManager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismisses the popup first, then tells the SDK the display is finished, then
                    // drops all three references so a later showNative starts fresh.
                    ImageOverlay.getInstance(AdManager.getActivity()).dismissPopup();

                    if(nativeAd != null){
                        nativeAd.finishDisplayingAd();
                    }
                    if (nativeAd != null) {
                        nativeAd = null;
                    }
                    if (nativeView != null) {
                        nativeView = null;
                    }
                    if (nativeContainer != null) {
                        nativeContainer = null;
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }catch(Error e){
            e.printStackTrace();
        }
    }

    /**
     * DESC:VUNGLE调Native类广告播放的监听代码，主要操作为展示结果报告
     * @see PlayAdCallback
     */
    private final PlayAdCallback nativeCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementReferenceId) {
            Logger.logError("vungle onAdStart:" + placementReferenceId);
            handleAdOpened(AdTypes.AdType.Native);
            reportAdFill(AdTypes.AdType.Native, "vungle");//上报展示成功
        }

        @Override
        public void onAdEnd(String placementReferenceId, boolean completed, boolean clicked) {
            // Native always reports success at the end, whether or not the view completed.
            onShowSuccess(AdTypes.AdType.Native);
            if(clicked){
                reportAdClick(AdTypes.AdType.Native, "vungle");//上报广告点击
            }
            handleAdClosed(AdTypes.AdType.Native);//执行广告关闭逻辑

            Logger.logError("vungle onAdEnd:" + placementReferenceId);

            // The view is removed only when both the container and the view are still held, for
            // example when hideNative has not yet cleared them.
            if(nativeContainer != null && nativeView != null) {
                nativeContainer.removeView(nativeView);
                nativeAd = null;
            }

            // Uses the field directly; it is set here because showNative reaches this callback
            // only after getLoadHandler has been called in initNative.
            loadHandler.sendEmptyMessage(4);
        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            Logger.logError("vungle error:" + throwable.toString());

            // Failure is reported before the cast, so it is recorded even for a throwable that is
            // not a VungleException.
            handleLoadFailure(AdTypes.AdType.Native, String.valueOf(throwable));

            try {
                VungleException ve = (VungleException) throwable;
                reportLoadFailureCode(AdTypes.AdType.Native, "vungle", ve.getExceptionCode());
                if (ve.getExceptionCode() == 9) {
                    initVungle();
                } else {
                    if (getState(AdTypes.AdType.Native).attempts <= 3) {//失败次数未超过3次，10秒后重新缓存
                        Message m = new Message();
                        // Message 4 ignores msg.obj and always reloads nativePlacementId.
                        m.what = 4;
                        m.obj = placementReferenceId;
                        // 60 * 1000 / 6 = 10000 ms, the 10-second native retry delay.
                        getLoadHandler().sendMessageDelayed(m, 60 * 1000 / 6);
                    }
                }
            }catch(Exception e){
            }catch(Error e){
            }
        }
    };
}
