// Stand-in for Play services' App Indexing Action (com.google.android.gms:play-services-appindexing,
// served only by Google's Maven): a user action on a page of the app.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private final String description;

    private Action(String description) {
        this.description = description;
    }

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action(type + " \"" + title + "\" " + appUri);
    }

    @Override
    public String toString() {
        return description;
    }
}
