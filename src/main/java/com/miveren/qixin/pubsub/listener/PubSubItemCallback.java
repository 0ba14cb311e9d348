/*
 * Callback receiving a PubSubItem published on the given node id.
 */
package com.miveren.qixin.pubsub.listener;

import com.miveren.qixin.service.service.aidl.bean.PubSubItem;

public interface PubSubItemCallback {
    void onItemPublished(String nodeId, PubSubItem item);
}
