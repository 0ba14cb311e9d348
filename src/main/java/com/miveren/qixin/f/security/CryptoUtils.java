/*
 * Hashing and Triple-DES helpers. md5Hex turns a string's MD5 digest into 32 lowercase hex
 * characters; deriveKey appends SALT to an alias, hashes it with md5Hex and keeps the first 24
 * characters' bytes as a DESede key, which encrypt3Des and decrypt3Des hand to Cipher with the
 * provider's default mode and padding. toColonHex formats bytes as uppercase colon-separated
 * pairs.
 */
package com.miveren.qixin.f.security;

import com.miveren.rfutils.utils.LogUtils;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    // 密钥派生用的盐值
    private static final String SALT = "CHANGE_ME_SALT";
    private final static String CIPHER_ALGORITHM = "DESede";
    private static final String LOG_TAG = "ThreeDes";

    public final static String md5Hex(String q) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            // Uses the platform default charset, so non-ASCII input can hash differently where
            // that charset differs.
            byte[] btInput = q.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Unsigned shift then mask picks the high nibble; byte 0xAB (-85) becomes
                // 0x0FFFFFFA, masked to 0xA, giving 'a', then the low nibble gives 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            // Any failure, including a null input string, is logged and becomes a null result.
            LogUtils.e(e);

            return null;
        }
    }

    public static String toColonHex(byte[] bytes) {
        String sc = "";
        for (int i = 0; i < bytes.length; i++) {

            // Masking with 0xff turns negative bytes into 0..255; single-digit results get a
            // leading zero, so {0x0a, -1} gives 0a:ff, then upper-cased to 0A:FF. An empty array
            // yields an empty string.
            String s = Integer.toHexString(0xff & bytes[i]);
            if (s.length() == 1)
                sc = sc + "0" + s;
            else
                sc = sc + s;
            if (i < bytes.length - 1)
                sc = sc + ":";
        }
        return sc.toUpperCase();
    }

    public static byte[] decrypt3Des(byte[] key, byte[] data) {
        try {
            // This logging sits inside the try, so a null key or data fails here and falls through
            // to the empty-array return.
            BuglyLog.d(LOG_TAG, "decrypt(" + key.toString() + "," + data.toString() + ");");
            // 生成密钥
            SecretKeySpec k = new SecretKeySpec(key, CIPHER_ALGORITHM);
            // 初始化Cipher
            Cipher c = Cipher.getInstance(CIPHER_ALGORITHM);
            // A key of the wrong length, or data that is not valid ciphertext, throws here or at
            // doFinal and is sent to the crash reporter.
            c.init(Cipher.DECRYPT_MODE, k);
            // 执行解密
            byte[] result = c.doFinal(data);

            return result;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        // On any failure callers get an empty array, not null, unlike encrypt3Des.
        return ("").getBytes();
    }

    public static byte[] encrypt3Des(byte[] key, byte[] data) {
        // Sits outside the try, so a null key or data throws NullPointerException to the caller
        // instead of returning null.
        BuglyLog.d(LOG_TAG, "encrypt(" + key.toString() + "," + data.toString() + ");");
        try {
            // 生成密钥
            SecretKeySpec k = new SecretKeySpec(key, CIPHER_ALGORITHM);
            // 初始化Cipher
            Cipher c = Cipher.getInstance(CIPHER_ALGORITHM);
            c.init(Cipher.ENCRYPT_MODE, k);
            // 执行加密
            byte[] result = c.doFinal(data);
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every caught failure returns null, so callers must check before use.
        return null;
    }

    public static byte[] deriveKey(String alias) {
        // A null alias is concatenated as the text null and still hashes.
        String hex = md5Hex(alias + SALT);
        String s = new String(hex);
        byte[] sp = s.getBytes();
        byte[] rawKey = new byte[24]; // 3DES的秘钥数据必须是24个字节
        // md5Hex yields 32 hex characters here, so indexes 0 to 23 exist and the key bytes are
        // ASCII hex digits.
        for (int i = 0; i < 24; i++) {
            rawKey[i] = sp[i];
        }

        return rawKey;

    }

}
