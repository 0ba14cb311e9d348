package com.miveren.qixin.module.manager.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.schedule.ChatMessageStore;
import com.miveren.qixin.schedule.GroupInfoManager;
import com.miveren.qixin.schedule.RecentMessageCache;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.module.model.RuixinTypes;
import com.miveren.qixin.module.model.ServiceStatusChangeMessage;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;
import com.miveren.qixin.service.im.engine.impl.RongMessageBody;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.im.engine.interfaces.message.MessageFilter;
import com.miveren.qixin.service.im.engine.interfaces.message.sink.MessageSink;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.FileEntity;
import com.miveren.qixin.storage.db.entity.UnreadMessage;
import com.miveren.qixin.storage.db.entity.UnreadMessage_;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.storage.db.pojo.GroupInfo_;
import com.miveren.qixin.storage.db.pojo.RecentMessage;
import com.miveren.qixin.storage.db.pojo.message.FileMessageDownloader;
import com.miveren.qixin.storage.db.pojo.message.FileMessageUploadWorker;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage_;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex_;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage_;
import com.miveren.qixin.transfer.model.FileTransferInfo;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.UniqueIdUtils;
import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.qixin.utils.constant.ContactLimits;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.ObjectUtils;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.Observable;
import io.rong.imkit.RongCallKit;
import io.rong.imlib.model.MentionedInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GroupChatManager extends BaseMessageManager {


    public static final String DOMAIN_GROUPCHAT = "rx.im.groupchat";
    public static final String EVENT_MSG = "msg@ruixin";
    private static final String EVENT_CONVERSATION_QUIT = "ConversationQuitEvent@commonEvent";
    private static final String EVENT_CREATE_GROUP = "createGroup@rx.im.groupchat";
    private static final String EVENT_UPDATE_MEMBER = "updateMember@rx.im.groupchat";
    private static final String EVENT_DISMISS_GROUP = "dismissGroup@rx.im.groupchat";
    private static final String EVENT_UPDATE_GROUP_NAME = "updateGroupName@rx.im.groupchat";
    private static final String SEPARATOR = "-";
    private static final String EVENT_REVOKE_MSG = "revokeMsg@rx.im.groupchat";
    private static final String EVENT_UPDATE_MANAGER = "updateManager@rx.im.groupchat";

    private Map<String, GroupService> sessions;
    private IRuixinGroupApi groupApi;

    private GroupInfoManager groupDao;

    private List<GroupInfo> groupCache;

    ChatMessageStore messageDao;

    public GroupChatManager(IRuixinGroupApi groupApi) {
        this.groupApi = groupApi;
        this.sessions = new LinkedHashMap<>();
        this.groupCache = new ArrayList<>();

        RongCallKit.setGroupMemberProvider(new RongCallKit.GroupMembersProvider() {
            @Override
            public ArrayList<String> getMemberList(String s, RongCallKit.OnGroupMembersResult onGroupMembersResult) {
                io.reactivex.schedulers.Schedulers.newThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> ids = new ArrayList<>();
                        try {
                            List<IRuixinGroupApi.Member> members = getMembers(s);
                            for (IRuixinGroupApi.Member m : members) {
                                ids.add(m.getId());
                            }
                            onGroupMembersResult.onGotMemberList(ids);
                        } catch (ServiceErrorException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return null;
            }
        });
    }

    private RuixinBaseMessage saveIncomingMessage(RuixinMessage msg) {
        RuixinMessageIndex index = new RuixinMessageIndex();
        RuixinBaseMessage message = parseRuiXinMsg2Local(msg, index);
        messageDao.insertMessage(message);
        updateRecentMessage(message);
        return message;
    }

    private boolean isMentionedMe(RuixinBaseMessage message) {
        if (message == null || message.getMentionedType() == null) return false;
        
        if (message.getMentionedType() == MentionedType.NONE) {
            return false;
        } else if (message.getMentionedType() == MentionedType.ALL) {
            return true;
        } else {
            List<String> mentionedList = message.getMentionedList();
            return mentionedList!=null && mentionedList.size()>0 && mentionedList.contains(userId());
        }
    }

    @Override
    protected void MessageProcessor(RuixinMessage msg) {
        receiveListener.deliver(msg);
    }

    @Override
    public void init(Context context, RuixinConnection connection) {
        super.init(context, connection);
        groupDao = GroupInfoManager.getInstance(mContext);
        messageDao = ChatMessageStore.getInstance(mContext);
        im.register(createGroupListener, createGroupFilter);
        im.register(updateMemberListener, updateMemberFilter);
        im.register(dismissGroupListener, dismissGroupFilter);
        im.register(updateGroupNameListener, updateGroupNameFilter);
        im.register(revokeMsgListener, revokeMsgFilter);
        im.register(updateManagerListener, updateManagerFilter);
        //自己退出会话的同步事件
        im.register(message -> {
            if (message.getSenderId().equals(userId())) {
                String conversationId = JSON.parseObject(message.getBody().getData()).getString("conversationId");
                RuixinManagerLocator.getInstance().getRecentManager().clearUnread(conversationId);
            }
        }, message -> message.getBody().getDomain().equals(DOMAIN_GROUPCHAT)
                && message.getBody().getEvent().equals(EVENT_CONVERSATION_QUIT));
    }

    @Override
    public void connected() {
        super.connected();
        refreshGroupList(null);
    }

    @Override
    public void onLogin(String account, String password) {
        super.onLogin(account, password);
    }


    protected void sendTextMessage(final String sessionId, final RuixinMessage.MsgType msgType, final JSONObject jsonObject, final ResultCallback<RuixinBaseMessage> sendListener) {
        asyncOnModuleThread(() -> {
            RuixinMessage ruixinMessage = buildRuixinMessage(sessionId, msgType, jsonObject);

            // 保存到数据表,并更新最近会话
            RuixinBaseMessage message = saveIncomingMessage(ruixinMessage);

            sendWithCallback(ruixinMessage, buildSummary(message), buildPushExtra(message), sendListener);
        });
    }

    protected void sendMessageAsync(final String sessionId, final RuixinMessage.MsgType msgType, final JSONObject jsonObject, final ResultCallback<RuixinBaseMessage> sendListener) {
        asyncOnModuleThread(new Runnable() {
            @Override
            public void run() {
                RuixinMessage ruixinMessage = buildRuixinMessage(sessionId, msgType, jsonObject);

                RuixinBaseMessage message = saveIncomingMessage(ruixinMessage);

                sendWithCallback(ruixinMessage, buildSummary(message), buildPushExtra(message), sendListener);
            }
        });
    }

    protected void sendMessageInBackground(final String sessionId, final RuixinMessage.MsgType msgType, final JSONObject jsonObject, final ResultCallback<RuixinBaseMessage> sendListener) {
        asyncOnModuleThread(new Runnable() {
            @Override
            public void run() {
                RuixinMessage ruixinMessage = buildRuixinMessage(sessionId, msgType, jsonObject);

                RuixinBaseMessage message = saveIncomingMessage(ruixinMessage);

                sendWithCallback(ruixinMessage, buildSummary(message), buildPushExtra(message), sendListener);
            }
        });
    }

    protected void saveDraftMessage(final String sessionId, final RuixinMessage.MsgType msgType, final JSONObject jsonObject, final String draftText) {
        asyncOnModuleThread(new Runnable() {
            @Override
            public void run() {
                RuixinMessage ruixinMessage = buildRuixinMessage(sessionId, msgType, jsonObject);
                RuixinMessageIndex index = new RuixinMessageIndex();
                RuixinBaseMessage message = parseRuiXinMsg2Local(ruixinMessage, index);
                message.setDraftText(draftText);
                updateRecentMessage(message);
            }
        });
    }

    protected void sendMentionMessage(String groupId, RuixinMessage.MsgType msgType, JSONObject content, List<String> mentionUserIdList, MentionedInfo.MentionedType mentionedType, ResultCallback<RuixinBaseMessage> sendListener) {

        asyncOnModuleThread(() -> {
            RuixinMessage message = buildRuixinMessage(groupId, msgType, content);
            MentionedInfo mentionedInfo = new MentionedInfo();
            mentionedInfo.setType(mentionedType);
            if (mentionedType.getValue() == MentionedInfo.MentionedType.PART.getValue()) {
                mentionedInfo.setMentionedUserIdList(mentionUserIdList);
            }
            if(mentionedType.getValue() != MentionedInfo.MentionedType.NONE.getValue()){
                //内容拼上@你
                mentionedInfo.setMentionedContent(RuixinApp.getInstance().getRealname()+"@了你");
            }
            message.getBody().setMentionedInfo(mentionedInfo);
            RuixinBaseMessage baseMessage = saveIncomingMessage(message);

            sendWithCallback(message, buildSummary(baseMessage), buildPushExtra(baseMessage), sendListener);
        });
    }

    private void sendWithCallback(RuixinMessage msg, String summary, String pushExtra, final ResultCallback<RuixinBaseMessage> sendListener) {
        im.sendContent(msg, summary, pushExtra, RuixinMessage.RuixinConversationType.GROUP, new ResultCallback<RuixinMessage>() {
            @Override
            public void onResult(RuixinMessage result) {
                RuixinMessageIndex index = BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).query().equal(RuixinMessageIndex_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinMessageIndex_.messageId, result.getBody().getMsgId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findUnique();
                RuixinBaseMessage sendMessage = null;
                if (index != null) {
                    index.setMsgStatus(RuixinMessage.MsgStatus.SENDSUCCESS);
                    BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(index);
                    RuixinMessage.MsgType msgType = index.getMsgType();
                    if (msgType == RuixinMessage.MsgType.IMAGE || msgType == RuixinMessage.MsgType.FILE || msgType == RuixinMessage.MsgType.VOICE || msgType == RuixinMessage.MsgType.VIDEO) {
                        RuixinFileMessage fileMessage = BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).query().equal(RuixinFileMessage_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinFileMessage_.messageId, result.getBody().getMsgId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findUnique();
                        sendMessage = fileMessage;
                        try {
                            JSONObject data = JSON.parseObject(result.getBody().getData());
                            JSONObject msgContent = data.getJSONObject("msgContent");
                            fileMessage.setFileId(msgContent.getString("fileId"));
                            BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(fileMessage);
                        } catch (Exception e) {
                            LogUtils.error(e);
                        }
                    } else if (msgType == RuixinMessage.MsgType.TEXT) {
                        sendMessage = BoxStoreHolder.getBoxStore().boxFor(RuixinTextMessage.class).query().equal(RuixinTextMessage_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinTextMessage_.messageId, result.getBody().getMsgId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findUnique();
                    }
                    if (sendMessage != null && sendMessage.getMentionedType() != null && sendMessage.getMentionedType().getValue() == MentionedInfo.MentionedType.ALL.getValue()) {
                        RuixinBaseMessage finalSendMessage = sendMessage;
                        asyncOnModuleThread(()-> checkMentionAllLimit(finalSendMessage.getConversationId()));
                    }
                }
                if (sendListener != null) sendListener.onResult(sendMessage);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                RuixinMessageIndex index = BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).query().equal(RuixinMessageIndex_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinMessageIndex_.messageId, msg.getBody().getMsgId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findUnique();
                if (index != null) {
                    index.setMsgStatus(RuixinMessage.MsgStatus.SENDFAILED);
                    BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(index);
                }

                if (sendListener != null) sendListener.onError(errorCode, errorMessage);
            }

            @Override
            public void onProgress(long progress, long max, boolean unknown) {
                if (sendListener != null) {
                    sendListener.onProgress(progress, max, unknown);
                }
            }
        });
    }

    private void showBackgroundNotification(String content, String groupId, String receiverName, String senderId, boolean mentioned) {
        //处于前台不发通知
        if (RuixinApp.getInstance().isAppOnForeground()) return;

        if (RuixinManagerLocator.getInstance().getNotificationSender().loadMessageEnabled() &&
                (RuixinManagerLocator.getInstance().getRecentManager().isNotificationEnabled(groupId) || mentioned)) {
            asyncOnModuleThread(() -> RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(senderId, false, new GroupChatNotifier(this, groupId, receiverName, content)));
        }
    }

    private void updateRecentMessage(RuixinBaseMessage message) {
        RecentMessage recentMsg = new RecentMessage();

        recentMsg.setAccount(userId());
        String groupId = message.getConversationId();
        recentMsg.setConversationId(groupId);

        if (TextUtils.isEmpty(groupId)) return;

        String conversationName = "";
        try {
            conversationName = getGroupName(groupId);
        } catch (ServiceErrorException e) {
            return;
        }

        recentMsg.setConversationName(conversationName);
        recentMsg.setPinyin(PinyinUtils.toPinyin(conversationName));
        recentMsg.setAvatarUrl(FileUtils3.getResourceUri(AppResources.DrawableRes.common_group_avatar).toString());
        recentMsg.setAvatarBlob("");
        recentMsg.setChatType(RuixinMessage.ChatType.GROUP.getIndex());
        recentMsg.setDraftText(ObjectUtils.isEmpty(message.getDraftText()) ? "" : message.getDraftText());
        recentMsg.setLastMsgText(buildSummary(message));
        recentMsg.setLastMsgTime(message.getMsgServerTime());
        if (message.getDirection() == RuixinMessage.Direction.RECEIVE && message.getMentionedType() != null) {
            if (message.getMentionedType().getValue() == MentionedInfo.MentionedType.ALL.getValue()) {
                updateMentionRecent(recentMsg, message.getFromId());
                return;
            } else {
                if (message.getMentionedList() != null) {
                    for (String s : message.getMentionedList()) {
                        if (userId().equals(s)) {
                            updateMentionRecent(recentMsg, message.getFromId());
                            return;
                        }
                    }
                }
            }
        }
        insertOrUpdateRecentMessage(recentMsg);
    }

    private void updateMentionRecent(RecentMessage recentMsg, String fromId) {
        recentMsg.setSubMsgType(RuixinMessage.SubMsgType.TEXT_MENTION.getIndex());
        insertOrUpdateRecentMessage(recentMsg);
    }

    protected boolean kickMember(String groupId) {
        try {
            if (userId() != null) {
                fetchGroupInfo(groupId);
                if (isMember(groupId)) {
                    boolean success = groupApi.removeMember(groupId, userId());
                    if (success) {
                        groupDao.deleteGroup(userId(), groupId);
                        removeGroupLocal(groupId);
                    }
                    return success;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        } catch (ServiceErrorException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected boolean removeMembers(String groupId, List<IRuixinGroupApi.Member> members) {
        try {
            if (userId() != null) {
                return groupApi.removeMembers(userId(), groupId, members);
            }
        } catch (IOException e) {

        } catch (ServiceErrorException e) {

        }
        return false;
    }

    protected boolean updateMemberRemark(String id, String remark) {
        try {
            if (id != null && userId() != null && remark!=null) {
                return groupApi.updateMemberRole(id, userId(), remark);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServiceErrorException e) {
            e.printStackTrace();
        }
        return false;
    }

    //群聊过滤器
    private MessageFilter<RuixinMessage> createGroupFilter = new MessageFilter<RuixinMessage>() {
        @Override
        public boolean accept(RuixinMessage message) {
            RongMessageBody body = message.getBody();

            return body.getDomain().equals(DOMAIN_GROUPCHAT)
                    && body.getEvent().equals(EVENT_CREATE_GROUP);
        }
    };

    //成员变更过滤器
    private MessageFilter<RuixinMessage> updateMemberFilter = new MessageFilter<RuixinMessage>() {
        @Override
        public boolean accept(RuixinMessage message) {
            RongMessageBody body = message.getBody();

            return body.getDomain().equals(DOMAIN_GROUPCHAT)
                    && body.getEvent().equals(EVENT_UPDATE_MEMBER);
        }
    };

    // 撤回消息过滤器
    private MessageFilter<RuixinMessage> revokeMsgFilter = message -> message.getBody().getDomain().equals(DOMAIN_GROUPCHAT) && message.getBody().getEvent().equals(EVENT_REVOKE_MSG);

    //变更管理员过滤器
    private MessageFilter<RuixinMessage> updateManagerFilter = message -> message.getBody().getDomain().equals(DOMAIN_GROUPCHAT) && message.getBody().getEvent().equals(EVENT_UPDATE_MANAGER);

    //解散过滤器
    private MessageFilter<RuixinMessage> dismissGroupFilter = new MessageFilter<RuixinMessage>() {
        @Override
        public boolean accept(RuixinMessage message) {
            RongMessageBody body = message.getBody();

            return body.getDomain().equals(DOMAIN_GROUPCHAT)
                    && body.getEvent().equals(EVENT_DISMISS_GROUP);
        }
    };

    //更新群组昵称
    private MessageFilter<RuixinMessage> updateGroupNameFilter = new MessageFilter<RuixinMessage>() {
        @Override
        public boolean accept(RuixinMessage message) {
            RongMessageBody body = message.getBody();

            return body.getDomain().equals(DOMAIN_GROUPCHAT)
                    && body.getEvent().equals(EVENT_UPDATE_GROUP_NAME);
        }
    };

    //接收群聊消息监听器
    private MessageSink<RuixinMessage> receiveListener = new MessageSink<RuixinMessage>() {
        @Override
        public void deliver(RuixinMessage message) {
            RuixinMessageIndex index = new RuixinMessageIndex();
            RuixinBaseMessage baseMessage = parseRuiXinMsg2Local(message, index);
            if (message.getBody().getDomain().equals(RuixinMessage.ChatType.GROUP.getDomain())) {
                JSONObject data = JSON.parseObject(message.getBody().getData());
                JSONObject msgContent = data.getJSONObject("msgContent");
                if (RuixinMessage.MsgType.setValue(data.getInteger("msgContentType")) == RuixinMessage.MsgType.NOTIFY) {
                    JSONObject notifyContent = JSON.parseObject(msgContent.toJSONString());
                    //被加入群的通知里包含自己时不处理
                    if (1 == notifyContent.getIntValue("action")) {
                        JSONArray result = notifyContent.getJSONArray("result");
                        if (result != null && result.size() > 0) {
                            for (int i = 0; i < result.size(); i++) {
                                JSONObject item = (JSONObject) result.get(i);
                                if (userId().equals(item.getString("id"))) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            RuixinMessage.MsgType msgType = baseMessage.getMsgType();
            if (message.getDirection() == RuixinMessage.Direction.RECEIVE && msgType != RuixinMessage.MsgType.NOTIFY) {
                BoxStoreHolder.getBoxStore().boxFor(UnreadMessage.class)
                        .put(new UnreadMessage(null, baseMessage.getMessageId(), userId(),
                                baseMessage.getConversationId(), baseMessage.getDomain()));
            }
            index.setMsgStatus(RuixinMessage.MsgStatus.RECEIVING);
            long tableId = messageDao.insertMessage(baseMessage);
            if (msgType != RuixinMessage.MsgType.IMAGE && msgType != RuixinMessage.MsgType.VOICE
                    && msgType != RuixinMessage.MsgType.VIDEO) {
                RuixinMessageIndex target = baseMessage.getMessageIndexToOne().getTarget();
                if (msgType == RuixinMessage.MsgType.FILE) {
                    target.setMsgStatus(RuixinMessage.MsgStatus.RECEIVEINIT);
                } else {
                    target.setMsgStatus(RuixinMessage.MsgStatus.RECEIVESUCCESS);
                }
                BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(target);
                updateRecentMessage(baseMessage);
                notifyNewMessage(baseMessage, message);
            } else {
                //图片、语音、视频先下载缩略文件
                String fileUrl = JSON.parseObject(message.getBody().getData()).getJSONObject("msgContent").getString("fileURL");
                Data downloadData = new Data.Builder().putLong("message_table_id_in_database", tableId)
                        .putString("receiver", baseMessage.getToId()).putString("user", userId())
                        .putString("fileName", createDownloadFileName(fileUrl)).putString("fileID", fileUrl)
                        .putString("sessionId", RuixinManagerLocator.getInstance().getAccountInterface().token())
                        .putString("distPath", BaseMessageManager.getDownloadDir(RuiXinEnum.FileType.setValue(msgType.getIndex())))
                        .putBoolean("isThumbnail", true).putInt("fileType", msgType.getIndex()).build();
                WorkManager.getInstance(mContext).enqueue(new OneTimeWorkRequest.Builder(FileMessageDownloader.class).setInputData(downloadData).build());
                updateRecentMessage(baseMessage);
                notifyNewMessage(baseMessage, message);
            }
        }
    };

    //新建群聊监听器
    private MessageSink<RuixinMessage> createGroupListener = message -> {
        JSONObject body = JSON.parseObject(message.getBody().getData());
        String groupId = body.getString("groupId");
        asyncOnModuleThread(()->{
            try {
                fetchGroupInfo(groupId);
                notifyChange();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ServiceErrorException e) {
                e.printStackTrace();
            }
        });

    };

    //删除群聊中的群成员监听器
    private MessageSink<RuixinMessage> updateMemberListener = new MessageSink<RuixinMessage>() {
        @Override
        public void deliver(RuixinMessage element) {
            JSONObject body = JSON.parseObject(element.getBody().getData());
            String groupId = body.getString("groupId");
            List<Notify> members = JSON.parseArray(body.getString("members"),Notify.class);
            for(Notify notify : members){

                if(notify.getUserId().equals(userId()) && notify.getOperation().equals("2")){
                    groupDao.deleteGroup(userId(), groupId);
                    removeGroupLocal(groupId);
                    notifySession(element.getMessageId(), RuixinTypes.GroupNotify.KICK); // 本地群聊界面 按照这个进行相关操作
                    return;
                }
            }
                GroupInfo groupInfo = groupDao.getGroupInfo(userId(), groupId);
                if(groupInfo!=null){
                    groupInfo.setUserListJson(null);
                    BoxStoreHolder.getBoxStore().boxFor(GroupInfo.class).put(groupInfo);
                }
                fetchGroupAsync(groupId, new com.miveren.rfutils.utils.callback.ResultCallback<GroupInfo>() {
                    @Override
                    public void onResult(GroupInfo result) {
                        notifySession(groupId, RuixinTypes.GroupNotify.UPDATE);
                    }

                    @Override
                    public void onError(int errorCode, String message) {

                    }
                });
            notifyChange();
        }
    };

    // 撤回消息监听器
    private MessageSink<RuixinMessage> revokeMsgListener = message -> {
        RongMessageBody body = message.getBody();
        if(body!=null) {
            JSONObject msgBody = JSON.parseObject(body.getData());
            JSONObject msgContent = (JSONObject) msgBody.get("msgContent");
            String revokeId = (String) msgContent.get("revokeId");
            if (ObjectUtils.isNotEmpty(revokeId)) {
                //更新消息内容
                RuixinMessageIndex index = BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).query().equal(RuixinMessageIndex_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinMessageIndex_.messageId, revokeId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findUnique();
                if (index == null) return;
                index.setMsgType(RuixinMessage.MsgType.REVOKE);

                BoxStoreHolder.getBoxStore().boxFor(UnreadMessage.class).query().equal(UnreadMessage_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(UnreadMessage_.messageId, index.getMessageId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(UnreadMessage_.conversationId, index.getConversationId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().remove();

                BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(index);

                UserInfo userInfo;
                try {
                    userInfo = RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(message.getSenderId());
                } catch (IOException | ServiceErrorException e) {
                    userInfo = RuixinManagerLocator.getInstance().getVCardManager().getCachedUserInfo(message.getSenderId());
                }
                if (userInfo != null) {
                    revokeAction(revokeId, userInfo.getRealName() + "撤回了一条消息", null);
                    updateConversationUnread(index.getConversationId(), userInfo.getRealName() + "撤回了一条消息");
                } else {
                    revokeAction(revokeId, "有人撤回了一条消息", null);
                    updateConversationUnread(index.getConversationId(), "有人撤回了一条消息");
                }
            }
        }
    };

    //解散群聊群变更监听器
    private MessageSink<RuixinMessage> dismissGroupListener = new MessageSink<RuixinMessage>() {
        @Override
        public void deliver(RuixinMessage element) {
            JSONObject body = JSON.parseObject(element.getBody().getData());
            String groupId = body.getString("groupId");

            asyncOnModuleThread(() -> {
                groupDao.deleteGroup(userId(), groupId);

                removeGroupLocal(groupId);

                notifySession(element.getMessageId(), RuixinTypes.GroupNotify.DISMISS); // 通知本地UI 解散群
            });
            notifyChange();
        }
    };

    //变更群管理监听器
    private MessageSink<RuixinMessage> updateManagerListener = new MessageSink<RuixinMessage>() {
        @Override
        public void deliver(RuixinMessage element) {
            JSONObject body = JSON.parseObject(element.getBody().getData());
            String groupId = body.getString("groupId");

            GroupInfo groupInfo = groupDao.getGroupInfo(userId(), groupId);
            if(ObjectUtils.isNotEmpty(groupInfo)){
                groupInfo.setUserListJson(null);
                BoxStoreHolder.getBoxStore().boxFor(GroupInfo.class).put(groupInfo);
            }
            fetchGroupAsync(groupId, new com.miveren.rfutils.utils.callback.ResultCallback<GroupInfo>() {
                @Override
                public void onResult(GroupInfo result) {
                    notifySession(groupId, RuixinTypes.GroupNotify.UPDATE);
                }

                @Override
                public void onError(int errorCode, String message) {

                }
            });
            notifyChange();
        }
    };

    //更新群昵称监听器
    private MessageSink<RuixinMessage> updateGroupNameListener = new MessageSink<RuixinMessage>() {
        @Override
        public void deliver(RuixinMessage element) {
            JSONObject body = JSON.parseObject(element.getBody().getData());
            //群昵称变更需要更新db
            asyncOnModuleThread(()->{
                String groupId = body.getString("groupId");
                String groupName = body.getString("groupName");
                GroupInfo groupInfo = groupDao.getGroupInfo(userId(), groupId);
                if(groupInfo != null){
                    groupInfo.setGroup_name(groupName);
                    groupInfo.setGroup_name_pinyin(PinyinUtils.toPinyin(groupName));
                    updateGroupNameInDb(groupId, groupName);
                    groupDao.updateGroupInfo(groupInfo);
                }else{
                    try {
                        fetchGroupInfo(groupId);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (ServiceErrorException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    };

    private void updateGroupNameInDb(String id, String remarkName) {
        RuixinManagerLocator.getInstance().getRecentManager().updateConversationName(id, remarkName);
    }

    @Override
    protected MessageFilter<RuixinMessage> normalMessageFilter() {
        return message -> DOMAIN_GROUPCHAT.equals(message.getBody().getDomain())
                && EVENT_MSG.equals(message.getBody().getEvent());
    }

    public GroupService createSession(String groupId, Context context) {
        GroupService service = new DefaultGroupSession(groupId, context, this);
        sessions.put(groupId, service);

        return service;
    }

    public boolean addMember(String groupId, String account, String memberId, String memberName) {
        List<IRuixinGroupApi.Member> members = new ArrayList<>(1);
        members.add(new IRuixinGroupApi.Member(memberId, memberName));
        try {
            groupApi.addMembers(account, groupId, members);
            return true;
        } catch (IOException e) {
            return false;
        } catch (ServiceErrorException e) {
            return false;
        }
    }

    public void createGroup(List<UserInfo> members, List<UserInfo> managers, com.miveren.rfutils.utils.callback.ResultCallback<GroupInfo> callback) {
        //根据人员列表构造群名称
        asyncOnModuleThread(() -> {
            StringBuilder sb = new StringBuilder();
            List<String> ids = new ArrayList<>(members.size());
            List<Map<String, String>> maps = new ArrayList<>(members.size());

            for (UserInfo m : members) {
                Map<String, String> id_and_name = new HashMap<String, String>();
                id_and_name.put("id", m.getLoginid());
                id_and_name.put("name", m.getRealName());
                maps.add(id_and_name);

                ids.add(m.getLoginid());
                sb.append(m.getRealName()).append(SEPARATOR);
            }
            sb.deleteCharAt(sb.length() - 1);

            List<String> managerIds = new ArrayList<>();
            managerIds.add(userId());

            Map<String, String> id_and_name = new HashMap<String, String>();
            id_and_name.put("id", userId());
            id_and_name.put("name", RuixinApp.getInstance().getRealname());
            maps.add(id_and_name);

            ids.add(userId());

            if (managers != null) {
                for (UserInfo user : managers) {
                    managerIds.add(user.getLoginid());
                }
            }

            try {
                GroupInfo group = groupApi.createGroup(userId(), buildGroupName(sb), managerIds, ids, maps);
                group.setAccount(userId());
                groupDao.saveGroupInfo(group);
                callback.onResult(group);
            } catch (IOException e) {
                callback.onError(-1, e.getMessage());
            } catch (ServiceErrorException e) {
                callback.onError(-1, e.getMessage());
            }
        });

    }

    public boolean inviteMembers(String groupId, List<String> userIds, List<String> userNames) throws IOException, ServiceErrorException {
        return groupApi.updateMembers(userId(), groupId, userIds, userNames);
    }

    public boolean updateMemberInfo(String groupId, List<String> userIds, List<String> userNames, List<Map<String, String>> userAvatars) throws IOException, ServiceErrorException {
        return groupApi.updateGroup(userId(), groupId, userIds, userNames, userAvatars);
    }

    public boolean isMember(String groupId) throws ServiceErrorException, IOException {
        List<IRuixinGroupApi.Member> groupAdmins = getMembers(groupId);

        for (IRuixinGroupApi.Member m : groupAdmins) {
            if (userId().equals(m.getId())) return true;
        }

        return false;
    }

    // 群主解散群
    public String dismissGroupIfAdmin(String groupId, String managerId) throws IOException, ServiceErrorException {
        if (isAdmin(groupId, userId())) {
            groupApi.removeMember(groupId, userId());
            return "";
        } else {
            return "无权限";
        }
    }

    private RuixinMessage buildRuixinMessageWithTarget(String groupId, RuixinMessage.MsgType msgType, String ruixinMsgId, JSONObject msgContent) {
        JSONObject data = new JSONObject();
        data.put("msgContentType", Integer.toString(msgType.getIndex()));
        data.put("msgContent", msgContent);

        String msgEvent = (msgType== RuixinMessage.MsgType.REVOKE)? EVENT_REVOKE_MSG:EVENT_MSG;
        RongMessageBody body = new RongMessageBody(DOMAIN_GROUPCHAT, msgEvent, ruixinMsgId, data.toJSONString());
        RuixinMessage ruixinMessage = new RuixinMessage();
        ruixinMessage.setBody(body);
        ruixinMessage.setSenderId(userId());
        ruixinMessage.setDirection(RuixinMessage.Direction.SEND);
        ruixinMessage.setMessageId(groupId);

        return ruixinMessage;
    }

    private RuixinMessage buildRuixinMessage(String sessionId, RuixinMessage.MsgType msgType, JSONObject jsonObject) {
        JSONObject data = new JSONObject();
        data.put("msgContentType", Integer.toString(msgType.getIndex()));
        data.put("msgContent", jsonObject);

        String msgEvent = (msgType== RuixinMessage.MsgType.REVOKE)? EVENT_REVOKE_MSG:EVENT_MSG;
        RongMessageBody body = new RongMessageBody(DOMAIN_GROUPCHAT, msgEvent, UniqueIdUtils.generateUniqueId(userId()), data.toJSONString());
        RuixinMessage ruixinMessage = new RuixinMessage();
        ruixinMessage.setBody(body);
        ruixinMessage.setSenderId(userId());
        ruixinMessage.setDirection(RuixinMessage.Direction.SEND);
        ruixinMessage.setMessageId(sessionId);

        return ruixinMessage;
    }

    final void uploadAndSendFile(String sessionId, RuixinMessage.MsgType msgType, JSONObject jsonObject, RuiXinEnum.FileType type, String localPath, ResultCallback<RuixinBaseMessage> sendCallback) {
        RuixinMessage ruixinMessage = buildRuixinMessage(sessionId, msgType, jsonObject);

        RuixinBaseMessage baseMessage = saveIncomingMessage(ruixinMessage);

        String targetPath = localPath;
        if (StringUtils.isBlank(targetPath)) {
            targetPath = jsonObject.getString("fileURL");
        }

        String shared = jsonObject.getString("shared");
        uploadFile(sessionId, type, RuiXinEnum.FileReceiverType.USER, new File(targetPath), TextUtils.isEmpty(shared) ? "0" : shared, new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                if (ObjectUtils.isNotEmpty(result)) {
                    jsonObject.put("fileURL", result);
                    jsonObject.put("fileId", result);
                    JSONObject body = JSON.parseObject(ruixinMessage.getBody().getData());
                    body.put("msgContent", jsonObject);
                    ruixinMessage.getBody().setData(body.toJSONString());

                    sendWithCallback(buildRuixinMessageWithTarget(sessionId, msgType, ruixinMessage.getBody().getMsgId(), jsonObject), buildSummary(baseMessage), buildPushExtra(baseMessage), sendCallback);
                } else {
                    RuixinMessageIndex messageIndex = baseMessage.getMessageIndexToOne().getTarget();
                    messageIndex.setMsgStatus(RuixinMessage.MsgStatus.SENDFAILED);
                    BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(messageIndex);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                RuixinMessageIndex messageIndex = baseMessage.getMessageIndexToOne().getTarget();
                messageIndex.setMsgStatus(RuixinMessage.MsgStatus.SENDFAILED);
                BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(messageIndex);
                if (sendCallback != null) {
                    sendCallback.onError(errorCode, message);
                }
            }

            @Override
            public void onProgress(long progress, long max, boolean unknown) {
                if (sendCallback != null) {
                    sendCallback.onProgress(progress, max, unknown);
                }
            }
        });
    }

    private boolean isAdmin(String managerId, String userId) throws IOException, ServiceErrorException {
        List<IRuixinGroupApi.Member> groupAdmins = getMembers(managerId);

        boolean[] result = new boolean[1];
        for (IRuixinGroupApi.Member m : groupAdmins) {
            if (m.getId().equals(userId())) {
                result[0] = (m.getRole() == 1);
            }
        }
        return result[0];
    }

    private boolean deliverIfLocalFile(ResultCallback<File> callback, String path) {
        if (ObjectUtils.isNotEmpty(path)) {
            File file = new File(path);
            if (file.isFile()) {
                if (callback != null) {
                    callback.onResult(file);
                }
                return true;
            }
        }
        return false;
    }

    //退群操作
    public RuixinResponse leaveGroupRemote(String memberId, String groupId) throws ServiceErrorException, IOException {

        //logincheck
        if (!isLoggedIn()) {
            throw new ServiceErrorException(mContext.getResources().getString(AppResources.StringRes.exit_error_login_hint)
            );
        }
        if (isMember(groupId)) {
            return leaveGroup(groupId);
        } else {
            return leaveGroup(groupId);
        }
    }

    protected RuixinResponse leaveGroup(String groupId) {
        RuixinResponse response = null;
        try {
            if (userId() != null) {
                response = groupApi.listGroupMembers(groupId, userId());
                if ("true".equals(response.getSuccess())) {
                    groupDao.deleteGroup(userId(), groupId);
                    removeGroupLocal(groupId);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();

        } catch (ServiceErrorException e) {
            e.printStackTrace();
        }

        return response;
    }

    //修改群备注名称
    public boolean renameGroup(String groupId, String remarkName) throws IOException, ServiceErrorException {
        boolean result = groupApi.updateMemberRole(groupId, userId(), remarkName);

        //update database if success
        if (result) {
            GroupInfo ginfo = groupDao.getGroupInfo(userId(), groupId);

            if (ginfo == null) {
                fetchGroupInfo(groupId);
            } else {
                if (!ginfo.getGroup_name().equals(remarkName)) {
                    ginfo.setGroup_name(remarkName);
                    ginfo.setGroup_name_pinyin(PinyinUtils.toPinyin(remarkName));
                    groupDao.updateGroupInfo(ginfo);
                }
            }
        }
        return result;
    }

    protected boolean updateMemberAlias(String groupId, String aliasName) {
        try {
            if (userId() != null) {
                return groupApi.updateMemberRole(groupId, userId(), aliasName);
            }
        } catch (IOException e) {
            e.printStackTrace();

        } catch (ServiceErrorException e) {
            e.printStackTrace();
        }
        return false;
    }

    public GroupInfo fetchGroupInfoRemote(String groupId) throws IOException, ServiceErrorException {
        GroupInfoManager.getInstance(mContext);
        GroupInfo gInfo = groupApi.getGroupInfo(userId(), groupId);
        gInfo.setAccount(userId());
        return gInfo;
    }

    public void saveRecentDraft(String groupId, String draftText, String groupName) {
        asyncOnModuleThread(new Runnable() {
            @Override
            public void run() {
                List<RecentMessage> results = RecentMessageCache.getInstance(mContext).queryByConversationAndType(userId(), groupId, 1);

                if (ObjectUtils.isNotEmpty(results)) {
                    RecentMessage rm = results.get(0);
                    if(groupName!=null){
                        rm.setConversationName(groupName);
                        rm.setPinyin(PinyinUtils.toPinyin(groupName));
                    }
                    rm.setAvatarUrl("");
                    rm.setDraftText(draftText);
                    if (ObjectUtils.isEmpty(rm.getLastMsgTime())) {
                        rm.setLastMsgTime(ServerTimeHelper.getInstance().getServerTime());
                    } else {
                        if (ObjectUtils.isNotEmpty(draftText)) {
                            rm.setLastMsgTime(ServerTimeHelper.getInstance().getServerTime());
                        }
                    }
                    RecentMessageCache.getInstance(mContext).upsertByTableId(rm);
                } else {
                    RecentMessage rm = new RecentMessage();
                    rm.setAccount(userId());
                    rm.setConversationId(groupId);
                    if(groupName==null){
                        String[] groupNames = BoxStoreHolder.getBoxStore().boxFor(GroupInfo.class).query()
                                .equal(GroupInfo_.group_id, groupId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().property(GroupInfo_.group_name).findStrings();
                        if (groupNames.length > 0) {
                            rm.setConversationName(groupNames[0]);
                            rm.setPinyin(PinyinUtils.toPinyin(groupNames[0]));
                        }
                    }else{
                        rm.setConversationName(groupName);
                        rm.setPinyin(PinyinUtils.toPinyin(groupName));
                    }
                    rm.setChatType(RuixinMessage.ChatType.GROUP.getIndex());
                    rm.setAvatarBlob("");
                    rm.setAvatarUrl("");
                    rm.setDraftText(draftText);
                    rm.setLastMsgText(draftText);
                    rm.setLastMsgTime(ServerTimeHelper.getInstance().getServerTime());
                    insertOrUpdateRecentMessage(rm);
                }
            }
        });

    }

    public void fetchGroupAsync(String groupId, com.miveren.rfutils.utils.callback.ResultCallback<GroupInfo> callback) {
        io.reactivex.schedulers.Schedulers.newThread().createWorker().schedule(() -> {
            try {
                GroupInfo groupInfo = fetchGroupInfo(groupId);
                if (callback != null) {
                    callback.onResult(groupInfo);
                }
            } catch (IOException e) {
                if (callback != null) {
                    callback.onError(-1, e.getMessage());
                }
            } catch (ServiceErrorException e) {
                if (callback != null) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    public GroupInfo fetchGroupInfo(String groupId) throws IOException, ServiceErrorException {
        GroupInfo groupInfo = groupDao.findGroupInfo(userId(), groupId);

        if (groupInfo == null || groupInfo.getUserListJson() == null) {
            groupInfo = groupApi.getGroupInfo(userId(), groupId);
            groupInfo.setAccount(userId());
            JSONArray responseArray = JSON.parseArray(groupInfo.getUserListJson());
            if(responseArray!=null) {
                if (responseArray.toString().contains(userId())) {
                    if (groupDao != null) {
                        groupDao.saveGroupInfo(groupInfo);
                    }
                }
            }
        }
        return groupInfo;
    }

    public String getGroupName(String groupId) throws ServiceErrorException {
        if (groupId == null) throw new ServiceErrorException("参数为空");

        GroupInfo groupInfo = groupDao.getGroupInfo(userId(), groupId);
        if (groupInfo != null) {
            return groupInfo.getGroup_name();
        }
        try {
            return fetchGroupInfo(groupId).getGroup_name();
        } catch (IOException e) {
            e.printStackTrace();
            throw new ServiceErrorException("获取群名称失败");
        }
    }

    public void fetchGroupExtras(String groupId, com.miveren.rfutils.utils.callback.ResultCallback<Map<String, Object>> callback) {
        Map<String, Object> extras = new HashMap<>();

        try {
            RuixinResponse response = groupApi.quitGroup(groupId, userId());
            if (response.isSuccess()) {
                extras = response.getResultData().getInnerMap();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServiceErrorException e) {
            e.printStackTrace();
        }
        callback.onResult(extras);
    }

    public List<GroupInfo> queryGroups(String selectContent) throws IOException, ServiceErrorException {
        if (userId() == null) throw new ServiceErrorException(1, "尚未登陆");
        return groupDao.searchGroups(userId(), selectContent);
    }

    public boolean containsGroup(List<GroupInfo> whiteList, String groupId) {
        for (GroupInfo groupInfo : whiteList) {
            if (groupId.equals(groupInfo.getGroup_id())) {
                return true;
            }
        }

        return false;
    }

    public void refreshGroupList(com.miveren.rfutils.utils.callback.ResultCallback<List<GroupInfo>> callback) {
        groupApi.listGroups(userId(), new com.miveren.rfutils.utils.callback.ResultCallback<List<GroupInfo>>() {
            @Override
            public void onResult(List<GroupInfo> result) {
                //refresh data

                if (ObjectUtils.isNotEmpty(result)) {
                    groupDao.deleteAllGroups(userId());
                    groupDao.saveGroups(userId(), result);
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.onError(errorCode, message);
                }
            }
        });
    }

    public List<GroupInfo> getLocalGroups() {
        return groupDao.getGroups(userId());
    }

    public void clearConversation(String groupId) {
        ChatMessageStore.getInstance(mContext).deleteConversationMessages(userId(), groupId);
        BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).query().equal(RuixinMessageIndex_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinMessageIndex_.conversationId, groupId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().remove();
    }

    public void loadGroupList(com.miveren.rfutils.utils.callback.ResultCallback<List<GroupInfo>> callback) {
        if (userId() != null) {
            asyncOnModuleThread(new Runnable() {
                @Override
                public void run() {
                    List<GroupInfo> dbresult = groupDao.getGroups(userId());

                    if (dbresult != null && dbresult.size() > 0) {
                        callback.onResult(dbresult);
                    } else {
                        refreshGroupList(callback);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onError(-1, "尚未登陆");
            }
        }
    }

    public long getUnreadCount() {
        return ChatMessageStore.getInstance(mContext).countUnread(userId());
    }

    public long getUnreadCountOf(String sessionId) {
        if (userId() == null) {
            LogUtils.warn(new IllegalArgumentException("account is null"));
        }
        if (sessionId == null) {
            return ChatMessageStore.getInstance(mContext).countUnread(userId()) - ChatMessageStore.getInstance(mContext).countExcludedUnread(userId());
        } else {
            return ChatMessageStore.getInstance(mContext).getUnreadMessages(userId(), sessionId).size();
        }
    }

    protected void sendQuitEvent(String groupId) {
        sendSYNCMessage(groupId, "rx.im.groupchat", EVENT_CONVERSATION_QUIT);
    }

    protected boolean isLocalOnly() {
        return false;
    }

    public void handleCallback(Map<String, Object> stringObjectMap, com.miveren.rfutils.utils.callback.ResultCallback<String> callback) {

    }

    public boolean isLoggedIn() {
        return im.isConnected();
    }

    public String getPushTitle(Map<String, Object> message) {
        return null;
    }

    public String getExtraPayload(Map<String, Object> message) {
        return null;
    }

    public List<FileEntity> getFileEntities(String groupId, int start, int pageCount) throws Exception {
        return groupApi.listGroupFiles(groupId, start, pageCount);
    }

    protected void sendFileMessage(final String groupId, final RuixinMessage.MsgType msgType, final JSONObject jsonObject, RuiXinEnum.FileType type, boolean samename, ResultCallback<RuixinBaseMessage> sendCallback) {
        asyncOnModuleThread(() -> {
            String targetPath = jsonObject.getString("fileURL");

            if (msgType == RuixinMessage.MsgType.IMAGE) {
                String noNameCodeImagePath = pathOfSendingFile(targetPath);

                if (samename) {
                    FileTransferUtils.copyFileAsync(targetPath, noNameCodeImagePath, true, new FileCopySendListener(this, sendCallback, jsonObject, noNameCodeImagePath, groupId, msgType, type));
                } else {
                    FileTransferUtils.copyImageAsync(targetPath, noNameCodeImagePath, new FileCopyFinishListener(this, sendCallback, jsonObject, noNameCodeImagePath, groupId, msgType, type));

                }
            } else {
                uploadAndSendFile(groupId, msgType, jsonObject, type, null, sendCallback);
            }
        });
    }

    protected void sendFileMessageSameName(final String groupId, final RuixinMessage.MsgType msgType, final JSONObject jsonObject, RuiXinEnum.FileType type, boolean samename, ResultCallback<RuixinBaseMessage> sendCallback) {
        asyncOnModuleThread(() -> {
            String localPath = jsonObject.getString("fileURL");
            String targetPath = localPath;

            if (msgType == RuixinMessage.MsgType.IMAGE) {
                try {
                    targetPath = pathOfSendingFileNameSame(localPath);
                    FileTransferUtils.copyImageWithQuality(samename, localPath, targetPath);
                    jsonObject.put("fileURL", targetPath);
                } catch (IOException e) {
                    if (sendCallback != null) {
                        sendCallback.onError(-1, e.getMessage());
                    }
                    return;
                }
            }
            uploadAndSendFile(groupId, msgType, jsonObject, type, targetPath, sendCallback);
        });
    }

    private String buildGroupName(StringBuilder sb) {
        String groupName = sb.toString();
        if (groupName.length() > 15) {
            return sb.substring(0, 12) + "...";
        } else {
            return groupName;
        }
    }

    public List<IRuixinGroupApi.Member> getMembers(final String groupId) throws ServiceErrorException, IOException {
        if (userId() == null) throw new ServiceErrorException("尚未登陆");

        List<IRuixinGroupApi.Member> members = null;
        GroupInfo groupInfo = groupDao.findGroupInfo(userId(), groupId);

        if (groupInfo != null && groupInfo.getUserListJson() != null) {
            members = JSON.parseArray(groupInfo.getUserListJson(), IRuixinGroupApi.Member.class);
        } else {
            members = groupApi.loadMembers(userId(), groupId);

            if (groupInfo != null && members != null) {
                groupInfo.setCount(members.size());
                groupInfo.setUserListJson(JSON.toJSONString(members));
                groupDao.saveGroupInfo(groupInfo);
            }
        }

        return members;
    }

    public List<IRuixinGroupApi.Member> getAdmins(String groupId) throws ServiceErrorException, IOException {
        List<IRuixinGroupApi.Member> allMembers = getMembers(groupId);
        List<IRuixinGroupApi.Member> admins = new ArrayList<>();
        for (IRuixinGroupApi.Member m : allMembers) {
            if (m.getRole() == 1) {
                admins.add(m);
            }
        }
        return admins;
    }

    private void removeGroupLocal(String groupId) {
        RuixinManagerLocator.getInstance().getRecentManager().deleteRecentMessage(groupId);
        ChatMessageStore.getInstance(mContext).deleteConversationMessages(userId(), groupId);
    }

    private void dispatchReceived(RuixinBaseMessage message) {
        GroupService service = sessions.get(message.getConversationId());
        if (service != null) {
            service.addMessage(message);
        }
    }

    private void notifySession(String groupId, RuixinTypes.GroupNotify status) {
        GroupService service = sessions.get(groupId);
        if (service != null) {
            service.onGroupNotify(status);
        }
    }

    private void notifyChange() {
        EventBus.getDefault().post(new ServiceStatusChangeMessage());
    }

    private void dispatchSent(RuixinBaseMessage message) {
        GroupService service = sessions.get(message.getConversationId());
        if (service != null) {
            service.addMessage(message);
        }
    }

    public void notifyNewMessage(RuixinBaseMessage baseMessage, RuixinMessage message) {
        if (baseMessage.getDirection() == RuixinMessage.Direction.RECEIVE) {
            boolean isMentioned = false;
            String groupName = "";
            try {
                isMentioned = isMentionedMe(baseMessage);
                groupName = getGroupName(baseMessage.getConversationId());
            } catch (ServiceErrorException e) {
                LogUtils.error(e);
            }
            showBackgroundNotification(getNotificationMsg(baseMessage), baseMessage.getConversationId(), groupName, message.getSenderId(), isMentioned);
        }
    }

    public UUID enqueueDownloadById(long messageTableId) {
        Data downloadData = new Data.Builder().putLong("message_table_id_in_database", messageTableId).build();

        WorkRequest request = new OneTimeWorkRequest.Builder(FileMessageDownloader.class)
                .setInputData(downloadData)
                .build();
        WorkManager.getInstance(mContext)
                .enqueue(request);
        return request.getId();
    }

    public UUID enqueueDownload(long messageTableId, String fileName, String distPath) {
        Data downloadData = new Data.Builder().putLong("message_table_id_in_database", messageTableId).putString("fileName", fileName).putString("distPath", distPath).build();

        WorkRequest request = new OneTimeWorkRequest.Builder(FileMessageDownloader.class)
                .setInputData(downloadData)
                .build();
        WorkManager.getInstance(mContext)
                .enqueue(request);
        return request.getId();
    }

    @SuppressLint("CheckResult")
    void sendLocalMessage(RuixinBaseMessage message, ResultCallback<RuixinBaseMessage> callback) {
        if (message != null) {
            RuixinMessage ruixinMessage = toRuixinMessage(message);
            RuixinMessage.MsgType msgType = message.getMsgType();
            if (msgType == RuixinMessage.MsgType.VOICE || msgType == RuixinMessage.MsgType.IMAGE || msgType == RuixinMessage.MsgType.FILE) {

                Data inputData = new Data.Builder().putLong("message_table_id_in_database", message.getId()).putInt("receiverType", RuiXinEnum.FileReceiverType.USER.getValue()).build();
                WorkRequest request = new OneTimeWorkRequest.Builder(FileMessageUploadWorker.class).setInputData(inputData).build();
                WorkManager.getInstance(mContext)
                        .enqueue(request);

                Observable.create(emitter -> {
                    LiveData<WorkInfo> liveData = WorkManager.getInstance(mContext).getWorkInfoByIdLiveData(request.getId());
                    new Handler(Looper.getMainLooper()).post(() -> liveData.observeForever(new Observer<WorkInfo>() {
                        @Override
                        public void onChanged(WorkInfo workInfo) {
                            if (workInfo != null && workInfo.getState().isFinished()) {
                                liveData.removeObserver(this);
                                emitter.onNext(workInfo);
                            }
                        }
                    }));
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe((info) -> {
                    WorkInfo.State state = ((WorkInfo) info).getState();
                    if (state == WorkInfo.State.SUCCEEDED) {
                        String remoteUrl = ((WorkInfo) info).getOutputData().getString("result");
                        if (ObjectUtils.isNotEmpty(remoteUrl)) {
                            JSONObject body = JSON.parseObject(ruixinMessage.getBody().getData());
                            JSONObject jsonObject = body.getJSONObject("msgContent");
                            jsonObject.put("fileURL", remoteUrl);
                            jsonObject.put("fileId", remoteUrl);
                            body.put("msgContent", jsonObject);
                            ruixinMessage.getBody().setData(body.toJSONString());
                            sendWithCallback(ruixinMessage, buildSummary(message), buildPushExtra(message), null);
                            RuixinFileMessage fileMessage = (RuixinFileMessage) message;
                            fileMessage.setFileId(remoteUrl);
                            BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(fileMessage);
                        }
                    } else if (state == WorkInfo.State.FAILED) {
                        RuixinMessageIndex messageIndex = message.getMessageIndexToOne().getTarget();
                        messageIndex.setMsgStatus(RuixinMessage.MsgStatus.SENDFAILED);
                        BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(messageIndex);
                    }
                });
            } else {
                sendWithCallback(ruixinMessage, buildSummary(message), buildPushExtra(message), null);
            }
        }
    }

    public void downloadFileFromMap(Map<String, Object> msgMap, ResultCallback<String> callback) {
        String url = msgMap.get("url").toString();
        String receiver = msgMap.get("receiver").toString();
        String user = msgMap.get("user").toString();
        String fileId = msgMap.get("fileId").toString();
        String fileName = msgMap.get("fileName").toString();

        FileTransferUtils.downloadFile(url, receiver, user, fileId, fileName, null, null, null, true, new FileTransferUtils.TransferCallback() {
            @Override
            public void onProgressChanged(int progress, String fileUrl) {
                if (callback != null) {
                    if (progress == 100) {
                        callback.onProgress(100, 100, true);
                    } else {
                        callback.onProgress(progress, 100, false);
                    }
                }
            }

            @Override
            public void onSuccess(String localPath, org.json.JSONObject msgData) {
                if (callback != null) {
                    File file = new File(localPath);
                    if (file.exists() && file.isFile()) {
                        callback.onResult(localPath);
                    } else {
                        callback.onError(-1, "下载文件失败");
                    }
                }
            }

            @Override
            public void onDownloadFailed(int failedCode, String failedMsg) {
                if (callback != null) {
                    callback.onError(failedCode, failedMsg);
                }
            }

            @Override
            public void onUploadFailed(int failedCode, String localFilePath, String uploadUrl) {

            }
        });
    }

    public void uploadLocalFile(String localPath, RuiXinEnum.FileType type, String extra, ResultCallback<String> callback) {
        FileTransferInfo fileTransferInfo = new FileTransferInfo();
        fileTransferInfo.setProgress(0);
        fileTransferInfo.setLocalPath(localPath);
        fileTransferInfo.setUserId(userId());
        fileTransferInfo.setFileType(type);

        fileTransferInfo.setMessageId(extra);
        fileTransferInfo.setOwnerId(ServerUrls.getFileUploadUrl());

        FileTransferUtils.uploadFileAsync(fileTransferInfo, new FileTransferUtils.TransferCallback() {
            @Override
            public void onProgressChanged(int progress, String fileUrl) {
                if (callback != null) {
                    if (progress == 100) {
                        callback.onProgress(100, 100, true);
                    } else {
                        callback.onProgress(progress, 100, false);
                    }
                }
            }

            @Override
            public void onSuccess(String localPath, org.json.JSONObject msgData) {
                if (callback != null) {
                    callback.onResult(localPath);
                }
            }

            @Override
            public void onUploadFailed(int failedCode, String localFilePath, String uploadUrl) {
                if (callback != null) {
                    callback.onError(-1, localFilePath);
                }
            }

            @Override
            public void onDownloadFailed(int failedCode, String failedMsg) {

            }
        });
    }


    // 删除匹配的消息索引，有删除时返回 true
    public boolean hasMessageId(String id) {
        long count = BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).query().equal(RuixinMessageIndex_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinMessageIndex_.messageId, id, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).build().remove();

        return count > 0;
    }

    public void checkGroupCapacity(String groupId, com.miveren.rfutils.utils.callback.ResultCallback<Boolean> callback) throws ServiceErrorException, IOException {
        GroupInfo groupInfo = groupApi.getGroupInfo(userId(), groupId);
        if (groupInfo == null || groupInfo.getUserListJson() == null) {
            callback.onError(-1, mContext.getResources().getString(AppResources.StringRes.bqctlzybsc));
        } else if (groupInfo.getCount() > ContactLimits.getMaxGroupMemberCount(mContext)) {
            callback.onError(-1, mContext.getResources().getString(AppResources.StringRes.tlzrsydsx).toString());
        } else {
            refreshGroupList(new com.miveren.rfutils.utils.callback.ResultCallback<List<GroupInfo>>() {
                @Override
                public void onResult(List<GroupInfo> result) {
                    if (containsGroup(result, groupId)) {
                        callback.onResult(false);
                    } else {
                        callback.onResult(true);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    callback.onResult(false);
                }
            });
        }
    }

    public void unregisterGroup(String groupId) {
        groupApi.dismissGroup(groupId);
    }

    public String getDraftText(String account) {
        RecentMessage rm = RuixinManagerLocator.getInstance().getRecentManager().getRecentMessage(userId(), account);

        String draftText = "";
        if (rm != null) {
            if (!ObjectUtils.isEmpty(rm.getDraftText())) {
                draftText = rm.getDraftText();
            }
        }
        return draftText != null ? draftText : "";
    }

    public List<RuixinMessageIndex> getMessageIndexes(String fromId) {
        return BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).query().equal(RuixinMessageIndex_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinMessageIndex_.conversationId, fromId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).order(RuixinMessageIndex_.msgTime).build().find();
    }

    public List<RuixinMessageIndex> getConversationMessages(String targetId) {
        return BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).query().equal(RuixinMessageIndex_.account, userId(), io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).equal(RuixinMessageIndex_.conversationId, targetId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE).order(RuixinMessageIndex_.msgTime).build().find();
    }

    public void revokeMessage(String groupId, String revokeMessageId, ResultCallback<Boolean> revokeCallback) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("revokeId", revokeMessageId);
        RuixinMessage ruixinMessage = buildRuixinMessage(groupId, RuixinMessage.MsgType.REVOKE, jsonObject);
        String title = "撤回了一条消息";
        String content = "";
        im.sendContent(ruixinMessage, title, content, RuixinMessage.RuixinConversationType.GROUP, new ResultCallback<RuixinMessage>() {
            @Override
            public void onResult(RuixinMessage result) {
                revokeAction(revokeMessageId, "你撤回了一条消息", null);
                if (revokeCallback != null) {
                    updateConversationUnread(groupId, "你撤回了一条消息");
                    revokeCallback.onResult(true);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (revokeCallback != null) {
                    revokeCallback.onError(errorCode, message);
                }
            }

            @Override
            public void onProgress(long progress, long max, boolean unknown) {

            }
        });
    }


    @SuppressLint("CheckResult")
    protected void updateConversationUnread(String conversationId, String text) {

        asyncOnModuleThread(()-> RuixinManagerLocator.getInstance().getRecentManager().updateLastMsg(conversationId, 1, text));
    }

    public boolean checkMentionAllLimit(String groupId){
        try {
            return groupApi.transferOwner(groupId, userId());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServiceErrorException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void fetchGroupFileUrl(String groupId, String fileId, com.miveren.rfutils.utils.callback.ResultCallback<String> callback) {
        groupApi.downloadGroupFile(groupId, fileId, callback);
    }

    public boolean recallGroupFile(String fileId) {
        try {
            return groupApi.deleteGroup(fileId);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServiceErrorException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void fetchInviteLink(String groupId, String groupName, com.miveren.rfutils.utils.callback.ResultCallback<String> callback){
        groupApi.getInviteLink(groupId,groupName,callback);
    }
}
