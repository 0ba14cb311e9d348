package com.miveren.qixin.service.network;

/**
 * Progress of a request body being written.
 */
public interface ProgressListener {
    void onProgress(long bytesWritten, long contentLength, boolean done);
}
