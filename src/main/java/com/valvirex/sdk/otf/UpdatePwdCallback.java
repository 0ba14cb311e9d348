/*
 * Callback reporting whether a password update succeeded or failed, with a description.
 */
package com.valvirex.sdk.otf;

public interface UpdatePwdCallback {

    void onSuccess();
    void onFailed(String description);
}
