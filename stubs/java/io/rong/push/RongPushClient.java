// Stand-in for the Rong push SDK (io.rong.push): vendor push registration and clearing of shown push notifications.
// No vendor push channel is reachable here, so registration is only recorded.
package io.rong.push;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public class RongPushClient {

    private static final String TAG = "RongPushClient";
    private static String miPushAppId;
    private static String miPushAppKey;
    private static boolean hwPushRegistered;

    public static void registerMiPush(Context context, String appId, String appKey) {
        miPushAppId = appId;
        miPushAppKey = appKey;
        Log.i(TAG, "MiPush registered for app " + appId);
    }

    public static void registerHWPush(Context context) {
        hwPushRegistered = true;
        Log.i(TAG, "HMS push registered");
    }

    /** Removes every notification this app shows. */
    public static void clearAllPushNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
