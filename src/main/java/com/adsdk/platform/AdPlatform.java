/*
 * Keeps per-ad-type load state for one ad network and routes its load, show, click and close
 * events to the listener, the scheduler and the reporting helpers. Subclasses call the protected
 * callbacks (onAdReady, handleLoadFailure, onAdRetry, handleAdOpened, handleAdClosed,
 * onShowSuccess), and the base turns them into AdState changes. The first init result for each
 * type is what triggers AdScheduler.initNext. Init and load timeouts are delayed messages on a
 * lazily created main-looper handler, and each is removed by its message code when the matching
 * result arrives. Static fields share the banner and native owners, the overlay container and the
 * showing flag across every platform instance.
 */
package com.adsdk.platform;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.adsdk.common.Logger;
import com.adsdk.listener.AdListener2;
import com.adsdk.mobile.core.ads.platform.admob.AdmobManager;
import com.adsdk.policy.AdManager;
import com.adsdk.policy.ImageOverlay;
import com.adsdk.model.AdTypes.AdType;
import com.talmetec.ads.AdLogic;
import com.talmetec.flurry.FlurryHelper;
import com.talmetec.report.server.AdReporter;
import com.sdk.bridge.SdkBridge;

import java.util.HashMap;

/**
 * Base for one ad network. Load and show state is kept per ad type in AdState; all timeouts and
 * overlay changes go through one main-looper Handler, so their effects run on the UI thread in
 * send order (closeBanner, called on the main thread, has its message handled at once).
 */
public abstract class AdPlatform  {
	/**
	 * Shared by all platforms: set by handleAdOpened and cleared by handleAdClosed, so it reflects
	 * the latest open or close from any network.
	 */
	public static boolean adShowing;
	/**
	 * Static so that one platform at a time holds the banner or native slot; showBanner and
	 * showNative compare against these to skip a repeat show or to hand the slot over.
	 */
	public static AdPlatform nativeOwner, bannerOwner;
	/**
	 * Wall-clock millis of the last video close, written in handleAdClosed.
	 */
	public static long lastVideoTime;
	
	protected AdListener2 listener;
	/**
	 * Positions from the last show call of each type. getPosition picks one per type for listener
	 * callbacks and reports, and onAdReady replays a pending show with them.
	 */
	protected int videoPosition, adPosition, bannerPosition, nativePosition;
	/**
	 * Filled lazily by getState, so a type that has been asked for always maps to a non-null
	 * state.
	 */
	private  HashMap<AdType, AdState>states = new HashMap<AdType, AdState>();
	/**
	 * Set to the platform that last called showVideo; this class only writes it.
	 */
	private  static AdChannel activePlatform = AdChannel.Null;
	/**
	 * Created on the first getHandler call and bound to the main looper, so delayed timeouts run
	 * on the UI thread whichever thread queued them.
	 */
	private Handler handler = null;
	/**
	 * One container shared by every platform, created by getOverlayLayout and shown, hidden or
	 * emptied through handler codes 3, 2 and 4.
	 */
	private  static FrameLayout overlay;
	/**
	 * Set when a banner load succeeds and cleared when the banner is closed through code 4.
	 */
	private boolean bannerReady = false;
	
