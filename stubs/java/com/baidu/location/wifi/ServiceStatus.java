// Stand-in for the Baidu location SDK (com.baidu.location) internals: state of the location service and its wifi scanner; this stand-in only records scans.
package com.baidu.location.wifi;

public class ServiceStatus {

    private static volatile boolean running;

    /** Set once a scan has been a real scan rather than cached results. */
    public boolean trueScan;

    /** Time of the last processed scan result. */
    public long lastScanTime;

    public static boolean isRunning() {
        return running;
    }

    public void processScanResults() {
        lastScanTime = System.currentTimeMillis();
    }

    /** Wifi scanner of one service state; WifiScanCallback reports to it. */
    public static class WifiScanner {

        public final ServiceStatus serviceStatus;

        public WifiScanner(ServiceStatus serviceStatus) {
            this.serviceStatus = serviceStatus;
        }
    }
}
