/*
 * Gathers the side effects shared by the lock and clean flows: ending the session, stopping
 * background work and posting a notification. The managers call clearSession first, and the
 * handlers then call showNotification and stopServices on the same instance. Only the application
 * context is kept, so the notifier never holds on to a caller's activity.
 */
package com.miveren.qixin.plugin.mdm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityEngine;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceEngine;

/**
 * 用来做锁屏关闭 Service 数据处理 展示 Notification 等功能
 */
public final class MdmNotifier {

    Context context;

    public MdmNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized on this instance, so a lock and a clean that share one notifier cannot
     * interleave their service shutdowns.
     */
    public synchronized void stopServices() {
        context.stopService(new Intent(context, CoreService.class));
        RXMailServiceEngine.getInstance(context).cancelMail();
    }

    protected void exitApp() {
        System.exit(0);
    }

    /**
     * Resets the pending add-friend message and cancels all of this app's notifications. It then
     * signs the current account out of ITCommunityEngine before RuixinApp.clear runs, and finally
     * marks the token expired.
     */
    public synchronized void clearSession() {
        RuixinApp.getInstance().setAddFriendMsg("");

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 取消所有通知
        mNotificationManager.cancelAll();
        ITCommunityEngine.getInstance().onUserLogout(RuixinApp.getInstance().getAccountName());
        RuixinApp.getInstance().clear();
        RuixinManagerLocator.getInstance().getAccountManager().markTokenExpired();
    }

    @TargetApi(16)
    protected void showNotification(String title, String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_voice_shock");
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setSmallIcon(AppResources.DrawableRes2.ic_launcher_small);
        builder.setTicker(title);
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(android.app.Service.NOTIFICATION_SERVICE);
        // The fixed tag mdm and id 0 mean each new MDM notification replaces the previous one
        // instead of stacking.
        notificationManager.notify("mdm", 0, notification);
    }
}
