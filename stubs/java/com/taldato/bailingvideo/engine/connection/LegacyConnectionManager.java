// Stand-in for the video SDK's older media connection manager (not here): a plain ConnectionManager.
package com.taldato.bailingvideo.engine.connection;

import android.content.Context;

import com.taldato.bailingvideo.core.common.util.MainThreadDispatcher;

public class LegacyConnectionManager extends ConnectionManager {
    public LegacyConnectionManager(Context context, MainThreadDispatcher dispatcher, ConnectionEventListener listener) {
        super(context, dispatcher, listener);
    }
}
