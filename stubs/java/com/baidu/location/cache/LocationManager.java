// Stand-in for the Baidu location SDK (com.baidu.location) internals: location manager that is told of finished wifi scans.
package com.baidu.location.cache;

public class LocationManager {

    private static LocationManager instance;

    private long lastWifiScanTime;

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    public void notifyWifiScanned() {
        lastWifiScanTime = System.currentTimeMillis();
    }
}
