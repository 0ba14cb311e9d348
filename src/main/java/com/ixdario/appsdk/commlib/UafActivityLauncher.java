/*
 * Starts IntentHelperActivity with the caller's intent and returns the request id under which the
 * response callback was registered. It also stores that id in the activity's static
 * currentRequestId.
 */
package com.ixdario.appsdk.commlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixdario.appsdk.commlib.api.ProtocolHandler;
import com.ixdario.appsdk.commlib.api.ResponseCallback;

public class UafActivityLauncher implements ProtocolHandler {
    private Context context;

    UafActivityLauncher(Context context) {
        this.context = context;
    }

    @Override
    public long handle(String str, final Object obj, ResponseCallback responseCallback) {
        try {
            final Intent intent = (Intent) obj;
            intent.setClass(this.context, IntentHelperActivity.class);
            UafRequestObject uafRequestObject = new UafRequestObject();
            uafRequestObject.setCallback(responseCallback);
            int requestId = UafRequestObject.register(uafRequestObject);
            // Shared static state: a newer request overwrites the id of an earlier one.
            IntentHelperActivity.currentRequestId = requestId;
            intent.putExtra("requestId", requestId);
            // With an Activity context the start is posted to its UI thread, so handle can be
            // called from any thread.
            if (!(this.context instanceof Activity)) {
                // Intent.FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                // non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            } else {
                ((Activity) this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        UafActivityLauncher.this.context.startActivity(intent);
                    }
                });
            }
            return requestId;
        } catch (Exception e) {
            // Any exception, such as obj not being an Intent, gives -1 instead of a request id.
            return -1;
        }
    }
}
