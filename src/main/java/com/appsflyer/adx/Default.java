/*
 * Requests a banner ad from a remote API on a background thread and shows the returned markup in a
 * WebView inside the given container. getBanner clears the container, builds device parameters
 * plus placement and type fields, posts them, and parses the JSON reply. View work is then posted
 * to the UI thread through the Activity, so the context must be an Activity. Request, no-fill,
 * display and click events are logged through NetworkUtils and reported to adListener and
 * listener. A failure at any stage clears the container and reports an error.
 */
package com.appsflyer.adx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.UtilsX;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Default extends BaseAd {
    
    /**
     * Decoded with its own seven-entry key when the class loads; every instance's adSlot starts
     * from it, and adSlot goes into each log call and each Ad passed to adListener.
     */
    private static final String DEFAULT_AD_SLOT = decode("", new int[] {31, 63, 33, 100, 46, 75, 113});
    
    private DeviceInfoUtils deviceInfoUtils;
    private String adSlot = DEFAULT_AD_SLOT;
    /**
     * Holds the same map reference that the superclass receives as localExtras.
     */
    private HashMap<String, String> params;

    public Default(Context context, String placementId, String adUnitId, HashMap<String, String> localExtras, LinearLayout adContainer, OnAdViewListener listener) {
        super(context, placementId, adUnitId, localExtras, adContainer, listener);
        this.params = localExtras;
        // Device parameters are rebuilt from this helper on every request, on the background
        // thread.
        deviceInfoUtils = new DeviceInfoUtils(context);
    }

    // XOR-decodes a string with a key that repeats every seven characters
    private static String decode(String encoded, int[] key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // The key index wraps every seven characters, so index 9 uses key[2] because 9 % 7 =
            // 2. XOR is its own inverse, so the same call both encodes and decodes; for example 65
            // ^ 31 = 94 and 94 ^ 31 = 65.
            chars[index] = (char) (key[index % 7] ^ chars[index]);
        }
        // intern() returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    // Decodes a table of entries into target starting at offset; every entry after the first
    // is preceded by a character holding its length. Returns the next free index.
    private static int decodeTable(String[] target, int offset, String table, int firstLength, int[] key) {
        int start = 0;
        int length = firstLength;
        while (true) {
            // target must have room for every entry or the store throws. Example: with firstLength
            // 3 and a fourth character of value 2, characters 0 to 2 are decoded first, the length
            // is read at index 3, and characters 4 and 5 are decoded next.
            target[offset++] = decode(table.substring(start, start + length), key);
            int end = start + length;
            if (end >= table.length()) {
                return offset;
            }
            length = table.charAt(end);
            start = end + 1;
        }
    }

    public void getBanner() {
        // When AdView.disabled is false, a missing container ends the call before any request is
        // made.
        if (!AdView.disabled) {
            if (adContainer == null) {
                return;
            }
        }
        adContainer.removeAllViews();

        // Network I/O runs off the UI thread. The instance initializer fills the ten-entry table
        // when the Runnable is built, before start(), so run() sees it filled.
        new Thread(new Runnable() {
            private final String[] strings = new String[10];

            {
                int[] key = {56, 19, 4, 16, 9, 125, 28};
                int next = decodeTable(strings, 0, "", 20, key);
                // The second table starts at the index the first one returned, so both fill one
                // array.
                decodeTable(strings, next, "", 12, key);
            }

            @Override
            public void run() {
                try {
                    // The device map is the base, and four entries are added to it: the placement
                    // id, adType and two pairs of decoded constants.
                    Map<String, String> requestParams = deviceInfoUtils.creatDeviceInfoParams();
                    requestParams.put(strings[7],strings[2]);
                    requestParams.put(strings[8], placementId);
                    requestParams.put(strings[0], adType);
                    requestParams.put(strings[4], strings[3]);
                    // Logged before the request is sent. Later calls with other decoded labels
                    // mark no-fill, display and click for the same placement and slot.
                    NetworkUtils.logAdRequest(context,placementId,adSlot,strings[9]);
                    String apiLink = UtilsX.getApiUrl();
                    // Any failure in the POST or in JSON parsing falls through to the outer catch,
                    // which runs on this background thread.
                    String response = NetworkUtils.postEncryptedContent(apiLink,requestParams);
                    JSONObject json = new JSONObject(response);
                    if (!AdView.disabled) {
                        // A zero status in the response means there is no ad to show
                        if (json.has(strings[6]) && json.getInt(strings[1]) == 0) {
                            NetworkUtils.logAdRequest(context,placementId,adSlot,strings[5]);
                            return;
                        }
                        ((Activity) context).runOnUiThread(new Runnable() {
                            private final String[] strings = new String[3];

                            {
                                // These three entries feed loadData: entry 2 names the JSON field
                                // holding the content, entry 1 is passed as the MIME type and
                                // entry 0 as the encoding.
                                decodeTable(strings, 0, "", 5, new int[] {36, 44, 119, 77, 84, 74, 122});
                            }

                            @Override
                            public void run() {
                                try {
                                    // The WebView fills the container in both directions.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    final WebView webView = new WebView(context);
                                    webView.getSettings().setLoadWithOverviewMode(true);
                                    // With the wide viewport and zoom both off, content lays out
                                    // at the WebView's own width, and scripts in the loaded markup
                                    // can run.
                                    webView.getSettings().setUseWideViewPort(false);
                                    webView.getSettings().setSupportZoom(false);
                                    webView.getSettings().setJavaScriptEnabled(true);
                                    // A transparent background lets the container show through any
                                    // empty area.
                                    webView.setBackgroundColor(Color.TRANSPARENT);
                                    webView.setLayoutParams(layoutParams);
                                    webView.setWebViewClient(new WebViewClient() {
                                        private final String[] strings = new String[3];

                                        {
                                            // Entry 0 is the Intent action used for clicks.
                                            // Entries 1 and 2 are the log labels for display and
                                            // click.
                                            decodeTable(strings, 0, "", 26, new int[] {61, 92, 92, 65, 3, 18, 43});
                                        }

                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            super.onPageFinished(view, url);
                                            if (!AdView.disabled) {
                                                if (adListener != null)
                                                {
                                                    // This fires each time a page in this WebView
                                                    // finishes loading, so a second load reports display
                                                    // again.
                                                    adListener.onDisplayed(new Ad(adSlot,adType));
                                                }
                                            }

                                            NetworkUtils.logAdRequest(context,placementId,adSlot,strings[1]);
                                        }

                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            if (!AdView.disabled) {
                                                if (listener != null)
                                                {
                                                    listener.onClick();
                                                }
                                            }
                                            NetworkUtils.logAdRequest(context,placementId,adSlot,strings[2]);
                                            // Every navigation is handed to another activity
                                            // through an Intent. Returning true stops the WebView
                                            // from loading the URL itself.
                                            Intent link = new Intent(strings[0], Uri.parse(url));
                                            context.startActivity(link);
                                            return true;
                                        }
                                    });
                                    webView.setOnLongClickListener(new View.OnLongClickListener() {
                                       @Override
                                       public boolean onLongClick(View v) {
                                            // Returning true consumes long presses, so the
                                            // WebView's own long-press handling, such as text
                                            // selection, does not start.
                                            return (AdView.disabled || true);
                                        }
                                    });
                                    // getString throws if the field is absent, which sends control
                                    // to the catch below before any view is added.
                                    webView.loadData(json.getString(strings[2]), strings[1], strings[0]);
                                    adContainer.addView(webView);
                                } catch (final Exception exception) {
                                    // Clears any partly added view so the container is left empty
                                    // after a failure.
                                    adContainer.removeAllViews();
                                    LogUtils.logError(exception);
                                    // When not disabled, adListener gets onError and listener gets
                                    // onFalse, each only if it is non-null.
                                    if (!AdView.disabled) {
                                        if (adListener != null)
                                        {
                                            adListener.onError(new Ad(adSlot,adType));
                                        }
                                        if (listener == null) {
                                            return;
                                        }
                                    }
                                    listener.onFalse();
                                }
                            }
                        });
                    }
                } catch (Exception exception) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the container clearing is posted to the UI thread. The listener
                            // callbacks below run on the background thread.
                            adContainer.removeAllViews();
                        }
                    });
                    if (!AdView.disabled) {
                        if (adListener != null)
                        {
                            adListener.onError(new Ad(adSlot,adType));
                        }
                        if (listener != null)
                        {
                            listener.onFalse();
                        }
                    }
                    else {
                        listener.onFalse();
                    }
                    // Logged with LogUtils.log here, while the UI-thread failure path uses
                    // logError.
                    LogUtils.log(exception);
                }
            }
        }).start();
    }

    public void setAdContainer(LinearLayout adContainer) {
        // The posted runnables read this field when they run, so a change during a pending request
        // affects where that request's view goes.
        this.adContainer = adContainer;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public void setListener(InternalAdListerner listener) {
        // Replaces the listener that later click and failure callbacks read.
        this.listener = listener;
    }

    @Override
    public void showAd() {
        // Each call clears the container and starts a new request thread. Earlier requests are not
        // cancelled.
        getBanner();
    }

}
