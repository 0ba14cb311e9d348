// Stand-in for the Baidu map SDK (com.baidu.mapapi.common): facts about the device.
package com.baidu.mapapi.common;

import android.os.Build;

public class SysOSUtil {

    /** The device model, e.g. "Pixel 4". */
    public static String getPhoneType() {
        return Build.MODEL;
    }
}
