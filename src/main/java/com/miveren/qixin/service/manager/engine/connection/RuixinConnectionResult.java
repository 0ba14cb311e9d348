/*
 * Reasons sent with connectionClosedOnError when an attempt or session ends.
 */
package com.miveren.qixin.service.manager.engine.connection;

public enum RuixinConnectionResult {
    conflict, authError, imAuthError, netInvalid, canceled,initError, kickoff, success
}
