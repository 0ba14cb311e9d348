/*
 * Single-method abstraction over sources of a device identifier string.
 */
package com.miveren.qixin.f.device.id;

public interface DeviceIdProvider {
    String getDeviceId2();
}
