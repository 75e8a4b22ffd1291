// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the app calls.
// No ad ever fills: a load ends with AdError.NO_FILL on the main thread.
package com.facebook.ads;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    private static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevices(Collection<String> devices) {
        testDevices.addAll(devices);
    }
}
