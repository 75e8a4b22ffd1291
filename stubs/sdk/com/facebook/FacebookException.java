// Stand-in for the Facebook SDK's FacebookException (com.facebook.android:facebook-core, served as
// an AAR only): an error a share reports.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
