/*
 * Computes MD5 digests and renders them as uppercase hexadecimal, two characters per byte. md5
 * sends a string's bytes through md5Digest and then toHex.
 */
package com.prirovik.music.client;

import java.security.MessageDigest;

public class Md5Util {
    public static String md5(String input) {
        return md5Hex(input.getBytes());
    }

    private static String md5Hex(byte[] bytes) {
        return toHex(md5Digest(bytes));
    }

    public static byte[] md5Digest(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            return digest.digest();
        } catch (Exception ex) {
            // Wraps the checked exceptions so callers need no try block.
            throw new RuntimeException(ex);
        }
    }

    public static String toHex(byte[] bytes) {
        char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        char[] chars = new char[bytes.length * 2];
        int pos = 0;
        for (byte b : bytes) {
            // The shift sign-extends negative bytes, but the mask keeps only the high nibble; byte
            // 0xAB (-85) gives 'A' here and 'B' on the next line.
            chars[pos++] = hexDigit[(b >>> 4) & 0x0F];
            chars[pos++] = hexDigit[b & 0x0F];
        }
        return new String(chars);
    }
}
