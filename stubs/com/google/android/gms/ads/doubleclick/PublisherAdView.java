// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.doubleclick): banner view that stays empty, no network.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private volatile AdListener listener;

    public PublisherAdView(Context context) {
        super(context);
    }

    /**
     * The sizes are ignored in this stub, unlike the SDK, which uses them to size and request the
     * banner.
     */
    public void setAdSizes(AdSize... adSizes) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is drawn or fetched here; a non-empty unit id is simply reported as loaded, unlike
     * the SDK, which renders a creative.
     */
    public void loadAd(PublisherAdRequest request) {
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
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

    // After destroy no further callbacks are delivered.
    public void destroy() {
        listener = null;
    }
}
