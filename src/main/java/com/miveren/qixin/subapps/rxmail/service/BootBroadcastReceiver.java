/*
 * Reacts to the boot-completed broadcast by starting XMPushService and, if a step-counting flag
 * was saved for the current email, StepService. On API 26 and above each is started as a
 * foreground service, below that as a plain service.
 */
package com.miveren.qixin.subapps.rxmail.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.ui.widget.stepcounter.StepService;
import com.miveren.rfutils.utils.LogUtils;
import com.xiaomi.push.service.XMPushService;

public class BootBroadcastReceiver extends BroadcastReceiver {
    static final String ACTION = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot-completed action does anything; every other broadcast falls through
        // untouched.
        if (intent.getAction().equals(ACTION)) {
            Intent it = new Intent(context, XMPushService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LogUtils.info("startForegroundService","XMPushService");
                context.startForegroundService(it);
            }else {
                context.startService(it);
            }
            // The preference read runs on a new thread, keeping disk access off the main thread
            // that runs onReceive. The flag is keyed by RuixinApp's current email and defaults to
            // false, so StepService starts only when true was stored for that email.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sp = context.getSharedPreferences("stepStartCount", Context.MODE_PRIVATE);
                    boolean stepStartCount = sp.getBoolean(RuixinApp.getInstance().getEmail(), false);
                    if (stepStartCount){
                        Intent it = new Intent(context, StepService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            LogUtils.info("startForegroundService","StepService");
                            context.startForegroundService(it);
                        }else {
                            context.startService(it);
                        }
                    }
                }
            }).start();
        }
    }
}
