/*
 * Operations on a pub-sub connection: opening and closing it, subscribing to a DiscoverItem and
 * unsubscribing by subscription id, reading items, node info and chat info, and removing a node.
 * Affiliations and node configs come back as raw Map types, so callers cast their entries. A
 * PubSubRequestListener can be set to receive success and failure by node id.
 */
package com.miveren.qixin.pubsub.listener;

import com.miveren.qixin.service.service.aidl.bean.ChatInfo;
import com.miveren.qixin.service.service.aidl.bean.DiscoverItem;
import com.miveren.qixin.service.service.aidl.bean.NodeInfo;
import com.miveren.qixin.service.service.aidl.bean.PubSubMessage;
import com.miveren.qixin.service.service.aidl.bean.SubscriptionInfo;

import java.util.List;
import java.util.Map;

public interface PubSubConnection {
    void removeNode(String nodeId);
    NodeInfo getNodeInfo();
    ChatInfo getChatInfo();
    void close();
    Map getAffiliations(boolean isOwner);
    Map getNodeConfigs();
    void setListener(PubSubRequestListener listener);
    List<PubSubMessage> getItems(String target);
    void unsubscribe(String subId);
    SubscriptionInfo subscribe(DiscoverItem item);
    void open();
}
