// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): banner size (full width, 50 dp high).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
