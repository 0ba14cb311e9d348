package com.miveren.qixin.subapps.rxmail.engine.plugin;

import com.miveren.qixin.subapps.rxmail.engine.plugin.core.MessageRetrievalListener;

import java.util.Date;

/**
 * A mailbox of a store (POP3 has only INBOX).
 */
public abstract class Folder {

    public static final int OPEN_MODE_RW = 0;

    public abstract void open(int mode) throws MessagingException;

    public abstract void close();

    public abstract String getName();

    public abstract int getMessageCount() throws MessagingException;

    /**
     * The messages numbered start to end (1-based), newer than earliestDate when given.
     */
    public abstract Message[] getMessages(int start, int end, Date earliestDate, MessageRetrievalListener listener)
            throws MessagingException;

    public abstract Message getMessage(String uid) throws MessagingException;

    /**
     * Loads what fp asks of each message; listener (may be null) is told of each.
     */
    public abstract void fetch(Message[] messages, FetchProfile fp, MessageRetrievalListener listener)
            throws MessagingException;

    public void expunge() throws MessagingException {
    }

    public boolean supportsFetchingFlags() {
        return false;
    }
}
