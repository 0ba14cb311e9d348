package com.miveren.qixin.service.network;

import com.miveren.qixin.service.network.http.okhttpwrapper.OkHttpClientBuilder;

import okhttp3.OkHttpClient;

/**
 * Holds the shared OkHttp client, created on first use.
 */
public class HttpClientHolder {

    private static volatile OkHttpClient httpClient;

    private HttpClientHolder() {
    }

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (HttpClientHolder.class) {
                if (httpClient == null) {
                    httpClient = OkHttpClientBuilder.newBuilder().build();
                }
            }
        }
        return httpClient;
    }

    /**
     * The shared client for https addresses; it checks servers through SslTrustManager.
     */
    public static OkHttpClient getHttpsClient() {
        return getHttpClient();
    }
}
