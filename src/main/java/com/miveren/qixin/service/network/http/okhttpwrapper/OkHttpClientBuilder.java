package com.miveren.qixin.service.network.http.okhttpwrapper;

import okhttp3.OkHttpClient;

/**
 * Creates the OkHttp client builders used across the app, each already trusting the servers
 * through SslTrustManager.
 */
public class OkHttpClientBuilder {

    private OkHttpClientBuilder() {
    }

    public static OkHttpClient.Builder newBuilder() {
        return new OkHttpClient.Builder()
                .sslSocketFactory(SslTrustManager.createSslSocketFactory(), new SslTrustManager());
    }
}
