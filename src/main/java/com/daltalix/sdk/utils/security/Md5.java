/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex, 32 characters
 * for the 16 digest bytes.
 */
package com.daltalix.sdk.utils.security;

import java.security.MessageDigest;

class Md5 {

  private static String hashWithAlgorithm(String data, String algorithm) throws Exception {
    MessageDigest msgDigest = MessageDigest.getInstance(
      (algorithm == null || "".equals(algorithm.trim()))?"md5":algorithm);
    msgDigest.update(data.getBytes("UTF8"));
    
    return toHex(msgDigest.digest());
  }

  public static String encrypt(String data) throws Exception {
    return hashWithAlgorithm(data, "md5");
  }

  private static String toHex(byte[] buf) {
    StringBuffer strBuf = new StringBuffer();

    for (int i = 0; i < buf.length; i++) {
      // Adding 0x100 forces three hex digits so the substring keeps a leading zero: byte 0x0A
      // gives "10a", then "0a".
      strBuf.append(Integer.toHexString(0x0100 + (buf[i] & 0x00FF)).substring(1, 3));
    }

    return strBuf.toString();
  }
}
