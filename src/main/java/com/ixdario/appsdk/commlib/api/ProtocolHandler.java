/*
 * One way of sending a request. It returns a request id or status code, and the result goes to the
 * callback.
 */
package com.ixdario.appsdk.commlib.api;

public interface ProtocolHandler {
    long handle(String str, Object obj, ResponseCallback responseCallback);
}
