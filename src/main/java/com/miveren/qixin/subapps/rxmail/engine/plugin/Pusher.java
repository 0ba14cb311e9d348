package com.miveren.qixin.subapps.rxmail.engine.plugin;

/**
 * A push connection of an account (POP3 has none, so no account gets one).
 */
public interface Pusher {
}
