// Stand-in for the Facebook share SDK's ShareApi (com.facebook.android:facebook-share, served as an
// AAR only): posts content through the Graph API as the logged-in user. Facebook login is not
// rebuilt here, so every post fails with an error.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public class ShareApi {
    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        callback.onError(new FacebookException("No Facebook user is logged in"));
    }
}
