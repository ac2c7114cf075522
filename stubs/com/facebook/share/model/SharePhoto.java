// Stand-in for the Facebook share SDK (com.facebook.share.model): a photo to share (the bitmap is not kept).
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {

    public static class Builder {

        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
