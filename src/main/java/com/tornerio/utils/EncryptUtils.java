/*
 * Three digest helpers share one private digest routine. encrypt uses SHA-256, while encode and
 * hashName both use MD5, so the same text gives the same name from either of those two.
 */
package com.tornerio.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for passwords and cache names. Passwords are never stored or sent as typed: encrypt
 * gives the SHA-256 of the text as 64 lower-case hex digits, the same for the same text, so a
 * stored value can be compared with a new input and the server compares the digest it keeps.
 */
public class EncryptUtils {

    /** SHA-256 of the UTF-8 text, in lower-case hex; "" for null. */
    public static String encrypt(String text) {
        return digest("SHA-256", text);
    }

    /** A file name for a URL: its MD5 in lower-case hex. */
    public static String encode(String text) {
        return digest("MD5", text);
    }

    /** A cache key for a URI: its MD5 in lower-case hex. */
    public static String hashName(String text) {
        return digest("MD5", text);
    }

    private static String digest(String algorithm, String text) {
        // A null text short-circuits to "" before any digest is made.
        if (text == null) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte becomes two hex digits, high nibble first, and masking after the shift
                // drops the sign. For example, byte 0xA3 (-93) gives 'a' and then '3', so SHA-256
                // yields 64 characters and MD5 yields 32.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
