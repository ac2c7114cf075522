// Stand-in for the Unity Ads SDK (com.unity3d.ads): init and show of ads kept in memory, no network.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Ads are never fetched or displayed here. Any non-empty game ID initializes, and any non-empty
 * placement counts as ready. show ignores the activity and posts start, COMPLETED and ready at
 * once on the main looper. The real SDK reports only configured placements as ready and runs a
 * full-screen ad.
 */
public class UnityAds {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile IUnityAdsListener listener;
    private static boolean initialized;
    private static boolean showing;

    public enum UnityAdsError {
        NOT_INITIALIZED,
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
        VIDEO_PLAYER_ERROR,
        INIT_SANITY_CHECK_FAIL,
        AD_BLOCKER_DETECTED,
        FILE_IO_ERROR,
        DEVICE_ID_ERROR,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    private UnityAds() {
    }

    public static synchronized void initialize(Activity activity, final String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        final boolean ok = gameId != null && !gameId.isEmpty();
        if (ok) {
            initialized = true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                IUnityAdsListener l = UnityAds.listener;
                if (l == null) {
                    return;
                }
                if (ok) {
                    l.onUnityAdsReady(gameId);
                } else {
                    l.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Empty game id");
                }
            }
        });
    }

    public static synchronized boolean isReady(String placementId) {
        return initialized && placementId != null && !placementId.isEmpty() && !showing;
    }

    public static synchronized void show(Activity activity, final String placementId) {
        final boolean ok = isReady(placementId);
        if (ok) {
            showing = true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                IUnityAdsListener l = UnityAds.listener;
                if (!ok) {
                    if (l != null) {
                        l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                    }
                    return;
                }
                if (l != null) {
                    l.onUnityAdsStart(placementId);
                    l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
                // The ad is cached again for the next show.
                synchronized (UnityAds.class) {
                    showing = false;
                }
                if (l != null) {
                    l.onUnityAdsReady(placementId);
                }
            }
        });
    }
}
