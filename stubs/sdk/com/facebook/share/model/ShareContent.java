// Stand-in for the Facebook share SDK's ShareContent (com.facebook.android:facebook-share, served
// as an AAR only): content a share dialog posts, as the file and MIME type it hands on.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
    public abstract Uri getUri();

    public abstract String getMimeType();
}
