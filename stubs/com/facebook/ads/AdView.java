// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): banner view that stays empty, no network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private volatile AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // The outcome depends only on the placement id being non-empty; the real Audience Network
        // asks its servers for a fill.
        final boolean ok = placementId != null && !placementId.isEmpty();
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l == null) {
                    return;
                }
                if (ok) {
                    l.onAdLoaded(AdView.this);
                    // The impression is logged right after loading, even if the view is never on
                    // screen.
                    l.onLoggingImpression(AdView.this);
                } else {
                    l.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    // After destroy no further callbacks are delivered.
    public void destroy() {
        listener = null;
    }
}
