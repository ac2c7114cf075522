/*
 * Adapts Unity Ads to the SDK's AdPlatform contract for two ad types, AD and Video. Each init
 * method first checks the channel policy. The first one allowed sets a shared flag and gets a game
 * id through CountryDetector, and Unity Ads is then initialized with one listener that serves both
 * types. Placement ids from stored settings feed the Video rotation, while reference ids feed AD
 * and are also appended to the Video list. currentAdType, set by the show methods, tells the
 * listener which type a start or finish event belongs to.
 */
package com.a.a.a.a.a.unity;

import com.adsdk.common.Logger;
import com.adsdk.AdManager;
import com.adsdk.listener.CountryCallback;
import com.adsdk.platform.AdChannel;
import com.adsdk.platform.AdPlatform;
import com.adsdk.platform.AdScheduler;
import com.adsdk.policy.CountryDetector;
import com.adsdk.policy.UnityAdsErrorMapper;
import com.adsdk.model.AdTypes.AdType;
import com.adsdk.util.PrefsStore;
import com.sdk.bridge.SdkBridge;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

/**
 * UnityAd广告类.
 * 
 * 
 */

public class UnityAdAdapter extends AdPlatform {
	/**
	 * Shared by initAd and initVideo, so Unity Ads is initialized at most once per process,
	 * whichever type asks first.
	 */
	private boolean initialized = false;

	private static UnityAdAdapter instance = new UnityAdAdapter();

	private UnityAdAdapter() {
	}

	public static UnityAdAdapter getHandler() {
		return instance;
	}

	/**
	 * Rebuilt on each initialization from the "unityPlacementId" setting followed by the
	 * "unityReferenceID" setting; null until then.
	 */
	private List<String> placementIds = null;
	/**
	 * Empty means no id is configured; isAvailable returns false for both types while it is empty.
	 */
	static String gameId = "";

	/**
	 * Holds only the reference ids, which showAd and isAvailable use for the AD type; stays null
	 * when the setting is empty.
	 */
	private List<String> referenceIds = null;

	/**
	 * Placements already shown in the current rotation round; reset once it holds as many entries
	 * as placementIds.
	 */
	private ArrayList<String> shownIds = null;

	/**
	 * Set by showAd and showVideo before showing; the listener reads it to route start and finish
	 * events, so it is null until a show method runs.
	 */
	private AdType currentAdType;

