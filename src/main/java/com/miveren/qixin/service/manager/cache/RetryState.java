/*
 * Pairs a session handler with a retry type and counts retry attempts against a fixed cap.
 */
package com.miveren.qixin.service.manager.cache;

import com.miveren.qixin.service.manager.session.SessionHandler;

public class RetryState {

    public static int TYPE_NONE = 0;
    public static int TYPE_PRIMARY = 1;
    public static int TYPE_SECONDARY = 2;

    private static final int MAX_RETRIES = 5;

    private SessionHandler handler;
    private int type;
    private int retryCount;

    public RetryState(SessionHandler handler, int type) {
        this.handler = handler;
        this.type = type;
        this.retryCount = 0;
    }

    public SessionHandler getHandler() {
        return handler;
    }

    public int getType() {
        return type;
    }

    /**
     * Each call uses up an attempt before checking. Calls one through five return true, and the
     * sixth and later calls return false. The method is synchronized so that concurrent callers
     * each count a distinct attempt.
     */
    public synchronized boolean canRetry() {
        retryCount += 1;
        return (retryCount <= MAX_RETRIES);
    }

    public boolean isPrimary() {
        return type == TYPE_PRIMARY;
    }

    public boolean isTypeNone(){
        return type == TYPE_NONE;
    }

    /**
     * Changing the type leaves the retry count as it is.
     */
    public void setType(int type) {
        this.type = type;
    }
}
