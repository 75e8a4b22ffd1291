// Stand-in for Play services' Api (com.google.android.gms:play-services-basement, served only by
// Google's Maven): names a Google API that a GoogleApiClient connects to.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
