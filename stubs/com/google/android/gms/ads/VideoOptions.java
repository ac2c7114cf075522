// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): video playback options (not kept).
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
