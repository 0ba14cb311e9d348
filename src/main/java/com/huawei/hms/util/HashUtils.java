/*
 * Computes a SHA-256 digest, always 32 bytes, and turns the checked missing-algorithm exception
 * into an unchecked one.
 */
package com.huawei.hms.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
  private HashUtils() {
  }

  /**
   * SHA-256 of the data.
   */
  public static byte[] digest(byte[] data) {
    try {
      return MessageDigest.getInstance("SHA-256").digest(data);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
