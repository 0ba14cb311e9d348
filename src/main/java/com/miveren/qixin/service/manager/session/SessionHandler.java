/*
 * Callbacks a session component receives on top of connection callbacks: init with an Android
 * context and connection, login and logout with the account, and teardown.
 */
package com.miveren.qixin.service.manager.session;

import android.content.Context;

import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.manager.engine.connection.ConnectionCallback;

public interface SessionHandler extends ConnectionCallback{

    void onLogin(String account, String password);
    void onLogout(String account);

    void onDestroy();
    void init(Context packageContext, RuixinConnection con);
}
