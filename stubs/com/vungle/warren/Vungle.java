// Stand-in for the Vungle SDK (com.vungle.warren): init, load and play of ads, kept in memory, no network.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * Nothing is downloaded or played here. Once init has run, loadAd caches any non-empty ID at once.
 * playAd and getNativeAd ignore the AdConfig, and playAd posts a start and a completed, unclicked
 * end straight away. The real SDK fetches ads over the network and shows them full-screen.
 */
public class Vungle {
    // Plain error codes used by this stand-in.
    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_EMPTY_ID = 2;
    private static final int ERROR_NOT_CACHED = 3;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> cached = new HashSet<>();
    private static boolean initialized;
    private static Context context;

    private Vungle() {
    }

    public static synchronized void init(String appId, Context context, final InitCallback callback) {
        if (appId == null || appId.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(new VungleException(ERROR_EMPTY_ID));
                    }
                }
            });
            return;
        }
        Vungle.context = context;
        initialized = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void loadAd(final String id, final LoadAdCallback callback) {
        final int error;
        if (!initialized) {
            error = ERROR_NOT_INITIALIZED;
        } else if (id == null || id.isEmpty()) {
            error = ERROR_EMPTY_ID;
        } else {
            error = 0;
            cached.add(id);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == 0) {
                    callback.onAdLoad(id);
                } else {
                    callback.onError(id, new VungleException(error));
                }
            }
        });
    }

    public static synchronized boolean canPlayAd(String id) {
        return cached.contains(id);
    }

    public static synchronized void playAd(final String id, AdConfig config, final PlayAdCallback callback) {
        final boolean ok = cached.remove(id);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.onAdStart(id);
                    callback.onAdEnd(id, true, false);
                } else {
                    callback.onError(id, new VungleException(ERROR_NOT_CACHED));
                }
            }
        });
    }

    public static synchronized VungleNativeAd getNativeAd(String id, AdConfig config, PlayAdCallback callback) {
        if (!cached.remove(id)) {
            return null;
        }
        return new VungleNativeAd(context, id, callback);
    }

    static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
