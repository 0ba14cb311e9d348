/*
 * Computes the MD5 of a file by streaming it in 8 KB chunks, and returns the lower-case hex text
 * wrapped in FileAbs.
 */
package com.miveren.qixin.subapps.backlog.utils;

import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Digests of files, to check downloaded H5 resources.
 */
public class Digests {

    /**
     * The MD5 (lower-case hex) of file, null when it cannot be read.
     */
    public static FileAbs md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two hex digits, e.g. -1 gives "ff" and 10 gives "0a", for 32
            // characters in all.
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return new FileAbs(hex.toString());
        } catch (Exception e) {
            // Any failure, such as a missing file, is logged and gives null, so callers must check
            // before calling getMd5.
            LogUtils.e(e);
            return null;
        }
    }

    public static class FileAbs {
        private final String md5;

        public FileAbs(String md5) {
            this.md5 = md5;
        }

        public String getMd5() {
            return md5;
        }
    }
}
