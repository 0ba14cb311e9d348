/*
 * Encrypts and decrypts with AES in CBC mode, first forcing the key string to exactly 32 bytes and
 * using a 16-byte IV of zeros; both public directions go through doCipher, so they share the same
 * key shaping and IV.
 */
package com.daltalix.sdk.utils.security;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Aes256 {

  private static byte[] doCipher(int mode, String key, byte[] data) throws Exception {
    SecretKeySpec secretKey = makeKey(key);

    byte[] initial = new byte[16];
    Arrays.fill(initial, (byte)0x0);
    IvParameterSpec iv = new IvParameterSpec(initial);

    // The PKCS7Padding name must be offered by an installed security provider, otherwise
    // getInstance throws.
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
    cipher.init(mode, secretKey, iv);
    
    return cipher.doFinal(data);
  }

  public static byte[] decrypt(String key, byte[] data) throws Exception {
    return doCipher(Cipher.DECRYPT_MODE, key, data);
  }

  public static byte[] encrypt(String key, String data) throws Exception {
    return encrypt(key, data.getBytes("UTF8"));
  }

  public static byte[] encrypt(String key, byte[] data) throws Exception {
    return doCipher(Cipher.ENCRYPT_MODE, key, data);
  }

  /**
   * UTF-8 key bytes are copied into a 32-byte zeroed array and cut off after 32; e.g. "abc" gives
   * 3 key bytes followed by 29 zeros, so the key is always 256 bits.
   */
  private static SecretKeySpec makeKey(String key) throws Exception {
    byte[] bytekey = new byte[32];  // 256 bit
    Arrays.fill(bytekey, (byte)0x0);
    byte[] keybytes = key.getBytes("UTF-8");
    System.arraycopy(keybytes, 0, bytekey, 0, (keybytes.length < 32)?keybytes.length:32);

    return new SecretKeySpec(bytekey, "AES");
  }
}
