/*
 * Static entry point that checks the game's ad requests and forwards them to
 * com.adsdk.policy.AdManager through a main-looper Handler. init stores the Activity and posts
 * initRunnable, which gives each channel's scheduler manager one shared AdLoadListener and queues
 * a cache refresh (message 4) when the policy manager reports no ads. showAd looks up the
 * position's config and applies the daily limit, probability, payment, start-up and cooldown gates
 * before dispatching to the per-type show methods. Each of those methods drops repeat calls for
 * one second, using a flag that a sleeping thread clears. setPending and clearPending drive a
 * loading dialog and its timeout through handler messages 1, 2, 3 and 5.
 */
package com.adsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.adsdk.common.Logger;
import com.adsdk.listener.AdShowListener;
import com.adsdk.listener.impl.AdLoadListener;
import com.adsdk.model.AdConfigEntry;
import com.adsdk.model.AdRequestInfo;
import com.adsdk.model.AdTypes;
import com.adsdk.model.AdTypes.AdType;
import com.adsdk.util.PrefsStore;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdPlatform;
import com.adsdk.platform.AdScheduler;
import com.adsdk.policy.AppInfoHelper;
import com.adsdk.policy.PayStatusManager;
import com.adsdk.policy.ShowSession;
import com.talmetec.ads.AdLogic;
import com.talmetec.tracking.AdLogicHelper;
import com.sdk.bridge.SdkBridge;
import com.unity3d.player.UnityPlayer;

import java.util.Random;

public class AdManager {
	/**
	 * Set once by init. The dialog and toast messages in getHandler use it, so they depend on init
	 * having run first.
	 */
	private static Activity activity;

	public static boolean enabled = true;
	private static String loadingMessage = "";
	private static String closeButtonText = "";

	private static ProgressDialog progressDialog;

	public static boolean interstitialShowing = false;
	/**
	 * Makes init run once per process; later calls return before touching activity or the handler.
	 */
	private static boolean initialized = false; 
	private static boolean interstitialCooldown = false;

	private static boolean videoCooldown = false;

	private static boolean bannerCooldown = false;

	/**
	 * Shared by the interstitial and video branches of showAd, so a second press of either kind
	 * within two seconds of the first is dropped.
	 */
	private static boolean clickLocked = false;

	private static boolean nativeCooldown = false;

	private static Handler handler;

	/**
	 * The load recorded by setPending. Message 5 reports a timeout for this pair, and clearPending
	 * resets it only when called with the same pair.
	 */
	private static AdChannel pendingSource;
	private static AdTypes.AdType pendingKind = AdTypes.AdType.Video;

	public static String sdkVersion = "237";

	private static Runnable initRunnable = new Runnable() {
		@Override
		public void run() {
			AdLoadListener listener = new AdLoadListener();
			for (AdChannel n : AdChannel.values()) {
				if (n != AdChannel.Null)
					AdScheduler.managerOf(n).setListener(listener);
			}
			// When the policy manager reports no ads for AdType.Null, message 4 makes the handler
			// call refreshAd, which reloads from cache.
			if (!com.adsdk.policy.AdManager.getInstance()
					.hasAdsOfType(AdType.Null)) {
				getHandler().sendEmptyMessage(4);
			}
		}
	};

	public static Activity getActivity() {
		if (activity != null)
			return activity;
		return null;
	}

	public static void init(Activity a) {
		if (initialized) {
			return;
		}
		initialized = true;

		Logger.logError("initAd");
		activity = a;
		loadingMessage = "Loading...";
		closeButtonText = "close";
		PayStatusManager.getInstance(activity);
		// Posting defers the listener wiring and the cache check to the main looper, so init
		// returns before they run.
		getHandler().postDelayed(initRunnable, 1);
	}

	public static void refreshAd() {
		// Removing any queued message 4 first keeps a refresh already queued by initRunnable from
		// running a second time after this one.
		getHandler().removeMessages(4);
		com.adsdk.policy.AdManager.getInstance().initFromCache(getActivity());
	}

	/**
	 * Drops the call if another video request came within the last second. Otherwise it sets the
	 * request type and posts the actual show onto the main looper.
	 */
	private static void showRewardedVideo(final AdRequestInfo request) {
		if (videoCooldown) {
			return;
		}
		videoCooldown = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					videoCooldown = false;
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}.start();

