/*
 * Turns TripleDesUtils encryption output into Base642 text, and picks key entries from
 * TripleDesUtils.STRING_TABLE.
 */
package com.miveren.qixin.codec;

import com.miveren.qixin.framework.security.keys.KeyParams;

import java.security.SecureRandom;
import java.util.Random;

public class CryptoUtils {

    public static String encryptString(String val, String key) {

        // key.getBytes() uses the platform default charset; a null key throws
        // NullPointerException.
        final byte[] salt = TripleDesUtils.deriveKey(val);
        String enc = Base642.encode(TripleDesUtils.encrypt(salt, key.getBytes()));
        return enc;
    }

    public static String encryptStringWithKeyFile(String val, String key, String file) {
        final byte[] salt = TripleDesUtils.deriveKeyWith(val, file);
        String enc = Base642.encode(TripleDesUtils.encrypt(salt, key.getBytes()));
        return enc;
    }

    /**
     * 返回常量表中指定位置的字符串
     */
    public static String getConstantAt(int i) {
        // An index outside the table throws ArrayIndexOutOfBoundsException.
        return TripleDesUtils.STRING_TABLE[i];
    }

    /**
     * 创建一个密钥数据对象，随机选取常量表中的一项作为密钥
     */
    public static KeyParams createKeyParams() {
        KeyParams keyParams = new KeyParams();
        Random random = new SecureRandom();
        // Gives 0..999, so STRING_TABLE needs at least 1000 entries; SALT is shared static state
        // that each call overwrites.
        int keyPosition = random.nextInt(1000);

        keyParams.setKeyPosition(keyPosition);
        keyParams.setKeyValue(TripleDesUtils.STRING_TABLE[keyPosition]);
        TripleDesUtils.SALT = TripleDesUtils.STRING_TABLE[keyPosition];

        return keyParams;
    }
}
