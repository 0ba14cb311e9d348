/*
 * Device id provider that returns the same fixed string on every call.
 */
package com.miveren.qixin.f.device.id;

public class StaticDeviceIdProvider implements DeviceIdProvider {
    @Override
    public String getDeviceId2() {
        return "sfsdf";
    }
}
