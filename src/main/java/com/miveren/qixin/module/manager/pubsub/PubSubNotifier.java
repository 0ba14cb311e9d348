/*
 * Posts the system notification for one pub/sub message once its avatar bitmap has loaded, acting
 * as the ResultCallback for that load. The message type decides both where a tap leads and how
 * notifications stack: single-article types open the first item's link in BrowserActivity and get
 * a notification per message, while other types open the node's chat screen and share one
 * notification per account. Whether it shows depends on the global and pubsub switches of
 * NotificationManager.
 */
package com.miveren.qixin.module.manager.pubsub;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.module.manager.notification.NotificationManager;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.message.PubSubItemContent;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.ui.activity.BrowserActivity;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;

class PubSubNotifier implements ResultCallback<Bitmap> {

    final PubSubManagerImpl owner;
    final RuixinPubsubMessage message;
    /**
     * Used as the notification title; the body is the first item's title.
     */
    final String title;

    PubSubNotifier(final PubSubManagerImpl pubSubManager, final RuixinPubsubMessage message, final String title) {
        this.owner = pubSubManager;
        this.message = message;
        this.title = title;
    }

    @Override
    public void onResult(Bitmap bitmap) {
        Bitmap avatarBitmap;
        // A missing avatar falls back to the default pubsub drawable; a loaded one is scaled to
        // half size, so 200 by 200 pixels becomes 100 by 100.
        if(null == bitmap) {
            final BitmapDrawable drawable = (BitmapDrawable) this.owner.mContext.getResources().getDrawable(AppResources.DrawableRes2.common_pubsub_avatar);
            avatarBitmap = drawable.getBitmap();
        }else {
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            avatarBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        Intent intent = new Intent();
        // The item list must be non-empty: the browser branch reads the first item's link and
        // title, and every type reads the first item's title for the notification body.
        if (!(message.getMsgType() == RuixinMessage.MsgType.SINGLE_PUBSUB_NO_PIC || message.getMsgType() == RuixinMessage.MsgType.SINGLE_PUBSUB_PIC || message.getMsgType() == RuixinMessage.MsgType.OA_APPROVAL_IMAGETEXT)) {
            intent.setAction("com.miveren.qixinservice.Intents.pubSub");
            intent.setClassName(owner.mContext, "com.miveren.qixin.ui.activity.RuixinPubSubChatActivity");
            intent.setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
            intent.putExtra("NODEID", message.getConversationId());
            intent.putExtra("isAppOnForeground", RuixinApp.getInstance().isAppOnForeground());
        } else {
            intent.setClass(owner.mContext, BrowserActivity.class);
            List<PubSubItemContent> itemContentList = message.pubSubItemContents;
            intent.putExtra("path", itemContentList.get(0).getLink());
            intent.putExtra("subappTitle", itemContentList.get(0).getTitle());
        }
        // Single-article types use the message id hash as request code, so each keeps its own
        // extras. Other types use request code 1 with FLAG_UPDATE_CURRENT, so its extras are
        // replaced by the latest message's.
        int requestCode = intent.hasExtra("path") ? message.getMessageId().hashCode() : 1;
        PendingIntent pi = PendingIntent.getActivity(owner.mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //订阅号通知
        Boolean isCommonNotify;
        // Pubsub notification counts as on only when the global switch is also on; with the global
        // switch off, the pubsub setting is not read.
        if (NotificationManager.getInstance(owner.mContext).isGlobalNotifyEnabled()) {
            isCommonNotify = NotificationManager.getInstance(owner.mContext).isPubsubNotifyEnabled();
        } else {
            isCommonNotify = false;
        }

        int notifyId;
        // Example: two multi-article messages for one user get the same id, so the second replaces
        // the first; two single-article messages keep separate ids.
        if (message.getMsgType() == RuixinMessage.MsgType.SINGLE_PUBSUB_NO_PIC || message.getMsgType() == RuixinMessage.MsgType.SINGLE_PUBSUB_PIC || message.getMsgType() == RuixinMessage.MsgType.OA_APPROVAL_IMAGETEXT) {
            notifyId = message.getMessageId().hashCode();
        } else {
            notifyId = message.getAccount().hashCode();
        }

        RuixinManagerLocator.getInstance().getNotificationSender().postChannelNotificationIfAllowed(notifyId, isCommonNotify,
                owner.mContext, title, message.pubSubItemContents.get(0).getTitle(), avatarBitmap,
                AppResources.DrawableRes2.ic_launcher_small, ServerTimeHelper.getInstance()
                        .getServerTime(), true, pi);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Only logs; no notification is posted when the avatar load fails.
        LogUtils.error(errMsg);
    }
}