		request.type = AdType.Video;
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				com.adsdk.policy.AdManager.getInstance().showVideo(request);
			}
		}, 1);
	}

	public static void showAd(int coverId, AdShowListener listener) {
		ShowSession.getInstance(getActivity()).tag = "";
		final AdConfigEntry adContent = com.adsdk.policy.AdManager
				.getInstance().getCoverParam(coverId);
		Logger.logError("show()");
		final AdRequestInfo request = new AdRequestInfo();
		request.listener = listener;
		request.position = coverId;
		request.recordShow = false;
		request.channel = AdChannel.Null;
		if (adContent == null) {
			// With no config for this position, a negative position still falls back to a rewarded
			// video. Any other position reports AdType.AD failure to the listener and result 0 to
			// SdkBridge.
			if (request.position < 0) {
				showRewardedVideo(request);
			} else {
				Logger.logWarning(String.format("位置%d的广告不能显示(服务器控制)", request.position));
				if (listener != null) {
					listener.onFail(AdType.AD.value);
				}
				if (request.type != AdType.Native
						&& request.type != AdType.Banner) {
					SdkBridge.handleAdCallback(0, coverId);
				}
			}
			return;
		}
		// A showLimit of 0 or less means no daily cap. With showLimit 3 and three shows already
		// today, listener.onLimit fires and the call ends.
		if (adContent.showLimit > 0
				&& com.adsdk.policy.AdManager.getInstance()
						.getPositionShowsToday(coverId) >= adContent.showLimit) {
			if (listener != null) {
				listener.onLimit(adContent.type.value);
			}
			if (request.type != AdType.Native
					&& request.type != AdType.Banner) {
				SdkBridge.handleAdCallback(0, coverId);
			}
			return;
		}
		// A negative cooldown on an interstitial sets recordShow on the request passed to the
		// policy manager.
		if (adContent.type == AdType.AD && adContent.cooldown < 0) {
			request.recordShow = true;
		}
		// probability is out of 1000. With probability 300, nextInt(1000) gives 0..999 and the
		// values 300..999 skip the ad, so about 30% of requests go on. On this path
		// SdkBridge.handleAdCallback runs only when listener is non-null.
		if (adContent.type == AdType.AD
				&& (new Random().nextInt(1000) >= adContent.probability)) {
			if (listener != null) {
				Logger.logInfo("概率控制不显示");
				listener.onFail(adContent.type.value);
				SdkBridge.handleAdCallback(0, coverId);
			}
			return;
		}
		request.channel = adContent.channel;
		// A configured channel falls back to Null when it has no loaded ad of this type or has
		// exceeded its failure retries.
		if (request.channel != AdChannel.Null) {
			if (!AdScheduler.managerOf(request.channel).isLoaded(adContent.type)) {
				Logger.logInfo(request.channel + " 没有 " + adContent.type
						+ " 广告");
				request.channel = AdChannel.Null;
			} else if (AdScheduler.managerOf(request.channel)
					.hasExceededRetries(adContent.type)) {
				Logger.logInfo(request.channel + " 的 " + adContent.type
						+ " 广告播放失败次数太多，切换为默认广告");
				request.channel = AdChannel.Null;
			}
		}

		if (adContent.type == AdType.AD) {
			// Paid users skip interstitials only when isAutoPlay is also set, and no callback is
			// sent on this path.
			if (PayStatusManager.getInstance(getActivity()).paid
					&& SdkBridge.isAutoPlay) {
				Logger.logError("付费用户不展示插屏");
				return;
			}
			if (clickLocked) {
				Logger.logError("防止连播，延迟2s后点击有效");
				return;
			}
			// The lock is taken before the evaluate and cooldown checks below, so even a refused
			// request blocks another one for two seconds.
			clickLocked = true;
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						clickLocked = false;
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			}.start();

			// evaluateDelayTime is in seconds. Once that much time has passed since gameStartTime,
			// an evaluation prompt may replace the ad.
			if (System.currentTimeMillis() - SdkBridge.gameStartTime >= SdkBridge.evaluateDelayTime * 1000L) {
				if (AppInfoHelper.getInstance().showEvaluateIfNeeded()) {
					return;
				}
			}

			// Before the first full ad, the gate is newPlayerAdDelay seconds from startTime; after
			// it, the gate is nextShowTime seconds. With nextShowTime 30, a request exactly 30,000
			// ms after startTime is still refused, because the test is <=.
			if (!SdkBridge.fullAdShown) {
				// The wait in seconds depends on fullAdShown. For example, a value of 60 blocks ads
				// until 60,000 ms after startTime.
				if ((System.currentTimeMillis() - SdkBridge.startTime) <= SdkBridge.newPlayerAdDelay * 1000) {
					Logger.logError("新玩家游戏时间未超过"+ (SdkBridge.newPlayerAdDelay) + "秒，不弹广告");
					SdkBridge.handleAdCallback(0, coverId);
					return;
				}
			} else {
				if ((System.currentTimeMillis() - SdkBridge.startTime) <= SdkBridge.nextShowTime * 1000) {
					Logger.logError("插屏广告冷却中,冷却时间" + SdkBridge.nextShowTime);
					SdkBridge.handleAdCallback(0, coverId);
					return;
				}
			} 

			// Interstitials are also held back for screenVideoDelayTime seconds after the last video.
			if ((System.currentTimeMillis() - AdPlatform.lastVideoTime) <= SdkBridge.screenVideoDelayTime * 1000L) {	
					Logger.logError("视频插屏广告冷却中,冷却时间" + SdkBridge.screenVideoDelayTime);
				SdkBridge.handleAdCallback(0, coverId);
				return;
			}

			// Only an interstitial that passes every gate is logged as an event and shown.
			AdLogic.logAdEvent(coverId);
			showInterstitial(request);
		} else if (adContent.type == AdType.Video) {
			if (clickLocked) {
				Logger.logError("防止连播，延迟2s后点击有效");
				return;
			}
			clickLocked = true;
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
						clickLocked = false;
					} catch (Exception e) {
						Logger.logException(e);
					}
				}
			}.start();
			// The video request is logged through AdLogic and AdLogicHelper before the interval
			// check, so refused requests are counted too.
			AdLogic.logVideoRequest(String.valueOf(coverId));
			AdLogicHelper.getInstance(getActivity()).logVideoAd(
					String.valueOf(coverId));
			// Videos are held back for videoIntervalTime seconds after lastEventTime. A refused
			// video also sends result "0" to the Unity object through handleResult.
			if ((System.currentTimeMillis() - SdkBridge.lastEventTime) <= SdkBridge.videoIntervalTime * 1000L) {
				Logger.logError("视频广告冷却中,冷却时间" + SdkBridge.videoIntervalTime);
				SdkBridge.showToast("please try later!");
				SdkBridge.handleAdCallback(0, coverId);
				UnityPlayer.UnitySendMessage(SdkBridge.unityObjectName,"handleResult", String.valueOf(0));
				return;
			} else {
				AdLogic.logAdEvent(coverId);
				// markVideoShown runs before showRewardedVideo, whose own one-second flag may
				// still drop the request.
				AdLogic.markVideoShown();
				showRewardedVideo(request);
			}
		} else if (adContent.type == AdType.Native) {
			AdLogic.logAdEvent(coverId);
			showNative(coverId, listener);
		} else {
			// Any type other than AD, Video and Native reaches this branch and is shown as a
			// banner. Paid auto-play users are skipped here as well.
			if (PayStatusManager.getInstance(getActivity()).paid
					&& SdkBridge.isAutoPlay) {
				Logger.logError("付费用户不展示banner");
				return;
			}
			AdLogic.logAdEvent(coverId);
			showBanner(coverId, listener);
		}

	}

	/**
	 * Uses the same one-second guard and main-looper posting as showRewardedVideo, with its own
	 * flag, and forwards to the policy manager's showAd.
	 */
	private static void showInterstitial(final AdRequestInfo request) {
		if (interstitialCooldown) {
			return;
		}
		interstitialCooldown = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					interstitialCooldown = false;
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}.start();

		request.type = AdType.AD;
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				com.adsdk.policy.AdManager.getInstance().showAd(request);
			}
		}, 1);
	}

	/**
	 * Being public, it can be called directly, so it builds its own request with channel Null and
	 * none of showAd's checks. Repeat calls within one second are dropped.
	 */
	public static void showBanner(int adId, AdShowListener listener) {
		if (bannerCooldown) {
			return;
		}
		bannerCooldown = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					bannerCooldown = false;
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}.start();

		final AdRequestInfo request = new AdRequestInfo();
		request.listener = listener;
		request.position = adId;
		request.recordShow = false;
		request.channel = AdChannel.Null;
		request.type = AdType.Banner;
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				com.adsdk.policy.AdManager.getInstance().showBanner(request);
			}
		}, 1);
	}

	public static void hideBanner() {
		// With no recorded bannerOwner there is nothing to hide, so the call returns.
		if (AdPlatform.bannerOwner == null)
			return;
		AdPlatform.bannerOwner.hideOverlay();
	}

	public static void showNative(int adId, AdShowListener listener) {
		if (nativeCooldown) {
			return;
		}
		nativeCooldown = true;
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					nativeCooldown = false;
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}.start();

		final AdRequestInfo request = new AdRequestInfo();
		request.listener = listener;
		request.position = adId;
		request.recordShow = false;
		request.channel = AdChannel.Null;
		request.type = AdType.Native;
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				com.adsdk.policy.AdManager.getInstance().showNative(request);
			}
		}, 1);
	}

	/**
	 * Takes effect only when adLoading is "on". It records the channel and type for a later timeout
	 * and shows the blocking progress dialog (message 1).
	 */
	public static void setPending(AdChannel source, AdType type) {
		if ("on".equals(SdkBridge.adLoading)) {
			pendingSource = source;
			pendingKind = type;
			getHandler().sendEmptyMessage(1);
		}
	}

	/**
	 * Removing message 5 before sending message 2 stops a queued timeout from firing for a load
	 * that has already finished.
	 */
	public static void clearPending(AdChannel source, AdType type) {
		if ("on".equals(SdkBridge.adLoading)) {
			if (pendingSource == source && pendingKind == type) {
				getHandler().removeMessages(5);
				getHandler().sendEmptyMessage(2);
				pendingKind = AdType.Null;
				pendingSource = AdChannel.Null;
			}
		}
	}

	/**
	 * Routes the toast through message 6, so Toast.makeText runs on the main looper whichever
	 * thread calls this.
	 */
	public static void showToast(String msg) {
		Message m = new Message();
		m.what = 6;
		m.obj = msg;
		getHandler().sendMessage(m);
	}

	/**
	 * Creates the handler lazily on the main looper. Every show, dialog and refresh step goes
	 * through it, so they run on the UI thread in posting order.
	 */
	private static Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Shows a dialog that cannot be cancelled and schedules message 3 for 20 s
					// later, in case the load never clears.
					case 1:
						PrefsStore.progressShowing = true;
						progressDialog = new ProgressDialog(activity);
						progressDialog.setCancelable(false);
						progressDialog.setMessage(loadingMessage);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
						getHandler().sendEmptyMessageDelayed(3, 20 * 1000);
						break;
					// Dismisses the dialog and cancels both the 20 s escalation and any queued
					// duplicate of message 2.
					case 2:
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						PrefsStore.progressShowing = false;

						getHandler().removeMessages(3);
						getHandler().removeMessages(2);
						break;
					// After 20 s, replaces the dialog with one that has a close button and
					// schedules the timeout (message 5) for 10 s later. Pressing close sends
					// message 5 at once.
					case 3:
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						progressDialog = new ProgressDialog(activity);
						progressDialog.setMessage(loadingMessage);
						progressDialog.setCancelable(false);
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.setButton(AlertDialog.BUTTON_POSITIVE,
								closeButtonText,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										progressDialog.dismiss();
										getHandler().sendEmptyMessage(5);
										progressDialog = null;
									}
								});
						progressDialog
								.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(
											DialogInterface dialog) {
										getHandler().removeMessages(2);
										PrefsStore.progressShowing = false;
									}
								});
						progressDialog.show();
						getHandler()
								.sendEmptyMessageDelayed(5, 10 * 1L * 1000L);
						break;
					case 4:
						refreshAd();
						break;
					// Reports the timeout for the recorded channel and type, then closes the
					// dialog through message 2. The pending pair keeps its values here.
					case 5:
						AdScheduler.managerOf(pendingSource).fireLoadTimeout(
								pendingKind);
						getHandler().sendEmptyMessage(2);
						break;
					case 6:
						Toast.makeText(getActivity(), (String) msg.obj,
								Toast.LENGTH_SHORT).show();
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return handler;
	}
}
