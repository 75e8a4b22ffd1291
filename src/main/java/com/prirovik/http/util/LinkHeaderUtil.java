/*
 * Extracts rel-to-URL pairs from an HTTP Link header with a regular expression.
 */
package com.prirovik.http.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkHeaderUtil {

    /**
     * Parses a Link header into a map from rel value to URL.
     */
    public static Map<String, String> parseLinks(String headerLink) {
        Map<String, String> links = new HashMap<>();
        if (headerLink != null) {
            // Matches <url>, then text free of r, < and >, then rel="word"; for <p2>; rel="next"
            // the map gets next -> p2.
            Pattern linkPattern = Pattern.compile("<([^>]+?)>[^r<>]+rel=\"([\\w]+)\"");
            Matcher m = linkPattern.matcher(headerLink);
            boolean found = m.find();
            while (found) {
                // A repeated rel overwrites the earlier URL.
                links.put(m.group(2), m.group(1));
                found = m.find();
            }
        }
        return links;
    }
}
