/*
 * Pairs a list of DeviceInfo with a cursor string and is delivered to the callback of
 * MdmManager.getDeviceList. The list is null until set, and the cursor is stored exactly as given.
 */
package com.miveren.qixin.plugin.security.mdm;

import java.util.List;

public class DeviceListInfo {

    private List<DeviceInfo> devices;
    private String cursor;

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    public String getCursor() {
        return cursor;
    }

    public void setDevices(List<DeviceInfo> devices) {
        this.devices = devices;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
