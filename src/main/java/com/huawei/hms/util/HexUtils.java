/*
 * Converts bytes to hex text using two fixed digit tables.
 */
package com.huawei.hms.util;

public final class HexUtils {
  private static final char[] LOWER = "0123456789abcdef".toCharArray();
  private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

  private HexUtils() {
  }

  /**
   * Two hex digits per byte, upper or lower case.
   */
  public static String toHexString(byte[] data, boolean upperCase) {
    if (data == null) {
      return "";
    }
    char[] digits = upperCase ? UPPER : LOWER;
    StringBuilder sb = new StringBuilder(data.length * 2);
    for (byte b : data) {
      // The mask after the shift drops sign bits: byte -1 (0xFF) gives (b >> 4) & 0x0F = 15, so
      // 'f' or 'F', never a negative index.
      sb.append(digits[(b >> 4) & 0x0F]).append(digits[b & 0x0F]);
    }
    return sb.toString();
  }
}
