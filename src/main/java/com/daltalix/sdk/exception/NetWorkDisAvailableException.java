/*
 * A RemoteException subtype that carries either no detail or only a cause, never a message.
 */
package com.daltalix.sdk.exception;

public class NetWorkDisAvailableException extends RemoteException {

    public NetWorkDisAvailableException() {
        super();
    }

    public NetWorkDisAvailableException(Throwable e) {
        super(e);
    }


}
