/*
 * Unchecked AppException subtype that the REST code throws to wrap serialization, encryption,
 * parsing and unsupported-method failures.
 */
package com.daltalix.sdk.exception;

public class RemoteException extends AppException {
    public RemoteException() {
        super();
    }

    public RemoteException(Throwable e) {
        super(e);
    }

    public RemoteException(String detailMessage) {
        super(detailMessage);
    }
}
