/*
 * Checks and requests runtime permissions for one Activity. It remembers the permission last asked
 * for so onPermissionResult can branch on it.
 */
package com.miveren.qixin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    /**
     * checkPermission uses this code, so results arrive in onRequestPermissionsResult under 101.
     */
    public static final int REQUEST_CODE = 101;

    private Activity activity;
    private String permission;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }


    /**
     * 检查权限,未授权时以默认请求代码申请
     *
     * @param permission 权限
     * @return 已授权时返回true
     */
    public boolean checkPermission(String permission) {
        return requestPermission(permission, REQUEST_CODE);
    }

    /**
     * 申请权限,申请结果在{@link Activity#onRequestPermissionsResult(int, String[], int[])}中返回
     *
     * @param permission  权限
     * @param requestCode 请求代码
     * @return 已授权时返回true
     */
    public boolean requestPermission(String permission, int requestCode) {

        // Stored before the check, so it records the latest permission even when that permission
        // is already granted.
        this.permission = permission;

        boolean hasGranted = false;
        int result = ContextCompat.checkSelfPermission(activity, permission);
        if (result != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, so false here means not yet granted, not denied.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else {
            hasGranted = true;
        }
        return hasGranted;
    }

    public void onPermissionResult() {
        // Returns early when no permission has been requested yet.
        if (this.permission == null || permission.isEmpty()) {
            return;
        }

        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
                break;
        }
    }

    public void release() {
    }
}
