/*
 * Receives the response object for a request sent by a ProtocolHandler.
 */
package com.ixdario.appsdk.commlib.api;

public interface ResponseCallback {
    void onResponse(Object obj);
}
