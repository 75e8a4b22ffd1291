// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the app calls.
// No ad ever fills: a load ends with AdError.NO_FILL on the main thread.
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {

    /**
     * Empty; devices ignored.
     */
    public static void addTestDevices(Collection<String> devices) {
    }
}
