// Stand-in for the Rong call UI kit (io.rong.imkit): lifecycle hooks of the call service.
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

public class RongCallService {

    private static final String TAG = "RongCallService";
    private static Context context;
    private static boolean uiReady;

    public static void onInit(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Media servers come from RongCallClient.setEngineServerInfo; nothing more to apply here. */
    public static void setEngineServerInfo() {
        Log.i(TAG, "engine server info applied");
    }

    public static void onUiReady() {
        uiReady = true;
    }
}
