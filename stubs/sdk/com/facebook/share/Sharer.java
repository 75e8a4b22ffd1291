// Stand-in for the Facebook share SDK's Sharer (com.facebook.android:facebook-share, served as an
// AAR only): the type of a share's result.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
