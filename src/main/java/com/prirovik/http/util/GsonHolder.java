/*
 * Provides one shared Gson instance that reads and writes Joda DateTime values through
 * ModelJsonAdapter.
 */
package com.prirovik.http.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

public class GsonHolder {

    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new ModelJsonAdapter())
            .create();

    public static Gson getGson() {
        return gson;
    }

}
