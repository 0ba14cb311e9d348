/*
 * Keeps one account's private chat in step with the IM connection. Incoming chat messages are
 * stored, acknowledged, queued for media download and shown as notifications. Outgoing ones are
 * saved locally first, uploaded if they carry a file, then sent and updated with the server's id
 * and time. Each stored message has a RuixinMessageIndex row whose status moves through receiving,
 * sending, success, failure and RECEIVED as callbacks and acks arrive. init must run first: it
 * sets the recent-conversation manager and registers the ack, revoke and quit sinks, while chat
 * messages reach receiveListener through MessageProcessor and normalFilter.
 */
package com.miveren.qixin.module.manager.message;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import androidx.work.WorkManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.eventbus.ChatActionInfo;
import com.miveren.qixin.module.eventbus.ChatActionType;
import com.miveren.qixin.module.eventbus.EventRecord;
import com.miveren.qixin.module.eventbus.EventType;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.module.manager.notification.NotificationManager;
import com.miveren.qixin.module.manager.recent.RecentMessageManager;
import com.miveren.qixin.schedule.ChatMessageStore;
import com.miveren.qixin.schedule.RecentMessageCache;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.RongMessageBody;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.im.engine.interfaces.message.MessageFilter;
import com.miveren.qixin.service.im.engine.interfaces.message.sink.MessageSink;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.storage.db.entity.UnreadMessage;
import com.miveren.qixin.storage.db.entity.UnreadMessage_;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.RecentMessage;
import com.miveren.qixin.storage.db.pojo.RecentMessage_;
import com.miveren.qixin.storage.db.pojo.message.FileMessageDownloader;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinCallMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex_;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.FileUtils2;
import com.miveren.qixin.utils.UniqueIdUtils;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.util.Base64Utils;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.objectbox.exception.NonUniqueResultException;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageManager extends BaseMessageManager {

    /**
     * Event name of ordinary chat messages; normalFilter accepts only this event, and
     * buildMessageWithSender uses it for every type except REVOKE.
     */
    private static final String MSG_EVENT = "msg@ruixin";



    /**
     * Event of revoke messages, chosen by buildMessageWithSender for REVOKE and matched by the
     * revoke sink registered in init.
     */
    private static final String REVOKE_EVENT = "revokeMsg@rx.im.chat";
    /**
     * Event of delivery receipts, sent by sendAck and matched by the ack sink registered in init.
     */
    private static final String ACK_EVENT = "ack@ruixin";
    /**
     * Event sent by sendQuitEvent; on receipt, the handler registered in init clears the unread
     * count of the conversation named in the payload.
     */
    private static final String QUIT_EVENT = "ConversationQuitEvent@commonEvent";
    /**
     * Domain shared by all four events; every filter here checks it together with the event.
     */
    public static final String DOMAIN = "rx.im.chat";



    /**
     * Stores one chat message. A fresh index is filled by parseRuiXinMsg2Local together with the
     * local message, and the message is inserted once to get rowId. Image, voice and video
     * messages get a thumbnail download queued and keep the RECEIVING status. Every other type
     * gets its status set, is inserted again and has its index written. Both paths refresh the
     * recent conversation and show a notification for received messages.
     */
    private MessageSink<RuixinMessage> receiveListener = new MessageSink<RuixinMessage>() {
        @Override
        public void deliver(RuixinMessage ruixinMessage) {
            RuixinMessageIndex index = new RuixinMessageIndex();
            RuixinBaseMessage message = parseRuiXinMsg2Local(ruixinMessage, index);
            // The type is copied onto the index before any branch, so both paths store it.
            RuixinMessage.MsgType msgType = message.getMsgType();
            //呼叫消息处理
            index.setMsgType(msgType);
            // A call record is rewritten as a cancelled call the user can redial when no call is
            // active, or when its voipSessionId differs from the current call's id.
            if (msgType == RuixinMessage.MsgType.VOIP) {
                RongCallSession session = RongCallClient.getInstance().getCallSession();
                RuixinCallMessage callMessage = (RuixinCallMessage) message;
                //如果是主动拨出与被拨通的消息一致的,只能有一个状态
                if (session == null || !session.getCallId().equals(callMessage.getVoipSessionId())) {
                    callMessage.setText("已取消,点击重拨");
                }
            }


            // Received messages are addressed to the current account and counted as unread through
            // one UnreadMessage row per message; revokeListener removes that row later. Outgoing
            // file messages seen here get the download directory as their path instead.
            if (ruixinMessage.getDirection() == RuixinMessage.Direction.RECEIVE) {
                message.setToId(userId());
                BoxStoreHolder.getBoxStore().boxFor(UnreadMessage.class)
                        .put(new UnreadMessage(null, message.getMessageId(),
                                message.getAccount(),
                                message.getConversationId(),
                                message.getDomain()));
            } else if (message.getMsgType() == RuixinMessage.MsgType.FILE) {
                ((RuixinFileMessage) message).setFilePath(getDownloadDir(RuiXinEnum.FileType.setValue(RuixinMessage.MsgType.FILE.getIndex())));
            }
            // Set before the branch: the media path leaves it as RECEIVING, and the other path
            // overwrites it.
            index.setMsgStatus(RuixinMessage.MsgStatus.RECEIVING);
            // An ack goes out for every delivered message, whatever its direction, before the
            // message is stored.
            sendAck(message);
            // rowId is passed to the download worker as message_table_id_in_database; the
            // non-media path shows a notification only when it is above -1.
            long rowId = messageStore.insertMessage(message);
            if (msgType == RuixinMessage.MsgType.IMAGE || msgType == RuixinMessage.MsgType.VOICE
                    || msgType == RuixinMessage.MsgType.VIDEO) {
                // The file id is read from msgContent.fileURL in the raw body. It is passed as
                // fileID and, through createDownloadFileName, names the local file.
                JSONObject jsonObject = JSON.parseObject(ruixinMessage.getBody().getData());
                JSONObject msgContent = jsonObject.getJSONObject("msgContent");
                String fileId = msgContent.getString("fileURL");

                //发起媒体文件下载请求
                androidx.work.Data inputData = new androidx.work.Data.Builder()
                        .putLong("message_table_id_in_database", rowId)
                        .putString("receiver", message.getToId())
                        .putString("user", userId())
                        .putString("fileName", createDownloadFileName(fileId))
                        .putString("fileID", fileId)
                        .putString("sessionId", RuixinManagerLocator.getInstance()
                                .getAccountInterface().token())
                        .putString("distPath", getDownloadDir(RuiXinEnum.FileType.setValue(msgType.getIndex())))
                        .putBoolean("isThumbnail", true)
                        .putInt("fileType", msgType.getIndex())
                        .build();
                // The thumbnail download is a one-time WorkManager job run by
                // FileMessageDownloader. The session token and the target directory for the file
                // type travel in its input data.
                androidx.work.OneTimeWorkRequest.Builder workReq = new androidx.work.OneTimeWorkRequest.Builder(FileMessageDownloader.class)
                        .setInputData(inputData);
                // mContext must already be set, so this path depends on the base init having run.
                WorkManager.getInstance(mContext).enqueue(workReq.build());
                updateRecentMessage(message);
                //本地通知
                if (message.getDirection() == RuixinMessage.Direction.RECEIVE) {
                    // Media messages raise a notification without the rowId check used in the
                    // other path.
                    showNotification(getNotificationMsg(message), message.getConversationId());
                }
            } else {
                // File messages stay at RECEIVEINIT because their file is not fetched here; other
                // types are complete on arrival.
                if (msgType == RuixinMessage.MsgType.FILE) {
                    index.setMsgStatus(RuixinMessage.MsgStatus.RECEIVEINIT);
                } else {
                    index.setMsgStatus(RuixinMessage.MsgStatus.RECEIVESUCCESS);
                }

                updateRecentMessage(message);
                // The message is inserted again, after its index status has been set, and the
                // index row is then written explicitly.
                messageStore.insertMessage(message);
                BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(index);

                //本地通知
                if (rowId > -1 && message.getDirection() == RuixinMessage.Direction.RECEIVE) {
                    showNotification(getNotificationMsg(message), message.getConversationId());
                }

            }


        }
    };


    /**
     * Hands straight to the base download without a message row, so no index status changes.
     */
    public void downloadFile(String account, String localName, RuiXinEnum.FileType fileType, boolean isThumbnail, com.miveren.qixin.utils.callback.ResultCallback<File> callback) {
        super.download(account, localName, fileType, isThumbnail, callback);
    }

    /**
     * Downloads the file of a stored file message, found by the current account and msgId: the file
     * fileId is saved as localName in the directory given as receiver (the senders pass their
     * download directory there). If no message matches, nothing happens and the callback is never
     * called. Progress sets the status to RECEIVING, success to RECEIVESUCCESS with the local path,
     * and failure to RECEIVEFAILED.
     */
    public void downloadFileMessage(String msgId, String fileId, String receiver, String localName, RuiXinEnum.FileType fileType, boolean isThumbnail, com.miveren.qixin.utils.callback.ResultCallback<File> callback) {
        // Covers the lookup and the start of the download. Any exception, including the one
        // findUnique throws when more than one row matches, ends as onError(-1, ...).
        try {
            RuixinFileMessage fileMessage =
                    BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).query()
                            .equal(RuixinFileMessage_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                            .equal(RuixinFileMessage_.messageId, msgId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                            .build()
                            .findUnique();
            // When no row matches, the method returns without calling callback.
            if (fileMessage != null) {
                String user = fileMessage.getAccount();

                // Progress and error write to this index, captured now; onResult reads the
                // relation again before updating.
                RuixinMessageIndex index = fileMessage.messageIndexToOne.getTarget();
                super.download(user, localName, receiver, fileId, fileType, isThumbnail, new com.miveren.qixin.utils.callback.ResultCallback<File>() {
                    @Override
                    public void onResult(File file) {
                        //更新filemessage的路径
                        RuixinMessageIndex indexTarget = fileMessage.messageIndexToOne.getTarget();
                        indexTarget.setMsgStatus(RuixinMessage.MsgStatus.RECEIVESUCCESS);
                        fileMessage.setFilePath(file.getPath());
                        // The path and the status are saved in two separate puts, the message
                        // first.
                        BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(fileMessage);
                        BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(indexTarget);
                        if (callback != null) {
                            callback.onResult(file);
                        }
                    }

                    @Override
                    public void onProgress(long totalSize, long currSize, boolean finished) {
                        // Each progress report writes the index again, so one download can cause
                        // many writes.
                        index.setMsgStatus(RuixinMessage.MsgStatus.RECEIVING);
                        BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(index);
                        if (callback != null) {
                            callback.onProgress(totalSize, currSize, finished);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // A failed download leaves the file path unchanged and only marks the
                        // index RECEIVEFAILED.
                        index.setMsgStatus(RuixinMessage.MsgStatus.RECEIVEFAILED);
                        BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(index);
                        if (callback != null) {
                            callback.onError(errorCode, errorMessage);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-1, "消息异常");
            }

        }
    }

    /**
     * Override through which the base class hands over a message; it runs the receive sink on it.
     */
    @Override
    protected void MessageProcessor(RuixinMessage ruixinMessage) {
        receiveListener.deliver(ruixinMessage);
    }

    protected void cancelDownload(String account, com.miveren.qixin.utils.callback.ResultCallback<File> callback) {

    }


    /**
     * Marks the sent message named by the receipt's msgId as RECEIVED for the current account.
     * Receipts with no data, no msgId or no matching index are ignored. More than one matching
     * index raises NonUniqueResultException, which is printed and leaves every status as it was.
     */
    private MessageSink<RuixinMessage> ackListener = ruixinMessage -> {
        String data = ruixinMessage.getBody().getData();
        if (data != null) {
            JSONObject jsonObject = JSON.parseObject(data);
            String messageId = jsonObject.getString("msgId");
            if (messageId != null) {
                try {
                    RuixinMessageIndex index = BoxStoreHolder.getBoxStore()
                            .boxFor(RuixinMessageIndex.class).query(
                                    RuixinMessageIndex_.messageId.equal(messageId).and(RuixinMessageIndex_.account.equal(userId()))
                            ).build().findUnique();
                    // RECEIVED set here is kept by sendMessage's success path if that callback
                    // runs later.
                    if (index != null) {
                        index.setMsgStatus(RuixinMessage.MsgStatus.RECEIVED);
                        BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(index);
                    }
                } catch (NonUniqueResultException e) {
                    e.printStackTrace();
                }
            }
        }

    };


    /**
     * Handles a peer's revoke. It reads msgContent.revokeId, finds that message's index for this
     * account, replaces the message through revokeAction and updates the conversation's
     * last-message text. The notice starts with the peer's cached real name, e.g. a cached name
     * gives that name followed by 撤回了一条消息. The 对方 form is used when no user info is cached.
     */
    private MessageSink<RuixinMessage> revokeListener = ruixinMessage -> {
        RongMessageBody body = ruixinMessage.getBody();
        if (body != null) {
            JSONObject jsonObject = JSON.parseObject(body.getData());
            JSONObject msgContent = (JSONObject) (jsonObject.get("msgContent"));
            String messageId = (String) msgContent.get("revokeId");
            // An empty or missing revokeId ends the handling with no change.
            if (StringUtils.isNotEmpty(messageId)) {
                RuixinMessageIndex index = BoxStoreHolder.getBoxStore()
                        .boxFor(RuixinMessageIndex.class).query(
                                RuixinMessageIndex_.account.equal(userId()).and(RuixinMessageIndex_.messageId.equal(messageId))
                        ).build().findUnique();
                // Revokes for messages not stored for this account are ignored. Otherwise the
                // unread row matching account, message and conversation is deleted next, ignoring
                // case, so the revoked message no longer counts as unread.
                if (index == null) {
                    return;
                }


                //删除未读数目
                BoxStoreHolder.getBoxStore()
                        .boxFor(UnreadMessage.class)
                        .query()
                        .equal(UnreadMessage_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .equal(UnreadMessage_.messageId, messageId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .equal(UnreadMessage_.conversationId , index.getConversationId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .build()
                        .remove();

                // The conversation id identifies the peer whose cached name starts the notice.
                UserInfo userInfo = RuixinManagerLocator.getInstance()
                        .getVCardManager().getCachedUserInfo(index.getConversationId());
                if (userInfo != null) {
                    revokeAction(messageId, userInfo.getRealName() + "撤回了一条消息", null);
                    postRevokeNotice(index.getConversationId(), userInfo.getRealName() + "撤回了一条消息");
                } else {
                    revokeAction(messageId, "对方撤回了一条消息", null);
                    postRevokeNotice(index.getConversationId(), "对方撤回了一条消息");
                }
            }
        }

    };


    /**
     * Lets through only chat messages; acks, revokes and quit events have their own filters,
     * registered in init.
     */
    private MessageFilter<RuixinMessage> normalFilter = ruixinMessage -> {
        RongMessageBody body = ruixinMessage.getBody();
        return body.getDomain().equals(DOMAIN) && body.getEvent().equals(MSG_EVENT);
    };


    @Override
    protected MessageFilter<RuixinMessage> normalMessageFilter() {
        return normalFilter;
    }


    /**
     * Senders by session id. init replaces this map with a LinkedHashMap, so senders created
     * before init are dropped.
     */
    private Map<String, MessageSender> sessions = new HashMap<>();

    /**
     * Set in init. getDraftText and showNotification use it, so both need init to have run.
     */
    private RecentMessageManager conversationManager;

    private ChatMessageStore unreadCounter;

    /**
     * Shared writer used for every message insert in this class.
     */
    private MessageWriter messageStore = MessageWriter.getInstance();


    /**
     * A second call with the same id replaces the stored sender; either way the new sender, which
     * holds this manager, is returned.
     */
    public MessageSender createSession(String sessionId) {
        MessageSender sender = new MessageSenderImpl(sessionId, this);
        sessions.put(sessionId, sender);
        return sender;
    }


    public int getTotalUnreadCount() {
        // The long count is cast to int.
        return (int) (ChatMessageStore.getInstance(mContext).getUnreadChatCount(userId()));
    }

    /**
     * With a null id, returns the account's unread count minus the count already notified; e.g. 12
     * unread with 5 notified gives 7. Otherwise it counts the UnreadMessage rows of that
     * conversation.
     */
    public int getConversationUnreadCount(String conversationId) {
        if (conversationId == null) {
            return (int) (ChatMessageStore.getInstance(mContext).getUnreadChatCount(userId()) - ChatMessageStore.getInstance(mContext).getNotifiedChatCount(userId()));
        } else {
            List<UnreadMessage> messages = ChatMessageStore.getInstance(mContext).getUnreadMessages(userId(),
                    conversationId);
            return messages.size();
        }

    }

    /**
     * Never returns null: a null id, a missing recent row and an empty draft all give an empty
     * string.
     */
    public String getDraftText(String conversationId) {
        if (conversationId == null) {
            return "";
        } else {
            String drafText = "";
            RecentMessage recentMessage = conversationManager.getRecentMessage(userId(), conversationId);
            if (recentMessage != null) {
                drafText = recentMessage.getDraftText();
            }
            if (StringUtils.isEmpty(drafText)) {
                drafText = "";
            }
            return drafText;
        }

    }


    public boolean isOnline() {
        return im.isConnected();
    }

    @Override
    public void connected() {
        super.connected();
    }

    /**
     * Deletes the account's recent row for the conversation, matching both ids without regard to
     * case; stored messages stay.
     */
    public void clearRecentMessage(String conversationId) {
        BoxStoreHolder.getBoxStore().boxFor(RecentMessage.class)
                .query()
                .equal(RecentMessage_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(RecentMessage_.conversationId, conversationId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .remove();
    }

    /**
     * Sends a message that already exists as a local entity. Voice, image and file messages are
     * uploaded first from their file URI. A non-empty upload id goes into msgContent as both
     * fileURL and fileId before sending, and into the entity as fileId. An empty id ends the flow
     * with no send and no callback. Other types, video included, are sent directly without passing
     * callback on.
     */
    void sendLocalMessage(RuixinBaseMessage message, com.miveren.qixin.utils.callback.ResultCallback<RuixinBaseMessage> callback) {
        if (message != null) {
            RuixinMessage ruixinMessage = toRuixinMessage(message);
            RuixinMessage.MsgType msgType = message.getMsgType();
            if (msgType == RuixinMessage.MsgType.VOICE || msgType == RuixinMessage.MsgType.IMAGE
                    || msgType == RuixinMessage.MsgType.FILE) {
                uploadFile(message.getToId(), RuiXinEnum.FileType.setValue(msgType.getIndex()),
                        RuiXinEnum.FileReceiverType.USER, new File(((RuixinFileMessage) (message)).getFileUri()),
                        "0", new com.miveren.qixin.utils.callback.ResultCallback<String>() {
                            @Override
                            public void onResult(String result) {


                                //直接发送消息
                                if (StringUtils.isNotEmpty(result)) {

                                    // The body must be rewritten because the receiving side reads
                                    // msgContent.fileURL to start its download.
                                    JSONObject data = JSON.parseObject(ruixinMessage.getBody().getData());
                                    JSONObject msgContent = data.getJSONObject("msgContent");
                                    msgContent.put("fileURL", result);
                                    msgContent.put("fileId", result);
                                    data.put("msgContent", msgContent);
                                    ruixinMessage.getBody().setData(data.toJSONString());
                                    // Sending starts before fileId is written to the entity.
                                    sendMessage(ruixinMessage, message, callback);

                                    RuixinFileMessage fileMessage = (RuixinFileMessage) message;
                                    fileMessage.setFileId(result);

                                    BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(fileMessage);
                                }
                            }

                            @Override
                            public void onProgress(long totalSize, long currSize, boolean finish) {
                                if (callback != null) {
                                    callback.onProgress(totalSize, currSize, finish);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                // Upload failure marks the linked index SENDFAILED, and the
                                // message is never sent.
                                RuixinMessageIndex index = ((RuixinFileMessage) message).messageIndexToOne.getTarget();
                                if (index != null) {
                                    index.setMsgStatus(RuixinMessage.MsgStatus.SENDFAILED);
                                    BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(index);
                                }
                                if (callback != null) {
                                    callback.onError(errorCode, errorMessage);
                                }
                            }
                        });

            } else {
                // callback is not used on this path, so the caller gets neither result nor error.
                sendMessage(ruixinMessage, message, null);
            }
        }
    }

    /**
     * 清除草稿保存的图片: the image copies kept in the account's sending-image folder.
     */
    public void clearDraftImages() {
        // Deletes the whole directory that the account cache helper returns for this account.
        FileUtils2.deletePath(AccountCacheUtils.getCacheDir(userId(), 4, 1536));
    }

    /**
     * 清除草稿: empties the draft text of every recent conversation of this account.
     */
    public void clearDraftCache() {
        // Rows with an empty draft are skipped, so only changed rows are written.
        List<RecentMessage> messages = RecentMessageCache.getInstance(mContext).queryAllVisible(userId());
        if (messages != null) {
            for (RecentMessage message : messages) {
                if (StringUtils.isNotEmpty(message.getDraftText())) {
                    message.setDraftText("");
                    RecentMessageCache.getInstance(mContext).upsertByTableId(message);
                }
            }
        }
    }

    //用于从通讯录中发起消息会话
    protected void updateRecentConversation(String conversationId, String draftText
            , String displayName) {
        // Runs on the module thread. An existing recent row gets the new name, pinyin and draft. A
        // new common chat row is created otherwise, with the draft as its last-message text and
        // the current server time.
        asyncOnModuleThread(new Runnable() {
            @Override
            public void run() {
                List<RecentMessage> messages
                        = RecentMessageCache.getInstance(mContext)
                        .queryByConversationAndType(userId(), conversationId,
                        0);
                // Only the first matching row is updated.
                if (StringUtils.isNotEmpty(messages)) {
                    RecentMessage message = messages.get(0);
                    message.setConversationName(displayName);
                    message.setPinyin(PinyinUtils.toPinyin(displayName));
                    message.setDraftText(draftText);
                    // The time moves to the current server time when the row had none or the new
                    // draft is non-empty; an empty draft keeps the existing time.
                    if (StringUtils.isEmpty(message.getLastMsgTime())) {
                        message.setLastMsgTime(ServerTimeHelper.getInstance().getServerTime());
                    } else {
                        if (StringUtils.isNotEmpty(draftText)) {
                            message.setLastMsgTime(ServerTimeHelper.getInstance().getServerTime());
                        }
                    }
                    RecentMessageCache.getInstance(mContext).upsertByTableId(message);
                } else {
                    RecentMessage message = new RecentMessage();
                    message.setAccount(userId());
                    message.setConversationId(conversationId);
                    message.setConversationName(displayName);
                    message.setPinyin(PinyinUtils.toPinyin(displayName));
                    message.setChatType(RuixinMessage.ChatType.COMMON.getIndex());
                    message.setAvatarBlob("");
                    message.setAvatarUrl("");

                    message.setDraftText(draftText);
                    // The draft also serves as the last-message text, since the new conversation
                    // has no messages yet.
                    message.setLastMsgText(draftText);

                    message.setLastMsgTime(ServerTimeHelper.getInstance().getServerTime());
                    insertOrUpdateRecentMessage(message);
                }
            }
        });

    }

    /**
     * The base init runs first. Then sessions is reset and the three non-chat sinks are
     * registered, each with a filter on DOMAIN and its own event.
     */
    @Override
    public void init(Context context, RuixinConnection imEngine) {
        super.init(context, imEngine);
        // Replaces any map, and any senders, created before init.
        sessions = new LinkedHashMap<>();
        //获得最近会话的操作类
        conversationManager = RuixinManagerLocator.getInstance().getRecentManager();
        //注册ACK回调
        im.register(ackListener,
                ruixinMessage -> ruixinMessage.getBody().getDomain().equals(DOMAIN) && ruixinMessage.getBody().getEvent().equals(ACK_EVENT));

        //注册撤回回调
        im.register(revokeListener,
                ruixinMessage -> ruixinMessage.getBody().getDomain().equals(DOMAIN) && ruixinMessage.getBody().getEvent().equals(REVOKE_EVENT));

        //注册退出会话事件
        im.register(
                ruixinMessage -> {
                    // The quit payload is parsed as JSON, and its conversationId is cleared
                    // through the recent manager.
                    String data = ruixinMessage.getBody().getData();
                    final JSONObject jsonObject = JSON.parseObject(data);
                    String conversationId = jsonObject.getString("conversationId");
                    RuixinManagerLocator.getInstance().getRecentManager().clearUnread(conversationId);
                },
                ruixinMessage -> ruixinMessage.getBody().getDomain().equals(DOMAIN)
                        && ruixinMessage.getBody().getEvent().equals(QUIT_EVENT)
        );
    }


    /**
     * Saves the outgoing file message before uploading, so it has a row, then uploads the file at
     * fileURL. A non-empty upload id is written into the caller's jsonObject as fileURL and
     * fileId, and the saved row is reloaded by rowId. A new message with the same body msg id is
     * then sent. Upload failure reloads the row and marks its index SENDFAILED.
     */
    final void uploadAndSendFile(String receiver, RuiXinEnum.FileType fileType, RuixinMessage.MsgType msgType,
                                     JSONObject jsonObject, final com.miveren.qixin.utils.callback.ResultCallback<RuixinBaseMessage> callback) {
        //将数据在本地插入
        String fileLocalPath = jsonObject.getString("fileURL");

        //记录数据
        RuixinMessage message = buildMessage(receiver, msgType, jsonObject);

        // Saved while fileURL still holds the local path.
        long rowId = saveMessageLocally(message);

        uploadFile(receiver, fileType, RuiXinEnum.FileReceiverType.USER, new File(fileLocalPath), "0", new com.miveren.qixin.utils.callback.ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                // An empty upload id stops here: nothing is sent and callback is not called.
                if (StringUtils.isNotEmpty(result)) {
                    jsonObject.put("fileURL", result);
                    jsonObject.put("fileId", result);
                    // Reloaded by rowId, so the entity sent is the stored one with its index
                    // relation.
                    RuixinBaseMessage savedMessage = BoxStoreHolder.getBoxStore()
                            .boxFor(RuixinFileMessage.class).get(rowId);

                    // Reusing the first message's msg id lets sendMessage find the saved index by
                    // that id.
                    sendMessage(buildMessageWithSender(receiver, msgType, message.getBody().getMsgId(), jsonObject), savedMessage, callback);

                    RuixinFileMessage fileMessage = (RuixinFileMessage) savedMessage;
                    fileMessage.setFileId(result);
                    fileMessage.setFileProgress(100);

                    // fileId and the 100 progress are saved after the send has been started.
                    BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(fileMessage);
                }
            }

            @Override
            public void onProgress(long totalSize, long currSize, boolean finish) {
                if (callback != null) {
                    callback.onProgress(totalSize, currSize, finish);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                RuixinFileMessage fileMessage =
                        BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).get(rowId);
                RuixinMessageIndex index = fileMessage.messageIndexToOne.getTarget();
                // The failed upload leaves the message row in place with a SENDFAILED index.
                index.setMsgStatus(RuixinMessage.MsgStatus.SENDFAILED);
                BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(index);
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * On the module thread, builds a message with a new id, saves it, reloads it as a text entity
     * by rowId and sends it.
     */
    protected void sendTextMessage(String receiver, RuixinMessage.MsgType msgType,
                                   JSONObject jsonObject, final com.miveren.qixin.utils.callback.ResultCallback<RuixinBaseMessage> callback) {
        asyncOnModuleThread(new Runnable() {
            @Override
            public void run() {

                RuixinMessage message = buildMessage(receiver, msgType, jsonObject);
                long rowId = saveMessageLocally(message);


                RuixinBaseMessage mes = BoxStoreHolder.getBoxStore()
                        .boxFor(RuixinTextMessage.class).get(rowId);
                sendMessage(message, mes, callback);
            }
        });

    }

    /**
     * Same flow as sendTextMessage, with the row reloaded as a share entity.
     */
    protected void sendShareMessage(String receiver, RuixinMessage.MsgType msgType,
                                    JSONObject jsonObject, final com.miveren.qixin.utils.callback.ResultCallback<RuixinBaseMessage> callback) {
        asyncOnModuleThread(new Runnable() {
            @Override
            public void run() {

                RuixinMessage message = buildMessage(receiver, msgType, jsonObject);

                // The rowId from the save is used without the check that sendVCardMessage makes.
                long rowId = saveMessageLocally(message);

                RuixinBaseMessage mes = BoxStoreHolder.getBoxStore()
                        .boxFor(RuixinShareMessage.class).get(rowId);
                sendMessage(message, mes, callback);
            }
        });
    }

    /**
     * Images are first copied to the path from pathOfSendingFile: copyImageAsync for local files,
     * copyFileAsync for cloud files. The copy callbacks receive the destination path and all send
     * parameters. Other types are uploaded from their original fileURL.
     */
    protected void sendFileMessage(String receiver, RuixinMessage.MsgType msgType,
                                   JSONObject jsonObject, RuiXinEnum.FileType fileType,
                                   boolean cloudFile, final com.miveren.qixin.utils.callback.ResultCallback<RuixinBaseMessage> callback) {
        asyncOnModuleThread(() -> {
            String fileURL = jsonObject.getString("fileURL");
            if (msgType == RuixinMessage.MsgType.IMAGE) {
                // The destination path is derived from the source URL.
                String desPath = pathOfSendingFile(fileURL);
                if (!cloudFile) {
                    FileTransferUtils.copyImageAsync(fileURL, desPath, new ImageCopyCallback(
                            this, callback, jsonObject, desPath, receiver, fileType, msgType));
                } else {
                    FileTransferUtils.copyFileAsync(fileURL, desPath, true,
                            new FileCopyCallback(this, callback,
                                    jsonObject, desPath, receiver, fileType, msgType));
                }
            } else {
                uploadAndSendFile(receiver, fileType, msgType, jsonObject, callback);
            }

        });
    }

    /**
     * Same as the text path, except that nothing is sent, and callback is not called, when the
     * save returns a rowId of 0 or less.
     */
    protected void sendVCardMessage(String receiver, RuixinMessage.MsgType msgType, JSONObject jsonObject,
                                    final com.miveren.qixin.utils.callback.ResultCallback<RuixinBaseMessage> callback) {
        asyncOnModuleThread(() -> {
            RuixinMessage message = buildMessage(receiver, msgType, jsonObject);
            long rowId = saveMessageLocally(message);
            if (rowId > 0) {
                RuixinBaseMessage mes = BoxStoreHolder.getBoxStore()
                        .boxFor(RuixinVCardMessage.class).get(rowId);
                sendMessage(message, mes, callback);
            }
        });
    }

    /**
     * The peer's quit handler, registered in init, clears the unread count of the conversation in
     * the payload.
     */
    protected void sendQuitEvent(String receiver) {
        sendSYNCMessage(receiver, DOMAIN, QUIT_EVENT);
    }


    private RuixinMessage buildMessage(String toId, RuixinMessage.MsgType msgType, JSONObject content) {
        // Each new outgoing message gets a fresh unique id derived from the current account.
        return buildMessageWithSender(toId, msgType, UniqueIdUtils.generateUniqueId(userId()), content);
    }


    private RuixinMessage buildMessageWithSender(String toId, RuixinMessage.MsgType msgType, String senderId, JSONObject content) {

        // Wraps content as msgContent beside msgContentType, the type index written as a string,
        // e.g. an index of 3 is stored as "3".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgContentType", Integer.toString(msgType.getIndex()));
        jsonObject.put("msgContent", content);
        // REVOKE messages carry the revoke event; every other type carries the chat event.
        String event = RuixinMessage.MsgType.REVOKE == msgType ? REVOKE_EVENT : MSG_EVENT;
        RongMessageBody body = new RongMessageBody(DOMAIN, event, senderId
                , jsonObject.toJSONString());
        RuixinMessage message = new RuixinMessage();
        message.setBody(body);
        message.setSenderId(userId());
        message.setDirection(RuixinMessage.Direction.SEND);
        // setMessageId receives the receiver id; sendAck likewise stores the conversation id
        // there.
        message.setMessageId(toId);
        // Local clock time; sendMessage later stores the server time on the entity.
        message.setTimestamp(System.currentTimeMillis());
        return message;
    }

    //存储数据
    private long saveMessageLocally(RuixinMessage message) {
        // Converts the message to a local entity plus index, inserts it and refreshes the recent
        // conversation; the send paths reload the entity by the returned rowId.
        RuixinMessageIndex index = new RuixinMessageIndex();
        RuixinBaseMessage mes = parseRuiXinMsg2Local(message, index);
        long rowId = messageStore.insertMessage(mes);
        //在数据库中更新会话
        updateRecentMessage(mes);
        return rowId;
    }

    /**
     * Sends a REVOKE message whose content is only revokeId; nothing is saved locally for it.
     */
    public void revokeMessage(String toId, String messageId, final com.miveren.qixin.utils.callback.ResultCallback<Boolean> callback) {
        JSONObject content = new JSONObject();
        content.put("revokeId", messageId);
        RuixinMessage message = buildMessage(toId, RuixinMessage.MsgType.REVOKE, content);
        // Only after the server accepts the revoke is the local copy replaced by the 你撤回了一条消息
        // notice and the recent row updated. callback then gets true; progress reports are
        // ignored.
        im.sendContent(message, "撤回了一条消息", "", RuixinMessage.RuixinConversationType.PRIVATE, new com.miveren.qixin.utils.callback.ResultCallback<RuixinMessage>() {
            @Override
            public void onResult(RuixinMessage result) {
                revokeAction(messageId, "你撤回了一条消息", null);
                postRevokeNotice(toId, "你撤回了一条消息");
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onProgress(long totalSize, long currSize, boolean finish) {

            }
        });
    }


    /**
     * 最近消息内容更新
     */
    private void updateRecentMessage(RuixinBaseMessage message) {
        // A new RecentMessage is built on every call and filled only inside the user-info
        // callback. A message without a conversation id leaves the recent list unchanged, and a
        // failed lookup only logs.
        RecentMessage recentMessage = new RecentMessage();
        recentMessage.setAccount(userId());
        String conversationId = message.getConversationId();
        recentMessage.setConversationId(conversationId);
        if (!TextUtils.isEmpty(conversationId)) {
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(conversationId,
                    false, new ResultCallback<UserInfo>() {

                        @Override
                        public void onResult(UserInfo userInfo) {
                            String conversationName = userInfo.getRealName();

                            recentMessage.setConversationName(conversationName);
                            recentMessage.setPinyin(PinyinUtils.toPinyin(conversationName));
                            recentMessage.setAvatarUrl(userInfo.getAvatarUrl());
                            recentMessage.setIsActive(userInfo.getIsActive());
                            // The avatar bytes are stored as Base64 text, or as an empty string
                            // when there are none.
                            recentMessage.setAvatarBlob(userInfo.getAvatarBlob() == null ? "" : Base64Utils.encode(userInfo.getAvatarBlob()));

                            recentMessage.setChatType(RuixinMessage.ChatType.COMMON.getIndex());
                            recentMessage.setDraftText(StringUtils.isEmpty(message.getDraftText()) ? "" : message.getDraftText());
                            recentMessage.setLastMsgText(buildSummary(message));
                            // The recent time is the message's server time, which for an outgoing
                            // message is set in sendMessage's success path.
                            recentMessage.setLastMsgTime(message.getMsgServerTime());

                            // Written through the base class's insert-or-update with the fields
                            // filled above.
                            insertOrUpdateRecentMessage(recentMessage);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            LogUtils.logError("RecentMsgDBManager-insertOrUpdateRecentMessage-插入或者更新数据失败");
                        }
                    });
        }
    }

    /**
     * Sends through the connection, with a summary and push extra built from the local entity. On
     * success the index is found by the server-returned msg id; the status becomes SENDSUCCESS
     * unless it is already RECEIVED. The entity and index then take the server's message id and
     * timestamp, both are stored, and the recent row is refreshed. On failure the index found by
     * the outgoing id is marked SENDFAILED.
     */
    private void sendMessage(RuixinMessage message, final RuixinBaseMessage mes, final com.miveren.qixin.utils.callback.ResultCallback<RuixinBaseMessage> originalCallback) {
        String summary = buildSummary(mes);

        im.sendContent(message, summary, buildPushExtra(mes),
                RuixinMessage.RuixinConversationType.PRIVATE, new com.miveren.qixin.utils.callback.ResultCallback<RuixinMessage>() {

                    @Override
                    public void onProgress(long totalSize, long currSize, boolean finish) {
                        if (originalCallback != null) {
                            originalCallback.onProgress(totalSize, currSize, finish);
                        }
                    }

                    @Override
                    public void onResult(RuixinMessage result) {


                        RuixinMessageIndex indexQuery = null;

                        // findUnique throws if more than one index matches, and that is not caught
                        // here.
                        indexQuery = BoxStoreHolder.getBoxStore()
                                .boxFor(RuixinMessageIndex.class).query(
                                        RuixinMessageIndex_.account.equal(userId()).and(RuixinMessageIndex_.messageId.equal(result.getBody().getMsgId())
                                        )
                                ).build().findUnique();

                        // Without an index the method returns without calling originalCallback.
                        if (indexQuery == null) {
                            return;
                        } else {
                            RuixinMessage.MsgStatus msgStatus = indexQuery.getMsgStatus();

                            //已收到回执的消息保持RECEIVED状态
                            if (msgStatus == RuixinMessage.MsgStatus.RECEIVED) {
                                indexQuery.setMsgStatus(RuixinMessage.MsgStatus.RECEIVED);
                            } else {
                                //设置消息的状态
                                indexQuery.setMsgStatus(RuixinMessage.MsgStatus.SENDSUCCESS);
                            }
                        }

                        //设置消息的消息ID
                        mes.setMessageId(result.getBody().getMsgId());
                        indexQuery.setMessageId(mes.getMessageId());

                        //设置服务器时间
                        mes.setMsgServerTime(result.getTimestamp());
                        // The server timestamp replaces the local time set in
                        // buildMessageWithSender.
                        indexQuery.setMsgTime(mes.getMsgServerTime());

                        //将数据存入数据库
                        messageStore.insertMessage(mes);
                        BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(indexQuery);
                        //更新最近会话列表
                        updateRecentMessage(mes);
                        if (originalCallback != null) {
                            originalCallback.onResult(mes);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                        RuixinMessageIndex indexQuery = null;

                        indexQuery = BoxStoreHolder.getBoxStore()
                                .boxFor(RuixinMessageIndex.class).query(
                                        RuixinMessageIndex_.account.equal(userId()).and(RuixinMessageIndex_.messageId.equal(message.getBody().getMsgId())
                                        )
                                ).build().findUnique();

                        // Without an index the error is dropped and originalCallback is never
                        // told.
                        if (indexQuery == null) {
                            return;
                        } else {
                            //设置消息的状态
                            indexQuery.setMsgStatus(RuixinMessage.MsgStatus.SENDFAILED);
                        }
                        BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(indexQuery);
                        if (originalCallback != null) {
                            originalCallback.onError(errorCode, errorMessage);
                        }
                    }
                });

    }


    /**
     * Sends a receipt {"msgId": id} under the ack event with its own new unique id, addressed to
     * the message's conversation.
     */
    private void sendAck(RuixinBaseMessage mes) {
        RuixinMessage ack = new RuixinMessage();
        JSONObject o = new JSONObject();
        o.put("msgId", mes.getMessageId());
        RongMessageBody body = new RongMessageBody(DOMAIN, ACK_EVENT, UniqueIdUtils.generateUniqueId(userId()), o.toJSONString());
        ack.setBody(body);
        ack.setSenderId(userId());
        ack.setDirection(RuixinMessage.Direction.SEND);
        ack.setMessageId(mes.getConversationId());
        // No callback is passed, so the send result is not observed.
        im.sendContent(ack, "", "", RuixinMessage.RuixinConversationType.PRIVATE, null);
    }


    /**
     * Posts a SUCCESS EventRecord carrying the action type, code and msgId on the default
     * EventBus.
     */
    private void postChatAction(ChatActionType type, int code, long msgId) {
        ChatActionInfo info = new ChatActionInfo(type, code);
        EventRecord record = new EventRecord(EventType.SUCCESS, info, msgId);
        org.greenrobot.eventbus.EventBus.getDefault().post(record);
    }

    //显示本地推送
    public void showNotification(String content, String conversationId) {
        // Nothing is shown while the app is in the foreground. The global message setting and the
        // per-conversation setting must both allow the notification.
        if (RuixinApp.getInstance().isAppOnForeground()) {
            return;
        }
        if (RuixinManagerLocator.getInstance().getNotificationSender().loadMessageEnabled() && conversationManager.isNotificationEnabled(conversationId)) {
            RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(conversationId, false,
                    new ResultCallback<UserInfo>() {

                        @Override
                        public void onResult(UserInfo userInfo) {
                            Bitmap photoContent = null;
                            String conversationName = conversationId;

                            // The conversation id is the title and the common avatar the picture
                            // when user info or avatar bytes are missing.
                            if (userInfo != null) {
                                if (userInfo.getAvatarBlob() != null&&userInfo.getAvatarBlob().length>0) {
                                    photoContent = BitmapFactory.decodeByteArray(userInfo.getAvatarBlob(), 0, userInfo.getAvatarBlob().length);
                                }
                                conversationName = userInfo.getRealName();
                            }

                            if (photoContent == null) {
                                photoContent = ((BitmapDrawable) mContext.getResources().getDrawable(AppResources.DrawableRes2.common_avatar)).getBitmap();
                            }
                            Intent _intent = new Intent();

                            // The intent opens the common chat activity for the conversation, with
                            // its id and display name as extras.
                            _intent.setAction("com.miveren.qixinservice.Intents.commonChat");
                            _intent.setClassName(mContext, "com.miveren.qixin.ui.activity.RuiXinCommonChatActivity");
                            _intent
                                    .setFlags(PendingIntent.FLAG_UPDATE_CURRENT);
                            _intent.putExtra("username", conversationId);
                            _intent.putExtra("displayName", conversationName);
                            _intent.putExtra("isAppOnForeground", RuixinApp.getInstance().isAppOnForeground());

                            // conversationId.hashCode() serves as both request code and
                            // notification id, so each conversation has its own PendingIntent;
                            // FLAG_UPDATE_CURRENT refreshes its extras.
                            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, conversationId.hashCode(),
                                    _intent, PendingIntent.FLAG_UPDATE_CURRENT);

                            // Sound is on only when the panel settings "all" and "offline" are
                            // both enabled; when "all" is off, "offline" is not read.
                            Boolean openSound = NotificationManager.getInstance(mContext).isPanelNotifyEnabled("all") ?
                                    NotificationManager.getInstance(mContext).isPanelNotifyEnabled("offline") : false;

                            RuixinManagerLocator.getInstance().getNotificationSender().postChannelNotificationIfAllowed(conversationId.hashCode(),
                                    openSound,
                                    mContext,
                                    conversationName,
                                    content,
                                    photoContent,
                                    AppResources.DrawableRes2.ic_launcher_small,
                                    ServerTimeHelper.getInstance().getServerTime(),
                                    true,
                                    pendingIntent);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {

                        }
                    });
        }
    }


    /**
     * Runs the recent-row update on the module thread; toId is the conversation whose last message
     * becomes content.
     */
    @SuppressLint("CheckResult")
    protected void postRevokeNotice(final String toId, final String content) {

        asyncOnModuleThread(() -> {
            RuixinManagerLocator.getInstance().getRecentManager().updateLastMsg(toId, 0, content);
        });
    }



    /**
     * Records and sends the start of a call. The content carries the call id as voipSessionId,
     * which receiveListener compares with the active call. The text marks the call as in progress.
     */
    public void sendVoipStartMessage(RongCallSession session){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("voipSessionId", session.getCallId());
        jsonObject.put("mediaType", session.getMediaType().getValue());
        jsonObject.put("text", "正在通话...");
        RuixinMessage message = buildMessage(session.getTargetId(), RuixinMessage.MsgType.VOIP, jsonObject);
        // The local save runs on a new RxJava worker thread while the send starts at once, so the
        // two are not ordered.
        io.reactivex.schedulers.Schedulers.newThread().createWorker().schedule(() -> {
            saveMessageLocally(message);
        });
        // sendMessage is not used, so nothing here updates the index after the send; the push
        // summary names the caller.
        im.sendContent(message, "Call From "+session.getCallerUserId(), "", RuixinMessage.RuixinConversationType.PRIVATE, null);
    }



}
