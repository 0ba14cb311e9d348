package com.miveren.qixin.subapps.TODO.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.schedule.ScheduleDbManager;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;
import com.miveren.rfutils.utils.LogUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 提醒启动服务
 */
public class TODOAlarmService extends Service {

    private static final String TAG = "TODOAlarmService";

    /**
     * These fields are reassigned on every onStartCommand and used only within that call.
     */
    private AlarmManager am;
    private Calendar calendar;
    private PendingIntent pi;
    private ScheduleDbManager mManager;
    private String jid;

    public TODOAlarmService() {

    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android 8 on, the service runs in the foreground under a minimal notification with
        // id 1 while it schedules.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_non")
                    .setContentTitle(this.getString(R.string.service_running))
                    .setSmallIcon(R.drawable.ic_launcher_small);
            Notification notification = builder.build();
            startForeground(1, notification);
        }
        am = (AlarmManager) getSystemService(ALARM_SERVICE);
        calendar = Calendar.getInstance();
        mManager = new ScheduleDbManager(this);
        jid = RuixinApp.getInstance().getAccountName();
        List<ScheduleEntity> entities = mManager.getTodayAlertsByJid(jid);
        for (int i = 0; i < entities.size(); i++) {
            ScheduleEntity entity = entities.get(i);
            String title = entity.getTitle();
            // Times are stored as one comma-separated string of epoch milliseconds; each piece
            // must parse as a long or Long.parseLong throws.
            String[] times = entity.getNotificationArray().split(",");
            for (int j = 0; j < times.length; j++) {
                // Combines the entry's creation time and this alarm time, so the same pair yields
                // the same request code on a later run and FLAG_UPDATE_CURRENT replaces that alarm
                // instead of duplicating it. The value also becomes the receiver's notification
                // id.
                int requestCode = entity.getCreateTime().hashCode() + times[j].hashCode();
                // Times already past get no alarm.
                if ((Long.parseLong(times[j]) - System.currentTimeMillis()) > 0) {
                    Intent alarmReceiverIntent = new Intent(getApplicationContext(), TODOAlarmReceiver.class);
                    alarmReceiverIntent.putExtra("title", title);
                    alarmReceiverIntent.putExtra("id", requestCode);
                    pi = PendingIntent.getBroadcast(getApplicationContext(), requestCode, alarmReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    calendar.setTimeInMillis(Long.parseLong(times[j]));
                    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
                    LogUtils.d(TAG, "\u542f\u52a8\u4e86\u7b2c " + ((j + 1) * (i + 1)) + " \u4e2a TODOAlarmReceiver");
                }
            }
        }
        LogUtils.d(TAG, "AlarmService \u4ece\u6570\u636e\u5e93\u83b7\u53d6\u5230\u63d0\u9192\u6570\u636e\u5e76\u542f\u52a8\u4e86 AlarmReceiver");

        // Stops as soon as scheduling ends; the registered alarms do not depend on the service
        // staying alive.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
