package com.ixdario.appsdk.commlib;

import android.util.SparseArray;

import com.ixdario.appsdk.commlib.api.ResponseCallback;

/**
 * One UAF request waiting for its answer. register() gives it an id that travels with the
 * request intent as "requestId"; the answer is handed to its callback.
 */
public class UafRequestObject {
    private static final SparseArray<UafRequestObject> REQUESTS = new SparseArray<>();
    private static int nextId = 1;

    private ResponseCallback callback;

    public static synchronized int register(UafRequestObject request) {
        int id = nextId++;
        REQUESTS.put(id, request);
        return id;
    }

    /**
     * Removes and returns the request with this id, or null.
     */
    public static synchronized UafRequestObject take(int requestId) {
        UafRequestObject request = REQUESTS.get(requestId);
        REQUESTS.remove(requestId);
        return request;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }
}
