package com.prirovik.music.controller;

import com.google.gson.Gson;
import com.prirovik.http.BaseRequest;
import com.prirovik.http.HttpResult;
import com.prirovik.music.beans.ItunesSearchLog;
import com.prirovik.music.client.PreferenceStore;
import com.prirovik.music.client.RequestFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history manager.
 */
public class SearchHistory {

    /**
     * History is kept as a JSON string array under the SEARCH_HISTORY key.
     */
    private PreferenceStore preferences = new PreferenceStore();

    /**
     * Get all recorded search keywords.
     * @return Keyword list, null if none of keyword.
     */
    public String[] getHistory() {
        return new Gson().fromJson(
                preferences.getString("SEARCH_HISTORY", ""), String[].class);
    }

    /**
     * Log a search and add it to history.
     * The history keeps at most 5 entries.
     * @param keyword Search words, also stored in the history.
     * @param audioId Id of the audio chosen from the results, or "" for none.
     */
    public void addSearch(String keyword, String audioId) {
        RequestFactory.logRequest(
                new ItunesSearchLog(keyword, audioId),
                new BaseRequest.CompletionListener() {
                    @Override
                    public void onCompleted(BaseRequest request, HttpResult result) {
                        if (!result.isDeliverable()) {

                        }
                    }
                }).execute();

        Gson gson = new Gson();
        // The stored string is parsed back into an array, and history may be null, which the loop
        // checks for.
        String[] history = gson.fromJson(
                preferences.getString("SEARCH_HISTORY", ""), String[].class);
        List<String> list = new ArrayList<String>();
        // The new entry goes first, so the newest search leads and older entries are shifted down.
        list.add(keyword);
        // At most 5 entries are kept. For example, with stored [a,b,c,d,e] and new x, the result
        // is [x,a,b,c,d].
        for (int i = 0; list.size() < 5 && history != null && i < history.length; i++) {
            // A duplicate, including one equal to the new entry, is skipped so each value appears
            // only once.
            if (list.contains(history[i])) {
                continue;
            }
            list.add(history[i]);
        }
        preferences.putString("SEARCH_HISTORY", gson.toJson(list));
    }
}
