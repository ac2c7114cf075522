// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): banner size in dp (not kept).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {
    }
}
