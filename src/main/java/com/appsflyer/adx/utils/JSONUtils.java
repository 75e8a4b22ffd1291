package com.appsflyer.adx.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONUtils {

    // Returns a new array holding the items of array in the comparator's order.
    public static JSONArray sort(JSONArray array, Comparator comparator) throws JSONException {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.get(i));
        }
        Collections.sort(items, comparator);
        return new JSONArray(items);
    }
}
