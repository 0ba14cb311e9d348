package com.miveren.qixin.subapps.rxmail.engine.plugin;

/**
 * Flags of a message.
 */
public enum Flag {
    SEEN,
    DELETED,
    X_SEND_IN_PROGRESS
}
