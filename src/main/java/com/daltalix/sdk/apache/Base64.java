package com.daltalix.sdk.apache;

/**
 * Base64 in the shape of Apache Commons Codec's, kept in the SDK's own package so it never meets an
 * older copy of that library on the device. Encoding gives one unbroken line; decoding skips line
 * breaks.
 */
public class Base64 {

    public static byte[] encodeBase64(byte[] binaryData) {
        return android.util.Base64.encode(binaryData, android.util.Base64.NO_WRAP);
    }

    public static String encodeBase64String(byte[] binaryData) {
        return android.util.Base64.encodeToString(binaryData, android.util.Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String base64String) {
        return android.util.Base64.decode(base64String, android.util.Base64.DEFAULT);
    }

    public static byte[] decodeBase64(byte[] base64Data) {
        return android.util.Base64.decode(base64Data, android.util.Base64.DEFAULT);
    }
}
