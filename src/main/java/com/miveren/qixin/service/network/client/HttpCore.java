/*
 * Owns one OkHttpClient, built in the constructor with a Stetho network interceptor and a
 * dispatcher capped at 30 concurrent requests, and hands out ApiRequest and FormRequest builders
 * bound to it.
 */
package com.miveren.qixin.service.network.client;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.miveren.qixin.service.network.common.FormRequest;
import com.miveren.qixin.service.network.http.okhttpwrapper.OkHttpClientBuilder;
import com.miveren.rfutils.utils.LogUtils;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class HttpCore {
    private static final String LOG_TAG = "HTTP_LOG";
    private final OkHttpClient client;

    public HttpCore() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(30);
        client = OkHttpClientBuilder.newBuilder()
                .addNetworkInterceptor(new StethoInterceptor())
                .dispatcher(dispatcher).build();
        LogUtils.printTagged(LOG_TAG, "create RuixinHttpCore");
    }

    /**
     * Callers derive per-request clients via newBuilder(), which share this client's dispatcher
     * and so its 30-request cap.
     */
    public OkHttpClient getClient() {
        return client;
    }

    public FormRequest.Builder newFormBuilder() {
        return FormRequest.Builder.create(this);
    }

    public ApiRequest.ApiRequestBuilder newApiRequestBuilder() {
        return ApiRequest.ApiRequestBuilder.create(this);
    }
}
