/*
 * Kinds of user-verification operation that the SDK can route.
 */
package com.ixdario.appsdk.commlib.api;

public enum UACType {
    FIDO,
    REMOTEFACE,
    REMOTEVOICE,
    REALNAME,
    REALNAME_EXT,
    QRCODE
}
