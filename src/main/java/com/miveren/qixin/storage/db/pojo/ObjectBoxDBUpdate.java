/*
 * Copies the app's older greenDAO tables into ObjectBox boxes, in a fixed order: sub-applications,
 * then recent conversations, then chat messages. The work runs either as a WorkManager job through
 * doWork, which reports progress and runs at most once per install, or directly through shift.
 * Each step clears its target boxes first, builds new ObjectBox objects with id 0, and puts them
 * in bulk. Recent conversations and chat messages are only copied when their time is strictly
 * later than a cutoff 30 days before the worker was created. The default shared preferences key
 * "shift_to_objectbox" records that the migration has been done.
 */
package com.miveren.qixin.storage.db.pojo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.storage.db.entity.PubSubItemContent;
import com.miveren.qixin.storage.db.entity.UnreadMessage;
import com.miveren.qixin.storage.db.greendao.dao.BaseChatMessageDao;
import com.miveren.qixin.storage.db.greendao.dao.RecentMessageDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.storage.db.pojo.message.RuixinCallMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage;
import com.miveren.qixin.utils.global.RuiXinEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker that runs the migration once. WorkManager creates it with the standard (Context,
 * WorkerParameters) constructor.
 */
public class ObjectBoxDBUpdate extends Worker {
    /**
     * Holds the application context, so the worker keeps no reference to a shorter-lived context
     * it was given.
     */
    private Context mContext;
    // 1个月前
    private long overTime = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS*30;

    /**
     * The 30-day cutoff field is set when the object is built, so every step in one run uses the
     * same instant. Created at time T, it holds T - 2,592,000,000 ms.
     */
    public ObjectBoxDBUpdate(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context.getApplicationContext();
    }

    /**
     * Returns success both after migrating and when the flag shows the migration was already done.
     * Only an exception from the steps takes the failure branch.
     */
    @Override
    @SuppressLint("RestrictedApi")
    @NonNull
    public Result doWork() {
        try {
            // false is the default, so a fresh install with no key set runs the migration.
            boolean isShift = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("shift_to_objectbox", false);
            if (!isShift) {
                // The flag is written before any copying. A later run therefore skips the
                // migration even if this run throws partway through.
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("shift_to_objectbox", true).apply();
                updateMySubApplication();
                // Progress is published as an int under "process" after each step: 30, then 60,
                // then 100. An observer sees no value before the first step ends.
                setProgressAsync(new Data.Builder().putInt("process", 30).build());
                updateRecentMessage();
                setProgressAsync(new Data.Builder().putInt("process", 60).build());
                updateBasechatMessage();
                setProgressAsync(new Data.Builder().putInt("process", 100).build());
            }
            // Indicate whether the task finished successfully with the Result
            return Result.success();
        } catch (Exception e) {
            // The failure result carries the exception's cause under the "error" key.
            return Result.failure(new Data
                    .Builder()
                    .put("error", e.getCause())
                    .build());
        }

    }

    /**
     * Runs the same three steps in the same order, synchronously and with no progress reports. It
     * uses the given context for the preference flag. The flag is written only after all three
     * steps return without an exception.
     */
    public void shift(Context context) {
        updateMySubApplication();
        updateRecentMessage();
        updateBasechatMessage();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("shift_to_objectbox", true).apply();
    }

