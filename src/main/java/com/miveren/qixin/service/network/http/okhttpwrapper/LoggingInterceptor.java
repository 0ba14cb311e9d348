/*
 * Logs each call that passes through an OkHttp chain: first the method and URL going out, then
 * either the failure or the response code, the final URL and the elapsed milliseconds. The
 * response is returned unchanged.
 */
package com.miveren.qixin.service.network.http.okhttpwrapper;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL and the response code and time, under the given tag.
 */
public class LoggingInterceptor implements Interceptor {

    private final String tag;

    public LoggingInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Log.d(tag, "--> " + request.method() + " " + request.url());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The exception is rethrown after it is logged, so callers still see the failure.
            Log.d(tag, "<-- HTTP FAILED: " + e);
            throw e;
        }
        // Nanoseconds become milliseconds by integer division, so 2,499,999 ns is logged as 2ms.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        // The URL is taken from response.request(), which can differ from the first URL if the
        // chain followed a redirect.
        Log.d(tag, "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
        return response;
    }
}
