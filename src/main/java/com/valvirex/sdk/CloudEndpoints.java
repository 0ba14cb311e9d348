/*
 * Picks the host names the SDK connects to: in private-cloud mode both getters return the
 * configured private-cloud address, otherwise the dev-mode flag picks a development or a
 * production host.
 */
package com.valvirex.sdk;

import android.utils.PrivateCloudUtils;

public class CloudEndpoints {

    /**
     * Process-wide flag shared by both getters, ignored whenever private-cloud mode is on.
     */
    private static boolean devMode;

    public static void setDevMode(boolean devMode) {
        CloudEndpoints.devMode = devMode;
    }

    public static String getSdkHost() {
        if (PrivateCloudUtils.isPrivateCloudMode()) {
            return PrivateCloudUtils.getPrivateCloudAddress();
        }
        return devMode ? "testdevsdk.videocloud.example" : "sdk.videocloud.example";
    }

    public static String getCloudHost() {
        if (PrivateCloudUtils.isPrivateCloudMode()) {
            return PrivateCloudUtils.getPrivateCloudAddress();
        }
        return devMode ? "dev.videocloud.example" : "cloud.videocloud.example";
    }
}
