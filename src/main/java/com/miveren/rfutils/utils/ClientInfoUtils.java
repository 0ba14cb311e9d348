package com.miveren.rfutils.utils;

/**
 * Describes this client for upload requests.
 */
public final class ClientInfoUtils {

    private ClientInfoUtils() {
    }

    /**
     * The "resource" a request comes from: this device (see {@link DeviceUtils#getDeviceInfo()}).
     */
    public static String getResource() {
        return DeviceUtils.getDeviceInfo();
    }
}
