/*
 * Runs after a wifi scan finishes, working through the shared service status held by its owning
 * scanner. It records whether the scan was a true scan, processes the scan results, then tells the
 * location manager and, if it is running, the indoor locator. It uploads the wifi list only when
 * the location state time is recent.
 */
package com.baidu.location.wifi;

import com.baidu.location.cache.LocationManager;
import com.baidu.location.cache.LocationState;
import com.baidu.location.cache.WifiUploader;
import com.baidu.location.log.Logger2;
import com.baidu.location.common.LogTags;
import com.baidu.location.indoor.IndoorLocator;

class WifiScanCallback
implements Runnable {
    final boolean isTrueScan;
    final ServiceStatus.WifiScanner owner;

    WifiScanCallback(ServiceStatus.WifiScanner wifiScanner, boolean bl) {
        this.owner = wifiScanner;
        this.isTrueScan = bl;
    }

    @Override
    public void run() {
        // Once trueScan is true it stays true here, so a later callback carrying false cannot
        // reset it.
        if (!this.owner.serviceStatus.trueScan) {
            Logger2.info(LogTags.TAG, "wifi lister isTrueScan = " + this.isTrueScan);
            this.owner.serviceStatus.trueScan = this.isTrueScan;
        }
        this.owner.serviceStatus.processScanResults();
        LocationManager.getInstance().notifyWifiScanned();
        // The message goes only to a running indoor locator.
        if (IndoorLocator.getInstance().isRunning()) {
            IndoorLocator.getInstance().handler.obtainMessage(41).sendToTarget();
        }
        Logger2.debug(LogTags.TAG, "WifiScan finished, in callback.");
        // Upload the wifi list only when the last recorded time is at most 5 seconds old
        if (System.currentTimeMillis() - LocationState.getTime() <= 5000L) {
            Logger2.debug("wifigps", "in wifi scan callback, upload the wifilist info!");
            WifiUploader.getInstance().uploadWifiList();
        }
        Logger2.debug("wifi manager receive", "wifi manager receive new wifi...");
    }
}
