/*
 * Inflates a gzip byte array fully into memory and returns the uncompressed bytes.
 */
package com.prirovik.http.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

    public static byte[] decompress(byte[] data) {
        try (GZIPInputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(data))) {

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int b = 0;
            // read returns -1 at the end of the stream; any other result is how many of the up to
            // 1024 bytes to copy.
            while (b != -1) {
                b = inputStream.read(buf);
                if (b != -1) {
                    out.write(buf, 0, b);
                }
            }

            out.close();

            return out.toByteArray();

        } catch (IOException e) {
            // Input that is not gzip, or is truncated, surfaces here as an unchecked exception
            // wrapping the IOException.
            throw new RuntimeException(e);
        }
    }
}
