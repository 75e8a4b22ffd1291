package com.prirovik.camerafilter;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A filter whose colour matrix is read from a text stream (the raw filter_*.txt files): 20
 * numbers separated by white space, row by row as FilterRenderer describes; a '#' starts a comment
 * that runs to the end of its line. The stream is read whole and closed here.
 */
public class StreamFilterRenderer extends FilterRenderer {
    private static final int SIZE = 20;

    public StreamFilterRenderer(Context context, InputStream stream) {
        super(read(stream));
    }

    private static float[] read(InputStream stream) {
        float[] matrix = new float[SIZE];
        int count = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int comment = line.indexOf('#');
                if (comment >= 0) {
                    line = line.substring(0, comment);
                }
                for (String number : line.trim().split("\\s+")) {
                    if (number.isEmpty()) {
                        continue;
                    }
                    if (count == SIZE) {
                        throw new IllegalArgumentException("A filter has more than " + SIZE + " numbers");
                    }
                    matrix[count++] = Float.parseFloat(number);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the filter", e);
        }
        if (count != SIZE) {
            throw new IllegalArgumentException("A filter needs " + SIZE + " numbers, found " + count);
        }
        return matrix;
    }
}