	/* 横幅广告显示容器 */
	public static FrameLayout getOverlayLayout(){
		// Created once from the current activity and laid over its content at full size; later
		// calls reuse it. An activity must exist on the first call.
		if(overlay == null){
			Activity activity = com.adsdk.AdManager.getActivity();
			overlay = new FrameLayout(activity.getApplicationContext());
			overlay.setBackgroundColor(Color.TRANSPARENT);
			activity.addContentView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		// Every call makes the container visible, even after hideOverlay or closeBanner hid it.
		overlay.setVisibility(View.VISIBLE);
		return overlay;
	}
	
	/* 各平台加载状态 */
	public class AdState{
		public boolean pending = false;
		public int    attempts = 0;
		public boolean succeeded= false;
		public boolean timedOut= false;
		public boolean initialized = false;
		public boolean initializing = false;
	}
	
    /* 设置广告平台监听器 */
	public void setListener(AdListener2 listener){
		this.listener = listener;
	}
	/* 是否尚需初始化 */
	public boolean needsInit(AdType type){
		AdState state = getState(type);
		// Example: a fresh state, with both flags false, needs init. Once initVideo sets
		// initializing, or the first result sets initialized, this returns false and show calls
		// stop starting loads.
		return !state.initializing &&!state.initialized;
	}
	
	/* 是否可用显示广告 */
	public abstract boolean isAvailable(AdType type);
	/* 横幅广告对齐方式 */
	protected int getGravity(int position){
		// Positions form a 3x3 grid numbered row by row from the top left. 8 and any value outside
		// 1 to 9 fall to the default of bottom center. Example: 6 gives center-vertical right.
		switch(position){
		    case 1:  return Gravity.TOP | Gravity.LEFT;
		    case 2:  return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		    case 3:  return Gravity.TOP | Gravity.RIGHT;
		    case 4:  return Gravity.CENTER_VERTICAL | Gravity.LEFT;
		    case 5:  return Gravity.CENTER;
		    case 6:  return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		    case 7:  return Gravity.BOTTOM | Gravity.LEFT;
		    case 9:  return Gravity.BOTTOM | Gravity.RIGHT;
            default: return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		}
	}
	/* 获取广告平台 */
	public abstract AdChannel getPlatform();
	/* 广告是否加载完成 */
	public abstract boolean isLoaded(AdType type);
	/* 初始化视频广告 */
	public void initVideo(){
		// initializing is set before the timeout is queued, so a repeated showVideo sees needsInit
		// false. If no init result arrives within 30s, code 1 records a failed init through
		// onInitResult. arg1 carries the type value plus one and is handed to AdType.Parse in the
		// handler.
		AdLogic.logVideoRequest();
		getState(AdType.Video).initializing = true;
		/* 每个平台加载广告有30s超时判断 */
		Message msg = new Message();
        msg.what = 1;
        msg.arg1 = AdType.Video.value + 1;
		getHandler().sendMessageDelayed(msg, 30*1000);
		Logger.logInfo(getPlatform().GetName()+" InitVideo");
	}
	/* 初始化插屏广告 */
	public void initAd(){
		// No delayed message is queued here; the scheduler is asked to go on with AD loading right
		// away.
		Logger.logInfo(getPlatform().GetName()+" InitAd");
		AdLogic.logAdRequest();
		getState(AdType.AD).initializing = true;
		AdScheduler.initNext(AdType.AD);
	}
	/* 初始化横幅广告 */
	public void initBanner(){
		Logger.logInfo(getPlatform().GetName()+" InitBanner");
		// Code 9 fires after 30000 ms unless onInitResult removes it first. The handler then sets
		// timedOut and records a failed init.
		getState(AdType.Banner).initializing = true;
		/* 每个平台加载广告有30s超时判断 */
		Message msg = new Message();
        msg.what = 9;
        msg.arg1 = AdType.Banner.value + 1;
		getHandler().sendMessageDelayed(msg, 30*1000);
	}
	/* 初始化原生广告 */
    public void initNative(){
		Logger.logInfo(getPlatform().GetName()+" InitNative");
		// Set before the timeout is queued so needsInit turns false at once.
		getState(AdType.Native).initializing = true;
		/* 每个平台加载广告有30s超时判断 */
		Message msg = new Message();
		// what=13 shares its code with the native load timeout, so firing it goes through
		// handleLoadFailure, not the init-timeout path. The first init result cancels it.
		msg.what = 13;
		msg.arg1 = AdType.Native.value + 1;
		getHandler().sendMessageDelayed(msg, 30*1000);
	}
	/* 显示插屏广告 */
	public void showAd(int position){
		// Stored before any check, so a later replay in onAdReady and the reports use this
		// position.
		this.adPosition = position;
		Logger.logInfo(getPlatform().GetName()+" ShowAd-"+position);
		//sprinkle平台不在这里初始化
		if(!"sprinkle".equals(getPlatform().GetName()) && needsInit(AdType.AD)) {
			initAd();
		}
	}
	
	/**
	 * 显示视频广告 
	 */
	public void showVideo(int position){
		// Recorded on every call, before the init check.
		activePlatform = getPlatform();
		this.videoPosition = position;
		Logger.logInfo(getPlatform().GetName()+" ShowVideo-"+position);
		
		if(needsInit(AdType.Video)){
			initVideo();
		}
	}
	/**
	 * 显示原生广告
	 */
	public void showNative(int position){
		this.nativePosition = position;
		Logger.logInfo(getPlatform().GetName()+" ShowNative-"+position);
		
		// A repeat call from the current owner only updates the position and logs; no show event
		// is logged again.
		if (nativeOwner != null && nativeOwner == this){
			return;
		}
		
		nativeOwner = this;
		
		// A value of -1 in SdkBridge.adPosition suppresses the event. The same check guards every
		// logShowAd and logClickAd call in this class.
		if(SdkBridge.adPosition != -1) {
			FlurryHelper.logShowAd(getPlatform().GetName(),"native",nativePosition,SdkBridge.adPosition);
		}
	}
	/**
	 * 显示横幅广告
	 */
	public void showBanner(int position){
		bannerPosition = position;
		Logger.logInfo(getPlatform().GetName()+" ShowBanner-"+position);
		
		// Only one platform owns the banner at a time. The previous owner is closed first, and
		// closeBanner() clears the overlay and bannerOwner before this platform takes it.
		if(bannerOwner != null){
			if(bannerOwner == this){
				showOverlay();
				return;
			}
			// closeBanner runs the code 4 branch synchronously, so the old owner's views are gone
			// before this platform takes the slot.
			bannerOwner.closeBanner();
		}
		bannerOwner = this;
		
		if(SdkBridge.adPosition != -1) {
			FlurryHelper.logShowAd(getPlatform().GetName(),"banner",bannerPosition,SdkBridge.adPosition);
		}
	}
	/* 隐藏横幅广告显示容器 */
	public void hideOverlay(){
		// Queued, not immediate: the overlay hides on the main thread after earlier messages.
		// Unlike closeBanner, the views stay attached.
		getHandler().sendEmptyMessage(2);
	}
	/* 关闭横幅广告，并清除引用 */
	public void closeBanner(){
		// Called by showBanner on the main thread: the views are removed at once, before the new
		// owner adds its banner to the shared overlay.
		getHandler().dispatchMessage(getHandler().obtainMessage(4));
		// Cleared after the views are removed, so showBanner can assign the new owner next.
		bannerOwner = null;
	}
	/* 清除横幅广告展示状态 */
	public void clearBannerReady(){
		bannerReady = false;
	}
	/* 显示横幅广告播放容器 */
	public void showOverlay(){
		// Queued code 3; it has no effect if the overlay was never created.
		getHandler().sendEmptyMessage(3);
	}
	/* 获取广告状态，不存在时创建 */
	public AdState getState(AdType type){
		// The first access creates and stores a fresh AdState, so callers never get null and every
		// flag starts false with attempts at 0.
		AdState state;
		if(states.containsKey(type)){
			state = states.get(type);
		}else{
			state = new AdState();
			states.put(type, state);
		}
		return state;
	}
	/* 广告加载失败回调 */
	protected void handleLoadFailure(AdType type, String plat){
		// Counts the failure, tells the listener with the stored position, drops any pending show
		// and records a failed init. onInitResult ignores that last step if the type already had
		// its first result. Example: three timeouts in a row leave attempts at 3, so
		// hasExceededRetries returns true.
		getState(type).attempts ++;
		if(listener!=null){
			listener.onAdLoadFailed(getPlatform(), type, plat, getPosition(type));
		}
		clearPending(type);
		onInitResult(type, false);
	}
	
	/* 广告初始化结果 */
	protected void onInitResult(AdType type, boolean init){
		AdState state = getState(type);
		Logger.logInfo(getPlatform().GetName()+" > "+type.name()+" 初始化 "+(init?"成功":"失败"));
		// Only the first result per type counts. Later successes, failures or timeouts are logged
		// but change no state and do not call AdScheduler.initNext again.
		if(state.initialized) return;
		state.initialized = true;
		state.initializing = false;
		state.succeeded = init;
		
		// Cancels the 30s init timeout for this type.
		switch(type){
			case AD:      getHandler().removeMessages(8); break;
			case Banner:  getHandler().removeMessages(9); break;
			case Video:   getHandler().removeMessages(1); break;
			case Native:  getHandler().removeMessages(13); break;
		}
		
		// Reached only for the first result, after the flags are final, so the scheduler sees
		// initializing false and succeeded set.
		AdScheduler.initNext(type);
	}
	/**
	 * 广告加载失败
	 * @param type 类型
	 * @param plat 平台名
	 * @param code 错误码
	 * @param msg  消息内容
	 */
	protected void reportLoadFailure(final AdType type,final String plat,final int code,String msg){
		//错误码-1234不上报
		if(code == -1234) {
			return;
		}
		AdState state = getState(type);
		String adType = "";
		if (type == AdType.Banner) {
			adType = "banner";
		}
		if (type == AdType.Video) {
			adType = "video";
			//视频广告加载失败上报
			AdLogic.logVideoLoadFailed(plat,String.valueOf(code),state.attempts);

		}
		if (type == AdType.AD) {
			adType = "full";
			AdLogic.logFullLoadFailed(plat,String.valueOf(code),state.attempts);
		}
		FlurryHelper.logFailedAd(plat,adType);
		//广告加载失败上报
		Logger.logError("Flurry广告加载失败事件");
		Logger.logError("ad_type:" + adType + "    adName:" + plat + "   errorCode:" + code);
		FlurryHelper.logAdError(adType,plat);
	}

	/**
	 * 广告失败埋点上报
	 * @param type 类型
	 * @param plat 平台名
	 * @param code 错误码
	 */
	protected void reportLoadFailureCode(final AdType type,final String plat,final int code){
	    //错误码-1234不上报
        if(code == -1234) {
            return;
        }
		AdState state = getState(type);
		String adType = "";
		if (type == AdType.Banner) {
			adType = "banner";
		}
		if (type == AdType.Video) {
			adType = "video";
			//视频广告加载失败上报
			AdLogic.logVideoLoadFailed(plat,String.valueOf(code),state.attempts);
		}
		if (type == AdType.AD) {
			adType = "full";
			//插屏广告加载
            AdLogic.logFullLoadFailed(plat,String.valueOf(code),state.attempts);
        }
        if (type == AdType.Native) {
            adType = "native";
            //原生广告加载
            AdLogic.logNativeLoadFailed(plat,String.valueOf(code),state.attempts);
        }
        FlurryHelper.logFailedAd(plat,adType);
        //广告加载失败上报
        Logger.logError("Flurry广告加载失败事件");
        Logger.logError("ad_type:" + adType + "    adName:" + plat + "   errorCode:" + code);
        FlurryHelper.logAdError(adType,plat);
	}
	/**
	 * 关闭推送界面
	 */
	protected void dismissPushDialog(AdType type,String plat) {
        // type and plat are not read; the dialog is dismissed only when SdkBridge holds one.
        if (SdkBridge.iconDialog != null) {
            Logger.logError("推送界面关闭");
            SdkBridge.iconDialog.dismiss();
        }
    }
    /**
     * 广告播放成功
     * @param type 类型
     */
    protected void onShowSuccess(AdType type) {
        // Stamps the current time into a different SdkBridge field by type: startupTime for a
        // fallback interstitial, startTime for a normal one, lastEventTime for video. Other types
        // only notify the listener and clear pending.
        if(type == AdType.AD) {
            if(AdManager.getInstance().fallbackShowing) {
                Logger.logError("激励插屏播放成功，设置广告时间");
                SdkBridge.startupTime = System.currentTimeMillis();
            }else {
                Logger.logError("AD播放成功，设置广告时间");
                SdkBridge.startTime = System.currentTimeMillis();
            }
        }
        else if(type == AdType.Video) {
            Logger.logError("视频播放成功，设置广告时间");
            SdkBridge.lastEventTime = System.currentTimeMillis();
        }
        if (listener != null) {
            listener.onAdShown(getPlatform(), type,getPosition(type));
        }
        clearPending(type);
    }
    
    /**
     * 广告播放结束
     * @param type 类型
     */
    protected void onShowFinish(AdType type) {
        // Stamps the same times as onShowSuccess, but the listener gets onAdEndedEarly instead of
        // onAdShown.
        if(type == AdType.AD) {
            if(AdManager.getInstance().fallbackShowing) {
                Logger.logError("激励插屏播放成功，设置广告时间");
                SdkBridge.startupTime = System.currentTimeMillis();
            }else {
                Logger.logError("AD播放成功，设置广告时间");
                SdkBridge.startTime = System.currentTimeMillis();
            }
        }
        else if(type == AdType.Video) {
            Logger.logError("视频播放成功，设置广告时间");
            SdkBridge.lastEventTime = System.currentTimeMillis();
        }
        if (listener != null) {
            listener.onAdEndedEarly(getPlatform(), type,getPosition(type));
        }
        clearPending(type);
    }
	/**
	 * 广告填充上报
	 * @param type 类型
	 * @param plat 平台名
	 */
	protected void reportAdFill(AdType type,String plat){
		// Each type goes to its own log calls with the position from getPosition. Only Video and
		// AD are also sent to AdReporter.
		if(type == AdType.Banner) {
			AdLogic.logBannerShow(plat,getPosition(type));
			if(SdkBridge.adPosition != -1) {
				FlurryHelper.logShowAd(getPlatform().GetName(),"banner",getPosition(type),SdkBridge.adPosition);
			}
		}
		if(type == AdType.Video) {
			AdLogic.logVideoShow(plat,getPosition(type));
			AdReporter.getInstance(com.adsdk.AdManager.getActivity()).reportVideoShow(plat,String.valueOf(getPosition(type)));
			if(SdkBridge.adPosition != -1) {
				FlurryHelper.logShowAd(getPlatform().GetName(),"video",getPosition(type),SdkBridge.adPosition);
			}
		}
		if(type == AdType.AD) {
			AdLogic.logFullShow(plat,getPosition(type));
			AdReporter.getInstance(com.adsdk.AdManager.getActivity()).reportFullShow(plat,String.valueOf(getPosition(type)));
			// Only interstitial fills set fullAdShown; other types leave it as it was.
			SdkBridge.fullAdShown = true;
			if(SdkBridge.adPosition != -1) {
				FlurryHelper.logShowAd(getPlatform().GetName(),"full",getPosition(type),SdkBridge.adPosition);
			}
		}
		if(type == AdType.Native) {
			AdLogic.logNativeShow(plat,getPosition(type));
		}
	}
	/**
	 * 广告点击汇报
	 * @param type 类型
	 * @param plat 平台名
	 */
	protected void reportAdClick(AdType type,String plat){
		// Video, AD and Native clicks go to their own log calls. A Banner click only sets the
		// label used by logClickAd when adPosition is not -1.
		String adType = "";
		if(type == AdType.Banner) {
			adType = "banner";
		}
		if(type == AdType.Video) {
			adType = "video";
			AdLogic.logVideoClick(String.valueOf(getPosition(type)),"video",plat);
			//视频广告点击
			AdReporter.getInstance(com.adsdk.AdManager.getActivity()).reportVideoClick(String.valueOf(getPosition(type)), plat);
		}
		if(type == AdType.AD) {
			adType = "full";
			AdLogic.logFullClick(String.valueOf(getPosition(type)), "full", plat);
			//插屏广告点击
			AdReporter.getInstance(com.adsdk.AdManager.getActivity()).reportFullClick(String.valueOf(getPosition(type)), plat);
		}
		if(type == AdType.Native) {
			adType = "native";
			AdLogic.logNativeClick(String.valueOf(getPosition(type)), plat);
		}
		if(SdkBridge.adPosition != -1) {
			Logger.logError("Flurry点击事件");
			FlurryHelper.logClickAd(plat,adType,getPosition(type),SdkBridge.adPosition);
		}
	}
	/* 广告开始播放 */
	protected void handleAdOpened(AdType type){
		// Runs when an ad opens: it sets adShowing and cancels the load timeout for that type.
		adShowing = true;
		if(listener!=null){
			listener.onAdOpened(getPlatform(), type);
		}
		switch(type){
		 // Banner has no load timeout code here, so nothing is removed for it.
		 case AD:        getHandler().removeMessages(5);  break;
		 case Video:     getHandler().removeMessages(6);  break;
		 case Native:    getHandler().removeMessages(13); break;
		}
		clearPending(type);
	}
	/* 广告加载成功 */
	protected void onAdReady(AdType type,String plat){
		// Order matters here. attempts is reported before it is reset. onInitResult runs before
		// isPendingShow, so needsInit is already false during the replay, and clearPending comes
		// after the replay.
		AdScheduler.queueNonAdTypes();
		if (type == AdType.Banner){
			bannerReady = true;
		}
		com.adsdk.AdManager.clearPending(getPlatform(), type);
		
		AdState state = getState(type);
		if (type == AdType.Video){
			AdLogic.logVideoLoaded(plat,state.attempts);
		}
		if (type == AdType.AD) {
			AdLogic.logFullLoaded(plat,state.attempts);
			SdkBridge.logCustomEvent("ad_ready_close_time_log", "");
		}
		/* 加载成功后重置失败次数 */
		state.attempts = 0;
		
		onInitResult(type, true);
		boolean pending = isPendingShow(type);
		switch (type){
			case AD:
				// Removes the load timeout so code 5 does not later report a failure for an ad
				// that loaded; codes 6 and 13 do the same below.
				getHandler().removeMessages(5);
				// Replays the show that waited for the load. needsInit is false by now, so showAd
				// and showVideo only update position and log and do not start a new load.
				if (pending) showAd(adPosition);
				clearPending(type);
				break;
			case Video:
				getHandler().removeMessages(6);
				if(pending){
					showVideo(videoPosition);
				}
				clearPending(type);
				break;
			case Native:
				getHandler().removeMessages(13);
				if(pending){
					showNative(nativePosition);
				}
				clearPending(type);
				break;
			// Banner has no pending replay; only the flag is cleared.
			default: clearPending(type); break;
		}
	}
	/* 广告加载重试 */
	protected void onAdRetry(AdType type){
		// Same steps as handleLoadFailure but without the listener call.
		getState(type).attempts ++;
		clearPending(type);
		onInitResult(type, false);
	}
	protected boolean isPendingShow(AdType type){
		return getState(type).pending;
	}
	public  void clearPending(AdType type){
		getState(type).pending = false;
	}
	public boolean hasExceededRetries(AdType type){
		// Example: three failures or retries without a success leave attempts at 3 and this
		// returns true. A load success resets the count to 0.
		return getState(type).attempts >= 3;
	}
	/* 广告播放关闭 */
	protected void handleAdClosed(AdType type){
		// Cleared for every type, even if another platform's ad set the flag.
		adShowing = false;
		if(listener!=null){
			listener.onAdClosed(getPlatform(), type);
		}
		if(type==AdType.Video){
			lastVideoTime = System.currentTimeMillis();
			Logger.logError("播放完成时间"+lastVideoTime);
            // SdkBridge.handleAdCallback receives 2 and the stored position for Video and AD only.
            SdkBridge.handleAdCallback(2,videoPosition);
		}else if(type==AdType.AD) {
			SdkBridge.handleAdCallback(2,adPosition);
        }
		//播放完成后序列加1
        if(ImageOverlay.clicked) {
        	if(type == AdType.AD) {
        		if(AdManager.getInstance().fallbackShowing) {
        			ImageOverlay.sequence++;
        		}
        	}else if(type == AdType.Video) {
        		ImageOverlay.sequence++;
        	}
        }
	}
	/* 立即触发广告加载超时处理 */
	public void fireLoadTimeout(AdType type){
		// Queues code 5 or 6 without delay, running the same failure path as a real load timeout.
		// Other types queue nothing.
		switch(type){
			case AD:        getHandler().sendEmptyMessage(5); break;
			case Video:     getHandler().sendEmptyMessage(6); break;
		}
	}
	/* 获取广告位 */
	private  int getPosition(AdType type){
		// Types outside the four listed keep 0.
		int position = 0;
		
		if(type == AdType.Banner) position = bannerPosition;
		if(type == AdType.Video)  position = videoPosition;
		if(type == AdType.AD)     position = adPosition;
		if(type == AdType.Native) position = nativePosition;
		return position;
	}
	
	private Handler getHandler()
 	{
	    if (this.handler == null){
	    	// The anonymous handler holds this platform. Codes 1, 8 and 9 are init timeouts; codes
	    	// 5, 6 and 13 are load timeouts; codes 2, 3 and 4 act on the overlay; code 11 clears a
	    	// cached native ad through AdmobManager.
	    	this.handler = new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg){
					switch(msg.what){
						/* 插屏广告加载超时处理 */
						case 5:
							handleLoadFailure(AdType.AD, "load-time-out");
							clearPending(AdType.AD);
							break;
						    
						/* 视频广告加载超时处理 */
						case 6:
							handleLoadFailure(AdType.Video, "load-time-out");
							clearPending(AdType.Video);
							break;
							
						/* 横幅广告初始化超时处理 */
						case 9:{
							AdType type = AdType.Parse(msg.arg1);
							// Set even when the type already had a result. In that case
							// onInitResult only logs the failure.
							getState(type).timedOut = true;
							Logger.logInfo("[Banner]"+getPlatform().GetName()+" > "+type.name()+" 初始化超时");
							onInitResult(type, false);
							AdManager.getInstance().reportEvent(getPlatform(), bannerPosition, type.name()+" Init Timeout(30s)");
							}
							break;
						/* 插屏广告初始化超时处理 */
						case 8:{
							AdType type = AdType.Parse(msg.arg1);
							getState(type).timedOut = true;
							Logger.logInfo("[Ad]"+getPlatform().GetName()+" > "+type.name()+" 初始化超时");
							onInitResult(type, false);
							AdManager.getInstance().reportEvent(getPlatform(), adPosition, type.name()+" Init Timeout(30s)");
							}
							break;
						/* 视频广告初始化超时处理 */
						case 1:{
							AdType type = AdType.Parse(msg.arg1);
							getState(type).timedOut = true;
							Logger.logInfo("[Video]"+getPlatform().GetName()+" > "+type.name()+" 初始化超时");
							onInitResult(type, false);
							AdManager.getInstance().reportEvent(getPlatform(), videoPosition, type.name()+" Init Timeout(30s)");
							}
							break;
						/* 原生广告加载超时处理 */
						case 13:
							handleLoadFailure(AdType.Native, "加载超时");
							clearPending(AdType.Native);
							break;
						//清除原生广告缓存
						case 11:
							AdmobManager.getHandler().clearNativeAd();
							break;
						/* 显示横幅广告容器 */
						case 3:
							if(overlay!=null){
								overlay.setVisibility(View.VISIBLE);
							}
							break;
						/* 隐藏横幅广告容器 */
						case 2:
							if(overlay!=null){
								overlay.setVisibility(View.GONE);
							}
							break;
						
						/* 关闭横幅广告 */
						case 4:
							if(overlay!=null){
								// Removes every banner view and hides the container, then clears
								// bannerReady. When reached through closeBanner, this runs
								// synchronously on the calling thread.
								overlay.removeAllViews();
								overlay.setVisibility(View.GONE);
							}
							clearBannerReady();
							break;
					}
					// Codes not listed in the switch reach only the base Handler method.
					super.handleMessage(msg);
				}
			};
	    }
	 
	    return handler;
 	}
}
