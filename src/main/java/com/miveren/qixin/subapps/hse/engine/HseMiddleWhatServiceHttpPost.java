/*
 * Posts JSON envelopes to the HSE endpoint under the secure server base URL and wraps the replies.
 * sendRequest builds the envelope and picks doPostRequest or doPostRequestWithHttps. Both post to
 * the same URL with serviceName and deviceIdentifier headers, each on a freshly built
 * OkHttpClient. Calls run synchronously through execute(), so Android requires them off the main
 * thread. IO errors are logged and become a null Response, which HseMiddleWhatHttpResponse maps to
 * code "500".
 */
package com.miveren.qixin.subapps.hse.engine;

import com.miveren.qixin.utils.DeviceIdHolder;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.rfutils.utils.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 包装中间件上的接口
 */
public class HseMiddleWhatServiceHttpPost {
    /**
     * The connect timeout in milliseconds used by the sendRequest overloads that take no timeout.
     */
    private static int CONNECTION_TIMEOUT_TIME = 6000;

    private static int SO_TIMEOUT_TIME = 10000;

    /**
     * Only the connect timeout is set on this client, so reads and writes use OkHttp's defaults.
     */
    public static Response doPostRequest(RequestBody body, String service, int timeout_time) {
        // The URL is the same for every service: the base URL plus "biz/hse". The service is told
        // apart only by the serviceName header.
        String url = ServerUrls.getSecureServerBaseUrl() + "biz" + "/" + "hse";
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout_time, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder()
                .addHeader("serviceName", service)
                .addHeader("deviceIdentifier", DeviceIdHolder.getInstance().getDeviceId())
                .url(url)
                .post(body)
                .build();
        Response response = null;
        try {
            // Blocks until a reply arrives or the call fails. An IOException, such as a timeout or
            // an unreachable host, leaves response null.
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            LogUtils.logException(e);
        }
        return response;
    }

    /**
     * Sends the same request as doPostRequest, but on a client from initOkHttpClient, which sets
     * its own socket factory and trust manager.
     */
    public static Response doPostRequestWithHttps(RequestBody body, String service, int timeout_time) {
        String url = ServerUrls.getSecureServerBaseUrl() + "biz" + "/" + "hse";
        Request request = new Request.Builder()
                .addHeader("serviceName", service)
                .addHeader("deviceIdentifier", DeviceIdHolder.getInstance().getDeviceId())
                .post(body)
                .url(url)
                .build();
        OkHttpClient okHttpClient = initOkHttpClient(timeout_time);
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
        } catch (IOException e) {
            LogUtils.logException(e);
        }
        return response;
    }

    /**
     * Synchronized, so concurrent callers build clients one at a time. Each call still returns a
     * new client.
     */
    public synchronized static OkHttpClient initOkHttpClient(int timeout_time) {
        try {
            //定时器，超时设置等
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.connectTimeout(timeout_time, TimeUnit.MILLISECONDS);//设置连接超时时间
            builder.connectTimeout(timeout_time, TimeUnit.MILLISECONDS);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore makes the factory use the platform's default CA
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp's sslSocketFactory needs the X509TrustManager together with the factory, so
            // any setup other than exactly one such manager is rejected.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            // 使用系统默认的证书校验
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // The null key managers mean no client certificate is offered. Server certificates are
            // checked by the default trust manager obtained above.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            final SSLSocketFactory socketFactory = sslContext.getSocketFactory();

            builder.sslSocketFactory(socketFactory, trustManager);

            OkHttpClient okHttpClient = builder.build();

            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    public static HseMiddleWhatHttpResponse sendRequest(String interFaceName, Map<String, String> httpParams, String doc, boolean isHttps, int timeOut) {
        // Parameters go through JSONObject, so their values are escaped, and a null map becomes
        // "{}". The interface name is inserted as is, so it must not contain quotes or
        // backslashes. For example, ("replyTopic", {topicId:"7"}) gives
        // ..."interface":"replyTopic", "parameters":{"topicId":"7"}}}.
        String jsonStr = "{\"reqId\":0,\"actionId\":0,\"status\":\"\",\"message\":\"\",\"body\":{\"interface\":\"" +
                interFaceName +
                "\", \"parameters\":" +
                (httpParams != null ? new JSONObject(httpParams).toString() : "{}") +
                "}}";

        Response response;
        try {
            jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new HseMiddleWhatHttpResponse(null);
        }

        // The utf-8 charset in the media type makes RequestBody.create encode the string as UTF-8.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonStr);
        if (isHttps) {
            response = doPostRequestWithHttps(body, doc, timeOut);
        } else {
            response = doPostRequest(body, doc, timeOut);
        }
        return new HseMiddleWhatHttpResponse(response);
    }

    /**
     * Uses CONNECTION_TIMEOUT_TIME, which is 6000 ms.
     */
    public static HseMiddleWhatHttpResponse sendRequest(String interFaceName, Map<String, String> httpParams, String doc, boolean isHttps) {
        return sendRequest(interFaceName, httpParams, doc, isHttps, CONNECTION_TIMEOUT_TIME);
    }

    /**
     * Builds the same envelope but always posts through doPostRequest with the 6000 ms connect
     * timeout.
     */
    public static HseMiddleWhatHttpResponse sendRequest(String interFaceName, Map<String, String> httpParams, String doc) {
        String jsonStr = "{\"reqId\":0,\"actionId\":0,\"status\":\"\",\"message\":\"\",\"body\":{\"interface\":\"" +
                interFaceName +
                "\", \"parameters\":" +
                (httpParams != null ? new JSONObject(httpParams).toString() : "{}") +
                "}}";

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        Response response = null;
        RequestBody body = RequestBody.create(JSON, jsonStr);
        response = doPostRequest(body, doc, CONNECTION_TIMEOUT_TIME);
        return new HseMiddleWhatHttpResponse(response);
    }
}
