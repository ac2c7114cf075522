// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): SDK initialization (nothing to set up here).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
