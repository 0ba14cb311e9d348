/*
 * Lazily creates one shared AES-CBC cipher keyed from SEED, and turns strings into URL-encoded
 * Base64 ciphertext and back. The key is the first 16 bytes of the SHA-256 digest of SEED, and the
 * IV is built once in the constructor. encrypt and decrypt re-initialize the same Cipher before
 * each use, so decrypt reverses encrypt's output.
 */
package com.miveren.qixin.subapps.itcommunity.utils;

import android.util.Base64;

import com.miveren.rfutils.utils.LogUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public class AesCipher {

    public static final String SEED = "YOUR_AES_SEED";

    private final Cipher cipher;
    private final SecretKeySpec keySpec;
    private AlgorithmParameterSpec ivSpec;

    private static AesCipher instance = null;

    private AesCipher() throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(SEED.getBytes("UTF-8"));
        byte[] digest = messageDigest.digest();
        // Keeping 16 of the 32 digest bytes gives a 128-bit AES key.
        byte[] keyBytes = new byte[16];
        System.arraycopy(digest, 0, keyBytes, 0, keyBytes.length);
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        keySpec = new SecretKeySpec(keyBytes, "AES");
        ivSpec = createIv();
    }

    /**
     * If construction throws, the error is logged and null is returned; the next call tries again.
     */
    public static AesCipher getInstance() {
        if (instance == null) {
            try {
                instance = new AesCipher();
            } catch (Exception e) {
                LogUtils.e(e);
            }

        }
        return instance;
    }

    public String decrypt(String code) throws Exception {
        // Undoes encrypt's steps in reverse order: URL-decode, then Base64-decode, then decrypt.
        code = URLDecoder.decode(code, "utf-8");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = Base64.decode(code, Base64.DEFAULT);
        byte[] original = cipher.doFinal(encrypted);
        return new String(original, "UTF-8");
    }


    public String encrypt(String param) throws Exception {
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(param.getBytes("UTF-8"));
        // Base64.DEFAULT inserts line breaks, and URL encoding turns them into escape sequences.
        return URLEncoder.encode(new String(Base64.encode(encrypted, Base64.DEFAULT), "UTF-8"), "utf-8");
    }

    /**
     * Fills 16 bytes, the AES block size; the constructor calls it once and both directions share
     * the result.
     */
    public AlgorithmParameterSpec createIv() {
        byte[] iv = new byte[16];
        for (int i = 0; i < 16; i++) {
            iv[i] = 0;
        }
        return new IvParameterSpec(iv);
    }

}
