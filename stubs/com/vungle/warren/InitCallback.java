// Stand-in for the Vungle SDK (com.vungle.warren): result of Vungle.init.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
