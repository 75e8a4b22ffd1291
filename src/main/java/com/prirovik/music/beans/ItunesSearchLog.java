/*
 * Usage-log entry of fixed type "itunes.search" that records a music search's category and
 * keyword.
 */
package com.prirovik.music.beans;

/**
 * Logs a music search.
 */
public class ItunesSearchLog extends BaseLog {
    private String type = "itunes.search";
    private String category;
    private String keyword;

    public ItunesSearchLog(String category, String keyword) {
        this.category = category;
        this.keyword = keyword;
    }
}
