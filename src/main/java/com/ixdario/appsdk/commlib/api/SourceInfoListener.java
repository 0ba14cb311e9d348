/*
 * Receives raw source bytes together with a string that goes with them.
 */
package com.ixdario.appsdk.commlib.api;

public interface SourceInfoListener {
    void onGetSourceInfo(byte[] bArr, String str);
}
