// Stand-in for the Baidu location SDK (com.baidu.location) internals: the location engine; this stand-in knows no location providers and holds no offline database.
package com.baidu.location.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class LocationEngine {

    public static final String tag = "baidu_location_engine";

    public static Context context;

    private static LocationEngine instance;

    public final ProviderConfig providerConfig = new ProviderConfig();

    public final OfflineStore offlineStore = new OfflineStore();

    public static synchronized LocationEngine getInstance() {
        if (instance == null) {
            instance = new LocationEngine();
        }
        return instance;
    }

    public static Uri uriFor(String authority) {
        return Uri.parse("content://" + authority + "/");
    }

    public void start() {
        Log.d(tag, "start: no location engine in this build");
    }

    /** Authorities of the content providers to ask for a location, in order. */
    public static class ProviderConfig {

        public String[] getProviderNames() {
            return new String[0];
        }
    }

    /** Local offline location database; the stand-in holds no records. */
    public static class OfflineStore {

        public Cursor query(OfflineLocation.OfflineQuery query) {
            return null;
        }
    }
}
