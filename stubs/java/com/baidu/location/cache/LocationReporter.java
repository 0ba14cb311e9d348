// Stand-in for the Baidu location SDK (com.baidu.location) internals: reporter that records located positions and uploads cached location data.
package com.baidu.location.cache;

import android.location.Location;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LocationReporter {

    private static final String TAG = "LocationReporter";

    /** Records the location as the latest known one. */
    void reportLocation(Location location) {
        LocationState.setLocation(location);
        LocationState.setTime(System.currentTimeMillis());
    }

    /** POSTs the file's bytes to the given address; does nothing when the file is absent. */
    void upload(File file, String url) {
        if (file == null || !file.exists()) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            Log.d(TAG, "upload " + file.getName() + ": HTTP " + conn.getResponseCode());
        } catch (Exception e) {
            Log.w(TAG, "upload " + file.getName() + " failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
