/*
 * Receives the outcome of FaceApiClient.uploadFace: the code and parsed reply on success, or a
 * code and message on failure.
 */
package com.miveren.rxfacerecognition.http;

public interface UploadCallback {
    void onSuccess(String code, ApiResponse result);

    void onFailure(String code,String message);
}
