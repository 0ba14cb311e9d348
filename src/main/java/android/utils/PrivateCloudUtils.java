package android.utils;

import android.text.TextUtils;

/**
 * The private cloud setting of the video SDK: with an address set, the SDK talks to that host
 * instead of the public cloud hosts.
 */
public final class PrivateCloudUtils {
    private static volatile String privateCloudAddress;

    private PrivateCloudUtils() {
    }

    public static void setPrivateCloudAddress(String address) {
        privateCloudAddress = address;
    }

    public static boolean isPrivateCloudMode() {
        return !TextUtils.isEmpty(privateCloudAddress);
    }

    public static String getPrivateCloudAddress() {
        return privateCloudAddress;
    }
}
