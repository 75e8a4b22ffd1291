/*
 * Checks that search history keeps only the five newest keywords, newest first, with no
 * duplicates.
 */
package com.prirovik.music.controller;

import static org.junit.Assert.assertArrayEquals;

import com.videoeditor.videomaker.host.DeviceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void keepsFiveNewestKeywordsWithoutRepeats() throws Exception {
        DeviceHost.setUp();
        SearchHistory history = new SearchHistory();
        for (String keyword : new String[] {"a", "b", "c", "d", "e", "f", "c"}) {
            history.addSearch(keyword, "");
        }
        // After the first six adds the list is f,e,d,c,b, with a dropped; the second c then moves
        // to the front instead of being stored twice.
        assertArrayEquals(new String[] {"c", "f", "e", "d", "b"}, history.getHistory());
    }
}
