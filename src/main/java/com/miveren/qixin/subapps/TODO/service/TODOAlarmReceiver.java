package com.miveren.qixin.subapps.TODO.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.miveren.qixin.R;
import com.miveren.qixin.subapps.TODO.ui.TODOMainActivity;
import com.miveren.rfutils.utils.LogUtils;

public class TODOAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "TODOAlarmReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d(TAG, "TODOAlarmReceiver success!!!!!!\u63a5\u6536\u5230\u4fe1\u606f\u4e86");
        // 取得这次任务携带的信息：ID 和 title
        String title = intent.getStringExtra("title");
        // A missing id extra yields the default 0, which suppresses the notification entirely.
        int id = intent.getIntExtra("id", 0);

        // 0默认ID就不提醒了
        if (id != 0) {
            // 点击消息后的pendingintent
            Intent mainActivity = new Intent(context, TODOMainActivity.class);
            // The id as request code gives each reminder its own PendingIntent;
            // FLAG_UPDATE_CURRENT reuses one with the same id and refreshes its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id,
                    mainActivity, PendingIntent.FLAG_UPDATE_CURRENT);

            // 初始化NotificationCompat的builder，实例化Notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_voice_shock")
                    .setContentTitle("\u65e5\u7a0b\u63d0\u9192")
                    .setContentText(title)
                    .setSmallIcon(R.drawable.todo_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.todo_notification))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setShowWhen(true)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            // 初始化一个NotificationManager用于提交
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with the same id replaces an earlier notification for that reminder instead
            // of adding a second one, and setAutoCancel removes it once tapped.
            notificationManager.notify(id, builder.build());
        }
    }
}
