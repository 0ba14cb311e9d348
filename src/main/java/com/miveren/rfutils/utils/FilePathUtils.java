package com.miveren.rfutils.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File names from paths, and MD5 hex digests used as file names, signatures and password hashes.
 */
public final class FilePathUtils {

    private FilePathUtils() {
    }

    /**
     * The part of a path or url after the last '/'.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text, or null for null text.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String digest(String text) {
        return md5(text);
    }

    public static String encrypt(String text) {
        return md5(text);
    }

    public static String encode(String text) {
        return md5(text);
    }

    public static String toFileName(String text) {
        return md5(text);
    }

    public static String buildFileName(String text) {
        return md5(text);
    }
}
