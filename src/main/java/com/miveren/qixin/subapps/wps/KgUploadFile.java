package com.miveren.qixin.subapps.wps;

import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.rfutils.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads an edited document back to the document server as a multipart form.
 */
public class KgUploadFile {

    /**
     * Address of the document upload service (a setting on the secure server).
     */
    public static String uploadUrl = ServerUrls.getSecureServerBaseUrl() + "biz/wps/upload";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build();

    /**
     * Posts the text fields and files; returns the reply text, null on failure. Blocks.
     */
    public static String formPost(Map<String, String> textMap, FormFile[] files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (textMap != null) {
            for (Map.Entry<String, String> entry : textMap.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (files != null) {
            for (FormFile file : files) {
                builder.addFormDataPart(file.getParameterName(), file.getFileName(),
                        RequestBody.create(MediaType.parse(file.getContentType()), file.getFile()));
            }
        }
        Request request = new Request.Builder().url(uploadUrl).post(builder.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body() == null ? null : response.body().string();
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }
}