    /**
     * Reads every old sub-application row with no time filter, then converts each row and adds it
     * to ObjectBox.
     */
    private void updateMySubApplication() {
        List<com.miveren.qixin.storage.db.entity.MySubApplication> mySubApplicationList = DaoManager.getInstance().getDaoSession().getMySubApplicationDao().queryBuilder().build().list();
        // Clearing the box before putting means a repeated run replaces the rows instead of adding
        // duplicates.
        BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class).removeAll();
        // With no old rows, the box stays empty and the old table is not touched.
        if (!(mySubApplicationList == null || mySubApplicationList.size() <= 0)) {
            List<MySubApplication> ourSubApplicationList = new ArrayList<>(mySubApplicationList.size());
            for (com.miveren.qixin.storage.db.entity.MySubApplication mySubApplication : mySubApplicationList) {
                // An id of 0 makes ObjectBox assign a new id on put. Old table ids are not carried
                // over.
                MySubApplication ourSubApplication = new MySubApplication(0, mySubApplication.getSubAppId(), mySubApplication.getAccount(), mySubApplication.getSubAppIndex(), mySubApplication.getSubAppManualIndex(), mySubApplication.getSubAppCategoryId(), mySubApplication.getSubGroupId(), mySubApplication.getCompanyId());
                mySubApplication.setTableId(null);
                // The old row's category becomes the target of the new to-one relation, so it is
                // stored along with the sub-application.
                ourSubApplication.category.setTarget(mySubApplication.getCategory());
                ourSubApplicationList.add(ourSubApplication);
            }
            BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class).put(ourSubApplicationList);
            // The old rows are deleted only after the whole list has been put into ObjectBox.
            DaoManager.getInstance().getDaoSession().getMySubApplicationDao().deleteAll();
        }
    }

    /**
     * Moves conversations whose last message is newer than the cutoff.
     */
    private void updateRecentMessage() {
        BoxStoreHolder.getBoxStore().boxFor(RecentMessage.class).removeAll();
        // gt is a strict comparison, so a conversation whose lastMsgTime equals the cutoff, or is
        // null, is not copied.
        List<com.miveren.qixin.storage.db.entity.RecentMessage> recentMessageList = DaoManager.getInstance().getDaoSession().getRecentMessageDao().queryBuilder().where(RecentMessageDao.Properties.LastMsgTime.gt(overTime)).list();
        if (!(recentMessageList == null || recentMessageList.size() <= 0)) {
            List<RecentMessage> recentMessages = new ArrayList<>();
            for (com.miveren.qixin.storage.db.entity.RecentMessage recentMessage : recentMessageList) {
                // The arguments follow the order of the full RecentMessage constructor. The unread
                // count is passed along even though the target class does not persist that field.
                recentMessages.add(new RecentMessage(0, recentMessage.getAccount(),
                        recentMessage.getConversationId(), recentMessage.getChatType(), recentMessage.getSubMsgType(),
                        recentMessage.getAvatarBlob(), recentMessage.getAvatarUrl(),
                        recentMessage.getConversationName(), recentMessage.getPinyin(), recentMessage.getLastMsgTime(),
                        recentMessage.getLastMsgText(), recentMessage.getDraftText(), recentMessage.getIsActive(), recentMessage.getTopType(),
                        recentMessage.getTopState(), recentMessage.getTopMode(), recentMessage.getTopSync(),
                        recentMessage.getTopSequence(), recentMessage.getTopUpdateTime(), recentMessage.getTopOperateTime(),
                        recentMessage.getRemark(), recentMessage.getUnRead()));
            }
            BoxStoreHolder.getBoxStore().boxFor(RecentMessage.class).put(recentMessages);
            // deleteAll empties the whole old table, so conversations older than the cutoff are
            // dropped, not left behind.
            DaoManager.getInstance().getDaoSession().getRecentMessageDao().deleteAll();
        }
    }

    /**
     * Splits each recent chat message by content type into the matching ObjectBox message class.
     * Each message gets a RuixinMessageIndex and, when it qualifies, an UnreadMessage. The old
     * message table is not deleted here.
     */
    private void updateBasechatMessage() {
        // Only the four types that are put in bulk at the end are cleared here. VCard, call and
        // share messages are put one at a time inside the loop.
        BoxStoreHolder.getBoxStore().boxFor(UnreadMessage.class).removeAll();
        BoxStoreHolder.getBoxStore().boxFor(RuixinTextMessage.class).removeAll();
        BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).removeAll();
        BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).removeAll();
        // Same strict cutoff as for conversations, but it is applied to the server time of each
        // message.
        List<BaseChatMessage> baseChatMessages = DaoManager.getInstance().getDaoSession().getBaseChatMessageDao().queryBuilder().where(BaseChatMessageDao.Properties.MsgServerTime.gt(overTime)).list();

        List<RuixinTextMessage> textMessages = new ArrayList<>();
        List<RuixinFileMessage> fileMessages = new ArrayList<>();
        List<RuixinPubsubMessage> pubsubMessages = new ArrayList<>();
        List<UnreadMessage> unreadMessages = new ArrayList<>();
        for (BaseChatMessage baseChatMessage : baseChatMessages) {
            RuixinMessageIndex messageIndex = null;
            RuixinVCardMessage vCardMessage = null;
            RuixinPubsubMessage pubsubMessage = null;
            RuixinCallMessage callMessage = null;
            RuixinShareMessage shareMessage = null;
            RuixinMessage.MsgContentType msgContentType = baseChatMessage.getMsgContentType();
            // The server time is passed for both time parameters of the index. The index is stored
            // through each message's to-one relation when that message is put, since ObjectBox
            // also puts a new relation target.
            messageIndex = new RuixinMessageIndex(0, baseChatMessage.getMsgServerTime(),
                    baseChatMessage.getMsgServerTime(), baseChatMessage.getAccount(),
                    baseChatMessage.getMessageId(), baseChatMessage.getConversationId(), baseChatMessage.getMsgType(), baseChatMessage.getDirection(), baseChatMessage.getMsgStatus());
            // An unread record is made only for messages that are unread and not revocations. It
            // is made for every content type, including types that match no branch below.
            if (baseChatMessage.getReadStatus() == RuiXinEnum.ReadStatus.UNREAD && baseChatMessage.getMsgType() != RuixinMessage.MsgType.REVOKE) {
                UnreadMessage unreadMessage = new UnreadMessage(0L, baseChatMessage.getMessageId(), baseChatMessage.getAccount(), baseChatMessage.getConversationId(), baseChatMessage.getDomain());
                unreadMessages.add(unreadMessage);
            }
            // A content type that matches none of the branches produces no message object.
            if (msgContentType == RuixinMessage.MsgContentType.TEXT) {
                RuixinTextMessage message = new RuixinTextMessage(0, baseChatMessage.getMessageId(), baseChatMessage.getAccount(), baseChatMessage.getFromId(),
                        baseChatMessage.getToId(), baseChatMessage.getDirection(), baseChatMessage.getConversationId(), baseChatMessage.getConversationName(), baseChatMessage.getAvatarUrl(),
                        baseChatMessage.getMsgServerTime(), baseChatMessage.getRemark(), baseChatMessage.getDraftText(), baseChatMessage.getVersion(), baseChatMessage.getDomain(),
                        baseChatMessage.getEvent(), baseChatMessage.getKeyWord(), baseChatMessage.getMsgType(), baseChatMessage.getMentionedType(), baseChatMessage.getMentionedList());
                message.messageIndexToOne.setTarget(messageIndex);
                // The text body is copied from the old text content object onto the new message's
                // messageText field.
                message.messageText = baseChatMessage.getTextMsgContent().getMessageText();
                textMessages.add(message);
            } else if (msgContentType == RuixinMessage.MsgContentType.FILE) {
                RuixinFileMessage message = new RuixinFileMessage(0, baseChatMessage.getMessageId(), baseChatMessage.getAccount(), baseChatMessage.getFromId(),
                        baseChatMessage.getToId(), baseChatMessage.getDirection(), baseChatMessage.getConversationId(), baseChatMessage.getConversationName(), baseChatMessage.getAvatarUrl(),
                        baseChatMessage.getMsgServerTime(), baseChatMessage.getRemark(), baseChatMessage.getDraftText(), baseChatMessage.getMsgStatus(), baseChatMessage.getVersion(), baseChatMessage.getDomain(),
                        baseChatMessage.getEvent(), baseChatMessage.getKeyWord(), baseChatMessage.getMsgType(), baseChatMessage.getMentionedType(), baseChatMessage.getMentionedList(),
                        baseChatMessage.getFileMsgContent().getIsRead(), baseChatMessage.getFileMsgContent().getFileContentType(), baseChatMessage.getFileMsgContent().getFileName(), baseChatMessage.getFileMsgContent().getFileId(),
                        baseChatMessage.getFileMsgContent().getFilePath(), baseChatMessage.getFileMsgContent().getFileUri(),
                        baseChatMessage.getFileMsgContent().getFileProgress(), baseChatMessage.getFileMsgContent().getFileThumbnails(), baseChatMessage.getFileMsgContent().getFileSize(), baseChatMessage.getFileMsgContent().getFileInfo());
                message.messageIndexToOne.setTarget(messageIndex);
                fileMessages.add(message);
            } else if (msgContentType == RuixinMessage.MsgContentType.VCARD) {
                // VCard messages are put immediately, one put per message, and carry the jid from
                // the old vCard content.
                vCardMessage = new RuixinVCardMessage(0, baseChatMessage.getMessageId(), baseChatMessage.getAccount(), baseChatMessage.getFromId(),
                        baseChatMessage.getToId(), baseChatMessage.getDirection(), baseChatMessage.getConversationId(), baseChatMessage.getConversationName(), baseChatMessage.getAvatarUrl(),
                        baseChatMessage.getMsgServerTime(), baseChatMessage.getRemark(), baseChatMessage.getDraftText(), baseChatMessage.getVersion(), baseChatMessage.getDomain(),
                        baseChatMessage.getEvent(), baseChatMessage.getKeyWord(), baseChatMessage.getMsgType(), baseChatMessage.getMentionedType(), baseChatMessage.getMentionedList()
                );
                vCardMessage.messageIndexToOne.setTarget(messageIndex);
                vCardMessage.vcardJid = baseChatMessage.getVCardMsgContent().getVcardJid();
                BoxStoreHolder.getBoxStore().boxFor(RuixinVCardMessage.class).put(vCardMessage);
            } else if (msgContentType == RuixinMessage.MsgContentType.PUBSUB) {
                List<PubSubItemContent> pubSubItemContents = baseChatMessage.getPubsubMsgContents();
                List<com.miveren.qixin.storage.db.pojo.message.PubSubItemContent> ourPubSubItemContents = new ArrayList<>();
                Long groupId = null;
                // A PubSub message turns its old item list into new item objects that are attached
                // to the message.
                for (PubSubItemContent pubSubItemContent : pubSubItemContents) {
                    com.miveren.qixin.storage.db.pojo.message.PubSubItemContent content = new com.miveren.qixin.storage.db.pojo.message.PubSubItemContent(0L, pubSubItemContent.getMessageId(), pubSubItemContent.getGroupId(), pubSubItemContent.getItemId(), pubSubItemContent.getIndex(),
                            pubSubItemContent.getTitle(), pubSubItemContent.getSummary(), pubSubItemContent.getLink(), pubSubItemContent.getImageUrl(), pubSubItemContent.getPublished(),
                            pubSubItemContent.getEnableOuterShare(), pubSubItemContent.getItemJson());
                    // 取第一个 groupId
                    if (groupId == null) {
                        // groupId stays null until an item gives a non-null value, so the message
                        // takes the first non-null group id in the list. With no items, or only
                        // null ids, String.valueOf gives the text "null".
                        groupId = pubSubItemContent.getGroupId();
                    }
                    ourPubSubItemContents.add(content);
                }
                pubsubMessage = new RuixinPubsubMessage(0, baseChatMessage.getMessageId(), baseChatMessage.getAccount(), baseChatMessage.getFromId(),
                        baseChatMessage.getToId(), baseChatMessage.getDirection(), baseChatMessage.getConversationId(), baseChatMessage.getConversationName(), baseChatMessage.getAvatarUrl(),
                        baseChatMessage.getMsgServerTime(), baseChatMessage.getRemark(), baseChatMessage.getDraftText(), baseChatMessage.getVersion(), baseChatMessage.getDomain(),
                        baseChatMessage.getEvent(), baseChatMessage.getKeyWord(), baseChatMessage.getMsgType(), baseChatMessage.getMentionedType(), baseChatMessage.getMentionedList(), String.valueOf(groupId)
                );
                // Items are attached through the to-many relation, so they are stored when the
                // message list is put at the end.
                pubsubMessage.pubSubItemContents.addAll(ourPubSubItemContents);
                pubsubMessage.messageIndexToOne.setTarget(messageIndex);
                pubsubMessages.add(pubsubMessage);
            } else if (msgContentType == RuixinMessage.MsgContentType.VOIP) {
                // Call messages take the session id, media type and text from the old call content
                // and are put right away.
                callMessage = new RuixinCallMessage(
                        0, baseChatMessage.getMessageId(), baseChatMessage.getAccount(), baseChatMessage.getFromId(),
                        baseChatMessage.getToId(), baseChatMessage.getDirection(), baseChatMessage.getConversationId(), baseChatMessage.getConversationName(), baseChatMessage.getAvatarUrl(),
                        baseChatMessage.getMsgServerTime(), baseChatMessage.getRemark(), baseChatMessage.getDraftText(), baseChatMessage.getVersion(), baseChatMessage.getDomain(),
                        baseChatMessage.getEvent(), baseChatMessage.getKeyWord(), baseChatMessage.getMsgType(), baseChatMessage.getMentionedType(), baseChatMessage.getMentionedList(),
                        baseChatMessage.getRuiXinCallContent().getVoipSessionId(), baseChatMessage.getRuiXinCallContent().getMediaType(), baseChatMessage.getRuiXinCallContent().getText()
                );
                callMessage.messageIndexToOne.setTarget(messageIndex);
                BoxStoreHolder.getBoxStore().boxFor(RuixinCallMessage.class).put(callMessage);
            } else if (msgContentType == RuixinMessage.MsgContentType.SHARE) {
                // Share messages take the title, summary, url and ids from the old share content.
                // They are put immediately.
                shareMessage = new RuixinShareMessage(0, baseChatMessage.getMessageId(), baseChatMessage.getAccount(), baseChatMessage.getFromId(),
                        baseChatMessage.getToId(), baseChatMessage.getDirection(), baseChatMessage.getConversationId(), baseChatMessage.getConversationName(), baseChatMessage.getAvatarUrl(),
                        baseChatMessage.getMsgServerTime(), baseChatMessage.getRemark(), baseChatMessage.getDraftText(), baseChatMessage.getMsgStatus(), baseChatMessage.getVersion(), baseChatMessage.getDomain(),
                        baseChatMessage.getEvent(), baseChatMessage.getKeyWord(), baseChatMessage.getMsgType(), baseChatMessage.getMentionedType(), baseChatMessage.getMentionedList(),
                        baseChatMessage.getAvatarUrl(),
                        baseChatMessage.getShareMsgContent().getShareTitle(), baseChatMessage.getShareMsgContent().getShareSummary(), baseChatMessage.getShareMsgContent().getShareUrl(),
                        baseChatMessage.getShareMsgContent().getNodeId(), baseChatMessage.getShareMsgContent().getItemId(), baseChatMessage.getShareMsgContent().getSubAppId(),
                        baseChatMessage.getShareMsgContent().getSubAppEntityId(), baseChatMessage.getShareMsgContent().getEnableOuterShare()
                );
                shareMessage.messageIndexToOne.setTarget(messageIndex);
                BoxStoreHolder.getBoxStore().boxFor(RuixinShareMessage.class).put(shareMessage);
            }
        }
        // The four bulk puts run after the loop in this order. An empty list is passed along as
        // is.
        BoxStoreHolder.getBoxStore().boxFor(UnreadMessage.class).put(unreadMessages);
        BoxStoreHolder.getBoxStore().boxFor(RuixinTextMessage.class).put(textMessages);
        BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(fileMessages);
        BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).put(pubsubMessages);
    }
}
