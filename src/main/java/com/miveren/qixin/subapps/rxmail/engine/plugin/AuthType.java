package com.miveren.qixin.subapps.rxmail.engine.plugin;

/**
 * How the client logs in: PLAIN sends the user name and password (POP3 USER/PASS, SMTP AUTH
 * PLAIN or LOGIN).
 */
public enum AuthType {
    PLAIN
}
