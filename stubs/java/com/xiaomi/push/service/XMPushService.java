// Stand-in for the Xiaomi push SDK (com.xiaomi.push.service): the push service. No Xiaomi push channel is reachable
// here, so a start (also a foreground start) shows the required notification and the service stops again.
package com.xiaomi.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class XMPushService extends Service {

    private static final String CHANNEL_ID = "xmpush";
    private static final int NOTIFICATION_ID = 0x584d;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_MIN));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
            stopForeground(true);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
