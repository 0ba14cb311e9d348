// Stand-in for the VasSonic SDK (com.tencent.sonic.sdk), no page acceleration: the web view side of a session: the session tells it what to load.
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {

    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    public SonicSession getSession() {
        return session;
    }

    /** The web view is ready: the session loads its page into it. */
    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    /** A cached sub-resource for the url (a WebResourceResponse), or null to load it from the network. */
    public Object requestResource(String url) {
        return session == null ? null : session.onClientRequestResource(url);
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
}
