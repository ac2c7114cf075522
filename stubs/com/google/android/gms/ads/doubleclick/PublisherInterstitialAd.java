// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.doubleclick): interstitial ad, no network.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private volatile AdListener listener;
    private volatile boolean loaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
        // Loaded is set before the callback fires, unlike the SDK, where isLoaded turns true only
        // after the load finishes.
        loaded = ok;
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l == null) {
                    return;
                }
                if (ok) {
                    l.onAdLoaded();
                } else {
                    l.onAdFailedToLoad(3);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l == null) {
                    return;
                }
                // Opened and closed are fired together, unlike the SDK, where closed comes only
                // when the user dismisses the interstitial.
                l.onAdOpened();
                l.onAdClosed();
            }
        });
    }
}
