/*
 * Posts message notifications to the system notification manager, gated by three per-account
 * switches (messages on, sound, vibration). onLogin loads these switches from SharedPreferences
 * named after the account, and the setters write them back. Sound or vibration is added to a
 * notification only when at least 20 seconds have passed since the last alert, tracked in
 * lastAlertTime. The default path ORs alert defaults into a caller-built Notification, while the
 * channel path builds one itself and picks a channel id from the switches.
 */
package com.miveren.qixin.module.manager.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.rfutils.utils.LogUtils;

/**
 * Send notification prompt when there is a new message
 */

public class NotificationSender extends BaseMessageManager {
    private static final String TAG = "com.miveren.qixin.module.manager.notification.b";

    // Minimum interval between sound or vibration alerts
    private static final int ALERT_INTERVAL_MS = 20 * 1000;

    // Whether to receive new message reminders
    private boolean messageEnabled = true;
    // Whether to sound a reminder when a new message arrives
    private boolean voiceEnabled = true;
    // reminder vibration
    private boolean shockEnabled = true;

    // Last message reminder time
    private long lastAlertTime = 0;
    /**
     * Set in init, and obtained again from the context if a post runs while it is still null.
     */
    private android.app.NotificationManager notificationManager;

    /**
     * Null until onLogin; until then the setters change only the in-memory flags.
     */
    private SharedPreferences preferences;

    /**
     * Four channel ids, one for each sound and vibration combination; postChannelNotification
     * picks among them.
     */
    public static final String CHANNEL_VOICE = "channel_voice";
    public static final String CHANNEL_SHOCK = "channel_shock";
    public static final String CHANNEL_VOICE_SHOCK = "channel_voice_shock";
    public static final String CHANNEL_NON = "channel_non";

    /**
     * Persists across calls, so a throttled call reuses the channel chosen by the last allowed
     * call.
     */
    private String channelId;


