/*
 * Turns the result codes and bundles sent by VersionDownloadIntentService back into
 * DownloadApkListener calls, which run on the handler passed to the constructor.
 */
package com.miveren.qixin.subapps.version;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries the progress and result of VersionDownloadIntentService back to the screen's
 * DownloadApkListener, on the given handler's thread.
 */
public class ApkDownloadResultReceiver extends ResultReceiver {

    /**
     * Result codes and bundle keys shared with VersionDownloadIntentService, which fills the
     * bundles with these same keys.
     */
    static final int RESULT_PROGRESS = 1;
    static final int RESULT_COMPLETED = 2;
    static final int RESULT_ERROR = 3;
    static final String KEY_PATH = "path";
    static final String KEY_OFFSET = "offset";
    static final String KEY_TOTAL = "total";
    static final String KEY_ERROR = "error";

    private final VersionManager.DownloadApkListener listener;

    public ApkDownloadResultReceiver(Handler handler, VersionManager.DownloadApkListener listener) {
        super(handler);
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // With no listener, every result is dropped.
        if (listener == null) {
            return;
        }
        switch (resultCode) {
            case RESULT_PROGRESS:
                listener.progress(resultData.getInt(KEY_OFFSET), resultData.getInt(KEY_TOTAL));
                break;
            case RESULT_COMPLETED:
                listener.completed(resultData.getString(KEY_PATH));
                break;
            case RESULT_ERROR:
                // Only the error text is in the bundle, so the listener gets a new Throwable
                // holding that text, not the exception that was thrown.
                listener.error(resultData.getString(KEY_PATH), new Throwable(resultData.getString(KEY_ERROR)));
                break;
            default:
                break;
        }
    }
}
