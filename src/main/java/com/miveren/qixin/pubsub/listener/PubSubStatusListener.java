/*
 * Callbacks after node creation, after subscription by a subscriber, and after unsubscription by
 * subscription id.
 */
package com.miveren.qixin.pubsub.listener;

public interface PubSubStatusListener {

    void onNodeCreated(String nodeId);// 创建节点回调

    void onNodeSubscribed(String nodeId, String subscriber);// 创建订阅回调

    void onNodeUnsubscribed(String nodeId, String subId);// 取消订阅回调

}
