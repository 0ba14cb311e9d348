package com.miveren.rfutils.utils;

/**
 * Second start step of the rfutils helpers, after {@link AppInitializer#init}: reads the package
 * info once so later version lookups come from the cache.
 */
public final class RfUtilsBootstrap {

    private RfUtilsBootstrap() {
    }

    public static void init() {
        LogUtils.d("RfUtilsBootstrap", "app " + AppUtils.getPackageName() + " " + AppUtils.getVersionName()
                + " (" + AppUtils.getVersionCode() + ") on " + DeviceUtils.getDeviceInfo());
    }
}
