/*
 * Builds one OkHttpClient with a Stetho network interceptor and a dispatcher capped at 30
 * concurrent requests, and hands out RequestBuilders bound to this core. HttpRequest derives
 * per-call clients through newBuilder, which shares this dispatcher, so the cap covers every
 * request made through one core.
 */
package com.miveren.qixin.service.network.request;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.miveren.qixin.service.network.http.okhttpwrapper.OkHttpClientBuilder;
import com.miveren.rfutils.utils.LogUtils;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class HttpCore {
    private static final String logTag = "HTTP_LOG";
    private final OkHttpClient okHttpClient;

    public HttpCore() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(30);
        okHttpClient = OkHttpClientBuilder.newBuilder()
                .addNetworkInterceptor(new StethoInterceptor())
                .dispatcher(dispatcher).build();
        LogUtils.logInfo(logTag, "create OfficeHttpCore");
    }

    public OkHttpClient getClient() {
        return okHttpClient;
    }

    public HttpRequest.RequestBuilder requestBuilder() {
        return HttpRequest.RequestBuilder.create(this);
    }
}
