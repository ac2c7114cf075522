// Stand-in for the Vungle SDK (com.vungle.warren): playback settings of an ad (not kept).
package com.vungle.warren;

public class AdConfig {

    /**
     * Settings are dropped; the SDK's AdConfig applies them to playback.
     */
    public void setMuted(boolean muted) {
    }

    public void setAutoRotate(boolean autoRotate) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public enum AdSize {
        VUNGLE_MREC
    }
}
