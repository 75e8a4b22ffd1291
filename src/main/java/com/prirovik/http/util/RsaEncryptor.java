/*
 * Encrypts bytes through the BC provider with an RSA public key given as Base64 X.509 text, and
 * can Base64-encode the result.
 */
package com.prirovik.http.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    /**
     * Encrypt data with RSA public key. Return in BASE64 format.
     */
    public static String encryptBase64(byte[] data, String publicKey) {
        byte[] enBytes = encrypt(data, publicKey);
        // NO_WRAP yields a single line with no line breaks.
        return new String(Base64.encode(enBytes, Base64.NO_WRAP));
    }

    /**
     * Encrypt with RSA public key.
     */
    public static byte[] encrypt(byte[] data, String publicKey) {
        try {
            // PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11, e.g. 245
            // bytes for a 2048-bit key; longer data fails in doFinal.
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding", "BC");
            cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey(publicKey));
            return cipher.doFinal(data);

        } catch (Exception e) {
            // Every failure, including a missing BC provider or an oversized input, is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    public static PublicKey loadPublicKey(String base64Key) {
        try {
            // Expects the Base64 of a DER-encoded SubjectPublicKeyInfo, as X509EncodedKeySpec
            // requires.
            byte[] keyBytes = Base64.decode(base64Key.getBytes("UTF-8"), Base64.NO_WRAP);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
            return keyFactory.generatePublic(keySpec);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
