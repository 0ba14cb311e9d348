/*
 * Receives instant messages from a connection, converts them between the wire form (a
 * RuixinMessage whose RongMessageBody carries a JSON payload) and the local database forms, and
 * offers shared helpers to subclasses. init registers a sink that pushes each accepted message
 * into a PublishProcessor; the processor is drained on one static single-thread executor that
 * calls the overridable MessageProcessor hook. The parse methods build either a BaseChatMessage or
 * a typed RuixinBaseMessage linked to a RuixinMessageIndex, and the reverse builders rebuild the
 * wire payload from stored entities. init must run before any send, upload or download, because it
 * sets the connection and context; onLogin must run before the login-guarded download; onDestroy
 * shuts down the per-instance module pool, after which the module-thread helpers cannot be used.
 */
package com.miveren.qixin.service.manager.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.pubsub.PubSubMessageFactory;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.RuixinMessage.Direction;
import com.miveren.qixin.service.im.RuixinMessage.MsgContentType;
import com.miveren.qixin.service.im.RuixinMessage.MsgType;
import com.miveren.qixin.service.im.engine.impl.MentionedType;
import com.miveren.qixin.service.im.engine.impl.RongMessageBody;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.im.engine.interfaces.message.MessageFilter;
import com.miveren.qixin.service.im.engine.interfaces.message.sink.MessageSink;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.engine.connection.RuixinConnectionResult;
import com.miveren.qixin.service.manager.session.SessionHandler;
import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.storage.db.entity.FileContent;
import com.miveren.qixin.storage.db.entity.RuiXinCallContent;
import com.miveren.qixin.storage.db.entity.ShareContent;
import com.miveren.qixin.storage.db.entity.TextContent;
import com.miveren.qixin.storage.db.entity.VCardContent;
import com.miveren.qixin.storage.db.pojo.RecentMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinCallMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex_;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage_;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.UniqueIdUtils;
import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.qixin.utils.ValueSupplier;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.FilePathUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.MentionedInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Subclasses choose what to receive by overriding normalMessageFilter and handle it in
 * MessageProcessor; everything else here is conversion and helper code they call.
 */
public class BaseMessageManager implements SessionHandler {

    /**
     * Static, so one thread serves every instance: MessageProcessor calls from all subclasses run
     * one after another, never in parallel.
     */
    private static final Executor singleMessageThread = Executors.newSingleThreadExecutor();
    /**
     * Set in init and cleared in onDestroy; every notify, summary and notification string lookup
     * reads resources through it, so those helpers need to run between the two.
     */
    public Context mContext;
    /**
     * Per-instance pool created through the overridable factory; it is shut down and set to null
     * in onDestroy.
     */
    protected ExecutorService moduleExecutor;
    /**
     * Hot processor fed from the connection sink in init and subscribed once in the constructor;
     * messages pass through it only to get onto the single message thread.
     */
    protected PublishProcessor<RuixinMessage> dbProcessor;
    protected RuixinConnection<RuixinMessage> im;
    /**
     * Copied from the account manager at login rather than assumed true, and reset to false on
     * logout.
     */
    protected boolean isLogin = false;
    /**
     * Set only by onLogin and cleared by onLogout; the login guard in the short download overload
     * reads this field, while conversions ask the account manager through userId() instead.
     */
    private String userId;
    /**
     * Login payload kept as received so subclasses can read it; nothing in this class parses it.
     */
    protected String sLoginJson;

