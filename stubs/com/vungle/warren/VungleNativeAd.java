// Stand-in for the Vungle SDK (com.vungle.warren): an in-feed ad that renders as an empty view.
package com.vungle.warren;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Nothing is drawn in the native view, and onAdEnd always reports completed and not clicked,
 * whatever the user saw or tapped.
 */
public class VungleNativeAd {
    private final Context context;
    private final String id;
    private final PlayAdCallback callback;
    private boolean finished;

    VungleNativeAd(Context context, String id, PlayAdCallback callback) {
        this.context = context;
        this.id = id;
        this.callback = callback;
    }

    public View renderNativeView() {
        View view = new FrameLayout(context);
        Vungle.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdStart(id);
                }
            }
        });
        return view;
    }

    // Ends the ad once; later calls do nothing.
    public void finishDisplayingAd() {
        if (finished) {
            return;
        }
        finished = true;
        Vungle.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdEnd(id, true, false);
                }
            }
        });
    }
}
