/*
 * Turns a ContentValues of notification switches into MsgNotificationEntity rows for the current
 * user and emits them as one list into an RxJava emitter, then completes the stream. Up to three
 * keys are read: "global", "normalChat" and "subscription". Each maps to a fixed conversation id,
 * "all", "offline" or "pubsub". A missing key produces no row. A callback error ends the stream
 * with a plain Throwable.
 */
package com.miveren.qixin.module.manager;

import android.content.ContentValues;

import com.miveren.qixin.storage.db.entity.MsgNotificationEntity;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;

class NotificationSettingsCallback implements ResultCallback<ContentValues> {
    final RuixinCommonManager manager;

    final ObservableEmitter emitter;

    NotificationSettingsCallback(RuixinCommonManager manager, ObservableEmitter emitter) {
        this.manager = manager;
        this.emitter = emitter;
    }

    @Override
    public void onResult(ContentValues values) {
        // If none of the three keys is present, this list stays empty and is still emitted before
        // completion.
        ArrayList list = new ArrayList();
        // One timestamp is taken up front so every row in this batch carries the same update time.
        long time = System.currentTimeMillis();
        if (values.containsKey("global")) {
            MsgNotificationEntity msgEntityGlobal = new MsgNotificationEntity();
            msgEntityGlobal.setAccount(this.manager.userId());
            msgEntityGlobal.setConversationId("all");
            msgEntityGlobal.setConversationName("全部");
            // The stored flag is the inverse of the switch: a true value is stored as 0 and a
            // false value as 1.
            msgEntityGlobal.setNotificationEnabled(!values.getAsBoolean("global") ? 1 : 0);
            msgEntityGlobal.setType(0);
            msgEntityGlobal.setUpdateTime(String.valueOf(time));
            list.add(msgEntityGlobal);
        }

        if (values.containsKey("normalChat")) {
            MsgNotificationEntity chatEntity = new MsgNotificationEntity();
            chatEntity.setAccount(this.manager.userId());
            // Same row shape as the global row; only the conversation id and display name differ.
            chatEntity.setConversationId("offline");
            chatEntity.setConversationName("消息");
            chatEntity.setNotificationEnabled(!values.getAsBoolean("normalChat") ? 1 : 0);
            chatEntity.setType(0);
            chatEntity.setUpdateTime(String.valueOf(time));
            list.add(chatEntity);
        }

        if (values.containsKey("subscription")) {
            MsgNotificationEntity subscriptionEntity = new MsgNotificationEntity();
            subscriptionEntity.setAccount(this.manager.userId());
            subscriptionEntity.setConversationId("pubsub");
            subscriptionEntity.setConversationName("公众号");
            subscriptionEntity.setNotificationEnabled(!values.getAsBoolean("subscription") ? 1 : 0);
            subscriptionEntity.setType(0);
            subscriptionEntity.setUpdateTime(String.valueOf(time));
            list.add(subscriptionEntity);
        }

        // The list goes out as a single onNext, and onComplete must follow it so subscribers
        // waiting for completion finish.
        this.emitter.onNext(list);
        this.emitter.onComplete();
    }

    @Override
    public void onError(int code, String message) {
        // Only the message survives; the numeric code is dropped when the error is wrapped.
        this.emitter.onError(new Throwable(message));
    }
}
