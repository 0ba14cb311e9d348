/*
 * Callback contract for events tied to a numeric id (acknowledgement, error, cancel, push and
 * status), plus batch delivery of message items with a count.
 */
package com.taldato.bailingvideo.binclient;

import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessageItem;

import java.util.ArrayList;

public interface BinEventListener {
    void onACK(long id);

    void onError(long id, String message, String code, long statusCode);

    void onCancel(long id);

    void onPush(long id, String message, long code);

    void onBatch(int code, long extra, long entryCount, ArrayList<BinMessageItem> entry);

    void onStatus(long id, long status, String message);

}
