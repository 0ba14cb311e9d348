/*
 * Supplies a device identifier by reading Settings.Secure.ANDROID_ID through the stored context's
 * content resolver.
 */
package com.miveren.qixin.f.device.id;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.RequiresPermission;

public class AndroidIdProvider implements DeviceIdProvider {

    /**
     * Set once in the constructor and read on every call, so it must be non-null.
     */
    Context context;

    public AndroidIdProvider(Context context) {
        this.context = context;
    }

    @RequiresPermission(android.Manifest.permission.READ_PHONE_STATE)
    @Override
    public String getDeviceId2() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
