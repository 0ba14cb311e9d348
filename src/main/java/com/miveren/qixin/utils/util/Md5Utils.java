/*
 * Computes a file's MD5 by streaming it through a digest and writing the 16-byte result as hex;
 * read errors are logged and give null.
 */
package com.miveren.qixin.utils.util;

import com.miveren.rfutils.utils.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of files.
 */
public final class Md5Utils {

    private Md5Utils() {
    }

    /**
     * Lower-case hex MD5 of the file, or null when it cannot be read.
     */
    public static String getFileMd5(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // Only the n bytes just read are fed in, because the last read may fill the buffer
            // only partly.
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder(32);
            for (byte b : md5.digest()) {
                // Each byte becomes two digits, high nibble first. Masking with 0xf drops the sign
                // extension, so byte -1 gives "ff" and the whole digest gives 32 characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtils.e("Md5Utils", "md5 failed: " + path, e);
            return null;
        }
    }
}
