package com.miveren.qixin.subapps.itcommunity.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts community requests: a form of the arguments, or a multipart form when some argument is a
 * File (uploaded pictures). The callback runs on the main thread.
 */
public class ITCommunityInterface {

    private static final ITCommunityInterface INSTANCE = new ITCommunityInterface();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ITCommunityInterface() {
    }

    public static ITCommunityInterface getInstance() {
        return INSTANCE;
    }

    public <T> void postRequest(String url, Map<String, ?> args, final ITCommunityCallback<T> callback) {
        RequestBody body;
        boolean hasFile = false;
        for (Object value : args.values()) {
            if (value instanceof File) {
                hasFile = true;
                break;
            }
        }
        if (hasFile) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, ?> entry : args.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else if (value != null) {
                    builder.addFormDataPart(entry.getKey(), value.toString());
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, ?> entry : args.entrySet()) {
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue().toString());
                }
            }
            body = builder.build();
        }
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final ITCommunityResponse<T> response = new ITCommunityResponse<>(e, "连接网络失败，请稍后重试");
                mainHandler.post(() -> callback.onFailure(response));
            }

            @Override
            public void onResponse(Call call, Response httpResponse) {
                final ITCommunityResponse<T> response = new ITCommunityResponse<>(httpResponse);
                httpResponse.close();
                mainHandler.post(() -> {
                    if (response.isSuccess()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFailure(response);
                    }
                });
            }
        });
    }
}
