package com.miveren.qixin.module.manager.pubsub;

import android.content.Context;

import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.List;

/**
 * A conversation with one subscription account. The receive methods return interactive beans that
 * the caller presents or acts on.
 */
public interface PubSubConversation {

    /**
     * 验证消息是否有效
     * @param message
     * @return ture 有效 false无效
     */
    boolean isMessageValid(RuixinPubsubMessage message);

    /**
     * 接收http get类型的消息
     * @param pepId
     * @return
     */
    List<RuixinInteractiveBean> receiveByHttpGet(String pepId) throws
            IOException, ServiceErrorException;

    /**
     *
     * @param nodeId 订阅号nodeId
     * @param isMsg 是否由本消息触发
     * @param pepId 会话ID
     * @param start
     * @param end
     * @return
     */
    List<RuixinInteractiveBean> receiveByKeyword(String nodeId, int isMsg, String pepId, String start, String end) throws
            IOException, ServiceErrorException;

    /**
     * 关闭订阅号消息处理
     */
    void close();

    /**
     * 发送本地消息
     * @param nodeId 订阅号nodeId
     * @param extraAction 附加数据
     */
    void sendLocalMessage(String nodeId,String extraAction,boolean isMsg);

    /**
     * 设置Context
     * @param context
     */
    void setContext(Context context);

    /**
     * 获取PubsubEntity
     * @return
     */
    PubSubEntity getEntity();

    /**
     * 设置订阅号别名
     * @param newName
     */
    void setDisplayName(String newName);

    /**
     * 获取订阅号实体类
     */
    void loadEntity(ResultCallback<PubSubEntity> callback);

    /**
     * 根据nodeId获取PubSubEntity
     * @return
     */
    PubSubEntity fetchEntity();

    /**
     * Http Get消息返回
     * @param pepId 由nodeId生成的即时通讯Id
     * @return
     */
    List<RuixinInteractiveBean> receiveMessages(String pepId) throws
            IOException, ServiceErrorException;


    /**
     * Turns notifications on or off for this conversation's account. The outcome arrives through
     * the callback, not as a return value.
     */
    void setNotifyEnabled(boolean enable, final ResultCallback<Integer> result);

    /**
     * 发送Pubsub消息
     * @param message RuixinPubsubMessage
     */
    void sendMessage(RuixinPubsubMessage message);

    /**
     * Deletes the item itemId of this node.
     */
    void deleteItem(String itemId);
}
