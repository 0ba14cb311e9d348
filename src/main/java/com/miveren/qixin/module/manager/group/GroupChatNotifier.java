/*
 * Turns a user lookup result into a system notification for a group message. The title is the
 * user's real name or a fallback string, the large icon is the group avatar, and tapping opens the
 * group chat activity for groupId. A lookup error only logs, and no notification is posted.
 */
package com.miveren.qixin.module.manager.group;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.module.manager.notification.NotificationManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

class GroupChatNotifier implements ResultCallback<UserInfo> {
    final GroupChatManager chatEngine;
    final String groupId;
    final String displayName;
    final String contentText;

    GroupChatNotifier(GroupChatManager manager, String groupId, String displayName, String contentText) {
        this.chatEngine = manager;
        this.groupId = groupId;
        this.displayName = displayName;
        this.contentText = contentText;
    }

    @Override
    public void onResult(UserInfo data) {
        Drawable drawable = chatEngine.mContext.getResources().getDrawable(AppResources.DrawableRes2.common_group_avatar);
        // Assumes the avatar resource decodes to a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
        // A null user falls back to a string resource for the title.
        String title = data != null ? data.getRealName() : chatEngine.mContext.getResources().getString(AppResources.StringRes.xiaoxi);
        Intent it = new Intent();
        it.setClassName(chatEngine.mContext, "com.miveren.qixin.ui.activity.RuiXinGroupChatActivity");
        it.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        it.setAction("com.miveren.qixinservice.Intents.groupChat");
        it.putExtra("username", groupId);
        it.putExtra("displayName", displayName);
        it.putExtra("isAppOnForeground", RuixinApp.getInstance().isAppOnForeground());
        // groupId.hashCode() is both the PendingIntent request code and the first argument of the
        // post call, and FLAG_UPDATE_CURRENT refreshes the extras of an existing intent for the
        // same group.
        PendingIntent pi = PendingIntent.getActivity(chatEngine.mContext, groupId.hashCode(), it, PendingIntent.FLAG_UPDATE_CURRENT);
        // Sound is allowed only when both the "all" and "offline" panel settings are enabled; if
        // "all" is off, the result is false.
        Boolean isAllowVoice = NotificationManager.getInstance(chatEngine.mContext).isPanelNotifyEnabled("all") ? NotificationManager.getInstance(chatEngine.mContext).isPanelNotifyEnabled("offline") : false;
        RuixinManagerLocator.getInstance().getNotificationSender().postChannelNotificationIfAllowed(groupId.hashCode(), isAllowVoice, chatEngine.mContext, title, contentText, bm, AppResources.DrawableRes2.ic_launcher_small, ServerTimeHelper.getInstance().getServerTime(), true, pi);
    }

    @Override
    public void onError(int code, String message) {
        // Only the message is logged; no notification is shown.
        LogUtils.logError(message);
    }
}
