// Stand-in for the Facebook SDK's CallbackManager (com.facebook.android:facebook-core, served as an
// AAR only): the object a dialog's callbacks are registered with.
package com.facebook;

public interface CallbackManager {
    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
