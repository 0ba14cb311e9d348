package com.miveren.qixin.subapps.rxmail.engine.plugin;

/**
 * A failure talking to a mail server or building a message.
 */
public class MessagingException extends Exception {

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
