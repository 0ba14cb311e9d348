package com.miveren.qixin.service.service.aidl.bean;

/**
 * One pub-sub node found by discovery; passed to PubSubConnection.subscribe and delivered in
 * SubscriptionListener.onItemsDiscovered.
 */
public class DiscoverItem {
}
