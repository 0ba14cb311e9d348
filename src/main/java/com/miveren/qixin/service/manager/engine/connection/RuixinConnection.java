/*
 * Contract for an IM connection: init with a Context, login with a user ID and token, status
 * queries, teardown, and a ConnectionCallback for outcomes, while also taking engine connect and
 * status callbacks through the two interfaces it extends.
 */
package com.miveren.qixin.service.manager.engine.connection;

import android.content.Context;

import com.miveren.qixin.service.im.engine.interfaces.IRuixinConnectionStatusListener;
import com.miveren.qixin.service.im.engine.interfaces.ImConnectCallback;

public interface RuixinConnection extends ImConnectCallback, IRuixinConnectionStatusListener {
    void login(String userId, String token);

    RuixinConnectionStatus getStatus();

    void destroy();

    void setListener(ConnectionCallback listener);

    void init(Context context);
}
