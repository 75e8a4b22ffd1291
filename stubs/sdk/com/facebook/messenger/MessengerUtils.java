// Stand-in for the Messenger SDK's MessengerUtils (com.facebook.android:facebook-messenger, served
// as an AAR only): hands the content to the Messenger app with an ACTION_SEND intent.
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;

public class MessengerUtils {
    public static void shareToMessenger(Activity activity, int requestCode,
                                        ShareToMessengerParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(params.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, params.uri);
        intent.setPackage("com.facebook.orca");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
