/*
 * Static helpers for AES, RSA, Base64, hex and MD5 that convert strings through UTF-8 and rethrow
 * each checked exception as a RuntimeException. String overloads convert with toBytes and delegate
 * to the byte-array versions. For Base64 and hex, the decryptBy names decode and the encryptBy
 * names encode; each RSA method builds a new Rsa, loads the key, then runs the cipher.
 */
package com.daltalix.sdk.utils.security;

import com.daltalix.sdk.apache.Base64;
import com.daltalix.sdk.apache.DecoderException;
import com.daltalix.sdk.apache.Hex;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class SecurityManager {
  public static byte[] decryptByAes(String secureKey, byte[] data, int bit) {
    try {
      // Only exactly 256 selects Aes256; any other value, such as 128 or 192, goes to Aes128,
      // where the key length comes from the key string itself.
      if (bit == 256) {
        return Aes256.decrypt(secureKey, data);
      }

      return Aes128.decrypt(secureKey, data);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  public static byte[] decryptByBase64(String data) {
    return Base64.decodeBase64(data);
  }
  
  public static String decryptByBase64ToString(String data) {
    return toString(Base64.decodeBase64(data));
  }

  public static String decryptByHex(String data) {
    try {
      // Decoded bytes are read as UTF-8 text, so this returns a String rather than the raw decoded
      // bytes.
      return toString(Hex.decodeHex(data.toCharArray()));
    }
    catch (DecoderException e) {
      throw new RuntimeException(e);
    }
  }

  public static byte[] decryptByRsa(String pkcs8, byte[] data) {
    Rsa rsa = new Rsa();
    
    try {
      // Key loading and decryption share one try, so a bad key and a bad ciphertext both surface
      // as a RuntimeException wrapping the cause.
      return rsa.decrypt(rsa.loadPrivateKey(pkcs8), data);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  public static byte[] encryptByAes(String secureKey, byte[] data, int bit) {
    try {
      if (bit == 256) {
        return Aes256.encrypt(secureKey, data);
      }
      
      return Aes128.encrypt(secureKey, data);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  public static byte[] encryptByBase64(byte[] data) {
    return Base64.encodeBase64(data);
  }
  
  public static byte[] encryptByBase64(String data) {
    return encryptByBase64(toBytes(data));
  }
  
  public static String encryptByBase64ToString(byte[] data) {
    return Base64.encodeBase64String(data);
  }

  public static String encryptByBase64ToString(String data) {
    return encryptByBase64ToString(toBytes(data));
  }

  public static String encryptByHex(byte[] data) {
    return new String(Hex.encodeHex(data));
  }
  
  public static String encryptByHex(String data) {
    return encryptByHex(toBytes(data));
  }

  public static byte[] encryptByRsa(InputStream x509, byte[] data) {
    Rsa rsa = new Rsa();
    
    try {
      // The public key is loaded from the stream before encryption starts, so a key read failure
      // is wrapped the same way as a cipher failure.
      return rsa.encrypt(rsa.loadPublicKey(x509), data);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  public static byte[] encryptByRsa(InputStream x509, String data) {
    return encryptByRsa(x509, toBytes(data));
  }

  public static byte[] encryptByRsa(String x509, byte[] data) {
    Rsa rsa = new Rsa();
    
    try {
      return rsa.encrypt(rsa.loadPublicKey(x509), data);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  public static byte[] encryptByRsa(String x509, String data) {
    return encryptByRsa(x509, toBytes(data));
  }
  
  public static String md5(byte[] data) {
    // Hashes the UTF-8 text decoded from the bytes, not the bytes themselves; sequences that are
    // not valid UTF-8 are replaced while decoding, so their hash differs from an MD5 of the raw
    // input.
    return md5(toString(data));
  }
  
  public static String md5(String data) {
    try {
      return Md5.encrypt(data);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static byte[] toBytes(String data) {
    try {
      // Every Java platform must support UTF-8, so this catch exists only to satisfy the checked
      // exception.
      return data.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  public static String toString(byte[] data) {
    try {
      return new String(data, "UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }
  
  public static byte[] decryptByBase64(byte[] data) {
    return Base64.decodeBase64(data);
  }
  
  public static String decryptByBase64ToString(byte[] data) {
    return toString(Base64.decodeBase64(data));
  }

  public static String decryptByHex(byte[] data) {
    try {
      // The bytes are read as UTF-8 hex digits, decoded, and the result is read as UTF-8 again;
      // e.g. the bytes of "6869" give "hi".
      return toString(Hex.decodeHex(toString(data).toCharArray()));
    }
    catch (DecoderException e) {
      throw new RuntimeException(e);
    }
  }

  public static byte[] decryptByRsa(InputStream pkcs8, byte[] data) {
    Rsa rsa = new Rsa();
    
    try {
      return rsa.decrypt(rsa.loadPrivateKey(pkcs8), data);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  public static byte[] encryptByAes(String secureKey, String data, int bit) {
    return encryptByAes(secureKey, toBytes(data), bit);
  }
}
