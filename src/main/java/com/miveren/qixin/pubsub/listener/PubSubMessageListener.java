/*
 * Listener for message batches received on a node, for node deletion and for subscription, each
 * identified by node id.
 */
package com.miveren.qixin.pubsub.listener;

import com.miveren.qixin.service.service.aidl.bean.PubSubMessage;

import java.util.List;

public interface PubSubMessageListener {

    void onItemsReceived(String nodeId, List<PubSubMessage> pubSubMessages);

    void onNodeDeleted(String nodeId);

    void onSubscribed(String nodeId);// 监听节点的订阅
}
