/*
 * Static blocking HTTP helpers. They POST to the portal's MiddleWhatService/EdgeProxy endpoint
 * over a secure or non-secure base URL, send GETs and JSON POSTs to any URL, and build an HTTPS
 * client that uses the platform's default certificate checks. invokeInterface and
 * invokeInterfaceMode wrap an interface name and its parameters in a request envelope, send it
 * through the proxy methods, and pass the raw Response to HttpResponse2. Every request method
 * blocks the calling thread and returns null when the call throws IOException.
 */
package com.miveren.qixin.service.network;

import com.miveren.qixin.service.network.http.okhttpwrapper.LoggingInterceptor;
import com.miveren.qixin.utils.DeviceIdHolder;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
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

public class MiddleWhatServiceHttpPost {
    /**
     * Initialized from a compile-time constant declared further down, so it starts at 30000 rather
     * than 0. postJsonWithHeaders uses it as the connect timeout on plain HTTP, and as both
     * connect and read timeout on other URLs.
     */
    static  int jsonTimeout=MiddleWhatServiceHttpPost.TIMEOUT_DEFAULT;

    /**
     * All timeout values are in milliseconds: 6, 10, 15, 30 and 60 seconds.
     */
    public static final int TIMEOUT_SHORT = 6000;
    public static final int TIMEOUT_MEDIUM = 10000;
    public static final int TIMEOUT_LONG = 15000;
    public static final int TIMEOUT_DEFAULT = 30000;
    public static final int TIMEOUT_EXTENDED = 60000;

