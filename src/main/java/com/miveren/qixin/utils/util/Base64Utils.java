/*
 * Base64-encodes and decodes through Base64Codec, and encodes a whole file by reading it into
 * memory first.
 */
package com.miveren.qixin.utils.util;

import com.miveren.qixin.f.security.Base64Codec;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 of bytes and of files (through {@link Base64Codec}).
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static String encode(byte[] data) {
        return Base64Codec.encode(data);
    }

    public static byte[] decode(String text) {
        return Base64Codec.decode(text);
    }

    /**
     * Base64 of the file's bytes, or null when it cannot be read.
     */
    public static String encodeFileToBase64(String path) {
        File file = new File(path);
        // The buffer is sized from file.length(), which is 0 for a missing file. Opening that file
        // then throws FileNotFoundException, an IOException, so null is returned.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            // read may return fewer bytes than asked for, so it loops until the buffer is full or
            // the stream ends.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } catch (IOException e) {
            LogUtils.e("Base64Utils", "read failed: " + path, e);
            return null;
        }
        return encode(data);
    }
}
