/*
 * Sends request bodies to one fixed endpoint, biz/towork/ under the secure server base URL,
 * through a lazily created singleton and a static HttpCore client. Each post method sends a body
 * string with timeouts of 8000 and customUrl set, runs it synchronously, and maps the response to
 * a string or boolean; the string methods differ only in their failure value. postFormData instead
 * builds a form post with a fixed service field and sends it through a separate OkHttpClient. All
 * calls block the calling thread.
 */
package com.miveren.qixin.service.network.httpapi;

import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.utils.global.ServerUrls;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ToWorkApiClient {

    private static ToWorkApiClient instance;

    /**
     * Assigned only in getInstance, so the post methods need the singleton to have been obtained
     * first.
     */
    private static HttpCore client;

    protected static long connectTimeout = 8000;
    protected static long readTimeout = 8000;
    protected static long writeTimeout = 8000;

    /**
     * Computed once, when the instance is constructed, from the server URL in effect at that time.
     */
    private String baseUrl = ServerUrls.getSecureServerBaseUrl() + "biz/towork/";

    public static ToWorkApiClient getInstance() {
        if (instance == null) {
            instance = new ToWorkApiClient();
            client = new HttpCore();
        }
        return instance;
    }

    private OkHttpClient httpClient = new OkHttpClient();

    /**
     * Returns the result data string on success and "" on failure, so a failure and an empty
     * payload look alike.
     */
    public String postForResult(String body) {

        RuixinResponse r = client.newApiRequestBuilder()
                .url(baseUrl)
                .body(body)
                .readTimeout(readTimeout)
                .connectTimeout(connectTimeout)
                .writeTimeout(writeTimeout)
                .customUrl(true)
                .build().execute();
        if (r.isSuccess()) {
            return r.getResultDataString();
        } else {
            return "";
        }
    }

    /**
     * Returns the response's isSuccess value directly.
     */
    public boolean postForSuccess(String body) {

        RuixinResponse r = client.newApiRequestBuilder()
                .url(baseUrl)
                .body(body)
                .readTimeout(readTimeout)
                .connectTimeout(connectTimeout)
                .writeTimeout(writeTimeout)
                .customUrl(true)
                .build().execute();
        if (r.isSuccess()) {
            return true;
        } else {
            return false;
        }
    }

    public String postForPayload(String body) {
        RuixinResponse r = client.newApiRequestBuilder()
                .url(baseUrl)
                .body(body)
                .readTimeout(readTimeout)
                .connectTimeout(connectTimeout)
                .writeTimeout(writeTimeout)
                .customUrl(true)
                .build().execute();
        if (r.isSuccess()) {
            return r.getResultDataString();
        } else {
            return "";
        }
    }

    /**
     * Uses "fail" as the failure value, which callers can tell apart from an empty payload.
     */
    public String postForStatus(String body) {
        RuixinResponse r = client.newApiRequestBuilder()
                .url(baseUrl)
                .body(body)
                .readTimeout(readTimeout)
                .connectTimeout(connectTimeout)
                .writeTimeout(writeTimeout)
                .customUrl(true)
                .build().execute();
        if (r.isSuccess()) {
            return r.getResultDataString();
        } else {
            return "fail";
        }
    }

    /**
     * Adds each entry as a form field, then appends "service"; FormBody.Builder.add appends, so a
     * caller-supplied "service" key is sent twice.
     */
    public void postFormData(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.add(e.getKey(), e.getValue());
        }
        builder.add("service", "App.Schedule_v2_CURD.Get");

        FormBody body = builder.build();

        Request request = new Request.Builder()
                .url(baseUrl)
                .post(body)
                .build();
        Call call = httpClient.newCall(request);
        Response response = null;
        try {
            // Blocks until the response arrives; an IOException is printed and leaves response
            // null.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response != null) {
            if (response.isSuccessful()){

            }
        }
    }



    /**
     * Same request as postForResult, returning the result data string, or "" on failure.
     */
    public String postForText(String body) {
        RuixinResponse r = client.newApiRequestBuilder()
                .url(baseUrl)
                .body(body)
                .readTimeout(readTimeout)
                .connectTimeout(connectTimeout)
                .writeTimeout(writeTimeout)
                .customUrl(true)
                .build().execute();
        if (r.isSuccess()) {
            return r.getResultDataString();
        } else {
            return "";
        }
    }
}
