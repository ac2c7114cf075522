// Stand-in for the Facebook app links SDK (com.facebook.applinks): deferred link is whatever a test set.
package com.facebook.applinks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData data);
    }

    private static volatile AppLinkData deferredLink;

    private final String ref;
    private final JSONObject appLinkData;
    private final String promotionCode;

    private AppLinkData(String ref, JSONObject appLinkData, String promotionCode) {
        this.ref = ref;
        this.appLinkData = appLinkData;
        this.promotionCode = promotionCode;
    }

    public String getRef() {
        return ref;
    }

    public JSONObject getAppLinkData() {
        return appLinkData;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    /** Test hook: sets the deferred link the next fetches return; a null ref clears it. */
    public static void setDeferredLink(String ref, JSONObject appLinkData, String promotionCode) {
        deferredLink = ref == null ? null : new AppLinkData(ref, appLinkData, promotionCode);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        final AppLinkData data = deferredLink;
        new Handler(Looper.getMainLooper()).post(() -> handler.onDeferredAppLinkDataFetched(data));
    }
}
