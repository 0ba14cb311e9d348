/*
 * Reads the sticky battery-changed broadcast by registering a null receiver, then turns its level
 * into a whole percentage with integer division: level 37 on scale 50 gives 74.
 */
package com.daltalix.sdk.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryManager {

    public static int getLevel(Context context) {
        Intent intent = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", 100);
        int batteryPercent = level * 100 / scale;
        return batteryPercent;
    }
}
