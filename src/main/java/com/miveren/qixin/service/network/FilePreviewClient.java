/*
 * Asks the online-view server for a file preview. getPreview URL-decodes the name and URL,
 * requestPreview posts them as JSON to the /preview/ endpoint, and the reply body is parsed as an
 * ApiResponse envelope. Transport and decoding failures return null instead of throwing. HTTPS
 * endpoints use the shared client from HttpClientHolder, and plain ones a new client with a
 * 10-second connect timeout.
 */
package com.miveren.qixin.service.network;

import com.miveren.qixin.utils.global.ServerUrls;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FilePreviewClient {
    public static final int SHORT_TIMEOUT = 30000;
    public static final int LONG_TIMEOUT = 60000;
    private static int CONNECT_TIMEOUT = 10000;


    public static Response requestPreview(Map<String,Object> params) {
        String onlineViewUrl = ServerUrls.getOnlineViewUrl();
        String postUrl = onlineViewUrl + "/preview/";
        OkHttpClient client = new OkHttpClient();
        String httpsPrefix = "https://";
        if (postUrl.contains(httpsPrefix)) {
            client = HttpClientHolder.getHttpClient();
        } else {
            client = new OkHttpClient.Builder()
                    .connectTimeout((long) CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
        }

        MediaType FORM_CONTENT_TYPE = MediaType.parse("application/json");
        JSONObject json = new JSONObject();
        try {
            // Only the fileName and fileUrl entries of params are sent. Both must be present,
            // since toString on a missing entry throws NullPointerException, which the
            // JSONException catch does not handle.
            json.put("fileName", params.get("fileName").toString());
            json.put("fileUrl", params.get("fileUrl").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody postBody = RequestBody.create(FORM_CONTENT_TYPE, json.toString());
        final Request request = new Request.Builder()
                .post(postBody)
                .url(postUrl)
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            // The response is returned open. getPreview consumes it with body().string(), which in
            // OkHttp closes the body after reading.
            return response;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /*
         * 拉取文件预览
         *
         */
    public static ApiResponse getPreview(String url, String name){
        ApiResponse result = null;
        String body = null;
        try {
            Map<String,Object> params = new HashMap<>();
            // Inputs arrive URL-encoded and are decoded once here, so a literal '+' in the name
            // becomes a space.
            params.put("fileName", URLDecoder.decode(name, "utf-8").toString());
            params.put("fileUrl", URLDecoder.decode(url, "utf-8").toString());
            Response response = requestPreview(params);
            if (response == null) {
                // Null means a transport failure, so callers must tell it apart from an
                // ApiResponse whose success is false.
                return null;
            }
            body = response.body().string();
            // success comes from the body's success field, not the HTTP status. An empty body
            // takes the timeout branch with code 500.
            result = new ApiResponse(body);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        return result;

    }
}
