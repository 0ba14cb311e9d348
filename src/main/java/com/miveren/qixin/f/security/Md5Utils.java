/*
 * MD5 helpers over streams, byte arrays and files. md5Stream reads an InputStream to its end
 * through digestStream; md5Bytes hashes an array once through digestIterated, passing no salt and
 * a count of 1. computeFileHash reads a regular file and returns its digest as 32 uppercase hex
 * characters with the byte count in a FileHashResult, or null when the path is not a file or
 * reading fails.
 */
package com.miveren.qixin.f.security;

import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Locale;

public class Md5Utils {

    private static final String ALGORITHM = "MD5";

    private static byte[] digestStream(final InputStream in, final String algorithm) throws IOException {
        try {
            final MessageDigest digest = java.security.MessageDigest.getInstance(algorithm);
            final byte[] buffer = new byte[8192];
            // Reads until read returns -1; the stream is not closed here, so the caller owns
            // closing it.
            int length = in.read(buffer, 0, 8192);
            while (length > -1) {
                digest.update(buffer, 0, length);
                length = in.read(buffer, 0, 8192);
            }
            final byte[] hash = digest.digest();
            return hash;
        } catch (final GeneralSecurityException gse) {
            // An unknown algorithm name is rethrown unchecked; IOException from reading passes
            // straight through.
            throw new RuntimeException(gse);
        }
    }

    private static byte[] digestIterated(final byte[] in, final String algorithm, final byte[] salt, final int count) {
        byte[] hash;
        try {
            final MessageDigest digest = MessageDigest.getInstance(algorithm);
            // Salt, when given, is fed ahead of the input, so it changes only the first round.
            if (salt != null) {
                digest.update(salt);
            }
            digest.update(in);
            hash = digest.digest();
            // Each extra round hashes the previous digest; with count 1 the loop never runs, so
            // md5Bytes gets a single MD5 of its input.
            for (int i = 1; i < count; i++) {
                digest.reset();
                hash = digest.digest(hash);
            }

        } catch (final GeneralSecurityException gse) {
            throw new RuntimeException(gse);

        }
        return hash;
    }

    /**
     * 计算文件的MD5码及大小；
     *
     * @param f
     *            一个文件；
     * @return 返回该文件的MD5码及大小；如果不是文件或计算失败，将返回null；
     */
    public static FileHashResult computeFileHash(final File f) {
        // A directory or missing path returns null at once; a null File throws
        // NullPointerException.
        if (!f.isFile()) {
            return null;
        }
        FileInputStream fi = null;
        // Any buffer size works because read reports how many bytes it filled and only those are
        // digested and counted.
        final byte[] buf = new byte[8196];
        try {

            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            fi = new FileInputStream(f);

            long size = 0;
            int len = -1;

            while ((len = fi.read(buf)) != -1) {
                md5.update(buf, 0, len);
                size += len;
            }

            // Signum 1 treats the digest as positive; %032x pads leading zeros, so a digest
            // beginning 0x00 still gives 32 characters starting 00.
            final BigInteger bi = new BigInteger(1, md5.digest());
            final FileHashResult result = new FileHashResult();
            result.hash = String.format(Locale.CHINESE, "%032x", bi).toUpperCase(Locale.CHINESE);
            result.size = size;
            return result;
        } catch (final Exception ex) {
            LogUtils.e(ex);
        } finally {
            // Runs on success and failure alike; a close error is only logged and does not change
            // the returned value.
            if (fi != null) {
                try {
                    fi.close();
                } catch (final Exception ex) {
                    LogUtils.e(ex);
                }
            }
        }
        // Reached only after an exception in the try block.
        return null;
    }

    /**
     * Its fields are set only by computeFileHash in the enclosing class; other callers read them
     * through the getters.
     */
    public static class FileHashResult {
        private long size;
        private String hash;

        public String getHash() {
            return this.hash;
        }

        public long getSize() {
            return this.size;
        }
    }

    public static byte[] md5Stream(final InputStream in) throws IOException {
        final byte[] bytes = digestStream(in, ALGORITHM);
        return bytes;
    }

    public static byte[] md5Bytes(final byte[] in) {
        final byte[] bytes = digestIterated(in, ALGORITHM, null, 1);
        return bytes;
    }
}
