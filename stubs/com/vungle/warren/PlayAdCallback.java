// Stand-in for the Vungle SDK (com.vungle.warren): events of a played ad.
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdStart(String id);

    void onAdEnd(String id, boolean completed, boolean clicked);

    void onError(String id, Throwable throwable);
}
