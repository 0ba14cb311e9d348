/*
 * Closes the current progress dialog, then shows the message's String obj as a short toast. The
 * toast is posted to the main looper of the stored context, and an empty or null text shows
 * nothing.
 */
package com.miveren.qixin.subapps.backlog.umapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

public class CustomHandler extends Handler {
    private Handler handler;
    private Context context;

    public CustomHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        CustomProgressDialog.dismissNowDialog();
        final String desc = (String) msg.obj;
        handler = new Handler(this.context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(desc)) {
                    Toast.makeText(context.getApplicationContext(), desc, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