    /**
     * 对MiddleWhatService/EdgeProxy的调用
     *
     * @param requestBody 请求内容
     * @return 返回结果
     */
    public static Response postEdgeProxy(RequestBody requestBody, String serviceName, int connTimeout) {
        // Same path as postEdgeProxySecure. It differs only in the flag passed to getPortalUrl and
        // in the client used.
        String url = ServerUrls.getPortalUrl(false) + "/MiddleWhatService/EdgeProxy";

        // Only the connect timeout is set, so reads keep OkHttp's default, unlike buildHttpClient,
        // which applies connTimeout to reads too.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout((long) connTimeout, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // Headers are added only when non-null, since OkHttp rejects null header values.
        if (serviceName != null) {
            builder.addHeader("serviceName", serviceName);
        }
        if (DeviceIdHolder.getInstance().getDeviceId() != null) {
            builder.addHeader("deviceIdentifier", DeviceIdHolder.getInstance().getDeviceId());
        }
        builder.post(requestBody);
        Request request = builder.build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            LogUtils.error(e);
        }
        // Null on IOException. A non-null response belongs to the caller, who must close it.
        return response;
    }

    public static Response postEdgeProxySecure(RequestBody requestBody, String serviceName, int connTimeout) {
        String url = ServerUrls.getPortalUrl(true) + "/MiddleWhatService/EdgeProxy";
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (serviceName != null) {
            builder.addHeader("serviceName", serviceName);
        }
        if (DeviceIdHolder.getInstance().getDeviceId() != null) {
            builder.addHeader("deviceIdentifier", DeviceIdHolder.getInstance().getDeviceId());
        }
        builder.post(requestBody);
        Request request = builder.build();
        // A new client is built for each call, with connTimeout used as both connect and read
        // timeout.
        OkHttpClient client = buildHttpClient(connTimeout);
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            LogUtils.error(e);
        }
        return response;
    }

    /**
     * 构建一个使用系统默认证书校验的Http客户端
     *
     * @return Http客户端
     */
    public static synchronized OkHttpClient buildHttpClient(int connTimeout) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout((long) connTimeout, TimeUnit.MILLISECONDS);
            builder.readTimeout((long) connTimeout, TimeUnit.MILLISECONDS);

            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted CA
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // OkHttp's sslSocketFactory needs the X509TrustManager behind the socket factory, so
            // the default must be exactly one X509 manager, or setup fails.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }

            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            // 使用系统默认的证书校验
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            // Request and response logging is added only outside production builds.
            if (GlobalConfig.isNotProduction()) {
                builder.addInterceptor(new LoggingInterceptor("HTTP"));
            }
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    public static Response getUrl(String url, int connTimeout) {
        // A blank URL returns null without sending anything.
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        // Building the request first means a malformed URL throws IllegalArgumentException here,
        // before any client is made.
        final Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpClient client;
        if (url.startsWith("http://")) {
            client = new OkHttpClient.Builder()
                    .connectTimeout((long) connTimeout, TimeUnit.MILLISECONDS)
                    .build();
        } else {
            client = buildHttpClient(connTimeout);
        }

        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            LogUtils.error(e);
        }
        return response;
    }

    /**
     * 请求一个自定义json请求头的地址，兼容http和https
     *
     * @param url 请求的地址
     * @param header json请求头
     * @param json json请求主体
     * @return HTTP响应
     */
    public static Response postJsonWithHeaders(String url, Map<String, Object> param, Map<String, Object> header, String json) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        byte[] jsonBytes;
        try {
            // json must be non-null, or getBytes throws NullPointerException.
            jsonBytes = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonBytes);

        // Header entries with null values are skipped, and each remaining value is sent as its
        // toString.
        if (null != header && header.size() > 0) {
            for (Map.Entry<String, Object> entry : header.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addHeader(entry.getKey().toString(), entry.getValue().toString());
                }
            }
        }

        if (null != param && param.size() > 0) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
            }
        }

        builder.post(requestBody);
        final Request request = builder.build();
        OkHttpClient client;
        // The timeout comes from jsonTimeout, not a parameter, so every JSON post uses 30 seconds
        // unless that field is changed.
        if (url.startsWith("http://")) {
            client = new OkHttpClient.Builder()
                    .connectTimeout((long) jsonTimeout, TimeUnit.MILLISECONDS)
                    .build();
        } else {
            client = buildHttpClient(jsonTimeout);
        }

        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            LogUtils.error(e);
        }
        return response;
    }

    /**
     * 对MiddleWhatService/EdgeProxy的调用
     *
     * @param interfaceName 实际需要请求的地址
     * @param params 请求参数
     * @param serviceName 应用名称
     * @return HTTP响应
     */
    public static HttpResponse2 invokeInterface(String interfaceName, Map<String, String> params, String serviceName, int connectionTimeOut) {
        // The envelope is single-quoted JSON-like text with reqId and actionId fixed at 0, and
        // interfaceName is inserted verbatim, so it must not contain a single quote. For
        // interfaceName user/get and params {"id":"7"}, the body becomes
        // {'reqId':0,'actionId':0,'status':'','message':'','body':{'interface':'user/get',
        // 'parameters':{"id":"7"}}}.
        String requestBody = "{'reqId':0,'actionId':0,'status':'','message':'','body':{'interface':'";
        requestBody += interfaceName;
        requestBody += "', 'parameters':";
        JSONObject json;
        if (params != null) {
            // Parameter values are serialized by JSONObject, so they are quoted and escaped,
            // unlike interfaceName.
            json = new JSONObject(params);
            requestBody += json.toString();
        } else {
            requestBody += "{}";
        }
        requestBody += "}}";
        byte[] jsonBytes;
        try {
            jsonBytes = requestBody.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new HttpResponse2();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonBytes);
        // A null response from a failed call is passed to HttpResponse2 unchanged.
        Response response = postEdgeProxy(body, serviceName, connectionTimeOut);
        return new HttpResponse2(response);
    }

    /**
     * Builds the same envelope as invokeInterface. secure selects postEdgeProxySecure, whose
     * client also applies connTimeout to reads, and otherwise postEdgeProxy, which sets only the
     * connect timeout.
     */
    public static HttpResponse2 invokeInterfaceMode(String interfaceName, Map<String, String> params, String serviceName, boolean secure, int connTimeout) {
        String requestBody = "{'reqId':0,'actionId':0,'status':'','message':'','body':{'interface':'";
        requestBody += interfaceName;
        requestBody += "', 'parameters':";
        JSONObject json;
        if (params != null) {
            json = new JSONObject(params);
            requestBody += json.toString();
        } else {
            requestBody += "{}";
        }
        requestBody += "}}";
        byte[] jsonBytes;
        try {
            jsonBytes = requestBody.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new HttpResponse2();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonBytes);
        Response response;
        if (secure) {
            response = postEdgeProxySecure(body, serviceName, connTimeout);
        } else {
            response = postEdgeProxy(body, serviceName, connTimeout);
        }
        return new HttpResponse2(response);
    }

    /**
     * A memberless marker annotation kept only in source, so it is discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionTimeOut {
    }
}
