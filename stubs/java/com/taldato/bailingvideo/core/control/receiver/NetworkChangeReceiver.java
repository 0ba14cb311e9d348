// Stand-in for the video SDK's network-change receiver (not here): the engine it would reconnect isn't here, so a change is ignored.
package com.taldato.bailingvideo.core.control.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
