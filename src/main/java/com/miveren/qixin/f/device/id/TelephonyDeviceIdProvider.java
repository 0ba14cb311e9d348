/*
 * Obtains a device identifier from the TelephonyManager system service, using the context supplied
 * at construction.
 */
package com.miveren.qixin.f.device.id;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyDeviceIdProvider implements DeviceIdProvider {

    private Context context;

    public TelephonyDeviceIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getDeviceId2() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The value comes straight from TelephonyManager.getDeviceId and may be null.
        return telephonyManager.getDeviceId();
    }

}
