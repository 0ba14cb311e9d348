/*
 * Handles push notifications delivered through the Rong push receiver. Arrivals are only logged. A
 * tap launches the app's own launcher activity marked as coming from push, after saving the push
 * payload to preferences for the launched app to read. describeMessage formats every field of the
 * message for these log lines.
 */
package com.miveren.qixin.module.manager.notification;

import android.content.Context;
import android.content.Intent;

import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.PreferenceHelper;
import com.miveren.rfutils.utils.StringUtils;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * notification receiver
 */
public class PushNotificationReceiver extends PushMessageReceiver {
    /**
     * Logs only and returns false.
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        LogUtils.info("received message : ", describeMessage(message));
        return false;
    }
    
    /**
     * Logs, saves the payload, starts the app, and returns true.
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        LogUtils.info("received message : ", describeMessage(message));
        // Uses the package's launcher intent, so the tap always opens the app's entry activity
        // rather than a specific conversation.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launchIntent.putExtra("isFromPush", true);
        // The push data is preferred; the extra is stored under the same "pushData" key only when
        // the push data is empty, and if both are empty nothing is stored and any earlier value
        // stays.
        if (StringUtils.isNotEmpty(message.getPushData())) {
            PreferenceHelper.getInstance().putString("pushData", message.getPushData());
        } else if (StringUtils.isNotEmpty(message.getExtra())) {
            PreferenceHelper.getInstance().putString("pushData", message.getExtra());
        }
        // Needed because a receiver's context is not an activity, and starting an activity from it
        // requires a new task.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
        return true;
    }

    /**
     * Builds one "key=value" line per field, each ending in a newline;
     * getConversationType().name() assumes a non-null conversation type.
     */
    private String describeMessage(PushNotificationMessage message) {
        StringBuilder sb = new StringBuilder();
        sb.append("pushId =")
                .append(message.getPushId()).append("\n")
                .append("ConversationType=")
                .append(message.getConversationType().name()).append("\n")
                .append("objectName=")
                .append(message.getObjectName()).append("\n")
                .append("senderId=")
                .append(message.getSenderId()).append("\n")
                .append("senderName=")
                .append(message.getSenderName()).append("\n")
                .append("senderPortrait=")
                .append(message.getSenderPortrait()).append("\n")
                .append("targetId=")
                .append(message.getTargetId()).append("\n")
                .append("targetUserName=")
                .append(message.getTargetUserName()).append("\n")
                .append("pushTitle=")
                .append(message.getPushTitle()).append("\n")
                .append("pushContent=")
                .append(message.getPushContent()).append("\n")
                .append("pushData=")
                .append(message.getPushData()).append("\n")
                .append("extra=")
                .append(message.getExtra()).append("\n")
                .append("isFromPush=")
                .append(message.getPushFlag()).append("\n");
        return sb.toString();
    }
}
