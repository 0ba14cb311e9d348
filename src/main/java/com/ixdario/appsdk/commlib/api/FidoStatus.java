/*
 * Result codes reported to callers. toFidoStatus maps UAF error codes onto a subset of them.
 */
package com.ixdario.appsdk.commlib.api;

public enum FidoStatus {
    SUCCESS,
    FAILED,
    CANCELED,
    NO_MATCH,
    NOT_INITFIDO,
    APP_NOT_FOUND,
    NOT_INSTALLED,
    NO_PERMISSION,
    PROTOCOL_ERROR,
    WAIT_USER_ACTION,
    INVALID_PARAM,
    ADDUVI,
    KEY_INVALID_PERMANENTLY,
    IS_BUSY,
    EXIT_THIS_TIME,
    NO_BIOLOGICAL,
    USER_PREFERRED_BIO_IRIS
}
