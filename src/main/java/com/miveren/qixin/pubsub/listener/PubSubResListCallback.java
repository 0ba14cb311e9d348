/*
 * Callback for a loaded list of PubSubResList entries, with two separate failure callbacks
 * identified by jid.
 */
package com.miveren.qixin.pubsub.listener;

import com.miveren.qixin.service.service.aidl.bean.PubSubResList;

import java.util.List;

public interface PubSubResListCallback {
    void onResourceFailed(String jid);

    void onResourcesLoaded(String res, List<PubSubResList> ros);

    void onResourceError(String jid);
}
