/*
 * Copies its own launch intent with the component and flags cleared and starts the copy for a
 * result. It then passes the result intent, or null if the start threw, to the waiting request's
 * callback and finishes.
 */
package com.ixdario.appsdk.commlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Carries a UAF request intent to the UAF client activity and hands the client's answer to the
 * request registered under currentRequestId.
 */
public class IntentHelperActivity extends Activity {
    private static final int REQUEST_UAF = 1;

    public static int currentRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, so a recreated activity does not start the client a second
        // time.
        if (savedInstanceState == null) {
            Intent forward = new Intent(getIntent());
            // Clearing the component turns the copy into an implicit intent, resolved by its
            // action and data, instead of one pointing back at this activity.
            forward.setComponent(null);
            forward.setFlags(0);
            try {
                startActivityForResult(forward, REQUEST_UAF);
            } catch (Exception e) {
                deliver(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UAF) {
            deliver(data);
        }
    }

    private void deliver(Intent data) {
        // take removes the request, so it is answered at most once.
        UafRequestObject request = UafRequestObject.take(getIntent().getIntExtra("requestId", currentRequestId));
        if (request != null && request.getCallback() != null) {
            request.getCallback().onResponse(UafResponse.fromIntent(data));
        }
        finish();
    }
}
