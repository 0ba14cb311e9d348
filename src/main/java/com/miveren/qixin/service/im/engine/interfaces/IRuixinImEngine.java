/*
 * Extends the RuixinConnection contract with engine calls to connect, reconnect, query state,
 * clear a session and send a message, all generic in the message type T.
 */
package com.miveren.qixin.service.im.engine.interfaces;

import android.content.Context;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * The IM engine: the connection contract plus the engine-side calls.
 */
public interface IRuixinImEngine<T> extends RuixinConnection<T> {

    void connect(Context context, ConnectionCallback callback, IRuixinConnectionStatusListener listener);

    void reconnect();

    /**
     * The state comes back as an Integer through the rfutils ResultCallback, not as a return
     * value.
     */
    void queryState(ResultCallback<Integer> callback);

    void clearSession(String sessionId, String conversationId);

    /**
     * This callback is the app's own ResultCallback from the utils package, a different type from
     * the rfutils ResultCallback imported for queryState, although both have the same simple name.
     */
    void sendMessage(T message, String conversationId, String receiverId, RuixinMessage.RuixinConversationType conversationType, com.miveren.qixin.utils.callback.ResultCallback<T> callback);
}
