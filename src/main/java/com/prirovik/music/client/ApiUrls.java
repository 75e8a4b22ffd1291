/*
 * Builds the request URLs for the music service. Each method asks UrlHelper for a builder started
 * from an API path and then appends query parameters. Every method except logsUrl adds the country
 * that UrlHelper reports. RequestFactory turns the returned strings into requests.
 */
package com.prirovik.music.client;

import android.net.Uri;

import com.prirovik.http.UrlHelper;

public class ApiUrls {
    public static String topSongsUrl() {
        // The path already carries "?count=5", so the country is joined with '&' and not '?'.
        StringBuilder urlBuilder = UrlHelper.getInstance().buildUrl("/vm/v1/audios/itunes/topsongs?count=5");
        urlBuilder.append("&country=").append(UrlHelper.getInstance().getCountry());
        return urlBuilder.toString();
    }

    public static String searchUrl(String searchKey) {
        StringBuilder urlBuilder = UrlHelper.getInstance().buildUrl("/vm/v1/audios/itunes");
        // The search key is URL-encoded, so spaces and reserved characters such as '&' stay in it.
        urlBuilder.append("?term=").append(Uri.encode(searchKey)).append("&country=").append(UrlHelper.getInstance().getCountry());
        return urlBuilder.toString();
    }

    public static String categoriesUrl() {
        StringBuilder urlBuilder = UrlHelper.getInstance().buildUrl("/vm/v1/audios/itunes/categories");
        // This path has no query yet, so '?' starts it.
        urlBuilder.append("?country=").append(UrlHelper.getInstance().getCountry());
        return urlBuilder.toString();
    }

    public static String categoryUrl(String id) {
        StringBuilder urlBuilder = UrlHelper.getInstance().buildUrl("/vm/v1/audios/itunes/categories/");
        // The id follows the trailing slash as given, so id "12" gives
        // ".../categories/12?country=...".
        urlBuilder.append(id).append("?country=").append(UrlHelper.getInstance().getCountry());
        return urlBuilder.toString();
    }

    public static String dubCategoriesUrl() {
        StringBuilder urlBuilder = UrlHelper.getInstance().buildUrl("/vm/v1/audios/dubs/categories");
        urlBuilder.append("?country=").append(UrlHelper.getInstance().getCountry());
        return urlBuilder.toString();
    }

    public static String dubCategoryUrl(String id) {
        StringBuilder urlBuilder = UrlHelper.getInstance().buildUrl("/vm/v1/audios/dubs/categories/");
        urlBuilder.append(id).append("?country=").append(UrlHelper.getInstance().getCountry());
        return urlBuilder.toString();
    }

    public static String logsUrl() {
        // The logs URL takes no country parameter; RequestFactory.logRequest posts to it.
        StringBuilder urlBuilder = UrlHelper.getInstance().buildUrl("/vm/v1/logs");
        return urlBuilder.toString();
    }
}
