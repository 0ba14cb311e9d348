/*
 * Generic result callback. FIDOReInfo is a type parameter, not a concrete class.
 */
package com.ixdario.appsdk.commlib.api;

public interface ResultCallback<FIDOReInfo> {
    void onResult(FIDOReInfo fidoReInfo);
}
