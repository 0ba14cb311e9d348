/*
 * Callback for item events on a node: a received PubSubItemV2, or a purge or retraction identified
 * by item id.
 */
package com.miveren.qixin.pubsub.listener;

import com.miveren.qixin.service.service.aidl.bean.PubSubItemV2;

public interface PubSubItemV2Callback {
    void onItemPurged(String nodeId, String itemId);

    void onItemReceived(String nodeId, PubSubItemV2 item);

    void onItemRetracted(String nodeId, String itemId);
}
