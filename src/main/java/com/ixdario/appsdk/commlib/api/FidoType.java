/*
 * Kinds of biometric authenticator.
 */
package com.ixdario.appsdk.commlib.api;

public enum FidoType {
    FINGER,
    IRIS,
    FACE,
    GESTURE
}
