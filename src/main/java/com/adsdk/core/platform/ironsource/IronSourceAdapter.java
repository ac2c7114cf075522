/*
 * Connects IronSource mediation to the SDK's AdPlatform hooks through one lazily created instance.
 * initVideo and initAd each check the policy config and the stored "ironsource" app key, report a
 * failed init when either is missing, and otherwise initialise one IronSource ad unit. They then
 * register a listener that forwards opens, closes, clicks, fills and rewards to the base class.
 * Interstitial failures and closes post messages to a main-looper handler that reloads later.
 * showAd and showVideo act only when IronSource reports the ad ready.
 */
package com.adsdk.core.platform.ironsource;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.adsdk.common.Logger;
import com.adsdk.AdManager;
import com.adsdk.model.AdTypes;
import com.adsdk.model.AdTypes.AdType;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdPlatform;
import com.adsdk.platform.AdScheduler;
import com.adsdk.util.PrefsStore;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSourceAdapter extends AdPlatform {

	/**
	 * Empty means not yet read or not configured; both inits fill it from PrefsStore once and
	 * isAvailable checks it.
	 */
	private String appKey = "";
	private static IronSourceAdapter sInstance;
	/**
	 * Created on first use by getLoadHandler.
	 */
	private Handler loadHandler = null;

	public static IronSourceAdapter getHandler() {
		if (sInstance == null) {
			sInstance = new IronSourceAdapter();
		}
		return sInstance;
	}

	private IronSourceAdapter() {

	}

	@Override
	public void initVideo() {
		super.initVideo();

		try {
			if (!com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.ironsource, AdType.Video)) {
				Logger.logInfo("IronSourceVideo根据配置，无需初始化");
				onInitResult(AdType.Video, false);
				return;
			}

			// The stored key is read only while the cached one is empty, and the second check
			// reports failure when the store has none either.
			if ("".equals(appKey)) {
				appKey = PrefsStore.getString("ironsource", "");
			}
			if ("".equals(appKey)) {
				Logger.logInfo("[InitAd]IronSource 视频没有配置cha.chg");
				onInitResult(AdType.Video, false);
				return;
			}

			// Only the rewarded video unit is initialised here; the interstitial unit is
			// initialised separately in initAd.
			IronSource.init(AdManager.getActivity(), appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
			IronSource.setRewardedVideoListener(new RewardedVideoListener() {

				@Override
				public void onRewardedVideoAdOpened() {
					Log.i("Logger", "onRewardedVideoAdOpened");
					// Both opened and started call handleAdOpened, but only opened reports the
					// fill.
					handleAdOpened(AdType.Video);
					reportAdFill(AdType.Video, "ironsource");
				}

				@Override
				public void onRewardedVideoAdClosed() {
					Log.i("Logger", "onRewardedVideoAdClosed");
					handleAdClosed(AdType.Video);
				}

				@Override
				public void onRewardedVideoAvailabilityChanged(boolean available) {
					Log.i("Logger", "onRewardedVideoAvailabilityChanged" + available);
				}

				@Override
				public void onRewardedVideoAdStarted() {
					Log.i("Logger", "onRewardedVideoAdStarted");
					handleAdOpened(AdType.Video);
				}

				@Override
				public void onRewardedVideoAdEnded() {
					Log.i("Logger", "onRewardedVideoAdEnded");
				}

				@Override
				public void onRewardedVideoAdRewarded(Placement placement) {
					Log.i("Logger", "onRewardedVideoAdRewarded");
					// A granted reward counts as the video's successful show and also closes the
					// push dialog for video.
					onShowSuccess(AdType.Video);
					dismissPushDialog(AdType.Video, "ironsource");
				}

				@Override
				public void onRewardedVideoAdShowFailed(IronSourceError error) {
					// A show failure is only logged, with no retry or state change.
					Log.i("Logger", "onRewardedVideoAdShowFailed");
				}

				@Override
				public void onRewardedVideoAdClicked(Placement placement) {
					Log.i("Logger", "onRewardedVideoAdClicked");
					reportAdClick(AdType.Video, "ironsource");
				}
			});

		} catch (Exception e) {
			Logger.logException(e);
		} catch (Error e) {

		}
	}

	@Override
	public void initAd() {
		super.initAd();

		try {
			if (!com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.ironsource, AdType.AD)) {
				Logger.logInfo("IronSourceAD根据配置，无需初始化");
				// Not enabled by config: report a failed init after a 20 second delay and start the
				// other ad types' inits, as a loaded interstitial would
				AdManager.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new Thread() {
							@Override
							public void run() {
								try {
									// Runs on a new background thread, so the 20 second wait does
									// not block the UI thread it was posted from; the result comes
									// from that thread.
									Thread.sleep(20000);
									AdScheduler.queueNonAdTypes();
									onInitResult(AdTypes.AdType.AD, false);
								} catch (Exception e) {
									Logger.logException(e);
								}
							}
						}.start();

					}
				});

				return;
			}

			if ("".equals(appKey)) {
				appKey = PrefsStore.getString("ironsource", "");
			}
			if ("".equals(appKey)) {
				Logger.logInfo("[InitAd]IronSource 插屏没有配置cha.chg");
				onInitResult(AdType.AD, false);
				return;
			}

			IronSource.init(AdManager.getActivity(), appKey, IronSource.AD_UNIT.INTERSTITIAL);
			IronSource.setInterstitialListener(new InterstitialListener() {

				@Override
				public void onInterstitialAdReady() {
					Log.i("Logger", "onInterstitialAdReady");
					onAdReady( AdTypes.AdType.AD,"ironsource");
				}

				@Override
				public void onInterstitialAdLoadFailed(IronSourceError error) {
					Log.i("Logger", "onInterstitialAdLoadFailed");

					handleLoadFailure(AdType.AD, "" + error);

					// attempts is read after handleLoadFailure; values 0 to 2 retry the load in 60
					// s, value 2 also queues the other ad types, and from 3 on no retry is
					// scheduled.
					AdState adState = getState(AdType.AD);
					if (adState.attempts < 3) {
						getLoadHandler().sendEmptyMessageDelayed(1, 60000);
					}
					if (adState.attempts == 2) {
						AdScheduler.queueNonAdTypes();
					}
				}

				@Override
				public void onInterstitialAdOpened() {
					Log.i("Logger", "onInterstitialAdOpened");

					handleAdOpened(AdType.AD);
					reportAdFill(AdType.AD, "ironsource");
				}

				@Override
				public void onInterstitialAdClosed() {
					Log.i("Logger", "onInterstitialAdClosed");
					// After a close, message 1 asks for the next interstitial at once, before
					// success and close are reported.
					getLoadHandler().sendEmptyMessage(1);
					onShowSuccess(AdType.AD);
					handleAdClosed(AdType.AD);
				}

				@Override
				public void onInterstitialAdShowSucceeded() {
					Log.i("Logger", "onInterstitialAdShowSucceeded");
				}

				@Override
				public void onInterstitialAdShowFailed(IronSourceError error) {
					Log.i("Logger", "onInterstitialAdShowFailed");
					handleLoadFailure(AdType.AD, "" + error);

					AdState adState = getState(AdType.AD);
					if (adState.attempts < 3) {
						getLoadHandler().sendEmptyMessageDelayed(1, 60000);
					}
					if (adState.attempts == 2) {
						AdScheduler.queueNonAdTypes();
					}
				}

				@Override
				public void onInterstitialAdClicked() {
					Log.i("Logger", "onInterstitialAdClicked");
					reportAdClick(AdType.AD, "ironsource");
				}
			});

			// The first load is requested right after the listener is set, so its ready or failed
			// result reaches the callbacks above.
			IronSource.loadInterstitial();

		} catch (Exception e) {
			Logger.logException(e);
		} catch (Error e) {

		}
	}

	/**
	 * Loads only when no AD channel is pending and otherwise checks again in 10 s; any exception
	 * while checking, such as a missing map entry, falls back to loading directly.
	 */
	private void checkAndLoadAd() {
		try {
			if (AdScheduler.pendingChannels.get(AdType.AD).size() == 0) {
				if (appKey != null) {
					IronSource.loadInterstitial();
				}
			} else {
				getLoadHandler().sendEmptyMessageDelayed(1, 10000);
			}
		} catch (Exception e) {
			Logger.logException(e);
			if (appKey != null) {
				IronSource.loadInterstitial();
			}
		} catch (Error e) {

		}
	}

	private Handler getLoadHandler() {
		if (loadHandler == null) {
			// Bound to the main looper, so posted reloads and re-inits run on the UI thread
			// whichever thread sent them.
			loadHandler = new Handler(Looper.getMainLooper()) {
				// 1: reload the interstitial, 3: initialize again
				@Override
				public void dispatchMessage(Message msg) {
					switch (msg.what) {
					case 1:
						if (com.adsdk.policy.AdManager.getInstance().canShowSource(AdChannel.facebook, AdType.AD)) {
							checkAndLoadAd();
						}
						break;
					case 3:
						initAd();
						break;
					}

					// Passing the message on keeps normal Handler dispatch, including any posted
					// callbacks.
					super.dispatchMessage(msg);
				};
			};
		}
		return loadHandler;
	}

	@Override
	public void showAd(final int position) {
		super.showAd(position);

		try {
			// When no interstitial is ready nothing is shown and nothing is reported, and
			// exceptions are swallowed.
			if (IronSource.isInterstitialReady()) {
				IronSource.showInterstitial();
			}

		} catch (Exception e) {
		} catch (Error e) {

		}
	}

	@Override
	public void showVideo(int position) {
		super.showVideo(position);

		try {
			if (IronSource.isRewardedVideoAvailable()) {
				IronSource.showRewardedVideo();
			} else {
				Logger.logInfo("ironsource视频还没有加载成功");
				// An unavailable video clears this channel's pending video entry instead of
				// waiting for it.
				AdManager.clearPending(AdChannel.ironsource, AdType.Video);
			}

		} catch (Exception e) {
		} catch (Error e) {

		}
	}

	@Override
	public AdChannel getPlatform() {
		return AdChannel.ironsource;
	}

	@Override
	public boolean isAvailable(AdType adType) {
		// Available only with a configured key and IronSource reporting the unit ready; other ad
		// types return false.
		switch (adType) {
		case AD:
			if (!"".equals(appKey) && IronSource.isInterstitialReady()) {
				return true;
			}
            break;
		case Video:
			if (!"".equals(appKey) && IronSource.isRewardedVideoAvailable()) {
            	return true;
            }
            break;
		}

		return false;
	}

	@Override
	public boolean isLoaded(AdType adType) {
		// Both AD and Video report loaded whatever the current state, so readiness is decided by
		// isAvailable.
		switch (adType) {
		case AD:
			return true;
		case Video:
			return true;
		}

		return false;
	}
}
