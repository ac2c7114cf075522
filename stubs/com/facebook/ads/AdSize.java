// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): banner size (full width, fixed height in dp).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
