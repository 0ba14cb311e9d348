// Stand-in for the VasSonic SDK (com.tencent.sonic.sdk), no page acceleration: one page load. With a cache or connection interceptor the page text comes from
// them; otherwise the client loads the url itself.
package com.tencent.sonic.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SonicSession {

    private static final String TAG = "SonicSession";

    private final String url;
    private final SonicSessionConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SonicSessionClient sessionClient;
    private volatile boolean destroyed;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (sessionClient != null || client == null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    boolean onClientReady() {
        if (destroyed || sessionClient == null) {
            return false;
        }
        String cached = config.cacheInterceptor != null ? config.cacheInterceptor.getCacheData(this) : null;
        if (cached != null) {
            sessionClient.loadDataWithBaseUrl(url, cached, "text/html", "utf-8", url);
            return true;
        }
        if (config.connectionInterceptor == null) {
            sessionClient.loadUrl(url, null);
            return true;
        }
        SonicSessionConnection connection = config.connectionInterceptor.getConnection(this, new Intent());
        new Thread(() -> {
            String page = null;
            try {
                if (connection.connect() == SonicConstants.ERROR_CODE_SUCCESS && connection.getResponseStream() != null) {
                    page = readAll(connection.getResponseStream());
                }
            } catch (IOException e) {
                Log.w(TAG, "reading " + url + " failed: " + e);
            } finally {
                connection.disconnect();
            }
            final String html = page;
            mainHandler.post(() -> {
                if (destroyed || sessionClient == null) {
                    return;
                }
                if (html != null) {
                    sessionClient.loadDataWithBaseUrl(url, html, "text/html", "utf-8", url);
                } else {
                    sessionClient.loadUrl(url, null);
                }
            });
        }, "SonicSession").start();
        return true;
    }

    /**
     * This always gives null, so every sub-resource loads from the network. The SDK can answer the
     * session's own page url from its cached or pending data.
     */
    Object onClientRequestResource(String resourceUrl) {
        return null;
    }

    public void destroy() {
        destroyed = true;
        sessionClient = null;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
