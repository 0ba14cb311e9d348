package com.miveren.qixin.subapps.rxmail.utils;

import android.util.Base64;

/**
 * Base64 (without line breaks) of the mail module's stored ciphertexts.
 */
public class RMBase64 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
