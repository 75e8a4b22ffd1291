/*
 * Tests the parsing done by the StreamFilterRenderer constructor, fed a Context and a stream of
 * text. Each shipped raw filter resource must load without throwing. A line starting with # must
 * be skipped as a comment, and input that does not hold exactly 20 numbers must be refused with
 * IllegalArgumentException.
 */
package com.prirovik.camerafilter;

import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.videoeditor.videomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class StreamFilterRendererTest {
    /**
     * The Robolectric application serves as Context and as the source of the raw filter resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private StreamFilterRenderer read(String text) {
        return new StreamFilterRenderer(context, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsEveryShippedFilter() {
        int[] filters = {R.raw.filter_copper_gleam, R.raw.filter_cinnamon_gleam, R.raw.filter_canela,
                R.raw.filter_christmas, R.raw.filter_cold_day, R.raw.filter_old_red, R.raw.filter_verde_azulado,
                R.raw.filter_winter, R.raw.filter_sweet_day, R.raw.filter_wine};
        for (int filter : filters) {
            // Passes as long as no constructor throws; the renderers are not kept.
            new StreamFilterRenderer(context, context.getResources().openRawResource(filter));
        }
    }

    @Test
    public void skipsCommentsAndRefusesAWrongCount() {
        // Holds 19 numbers (5 + 5 + 5 + 4), so the valid input below appends one more to reach 20.
        String matrix = "1 0 0 0 0\n0 1 0 0 0\n0 0 1 0 0\n0 0 0 1";
        // The comment's "20 1 2 3" and the trailing "offset 5" must not be counted; only 19 + 1 =
        // 20 numbers remain.
        read("# 20 numbers: 1 2 3\n" + matrix + " 0 # offset 5\n");
        // 19 numbers throws, as does 19 + 2 = 21 below.
        assertThrows(IllegalArgumentException.class, () -> read(matrix));
        assertThrows(IllegalArgumentException.class, () -> read(matrix + " 0 0"));
    }
}
