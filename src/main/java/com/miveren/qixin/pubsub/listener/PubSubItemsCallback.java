/*
 * Callback for a node's loaded item list, and for subscribe or unsubscribe failures identified by
 * jid.
 */
package com.miveren.qixin.pubsub.listener;

import com.miveren.qixin.service.service.aidl.bean.PubSubItem;

import java.util.List;

public interface PubSubItemsCallback {
    void onSubscribeFailed(String jid);

    void onItemsLoaded(String nodeId, List<PubSubItem> items);

    void onUnsubscribeFailed(String jid);
}
