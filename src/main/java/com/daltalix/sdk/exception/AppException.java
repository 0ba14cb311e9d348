/*
 * Unchecked base exception for the SDK, so callers need no throws clauses; RemoteException extends
 * it.
 */
package com.daltalix.sdk.exception;

public class AppException extends RuntimeException {


    public AppException() {
        super();
    }

    public AppException(Throwable e) {
        super(e);
    }

    public AppException(String detailMessage) {
        super(detailMessage);
    }


}
