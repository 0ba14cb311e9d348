package com.miveren.qixin.subapps.backlog.utils;

import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.rfutils.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a request envelope (JSON text) to the backlog platform and reads the reply into a
 * ServiceResponse. A failed connection gives state "1" with a message.
 */
public class HttpConnent {

    /**
     * Connect and read timeout of every request, in seconds; the plugins raise it to
     * CONNECTION_TIME_OUT_SECONDS_PART2 for long calls.
     */
    public static int CONNECTION_TIME_OUT_SECONDS = 30;
    public static final int CONNECTION_TIME_OUT_SECONDS_PART2 = 60;

    public ServiceResponse sendRequest(String url, String body) {
        return post(url, body, "application/json;charset=UTF-8");
    }

    /**
     * As sendRequest, for the requests whose caller waits for the callback.
     */
    public ServiceResponse sendRequest2(String url, String body) {
        return post(url, body, "application/json;charset=UTF-8");
    }

    private ServiceResponse post(String url, String body, String contentType) {
        ServiceResponse response = new ServiceResponse();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECTION_TIME_OUT_SECONDS * 1000);
            connection.setReadTimeout(CONNECTION_TIME_OUT_SECONDS * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body == null ? new byte[0] : body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                response.setState("1");
                response.setDesc_result("服务器响应错误:" + code);
                return response;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            in.close();
            response.setContent(buffer.toString("UTF-8"));
        } catch (Exception e) {
            LogUtils.e(e);
            response.setState("1");
            response.setDesc_result("网络连接失败");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
