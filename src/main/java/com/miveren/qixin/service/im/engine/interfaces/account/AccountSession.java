/*
 * Read-only view of the current account session: login and auto-login state, account entity,
 * credentials, server address, device id, auth header, token and user id; getUserInfo is marked to
 * run on a worker thread.
 */
package com.miveren.qixin.service.im.engine.interfaces.account;

import androidx.annotation.WorkerThread;

import com.miveren.qixin.storage.db.entity.RuixinAccount;
import com.miveren.qixin.storage.db.entity.UserInfo;

/**
 * Current account session.
 */

public interface AccountSession {
    boolean isLoggedIn();

    boolean isAutoLogin();

    RuixinAccount getAccount();

    String getAccountName();

    String getServerAddress();

    String getDeviceId();

    String getPassword();

    @WorkerThread
    UserInfo getUserInfo();

    String getAuthHeader(boolean hard);

    String token();

    String userId();
}
