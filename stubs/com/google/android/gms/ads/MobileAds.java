// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): process-wide entry point, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        // Nothing to set up: the stand-in never talks to a server.
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new LocalRewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    // The one rewarded video object of the process. Loads succeed for any non-empty unit id.
    private static class LocalRewardedVideoAd implements RewardedVideoAd {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private volatile RewardedVideoAdListener listener;
        private volatile boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        /**
         * Any non-empty unit id counts as loaded at once, before the callback runs, unlike the
         * SDK, where isLoaded turns true only after a load finishes.
         */
        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            final boolean ok = adUnitId != null && !adUnitId.isEmpty();
            loaded = ok;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RewardedVideoAdListener l = listener;
                    if (l == null) {
                        return;
                    }
                    if (ok) {
                        l.onRewardedVideoAdLoaded();
                    } else {
                        l.onRewardedVideoAdFailedToLoad(3);
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            // The whole sequence, from opened through closed, runs in one main-thread post with a
            // fixed reward of one "coins", unlike the SDK, which plays a video, closes when the
            // user dismisses it and takes the reward from the ad unit's settings.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    RewardedVideoAdListener l = listener;
                    if (l == null) {
                        return;
                    }
                    l.onRewardedVideoAdOpened();
                    l.onRewardedVideoStarted();
                    l.onRewardedVideoCompleted();
                    l.onRewarded(new RewardItem() {
                        @Override
                        public String getType() {
                            return "coins";
                        }

                        @Override
                        public int getAmount() {
                            return 1;
                        }
                    });
                    l.onRewardedVideoAdClosed();
                }
            });
        }
    }
}
