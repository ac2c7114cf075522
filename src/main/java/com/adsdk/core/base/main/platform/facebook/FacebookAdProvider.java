/*
 * Connects the Audience Network SDK to the shared AdPlatform flow for rewarded video, interstitial
 * and banner ads. A single instance, built by getHandler, records at construction whether certain
 * apps are installed and which store installed the app; the installed flag gates video and
 * interstitial setup. Each init method reads a placement id from PrefsStore, creates the SDK
 * object and starts a load. SDK listener callbacks then report readiness, failures, fills, clicks
 * and closes to the base class and schedule reloads. Every delayed load goes through one
 * main-looper Handler keyed by message number, and most of its cases recheck the config policy
 * first; show methods drop repeat calls for two seconds.
 */
package com.adsdk.core.base.main.platform.facebook;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.adsdk.common.Logger;
import com.adsdk.AdManager;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdPlatform;
import com.adsdk.platform.AdScheduler;
import com.adsdk.model.AdTypes;
import com.adsdk.model.AdTypes.AdType;
import com.adsdk.util.PrefsStore;
import com.adsdk.util.StringUtil;
import com.talmetec.ads.AdLogic;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.sdk.bridge.SdkBridge;

public class FacebookAdProvider extends AdPlatform {

	/**
	 * Sole instance, created on the first getHandler call; the constructor is private.
	 */
	private static FacebookAdProvider instance = null;

	/**
	 * Each SDK ad object stays null until its init, or createBanner, runs with a non-empty
	 * placement id.
	 */
	private InterstitialAd interstitialAd;
	private RewardedVideoAd rewardedVideoAd;
	private AdView bannerView;

	/**
	 * Set in the constructor when any of the three listed packages is installed; initVideo, initAd
	 * and isLoaded refuse video and interstitial without it.
	 */
	public boolean facebookInstalled = false;
	/**
	 * Set only in the constructor; it stays false only when the install check runs, debug is off,
	 * and the lookup either finds another installer or throws.
	 */
	public boolean googlePlayInstalled = false;

	private FacebookAdProvider() {
		// The SDK is initialized with the application context only when an activity is available.
		if (AdManager.getActivity() != null)
			AudienceNetworkAds.initialize(AdManager.getActivity().getApplication());
		if (StringUtil.isPackageInstalled(AdManager.getActivity(), "com.facebook.katana")
				|| StringUtil.isPackageInstalled(AdManager.getActivity(), "com.instagram.android")
				|| StringUtil.isPackageInstalled(AdManager.getActivity(), "com.facebook.orca"))
			facebookInstalled = true;

		AdLogic.setFacebookInstalled(facebookInstalled);
		// The installer is only checked when SdkBridge.checkInstall is 1; any other value, or debug
		// mode below, sets googlePlayInstalled to true without checking.
		if(SdkBridge.checkInstall==1) {
			try {
				// A null installer name counts the same as any installer other than the Play Store
				// package.
				String installerPackage = AdManager.getActivity().getPackageManager().getInstallerPackageName(AdManager.getActivity().getPackageName());
				if (installerPackage != null && installerPackage.equals("com.android.vending")) {
					Logger.logInfo("google play");
					googlePlayInstalled = true;
				} else {
					Logger.logInfo("not google play");
					googlePlayInstalled = false;
				}
			} catch (Exception e) {
				// A thrown lookup leaves googlePlayInstalled at false.
				e.printStackTrace();
			}
		}
		else
			googlePlayInstalled = true;

		if (Logger.debug) //debug状态下，默认满足条件
			googlePlayInstalled = true;


	}

	/**
	 * Lazily builds the single instance; every later caller gets the same object and its state.
	 */
	public static FacebookAdProvider getHandler() {
		if (instance == null) {
			instance = new FacebookAdProvider();
		}
		return instance;
	}

	/**
	 * Interstitial placement id; while it is empty, initAd reads the preference again on each
	 * call.
	 */
	String adPlacementId = "";