    /**
     * Builds the receive pipeline once: onBackpressureBuffer queues messages without limit while
     * the single thread is busy, observeOn moves each one there, and the try/catch keeps a
     * throwing handler from ending the stream, since an exception escaping doOnNext would
     * terminate the subscription for all later messages. The returned Disposable is dropped, which
     * is what the lint suppression covers.
     */
    @SuppressLint("CheckResult")
    public BaseMessageManager() {
        // An overridable method is called from the constructor, so a subclass override runs before
        // that subclass's own fields are initialised and must not depend on them.
        moduleExecutor = newModuleExecutor();
        dbProcessor = PublishProcessor.create();
        dbProcessor.onBackpressureBuffer().observeOn(Schedulers.from(singleMessageThread)).doOnNext(p -> {
            try {
                MessageProcessor(p);
            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }).subscribe();
    }

    /**
     * Default of five worker threads for asyncOnModuleThread, createObservableOnModuleQueue and
     * syncOnModuleThread; subclasses override it to size or share the pool.
     */
    protected ExecutorService newModuleExecutor() {
        return Executors.newFixedThreadPool(5);
    }

    @Override
    public void init(Context appContext, RuixinConnection im) {
        // Both fields are stored before registering the sink, so a message delivered right away
        // already finds the connection and context in place.
        this.im = im;
        this.mContext = appContext;
        // The connection may call the sink from several threads, while a PublishProcessor's onNext
        // must be called serially under the Reactive Streams rules, so each call locks on the
        // processor.
        im.register((MessageSink<RuixinMessage>) message -> {
            synchronized (dbProcessor) {
                dbProcessor.onNext(message);
            }
        }, normalMessageFilter());
    }

    @Override
    public void onDestroy() {
        // shutdown lets tasks already queued finish but accepts no new ones; the field is then
        // nulled, so later calls to the module-thread helpers fail instead of running.
        mContext = null;
        if (moduleExecutor != null) {
            moduleExecutor.shutdown();
            moduleExecutor = null;
        }
    }

    /**
     * Called on the static single message thread for each message passed by the filter; any
     * exception it throws is logged by the constructor's pipeline and the next message is still
     * processed.
     */
    protected void MessageProcessor(RuixinMessage msg) {
    }

    /**
     * Returns false for every message; subclasses override it to choose which incoming messages
     * reach the sink that init registers.
     */
    protected MessageFilter<RuixinMessage> normalMessageFilter() {
        return m -> false;
    }

    @Override
    public void onLogin(String userId, String sLoginJson) {
        this.userId = userId;
        this.sLoginJson = sLoginJson;
        // Whether the session counts as logged in is read back from the account manager, so a
        // login callback that arrives while the account is not logged in leaves isLogin false.
        isLogin = RuixinManagerLocator.getInstance().getAccountManager().isLoggedIn();
    }

    @Override
    public void onLogout(String userId) {
        // Clearing the field makes the short download overload answer with its not-logged-in error
        // until the next onLogin.
        this.userId = null;
        isLogin = false;
    }

    /**
     * Connection lifecycle callbacks from SessionHandler; the base class does nothing on them and
     * subclasses override only the ones they need.
     */
    @Override
    public void connected() {

    }

    @Override
    public void connectionClosed() {

    }

    @Override
    public void connectionClosedOnError(RuixinConnectionResult ruixinConnectionResult, Exception e) {

    }

    @Override
    public void connectionCreated() {

    }

    /**
     * Queried from the account manager on every call, so it can differ from the userId field,
     * which only changes on onLogin and onLogout.
     */
    public String userId() {
        return RuixinManagerLocator.getInstance().getAccountManager().userId();
    }

    /**
     * Static so parse code can call it without an instance, which is why it asks the account
     * interface for the user id. Image, voice and local-file types each get a per-account cache
     * directory, differing only in the last argument passed to AccountCacheUtils; any other type
     * keeps the public Pictures directory. The directory is created when missing, and the mkdirs
     * result is not checked.
     */
    public static String getDownloadDir(RuiXinEnum.FileType type) {
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        switch (type) {
            case FILE_TYPE_IMAGE:
                dir = AccountCacheUtils.getCacheDir(RuixinManagerLocator.getInstance().getAccountInterface().userId(), 4,
                        1536);
                break;
            case FILE_TYPE_VOICE:
                dir = AccountCacheUtils.getCacheDir(RuixinManagerLocator.getInstance().getAccountInterface().userId(), 4,
                        1792);
                break;
            case FILE_TYPE_LOCAL_FILE:
                dir = AccountCacheUtils.getCacheDir(RuixinManagerLocator.getInstance().getAccountInterface().userId(), 4,
                        2048);
                break;
        }
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Sends a local file to a group through the connection; uploadFile2 below does the same for a
     * single user. The callback receives the connection's String result.
     */
    public void uploadFile(String receiverId, RuiXinEnum.FileType type, RuiXinEnum.FileReceiverType fileReceiverType,
                           File localFile, String fileTitme, ResultCallback<String> callback) {
        im.sendFileToGroup(receiverId, type, fileReceiverType, localFile, fileTitme, callback);
    }

    public void uploadFile2(String receiverId, RuiXinEnum.FileType type, RuiXinEnum.FileReceiverType fileReceiverType,
                            File localFile, String fileTitme, ResultCallback<String> callback) {
        im.sendFileToUser(receiverId, type, fileReceiverType, localFile, fileTitme, callback);
    }

    /**
     * Five random characters are appended before encoding, so downloading the same uri twice gives
     * two different file names; for example uri + "a8K2q" and uri + "Zp03x" encode to distinct
     * names.
     */
    protected String createDownloadFileName(String uri) {
        return FilePathUtils.encode(uri + StringUtils.randomString(5));
    }

    protected void download(String fileID, String uri, RuiXinEnum.FileType fileMsgType, boolean onlyWifi,
                            ResultCallback<File> callback) {
        // Uses the field set by onLogin, so before login or after logout the callback gets code -1
        // with the not-logged-in text and no download starts.
        if (userId == null) {
            callback.onError(-1, "尚未登陆");
            return;
        }
        // The generated name and the type's directory from getDownloadDir are handed to the public
        // overload, which does the real work.
        String fileName = createDownloadFileName(uri);
        String downloadDir = getDownloadDir(fileMsgType);
        download(fileID, fileName, downloadDir, uri, fileMsgType, onlyWifi, callback);
    }

    /**
     * Public overload with no login guard: the caller picks file name and directory, and the
     * current account id and token are read fresh for each request.
     */
    public void download(String fileID, String fileName, String downloadDir, String originalUrl,
                         RuiXinEnum.FileType fileMsgType, boolean onlyWifi, ResultCallback<File> callback) {
        im.downloadMedia(fileID, userId(), originalUrl, fileName, fileMsgType, RuixinManagerLocator.getInstance().getAccountInterface().token(), downloadDir, onlyWifi, callback);
    }

    /**
     * Fire-and-forget; the task runs on one of the module pool threads, and no result or exception
     * reaches the caller.
     */
    protected void asyncOnModuleThread(Runnable task) {
        moduleExecutor.execute(task);
    }

    /**
     * Cold Observable: the supplier runs once per subscription, on whatever thread subscribes,
     * then completes. An exception thrown by the supplier is routed to onError by
     * Observable.create, and a null value also becomes an error, because RxJava 2 rejects null
     * items with a NullPointerException.
     */
    protected <T> Observable<T> createObservable(ValueSupplier<T> supplier) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<T> e) throws Exception {
                e.onNext(supplier.get());
                e.onComplete();
            }
        });
    }

    protected <T> Observable<T> createObservableOnModuleQueue(ValueSupplier<T> supplier) {
        // Schedulers.from wraps the pool at the moment this method is called, so the supplier runs
        // on a module thread when subscribed; calling this after onDestroy fails because the field
        // is null.
        return createObservable(supplier).subscribeOn(Schedulers.from(moduleExecutor));
    }

    /**
     * Blocks the caller until the supplier has run on the module pool and returns its value. The
     * one-element array is a mutable slot the anonymous class can write, and the latch both waits
     * and makes that write visible to the caller. If every pool thread is itself blocked in this
     * method, no thread is left to run the task and the wait never ends.
     */
    protected <T> T syncOnModuleThread(ValueSupplier<T> supplier) {
        Object[] ret = {null};
        CountDownLatch l = new CountDownLatch(1);
        moduleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ret[0] = supplier.get();
                } finally {
                    l.countDown();
                }
            }
        });
        try {
            // If the waiting thread is interrupted, the error is logged and whatever the slot
            // holds at that moment, normally null, is returned.
            l.await();
        } catch (InterruptedException e) {
            LogUtils.e("base module manager execute in module thread error : ", e);
        }
        return (T) ret[0];
    }

    protected RuixinMessage toRuixinMessage(String receiver, RuixinMessage.MsgType msgType, String event, String domain, String msgId, JSONObject data) {
        // Plain overload: no one is mentioned, and the mention list is null.
        return toRuixinMessage(receiver, msgType, event, domain, msgId, data, MentionedType.NONE, null);
    }

    protected RuixinMessage toRuixinMessage(String receiver, RuixinMessage.MsgType msgType, String event, String domain, String msgId,
                                            JSONObject data, MentionedType mentionedType, List<String> users) {
        // Wraps the content in the payload envelope: msgContentType holds the type index as a
        // string and msgContent holds the data object. For a type whose index is 3 the payload is
        // {"msgContentType":"3","msgContent":{...}}; the parse methods read the value back with
        // getInteger, which accepts the string form.
        JSONObject content = new JSONObject();
        content.put("msgContentType", Integer.toString(msgType.getIndex()));
        content.put("msgContent", data);

        // The body carries domain, event and the real message id; the receiver goes into the
        // message's own messageId field a few lines below, the same field the parse methods read
        // back as the recipient.
        RongMessageBody body = new RongMessageBody(domain, event, msgId, content.toJSONString());
        RuixinMessage msg = new RuixinMessage();
        MentionedInfo info = new MentionedInfo();
        // A null mention type attaches nothing. NONE is still converted, but no info is attached
        // for it. Any other type attaches the user list plus a text made of the sender's real name
        // and "@了你!".
        if (mentionedType != null) {
            info.setType(MentionedInfo.MentionedType.valueOf(mentionedType.getValue()));
            if (mentionedType != MentionedType.NONE) {
                info.setMentionedUserIdList(users);
                info.setMentionedContent(RuixinApp.getInstance().getRealname() + "@了你!");
                body.setMentionedInfo(info);
            }
        }
        msg.setBody(body);
        msg.setSenderId(this.userId());
        // Outgoing by construction: the sender is the current account and the direction is SEND.
        msg.setDirection(RuixinMessage.Direction.SEND);
        msg.setMessageId(receiver);
        return msg;
    }

    /**
     * Rebuilds the payload data from a stored entity by its msgType, then reuses the envelope
     * builder. Only TEXT carries mentions across, through the early return; every other type goes
     * through the no-mention overload. Types with no case, such as NOTIFY, VOIP, VIDEO or pubsub
     * types, are sent with an empty data object.
     */
    protected RuixinMessage toRuixinMessage(RuixinBaseMessage message) {
        JSONObject data = new JSONObject();
        RuixinMessage.MsgType type = message.getMsgType();
        switch (type) {
            // The cast depends on msgType matching the entity class; a TEXT-typed entity that is
            // not a RuixinTextMessage throws ClassCastException.
            case TEXT:
                data.put("text", ((RuixinTextMessage) message).messageText);
                if (message.getMentionedType() != MentionedType.NONE)
                    return this.toRuixinMessage(message.getToId(), message.getMsgType(), message.getEvent(), message.getDomain(),
                            message.getMessageId(), data, message.getMentionedType(), message.getMentionedList());
                break;
            case VOICE: {
                RuixinFileMessage fileMessage = (RuixinFileMessage) message;
                data.put("fileURL", fileMessage.getFilePath());
                data.put("fileSize", fileMessage.getFileSize());
                data.put("duration", fileMessage.getFileSize());
            }
            break;
            case IMAGE: {
                RuixinFileMessage fileMessage = (RuixinFileMessage) message;
                data.put("fileURL", fileMessage.getFilePath());
            }
            break;
            case VCARD:
                RuixinVCardMessage vCardMessage = (RuixinVCardMessage) message;
                data.put("shareUserId", vCardMessage.vcardJid);
                break;
            case SHARE: {
                RuixinShareMessage shareMessage = (RuixinShareMessage) message;
                data.put("imageUrl", shareMessage.getImageUrl());
                data.put("url", shareMessage.getShareUrl());
                data.put("title", shareMessage.getShareTitle());
                data.put("summary", shareMessage.getShareSummary());
                data.put("nodeId", shareMessage.getNodeId());
                data.put("itemId", shareMessage.getItemId());
                data.put("subAppId", shareMessage.getSubAppId());
                data.put("subAppEntityId", shareMessage.getSubAppEntityId());
                data.put("enableOuterShare", shareMessage.getEnableOuterShare());
            }
            break;
            case FILE: {
                RuixinFileMessage fileMessage = (RuixinFileMessage) message;
                // The same stored path fills fileURL and fileId, and its directory part fills
                // filePath.
                String path = fileMessage.getFilePath();
                data.put("fileURL", path);
                data.put("fileName", fileMessage.getFileName());
                data.put("fileId", path);
                data.put("fileSize", fileMessage.getFileSize());
                // Keeps the directory part plus a trailing separator: "/a/b/c.txt" becomes "/a/b"
                // + "/" = "/a/b/". A path with no "/" makes lastIndexOf return -1 and substring
                // throw, and a null path throws on the call to lastIndexOf.
                data.put("filePath", path.substring(0, path.lastIndexOf("/")) + File.separator);
            }
            break;
        }
        return this.toRuixinMessage(message.getToId(), message.getMsgType(), message.getEvent(), message.getDomain(), message.getMessageId(), data);
    }

    /**
     * Recent-conversation rows are owned by the recent manager; this only forwards.
     */
    public void insertOrUpdateRecentMessage(RecentMessage recentMessage) {
        RuixinManagerLocator.getInstance().getRecentManager().insertOrUpdateRecentMessage(recentMessage);
    }

    /**
     * Converts a wire message into one BaseChatMessage for display and storage. A missing body id
     * is replaced by a fresh unique id. The conversation defaults to the sender for received
     * messages and to the receiver for sent ones, and pubsub and group domains then override it. A
     * timestamp of 0 becomes the current time, a null status becomes SENDING, and version starts
     * at -1.
     */
    protected BaseChatMessage parseRuiXinMsg2BaseChatMsg(RuixinMessage msg) {
        String id = msg.getBody().getMsgId();
        if (id == null) {
            id = UniqueIdUtils.generateUniqueId(this.userId());
        }
        BaseChatMessage chatMessage = new BaseChatMessage();
        JSONObject remark = new JSONObject();
        chatMessage.setMessageId(id);
        chatMessage.setToId(msg.getMessageId());
        chatMessage.setFromId(msg.getSenderId());
        chatMessage.setAccount(this.userId());
        chatMessage.setDirection(msg.getDirection());
        // For example, a received one-to-one message from u2 to u1 gets conversation u2, and the
        // same message sent by u1 gets conversation u2 as well, because there the receiver is u2.
        chatMessage.setConversationId(msg.getDirection() == RuixinMessage.Direction.RECEIVE ? msg.getSenderId() : msg.getMessageId());
        chatMessage.setMsgServerTime(msg.getTimestamp() == 0L ? System.currentTimeMillis() : msg.getTimestamp());
        chatMessage.setMsgStatus(msg.getStatus() == null ? RuixinMessage.MsgStatus.SENDING : msg.getStatus());

        chatMessage.setVersion(-1);

        chatMessage.setDomain(msg.getBody().getDomain());
        chatMessage.setEvent(msg.getBody().getEvent());
        MentionedInfo mentionedInfo = msg.getBody().getMentionedInfo();
        // Mentions are copied only when the info has a type; the Rong type value is mapped to
        // MentionedType.
        if (mentionedInfo != null && mentionedInfo.getType() != null) {
            chatMessage.setMentionedList(mentionedInfo.getMentionedUserIdList());
            chatMessage.setMentionedType(MentionedType.setValue(mentionedInfo.getType().getValue()));
        }
        // Pubsub payloads have no msgContent envelope: the type comes from itemData[0].type
        // through PubSubMessageFactory, and the conversation becomes the payload's nodeId. A
        // payload without itemData, or with a non-numeric type, throws before anything else is
        // set, and a null domain throws at the equals calls.
        if (msg.getBody().getDomain().equals(RuixinMessage.ChatType.PUBSUB.getDomain())) {
            JSONObject data = JSON.parseObject(msg.getBody().getData());
            String dataType = data.getJSONArray("itemData").getJSONObject(0).getString("type");
            RuixinMessage.MsgType msgType = PubSubMessageFactory.getInstance().parseMsgType(Integer.valueOf(dataType));
            chatMessage.setMsgContentType(RuixinMessage.MsgContentType.PUBSUB);
            chatMessage.setMsgType(msgType);
            if (msgType == RuixinMessage.MsgType.UNDEFINED) {
                chatMessage.setRemark(msg.getBody().getData());
            }
            chatMessage.setConversationId(data.getString("nodeId"));
        } else if (msg.getBody().getDomain().equals(RuixinMessage.ChatType.COMMON.getDomain()) || msg.getBody().getDomain().equals(RuixinMessage.ChatType.GROUP.getDomain()) || msg.getBody().getDomain().equals(RuixinMessage.ChatType.VOICEHELPER.getDomain())) {
            if (msg.getBody().getDomain().equals(RuixinMessage.ChatType.GROUP.getDomain())) {
                // In a group the conversation is always the receiver, the group, whatever the
                // direction, replacing the sender-or-receiver default set above.
                chatMessage.setConversationId(msg.getMessageId());
            }
            if (msg.getBody().getDomain().equals(RuixinMessage.ChatType.VOICEHELPER.getDomain())) {
                // Voice-helper messages are stored as already sent, replacing whatever status the
                // message carried.
                chatMessage.setMsgStatus(RuixinMessage.MsgStatus.SENDSUCCESS);
            }
            JSONObject content = JSON.parseObject(msg.getBody().getData());
            JSONObject data = content.getJSONObject("msgContent");
            // getInteger returns a boxed value, so a payload without msgContentType throws here
            // when it is unboxed to int.
            int msgContentType = content.getInteger("msgContentType");
            RuixinMessage.MsgType type = RuixinMessage.MsgType.setValue(msgContentType);
            chatMessage.setMsgType(type);
            switch (type) {
                case TEXT: {
                    chatMessage.setMsgContentType(RuixinMessage.MsgContentType.TEXT);
                    String text = data.getString("text");
                    chatMessage.setTextMsgContent(new TextContent(null, id, text));
                }
                break;
                case VOICE:
                case IMAGE:
                case FILE:
                    // Voice, image and file all share one FILE content record. The progress is
                    // parsed leniently: missing, empty or non-numeric values leave it at 0,
                    // because the catch swallows the parse error.
                    chatMessage.setMsgContentType(RuixinMessage.MsgContentType.FILE);
                    String fileURL = data.getString("fileURL");
                    String fileName = data.getString("fileName");
                    String fileSize = data.getString("fileSize");
                    int fileProgress = 0;
                    try {
                        String sss = data.getString("fileProgress");

                        if (!TextUtils.isEmpty(sss)) {
                            fileProgress = Integer.parseInt(sss);
                        }
                    } catch (Exception ex) {

                    }

                    String filePath = data.getString("filePath");
                    // Sent messages use the payload's filePath, or the file URL when that is
                    // empty; received messages always point to the local download directory for
                    // their type, mapped by passing the message type's index to FileType.setValue.
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = fileURL;
                    }
                    if (msg.getDirection() == RuixinMessage.Direction.RECEIVE) {
                        filePath = BaseMessageManager.getDownloadDir(RuiXinEnum.FileType.setValue(type.getIndex()));
                    }
                    String duration;
                    // The duration slot holds the real duration only for voice; for image and file
                    // it repeats fileSize. For example a file with fileSize "20480" stores "20480"
                    // in both slots.
                    if (RuixinMessage.MsgType.VOICE == type) {
                        duration = data.getString("duration");
                    } else {
                        duration = fileSize;
                    }

                    // The boolean is true for sent and false for received messages, and fileURL
                    // fills two separate slots of the content record.
                    chatMessage.setFileMsgContent(new FileContent(null, id, msg.getDirection() == RuixinMessage.Direction.RECEIVE ? false : true,
                            RuixinMessage.MsgContentType.FILE.getIndex(), fileName, fileURL, filePath, fileURL, fileProgress, null,
                            duration, fileSize));
                    break;
                case VCARD:
                    chatMessage.setMsgContentType(RuixinMessage.MsgContentType.VCARD);
                    String jid = data.getString("shareUserId");
                    chatMessage.setVCardMsgContent(new VCardContent(null, id, jid));
                    break;
                case SHARE: {
                    chatMessage.setMsgContentType(RuixinMessage.MsgContentType.SHARE);
                    String url = data.getString("url");
                    String imageUrl = data.getString("imageUrl");
                    String title = data.getString("title");
                    String summary = data.getString("summary");
                    String nodeId = data.getString("nodeId");
                    String itemId = data.getString("itemId");
                    String subAppId = data.getString("subAppId");
                    String subAppEntityId = data.getString("subAppEntityId");
                    String mediumType = data.getString("mediumType");
                    // A missing enableOuterShare counts as 0; a present but non-numeric value
                    // throws NumberFormatException, which is not caught here.
                    int enableOuterShare = data.getString("enableOuterShare") == null ? 0 : Integer.parseInt(data.getString("enableOuterShare"));
                    chatMessage.setShareMsgContent(new ShareContent(null, id, imageUrl, title, summary, url, nodeId, itemId, subAppId, subAppEntityId, enableOuterShare));
                    // mediumType has no slot in ShareContent, so it is carried in the remark JSON
                    // that is written at the end of this method.
                    remark.put("mediumType", mediumType);
                }
                break;
                // Video messages get only the common fields and no content record.
                case VIDEO:
                    break;
                // Builds a readable group notice: the first actor's name, or "you" when the actor
                // is the current account, followed by the action phrase from createStringBuilder.
                // Both the actor and result arrays must be present, since size() is called on
                // each. Example: actor {id:"u2",name:"N2"}, action 0 and results
                // [{name:"A"},{name:"B"}] give "N2" + invite text + "A、B" + join text.
                case NOTIFY: {
                    JSONObject dataObj = JSON.parseObject(data.toJSONString());
                    int action = dataObj.getIntValue("action");
                    JSONArray actors = dataObj.getJSONArray("actor");
                    JSONArray results = dataObj.getJSONArray("result");
                    String userId = RuixinManagerLocator.getInstance().getAccountInterface().userId();
                    StringBuilder builder = new StringBuilder();
                    String actorId = "";
                    // If either array is empty the text stays "", and a TextContent with empty
                    // text is still stored.
                    if (actors.size() > 0 && results.size() > 0) {
                        JSONObject json = (JSONObject) actors.get(0);
                        actorId = json.getString("id");
                        if (userId.equals(actorId)) {
                            builder.append(mContext.getString(AppResources.StringRes.notify_you_group_string));
                        } else {
                            String name = json.getString("name");
                            builder.append(TextUtils.isEmpty(name) ? actorId : name);
                        }
                        String d = this.createStringBuilder(results, action, actorId);
                        builder.append(d);
                    }
                    chatMessage.setTextMsgContent(new TextContent(null, id, builder.toString()));
                }
                break;
                case VOIP: {
                    chatMessage.setMsgContentType(RuixinMessage.MsgContentType.VOIP);
                    String voipSessionId = data.getString("voipSessionId");
                    RuiXinEnum.MediaType mediaType = RuiXinEnum.MediaType.setValue(data.getInteger("mediaType"));
                    String callText = data.getString("text");
                    chatMessage.setRuiXinCallContent(new RuiXinCallContent(null, id, voipSessionId, mediaType, callText));
                }
                break;
                default:
                    break;
            }
        } else if (RuixinMessage.ChatType.SUBAPP.getDomain().equals(msg.getBody().getDomain())) {
            // nothing to parse for sub-app messages
        }
        // The remark is always replaced by this object's JSON; only the SHARE branch puts anything
        // into it, so every other path stores "{}".
        chatMessage.setRemark(remark.toJSONString());
        return chatMessage;
    }

    /**
     * Dispatches on the payload's msgContentType to the typed builders. Each builder fills the
     * given index as a side effect and links it to the new entity. VIDEO and any type without a
     * case return null, so callers must handle a null result and the index they passed in is then
     * left unlinked.
     */
    protected RuixinBaseMessage parseRuiXinMsg2Local(RuixinMessage ruixinMessage, RuixinMessageIndex index) {

        JSONObject content = JSON.parseObject(ruixinMessage.getBody().getData());
        int msgContentType = content.getInteger("msgContentType");
        MsgType msgType = RuixinMessage.MsgType.setValue(msgContentType);
        RuixinBaseMessage message = null;
        switch (msgType) {
            case TEXT: {
                message = toTextMessage(ruixinMessage, index);
            }
            break;
            case VOICE:
            case IMAGE:
            case FILE: {
                message = toFileMessage(ruixinMessage, index);
            }
            break;
            case VCARD: {
                message = toVCardMessage(ruixinMessage, index);
            }
            break;
            case SHARE: {
                message = toShareMessage(ruixinMessage, index);
            }
            break;
            case VIDEO:
                break;
            case NOTIFY: {
                message = toNotifyMessage(ruixinMessage, index);
            }
            break;
            case VOIP: {
                message = toCallMessage(ruixinMessage, index);
            }
            break;
            default:
                break;
        }
        return message;
    }

    /**
     * Builds a call record. The common fields come first, then the type read from the payload
     * overrides whatever pickCommonInfoUp set, on both the entity and the index.
     */
    private RuixinBaseMessage toCallMessage(RuixinMessage ruixinMessage, RuixinMessageIndex index) {

        RuixinCallMessage callMessage = new RuixinCallMessage();
        this.pickCommonInfoUp(callMessage, ruixinMessage, index);
        JSONObject jsonObject = JSON.parseObject(ruixinMessage.getBody().getData());
        JSONObject content = jsonObject.getJSONObject("msgContent");
        MsgType msgType = RuixinMessage.MsgType.setValue(jsonObject.getInteger("msgContentType"));
        callMessage.setMsgType(msgType);
        index.setMsgType(msgType);
        callMessage.msgContentType = MsgContentType.VOIP;
        String voipSessionId = content.getString("voipSessionId");
        RuiXinEnum.MediaType mediaType = RuiXinEnum.MediaType.setValue(content.getInteger("mediaType"));
        String text = content.getString("text");
        callMessage.setText(text);
        callMessage.setVoipSessionId(voipSessionId);
        callMessage.setMediaType(mediaType);
        // Linking the index is the last step, so the ToOne relation points at an index that
        // already holds all its fields.
        callMessage.messageIndexToOne.setTarget(index);
        return callMessage;
    }

    /**
     * Group notices are stored as RuixinTextMessage entities that keep the NOTIFY msgType, so
     * readers can tell them apart from plain text. The text is composed exactly as in the NOTIFY
     * branch of parseRuiXinMsg2BaseChatMsg; the two need to change together or the two stores will
     * show different wording.
     */
    private RuixinBaseMessage toNotifyMessage(RuixinMessage ruixinMessage, RuixinMessageIndex index) {
        RuixinTextMessage notifyText = new RuixinTextMessage();
        this.pickCommonInfoUp(notifyText, ruixinMessage, index);
        JSONObject jsonObject = JSON.parseObject(ruixinMessage.getBody().getData());
        JSONObject text = jsonObject.getJSONObject("msgContent");
        MsgType msgType = MsgType.setValue(jsonObject.getInteger("msgContentType"));
        notifyText.setMsgType(msgType);
        index.setMsgType(msgType);
        JSONObject dataObj = JSON.parseObject(text.toJSONString());
        int action = dataObj.getIntValue("action");
        JSONArray actors = dataObj.getJSONArray("actor");
        JSONArray results = dataObj.getJSONArray("result");
        String userId = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        StringBuilder builder = new StringBuilder();
        String actorId = "";
        if (actors.size() > 0 && results.size() > 0) {
            JSONObject json = (JSONObject) actors.get(0);
            actorId = json.getString("id");
            if (userId.equals(actorId)) {
                builder.append(mContext.getString(AppResources.StringRes.notify_you_group_string));
            } else {
                String name = json.getString("name");
                builder.append(TextUtils.isEmpty(name) ? actorId : name);
            }
            String d = this.createStringBuilder(results, action, actorId);
            builder.append(d);
        }
        notifyText.messageText = builder.toString();
        notifyText.messageIndexToOne.setTarget(index);
        return notifyText;
    }

    /**
     * Maps the notice action code to a phrase. Codes 0 and 3 give invite text, the member names
     * and join text; code 1 gives the removal wording around the names; code 2 gives rename text
     * plus the quoted new name; code 4 gives only the quit text; any other code gives "". Names
     * are separated by "、" except after the last, so [{name:"A"},{name:"B"},{name:"C"}] yields
     * "A、B、C".
     */
    private String createStringBuilder(JSONArray results, int action, String id) {
        StringBuilder builder = new StringBuilder();
        switch (action) {
            case 0:
                builder.append(mContext.getString(AppResources.StringRes.notify_invote_group_string));
                if (results != null && results.size() > 0) {
                    for (int i = 0; i < results.size(); i++) {
                        JSONObject json = (JSONObject) results.get(i);
                        builder.append(json.getString("name"));
                        if (i != results.size() - 1) {
                            builder.append("、");
                        }
                    }
                }
                builder.append(mContext.getString(AppResources.StringRes.notify_join_group_string));
                break;
            case 1:
                builder.append(mContext.getString(AppResources.StringRes.notify_will_group_string));
                if (results != null && results.size() > 0) {
                    for (int i = 0; i < results.size(); i++) {
                        JSONObject json = (JSONObject) results.get(i);
                        builder.append(json.getString("name"));
                        if (i != results.size() - 1) {
                            builder.append("、");
                        }
                    }
                }
                builder.append(mContext.getString(AppResources.StringRes.notigy_remove_group_string));
                break;
            case 2:
                builder.append(mContext.getString(AppResources.StringRes.notify_rename_group_string));
                builder.append(composeGroupName(results));
                break;
            case 3:
                builder.append(mContext.getString(AppResources.StringRes.notify_invote_group_string));
                if (results != null && results.size() > 0) {
                    for (int i = 0; i < results.size(); i++) {
                        JSONObject json = (JSONObject) results.get(i);
                        builder.append(json.getString("name"));
                        if (i != results.size() - 1) {
                            builder.append("、");
                        }
                    }
                }
                builder.append(mContext.getString(AppResources.StringRes.notify_join_group_string));
                break;
            case 4:
                builder.append(mContext.getString(AppResources.StringRes.notify_quit_group_string));

                break;
        }
        return builder.toString();
    }

    private String composeMemberNameAndOperator(JSONArray resultArray, String string, String userId) {
        String text = string;
        StringBuilder builder = new StringBuilder();
        if (resultArray != null && resultArray.size() > 0) {
            for (int i = 0; i < resultArray.size(); i++) {
                JSONObject o = (JSONObject) resultArray.get(i);
                if (o.getString("id").equals(userId)) {
                    // 是我自己
                    text = mContext.getString(AppResources.StringRes.notify_quit_group_string);
                    return text;
                } else {
                    builder.append(o.getString("name"));
                    if (i != resultArray.size() - 1) {
                        builder.append("、");

                    }
                }
            }
        }
        builder.append(text);
        return builder.toString();
    }

    /**
     * Only result entries whose id is "changeGroupName" contribute, each wrapped in curly quotes;
     * with several matches the quoted names are concatenated, and with none the result is "".
     */
    private String composeGroupName(JSONArray resultArray) {
        StringBuilder builder = new StringBuilder();
        if (resultArray != null && resultArray.size() > 0) {
            for (int i = 0; i < resultArray.size(); i++) {
                JSONObject o = (JSONObject) resultArray.get(i);
                String id = o.getString("id");
                if ("changeGroupName".equals(id)) {
                    builder.append("“");
                    builder.append(o.getString("name"));
                    builder.append("”");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Builds a share record from the payload's msgContent fields, with the same enableOuterShare
     * rule as the chat parser: a missing value counts as 0 and a non-numeric one throws.
     */
    private RuixinBaseMessage toShareMessage(RuixinMessage ruixinMessage, RuixinMessageIndex index) {
        RuixinShareMessage shareMessage = new RuixinShareMessage();
        this.pickCommonInfoUp(shareMessage, ruixinMessage, index);
        shareMessage.msgContentType = MsgContentType.SHARE;
        JSONObject jsonObject = JSON.parseObject(ruixinMessage.getBody().getData());
        JSONObject share = jsonObject.getJSONObject("msgContent");
        MsgType msgType = RuixinMessage.MsgType.setValue(jsonObject.getInteger("msgContentType"));
        shareMessage.setMsgType(msgType);
        index.setMsgType(msgType);
        String url = share.getString("url");

        String imageUrl = share.getString("imageUrl");
        String title = share.getString("title");
        String summary = share.getString("summary");
        String nodeId = share.getString("nodeId");
        String itemId = share.getString("itemId");
        String subAppId = share.getString("subAppId");
        String subAppEntityId = share.getString("subAppEntityId");
        String mediumType = share.getString("mediumType");
        int enableOuterShare = share.getString("enableOuterShare") == null ? 0 : Integer.parseInt(share.getString("enableOuterShare"));
        shareMessage.setShareUrl(url);
        shareMessage.setImageUrl(imageUrl);
        shareMessage.setShareTitle(title);
        shareMessage.setShareSummary(summary);
        shareMessage.setNodeId(nodeId);
        shareMessage.setItemId(itemId);
        shareMessage.setSubAppId(subAppId);
        shareMessage.setSubAppEntityId(subAppEntityId);
        shareMessage.setEnableOuterShare(enableOuterShare);
        // pickCommonInfoUp always leaves the remark as "{}", so parsing it back gives an empty
        // object, and a mediumType of "2" produces the remark {"mediumType":"2"}.
        JSONObject remark = JSON.parseObject(shareMessage.getRemark());
        remark.put("mediumType", mediumType);
        shareMessage.setRemark(remark.toJSONString());
        shareMessage.messageIndexToOne.setTarget(index);
        return shareMessage;
    }

    /**
     * Builds a contact-card record whose only payload field is the shared user id.
     */
    private RuixinBaseMessage toVCardMessage(RuixinMessage ruixinMessage, RuixinMessageIndex index) {
        RuixinVCardMessage vCardMessage = new RuixinVCardMessage();
        this.pickCommonInfoUp(vCardMessage, ruixinMessage, index);
        JSONObject jsonObject = JSON.parseObject(ruixinMessage.getBody().getData());
        JSONObject image = jsonObject.getJSONObject("msgContent");
        MsgType msgType = RuixinMessage.MsgType.setValue(jsonObject.getInteger("msgContentType"));
        vCardMessage.setMsgType(msgType);
        index.setMsgType(msgType);
        vCardMessage.msgContentType = MsgContentType.VCARD;
        vCardMessage.vcardJid = image.getString("shareUserId");
        vCardMessage.messageIndexToOne.setTarget(index);
        return vCardMessage;
    }

    /**
     * Builds a file, image or voice record from msgContent, with the same filePath rules as the
     * chat parser: fall back to the URL, and use the local download directory for received
     * messages.
     */
    private RuixinBaseMessage toFileMessage(RuixinMessage ruixinMessage, RuixinMessageIndex index) {
        RuixinFileMessage fileMessage = new RuixinFileMessage();

        this.pickCommonInfoUp(fileMessage, ruixinMessage, index);
        JSONObject jsonObject = JSON.parseObject(ruixinMessage.getBody().getData());
        JSONObject image = jsonObject.getJSONObject("msgContent");
        MsgType msgType = RuixinMessage.MsgType.setValue(jsonObject.getInteger("msgContentType"));
        fileMessage.setMsgType(msgType);
        index.setMsgType(msgType);
        String fileURL = image.getString("fileURL");
        String fileName = image.getString("fileName");
        String fileSize = image.getString("fileSize");
        // fileInfo keeps the original size while fileSize may be replaced by the duration below.
        String fileInfo = image.getString("fileSize");
        String progressStr = image.getString("fileProgress");
        String filePath = image.getString("filePath");
        if (TextUtils.isEmpty(filePath)) {
            filePath = fileURL;
        }
        if (ruixinMessage.getDirection() == Direction.RECEIVE) {
            filePath = BaseMessageManager.getDownloadDir(RuiXinEnum.FileType.setValue(msgType.getIndex()));
        }
        // For voice the fileSize slot carries the duration: fileSize "20480" with duration "7"
        // stores fileSize "7" and fileInfo "20480".
        if (RuixinMessage.MsgType.VOICE == msgType) {
            fileSize = image.getString("duration");
        }
        int fileProgress = 0;
        // A missing, empty or non-numeric progress leaves 0, because the parse error is swallowed.
        try {
            if (!TextUtils.isEmpty(progressStr)) {
                fileProgress = Integer.parseInt(progressStr);
            }
        } catch (Exception ex) {

        }

        // The file URL is used both as URI and as id, and every built file message starts unread.
        fileMessage.setFileUri(fileURL);
        fileMessage.setFileId(fileURL);
        fileMessage.setFileName(fileName);
        fileMessage.setFileSize(fileSize);
        fileMessage.setFileInfo(fileInfo);
        fileMessage.setFileProgress(fileProgress);
        fileMessage.setFilePath(filePath);
        fileMessage.setIsRead(false);
        fileMessage.messageIndexToOne.setTarget(index);
        return fileMessage;
    }

    /**
     * Builds a plain text record; any mention data was already copied by pickCommonInfoUp.
     */
    private RuixinBaseMessage toTextMessage(RuixinMessage ruixinMessage, RuixinMessageIndex index) {
        RuixinTextMessage textMessage = new RuixinTextMessage();
        this.pickCommonInfoUp(textMessage, ruixinMessage, index);
        JSONObject jsonObject = JSON.parseObject(ruixinMessage.getBody().getData());
        JSONObject text = jsonObject.getJSONObject("msgContent");
        MsgType msgType = RuixinMessage.MsgType.setValue(jsonObject.getInteger("msgContentType"));

        textMessage.setMsgType(msgType);
        index.setMsgType(msgType);
        textMessage.msgContentType = MsgContentType.TEXT;

        textMessage.messageText = text.getString("text");

        textMessage.messageIndexToOne.setTarget(index);
        return textMessage;
    }

    /**
     * Push payload that tells the client which screen to open. For the "rx.im.chat" domain and
     * sender u1 the result is
     * {"pushType":"1","command":{"imId":"u1","interactiveName":"enterIMChat"}}; every other domain
     * opens a group chat using the conversation id as roomJid. A null domain throws at equals. The
     * BaseChatMessage overload builds the same shape and needs to stay identical.
     */
    protected String buildPushExtra(RuixinBaseMessage msg) {
        JSONObject params = new JSONObject();
        JSONObject command = new JSONObject();
        params.put("pushType", "1");
        if (msg.getDomain().equals("rx.im.chat")) {
            command.put("imId", msg.getFromId());
            command.put("interactiveName", "enterIMChat");
        } else {
            command.put("roomJid", msg.getConversationId());
            command.put("interactiveName", "enterGroupChat");
        }
        params.put("command", command);
        return params.toJSONString();
    }

    /**
     * Fills the fields shared by every typed entity and its index, and must run before the
     * type-specific setters, which override msgType afterwards. The id, conversation, time, status
     * and mention rules match parseRuiXinMsg2BaseChatMsg, with the pubsub branch setting the
     * content type, the type from itemData and the nodeId conversation.
     */
    private void pickCommonInfoUp(RuixinBaseMessage msg, RuixinMessage ruixinMessage, RuixinMessageIndex index) {
        String id = ruixinMessage.getBody().getMsgId();
        if (id == null) {
            id = UniqueIdUtils.generateUniqueId(this.userId());
        }
        JSONObject remark = new JSONObject();
        msg.setMessageId(id);
        msg.setToId(ruixinMessage.getMessageId());
        msg.setFromId(ruixinMessage.getSenderId());
        msg.setAccount(this.userId());
        msg.setDirection(ruixinMessage.getDirection());
        msg.setConversationId(ruixinMessage.getDirection() == RuixinMessage.Direction.RECEIVE ? ruixinMessage.getSenderId() : ruixinMessage.getMessageId());
        msg.setMsgServerTime(ruixinMessage.getTimestamp() == 0L ? System.currentTimeMillis() : ruixinMessage.getTimestamp());
        msg.setVersion(-1);

        msg.setDomain(ruixinMessage.getBody().getDomain());
        msg.setEvent(ruixinMessage.getBody().getEvent());
        MentionedInfo mentionedInfo = ruixinMessage.getBody().getMentionedInfo();
        if (mentionedInfo != null && mentionedInfo.getType() != null) {
            msg.setMentionedList(mentionedInfo.getMentionedUserIdList());
            msg.setMentionedType(MentionedType.setValue(mentionedInfo.getType().getValue()));
        }
        if (ruixinMessage.getBody().getDomain().equals(RuixinMessage.ChatType.PUBSUB.getDomain())) {
            JSONObject data = JSON.parseObject(ruixinMessage.getBody().getData());
            String dataType = data.getJSONArray("itemData").getJSONObject(0).getString("type");
            RuixinMessage.MsgType msgType = PubSubMessageFactory.getInstance().parseMsgType(Integer.valueOf(dataType));
            msg.msgContentType = MsgContentType.PUBSUB;
            msg.setMsgType(msgType);
            if (msgType == RuixinMessage.MsgType.UNDEFINED) {
                msg.setRemark(ruixinMessage.getBody().getData());
            }
            msg.setConversationId(data.getString("nodeId"));
        }
        // The group override runs after the pubsub branch and applies regardless of direction.
        if (ruixinMessage.getBody().getDomain().equals(RuixinMessage.ChatType.GROUP.getDomain())) {
            msg.setConversationId(ruixinMessage.getMessageId());
        }
        // Resets the remark to an empty JSON object; toShareMessage parses it back and adds
        // mediumType.
        msg.setRemark(remark.toJSONString());


        index.setMessageId(id);
        index.setDirection(ruixinMessage.getDirection());
        // The index receives the raw timestamp, so a timestamp of 0 stays 0 on the index while the
        // entity above gets the current time.
        index.setMsgTime(ruixinMessage.getTimestamp());
        // Copied from the entity after every override, so the index and the message always agree
        // on the conversation.
        index.setConversationId(msg.getConversationId());
        index.setAccount(this.userId());
        // A null status is recorded as SENDING on the index; the typed entity itself gets no
        // status here.
        index.setMsgStatus(ruixinMessage.getStatus() == null ? RuixinMessage.MsgStatus.SENDING : ruixinMessage.getStatus());
    }

    /**
     * 获取弹出显示的内容
     */
    protected String getNotificationMsg(BaseChatMessage message) {
        // For TEXT, when the current account is in the mention list the mentioned label and a
        // space are put before the text. VOICE, IMAGE, VCARD and FILE get fixed labels, SHARE
        // formats its title into the share template, and any other type yields "".
        String result = "";
        switch (message.getMsgType()) {
            case TEXT:
                List<String> userIds = message.getMentionedList();
                String text = message.getTextMsgContent().getMessageText();
                if (userIds != null && userIds.contains(userId())) {
                    return mContext.getResources().getString(AppResources.StringRes.mentioned) + " " + text;
                } else {
                    result = text;
                }
                break;
            case VOICE:
                result = mContext.getResources().getString(AppResources.StringRes.yuyin);
                break;
            case IMAGE:
                result = mContext.getResources().getString(AppResources.StringRes.tupian);
                break;
            case VCARD:
                result = mContext.getResources().getString(AppResources.StringRes.lxrxxfx);
                break;
            case SHARE:
                String title = message.getShareMsgContent().getShareTitle();
                result = String.format(mContext.getResources().getString(AppResources.StringRes.share_body), title);
                break;
            case FILE:
                result = mContext.getResources().getString(AppResources.StringRes.wenjian1);
                break;
        }
        return result;
    }

    /**
     * Same rules as the BaseChatMessage overload, but the text and title come from casts, so the
     * entity class has to match its msgType.
     */
    protected String getNotificationMsg(RuixinBaseMessage message) {
        String result = "";
        switch (message.getMsgType()) {
            case TEXT:
                List<String> userIds = message.getMentionedList();
                String text = ((RuixinTextMessage) message).messageText;
                result = text;
                if (userIds != null && userIds.contains(userId())) {
                    result = mContext.getResources().getString(AppResources.StringRes.mentioned) + " " + text;
                }
                break;
            case VOICE:
                result = mContext.getResources().getString(AppResources.StringRes.yuyin);
                break;
            case IMAGE:
                result = mContext.getResources().getString(AppResources.StringRes.tupian);
                break;
            case VCARD:
                result = mContext.getResources().getString(AppResources.StringRes.lxrxxfx);
                break;
            case SHARE:
                String title = ((RuixinShareMessage) message).getShareTitle();
                result = String.format(mContext.getResources().getString(AppResources.StringRes.share_body), title);
                break;
            case FILE:
                result = mContext.getResources().getString(AppResources.StringRes.wenjian1);
                break;
        }
        return result;
    }

    /**
     * Same JSON shape and domain rule as the RuixinBaseMessage overload above.
     */
    protected String buildPushExtra(BaseChatMessage msg) {
        JSONObject params = new JSONObject();
        JSONObject command = new JSONObject();
        params.put("pushType", "1");
        if (msg.getDomain().equals("rx.im.chat")) {
            command.put("imId", msg.getFromId());
            command.put("interactiveName", "enterIMChat");
        } else {
            command.put("roomJid", msg.getConversationId());
            command.put("interactiveName", "enterGroupChat");
        }
        params.put("command", command);
        return params.toJSONString();
    }

    /**
     * 组装消息摘要
     */
    protected String buildSummary(BaseChatMessage msg) {
        // Summary for conversation lists: TEXT and NOTIFY show their text, media and card types
        // show a bracketed label such as "[" + image label + "]", and VOIP shows the voice-call
        // label for audio calls and the video-call label for any other media type. Types not
        // checked return "".
        RuixinMessage.MsgType msgType = msg.getMsgType();
        if (msgType == RuixinMessage.MsgType.SHARE) {
            return "[" + mContext.getResources().getString(AppResources.StringRes.fenxiang) + "]";
        } else if (msgType == RuixinMessage.MsgType.TEXT) {
            return msg.getTextMsgContent().getMessageText();
        } else if (msgType == RuixinMessage.MsgType.VCARD) {
            return "[" + mContext.getString(AppResources.StringRes.vcard) + "]";
        } else if (msgType == RuixinMessage.MsgType.FILE) {
            return "[" + mContext.getString(AppResources.StringRes.file_text) + "]";
        } else if (msgType == RuixinMessage.MsgType.IMAGE) {
            return "[" + mContext.getString(AppResources.StringRes.image_text) + "]";
        } else if (msgType == RuixinMessage.MsgType.VOICE) {
            return "[" + mContext.getString(AppResources.StringRes.voice_text) + "]";
        } else if (msgType == RuixinMessage.MsgType.NOTIFY) {
            return msg.getTextMsgContent().getMessageText();
        } else if (msgType == RuixinMessage.MsgType.VOIP) {
            return msg.getRuiXinCallContent().getMediaType() == RuiXinEnum.MediaType.CALL_MEDIA_TYPE_AUDIO ? ("[" + mContext.getString(AppResources.StringRes.yuyintonghua) + "]") : ("[" + mContext.getString(AppResources.StringRes.shipintonghua) + "]");
        }
        return "";
    }

    /**
     * 组装消息摘要
     */
    protected String buildSummary(RuixinBaseMessage msg) {
        // Same rules as the BaseChatMessage overload; the NOTIFY cast works because
        // toNotifyMessage stores notices as RuixinTextMessage.
        RuixinMessage.MsgType msgType = msg.getMsgType();
        if (msgType == RuixinMessage.MsgType.SHARE) {
            return "[" + mContext.getResources().getString(AppResources.StringRes.fenxiang) + "]";
        } else if (msgType == RuixinMessage.MsgType.TEXT) {
            return ((RuixinTextMessage) msg).messageText;
        } else if (msgType == RuixinMessage.MsgType.VCARD) {
            return "[" + mContext.getString(AppResources.StringRes.vcard) + "]";
        } else if (msgType == RuixinMessage.MsgType.FILE) {
            return "[" + mContext.getString(AppResources.StringRes.file_text) + "]";
        } else if (msgType == RuixinMessage.MsgType.IMAGE) {
            return "[" + mContext.getString(AppResources.StringRes.image_text) + "]";
        } else if (msgType == RuixinMessage.MsgType.VOICE) {
            return "[" + mContext.getString(AppResources.StringRes.voice_text) + "]";
        } else if (msgType == RuixinMessage.MsgType.NOTIFY) {
            return ((RuixinTextMessage) msg).messageText;
        } else if (msgType == RuixinMessage.MsgType.VOIP) {
            return ((RuixinCallMessage) msg).getMediaType() == RuiXinEnum.MediaType.CALL_MEDIA_TYPE_AUDIO ? ("[" + mContext.getString(AppResources.StringRes.yuyintonghua) + "]") : ("[" + mContext.getString(AppResources.StringRes.shipintonghua) + "]");
        }
        return "";
    }

    /**
     * Only computes a path and creates the directory; no file is copied. The result sits in the
     * same cache directory used for downloaded images, named by the encoded source path plus the
     * source extension: "/sdcard/d/b.jpg" maps to that directory + "/" + encode("/sdcard/d/b.jpg")
     * + ".jpg". A path without "." makes substring throw, and a dot only in a folder name takes
     * everything after it as the extension.
     */
    public String pathOfSendingFile(String filePath) {
        String fileCacheFolder = AccountCacheUtils.getCacheDir(
                userId(), 4, 1536);
        File uploadDirectory = new File(fileCacheFolder);
        if (!uploadDirectory.exists()) {
            uploadDirectory.mkdirs();
        }
        return uploadDirectory + File.separator + FilePathUtils.encode(filePath) + filePath.substring(filePath.lastIndexOf("."));
    }

    /**
     * 发送文件，拷贝文件到上传目录时，文件名称不加密
     *
     * @param filePath 文件原来的绝对路径
     * @return 文件新的路径
     */
    public String pathOfSendingFileNameSame(String filePath) {
        // Same directory as pathOfSendingFile but keeps the bare file name, so two source files
        // with the same name in different folders map to the same target path.
        String fileCacheFolder = AccountCacheUtils.getCacheDir(
                userId(), 4, 1536);

        File uploadDirectory = new File(fileCacheFolder);
        if (!uploadDirectory.exists()) {
            uploadDirectory.mkdirs();
        }
        File f = new File(filePath);
        return uploadDirectory + File.separator + f.getName();
    }

    /**
     * 设置消息接收目标，消息同步标识，消息体
     *
     * @param receiver     接收者
     * @param domain       消息前缀
     * @param event        标识
     */
    protected void sendSYNCMessage(String receiver, String domain, String event) {
        // Sends a control message whose payload is {"conversationId": receiver} under a fresh
        // unique id. It has no msgContentType envelope, so it is not shaped like the chat content
        // the parse methods expect.
        RuixinMessage msg = new RuixinMessage();
        JSONObject content = new JSONObject();
        content.put("conversationId", receiver);
        msg.setBody(new RongMessageBody(domain, event, UniqueIdUtils.generateUniqueId(userId()), content.toJSONString()));
        msg.setSenderId(this.userId());
        msg.setDirection(RuixinMessage.Direction.SEND);
        msg.setMessageId(receiver);
        im.sendContent(msg, "", "", RuixinMessage.RuixinConversationType.PRIVATE, null);
    }

    /**
     * @param messageId 撤回的消息id
     * @param msg       通知栏消息
     */
    protected void revokeAction(@Nonnull String messageId, String msg, @Nullable final RuixinMessage.MsgType targetType) {
        // Looks up the index by account and message id, both compared case-insensitively.
        // ObjectBox findUnique returns null when nothing matches and throws when more than one row
        // matches.
        final RuixinMessageIndex index = BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).query()
                .equal(RuixinMessageIndex_.account, this.userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinMessageIndex_.messageId, messageId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().findUnique();
        if (index == null) {
            return;
        }
        // A caller-supplied type takes precedence over the type stored on the index, which matters
        // when the index no longer holds the message's original type.
        MsgType originalType = targetType == null ? index.getMsgType() : targetType;
        RuixinBaseMessage originalMessage = null;
        // Each branch queries the entity box for that type, also filtering on the msgType index,
        // and removes the original row when found.
        if (originalType == RuixinMessage.MsgType.TEXT) {
            originalMessage = BoxStoreHolder.getBoxStore().boxFor(RuixinTextMessage.class).query()
                    .equal(RuixinTextMessage_.account, this.userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinTextMessage_.messageId, messageId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(RuixinTextMessage_.msgType, originalType.getIndex())
                    .build().findUnique();
            if (originalMessage != null) {
                BoxStoreHolder.getBoxStore().boxFor(RuixinTextMessage.class).remove(originalMessage.getId());
            }
        } else if (originalType == RuixinMessage.MsgType.FILE || originalType == RuixinMessage.MsgType.IMAGE
                || originalType == MsgType.VIDEO || originalType == MsgType.VOICE) {

            originalMessage = BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).query()
                    .equal(RuixinFileMessage_.account, this.userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinFileMessage_.messageId, messageId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(RuixinFileMessage_.msgType, originalType.getIndex())
                    .build().findUnique();
            if (originalMessage != null) {
                BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).remove(originalMessage.getId());
            }

        } else if (originalType == RuixinMessage.MsgType.VCARD) {
            originalMessage = BoxStoreHolder.getBoxStore().boxFor(RuixinVCardMessage.class).query()
                    .equal(RuixinVCardMessage_.account, this.userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinVCardMessage_.messageId, messageId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(RuixinVCardMessage_.msgType, originalType.getIndex())
                    .build().findUnique();
            if (originalMessage != null) {
                BoxStoreHolder.getBoxStore().boxFor(RuixinVCardMessage.class).remove(originalMessage.getId());
            }
        } else if (originalType == RuixinMessage.MsgType.SHARE) {
            originalMessage = BoxStoreHolder.getBoxStore().boxFor(RuixinShareMessage.class).query()
                    .equal(RuixinShareMessage_.account, this.userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinShareMessage_.messageId, messageId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(RuixinShareMessage_.msgType, originalType.getIndex())
                    .build().findUnique();
            if (originalMessage != null) {
                BoxStoreHolder.getBoxStore().boxFor(RuixinShareMessage.class).remove(originalMessage.getId());
            }
        }
        // 单聊发布号多图文标题
        else if (originalType == RuixinMessage.MsgType.MULTI_PUBSUB_NO_PIC
                // 单聊发布号多图文配图
                || originalType == RuixinMessage.MsgType.MULTI_PUBSUB_PIC
                // 单聊发布号单图文标题
                || originalType == RuixinMessage.MsgType.SINGLE_PUBSUB_NO_PIC
                // 单聊发布号单图文配图
                || originalType == RuixinMessage.MsgType.SINGLE_PUBSUB_PIC) {

            originalMessage = BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).query()
                    .equal(RuixinPubsubMessage_.account, this.userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinPubsubMessage_.messageId, messageId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(RuixinPubsubMessage_.msgType, originalType.getIndex())
                    .build().findUnique();
            if (originalMessage != null) {
                BoxStoreHolder.getBoxStore().boxFor(RuixinPubsubMessage.class).remove(originalMessage.getId());
            }
        } else {
            return;
        }
        // When the entity row is missing the index keeps its original type, and no revoke notice
        // is written.
        if (originalMessage == null) {
            return;
        }

        // The index is retyped to REVOKE and saved first. A new text entity is then built from the
        // removed original and the notice text, and linked to the same index, so the conversation
        // keeps its place but shows the revoke notice.
        index.setMsgType(MsgType.REVOKE);
        BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(index);
        final RuixinTextMessage info = new RuixinTextMessage(originalMessage, msg);
        info.messageIndexToOne.setTarget(index);
        info.setMsgType(MsgType.REVOKE);
        BoxStoreHolder.getBoxStore().boxFor(RuixinTextMessage.class).put(info);
    }
}
