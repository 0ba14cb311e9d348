/*
 * Binds one group id to a GroupChatManager and forwards each GroupService call to it, passing the
 * stored groupId; most send methods build a fastjson payload and hand it over with a message type
 * and a file type. Shared state: groupInfo is cached by loadGroupInfo and dropped by
 * onGroupNotify, notifyListener is swapped under a write lock, and messageHandler falls back to a
 * shared no-op. currentUser is filled asynchronously by the constructor, so getOwner returns null
 * until that fetch delivers a non-null user. A KICK notification nulls chatEngine, and only
 * isActive, close and updateMemberName check it for null before use.
 */
package com.miveren.qixin.module.manager.group;

import android.content.Context;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.module.eventbus.ChatActionInfo;
import com.miveren.qixin.module.eventbus.ChatActionType;
import com.miveren.qixin.module.eventbus.EventEnvelope;
import com.miveren.qixin.module.eventbus.EventType;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.module.manager.Notifier;
import com.miveren.qixin.module.model.RuixinTypes;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.service.aidl.bean.GroupMember;
import com.miveren.qixin.service.service.aidl.bean.ShareBean;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.MessageCallback;
import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.PreferenceHelper;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.MentionedInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Delegates group IM operations to GroupChatManager.
 */
public class DefaultGroupSession implements GroupService {

    /**
     * Fixed at construction and passed as the group argument to nearly every chatEngine call.
     */
    private String groupId;
    /**
     * Set only by the constructor's async lookup, and only when it returns a non-null user.
     */
    private UserInfo currentUser;
    /**
     * Cache for loadGroupInfo; null means the next load goes to chatEngine.fetchGroupAsync.
     */
    private GroupInfo groupInfo;
    private Context context;

    private MessageCallback<RuixinBaseMessage> messageHandler;

    /**
     * Nulled by clearReferences on a KICK notification, after which isActive reports false.
     */
    private GroupChatManager chatEngine;

    /**
     * Written under listenerLock's write lock, but read without the lock in onGroupNotify and
     * addMessage.
     */
    private Notifier<RuixinTypes.GroupNotify, RuixinBaseMessage> notifyListener;

    /**
     * Only the write side is taken, around the assignment in updateNotifyListener.
     */
    private ReentrantReadWriteLock listenerLock;

    /**
     * Shared empty callback, so messageHandler is non-null after construction and after
     * clearCache.
     */
    private MessageCallback<RuixinBaseMessage> noopHandler;

    /**
     * Called on KICK; drops context, groupInfo and chatEngine, so later calls that dereference
     * chatEngine without a null check will throw.
     */
    private void clearReferences() {
        this.context = null;
        this.groupInfo = null;
        this.chatEngine = null;
    }

    /**
     * Role 1 maps to "owner" and any other role to "member" (role 2 gives "member"); with a null
     * userInfo only username and affiliation are set.
     */
    private GroupMember toGroupMember(IRuixinGroupApi.Member member, UserInfo userInfo) {
        GroupMember groupMember = new GroupMember();
        groupMember.setUsername(member.getId());
        groupMember.setAffiliation(member.getRole() == 1 ? "owner" : "member");
        if (userInfo != null) {
            groupMember.setAvatar(userInfo.getAvatarBlob());
            groupMember.setRealname(userInfo.getRealName());
            groupMember.setSortKey(userInfo.getSortKey());
            groupMember.setIsActive(userInfo.getIsActive());
            groupMember.setAvatarUrl(userInfo.getAvatarUrl());
        }
        return groupMember;
    }

    /**
     * 更新通知接口
     */
    private void updateNotifyListener(Notifier<RuixinTypes.GroupNotify, RuixinBaseMessage> notifier) {
        // The lock covers only the assignment; the log line reads the field afterwards without it.
        listenerLock.writeLock().lock();
        notifyListener = notifier;
        listenerLock.writeLock().unlock();
        Log.e("default", this + " " + notifyListener);
    }