	@Override
	public void initVideo() {
		super.initVideo();
		try {
			if (facebookInstalled) {

				if(!com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.facebook, AdTypes.AdType.Video)) {
					Logger.logInfo("FacebookVideo根据配置，无需初始化");
					onInitResult(AdTypes.AdType.Video, false);
					return;
				}

				// A non-empty id means the rewarded video was already created, so repeat calls do
				// nothing; while it is empty the preference is read again on each call.
				if(!"".equals(videoPlacementId)) return;
				
				videoPlacementId = PrefsStore.getString("fbVideoId", "");
				Logger.logInfo("Facebook 开始初始化:" + videoPlacementId);
				if("".equals(videoPlacementId)) {
					Logger.logInfo("[InitVideo]Facebook 插屏没有配置cha.chg");
					onInitResult(AdTypes.AdType.Video, false);
				}
				else {
					// Load results arrive through videoListener.
					rewardedVideoAd = new RewardedVideoAd(AdManager.getActivity(), videoPlacementId);
					rewardedVideoAd.setAdListener(videoListener);
					rewardedVideoAd.loadAd();
				}
			}
			else {
				Logger.logInfo("[InitVideo]Facebook 没有安装客户端或不是从谷歌下载的");
				onInitResult(AdTypes.AdType.Video, false);
			}
		}
		catch (Exception e) {
			Logger.logException(e);
		}
		catch (Error e) {

		}
	}

	/**
	 * Read from the fbVideoId preference; isAvailable treats an empty id as not available.
	 */
	private String videoPlacementId = "";
	/**
	 * True for two seconds after an accepted showVideo call; a background thread clears it.
	 */
	private boolean videoThrottled = false;
	RewardedVideoAdListener videoListener = new RewardedVideoAdListener() {

		@Override
		public void onLoggingImpression(Ad ad) {
			// For video, opening and fill are reported from the impression callback.
			Logger.logInfo("onInterstitialDisplayed:" + ad.getPlacementId());
			handleAdOpened(AdType.Video);
			reportAdFill(AdType.Video, "facebook");
		}

		@Override
		public void onError(Ad ad, AdError adError) {
			try {
				Logger.logInfo("onError:" + adError.getErrorMessage());
				// No fill goes to onAdRetry; any other code is reported as a load failure, with
				// the numeric code passed as text.
				if(AdError.NO_FILL.getErrorCode()==adError.getErrorCode()) {
					onAdRetry(AdType.Video);
				}
				else
				{
					handleLoadFailure(AdType.Video, "" + adError.getErrorCode());
				}

				reportLoadFailureCode(AdType.Video, "facebook", adError.getErrorCode());

				// For the listed codes a reload is scheduled one minute later while attempts is
				// below 3; for example attempts 2 schedules one more, attempts 3 schedules none.
				if (adError.getErrorCode() == 2002 ||
						adError.getErrorCode() == 1002 ||
						adError.getErrorCode() == 1000 ||
						adError.getErrorCode() == 1001 ||
						adError.getErrorCode() == 2000 ||
						adError.getErrorCode() == 2001) {

					if (getState(AdType.Video).attempts < 3) {
						// Message 6 calls loadVideo(false), which waits while other video channels
						// are pending.
						getLoadHandler().sendEmptyMessageDelayed(6, 1 * 60 * 1000);
					}
				}

				if (adError.getErrorCode() == 2001) {
					SdkBridge.handleAdCallback(0, videoPosition);
				}
			}
			catch (Exception ex) {
				Logger.logException(ex);
			}
			
		}

		@Override
		public void onAdLoaded(Ad ad) {
			Logger.logInfo("onAdLoaded:" + ad.getPlacementId());
			onAdReady(AdType.Video, "facebook");
		}

		@Override
		public void onAdClicked(Ad ad) {
			Logger.logInfo("onAdClicked:" + ad.getPlacementId());
			reportAdClick(AdType.Video, "facebook");
		}

		@Override
		public void onRewardedVideoCompleted() {
			// Completion, not close, is what counts as a successful show for the rewarded video.
			dismissPushDialog(AdType.Video, "facebook");
			onShowSuccess(AdType.Video);
		}

		@Override
		public void onRewardedVideoClosed() {

			handleAdClosed(AdType.Video);
			// Message 4 calls loadVideo(true), which loads without checking pending channels.
			getLoadHandler().sendEmptyMessageDelayed(4, 3000); //3秒后重新加载一下

		}
	};

	@Override
	public void showVideo(int position) {
		// The base class runs before the throttle check, so it sees every call, including rejected
		// ones.
		super.showVideo(position);

		if(videoThrottled) {
			// The rejected tap clears this channel's pending video.
			AdManager.clearPending(AdChannel.facebook, AdTypes.AdType.Video);
			return;
		}

		videoThrottled = true;
		// The thread only clears the flag. For example, calls at 0 s and 1.5 s show once, and a
		// call at 2.5 s is accepted again.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
					videoThrottled = false;
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}.start();

		// Without a loaded ad the call ends by clearing the pending video, as a rejected tap does.
		if(rewardedVideoAd!=null && rewardedVideoAd.isAdLoaded()) {
			try {
				rewardedVideoAd.show();
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		else
			AdManager.clearPending(AdChannel.facebook, AdTypes.AdType.Video);
	}

	@Override
	public void initAd() {
		super.initAd();
		try {
			if (facebookInstalled) {
				
				if(!com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.facebook, AdType.AD)) {
					Logger.logInfo("FacebookAd根据配置，无需初始化");
					// With the interstitial disabled by config, a failed AD init is reported after
					// 20 seconds and the other ad types' inits are started, so the scheduler stops
					// waiting on this channel.
					AdManager.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new Thread() {
								@Override
								public void run() {
									try {
										Thread.sleep(20 * 1000);
										AdScheduler.queueNonAdTypes();
										onInitResult(AdType.AD, false);
									} catch (Exception e) {
										Logger.logException(e);
									}
								}
							}.start();
						}
					});
					return;
				}
				
				// As in initVideo, a non-empty id ends the call.
				if(!"".equals(adPlacementId)) return;
				adPlacementId = PrefsStore.getString("fbPlacementId", "");
				
				Logger.logInfo("Facebook 开始初始化:" + adPlacementId);
				if("".equals(adPlacementId)) {
					Logger.logInfo("[InitAd]Facebook 插屏没有配置cha.chg");
					onInitResult(AdType.AD, false);
				}
				else {
					// Load results arrive through interstitialListener.
					interstitialAd = new InterstitialAd(AdManager.getActivity(), adPlacementId);
					interstitialAd.setAdListener(interstitialListener);
					interstitialAd.loadAd();
				}
			}
			else {
				Logger.logInfo("[InitAd]Facebook 没有安装客户端或不是从谷歌下载的");
				onInitResult(AdType.AD, false);
			}
		}
		catch (Exception e) {
			Logger.logException(e);
		}
		catch (Error e) {

		}
	}

	/**
	 * False from display until dismissal; while it is false, showAd will not show and isAvailable
	 * reports AD unavailable.
	 */
	private boolean interstitialClosed = true;

	InterstitialAdListener interstitialListener = new InterstitialAdListener () {

		@Override
		public void onError(Ad ad, AdError adError) {
			try {

				int errorCode = adError.getErrorCode();
				String message = adError.getErrorMessage();
				Logger.logInfo("onError:" + ad.getPlacementId() + " , " + errorCode + " , " + message);

				// No fill goes to onAdRetry; any other code is reported as a load failure carrying
				// the code as text.
				if(errorCode==AdError.NO_FILL.getErrorCode()) {
					onAdRetry(AdType.AD);
				}
				else {
					handleLoadFailure(AdType.AD, "" + errorCode);
				}

				reportLoadFailureCode(AdType.AD, "facebook", errorCode);

				// For the listed codes, message 1 reloads a minute later while attempts is below
				// 3, and at attempts 2 the scheduler also queues the other ad types; any other
				// code queues them at once.
				if (errorCode == 2002 ||
						errorCode == 1002 ||
						errorCode == 1000 ||
						errorCode == 1001 ||
						errorCode == 2000 ||
						errorCode == 2001) {

					AdState state = getState(AdType.AD);

					if (state.attempts < 3) {
						getLoadHandler().sendEmptyMessageDelayed(1, 60 * 1000);
					}

					if (state.attempts == 2) {

						AdScheduler.queueNonAdTypes();
					}

				} else {
					AdScheduler.queueNonAdTypes();

				}
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

		@Override
		public void onAdLoaded(Ad ad) {
			Logger.logInfo("onAdLoaded:" + ad.getPlacementId());
			onAdReady(AdType.AD, "facebook");
		}

		@Override
		public void onAdClicked(Ad ad) {
			Logger.logInfo("onAdClicked:" + ad.getPlacementId());
			reportAdClick(AdType.AD, "facebook");
		}

		@Override
		public void onInterstitialDisplayed(Ad ad) {
			interstitialClosed = false;
			Logger.logInfo("onInterstitialDisplayed:" + ad.getPlacementId());
			handleAdOpened(AdType.AD);
			reportAdFill(AdType.AD, "facebook");
		}

		@Override
		public void onInterstitialDismissed(Ad ad) {
			Logger.logInfo("onInterstitialDismissed:" + ad.getPlacementId());
			interstitialClosed = true;
			// The show counts as successful at dismissal; message 1 then reloads through
			// reloadInterstitial after three seconds.
			onShowSuccess(AdType.AD);
			handleAdClosed(AdType.AD);
			getLoadHandler().sendEmptyMessageDelayed(1, 3000);
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			Logger.logInfo("onLoggingImpression:" + ad.getPlacementId());
		}
	};




	/**
	 * Same two-second throttle as videoThrottled, but a rejected showAd just returns without
	 * clearing anything.
	 */
	private boolean interstitialThrottled = false;
	@Override
	public void showAd(int position) {
		super.showAd(position);

		if(interstitialThrottled) return;

		interstitialThrottled = true;
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
					interstitialThrottled  = false;
				}catch(Exception e){
					Logger.logException(e);
				}
			}
		}.start();

		Logger.logError(""+interstitialClosed);
		try {
			// An interstitial still on screen, a null ad or one not yet loaded leads to no show
			// and no callback here.
			if (interstitialClosed && interstitialAd != null) {
				if (interstitialAd.isAdLoaded()) {
					interstitialAd.show();
				}
			}
		}
		catch (Exception e) {
			Logger.logException(e);
		}
	}

	private boolean bannerThrottled = false;
	@Override
	public void showBanner(int position) {
		super.showBanner(position);
		// Same two-second throttle as the other show methods.
		if(bannerThrottled) return;

		bannerThrottled = true;
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
					bannerThrottled  = false;
				}catch(Exception e){
					Logger.logException(e);
				}
			}
		}.start();

		// With no view, initBanner posts message 3 to create it, and message 2, sent 10 ms later,
		// loads it, so on the main looper creation runs first.
		if (bannerView == null) {
			initBanner();
		}

		getLoadHandler().sendEmptyMessageDelayed(2, 10);
	}

	@Override
	public void clearBannerReady() {
		super.clearBannerReady();

		// The next showBanner sees a null view and creates a new one through initBanner.
		if (bannerView != null) {
			bannerView.destroy();
			bannerView = null;
		}
	}


	/**
	 * Read from the facebookBanner preference; isAvailable reports Banner available whenever this
	 * is non-empty and retries are not exceeded, loaded or not.
	 */
	private String bannerPlacementId = "";
	@Override
	public void initBanner() {
		super.initBanner();

		// Unlike initVideo and initAd, banner setup does not check facebookInstalled.
		if(!com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.facebook, AdType.Banner)) {
			Logger.logInfo("FacebookBanner根据配置，无需初始化");
			onInitResult(AdType.Banner, false);
			return;
		}

		// Like initVideo, the banner is created once per non-empty placement id, and again after
		// clearBannerReady dropped the view.
		if(!"".equals(bannerPlacementId) && bannerView != null) return;

		bannerPlacementId = PrefsStore.getString("facebookBanner", "");
		Logger.logInfo("Facebook 横幅开始初始化 :" + bannerPlacementId);

		if("".equals(bannerPlacementId)) {
			Logger.logInfo("[InitBanner]Facebook 插屏没有配置cha.chg");
			onInitResult(AdType.Banner, false);
		}
		else {
			// Creation is posted as message 3, so the view is built and added on the main thread.
			getLoadHandler().sendEmptyMessage(3);
		}

	}

	private void createBanner() {
		try {

			// Sizes are dp converted to pixels. At density 2.0 the banner is 640 by 100; the cast
			// truncates, so density 1.5 gives 480 by 75.
			float dpf = AdManager.getActivity().getResources().getDisplayMetrics().density;
			int width = (int) (320 * dpf);
			int height = (int) (50 * dpf);

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

			// The bannerPos preference, default "9", must parse as an integer; a non-numeric value
			// throws into the catch below before any view is created.
			layoutParams.gravity = getGravity(Integer.parseInt(PrefsStore.getString("bannerPos","9")));


			bannerView = new AdView(AdManager.getActivity(), bannerPlacementId, AdSize.BANNER_HEIGHT_50);
			bannerView.setAdListener(new AdListener() {

				@Override
				public void onError(Ad adIn, AdError adError) {

					try {

						int errorCode = adError.getErrorCode();
						String message = adError.getErrorMessage();

						Logger.logInfo(getPlatform().GetName()+" Banner onError : " + adIn.getPlacementId() + " , " + errorCode + " , " + message);
						handleLoadFailure(AdType.Banner, message);
						reportLoadFailureCode(AdType.Banner, "facebook", errorCode);

						// Same retry rule as the interstitial, but 1002 is not in this list; the
						// reload is message 2, one minute later, while attempts is below 3.
						if (errorCode == 2002 ||
								errorCode == 1000 ||
								errorCode == 1001 ||
								errorCode == 2000 ||
								errorCode == 2001) {

							AdState state = getState(AdType.Banner);

							if (state.attempts < 3) {
								getLoadHandler().sendEmptyMessageDelayed(2, 1 * 60 * 1000);
							}
						}
					}
					catch (Exception e) {
						Logger.logException(e);
					}

				}

				@Override
				public void onAdLoaded(Ad ad) {
					Logger.logInfo(getPlatform().GetName()+" Banner onAdLoaded : " + ad.getPlacementId());

					// The banner already sits in the overlay, so ready, fill and a successful show
					// are all reported together on load.
					onAdReady(AdType.Banner, "facebook");
					reportAdFill(AdType.Banner, "facebook");
					onShowSuccess(AdType.Banner);
				}

				@Override
				public void onAdClicked(Ad ad) {

					reportAdClick(AdType.Banner, "facebook");
					Logger.logInfo(getPlatform().GetName()+" Banner onAdClicked : " + ad.getPlacementId());
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					Logger.logInfo(getPlatform().GetName()+" Banner onLoggingImpression : " + ad.getPlacementId());

				}

			});

			// The view is added before any load; loading is left to message 2.
			getOverlayLayout().addView(bannerView, layoutParams);
		}
		catch (Exception e) {
			Logger.logException(e);
		}
		catch (Error e) {

		}
	}

	/**
	 * Called only from message 2.
	 */
	private void loadBanner()
	{
		try {
			bannerView.loadAd();
		}
		catch (Exception e) {
			Logger.logException(e);
		}
		catch (Error e) {

		}
	}

	private Handler loadHandler = null;
	/**
	 * Created on first use and bound to the main looper, so every case below runs on the UI
	 * thread, whatever thread posted the message.
	 */
	private Handler getLoadHandler() {

		if (loadHandler == null) {

			loadHandler = new Handler(Looper.getMainLooper()) {
				public void dispatchMessage(Message msg) {
					// 1 reloads the interstitial, 2 loads the banner, 3 creates it, 4 and 6 reload
					// the video with and without skipping the pending check, and 5 reruns initAd
					// without a policy check.
					switch (msg.what) {
						case 1:
							if(com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.facebook, AdType.AD)) {
								reloadInterstitial();
							}
							break;
						case 2:
							if(com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.facebook, AdType.Banner)) {
								loadBanner();
							}
							break;
						case 3:
							if(com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.facebook, AdType.Banner)) {
								createBanner();
							}
							break;
						case 4:
							if(com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.facebook, AdType.Video)) {
								loadVideo(true);
							}
							break;
						case 5:
							initAd();
							break;
						case 6:
							if(com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.facebook, AdType.Video)) {
								loadVideo(false);
							}
							break;
					}
					super.dispatchMessage(msg);
				}
			};

		}

		return loadHandler;
	}

	private void reloadInterstitial() {
		try
		{
			// Loads only when no channel is pending for AD; otherwise it checks again every 10
			// seconds until the list is empty. If the check throws, it loads anyway.
			if(AdScheduler.pendingChannels.get(AdType.AD).size()==0){
				if(interstitialAd!=null) interstitialAd.loadAd();
			}
			else
			{
				getLoadHandler().sendEmptyMessageDelayed(1, 10000);
			}

		} catch (Exception e) {
			Logger.logException(e);
			if(interstitialAd!=null) interstitialAd.loadAd();
		}
		catch (Error e) {

		}

	}

	/**
	 * isPush true, from message 4 after a close, loads at once; false, from message 6 after an
	 * error, waits every 10 seconds while any video channel is pending, and loads anyway if the
	 * check throws.
	 */
	private void loadVideo(boolean isPush) {
		try
		{
			if (!isPush) {
				if(AdScheduler.pendingChannels.get(AdType.Video).size()==0){
					if(rewardedVideoAd!=null) rewardedVideoAd.loadAd();
				}
				else
				{
					getLoadHandler().sendEmptyMessageDelayed(6, 10000);
				}
			}
			else {
				if(rewardedVideoAd!=null) rewardedVideoAd.loadAd();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(rewardedVideoAd!=null) rewardedVideoAd.loadAd();
		}
		catch (Error e) {

		}
	}

	@Override
	public AdChannel getPlatform() {
		return AdChannel.facebook;
	}

	@Override
	public boolean isLoaded(AdTypes.AdType t) {
		// Only Video and AD depend on facebookInstalled; Banner is always true and other types
		// false, whether or not anything has loaded.
		switch (t) {
			case Video:
				if(!facebookInstalled){
					return false;
				}
				else {
					return true;
				}

			case Banner:
				return true;
			case AD:
				if(!facebookInstalled){
					return false;
				}
				else
				{
					return true;
				}

		}

		return false;
	}

	@Override
	public boolean isAvailable(AdTypes.AdType t)
	{
		switch (t) {
			case Video:
				// Video needs a configured id, retries not exceeded and a loaded ad object.
				return !"".equals(videoPlacementId) &&!hasExceededRetries(t)&& rewardedVideoAd!=null && rewardedVideoAd.isAdLoaded();

			case Banner:
				return "".equals(bannerPlacementId) ||hasExceededRetries(t) ? false : true;
			case AD:
				// All conditions must hold; an ad that loaded but has since been invalidated posts
				// message 1 and stays unavailable until that reload completes.
				if(interstitialClosed  && !"".equals(adPlacementId) && !hasExceededRetries(t)&& interstitialAd != null && interstitialAd.isAdLoaded()) {
					// 已加载但已失效时重新加载
					if(interstitialAd.isAdInvalidated()){
						getLoadHandler().sendEmptyMessage(1);
						return false;
					}
					else {
						return true;
					}
				}

				return false;
			default:
				return false;
		}
	}
}
