package com.miveren.qixin.subapps.rxmail.engine.plugin.core;

import com.miveren.qixin.subapps.rxmail.engine.plugin.Message;

/**
 * Told of each message as a folder fetches it.
 */
public interface MessageRetrievalListener {
    void messageStarted(String uid, int number, int ofTotal);

    void messageFinished(Message message, int number, int ofTotal);

    void messagesFinished(int total);
}
