/*
 * Callback delivering a node's PubSubNodeInfo together with its node id.
 */
package com.miveren.qixin.pubsub.listener;

import com.miveren.qixin.service.service.aidl.bean.PubSubNodeInfo;

public interface PubSubNodeInfoCallback {
    void onNodeInfoReceived(String nodeId, PubSubNodeInfo nodeInfo);
}