    /**
     * Side-effecting check: a true result also restarts the window. With lastAlertTime starting at
     * 0, the first call always passes. For example, after an alert at 100000 ms, a call at 115000
     * sees 15000 and fails, while one at 120001 sees 20001 and passes. Exactly 20000 fails because
     * the test is strict.
     */
    private boolean isAlertAllowed() {
        long t = System.currentTimeMillis() - lastAlertTime;
        if (t > ALERT_INTERVAL_MS) {
            lastAlertTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }


    // Distribution system default notification message
    private void postDefaultNotification(int notifyId,
                                         Context context, Notification notification) {
        // With messages off nothing is posted at all, not even a silent notification.
        if (!messageEnabled) {
            return;
        }
        // Only one combination matches per call, so the window is checked at most once; when both
        // switches are off the window is not consulted and no defaults are added.
        if (voiceEnabled && shockEnabled) {
            if (isAlertAllowed())
                notification.defaults |= Notification.DEFAULT_ALL;
        }
        if (voiceEnabled && !shockEnabled) {
            if (isAlertAllowed())
                notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (!voiceEnabled && shockEnabled) {
            if (isAlertAllowed())
                notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // Lazy lookup so posting works even if init has not run.
        if (notificationManager == null)
            notificationManager = (android.app.NotificationManager) context
                    .getSystemService(context.NOTIFICATION_SERVICE);
        LogUtils.debugFormat(TAG, "notification.defaults = %x ", notification.defaults);
        // Posting again with the same notifyId replaces the earlier notification.
        notificationManager.notify(notifyId, notification);
    }

    private void postChannelNotification(int notifyId, Context context, String title, String content,
                                         Bitmap bitmap, int icon, long when,
                                         Boolean isAutoCancel, PendingIntent pendingIntent) {
        // Same messages-off gate as the default path.
        if (!messageEnabled) {
            return;
        }
        // The four branches exclude each other, so each call checks the window at most once. When
        // the window is closed, channelId keeps whatever the last allowed call set, or falls back
        // to the silent channel if no call has set it yet.
        long previousAlertTime = lastAlertTime;
        if (voiceEnabled && shockEnabled) {
            if (isAlertAllowed())
                channelId = CHANNEL_VOICE_SHOCK;
        }
        if (voiceEnabled && !shockEnabled) {
            if (isAlertAllowed()) {
                channelId = CHANNEL_VOICE;
            }

        }
        if (!voiceEnabled && shockEnabled) {
            if (isAlertAllowed())
                channelId = CHANNEL_SHOCK;
        }
        if (!voiceEnabled && !shockEnabled) {
            if (isAlertAllowed())
                channelId = CHANNEL_NON;
        }
        // Covers the throttled case before any call has chosen a channel, since the builder needs
        // a channel id.
        if (channelId == null)
            channelId = CHANNEL_NON;
        int defaults = 0;
        // A changed lastAlertTime means isAlertAllowed passed during this call, so sound or
        // vibration defaults are applied only on calls that opened the window; throttled calls
        // post with defaults 0.
        if (lastAlertTime != previousAlertTime) {
            if (voiceEnabled && shockEnabled)
                defaults = Notification.DEFAULT_ALL;
            else if (voiceEnabled)
                defaults = Notification.DEFAULT_SOUND;
            else if (shockEnabled)
                defaults = Notification.DEFAULT_VIBRATE;
        }
        // Priority 2 is NotificationCompat's maximum. The vibration pattern waits 0 ms, vibrates 1
        // s, pauses 1 s and vibrates 1 s. The light is green, 1 s on and 2 s off.
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setLargeIcon(bitmap)
                .setSmallIcon(icon)
                .setWhen(when)
                .setAutoCancel(isAutoCancel)
                .setPriority(2)
                .setVibrate(new long[]{0, 1000, 1000, 1000})
                .setLights(Color.GREEN, 1000, 2000)
                .setDefaults(defaults)
                .build();
        // Set after build, so the tap action comes from this field rather than from the builder.
        notification.contentIntent = pendingIntent;
        if (notificationManager == null)
            notificationManager = (android.app.NotificationManager) context
                    .getSystemService(context.NOTIFICATION_SERVICE);
        LogUtils.debugFormat(TAG, "notification.defaults = %x ", notification.defaults);
        notificationManager.notify(notifyId, notification);
    }

    /**
     * A null isAlert counts as true and posts; only an explicit false skips posting.
     */
    public void postChannelNotificationIfAllowed(int notifyId, Boolean isAlert,
                                                 Context context, String title, String content,
                                                 Bitmap bitmap, int icon, long when,
                                                 Boolean isAutoCancel, PendingIntent pendingIntent) {
        // Check if you need to pop up notifications
        if (isAlert != null) {
            // false returns without posting or touching the alert window.
            if (isAlert.booleanValue())
                postChannelNotification(notifyId, context, title, content, bitmap, icon, when, isAutoCancel, pendingIntent);
        } else {
            postChannelNotification(notifyId, context, title, content, bitmap, icon, when, isAutoCancel, pendingIntent);
        }
    }

    public void postDefaultNotificationIfAllowed(int notifyId, Boolean isAlert,
                                                 Context context, Notification notification) {
        // Check if you need to pop up notifications
        if (isAlert != null) {
            if (isAlert.booleanValue())
                postDefaultNotification(notifyId, context, notification);
        } else {
            postDefaultNotification(notifyId, context, notification);
        }
    }

    /**
     * Caches the system notification service for the post methods.
     */
    @Override
    public void init(Context context, RuixinConnection connection) {
        super.init(context, connection);
        notificationManager = (android.app.NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);

    }

    /**
     * Refreshes from preferences when logged in, defaulting to true; otherwise it returns the
     * in-memory flag.
     */
    public boolean loadMessageEnabled() {
        if (preferences != null) {
            messageEnabled = preferences.getBoolean("isMessage", true);
        }
        return messageEnabled;
    }

    public boolean isShockEnabled() {
        return shockEnabled;
    }

    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }

    /**
     * The in-memory flag changes at once; apply writes to disk asynchronously.
     */
    public void setMessageEnabled(boolean messageEnabled) {
        this.messageEnabled = messageEnabled;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences
                    .edit();
            editor.putBoolean("isMessage", messageEnabled);
            editor.apply();
        }
    }

    /**
     * Must run before the switches reflect the account: it binds preferences to the account id and
     * loads all three flags, each defaulting to true.
     */
    @Override
    public void onLogin(String accountId, String password) {
        super.onLogin(accountId, password);
        preferences = mContext.getSharedPreferences(
                accountId, Context.MODE_MULTI_PROCESS);
        messageEnabled = preferences.getBoolean("isMessage", true);
        voiceEnabled = preferences.getBoolean("isVoice", true);
        shockEnabled = preferences.getBoolean("isShock", true);
    }

    /**
     * Reminder vibration
     *
     * @param shockEnabled
     */
    public void setShockEnabled(boolean shockEnabled) {
        // Stored under "isShock"; it takes effect on the next post.
        this.shockEnabled = shockEnabled;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences
                    .edit();
            editor.putBoolean("isShock", shockEnabled);
            editor.apply();
        }
    }

    /**
     * True: play a sound when a new message arrives
     *
     * @param voiceEnabled
     */
    public void setVoiceEnabled(boolean voiceEnabled) {
        // Stored under "isVoice", written asynchronously through apply.
        this.voiceEnabled = voiceEnabled;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences
                    .edit();
            editor.putBoolean("isVoice", voiceEnabled);
            editor.apply();
        }
    }

}
