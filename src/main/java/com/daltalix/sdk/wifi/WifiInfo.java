/*
 * Holds the display data for one Wi-Fi network: its name, signal level, connected flag, MAC and IP
 * address. WifiManager fills it through the setters, and setIsConnect writes the field that
 * isConnect reads. Entries built from scan results get no MAC or IP.
 */
package com.daltalix.sdk.wifi;

public class WifiInfo {
    private String  name;
    /**
     * Set from a scan result, this is a level from 0 to 3. It stays 0 on a connected entry that no
     * scan entry matched.
     */
    private int     signalStrength;
    private boolean connect;
    private String  macAddress;
    private String  ipAddress;

    public String getIpAddress() {
        return ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getName() {
        return name;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setIsConnect(boolean isConnect) {
        this.connect = isConnect;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }
}
