/*
 * Shares a photo or video through the Facebook SDK. The two-argument constructor builds a
 * ShareDialog wired to a CallbackManager and caches whether the dialog can show each content type.
 * share then either opens the dialog or falls back to a direct ShareApi call with the same
 * callback. Type 0 means photo; any other value means video.
 */
package com.brilano.common.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.videoeditor.videomaker.R;

public class FacebookShareHandler extends ShareHandler {
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private boolean canShowPhoto;
    private boolean canShowVideo;
    private FacebookCallback<Sharer.Result> callback;

    /**
     * Leaves all fields unset; the factory builds this form, and the resolver uses it only for
     * isInstalled, sending actual Facebook shares to a caller-supplied instance.
     */
    public FacebookShareHandler() {

    }

    public FacebookShareHandler(Activity activity, FacebookCallback<Sharer.Result> callback) {
        callbackManager = CallbackManager.Factory.create();

        this.callback = callback;
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, this.callback);

        // The capability checks run once here, so share relies on these cached answers rather than
        // asking again.
        canShowPhoto = ShareDialog.canShow(SharePhotoContent.class);
        canShowVideo = ShareDialog.canShow(ShareVideoContent.class);
    }

    @Override
    protected String getTargetPackage() {
        return "com.facebook.katana";
    }

    @Override
    public void share(Activity activity, String path, int type) {
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(activity.getApplicationContext(), R.string.share_file_not_found,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Builds a file scheme URI straight from the path instead of going through the
        // FileProvider the other handlers use.
        Uri uri = Uri.parse("file://" + path);

        if (type == 0) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(uri)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            if (canShowPhoto) {
                shareDialog.show(content);
            } else {
                // When the dialog cannot show this content, a toast tells the user sharing is
                // under way and ShareApi posts directly, reporting through the same callback.
                Toast.makeText(activity.getApplicationContext(), R.string.share_title_sharing,
                        Toast.LENGTH_SHORT).show();
                ShareApi.share(content, callback);
            }
        } else {
            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(uri)
                    .build();
            ShareVideoContent content = new ShareVideoContent.Builder()
                    .setVideo(video)
                    .build();
            if (canShowVideo) {
                shareDialog.show(content);
            } else {
                Toast.makeText(activity.getApplicationContext(), R.string.share_title_sharing,
                        Toast.LENGTH_SHORT).show();
                ShareApi.share(content, callback);
            }
        }
    }
}
