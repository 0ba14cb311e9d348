/*
 * Broadcast receiver whose onReceive body is empty, so any broadcast delivered to it returns with
 * no action taken.
 */
package com.miveren.qixin.subapps.TODO.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开机启动待办提醒接收器
 */
public class TODOBootReceiver extends BroadcastReceiver {
    private static final String TAG = "TODOBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