    /**
     * noopHandler must be created before messageHandler is pointed at it; the user fetch is for
     * the logged-in account id, and a failed fetch is ignored, leaving currentUser null.
     */
    public DefaultGroupSession(String groupId, Context context, GroupChatManager chatEngine) {
        this.noopHandler = messageCallback -> {
        };
        this.messageHandler = noopHandler;
        this.listenerLock = new ReentrantReadWriteLock();
        this.groupId = groupId;
        this.context = context;
        this.chatEngine = chatEngine;
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(RuixinManagerLocator.getInstance().getAccountInterface().userId(), false, new com.miveren.rfutils.utils.callback.ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo data) {
                if (data != null) {
                    currentUser = data;
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }


    @Override
    public boolean isExistGroup(String groupId) {
        // Returns chatEngine.updateMemberAlias with this session's group id first and the argument
        // second.
        return chatEngine.updateMemberAlias(this.groupId, groupId);
    }

    @Override
    public void sendMessage(boolean isOriginalPic, String photoPath, ResultCallback<RuixinBaseMessage> callback) {
        // photoPath goes in as fileURL and is sent as an IMAGE with FILE_TYPE_IMAGE, keeping the
        // caller's isOriginalPic flag.
        JSONObject content = new JSONObject();
        content.put("fileURL", photoPath);
        chatEngine.sendFileMessage(groupId, RuixinMessage.MsgType.IMAGE, content, RuiXinEnum.FileType.FILE_TYPE_IMAGE,
                isOriginalPic, callback);

    }


    @Override
    public List<RuixinMessageIndex> getMessageIndexes(String digest) {
        return chatEngine.getMessageIndexes(digest);
    }

    @Override
    public List<GroupMember> toGroupMembers(List<IRuixinGroupApi.Member> allMember) throws IOException, ServiceErrorException {
        // Does one blocking getUserInfo lookup per member and keeps every member, even when the
        // lookup returns null; lookup exceptions propagate to the caller.
        List<GroupMember> groupMemberList = new ArrayList();
        VCardManager vCardManager = RuixinManagerLocator.getInstance().getVCardManager();
        for (IRuixinGroupApi.Member member : allMember) {
            UserInfo userInfo = vCardManager.getUserInfo(member.getId());
            GroupMember groupMember = toGroupMember(member, userInfo);
            groupMemberList.add(groupMember);
        }
        return groupMemberList;
    }

    /***
     * 添加消息监听器
     */
    @Override
    public void addMessageListener(MessageCallback<RuixinBaseMessage> listener) {
        // Replaces any previous listener; only one message listener is held at a time.
        messageHandler = listener;
    }

    @Override
    public boolean updateGroupInfo(String groupId, String groupName, String description) {
        // Forwards to chatEngine.addMember with this session's group id ahead of the three
        // arguments.
        return chatEngine.addMember(this.groupId, groupId, groupName, description);
    }

    @Override
    public boolean saveMembers(List<GroupMember> allMember) throws IOException, ServiceErrorException {
        // Diffs the server's member ids against the desired ones: old [a,b] and new [b,c] give add
        // [c] and delete [a]; removeAll drops every occurrence, so duplicates do not survive.
        try {
            List<String> addItems = new ArrayList<>();
            List<String> deleteItems = new ArrayList<>();
            List<String> oldIds = new ArrayList<>();
            List<String> newIds = new ArrayList<>();
            //先查询群成员
            List<IRuixinGroupApi.Member> members = fetchRemoteMembers();
            for (IRuixinGroupApi.Member member : members) {
                oldIds.add(member.getId());
            }
            for (GroupMember groupMember : allMember) {
                newIds.add(groupMember.getUsername());
            }

            //新增list
            addItems.addAll(newIds);
            addItems.removeAll(oldIds);

            deleteItems.addAll(oldIds);
            deleteItems.removeAll(newIds);

            // Both lists are sent even when empty; lookup or send exceptions are caught below and
            // turn into false.
            return chatEngine.inviteMembers(groupId, addItems, deleteItems);
        } catch (ServiceErrorException | IOException exception) {
            exception.printStackTrace();
            return false;
        }
    }


    /**
     * 发送文件消息
     */
    @Override
    public void sendFileMessage(File file, ResultCallback<RuixinBaseMessage> callback) {
        // The absolute path serves as both fileURL and fileId, and the file name comes from the
        // same File.
        JSONObject content = new JSONObject();
        content.put("fileURL", file.getAbsolutePath());
        content.put("fileName", file.getName());
        content.put("fileId", file.getAbsolutePath());
        content.put("fileSize", FileUtils3.getFileSize(file.getAbsolutePath()));
        chatEngine.sendFileMessage(groupId, RuixinMessage.MsgType.FILE, content, RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE,
                false, callback);
    }

    /***
     * 加载群聊的信息
     */
    @Override
    public void loadGroupInfo(com.miveren.rfutils.utils.callback.ResultCallback<GroupInfo> callback) {
        // A cached result is delivered synchronously without a null check on callback, unlike the
        // asynchronous path below.
        if (groupInfo != null) {
            callback.onResult(groupInfo);
            return;
        }
        chatEngine.fetchGroupAsync(groupId, new com.miveren.rfutils.utils.callback.ResultCallback<GroupInfo>() {
            @Override
            public void onResult(GroupInfo data) {
                // The fetched info is cached before the caller is told; on error the cache stays
                // null, so the next call fetches again.
                groupInfo = data;
                if (callback != null) {
                    callback.onResult(data);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });

    }

    @Override
    public void onGroupNotify(RuixinTypes.GroupNotify notify) {
        // The cache is cleared only when a listener is registered, and the listener gets the
        // notify with a null message.
        if (notifyListener != null) {
            groupInfo = null;
            notifyListener.onNotify(notify, null);
        }

        // KICK drops references whether or not a listener exists.
        if (notify == RuixinTypes.GroupNotify.KICK) {
            clearReferences();
        }
    }

    @Override
    public UUID createMessage(long chatId, String chatType, String from, RuixinMessage.MsgType msgType) {
        // Only chatId reaches chatEngine.enqueueDownloadById; chatType, from and msgType are not
        // used.
        return chatEngine.enqueueDownloadById(chatId);
    }

    @Override
    @WorkerThread
    public List<GroupMember> toGroupMembersLocal(List<IRuixinGroupApi.Member> allMember) {
        // Reads the cached user info only and omits members without a cache entry: three members
        // with one cached give a one-element list.
        List<GroupMember> groupMemberList = new ArrayList();
        VCardManager vCardManager = RuixinManagerLocator.getInstance().getVCardManager();
        for (IRuixinGroupApi.Member member : allMember) {
            UserInfo userInfo = vCardManager.getCachedUserInfo(member.getId());
            if (userInfo != null) {
                GroupMember groupMember = toGroupMember(member, userInfo);
                groupMemberList.add(groupMember);
            }
        }
        return groupMemberList;
    }

    @Override
    public void clearCache() {
        // Restores the shared no-op handler.
        messageHandler = noopHandler;
    }

    @Override
    public void sendMentionMessage(String message, List<String> mentions, MentionedInfo.MentionedType messageType) {
        // The text goes under "text", and a null callback means no send result comes back.
        JSONObject content = new JSONObject();
        content.put("text", message);
        LogUtils.log("send message:" + message);
        chatEngine.sendMentionMessage(groupId, RuixinMessage.MsgType.TEXT, content, mentions, messageType, null);
    }

    @Override
    public Single<String> observeGroupChanges() {
        // getSubject runs on the io scheduler; a ServiceErrorException there turns into a success
        // carrying the exception message.
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<String> e) throws Exception {
                e.onSuccess(getSubject());
            }
        }).subscribeOn(Schedulers.io());
    }

    /***
     * 发送视频消息
     */
    @Override
    public void sendImageMessage(File file, ResultCallback<RuixinBaseMessage> callback) {
        // This overload sends the file as VIDEO with FILE_TYPE_VIDEO and never as original.
        JSONObject content = new JSONObject();
        content.put("fileURL", file.getAbsolutePath());
        chatEngine.sendFileMessage(groupId, RuixinMessage.MsgType.VIDEO, content, RuiXinEnum.FileType.FILE_TYPE_VIDEO,
                false, callback);

    }

    /***
     * 发送原图或者非原图
     */
    @Override
    public void sendImageMessage(boolean isOriginalPic, File file, ResultCallback<RuixinBaseMessage> callback) {
        JSONObject content = new JSONObject();
        content.put("fileURL", file.getAbsolutePath());
        chatEngine.sendFileMessage(groupId, RuixinMessage.MsgType.IMAGE, content, RuiXinEnum.FileType.FILE_TYPE_IMAGE,
                isOriginalPic, callback);
    }

    /***
     * 发送撤回消息事件
     */
    @Override
    public void saveMessage(RuixinBaseMessage message) {
        // Posts a REVOKE action on the default EventBus, keyed by the message id, without calling
        // chatEngine.
        ChatActionInfo chatActionInfo = new ChatActionInfo(ChatActionType.REVOKE, -1);
        EventEnvelope envelope = new EventEnvelope(EventType.SUCCESS, chatActionInfo, message.getId());
        org.greenrobot.eventbus.EventBus.getDefault().post(envelope);
    }

    @Override
    public ObservableTransformer<String, Boolean> observeSendStatus() {
        // For each incoming user id, a blocking lookup runs; unknown users become an empty stream,
        // users without a real name are filtered out, and each remaining user maps to the Boolean
        // from updateGroupInfo(loginid, loginid, realName).
        return upstream -> upstream.flatMap(s -> {
            UserInfo userInfo = RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(s);
            return userInfo == null ? Observable.<UserInfo>empty() : Observable.just(userInfo);
        }).filter(info -> info != null && info.getRealName() != null)
                .map(info -> updateGroupInfo(info.getLoginid(), info.getLoginid(), info.getRealName()));
    }


    /***
     * 发送名片消息
     */
    @Override
    public void sendCardMessage(String uid) {
        // Sends a VCARD message sharing uid to the group.
        JSONObject content = new JSONObject();
        // Sent through sendTextMessage as a VCARD with a null callback, so no result is reported.
        content.put("shareUserId", uid);
        chatEngine.sendTextMessage(groupId, RuixinMessage.MsgType.VCARD, content, null);
    }

    @Override
    public UUID createMessageId(long chatId, String chatType, String from) {
        // Delegates with all three arguments to chatEngine.enqueueDownload.
        return chatEngine.enqueueDownload(chatId, chatType, from);
    }

    @Override
    public void loadMembers(com.miveren.rfutils.utils.callback.ResultCallback<List<IRuixinGroupApi.Member>> callback) {
        // Starts a new thread per call, and callback runs on that thread; callback must be
        // non-null because it is not checked.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<IRuixinGroupApi.Member> members = getMembers();
                            callback.onResult(members);
                        } catch (IOException | ServiceErrorException exception) {
                            // Both failure types are reported with code -1 and the exception
                            // message.
                            callback.onError(-1, exception.getMessage());
                        }
                    }
                }).start();
    }

    @Override
    public boolean isActive() {
        // A kicked session, whose chatEngine is null, reads as inactive without touching the
        // engine.
        if (chatEngine == null) {
            return false;
        } else {
            return chatEngine.isLoggedIn();
        }
    }


    @Override
    public String getGroupDescription() {
        // Returns the engine's draft text for this group.
        return chatEngine.getDraftText(groupId);
    }

    @Override
    public void close() {
        // The listener is cleared first so nothing is forwarded during teardown; unregistering is
        // skipped after KICK, but syncGroup still clears unread.
        updateNotifyListener(null);
        if (chatEngine != null) {
            chatEngine.unregisterGroup(groupId);
        }
        syncGroup();
    }

    @Override
    public String getGroupId() {
        return groupId;
    }


    @Override
    public String getSubject() {
        try {
            // Callers cannot tell a group name from an error text, because the exception message
            // is returned as the subject.
            return chatEngine.getGroupName(groupId);
        } catch (ServiceErrorException exception) {
            return exception.getMessage();
        }
    }

    @Override
    public void checkMembership(String name, ResultCallback<Boolean> callback) {
        // Forwards to chatEngine.revokeMessage with this group's id and the given name.
        chatEngine.revokeMessage(groupId, name, callback);
    }

    @Override
    public void quitGroup(com.miveren.rfutils.utils.callback.ResultCallback<RuixinResponse> callback) {
        // Without a loaded groupInfo the method returns without calling back, so loadGroupInfo
        // must succeed first.
        if (groupInfo == null) {
            return;
        }
        // Each call creates its own single-thread executor to run the blocking leave request.
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // With a null callback, the remote leave request is not made at all.
            if (callback != null) {
                RuixinResponse response = null;
                try {
                    // The group's creator from the cached groupInfo is passed alongside the group
                    // id.
                    response = chatEngine.leaveGroupRemote(groupInfo.getCreator(), groupId);
                    callback.onResult(response);
                } catch (ServiceErrorException e) {
                    if (callback != null) {
                        callback.onError(e.getErrorCode(), e.getMessage());
                    }
                } catch (IOException e) {
                    // On IOException, the callback gets an error with code -1.
                    e.printStackTrace();
                    callback.onError(-1, e.getMessage());
                }
            }
        });
    }

    @Override
    public boolean isMuted() {
        // Always reports not muted.
        return false;
    }

    @Override
    public void shareGroup(ShareBean shareBean) {
        // getShareMessageId fills both nodeId and itemId.
        JSONObject content = new JSONObject();
        content.put("imageUrl", shareBean.getSharePic());
        content.put("url", shareBean.getShareLink());
        content.put("title", shareBean.getShareTitle());
        content.put("summary", shareBean.getShareSummary());
        content.put("nodeId", shareBean.getShareMessageId());
        content.put("itemId", shareBean.getShareMessageId());
        content.put("subAppId", shareBean.getShareSubAppId());
        content.put("subAppEntityId", shareBean.getShareSubAppentityId());
        content.put("mediumType", shareBean.getShareMediumType());
        content.put("enableOuterShare", shareBean.getEnableOuterShare());
        chatEngine.sendTextMessage(groupId, RuixinMessage.MsgType.SHARE, content, null);

        // A non-empty share message is sent afterwards as a separate plain text message.
        if (StringUtils.isNotEmpty(shareBean.getShareMessage())) {
            sendTextMessage(shareBean.getShareMessage());
        }
    }

    @Override
    public List<RuixinMessageIndex> getAllMessageIndexes() {
        // Reads the conversation first, then clears this group's unread count through
        // dissolveGroup.
        List<RuixinMessageIndex> result = chatEngine.getConversationMessages(groupId);
        dissolveGroup();
        return result;
    }

    /***
     * 添加通知监听器
     */
    @Override
    public void addNotifyListener(Notifier<RuixinTypes.GroupNotify, RuixinBaseMessage> listener) {
        updateNotifyListener(listener);
    }

    @Override
    public RuixinBaseMessage getMessageById(long messageId) {
        // Always null; no lookup is made.
        return null;
    }

    @Override
    public boolean recallMessage(RuixinBaseMessage message) {
        // Always false; nothing is recalled.
        return false;
    }

    @Override
    public boolean isDuplicate(RuixinBaseMessage message) {
        // Always false, so no message counts as a duplicate here.
        return false;
    }

    @Override
    public boolean canSendMessage(RuixinBaseMessage message) {
        // True when chatEngine already knows the message's id.
        return chatEngine.hasMessageId(message.getMessageId());
    }


    @Override
    public void deleteMessage(RuixinBaseMessage message) {
    }

    @Override
    public void sendFile(File file, ResultCallback<RuixinBaseMessage> callback) {
        // Sends the file as a non-original IMAGE.
        sendImageMessage(false, file, callback);
    }

    @Override
    public void updateMemberName(String uid, String name) {
        if (chatEngine != null) {
            // Saves a draft keyed by group and uid; after KICK this is silently skipped.
            chatEngine.saveRecentDraft(groupId, uid, name);
        }
    }

    @Override
    public void sendTextMessage(String text) {
        // Sent as a plain text message with no mentions.
        sendMentionMessage(text, null, MentionedInfo.MentionedType.NONE);
    }

    @Override
    public void addMessage(RuixinBaseMessage ruixinMessage) {
        // The "isDelayRefreshUI" flag is set to "1" before forwarding, even when no listener is
        // registered.
        PreferenceHelper.getInstance("messageProcessor").put("isDelayRefreshUI", "1");
        if (notifyListener != null) {
            notifyListener.onNotify(RuixinTypes.GroupNotify.MESSAGE, ruixinMessage);
        }
    }


    @Override
    public UserInfo getOwner() {
        // Null until the constructor's async user fetch succeeds.
        return currentUser;
    }

    @Override
    public boolean addMembers(List<GroupMember> allMember) throws IOException, ServiceErrorException {
        // Same diff as saveMembers, plus an id/name map for each added id; with duplicate
        // usernames in allMember, the last realname wins in nameMap.
        try {
            List<String> addItems = new ArrayList<>();
            List<String> deleteItems = new ArrayList<>();
            List<String> oldIds = new ArrayList<>();
            List<String> newIds = new ArrayList<>();
            List<Map<String, String>> newItems = new ArrayList<>();
            Map<String, String> nameMap = new HashMap<>();
            //先查询群成员
            List<IRuixinGroupApi.Member> members = getMembers();
            for (IRuixinGroupApi.Member member : members) {
                oldIds.add(member.getId());
            }
            for (GroupMember groupMember : allMember) {
                newIds.add(groupMember.getUsername());
                nameMap.put(groupMember.getUsername(), groupMember.getRealname());
            }

            //新增list
            addItems.addAll(newIds);
            addItems.removeAll(oldIds);

            if (addItems.size() > 0) {
                for (String addItem : addItems) {
                    Map<String, String> item = new HashMap<>(2);
                    item.put("id", addItem);
                    item.put("name", nameMap.get(addItem));
                    newItems.add(item);
                }
            }

            deleteItems.addAll(oldIds);
            deleteItems.removeAll(newIds);

            // Sends the add ids, delete ids and id/name items together; exceptions are caught
            // below and yield false.
            return chatEngine.updateMemberInfo(groupId, addItems, deleteItems, newItems);
        } catch (ServiceErrorException | IOException exception) {
            exception.printStackTrace();
            return false;
        }
    }


    @Override
    public List<IRuixinGroupApi.Member> getMembers() throws ServiceErrorException, IOException {
        // Blocking call; exceptions propagate.
        return chatEngine.getMembers(groupId);
    }

    @Override
    public List<IRuixinGroupApi.Member> fetchRemoteMembers() throws ServiceErrorException, IOException {
        // Makes the same chatEngine.getMembers call as getMembers.
        return chatEngine.getMembers(groupId);
    }

    @Override
    public void syncGroup() {
        // Clears the unread count of this group through the recent manager.
        RuixinManagerLocator.getInstance().getRecentManager().clearUnread(getGroupId());
    }

    @Override
    public void setNotifyEnabled(String name, com.miveren.rfutils.utils.callback.ResultCallback<Boolean> callback) {
        // Runs chatEngine.renameGroup with the given name on a new executor; onResult is called
        // without a null check, while the error paths check.
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResult(chatEngine.renameGroup(groupId, name));
                } catch (IOException exception) {
                    // IO failures report -1, and service failures report their own error code.
                    if (callback != null) {
                        callback.onError(-1, exception.getMessage());
                    }
                } catch (ServiceErrorException exception) {
                    if (callback != null) {
                        callback.onError(exception.getErrorCode(), exception.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void dissolveGroup() {
        // Makes the same unread clear as syncGroup.
        RuixinManagerLocator.getInstance().getRecentManager().clearUnread(groupId);
    }

    /***
     * 发送语音消息
     *
     * @param audioPath    音频路劲
     * @param duration     时长
     */
    @Override
    public void sendAudioMessage(File audioPath, String duration, ResultCallback<RuixinBaseMessage> callback) {
        // The file's absolute path is sent as fileURL of a VOICE message with FILE_TYPE_VOICE.
        JSONObject content = new JSONObject();
        content.put("fileURL", audioPath.getAbsolutePath());
        content.put("fileSize", duration);
        content.put("duration", duration);
        chatEngine.sendFileMessage(groupId, RuixinMessage.MsgType.VOICE, content, RuiXinEnum.FileType.FILE_TYPE_VOICE,
                false, callback);
    }

    @Override
    public void sendLocationMessage(String fileUrl, String imgPath, int bmpWidth, String jsonStr, ResultCallback<RuixinBaseMessage> callback) {
        // fileUrl serves as both fileURL and fileId, imgPath as fileName, and the message is sent
        // as a FILE with FILE_TYPE_LOCAL_FILE.
        JSONObject content = new JSONObject();
        content.put("fileURL", fileUrl);
        content.put("fileName", imgPath);
        content.put("fileId", fileUrl);
        content.put("fileSize", jsonStr);
        chatEngine.sendFileMessage(groupId,RuixinMessage.MsgType.FILE, content, RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE,
                false, callback);
    }
}
