// Stand-in for the Facebook share SDK's ShareVideoContent (com.facebook.android:facebook-share,
// served as an AAR only): the video a share dialog posts.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareVideoContent extends ShareContent {
    private final ShareVideo video;

    private ShareVideoContent(ShareVideo video) {
        this.video = video;
    }

    @Override
    public Uri getUri() {
        return video.getLocalUrl();
    }

    @Override
    public String getMimeType() {
        return "video/*";
    }

    public static class Builder {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(video);
        }
    }
}
