package com.miveren.qixin.service.network.http.okhttpwrapper;

import java.security.GeneralSecurityException;

import okhttp3.OkHttpClient;

/**
 * Creates the OkHttp client builders used across the app, each already trusting the servers
 * through SslTrustManager.
 */
public class OkHttpClientBuilder {

    private OkHttpClientBuilder() {
    }

    public static OkHttpClient.Builder newBuilder() {
        try {
            return new OkHttpClient.Builder()
                    .sslSocketFactory(SslTrustManager.createSslSocketFactory(), new SslTrustManager());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
