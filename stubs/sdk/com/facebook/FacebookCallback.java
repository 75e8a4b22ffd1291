// Stand-in for the Facebook SDK's FacebookCallback (com.facebook.android:facebook-core, served as
// an AAR only): how a share reports its outcome.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
