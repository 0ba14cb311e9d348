package com.miveren.qixin.callback;

import java.io.File;

/**
 * Receives the file an operation produced, or why it failed.
 */
public interface FileCallback {
    void onSuccess(File file);

    void onFailed(String errorMsg);
}
