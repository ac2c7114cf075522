// Stand-in for the Vungle SDK (com.vungle.warren): result of Vungle.loadAd.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String id);

    void onError(String id, Throwable throwable);
}
