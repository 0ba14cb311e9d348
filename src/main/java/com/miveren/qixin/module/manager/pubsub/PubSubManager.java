/*
 * Contract of the pub/sub layer: queries and paged loads of followed nodes and their entities,
 * storage of received and sent messages, subscription, alias and notification settings, and
 * retrieval of interactive beans on an HTTP event or a keyword. Methods that return values work
 * synchronously, and those that reach the server declare IOException or ServiceErrorException;
 * loaders instead report through a ResultCallback or SimpleCallback. A per-node PubSubConversation
 * is handed out by openConversation and getNode.
 */
package com.miveren.qixin.module.manager.pubsub;

import android.net.Uri;

import com.miveren.qixin.callback.SimpleCallback;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.PubSubAttention;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.List;

public interface PubSubManager {
    /**
     * 查询已经关注的订阅号的consolidated(订阅号服务号) room
     *
     * @return
     */
    List<PubSubAttention> queryAttentions(String nodeId);

    /**
     * Pages are chosen by page number and item count; the list arrives through the callback, not
     * as a return value.
     */
    void loadAttentions(int page, int count, ResultCallback<List<PubSubAttention>> callback);

    /**
     * 保存PubSub消息至DB
     *
     * @param message
     */
    void saveMessage(RuixinPubsubMessage message);

    /**
     * Renames one node for the user, keyed by node id, whereas setDisplayName takes only a name.
     */
    void updateAlias(String nodeId, String newAliasName);

    void saveEntity(PubSubEntity entity);

    /**
     * @param success 是否发送成功
     * @param message 发送消息并存储至数据库
     */
    void saveSentMessage(boolean success, RuixinPubsubMessage message);

    int countUnread(String nodeId);

    void subscribeNode(final String nodeId, final SimpleCallback callback);

    void registerCallback(SimpleCallback callback);

    List<RuixinPubsubMessage> queryMessages(String nodeId, String startTime, int count);

    /**
     * 打开一个订阅号会话
     */
    PubSubConversation openConversation(String nodeId);

    void loadEntities(int page, int count, final ResultCallback<List<PubSubEntity>> callback);

    void refresh();

    int getEntityCount();

    boolean isMessageValid(RuixinPubsubMessage message);

    void loadEntityByNode(final String nodeId, final ResultCallback<PubSubEntity> callback);

    List<RuixinInteractiveBean> receiveByHttpGet(final String event) throws IOException, ServiceErrorException;

    List<PubSubAttention> getAttentions();

    /**
     * 关键字触发订阅号消息请求
     *
     * @param keyword
     * @throws IOException
     * @throws ServiceErrorException
     */
    List<RuixinInteractiveBean> receiveByKeyword(final String from, final int state, final String keyword, final String nodeId, final String serviceNumberID) throws IOException, ServiceErrorException;

    /**
     * 关注订阅号
     *
     * @param serviceId
     */
    RuixinResponse requestAttention(String serviceId, int type);

    int getAttentionState(String centerId);

    void setDisplayName(String name);

    void loadEntitiesByType(String accountId, int type, ResultCallback<List<PubSubEntity>> callback);

    /**
     * 判断当前登录用户是否订阅了该订阅号
     */
    boolean isSubscribed(String nodeId);

    List<RuixinPubsubMessage> queryMessagesByNode(String nodeId, String matchKey);

    /**
     * Switches notification for a single node; the outcome comes back to the callback as an
     * Integer.
     */
    void setNotifyEnabled(String nodeId, boolean z, ResultCallback<Integer> result);

    /**
     * Messages of the node come back through the callback, bounded by begin and limit.
     */
    void loadMessages(final String nodeId, final int begin, final int limit, final ResultCallback<List<RuixinPubsubMessage>> resultCallback);

    void loadIcon(String nodeId, ResultCallback<Uri> callback);

    int getAttentionCount(String nodeId);

    /**
     * Returns the server's raw response; network and service errors are thrown rather than passed
     * to a callback.
     */
    RuixinResponse requestSubscribe(String channelId, String alias) throws IOException, ServiceErrorException;

    /**
     * Deletes the stored item itemId of node nodeId, with its contents, unread record and index.
     */
    void deleteNodeItem(String nodeId, String itemId);

    /**
     * The conversation of the node (the same object openConversation gives).
     */
    PubSubConversation getNode(String nodeId);

}
