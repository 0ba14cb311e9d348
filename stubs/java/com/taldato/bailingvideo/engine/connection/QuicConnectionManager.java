// Stand-in for the video SDK's QUIC media connection manager (not here): a plain ConnectionManager.
package com.taldato.bailingvideo.engine.connection;

import android.content.Context;

import com.taldato.bailingvideo.core.common.util.MainThreadDispatcher;

public class QuicConnectionManager extends ConnectionManager {
    public QuicConnectionManager(Context context, MainThreadDispatcher dispatcher, ConnectionEventListener listener) {
        super(context, dispatcher, listener);
    }
}
