package com.appsflyer.adx.utils;

import java.nio.charset.StandardCharsets;

/**
 * The ad server's wire encryption. No ad server is rebuilt, so there is no cipher or key to match:
 * the text goes out and comes back as it is.
 */
public class EncryptionUtils {

    public String encrypt(String text) {
        return text;
    }

    public byte[] decrypt(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
