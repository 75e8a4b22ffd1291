/*
 * Holds mutable static settings for ads and the rate prompt: ad unit strings, on/off switches per
 * ad format, the rate-prompt flags that AppRater reads, an interval in milliseconds and a provider
 * slot.
 */
package com.brilano.common.config;

public class AdConfig {
    // ad unit
    public static String sampleAdUnit1 = "sample_ad1 " + "ca-mb-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String sampleAdUnit2 = "sample_ad2 " + "ca-mb-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String sampleAdUnit3 = "sample_ad3 " + "ca-mb-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String sampleAdUnit4 = "sample_ad4 " + "ca-mb-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String sampleAdUnit5 = "sample_ad5 " + "ca-mb-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    // ad switch
    public static boolean bannerEnabled = false;
    public static boolean interstitialEnabled = false;
    public static boolean rewardedEnabled = false;
    public static boolean nativeEnabled = false;

    /**
     * AppRater shows its dialog only when ratePromptEnabled is true and this is false, and both
     * start false, so the prompt stays off until something sets them.
     */
    public static boolean ratePromptSuppressed = false;
    public static boolean ratePromptEnabled = false;
    public static int adIntervalMillis = 1500;

    /**
     * Starts null; AdProvider declares no methods, so this only holds whichever provider object
     * gets assigned.
     */
    public static AdProvider provider;

    public interface AdProvider {

    }
}
