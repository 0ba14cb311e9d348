/*
 * Encrypts text with Triple DES (DESede) under a key derived from a fixed seed joined with the
 * account, and returns the ciphertext as Base64. buildKeyBytes makes the key, encryptBytes runs
 * the cipher, and encryptToBase64 links the two.
 */
package com.miveren.qixin.utils;


import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class DesUtils {

    private static final String ALGORITHM = "DESede";

    public static final String secretKeySeed = "<SECRET_KEY_SEED>";

    public static String encryptToBase64(String account, String content) {
        byte[] keybytes = buildKeyBytes(secretKeySeed, account);
        // content is converted with the platform default charset, and a null content throws. A
        // null result from encryptBytes is passed straight on to encodeBase64.
        byte[] encryptedBytes = encryptBytes(keybytes, content.getBytes());
        String base64Content = new String(Base64.encodeBase64(encryptedBytes));
        return base64Content;
    }

    public static byte[] encryptBytes(byte[] keybytes, byte[] data) {
        Cipher cipher = null;
        try {
            SecretKeySpec key = new SecretKeySpec(keybytes, ALGORITHM);
            // Only the algorithm name is given, so the cipher mode and padding are the provider's
            // defaults.
            cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure is printed and turned into a null result.
        return null;
    }

    public static byte[] buildKeyBytes(String secretKeySeed, String account) {
        String mdSource = secretKeySeed + account;
        // The MD5 digest is 16 bytes, hex-encoded as 32 characters. The first 24 of those
        // character bytes become the 24-byte DESede key, so every key byte is the code of a
        // hex-digit character.
        String keyString = new String(Hex.encodeHex(DigestUtils.md5(mdSource)));
        byte[] keybytes = new String(keyString).getBytes();
        byte[] resultBytes = new byte[24];
        for (int i = 0; i < resultBytes.length; i++) {
            resultBytes[i] = keybytes[i];
        }
        return resultBytes;
    }
}
