/*
 * Share target for package com.facebook.orca that shares through the Messenger SDK helper rather
 * than a plain send intent. The file is exposed through the app's FileProvider and handed over
 * with a generic video MIME type.
 */
package com.prirovik.share.target;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.prirovik.share.R;

import java.io.File;

public class MessengerTarget extends ShareTarget {
    public MessengerTarget(Activity from) {
        super(from);

        configure();
    }

    private void configure() {
        nameRes = R.string.share_messenger_name;
        iconRes = R.mipmap.share_messenger;
        packageName = "com.facebook.orca";
    }

    @Override
    public void shareVideo(String filePath) {
        // Throws if the file lies outside the paths configured for this authority.
        Uri shareUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(filePath));

        ShareToMessengerParams params =
                ShareToMessengerParams.newBuilder(shareUri, "video/*")
                        .build();

        MessengerUtils.shareToMessenger(
                activity,
                1,
                params);
    }
}
