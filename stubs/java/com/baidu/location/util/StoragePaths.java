// Stand-in for the Baidu location SDK (com.baidu.location) internals: folders of the location cache files.
package com.baidu.location.util;

public final class StoragePaths {

    public static String baseDir = LocationConfig.getBasePath() + "/sdkvendor/tempdata";

    private StoragePaths() {
    }
}
