/*
 * Holds a single non-final string key, so other code can reassign it at run time.
 */
package com.miveren.qixin.utils.constant;

public class FingerprintConstants {
    public static String FROM_FINGERPRINT_KEY = "IS_FROM_FINGER_PRINT";
}
