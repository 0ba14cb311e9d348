/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding, using the raw bytes of the
 * key string and one fixed IV for both directions, so a ciphertext only decrypts with the same key
 * and that IV.
 */
package com.daltalix.sdk.utils.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Aes128 {
  /**
   * Its 16 characters give 16 bytes, the IV length that CBC init requires.
   */
  private final static String ivString = "0102030405060708";

  public static byte[] decrypt(String secureKey, byte[] data) throws Exception {
    // Key bytes come from the platform default charset and are not padded, so the key string must
    // encode to 16, 24 or 32 bytes or init throws.
    SecretKeySpec keySpec = new SecretKeySpec(secureKey.getBytes(), "AES");  
    IvParameterSpec ivSpec = new IvParameterSpec(ivString.getBytes());

    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
    return cipher.doFinal(data);
  }

  public static byte[] encrypt(String secureKey, String data) throws Exception {
    return encrypt(secureKey, data.getBytes("UTF8"));
  }

  public static byte[] encrypt(String secureKey, byte[] data) throws Exception {
    SecretKeySpec keySpec = new SecretKeySpec(secureKey.getBytes(), "AES");
    IvParameterSpec ivSpec = new IvParameterSpec(ivString.getBytes());
    
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
    return cipher.doFinal(data);
  }
}
