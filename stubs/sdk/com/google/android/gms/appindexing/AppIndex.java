// Stand-in for Play services' App Indexing entry point (com.google.android.gms:play-services-
// appindexing, served only by Google's Maven).
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");
    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
