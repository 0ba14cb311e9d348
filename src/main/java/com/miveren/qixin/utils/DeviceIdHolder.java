package com.miveren.qixin.utils;

import com.miveren.rfutils.utils.DeviceUtils;

/**
 * Holds the id of this device that requests send as "deviceIdentifier".
 */
public final class DeviceIdHolder {

    private static final DeviceIdHolder INSTANCE = new DeviceIdHolder();

    private String deviceId;

    private DeviceIdHolder() {
    }

    public static DeviceIdHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The device id (see {@link DeviceUtils#getDeviceId()}), read once.
     */
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = DeviceUtils.getDeviceId();
        }
        return deviceId;
    }
}
