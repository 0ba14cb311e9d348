package com.ixdario.appsdk.commlib;

/**
 * Receives the result of a face capture: the image bytes (null on failure) and "success" or
 * "failed".
 */
public interface FaceResultListener {
    void onSourceInfo(byte[] source, String status);
}
