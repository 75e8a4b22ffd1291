// Stand-in for the Facebook share SDK's SharePhotoContent (com.facebook.android:facebook-share,
// served as an AAR only): the image a share dialog posts.
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhotoContent extends ShareContent {
    private final SharePhoto photo;

    private SharePhotoContent(SharePhoto photo) {
        this.photo = photo;
    }

    @Override
    public Uri getUri() {
        return photo.getImageUrl();
    }

    @Override
    public String getMimeType() {
        return "image/*";
    }

    public static class Builder {
        private SharePhoto photo;

        /**
         * Keeps only the last photo, unlike real.
         */
        public Builder addPhoto(SharePhoto photo) {
            this.photo = photo;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(photo);
        }
    }
}