	@Override
	public void initAd() {
		super.initAd();
		boolean canshow = com.adsdk.policy.AdManager.getInstance().canShowSource(
				AdChannel.unity, AdType.AD);
		if (!canshow) {
			Logger.logInfo("UnityAD根据配置，无需初始化");

			// When the policy disables this source for AD, a failed init is reported after a 20
			// second delay on a background thread, and the other ad types' inits are started.
			AdManager.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(20000);
								AdScheduler.queueNonAdTypes();
								onInitResult(AdType.AD, false);
							} catch (Exception ex) {
								Logger.logException(ex);
							}
						}
					}.start();
				}
			});
			return;
		}
		// The flag is checked only after the policy test, so a disallowed AD never marks Unity Ads
		// as started.
		if (initialized) {
			return;
		}
		initialized = true;
		initWithCountry(AdType.AD);

	}

	@Override
	public void initVideo() {
		super.initVideo();
		boolean canshow = com.adsdk.policy.AdManager.getInstance().canShowSource(
				AdChannel.unity, AdType.Video);
		if (!canshow) {
			Logger.logInfo("UnityAD根据配置，无需初始化");
			// Unlike initAd, a disallowed video reports failure at once, with no delay.
			onInitResult(AdType.Video, false);
			return;
		}
		if (initialized) {
			// Unity Ads was already started by initAd: its readiness is reported for video too.
			if (isAvailable(AdType.Video)) {
				onAdReady(AdType.Video, "unity");
			}
			return;
		}
		initialized = true;
		initWithCountry(AdType.Video);

	}

	/**
	 * Obtains the Unity game id (falling back to the stored "unityId") and
	 * initializes Unity Ads with it.
	 * 
	 * @param type
	 */
	private void initWithCountry(final AdType type) {
		CountryDetector.getInstance().checkCountry(new CountryCallback() {
			@Override
			public void onResult(String country) {
				// A non-empty callback value is used directly as the Unity game id. An empty one
				// falls back to the stored "unityId", which may itself be empty.
				if (!"".equals(country)) {
					initUnityAds(type, country);
				} else {
					initUnityAds(type, PrefsStore.getString("unityId", ""));
				}

			}
		});
	}

	private void initUnityAds(final AdType type, String unityId) {
		try {
			gameId = unityId;
			Logger.logWarning("Unity Intialize : " + gameId);
			// Failure is reported only for the type that triggered initialization. The shared flag
			// stays set, so a later initAd or initVideo does not retry.
			if ("".equals(gameId)) {
				Logger.logInfo("[InitAd]Unity 视频没有配置cha.chg");
				if (AdType.Video == type) {
					onInitResult(AdType.Video, false);
				} else if (AdType.AD == type) {
					onInitResult(AdType.AD, false);
				}
				return;
			}
			placementIds = new ArrayList<String>();
			String referenceIdSetting = PrefsStore.getString("unityReferenceID", "");
			String unityPlacementId = PrefsStore.getString("unityPlacementId", "");
			try {
				if (!"".equals(unityPlacementId)) {
					// Comma-separated ids are split and trimmed, while a single id is added as is,
					// untrimmed; "a, b" gives [a, b].
					if (unityPlacementId.contains(",")) {
						for (String id : unityPlacementId.split(",")) {
							placementIds.add(id.trim());
						}
					} else {
						placementIds.add(unityPlacementId);
					}
				}

			} catch (Exception ex) {
				Logger.logException(ex);
				Logger.logWarning("Unity ReferenceID 配置错误");
			}
			try {
				if (!"".equals(referenceIdSetting)) {
					referenceIds = new ArrayList<String>();
					// Each reference id goes into both lists, so with placement "p1" and reference
					// "r1,r2", placementIds is [p1, r1, r2] and referenceIds is [r1, r2].
					if (referenceIdSetting.contains(",")) {
						for (String id : referenceIdSetting.split(",")) {
							placementIds.add(id.trim());
							referenceIds.add(id.trim());
						}
					} else {
						placementIds.add(referenceIdSetting);
						referenceIds.add(referenceIdSetting);
					}
				}
			} catch (Exception ex) {
				Logger.logException(ex);
				Logger.logWarning("Unity ReferenceID 配置错误");
			}
			// 注册广告
			UnityAds.initialize(AdManager.getActivity(), gameId,
					new IUnityAdsListener() {
						@Override
						public void onUnityAdsError(UnityAds.UnityAdsError error,
								String message) {
							// Every SDK error is reported as a Video load failure, whatever type
							// was initializing or showing.
							int errorCode = UnityAdsErrorMapper.getInstance()
									.toErrorCode(error);
							Logger.logError("Unity onUnityAdsError="
									+ message + "errorCode :" + errorCode);
							handleLoadFailure(AdType.Video, error.name());
							reportLoadFailureCode(AdType.Video, "unity",
									errorCode);

						}

						@Override
						public void onUnityAdsFinish(String movieId,
								UnityAds.FinishState result) {
							Logger.logError("Unity onUnityAdsFinish=" + result);
							// 根据执行的不同动作区分激励视频
							switch (result) {
							case ERROR:
								handleLoadFailure(currentAdType, result.name());
								break;
							// A skipped video counts only as finished, not as a success, and it
							// dismisses the icon dialog directly; a skipped AD is counted as a
							// success.
							case SKIPPED:
								if (currentAdType == AdType.Video) {
									onShowFinish(AdType.Video);
									if (SdkBridge.iconDialog != null) {
										Logger.logError("推送界面关闭");
										SdkBridge.iconDialog.dismiss();
									}

								} else {
									dismissPushDialog(AdType.AD, "unity");
									onShowSuccess(AdType.AD);
								}
								break;
							case COMPLETED:
								if (currentAdType == AdType.Video) {
									dismissPushDialog(AdType.Video, "unity");
									onShowSuccess(AdType.Video);
								} else {
									dismissPushDialog(AdType.AD, "unity");
									onShowSuccess(AdType.AD);
								}
								break;
							}
							handleAdClosed(currentAdType);
						}

						@Override
						public void onUnityAdsReady(String placementId) {
							Logger.logError("Unity onUnityAdsReady=" + placementId);
							// type is the one passed at init; readiness is also reported for video
							// once its init has run after initAd started Unity Ads.
							if (type == AdType.Video || getState(AdType.Video).initializing || getState(AdType.Video).succeeded) {
								onAdReady(AdType.Video, "unity");
							}
							if (type == AdType.AD) {
								onAdReady(AdType.AD, "unity");
							}
						}

						@Override
						public void onUnityAdsStart(String placementId) {
							Logger.logError("Unity onUnityAdsStart=" + placementId);
							// Any type other than Video, including a null currentAdType, is
							// treated as AD.
							if (currentAdType == AdType.Video) {
								handleAdOpened(AdType.Video);
								reportAdFill(AdType.Video, "unity");
							} else {
								handleAdOpened(AdType.AD);
								reportAdFill(AdType.AD, "unity");
							}
						}
					});

		}  catch (Exception e) {
			Logger.logException(e);
		}  catch (Error e) {
			e.printStackTrace();
			onInitResult(type, false);
		}
	}

	@Override
	public AdChannel getPlatform() {
		return AdChannel.unity;
	}

	@Override
	public void showAd(int position) {
		super.showAd(position);
		try {
			currentAdType = AdType.AD;

			// Shows the first ready reference id in list order; if none is ready, nothing is shown
			// and nothing is reported.
			if (referenceIds != null && referenceIds.size() > 0) {
				for (String referenceId : referenceIds) {
					if (UnityAds.isReady(referenceId)) {
						UnityAds.show(AdManager.getActivity(), referenceId);
						break;
					}
				}
			}
		}  catch (Exception e) {
			Logger.logException(e);
		}  catch (Error e) {
		}
	}

	@Override
	public void showVideo(int position) {
		super.showVideo(position);
		currentAdType = AdType.Video;
		try {
			if (placementIds != null && placementIds.size() > 0) {
				String select = nextReadyPlacement();
				// When no placement is ready, the pending video request for this channel is
				// cleared instead.
				if (!"".equals(select)) {
					Logger.logError("Unity PLACEMENT_ID=" + select);
					UnityAds.show(AdManager.getActivity(), select);
				} else {
					AdManager.clearPending(AdChannel.unity, AdType.Video);
				}
			}
		}  catch (Exception e) {
			Logger.logException(e);
		}  catch (Error e) {
		}
	}

	/**
	 * Rotates through placements so each ready one is shown once before any repeats. The first
	 * loop picks the earliest ready placement not yet shown this round. If no unshown placement is
	 * ready, the second loop returns the earliest ready one regardless, and "" means none is
	 * ready. Example: with ids [p1, p2], shown [p1] and both ready, the result is p2; shown then
	 * has size 2 and resets, so the next call gives p1.
	 */
	private String nextReadyPlacement() {
		if (shownIds == null || shownIds.size() == placementIds.size()) {
			shownIds = new ArrayList<String>();
		}

		for (String pid : placementIds) {
			if (!shownIds.contains(pid)) {
				if (UnityAds.isReady(pid)) {
					shownIds.add(pid);
					return pid;
				}
			}
		}
		for (String pid : placementIds) {
			if (UnityAds.isReady(pid)) {
				if (!shownIds.contains(pid)) {
					shownIds.add(pid);
				}
				return pid;
			}
		}
		return "";

	}

	@Override
	public boolean isLoaded(AdType adType) {
		// Reports both types as loaded unconditionally; real readiness is checked in isAvailable.
		switch (adType) {
		case AD:
			return true;
		case Video:
			return true;
		}
		return false;
	}

	@Override
	public boolean isAvailable(AdType adType) {
		switch (adType) {
		case AD:
			// Requires a game id, retries not exceeded, and at least one reference id that Unity
			// reports ready.
			if ("".equals(gameId) || hasExceededRetries(adType)
					|| referenceIds == null || referenceIds.size() <= 0) {
				return false;
			}
			for (String referenceId : referenceIds) {
				if (UnityAds.isReady(referenceId)) {
					return true;
				}
			}
			return false;

		case Video:
			if ("".equals(gameId) || hasExceededRetries(adType)
					|| placementIds == null || placementIds.size() <= 0) {
				return false;
			}
			// Any ready placement makes video available, including the reference ids appended to
			// this list.
			for (String pid : placementIds) {
				if (UnityAds.isReady(pid)) {
					return true;
				}
			}

		}
		return false;
	}

}
