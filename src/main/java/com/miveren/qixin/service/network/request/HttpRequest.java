/*
 * Sends one synchronous POST with a JSON body and turns the outcome into an ApiResult. A
 * RequestBuilder from HttpCore collects headers, params and a user id. Its build method creates an
 * HttpRequest whose constructor has already added the token and source headers, then copies the
 * non-null params and headers in. execute serialises the params, runs the call, maps the status,
 * the body's code field or any thrown error to an ApiResult, and logs the exchange with the token
 * masked.
 */
package com.miveren.qixin.service.network.request;

import android.net.ParseException;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.common.ApiResult;
import com.miveren.qixin.service.network.common.HeaderKeys;
import com.miveren.rfutils.utils.LogUtils;

import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * One outgoing POST with a JSON body. The body comes from this request's own params object,
 * filled by build2.
 */
public class HttpRequest {
    private static final String logTag = "HTTP_LOG";
    /**
     * Owned by this instance. build2 clears and fills it, and post2 serialises it at send
     * time.
     */
    private JSONObject params = new JSONObject();
    /**
     * Supplies the base client in execute; the timeouts are set on a derived copy, so this client
     * itself is left unchanged.
     */
    private HttpCore core;
    private Request.Builder requestBuilder;
    private FormBody.Builder formBuilder;
    private Headers.Builder headersBuilder;


    private int retryCount;
    /**
     * No setter or builder option changes these, so every request uses 10 s connect, 30 s read and
     * 10 s write.
     */
    private long connectTimeoutMs = 10000; // 10s
    private long readTimeoutMs = 30000; // 30s
    private long writeTimeoutMs = 10000; // 10s
    MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * initHeaders runs here, before build adds the caller's headers, so token and source always
     * come first.
     */
    public HttpRequest(HttpCore core) {
        this.core = core;
        requestBuilder = new Request.Builder();
        formBuilder = new FormBody.Builder();
        headersBuilder = new Headers.Builder();
        initHeaders();
        init();
    }

    private void init() {
    }

