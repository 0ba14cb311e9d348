/*
 * Callbacks delivering lists: the existing subscriptions as SubscriptionInfo, and discovered items
 * as DiscoverItem, the type PubSubConnection.subscribe accepts.
 */
package com.miveren.qixin.pubsub.listener;

import com.miveren.qixin.service.service.aidl.bean.DiscoverItem;
import com.miveren.qixin.service.service.aidl.bean.SubscriptionInfo;

import java.util.List;

public interface SubscriptionListener {
    void onSubscriptionsLoaded(List<SubscriptionInfo> infos);// 加载已有的订阅
    void onItemsDiscovered(List<DiscoverItem> items);// 收到发现申请的回调
}
