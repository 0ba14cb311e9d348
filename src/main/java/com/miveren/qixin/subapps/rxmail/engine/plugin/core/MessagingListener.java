package com.miveren.qixin.subapps.rxmail.engine.plugin.core;

/**
 * Listener of a queued MessagingController command; the controller's commands report through
 * their own callbacks, so it has nothing to override.
 */
public class MessagingListener {
}
