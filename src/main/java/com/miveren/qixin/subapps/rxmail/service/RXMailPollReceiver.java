/*
 * Single receiver for two mail broadcasts, told apart by the "broad_tag" int extra. Tag 1 posts a
 * new-mail notification that opens RMMainActivity. Tag 0, which is also the value when the extra
 * is absent, restarts the mail schedule through RXMailServiceEngine. Any other tag does nothing.
 */
package com.miveren.qixin.subapps.rxmail.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.f.config.AppLogger;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceEngine;
import com.miveren.qixin.subapps.rxmail.ui.activity.RMMainActivity;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;

public class RXMailPollReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int broadTag = intent.getIntExtra("broad_tag", 0);
        if (broadTag != 0 && broadTag == 1) {
            LogUtils.fileLog("mail",
                    DateUtils2.formatDateTime(System.currentTimeMillis()) + ":收到一封新邮件邮件");
            String notiStr = intent.getStringExtra("broad_title");
            String id = intent.getStringExtra("broad_id");
            String name = intent.getStringExtra("broad_name");

            // The text joins sender name and title, e.g. name "Team" and title "Report" give
            // "[邮件]Team：Report"; a missing extra appears as "null" through string concatenation.
            String title = "[邮件]" + name + "：" + notiStr;
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_non");
            mBuilder.setSmallIcon(R.drawable.ic_launcher_small);
            mBuilder.setContentTitle(context.getString(R.string.app_name_channel)); // 标题
            mBuilder.setContentText(title);// 内容
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent openMail = new Intent(context, RMMainActivity.class);
            openMail.putExtra("isAppOnForeground", RuixinApp.getInstance().isAppOnForeground());
            // The file is cleared before the foreground flag is written, so afterwards it holds
            // only ISAPPONFOREGROUND; the same flag also travels on the tap intent as an extra.
            SharedPreferences prefers = context.getSharedPreferences("MAILSERVICE", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefers.edit();
            editor.clear();
            editor.putBoolean("ISAPPONFOREGROUND", RuixinApp.getInstance().isAppOnForeground());
            editor.apply();
            LogUtils.debug("mail", "MAILSERVICE ISAPPONFOREGROUND:" + RuixinApp.getInstance().isAppOnForeground());
            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras, so a tap delivers the latest foreground flag.
            PendingIntent tapIntent = PendingIntent.getActivity(context, 1, openMail,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(tapIntent);
            Notification mNotification = mBuilder.build();
            mNotification.tickerText = intent.getStringExtra("broad_title");
            // 点击后消失
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            LogUtils.debug("mail","你有新邮件了！");
            // The fixed id 0 makes each new mail replace the previous notification instead of
            // stacking; nothing is posted when GlobalConfig.isPartyBuild is set.
            if (!GlobalConfig.isPartyBuild){
                nm.notify(0, mNotification);
            }
        } else if (broadTag == 0) {
            // 账号配置更改，重新启动schedule
            AppLogger.info("mail",
                    DateUtils2.formatDateTime(System.currentTimeMillis()) + ":更改账号配置，重启schedule");
            // cancelMail runs before initMail, so the restart begins from a cancelled schedule and
            // then builds it again from the changed account configuration.
            RXMailServiceEngine.getInstance(context).cancelMail();
            RXMailServiceEngine.getInstance(context).initMail();
        }
    }
}
