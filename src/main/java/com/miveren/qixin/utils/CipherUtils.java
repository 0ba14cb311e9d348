/*
 * Converts strings through 3DES only when the flag is 1. Decryption Base64-decodes the input,
 * decrypts it with a key from CryptoUtils.deriveKey and builds a String, and encryption runs the
 * same steps in reverse. Any other flag returns the input unchanged.
 */
package com.miveren.qixin.utils;

import com.miveren.qixin.f.security.Base64Codec;
import com.miveren.qixin.f.security.CryptoUtils;

public class CipherUtils {
    /**
     * 根据标志判断是否需要解密
     *
     * @param key       密钥
     * @param rawData   待处理的数据
     * @param debugMode 为1时解密，否则原样返回
     * @return 处理后的数据
     */
    public static String decryptIfFlagged(String key, String rawData, int debugMode) {
        if (debugMode == 1) {
            byte[] encrytKey = CryptoUtils.deriveKey(key);
            byte[] encryData = Base64Codec.decode(rawData);
            // new String here and getBytes in encryptIfFlagged both use the platform default
            // charset, so both sides must run with the same one.
            rawData = new String(CryptoUtils.decrypt3Des(encrytKey, encryData));
        }
        return rawData;
    }

    public static String encryptIfFlagged(String key, String rawData, int debugMode) {
        if (debugMode == 1) {
            byte[] encrytKey = CryptoUtils.deriveKey(key);
            byte[] encryData = CryptoUtils.encrypt3Des(encrytKey, rawData.getBytes());
            rawData = Base64Codec.encode(encryData);
        }
        return rawData;
    }

}
