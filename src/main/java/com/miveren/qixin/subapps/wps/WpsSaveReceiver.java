/*
 * Reacts to a broadcast by starting WpsUploadService, which takes its upload details from
 * preferences, not from this intent.
 */
package com.miveren.qixin.subapps.wps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.miveren.rfutils.utils.LogUtils;

public class WpsSaveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logWithTag("WpsSaveReceiver", "wps 保存");

        Intent intent2 = new Intent(context, WpsUploadService.class);
        // From API 26, startForegroundService requires the service to call startForeground, which
        // WpsUploadService does on those versions.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtils.log("startForegroundService", "WpsUploadService");
            context.startForegroundService(intent2);
        } else {
            context.startService(intent2);
        }
    }
}
