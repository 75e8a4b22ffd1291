package com.appsflyer.adx;

/**
 * Holds the switch the ad classes test before they show anything; false lets them show.
 */
public class AdView {
    public static boolean disabled;
}
