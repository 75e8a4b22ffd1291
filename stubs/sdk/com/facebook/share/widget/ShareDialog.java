// Stand-in for the Facebook share SDK's ShareDialog (com.facebook.android:facebook-share, served
// as an AAR only): hands the video to the Facebook app with an ACTION_SEND intent.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareVideoContent;

public class ShareDialog {
    public static void show(Activity activity, ShareVideoContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, content.getVideo().getLocalUrl());
        intent.setPackage("com.facebook.katana");
        activity.startActivity(intent);
    }
}
