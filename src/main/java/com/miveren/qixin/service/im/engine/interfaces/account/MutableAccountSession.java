/*
 * Adds setters for the account name, token and user id to the read-only session view.
 */
package com.miveren.qixin.service.im.engine.interfaces.account;

public interface MutableAccountSession extends AccountSession {
    void setAccountName(String name);
    void setToken(String expiredToken);
    void setUserId(String userId);
}
