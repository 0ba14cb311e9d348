package com.miveren.qixin.service.service.aidl.bean;

/**
 * The chat a pub-sub connection belongs to, as returned by PubSubConnection.getChatInfo().
 */
public class ChatInfo {
}
