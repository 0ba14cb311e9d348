package com.miveren.qixin.module.manager.group;

import androidx.annotation.WorkerThread;

import com.miveren.qixin.module.manager.Notifier;
import com.miveren.qixin.module.model.RuixinTypes;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.interfaces.group.IRuixinGroupApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.service.aidl.bean.GroupMember;
import com.miveren.qixin.service.service.aidl.bean.ShareBean;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.GroupInfo;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex;
import com.miveren.qixin.utils.MessageCallback;
import com.miveren.qixin.utils.callback.ResultCallback;

import io.rong.imlib.model.MentionedInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Group conversation service
 */
public interface GroupService {

    /**
     * Get group id
     *
     * @return
     */
    String getGroupId();

    /**
     * Get remote member
     *
     * @return
     */
    List<IRuixinGroupApi.Member> getMembers() throws ServiceErrorException, IOException;

    /**
     * Data conversion
     *
     * @param members
     * @return
     */
    @WorkerThread
    List<GroupMember> toGroupMembers(List<IRuixinGroupApi.Member> members) throws IOException, ServiceErrorException;

    /**
     * Synchronize to the local database
     *
     * @param members
     * @return
     * @throws ServiceErrorException
     * @throws IOException
     */
    boolean saveMembers(List<GroupMember> members) throws IOException, ServiceErrorException;

    /**
     * save conversations
     */
    void saveMessage(RuixinBaseMessage message);

    /**
     * Remove duplicate
     */
    boolean isDuplicate(RuixinBaseMessage message);


    /**
     * Modify group information
     *
     * @param subject
     * @param description
     * @return
     */
    boolean updateGroupInfo(String groupId, String subject, String description);

    /**
     * Can fail with IOException or ServiceErrorException as well as return false, so callers must
     * handle both outcomes.
     */
    boolean addMembers(List<GroupMember> members) throws IOException, ServiceErrorException;

    /**
     * Declares the same exceptions as getMembers, so callers must handle both IO and service
     * errors.
     */
    List<IRuixinGroupApi.Member> fetchRemoteMembers() throws ServiceErrorException, IOException;

    /**
     * Send a contact card message
     */
    void sendCardMessage(String userPath);

    void shareGroup(ShareBean shareBean);

    UserInfo getOwner();

    /**
     * Callback form of member loading. Results and errors arrive through resultCallback instead of
     * being thrown.
     */
    void loadMembers(com.miveren.rfutils.utils.callback.ResultCallback<List<IRuixinGroupApi.Member>> resultCallback);

    /**
     * Unlike toGroupMembers, this declares no IOException or ServiceErrorException, so callers
     * need not handle them.
     */
    @WorkerThread
    List<GroupMember> toGroupMembersLocal(List<IRuixinGroupApi.Member> members);

    void updateMemberName(String memberName, String userName);

    /**
     * Looks a message up by a long id, unlike the UUIDs returned by createMessageId.
     */
    RuixinBaseMessage getMessageById(long lastId);

    /**
     * Indexes filtered by cmd; getAllMessageIndexes returns them without a filter.
     */
    List<RuixinMessageIndex> getMessageIndexes(String cmd);

    List<RuixinMessageIndex> getAllMessageIndexes();

    /**
     * Send a text message
     *
     * @param text
     */
    void sendTextMessage(String text);

    /**
     * Dissolve group
     */
    void dissolveGroup();

    /**
     * Delivers the group info through the callback rather than returning it.
     */
    void loadGroupInfo(com.miveren.rfutils.utils.callback.ResultCallback<GroupInfo> resultCallback);

    /**
     * Add message callback
     */
    void addMessageListener(MessageCallback<RuixinBaseMessage> callback);

    /**
     * Receives group notifications typed by RuixinTypes.GroupNotify together with the related
     * message.
     */
    void addNotifyListener(Notifier<RuixinTypes.GroupNotify, RuixinBaseMessage> notify);


    void onGroupNotify(RuixinTypes.GroupNotify notify);

    void close();

    /**
     * The outcome arrives in resultCallback as a Boolean.
     */
    void setNotifyEnabled(String conversationId, com.miveren.rfutils.utils.callback.ResultCallback<Boolean> resultCallback);

    /**
     * Returns a UUID built from the type, content and chat id.
     */
    UUID createMessageId(long type, String content, String chatId);

    /**
     * Also takes the message kind, and returns the new message's UUID.
     */
    UUID createMessage(long type, String content, String groupId, RuixinMessage.MsgType msgType);

    void addMessage(RuixinBaseMessage msg);

    io.reactivex.ObservableTransformer<String, Boolean> observeSendStatus();

    io.reactivex.Single<String> observeGroupChanges();


    /**
     * The answer arrives asynchronously through the callback.
     */
    void checkMembership(String groupId, ResultCallback<Boolean> resultCallback);

    /**
     * Exit group
     *
     * @param resultCallback
     */
    void quitGroup(com.miveren.rfutils.utils.callback.ResultCallback<RuixinResponse> resultCallback);

    void syncGroup();

    /**
     * Determine whether the group exists
     *
     * @param groupId
     * @return
     */
    boolean isExistGroup(String groupId);

    /**
     * Determine if it is a silent group
     *
     * @return
     */
    boolean isMuted();

    boolean isActive();

    /**
     * Group subject
     *
     * @return
     */
    String getSubject();

    /**
     * For group description
     *
     * @return
     */
    String getGroupDescription();

    /**
     * Determine whether a message can be sent
     */
    boolean canSendMessage(RuixinBaseMessage msg);

    /**
     * The result message, or an error, arrives in resultCallback.
     */
    void sendMessage(boolean override, String attr, ResultCallback<RuixinBaseMessage> resultCallback);

    /**
     * Send a text message mentioning members
     */
    void sendMentionMessage(final String text,
                            final List<String> ids,
                            final MentionedInfo.MentionedType type);

    /**
     * Send a picture message
     */
    void sendImageMessage(final File sourceFile,
                          final ResultCallback<RuixinBaseMessage> resultCallback);

    /**
     * Send a file
     */
    void sendFile(final File sourceFile,
                  final ResultCallback<RuixinBaseMessage> resultCallback);

    /**
     * Send a file
     */
    void sendImageMessage(boolean fromRemoteAlbum, final File sourceFile,
                          final ResultCallback<RuixinBaseMessage> resultCallback);

    /**
     * Send a picture message
     */
    void sendFileMessage(final File sourceFile,
                         final ResultCallback<RuixinBaseMessage> resultCallback);

    /**
     * Send an audio message
     */
    void sendAudioMessage(final File sourceFile,
                          final String timeLen,
                          final ResultCallback<RuixinBaseMessage> resultCallback);

    /**
     * Send a location message
     */
    void sendLocationMessage(final String address,
                             final String latitude,
                             final int zoomLevel,
                             final String imgPath,
                             final ResultCallback<RuixinBaseMessage> resultCallback);


    /**
     * Recall message
     *
     * @param message
     */
    boolean recallMessage(RuixinBaseMessage message);

    /**
     * Takes no arguments and returns nothing, so callers get no signal about what was cleared.
     */
    void clearCache();

    /**
     * Delete message
     * @param messageCjId
     */
    void deleteMessage(RuixinBaseMessage messageCjId);
}
