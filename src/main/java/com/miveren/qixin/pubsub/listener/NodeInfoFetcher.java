/*
 * Returns the NodeInfo for a node id, taking a forceUpdate flag.
 */
package com.miveren.qixin.pubsub.listener;

import com.miveren.qixin.service.service.aidl.bean.NodeInfo;

public interface NodeInfoFetcher {
    NodeInfo fetchNodeInfo(String nodeId, boolean forceUpdate);
}
