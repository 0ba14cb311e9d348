package com.miveren.qixin.service.manager;

import com.miveren.rfutils.utils.LogUtils;

/**
 * Session state shared by the connection layer. When another client takes over the account the
 * current session's token no longer holds.
 */
public class SessionManager {
    private static final String TAG = "SessionManager";
    private static final SessionManager instance = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Called when the IM server reports the account logged in elsewhere: the token is marked
     * expired so the next check logs in again.
     */
    public void handleKickoff() {
        LogUtils.warn(TAG, "session kicked off by another client");
        RuixinManagerLocator.getInstance().getAccountManager().markTokenExpired();
    }
}
