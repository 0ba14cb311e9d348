// Stand-in for the VasSonic SDK (com.tencent.sonic.sdk), no page acceleration: one fetch of a session's page; subclasses open it and expose its stream.
package com.tencent.sonic.sdk;

import android.content.Intent;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

public abstract class SonicSessionConnection {

    protected final SonicSession session;
    protected final Intent intent;
    protected BufferedInputStream responseStream;

    public SonicSessionConnection(SonicSession session, Intent intent) {
        this.session = session;
        this.intent = intent == null ? new Intent() : intent;
    }

    /** Opens the connection; SonicConstants.ERROR_CODE_SUCCESS when it worked. */
    public synchronized int connect() {
        return internalConnect();
    }

    public BufferedInputStream getResponseStream() {
        if (responseStream == null) {
            responseStream = internalGetResponseStream();
        }
        return responseStream;
    }

    protected abstract int internalConnect();

    protected abstract BufferedInputStream internalGetResponseStream();

    public abstract void disconnect();

    public abstract int getResponseCode();

    public abstract Map<String, List<String>> getResponseHeaderFields();

    public abstract String getResponseHeaderField(String key);
}
