// Stand-in for the Facebook share SDK's ShareVideoContent (com.facebook.android:facebook-share,
// served as an AAR only): the video a share dialog posts.
package com.facebook.share.model;

public final class ShareVideoContent {
    private final ShareVideo video;

    private ShareVideoContent(ShareVideo video) {
        this.video = video;
    }

    public ShareVideo getVideo() {
        return video;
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
