/*
 * Posts a JSON string to a URL formed by appending the udid to a base URL, and returns the
 * response body as text. Each call builds its own OkHttpClient with fixed timeouts, TLS backed by
 * the platform's default X.509 trust manager, and request logging outside production. postJson
 * lets no exception escape: a non-200 status or any exception yields the fixed failure text
 * instead.
 */
package com.miveren.qixin.plugin.rxpush;

import com.miveren.qixin.service.network.http.okhttpwrapper.LoggingInterceptor;
import com.miveren.qixin.utils.global.GlobalConfig;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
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

public class PushHttpClient {
    /**
     * The connect timeout is 60000 ms (60 s) and the read timeout 30000 ms (30 s); createClient
     * applies both in milliseconds.
     */
    public static final int CONNECT_TIMEOUT_MS = 60000;
    public static final int READ_TIMEOUT_MS = 30000;

    /**
     * Checked exceptions from trust store or SSL setup are wrapped in a RuntimeException, which
     * the catch in postJson turns into the failure text.
     */
    private static synchronized OkHttpClient createClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            builder.readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);

            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the system's default CA certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp's sslSocketFactory overload takes a single X509TrustManager, so any other
            // shape of trust manager array is rejected.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            // Socket factory backed by the platform's default trust manager
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory, trustManager);
            if (GlobalConfig.isNotProduction()) {
                builder.addInterceptor(new LoggingInterceptor("HTTP"));
            }
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String postJson(String json, String tomcatUrl, String udid) {
        // Plain concatenation, so tomcatUrl must already end with the needed separator: a base
        // ending in /register/ with udid abc gives /register/abc.
        String devTomcatUrl = tomcatUrl + udid;
        String responseBody = "请求失败";
        Response response = null;
        String jsonString = json;
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        try {
            // A null json throws here and, like any other failure, returns the failure text.
            RequestBody body = RequestBody.create(JSON, jsonString.getBytes("UTF-8"));
            Request request = new Request.Builder()
                    .post(body)
                    .url(devTomcatUrl)
                    .build();
            OkHttpClient client = createClient();
            response = client.newCall(request).execute();
            // Only status 200 counts as success; other 2xx codes such as 201 still return the
            // failure text.
            if (null != response && response.code() == 200) {
                responseBody = response.body().string();
            }
        } catch (Exception e) {
            // any failure falls back to the default failure text
        } finally {
            // Closing in finally releases the connection even when reading the body throws.
            if (null != response) {
                response.close();
            }
        }

        return responseBody;
    }
}
