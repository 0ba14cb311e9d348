/*
 * Device id provider that returns an empty string on every call.
 */
package com.miveren.qixin.f.device.id;

public class EmptyDeviceIdProvider implements DeviceIdProvider {
    @Override
    public String getDeviceId2() {
        return "";
    }
}
