/*
 * Answers permission queries by calling ContextCompat.checkSelfPermission against the stored
 * context.
 */
package com.miveren.qixin.f.device.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class ContextPermissionChecker implements PermissionChecker {

    private Context context;
    private ContextPermissionChecker self;

    public ContextPermissionChecker(Context context) {
        this.context = context;
        self = this;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Compares against PERMISSION_DENIED instead of testing for PERMISSION_GRANTED, so any
        // result other than denied counts as held.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_DENIED;
    }
}
