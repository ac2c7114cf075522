/*
 * Singleton that holds parsed ad configuration and routes each show request to an ad platform
 * channel. Configuration text comes from the SharedPreferences cache, a network fetch or a
 * decrypted bundled asset, and parseConfig turns it into ad groups, cover params and global
 * settings on SdkBridge and PrefsStore. The show methods cache the request and post a message to a
 * main-looper Handler; message 2 runs dispatchShow, which asks selectAd for a channel based on the
 * group's strategy, per-channel show counts and platform availability, then calls that platform.
 * Results come back through the notify methods as further Handler messages that reach the
 * request's listener, so initFromCache must run before any show call can find ad groups.
 */
package com.adsdk.policy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.adsdk.common.Logger;
import com.adsdk.core.common.config.AppConfig;
import com.adsdk.core.dialog.SplashDialog;
import com.adsdk.listener.AdCloseListener;
import com.adsdk.model.AdConfigEntry;
import com.adsdk.model.AdItem;
import com.adsdk.model.AdRank;
import com.adsdk.model.AdRequestInfo;
import com.adsdk.model.AdTypes;
import com.adsdk.model.AdTypes.AdType;
import com.adsdk.model.AdTypes.ShowStrategy;
import com.adsdk.lib.core.ads.net.NetDataFetcher;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdPlatform;
import com.adsdk.platform.AdScheduler;
import com.a.a.a.a.a.c.resource.AssetUtils;
import com.adsdk.util.JsonUtils;
import com.adsdk.util.PrefsStore;
import com.sdk.bridge.SdkBridge;
import com.netlog.client.stats.FetchStats;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

    // 视频/广告展示次数
    private static HashMap<String, Integer> showCounts;

    // 实例
    private static AdManager instance;


    // 广告参数
    private HashMap<Integer, AdConfigEntry> coverParams = new HashMap<Integer, AdConfigEntry>();

    // 广告数据
    private HashMap<AdType, AdTypes> adGroups = null;
    /**
     * Latest request per type and position, so notifyPlayFailed and notifyPlaySucceeded can find
     * the listener from just a type and tag; for example a request at position 3 is stored under
     * its type string followed by "_3".
     */
    private HashMap<String, AdRequestInfo> requestCache = new HashMap<String, AdRequestInfo>();

    // 是否已经请求数据
    private boolean dataRequested = false;
    /**
     * Becomes true once the parsed JSON has a "status" key; message 1 only calls refreshAd while
     * this is false and no ad group exists.
     */
    private boolean hasServerConfig = false;
    /**
     * Interval for AD shows in milliseconds, taken from the AD group's "ad_cd" seconds during
     * parseConfig.
     */
    private long adIntervalMs = 0;
    /**
     * Time in milliseconds of the last AD show that succeeded with recordShow set.
     */
    private long lastAdShowTime = 0;
    /**
     * Created on first use by getHandler and bound to the main looper.
     */
    private Handler handler = null;

    /**
     * When 0, AdChannel.facebook entries are skipped by hasReadyAd, canShowAd and the Video-to-AD
     * fallback in dispatchShow; selectAd does not read it.
     */
    public int facebookEnabled = 0;
    /**
     * Same rule as facebookEnabled but for AdChannel.admob; it starts at 1, so admob is allowed
     * until changed.
     */
    public int admobEnabled = 1;

    private AdManager() {
    }

    /**
     * Lazy creation with no locking; the first caller creates the instance and every later call
     * returns it.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * 获取广告配置
     */
    public AdConfigEntry getCoverParam(int tag) {
        if (coverParams.containsKey(tag)) {
            return coverParams.get(tag);
        }
        return null;
    }

    // 获取广告组
    public HashMap<AdType, AdTypes> getAdGroups() {
        return adGroups;
    }



    /**
     * A null request is ignored; otherwise it overwrites any earlier request with the same type
     * and position, so only the newest listener for that slot gets callbacks.
     */
    private void cacheShowRequest(AdRequestInfo info) {
        if (info == null)
            return;
        String key = info.type + "_" + info.position;
        requestCache.put(key, info);
    }

    /**
     * Builds the key the same way as cacheShowRequest; returns null when nothing was cached, and
     * the notify methods then post messages with a null obj that the handler skips.
     */
    private AdRequestInfo findCachedRequest(AdType type, int tag) {
        String key = type + "_" + tag;
        if (requestCache.containsKey(key))
            return requestCache.get(key);

        return null;
    }

    /**
     * Expects a non-null group, since group.getType() is read before insertion.
     */
    public void putAdGroup(AdTypes group) {
        if (adGroups == null)
            adGroups = new HashMap<AdType, AdTypes>();
        adGroups.put(group.getType(), group);
    }

    /**
     * AdType.Null works as "any group loaded". Any exception, such as a group whose ad list is
     * null, is logged and reported as false.
     */
    public boolean hasAdsOfType(AdType type) {
        try {
            if (adGroups == null || adGroups.isEmpty())
                return false;
            if (type == AdType.Null)
                return true;

            return adGroups.containsKey(type)
                    && adGroups.get(type).getAds().size() > 0;

        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    /**
     * 显示广告
     */
    public void showAd(AdRequestInfo info) {
        Logger.logWarning("showAd : " + info.position + "=>"
                + info.recordShow);
        cacheShowRequest(info);
        if (PrefsStore.testMode) {
            notifyClosed(info);
            return;
        }
        Message message = new Message();
        message.obj = info;
        if (hasAdsOfType(AdType.AD)) {
            message.what = 2;
            getHandler().sendMessage(message);
        } else {
            message.what = 1;
            getHandler().sendMessage(message);
        }
    }

    /**
     * 显示video广告
     */
    public void showVideo(AdRequestInfo info) {
        Logger.logWarning("showVideo : " + info.position + "=>"
                + info.recordShow);
        cacheShowRequest(info);
        if (PrefsStore.testMode) {
            notifyClosed(info);
            return;
        }
        Message message = new Message();
        message.obj = info;
        if (hasAdsOfType(AdType.Video)) {
            message.what = 2;
            getHandler().sendMessage(message);
        } else {
            message.what = 1;
            getHandler().sendMessage(message);
        }
    }

    /**
     * 显示横幅广告
     */
    public void showBanner(AdRequestInfo info) {
        Logger.logWarning("showBanner : "
                + info.position + "=>" + info.recordShow);
        cacheShowRequest(info);
        Message message = new Message();
        message.obj = info;
        if (hasAdsOfType(AdType.Banner)) {
            message.what = 2;
            getHandler().sendMessage(message);
        } else {
            message.what = 1;
            getHandler().sendMessage(message);
        }
    }

    /**
     * 显示原生广告
     */
    public void showNative(AdRequestInfo info) {
        Logger.logWarning("showNAtive : "
                + info.position + "=>" + info.recordShow);
        cacheShowRequest(info);
        Message message = new Message();
        message.obj = info;
        if (hasAdsOfType(AdType.Native)) {
            message.what = 2;
            getHandler().sendMessage(message);
        } else {
            message.what = 1;
            getHandler().sendMessage(message);
        }
    }

    /**
     * 是否有可播放的视频广告
     */
    public boolean hasReadyAd() {
        try {
            // If adGroups is null or has no Video group, the loop throws, the exception is logged
            // and the result is false, so the AD fallback is not reached in that case either.
            AdTypes adTypes = adGroups.get(AdType.Video);
            // 视频
            for (AdItem adSource : adTypes.getAds()) {
                AdChannel ch = adSource.getChannel();
                if (ch == AdChannel.Null) {
                    continue;
                }
                // 超过最大播放次数
                if (getShowCount(ch, AdType.Video) >= adSource.getLimit()) {
                    continue;
                }

                AdPlatform ar = AdScheduler.managerOf(ch);
                if (ar.isAvailable(AdType.Video)) {
                    return true;
                }
            }

            if (System.currentTimeMillis() - SdkBridge.startupTime < SdkBridge.nextShowTime * 1000) {
                Logger.logError("广告冷却中,冷却时间" + SdkBridge.nextShowTime);
                return false;
            }

            // 不支持视频时，检测广告
            adTypes = adGroups.get(AdType.AD);
            if (adTypes != null) {
                for (AdItem adSource : adTypes.getAds()) {
                    AdChannel ch = adSource.getChannel();

                    if (ch == AdChannel.Null) {
                        continue;
                    }
                    if (ch == AdChannel.admob && admobEnabled == 0) {
                        continue;
                    }
                    if (ch == AdChannel.facebook && facebookEnabled == 0) {
                        continue;
                    }
                    // The sprinkle channel is never counted as a ready AD fallback, in this method
                    // or in canShowAd and dispatchShow.
                    if (ch == AdChannel.sprinkle) {
                        continue;
                    }
                    // 超过最大播放次数
                    if (getShowCount(ch, AdType.AD) >= adSource.getLimit()) {
                        continue;
                    }

                    AdPlatform ar = AdScheduler.managerOf(ch);
                    if (ar.isAvailable(AdType.AD)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }


    /**
     * Same AD-channel scan as the second half of hasReadyAd, but with the cooldown checked first.
     * A missing AD group throws inside the try, so the result is false. It also leaves currentAds
     * pointing at the AD group's list.
     */
    public boolean canShowAd() {
        try {
            if (System.currentTimeMillis() - SdkBridge.startupTime < SdkBridge.nextShowTime * 1000) {
                Logger.logError("广告冷却中,冷却时间" + SdkBridge.nextShowTime);
                return false;
            }
            AdTypes adTypes = adGroups.get(AdType.AD);
            currentAds = adTypes.getAds();
            for (AdItem adSource : currentAds) {
                AdChannel ch = adSource.getChannel();

                if (ch == AdChannel.Null) {
                    continue;
                }
                if (ch == AdChannel.admob && admobEnabled == 0) {
                    continue;
                }
                if (ch == AdChannel.facebook && facebookEnabled == 0) {
                    continue;
                }
                if (ch == AdChannel.sprinkle) {
                    continue;
                }

                // 超过最大播放次数
                if (getShowCount(ch, AdType.AD) >= adSource.getLimit()) {
                    continue;
                }

                AdPlatform ar = AdScheduler.managerOf(ch);
                if (ar.isAvailable(AdType.AD)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }


    /**
     * Result of selectAd: source is AdChannel.Null when nothing was chosen, canShow comes from the
     * group's servesPosition for the tag, and hasAds tells dispatchShow whether to report message
     * 9 or message 1 when no channel is found.
     */
    private class AdSelection {
        public AdChannel source;

        public boolean canShow;

        public boolean hasAds = true;
    }

    // 视频不可用时是否改为播放广告
    public boolean fallbackShowing = false;

    // 显示回调处理
    private void dispatchShow(AdRequestInfo info) {
        fallbackShowing = false;
        if (info == null)
            return;

        // 选择广告渠道
        AdSelection sel = AdManager.getInstance().selectAd(
                info.type, info.position, info.channel);
        // selectAd always sets source, at least to AdChannel.Null, so this never sees a null
        // source.
        Logger.logInfo(sel.source.GetName());
        ArrayList<AdItem> validAds = new ArrayList<>();

        // 无可用广告
        if (sel.source == AdChannel.Null) {

            boolean isStop = false;

            // 若视频无可播放(或在冷却中),尝试播放CP广告
            if (info.type == AdType.Video) {

                if (System.currentTimeMillis() - SdkBridge.startupTime < SdkBridge.nextShowTime * 1000) {
                    Logger.logError("广告冷却中,冷却时间" + SdkBridge.nextShowTime);
                    if (admobEnabled == 0 || facebookEnabled == 0) {
                        //广告被禁用了就不需要强制广告了
                    }
                    isStop = true;
                } else {
                    AdTypes adTypes = adGroups.get(AdType.AD);
                    if (adTypes != null) {
                        ArrayList<AdItem> adList = adTypes.getAds();
                        if (adList != null && adList.size() > 0) {

                            for (AdItem adSource : adList) {
                                AdChannel ch = adSource.getChannel();

                                if (ch == AdChannel.Null) {
                                    continue;
                                }
                                if (ch == AdChannel.admob && admobEnabled == 0) {
                                    continue;
                                }
                                if (ch == AdChannel.facebook && facebookEnabled == 0) {
                                    continue;
                                }
                                if (ch == AdChannel.sprinkle) {
                                    continue;
                                }
                                // 超过最大播放次数
                                if (getShowCount(ch, AdType.AD) >= adSource.getLimit()) {
                                    continue;
                                }

                                AdPlatform ar = AdScheduler.managerOf(ch);

                                // 该渠道广告不可用
                                if (!ar.isAvailable(AdType.AD)) {
                                    continue;
                                }

                                // The first AD channel that passes the enabled, limit and
                                // availability checks wins. The request is rewritten to type AD at
                                // position 100 and cached again, so AD callbacks find it while the
                                // original Video entry stays in the cache. canShow is set to true
                                // so the servesPosition check below is skipped.
                                sel = new AdSelection();
                                sel.source = adSource.getChannel();
                                sel.canShow = true;
                                sel.hasAds = false;
                                fallbackShowing = true;
                                info.position = 100;
                                info.type = AdType.AD;
                                cacheShowRequest(info);
                                break;
                            }
                        }
                    }
                }
            }
            // 广告条件不满足
            if (sel.source == AdChannel.Null) {
                if (!isStop) {
                    try {
                        ArrayList<AdItem> adList = adGroups.get(info.type).getAds();
                        for (AdItem adSource : adList) {
                            AdChannel ch = adSource.getChannel();

                            if (ch == AdChannel.Null)
                                continue;

                            if (info.channel != AdChannel.Null) {
                                ch = info.channel;
                            }
                        }

                        if (info.type == AdType.Video) {
                            adList = adGroups.get(AdType.AD).getAds();
                            for (AdItem adSource : adList) {
                                AdChannel ch = adSource.getChannel();

                                if (ch == AdChannel.Null) {
                                    continue;
                                }
                                if (ch == AdChannel.admob && admobEnabled == 0) {
                                    continue;
                                }
                                if (ch == AdChannel.facebook && facebookEnabled == 0) {
                                    continue;
                                }

                                ch = AdChannel.sprinkle;
                            }
                        }

                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                    if (info.type != AdType.Banner)
                        SdkBridge.handleAdCallback(0, info.position);
                }

                Message message = new Message();
                message.obj = info;
                // hasAds true means the group had entries but none were usable, giving message 9;
                // false, which includes the case where the group was missing, gives message 1,
                // which can also trigger refreshAd. Both end in onNoData.
                if (sel.hasAds) {
                    message.what = 9;
                    getHandler().sendMessage(message);
                } else {
                    message.what = 1;
                    getHandler().sendMessage(message);
                }
                return;
            }
        }

        //拉起广告
        try {
            // 渠道不可用（如超过次数、冷却中等）
            if (!sel.canShow) {
                getHandler().sendMessage(getHandler().obtainMessage(1, info));
                Logger.logWarning(info.type + " , 当前位置(渠道)的广告不能显示(服务器控制) , " + info.position);
                if (info.type != AdType.Native && info.type != AdType.Banner)
                    SdkBridge.handleAdCallback(0, info.position);
                return;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        // 上报播放事件
        AdManager.getInstance().reportEvent(
                sel.source,
                info.position,
                (info.type == AdType.Video) ? "Video"
                        : "Ad");
        // Only the Video branch uses this platform reference; the other branches look the platform
        // up again with managerOf.
        AdPlatform ar = AdScheduler.managerOf(sel.source);


        // The anonymous close listener below needs a final copy of the selection, because sel is
        // reassigned earlier in the method.
        final AdSelection finalSel = sel;
        switch (info.type) {
            case Video:
                // Video requests always call setPending before showing; a fallback request calls
                // showAd on the AD channel chosen above.
                if (!fallbackShowing) {

                    // 预处理
                    com.adsdk.AdManager.setPending(sel.source, info.type);

                    ar.showVideo(info.position);
                } else {
                    com.adsdk.AdManager.setPending(sel.source, info.type);
                    ar.showAd(info.position);
                }
                break;
            case AD:
                // With "ad_break" unset or "off" the AD shows at once. Any other value shows a
                // SplashDialog on the UI thread, and the ad is only requested when that dialog
                // closes. In both cases setPending runs only when recordShow is set.
                if ("off".equals(PrefsStore.getString("ad_break", "off"))) {
                    if (info.recordShow) {
                        com.adsdk.AdManager.setPending(sel.source, info.type);
                    }
                    AdScheduler.managerOf(sel.source).showAd(info.position);
                } else {
                    if (info.recordShow) {
                        com.adsdk.AdManager.setPending(sel.source, info.type);
                    }
                    com.adsdk.AdManager.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new SplashDialog(com.adsdk.AdManager.getActivity(), new AdCloseListener() {
                                @Override
                                public void onClose() {
                                    AdScheduler.managerOf(finalSel.source).showAd(info.position);
                                }
                            }).show();
                        }
                    });
                }
                break;
            // Banner and Native requests call the platform directly with no setPending step.
            case Banner:
                AdScheduler.managerOf(sel.source).showBanner(info.position);
                break;
            case Native:
                AdScheduler.managerOf(sel.source).showNative(info.position);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the configuration JSON from cache, network or asset; set to null when both network
     * attempts fail, which parseConfig treats like an empty cache and replaces with the bundled
     * asset.
     */
    private String netDataJson = "";

    /**
     * With an empty cache, waitingForNetData is set and a network fetch starts, and parsing
     * happens later when the fetch thread posts message 11, falling back to the asset if the fetch
     * failed. With cached data, parsing happens now from the cache while a background fetch
     * refreshes it for later launches. The preferences come from the activity rather than the
     * context argument.
     */
    public void initFromCache(final Context context) {

        SharedPreferences sharedPreferences = com.adsdk.AdManager.getActivity().getSharedPreferences(
                "net_data_file", Context.MODE_PRIVATE);
        netDataJson = sharedPreferences.getString("net_data_key", "");

        if ("".equals(netDataJson)) {
            Logger.logError("缓存没有数据");
            waitingForNetData = true;
            fetchNetData(context);
        } else {
            // fetchNetData starts its own worker thread, so this thread only launches that fetch
            // and ends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().fetchNetData(com.adsdk.AdManager.getActivity());
                }
            }).start();
            Logger.logError("缓存有数据");
            parseConfig();
        }
    }

    /**
     * Parses netDataJson once per process. It falls back to the decrypted asset when no text is
     * present, returns early unless "status" is 1, copies optional settings into SdkBridge,
     * PrefsStore and CountryDetector, builds ad groups from "data" and finally posts message 4 to
     * start the ad flow.
     */
    public void parseConfig() {
        if (dataRequested) {
            Logger.logInfo("正在请求数据中，不需要重复请求...");
            return;
        }
        dataRequested = true;
        try {
            if (netDataJson == null || "".equals(netDataJson)) {
                // The bundled asset holds hex text; DesCipher converts it to bytes and decrypts it
                // into the JSON string used below.
                netDataJson = AssetUtils.readAsset(com.adsdk.AdManager.getActivity(), AppConfig.Files.adConfigFileName());

                byte[] rawData = DesCipher.hexToBytes(netDataJson);

                netDataJson = new String(DesCipher.decryptBytes(rawData));


                if (!"".equals(netDataJson)) {
                    Logger.logWarning("Local Data => " + netDataJson);
                } else {
                    SdkBridge.showToast("广告数据异常!");
                }
            } else {
                Logger.logWarning("SharedPreferences Data => " + netDataJson);
            }

            //解析参数信息
            if (netDataJson != null && !"".equals(netDataJson)) {
                JSONObject jsonRoot = new JSONObject(netDataJson);
                // Without a "status" key nothing is applied and hasServerConfig stays false; with
                // a status other than 1 hasServerConfig is true but nothing else is set.
                // dataRequested stays true either way, so there is no retry.
                if (!jsonRoot.has("status")) {
                    return;
                }
                hasServerConfig = true;
                String paramText;

                int status = JsonUtils.getIntOrDefault(jsonRoot, "status", 0);
                if (status != 1) {
                    return;
                }
                // Each setting is optional. getInt throws on a value that cannot be read as an
                // int, which skips the rest of the parse and shows the error toast from the catch
                // below.
                if (jsonRoot.has("first_start_time")) {
                    SdkBridge.startupTime = jsonRoot.getInt("first_start_time");
                }
                if (jsonRoot.has("next_show_time")) {
                    SdkBridge.nextShowTime = jsonRoot.getInt("next_show_time");
                }
                if (jsonRoot.has("video_interval_time")) {
                    SdkBridge.videoIntervalTime = jsonRoot.getInt("video_interval_time");
                }
                if (jsonRoot.has("ad_init_amount")) {
                    SdkBridge.adInitAmount = jsonRoot.getInt("ad_init_amount");
                }
                if (jsonRoot.has("video_init_amount")) {
                    SdkBridge.videoInitAmount = jsonRoot.getInt("video_init_amount");
                }
                if (jsonRoot.has("ad_init_delay")) {
                    SdkBridge.adInitDelay = jsonRoot.getInt("ad_init_delay");
                }
                if (jsonRoot.has("video_init_delay")) {
                    SdkBridge.videoInitDelay = jsonRoot.getInt("video_init_delay");
                }
                if (jsonRoot.has("fb_share_amount")) {
                    SdkBridge.fbShareAmount = jsonRoot.getInt("fb_share_amount");
                }
                if (jsonRoot.has("fb_share_time")) {
                    SdkBridge.fbShareTime = jsonRoot.getInt("fb_share_time");
                }
                if (jsonRoot.has("evaluate_delay_time")) {
                    SdkBridge.evaluateDelayTime = jsonRoot.getInt("evaluate_delay_time");
                }
                if (jsonRoot.has("check_install")) {
                    SdkBridge.checkInstall = jsonRoot.getInt("check_install");
                }
                if (jsonRoot.has("is_pop_attention")) {
                    SdkBridge.popAttention = jsonRoot.getInt("is_pop_attention");
                }
                if (jsonRoot.has("attention_type")) {
                    SdkBridge.attentionType = jsonRoot.getInt("attention_type");
                }
                if (jsonRoot.has("screen_video_delay_time")) {
                    SdkBridge.screenVideoDelayTime = jsonRoot.getInt("screen_video_delay_time");
                }

                if (jsonRoot.has("obb")) {
                    SdkBridge.obb = jsonRoot.getInt("obb");
                    // A value of 1 also triggers a storage permission request through the
                    // activity.
                    if (SdkBridge.obb == 1) {
                        Logger.logError("obb:1");
                        StoragePermission.getInstance().requestStoragePermission(com.adsdk.AdManager.getActivity());
                    }
                }
                if (jsonRoot.has("is_pay_free_ad")) {
                    SdkBridge.isAutoPlay = jsonRoot.getInt("is_pay_free_ad") == 1;
                }


                //控制参数
                if (jsonRoot.has("ad_control")) {
                    JSONArray controlArr = jsonRoot.getJSONArray("ad_control");

                    paramText = "";
                    // Reset before the control list is read; the value -1 is restored on every
                    // parse that has "ad_control".
                    PrefsStore.controlIndex = -1;
                    for (int i = 0; i < controlArr.length(); i++) {
                        String controlItem = controlArr.getString(i);
                        String[] param = controlItem.split("@");

                        paramText = param[1];
                        param = paramText.split("\\|");
                        for (int j = 0; j < param.length; j++) {
                            String key = param[j].split("=")[0].trim();
                            String value = param[j].split("=", -1)[1].trim();
                            if (!PrefsStore.controlParams.containsKey(key)) {
                                PrefsStore.controlParams.put(key, value);
                            }

                        }
                    }
                }

                if (jsonRoot.has("unity_control")) {
                    JSONObject unity = jsonRoot.getJSONObject("unity_control");
                    if (unity.has("unityId")) {
                        // Countries are appended to the existing allowedCountries collection;
                        // nothing is cleared first, so a country listed twice is added twice.
                        CountryDetector.getInstance().unityGameId = unity.getString("unityId");
                    }
                    if (unity.has("country")) {
                        JSONArray countryArr = unity.getJSONArray("country");

                        if (countryArr.length() > 0) {
                            for (int i = 0; i < countryArr.length(); i++) {
                                CountryDetector.getInstance().allowedCountries.add(countryArr.get(i));
                            }
                        }
                    }
                }

                //控制参数
                if (jsonRoot.has("other_params")) {
                    String others = jsonRoot.getString("other_params");
                    if (others.contains(";")) {
                        String[] controalArr = others.split(";");
                        if (controalArr.length > 0) {
                            for (String s : controalArr) {
                                if (!s.contains("=")) {
                                    continue;
                                }
                                String key = s.split("=")[0].trim();
                                String value = s.split("=", -1)[1].trim();
                                if (!PrefsStore.controlParams.containsKey(key)) {
                                    PrefsStore.controlParams.put(key, value);
                                }
                            }

                        }
                    } else {
                        if (others.contains("=")) {
                            String key = others.split("=")[0].trim();
                            String value = others.split("=", -1)[1].trim();
                            if (!PrefsStore.controlParams.containsKey(key)) {
                                PrefsStore.controlParams.put(key, value);
                            }
                        }
                    }
                }

                if (jsonRoot.has("coverParam")) {
                    JSONArray coverParam = jsonRoot.optJSONArray("coverParam");
                    if (coverParam != null && coverParam.length() > 0) {
                        for (int i = 0; i < coverParam.length(); i++) {
                            // This local list shadows the field of the same name, which is why the
                            // store below goes through this.coverParams.
                            List<AdConfigEntry> coverParams = AdConfigEntry
                                    .parseList(coverParam.getJSONObject(i));
                            if (coverParams == null || coverParams.size() == 0) {
                                continue;
                            }
                            for (int j = 0; j < coverParams.size(); j++) {
                                this.coverParams.put(coverParams.get(j).key,
                                        coverParams.get(j));
                            }
                        }
                    }
                }
                //排序
                if (jsonRoot.has("ad_position_rank")) {
                    JSONArray rankArray = jsonRoot.optJSONArray("ad_position_rank");

                    // SdkBridge.adList is replaced only when the array is present and non-empty;
                    // otherwise any earlier list is kept.
                    if (rankArray != null && rankArray.length() > 0) {
                        SdkBridge.adList = new ArrayList<AdRank>();
                        for (int i = 0; i < rankArray.length(); i++) {
                            JSONObject item = rankArray.getJSONObject(i);
                            SdkBridge.adList.add(new AdRank(item));
                        }
                    }
                }

                JSONArray adArray = jsonRoot.optJSONArray("data");
                if (adArray != null && adArray.length() > 0) {
                    for (int i = 0; i < adArray.length(); i++) {
                        AdTypes group = new AdTypes();
                        JSONObject item = adArray.getJSONObject(i);
                        // Each element becomes one AdTypes group stored by its type, so two
                        // elements with the same type leave only the later one.
                        Logger.logWarning("parse data:"
                                + item.toString());
                        group.parseJson(item);
                        putAdGroup(group);

                        // 插屏广告间隔设置
                        if (group.getType() == AdType.AD) {
                            // ad_cd is in seconds and the result is in milliseconds, so ad_cd 30
                            // gives 30000; the multiplication is done in int before widening to
                            // long.
                            adIntervalMs = JsonUtils.getIntOrDefault(item, "ad_cd",
                                    0) * 1000;
                        }
                    }
                    // Message 4 is posted only when "data" holds at least one group, so
                    // configurations without ads never start the ad flow.
                    SdkBridge.adLoading = PrefsStore.getString("ad_loading", "off");
                    getHandler().sendEmptyMessage(4);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            SdkBridge.showToast("广告数据异常!");
        }
    }

    /**
     * True only when initFromCache found an empty cache; it tells the fetch thread to hand its
     * result to netDataJson and post message 11 so the result gets parsed.
     */
    private boolean waitingForNetData = false;

    /**
     * 联网获取数据
     */
    public void fetchNetData(final Context context) {
        try {
            Thread dataThread = new Thread() {
                @Override
                public void run() {
                    String dataStr = "";
                    for (int i = 0; i < 2; ++i) {
                        dataStr = new NetDataFetcher(context).fetch();
                        if ("".equals(dataStr))
                            continue;//获取失败则重试1次

                        FetchStats.reportFetchSuccess();
                        break;
                    }
                    if (dataStr == null || "".equals(dataStr))//如果还是失败则放弃
                    {
                        FetchStats.reportFetchFailure();
                        netDataJson = null;
                        getHandler().sendEmptyMessage(11);
                        return;
                    }

                    try {
                        String useful = DesCipher.decryptString(
                                dataStr);
                        if ("".equals(useful)) {
                            // An empty decryption result only triggers parsing when a caller is
                            // waiting; parseConfig then parses whatever netDataJson currently
                            // holds.
                            if (waitingForNetData)
                                getHandler().sendEmptyMessage(11);
                            return;
                        }
                        JSONObject jsonRoot = new JSONObject(
                                useful);

                        int status = JsonUtils.getIntOrDefault(jsonRoot, "status", 0);
                        if (status != 1) {
                            return;
                        }
                        Logger.logError("联网数据<----->" + status + useful);


                        // When no caller is waiting, the reply is only cached, so it takes effect
                        // when a later launch reads the cache.
                        if (waitingForNetData) {
                            netDataJson = useful;
                            getHandler().sendEmptyMessage(11);
                        }


                        SharedPreferences sp = context
                                .getSharedPreferences("net_data_file",
                                        Context.MODE_PRIVATE);
                        // commit writes synchronously, which is acceptable here because this runs
                        // on the fetch thread.
                        sp.edit().putString("net_data_key", useful).commit();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            };
            dataThread.start();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    // 选择广告源
    public AdSelection selectAd(AdType type, int tag, AdChannel channel) {
        AdSelection res = new AdSelection();

        res.source = AdChannel.Null;
        res.canShow = false;
        res.hasAds = false;
        if (!hasAdsOfType(type))
            return res;

        AdTypes adGroup = adGroups.get(type);
        try {
            res.canShow = adGroup.servesPosition(tag);
        } catch (Exception e) {
            res.canShow = true;
            Logger.logException(e);
        }

        //存在有效的广告源
        ArrayList<AdItem> group = adGroup.getAds();
        if (group != null && group.size() > 0) {
            res.hasAds = group.size() > 0;


            ArrayList<AdItem> tmpGroup = new ArrayList<AdItem>();

            //渠道参数
            if (channel != AdChannel.Null) {

                for (AdItem ai : group) {
                    if (ai.getChannel() == channel) {
                        if (getShowCount(channel, type) >= ai.getLimit()) {
                            channel = AdChannel.Null;
                        }
                        break;
                    }
                }
            }

            outer:
            {

                //概率
                if (adGroup.getStrategy() == ShowStrategy.概率) {
                    int weightTotal = 0;
                    for (AdItem ai : group) {
                        AdChannel ch = ai.getChannel();

                        //找到对应的渠道
                        if (ch == AdChannel.Null)
                            continue;
                        if (channel != AdChannel.Null) {
                            if (ch != channel) {
                                continue;
                            }
                        }

                        //可用的广告渠道
                        if (getShowCount(ch, type) >= ai.getLimit()) {
                            continue;
                        }

                        AdPlatform ar = AdScheduler.managerOf(ch);
                        if (ar.isAvailable(type)) {
                            weightTotal += ai.getWeight();
                            tmpGroup.add(ai);
                        }
                    }

                    boolean done = false;
                    if (tmpGroup.size() > 0 && weightTotal > 0) {

                        //产生随机数
                        int pick = new Random().nextInt(weightTotal);
                        //确定选择的广告源
                        int weight = 0;
                        for (AdItem ai : tmpGroup) {
                            weight += ai.getWeight();
                            if (pick < weight) {
                                //找到了广告源
                                res.source = ai.getChannel();
                                done = true;
                                break;
                            }
                        }
                    }
                    if (done)
                        break outer;
                }

                //顺序
                else if (adGroup.getStrategy() == ShowStrategy.顺序) {

                    for (AdItem ai : group) {
                        AdChannel ch = ai.getChannel();

                        //找到对应的渠道
                        if (ch == AdChannel.Null)
                            continue;
                        if (channel != AdChannel.Null) {
                            if (ch != channel) {
                                continue;
                            }
                        }

                        //可用的广告渠道
                        if (getShowCount(ch, type) >= ai.getLimit()) {
                            continue;
                        }

                        AdPlatform ar = AdScheduler.managerOf(ch);
                        if (ar.isAvailable(type)) {
                            tmpGroup.add(ai);
                        }

                    }

                    if (tmpGroup.size() > 0) {
                        ArrayList<AdItem> tmpGroup2 = new ArrayList<AdItem>();

                        int maxWeight = 0;
                        for (int i = 0; i < tmpGroup.size(); i++) {
                            AdItem ai = tmpGroup.get(i);
                            tmpGroup2.add(ai);
                            maxWeight = Math.max(maxWeight, ai.getWeight());
                        }

                        for (AdItem ai : tmpGroup2) {
                            if (maxWeight == ai.getWeight()) {
                                res.source = ai.getChannel();
                                break;
                            }
                        }
                    }
                }

                //切换
                else if (adGroup.getStrategy() == ShowStrategy.切换) {

                    //串播
                    int findPriority = Integer.MIN_VALUE;
                    for (AdItem ai : group) {
                        AdChannel ch = ai.getChannel();

                        //找到对应的渠道
                        if (ch == AdChannel.sprinkle)
                            continue;
                        if (ch == AdChannel.Null)
                            continue;

                        if (channel != AdChannel.Null) {
                            if (ch != channel) {
                                continue;
                            }
                        }

                        //可用的广告渠道
                        if (getShowCount(ch, type) >= ai.getLimit()) {
                            continue;
                        }

                        AdPlatform ar = AdScheduler.managerOf(ch);
                        if (ar.isAvailable(type)) {

                            findPriority = Math.max(findPriority, ai.priority);
                            tmpGroup.add(ai);
                        }

                    }

                    if (tmpGroup.size() > 0) {
                        ArrayList<AdItem> tmpGroup2 = new ArrayList<AdItem>();

                        int maxWeight = Integer.MIN_VALUE;
                        for (int i = 0; i < tmpGroup.size(); i++) {
                            AdItem ai = tmpGroup.get(i);

                            if (ai.priority >= findPriority) {
                                tmpGroup2.add(ai);
                                maxWeight = Math.max(maxWeight, ai.getWeight());
                            }
                        }

                        for (AdItem ai : tmpGroup2) {
                            if (maxWeight == ai.getWeight()) {
                                res.source = ai.getChannel();

                                //降低权重
                                ai.priority--;
                                break;
                            }
                        }
                        break outer;

                    } else {

                        // When no other channel qualifies, sprinkle entries are tried; the loop
                        // does not stop at a match, so the last available sprinkle entry wins.
                        for (AdItem ai : group) {

                            AdChannel ch = ai.getChannel();

                            //找到对应的渠道
                            if (ch == AdChannel.sprinkle && ch != AdChannel.Null) {
                                if (channel != AdChannel.Null) {
                                    if (ch != channel) {
                                        continue;
                                    }
                                }
                            } else {
                                continue;
                            }
                            //可用的广告渠道
                            if (getShowCount(ch, type) >= ai.getLimit()) {
                                continue;
                            }

                            AdPlatform ar = AdScheduler.managerOf(ch);
                            if (ar.isAvailable(type)) {

                                res.source = ai.getChannel();
                            }

                        }
                    }
                }

                //优先
                else if (adGroup.getStrategy() == ShowStrategy.优先) {

                    //串播
                    int findPriority = Integer.MIN_VALUE;

                    AdItem firstAd = null;
                    for (int i = 0; i < group.size(); i++) {
                        AdItem ai = group.get(i);

                        AdChannel ch = ai.getChannel();

                        //取第一个广告源 作为保护
                        if (i == 0) {
                            // The first entry is recorded before any filtering, so it is always
                            // group.get(0) even when that entry itself is not eligible.
                            firstAd = ai;
                        }
                        //找到对应的渠道
                        if (ch == AdChannel.sprinkle)
                            continue;
                        if (ch == AdChannel.Null)
                            continue;

                        if (channel != AdChannel.Null) {
                            if (ch != channel) {
                                continue;
                            }
                        }

                        //可用的广告渠道
                        if (getShowCount(ch, type) >= ai.getLimit()) {
                            continue;
                        }

                        AdPlatform ar = AdScheduler.managerOf(ch);
                        if (ar.isAvailable(type)) {

                            findPriority = Math.max(findPriority, ai.priority);
                            tmpGroup.add(ai);
                        }

                    }

                    if (tmpGroup.size() > 0) {
                        ArrayList<AdItem> tmpGroup2 = new ArrayList<AdItem>();

                        int maxWeight = Integer.MIN_VALUE;

                        if (rankMode != 1) {
                            for (int i = 0; i < tmpGroup.size(); i++) {
                                AdItem ai = tmpGroup.get(i);

                                if (ai.priority >= findPriority) {
                                    tmpGroup2.add(ai);
                                    maxWeight = Math.max(maxWeight, ai.getWeight());
                                }
                            }

                            //取对应权重的渠道
                            for (AdItem ai : tmpGroup2) {
                                if (maxWeight == ai.getWeight()) {
                                    res.source = ai.getChannel();

                                    //降低权重
                                    ai.priority--;
                                    break;
                                }
                            }
                        } else {
                            //第一个广告源不可用
                            if (!tmpGroup.contains(firstAd)) {

                                for (int i = 0; i < tmpGroup.size(); i++) {
                                    AdItem ai = tmpGroup.get(i);

                                    if (ai.priority >= findPriority) {
                                        tmpGroup2.add(ai);
                                        maxWeight = Math.max(maxWeight, ai.getWeight());
                                    }
                                }

                                //取对应权重的渠道
                                for (AdItem ai : tmpGroup2) {
                                    if (maxWeight == ai.getWeight()) {
                                        res.source = ai.getChannel();

                                        //降低权重
                                        ai.priority--;
                                        break;
                                    }
                                }
                            } else {
                                res.source = firstAd.getChannel();
                                firstAd.priority = firstAd.priority - 100 * 100;
                            }

                        }
                    } else {

                        for (AdItem ai : group) {

                            AdChannel ch = ai.getChannel();

                            //找到对应的渠道
                            if (ch == AdChannel.sprinkle && ch != AdChannel.Null) {
                                if (channel != AdChannel.Null) {
                                    if (ch != channel) {
                                        continue;
                                    }
                                }
                            } else {
                                continue;
                            }
                            //可用的广告渠道
                            if (getShowCount(ch, type) >= ai.getLimit()) {
                                continue;
                            }

                            AdPlatform ar = AdScheduler.managerOf(ch);
                            if (ar.isAvailable(type)) {

                                res.source = ai.getChannel();
                            }

                        }
                    }
                    // If the first entry's channel was chosen, the next call uses rotation (mode
                    // 2); if another channel or none was chosen, the next call tries the first
                    // entry again (mode 1).
                    if (res.source == firstAd.getChannel()) {
                        rankMode = 2;
                    } else {
                        rankMode = 1;
                    }
                }
            }
        }


        return res;
    }

    /**
     * Used only by ShowStrategy.优先. It starts at 1, so the first selection in a process favours
     * the group's first entry.
     */
    private int rankMode = 1;

    // 渠道是否可展示
    public boolean canShowSource(AdChannel channel, AdType type) {
        int count = getShowCount(channel, type);
        AdTypes adGroup = adGroups.get(type);
        currentAds = adGroup != null ? adGroup.getAds() : null;
        if (currentAds == null || currentAds.size() <= 0)
            return false;
        for (AdItem item : currentAds) {
            if (item.getChannel() == channel) {
                return count < item.getLimit();
            }
        }
        return false;
    }

    /**
     * Working list that canShowAd and canShowSource overwrite on each call.
     */
    private ArrayList<AdItem> currentAds = null;

    // 查询渠道的播放次数
    public int getShowCount(AdChannel channel, AdType type) {
        try {
            if (showCounts == null) {
                showCounts = new HashMap<String, Integer>();
            }

            String key = channel.GetName() + "_" + type.name();
            if (showCounts.containsKey(key)) {
                int v = showCounts.get(key);
                Logger.logError(key + "展示次数：" + v);
                return v;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return 0;
    }

    // 增加渠道的播放次数
    public void incrementShowCount(AdChannel channel, AdType type, int tag) {
        try {
            String key = channel + "_" + type.name();

            if (showCounts == null) {
                showCounts = new HashMap<String, Integer>();
            }
            if (showCounts.containsKey(key)) {
                int v = showCounts.get(key);
                showCounts.put(key, v + 1);
            } else {
                showCounts.put(key, 1);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    /**
     * Reads a PrefsStore counter whose key includes the tag and the current local date in
     * yyyy-MM-dd form. For tag 5 the key is "position_5_" followed by today's date, so the count
     * starts again at the default 0 each new day.
     */
    public int getPositionShowsToday(int tag) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return PrefsStore
                    .getInt(("position_" + tag + "_" + sdf.format(new Date())),
                            0);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return 0;
    }

    // 通知播放失败
    public void notifyPlayFailed(AdType type, int tag) {
        AdRequestInfo info = findCachedRequest(type, tag);
        Message message = new Message();
        message.what = 5;
        message.obj = info;
        getHandler().sendMessage(message);
    }

    // 通知播放完成
    public void notifyPlaySucceeded(AdType type, int tag) {
        // Only AD requests with recordShow set update lastAdShowTime; the listener then gets
        // onSuccess through message 6.
        AdRequestInfo info = findCachedRequest(type, tag);
        if (info != null && info.type == AdType.AD && info.recordShow) {
            lastAdShowTime = System.currentTimeMillis();
        }
        Message message = new Message();
        message.what = 6;
        message.obj = info;
        getHandler().sendMessage(message);
    }

    // 通知广告关闭
    public void notifyClosed(AdRequestInfo info) {
        Message message = new Message();
        message.what = 8;
        message.obj = info;
        getHandler().sendMessage(message);
    }

    public void reportEvent(AdChannel ch, int tag, String eventKey) {
    }

    /**
     * Because the handler runs on the main looper, dispatchShow, parseConfig from message 11 and
     * every listener callback run on the main thread, whichever thread posted the message.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    AdRequestInfo info = (AdRequestInfo) msg.obj;

                    switch (msg.what) {
                        // 无可展示广告
                        case 1:
                            if (info != null && info.listener != null) {
                                info.listener.onNoData(info.type.value);
                            }
                            if (!hasServerConfig && !hasAdsOfType(AdType.Null)) {
                                com.adsdk.AdManager.refreshAd();
                            }
                            break;

                        // 请求展示
                        case 2:
                            dispatchShow(info);
                            break;
                        // 请求播放
                        case 4:
                            AdScheduler.startAdFlow();
                            break;
                        // 播放失败
                        case 5:
                            if (info != null && info.listener != null) {
                                Logger.logInfo("播放失败");
                                info.listener.onFail(info.type.value);
                            }
                            break;
                        // 播放成功
                        case 6:
                            if (info != null && info.listener != null) {
                                Logger.logInfo("播放成功");
                                info.listener.onSuccess(info.type.value);
                            }
                            break;
                        // 播放关闭
                        case 8:
                            if (info != null && info.listener != null) {
                                info.listener.onSuccess(info.type.value);
                            }
                            break;
                        // 有广告配置但无可用渠道
                        case 9:
                            if (info != null && info.listener != null) {
                                info.listener.onNoData(info.type.value);
                            }
                            break;
                        // Posted by the fetch thread; when dataRequested is already set,
                        // parseConfig returns without parsing again.
                        case 11:
                            parseConfig();
                            break;

                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return handler;
    }
}
