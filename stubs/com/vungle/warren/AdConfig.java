// Stand-in for the Vungle SDK (com.vungle.warren): playback settings of an ad.
package com.vungle.warren;

public class AdConfig {
    private boolean muted;
    private boolean autoRotate;
    private AdSize adSize;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public enum AdSize {
        VUNGLE_MREC
    }
}
