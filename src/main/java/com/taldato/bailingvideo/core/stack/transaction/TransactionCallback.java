package com.taldato.bailingvideo.core.stack.transaction;

/**
 * Notified by a transaction when it gets its final response, is cancelled or is finished.
 */
public interface TransactionCallback {
    void onResponse(BinTransaction entry);
    void onCancel(BinTransaction entry);
    void onFinish(BinTransaction entry);
}
