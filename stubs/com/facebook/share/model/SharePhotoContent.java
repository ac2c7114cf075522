// Stand-in for the Facebook share SDK (com.facebook.share.model): photos (not kept) plus an optional hashtag.
package com.facebook.share.model;

public class SharePhotoContent {

    private final ShareHashtag shareHashtag;

    private SharePhotoContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }

    public static class Builder {

        private ShareHashtag shareHashtag;

        public Builder addPhoto(SharePhoto photo) {
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(shareHashtag);
        }
    }
}
