/*
 * Share target for package com.facebook.katana. Instead of the base class's direct send intent, it
 * wraps the file in a video share model from the Facebook SDK and opens that SDK's share dialog
 * from the stored activity.
 */
package com.prirovik.share.target;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.prirovik.share.R;

import java.io.File;

public class FacebookTarget extends ShareTarget {
    public FacebookTarget(Activity from) {
        super(from);

        configure();
    }

    private void configure() {
        nameRes = R.string.share_facebook_name;
        iconRes = R.mipmap.share_facebook;
        packageName = "com.facebook.katana";
    }

    @Override
    public void shareVideo(String filePath) {
        // Passes a plain file URI, not a FileProvider one, as the video's local URL.
        Uri shareUri = Uri.fromFile(new File(filePath));

        ShareVideo shareVideo = new ShareVideo.Builder()
                .setLocalUrl(shareUri)
                .build();

        ShareVideoContent shareVideoContent = new ShareVideoContent.Builder()
                .setVideo(shareVideo)
                .build();

        ShareDialog.show(activity, shareVideoContent);
    }
}
