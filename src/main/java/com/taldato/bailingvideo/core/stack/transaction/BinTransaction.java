/*
 * Tracks one request sent over the manager's connection until its outcome is reported to a
 * TransactionCallback. submit queues the transaction on the connection or, when no connection is
 * live, cancels it. handleResponse treats a response either as interim, keeping its fields and
 * re-registering with a fresh timestamp, or as final and delivers it. The manager can also finish
 * the transaction when it times out. Each notification path clears callback under a lock, so once
 * one outcome is reported, later ones are skipped.
 */
package com.taldato.bailingvideo.core.stack.transaction;

import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessage;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessageItem;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinResponse;

import java.util.ArrayList;

public class BinTransaction {

    private TransactionManager manager;
    private BinMessage request;
    private BinResponse response;
    private String key;
    private ArrayList<BinMessageItem> extraFields;
    private TransactionCallback callback;
    private Object attachment;
    private long timestamp;
    private BinTransaction parent;

    /**
     * When a manager is given and the request has no key field, a generated key is attached before
     * getKey is read, so the transaction is keyed by that value. The timestamp starts the timeout
     * clock.
     */
    BinTransaction(TransactionManager manager, BinMessage request, TransactionCallback callback) {
        this.manager = manager;
        this.request = request;
        if (manager != null && request.keyField == null) {
            request.setKeyField(manager.createKeyMessage());
        }
        timestamp = System.currentTimeMillis();
        this.callback = callback;
        key = request.getKey();
        StringBuilder logBuilder = new StringBuilder(256);
        logBuilder.append("Method: [");
        logBuilder.append(this.request.getMethod());
        logBuilder.append("]; key:[");
        logBuilder.append(key);
        logBuilder.append("]");
        System.out.println("CinStack CreateTransaction");

    }

    /**
     * With no manager, submit reports onCancel instead of sending, and sendMessage only stores the
     * response.
     */
    public static BinTransaction create(BinMessage request, TransactionCallback callback) {
        return new BinTransaction(null, request, callback);
    }

    public String getKey() {
        return key;
    }

    public Object getAttachment() {
        return attachment;
    }

    public BinTransaction getParent() {
        return parent;
    }

    /**
     * True only once strictly more than timeout ms have passed since the last timestamp, e.g.
     * 10001 ms against a 10000 ms limit.
     */
    boolean isTimedOut(long timeout) {
        return (System.currentTimeMillis() - timestamp) > timeout;
    }

    public void cancel() {
        // Locking on the key string orders this against the other notification paths of the same
        // transaction.
        synchronized (key) {
            if (callback != null) { //there is something to notify
                callback.onCancel(this);
                callback = null;
            }
        }
    }

    public void handleResponse(BinResponse receivedResponse) {
        // The manager sets timestamp to 0 when it removes a transaction as cancelled, which is how
        // late responses get dropped here.
        if (timestamp == 0) return; // Do nothing if the transaction was already finished
        response = receivedResponse;
        System.out.println("CinStack ResponseReceived. TransactionKey:\r\n" +  key);
        System.out.println("CinStack ResponseReceived. TransactionKey:\r\n" +  response);
        // Code -78 is handled as non-final: its fields are kept, the timestamp is refreshed so the
        // timeout restarts, and the transaction is put back in the manager.
        if (receivedResponse.isResponseCode((byte) -78)) {
            addFields(receivedResponse.getFields());
            refreshTimestamp();
            manager.putTransaction(key, this);
        } else {
            synchronized (key) {
                if (callback != null) { //there is something to notify
                    // Fields gathered from earlier non-final responses are merged into the final
                    // one before the callback sees it.
                    if (extraFields != null) {
                        response.addFields(extraFields);
                    }
                    callback.onResponse(this);
                    callback = null; // Only notify once.
                }
            }
        }
    }

    public void removeFromManager() {
        if (manager == null || key == null) {
            return;
        }
        manager.removeTransaction(key, false);
    }

    public BinMessage getRequest() {
        return request;
    }

    public BinResponse getResponse() {
        return response;
    }

    public void addFields(ArrayList<BinMessageItem> fields) {
        if (extraFields == null) {
            extraFields = new ArrayList<BinMessageItem>();
        }
        extraFields.addAll(fields);
    }

    public synchronized void submit() {
        if (request == null) { // Cannot send null request
            return;
        }
        // Only a live connection receives the transaction; otherwise the caller learns of the
        // failure through onCancel.
        if (manager == null ||
            manager.getConnection() == null ||
                !manager.getConnection().isConnected()) {
            // Falls back to locking on this when there is no key.
            synchronized (key != null ? key : this) {
                if (callback != null) { //there is something to notify
                    callback.onCancel(this);
                    callback = null; // Only notify once.
                }
            }
            return;
        }

        manager.getConnection().enqueue(this);
    }

    /**
     * Send response of a given type
     */
    public void sendRequest(byte cmdType) {
        BinResponse resp = new BinResponse(request, cmdType);
        sendMessage(resp);
    }

    /**
     * Use this method to set a pre-formed response to the transaction
     */
    public void sendMessage(BinResponse message) {
        if(message == null) {
            return;
        }
        // The response is stored even when there is no connection to send it on, so getResponse
        // still returns it.
        response = message;
        if (manager == null ||
            manager.getConnection() == null ||
            !manager.getConnection().isConnected()) {
            // Do nothing
        } else {
            manager.getConnection().sendMessage(response);
        }
    }

    public void setResponse(BinResponse response) {
        this.response = response;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public void setParent(BinTransaction parent) {
        this.parent = parent;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Reports onFinish unless another outcome was already reported.
     */
    public void finish() {
        synchronized (key) {
            if (callback != null) { //there is something to notify
                callback.onFinish(this);
                callback = null;
            }
        }
    }

    void refreshTimestamp() {
        timestamp = System.currentTimeMillis();
    }
}
