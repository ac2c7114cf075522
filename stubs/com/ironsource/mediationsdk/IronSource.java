// Stand-in for the ironSource SDK (com.ironsource.mediationsdk): interstitial and rewarded video kept in memory, no network.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    // Plain error codes used by this stand-in.
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_NO_AD = 2;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile RewardedVideoListener rewardedVideoListener;
    private static volatile InterstitialListener interstitialListener;
    private static boolean interstitialInitialized;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL
    }

    private IronSource() {
    }

    /**
     * The activity is ignored, and readiness is set at once from the requested units, unlike the
     * SDK, which initializes and fetches ads over the network.
     */
    public static synchronized void init(Activity activity, String appKey, AD_UNIT... units) {
        if (appKey == null || appKey.isEmpty() || units == null) {
            return;
        }
        for (AD_UNIT unit : units) {
            if (unit == AD_UNIT.INTERSTITIAL) {
                interstitialInitialized = true;
            } else if (unit == AD_UNIT.REWARDED_VIDEO) {
                rewardedVideoAvailable = true;
                // The listener is looked up when the post runs, so one set right after init is told too.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RewardedVideoListener l = rewardedVideoListener;
                        if (l != null) {
                            l.onRewardedVideoAvailabilityChanged(true);
                        }
                    }
                });
            }
        }
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static synchronized void loadInterstitial() {
        final boolean ok = interstitialInitialized;
        // Ready is set before the callback runs, unlike the SDK, where isInterstitialReady turns
        // true only once the ad has loaded.
        interstitialReady = ok;
        handler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener l = interstitialListener;
                if (l == null) {
                    return;
                }
                if (ok) {
                    l.onInterstitialAdReady();
                } else {
                    l.onInterstitialAdLoadFailed(new IronSourceError(ERROR_NOT_INITIALIZED, "Interstitial not initialized"));
                }
            }
        });
    }

    public static synchronized boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static synchronized void showInterstitial() {
        final boolean ok = interstitialReady;
        interstitialReady = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener l = interstitialListener;
                if (l == null) {
                    return;
                }
                if (ok) {
                    // Opened, show succeeded and closed fire in one post, unlike the SDK, where
                    // closed waits for the user to dismiss the ad.
                    l.onInterstitialAdOpened();
                    l.onInterstitialAdShowSucceeded();
                    l.onInterstitialAdClosed();
                } else {
                    l.onInterstitialAdShowFailed(new IronSourceError(ERROR_NO_AD, "No interstitial ready"));
                }
            }
        });
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static synchronized void showRewardedVideo() {
        final boolean ok = rewardedVideoAvailable;
        rewardedVideoAvailable = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener l = rewardedVideoListener;
                if (!ok) {
                    if (l != null) {
                        l.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_NO_AD, "No rewarded video available"));
                    }
                    return;
                }
                if (l != null) {
                    l.onRewardedVideoAdOpened();
                    l.onRewardedVideoAdStarted();
                    l.onRewardedVideoAdEnded();
                    // The Placement carries no reward name or amount in this stub, unlike the
                    // SDK's, which holds the placement's configured reward.
                    l.onRewardedVideoAdRewarded(new Placement());
                    l.onRewardedVideoAdClosed();
                }
                // The next video is available again, as with an auto-loading SDK.
                synchronized (IronSource.class) {
                    rewardedVideoAvailable = true;
                }
                if (l != null) {
                    l.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }
}
