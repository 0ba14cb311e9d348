// Stand-in for the Baidu location SDK (com.baidu.location) internals: uploader of the scanned wifi list; this stand-in has no upload server and sends nothing.
package com.baidu.location.cache;

import android.util.Log;

public class WifiUploader {

    private static WifiUploader instance;

    public static synchronized WifiUploader getInstance() {
        if (instance == null) {
            instance = new WifiUploader();
        }
        return instance;
    }

    public void uploadWifiList() {
        Log.d("WifiUploader", "no wifi upload server set, wifi list not uploaded");
    }
}
