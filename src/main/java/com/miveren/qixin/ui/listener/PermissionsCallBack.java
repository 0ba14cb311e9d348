/*
 * Reports the outcome of a permission request, keyed by its request code.
 */
package com.miveren.qixin.ui.listener;

public interface PermissionsCallBack {
    void permissionGranted(int requestCode);

    void permissionDenied(int requestCode);
}
