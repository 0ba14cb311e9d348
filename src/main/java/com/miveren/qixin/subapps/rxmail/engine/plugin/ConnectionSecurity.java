package com.miveren.qixin.subapps.rxmail.engine.plugin;

/**
 * Whether the connection to a mail server is plain or TLS from the start.
 */
public enum ConnectionSecurity {
    NONE,
    SSL_TLS_REQUIRED
}
