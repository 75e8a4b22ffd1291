// Stand-in for the Facebook share SDK's ShareDialog (com.facebook.android:facebook-share, served
// as an AAR only): hands the content to the Facebook app with an ACTION_SEND intent, so it can show
// any content. The app posts it there; no result comes back to the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true; the real one checks the device can show it.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(content.getMimeType());
        intent.putExtra(Intent.EXTRA_STREAM, content.getUri());
        intent.setPackage("com.facebook.katana");
        activity.startActivity(intent);
    }

    public static void show(Activity activity, ShareContent content) {
        new ShareDialog(activity).show(content);
    }
}