    private void initHeaders() {
        // The token is read once, at construction, so a request built earlier keeps the old token
        // after a refresh. OkHttp rejects a null header value, so a null token makes construction
        // throw.
        headersBuilder.add("token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        headersBuilder.add("source", "android");
    }

    public static final class RequestBuilder {
        private HttpCore core;

        private Map<String, String> headers;
        private Map<String, Object> params;

        private int retryCount;
        private String userId;

        private RequestBuilder(HttpCore core) {
            this.core = core;
        }

        public static RequestBuilder create(HttpCore core) {
            return new RequestBuilder(core);
        }

        /**
         * Headers are held in a map until build, so adding one name twice keeps only the last
         * value. The defaults are appended instead, so a caller header named token adds a second
         * token value.
         */
        public RequestBuilder addHeader(String name, String value) {
            if (headers == null) {
                headers = new ArrayMap<>();
            }
            headers.put(name, value);
            return this;
        }

        /**
         * Stores the caller's map itself, so changes made to it before build are picked up. A null
         * argument leaves any earlier map in place.
         */
        public RequestBuilder params(ArrayMap<String, Object> params) {
            if (params != null) {
                this.params = params;
            }
            return this;
        }

        public RequestBuilder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public HttpRequest build() {
            // The JSON body belongs to this request and is built here
            HttpRequest httpRequest = new HttpRequest(core);
            httpRequest.params.clear();
            httpRequest.retryCount = retryCount;

            // user_id is put before the caller's params, so a params entry with that key
            // overwrites it; userId("a") with params {user_id: "b"} sends b.
            if (userId != null) {
                httpRequest.formBuilder.add(HeaderKeys.userId, userId);
                httpRequest.params.put("user_id", userId);
            }

            // Null values are skipped, so such keys are absent from the JSON body rather than sent
            // as null.
            if (this.params != null) {
                Set<Map.Entry<String, Object>> set = this.params.entrySet();
                for (Map.Entry<String, Object> entry : set) {
                    if (entry.getValue() != null) {
                        httpRequest.params.put(entry.getKey(), entry.getValue());
                    }
                }
            }

            // Null values are dropped here because OkHttp would reject them when the header is
            // added.
            if (headers != null) {
                Set<Map.Entry<String, String>> set = this.headers.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    if (entry.getValue() != null) {
                        httpRequest.headersBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            return httpRequest;
        }

        public RequestBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }

    }


    /**
     * Blocks the calling thread, so on Android it must run off the main thread. Handled cases
     * return code 0 with the server's message and data, or -1 with a message. The result stays
     * null only when a 200 response has no body.
     */
    public ApiResult execute(String url) {
        // A non-null cached result would skip the network, but the lookup returns null, so each
        // call goes out.
        ApiResult result = getCachedResponse();
        if (result != null) {
            return result;
        }
        Headers headers = headersBuilder.build();
        // Only the logged copy has the token replaced by ***; the request itself sends the real
        // value.
        StringBuilder logBuffer = new StringBuilder()
                .append("***********************************")
                .append("\n")
                .append(" : ")
                .append("url = ")
                .append(url)
                .append("\n")
                .append("headers = ")
                .append(headers.newBuilder().set("token", "***").build().toString())
                .append("\n")
                .append("params = ")
                .append(params.toJSONString())
                .append("\n");

        RequestBody body = RequestBody.create(jsonMediaType, params.toJSONString());
        try {
            // The derived client shares the core's dispatcher and connection pool but carries this
            // request's timeouts.
            Call call = core.getClient().newBuilder()
                    .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                    .build()
                    .newCall(requestBuilder.headers(headers).url(url).post(body).build());
            Response response = call.execute();
            // Only status 200 counts as success; another 2xx such as 204 falls to the last branch
            // and becomes -1 with the reason phrase.
            if (response.isSuccessful() && response.code() == 200) {
                if (response.body() != null) {
                    String jsonString = response.body().string();
                    JSONObject res_obj = JSON.parseObject(jsonString);
                    // A body without a code field fails on unboxing and ends in the generic error
                    // branch below. The data field is read as a string, so nested JSON reaches the
                    // caller as text.
                    if (res_obj.getInteger("code") == 0) {
                        result = new ApiResult(res_obj.getInteger("code"), res_obj.getString("message"), res_obj.getString("data"));
                        logBuffer
                                .append("\n\n\t")
                                .append(jsonString)
                                .append("\n***********************************\n");
                    } else {
                        // Any nonzero server code collapses to -1, keeping only message and data;
                        // {"code":5,"message":"x"} yields code -1 and message x.
                        result = new ApiResult(-1, res_obj.getString("message"), res_obj.getString("data"));
                        logBuffer
                                .append("\n\n\t")
                                .append(result.getMessage())
                                .append("\n***********************************\n");
                    }
                }
            } else if (response.code() == 404) {
                result = new ApiResult(-1, "找不到服务器", "");
                logBuffer
                        .append("\n\n\t")
                        .append(result.getMessage())
                        .append("\n***********************************\n");
            } else {
                // Other statuses keep the HTTP reason phrase as the message and the raw body text
                // as data.
                result = new ApiResult(-1, response.message(), response.body().string());
                logBuffer
                        .append("\n\n\t")
                        .append(result.getMessage())
                        .append("\n***********************************\n");
            }
            LogUtils.logObject(logTag, logBuffer);
            response.close();
        } catch (Throwable e) {
            // The caught error picks a fixed message with code -1. Types are tested in order and
            // the first match wins, so anything unlisted gets the generic message at the end.
            if (e instanceof JsonParseException
                    || e instanceof JSONException
                    || e instanceof JsonSyntaxException
                    || e instanceof JsonSerializer
                    || e instanceof NotSerializableException
                    || e instanceof ParseException) {

                result = new ApiResult(-1, "解析错误", "");

                logBuffer
                        .append("\n\n\t")
                        .append(e.getMessage())
                        .append("\n***********************************\n");
            } else if (e instanceof ClassCastException) {
                result = new ApiResult(-1, "类型转换错误", "");

                logBuffer
                        .append("\n\n\t")
                        .append(e.getMessage())
                        .append("\n***********************************\n");
            } else if (e instanceof ConnectException) {
                result = new ApiResult(-1, "连接失败", "");

                logBuffer
                        .append("\n\n\t")
                        .append(e.getMessage())
                        .append("\n***********************************\n");
            } else if (e instanceof SSLHandshakeException) {
                result = new ApiResult(-1, "证书验证失败", "");

                logBuffer
                        .append("\n\n\t")
                        .append(e.getMessage())
                        .append("\n***********************************\n");
            } else if (e instanceof ConnectTimeoutException
                    || e instanceof SocketTimeoutException) {
                // The Apache connect timeout and the socket read or write timeout share one
                // message.
                result = new ApiResult(-1, "连接超时", "");

                logBuffer
                        .append("\n\n\t")
                        .append(e.getMessage())
                        .append("\n***********************************\n");
            } else if (e instanceof UnknownHostException) {
                result = new ApiResult(-1, "无法解析该域名", "");

                logBuffer
                        .append("\n\n\t")
                        .append(e.getMessage())
                        .append("\n***********************************\n");
            } else {
                result = new ApiResult(-1, "其他错误", "");

                logBuffer
                        .append("\n\n\t")
                        .append(e.getMessage())
                        .append("\n***********************************\n");
            }
            LogUtils.logObject(logTag, logBuffer);
        }
        return result;
    }

    private ApiResult getCachedResponse() {
        return null;
    }

    public void cancel(String tag) {
    }
}
