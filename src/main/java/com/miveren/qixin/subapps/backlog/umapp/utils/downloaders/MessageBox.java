package com.miveren.qixin.subapps.backlog.umapp.utils.downloaders;

import android.app.Activity;
import android.widget.Toast;

/**
 * 消息提示框对象
 * 
 */
public class MessageBox {
    /**
     * 显示Toast消息
     * @param context :上下文对象
     * @param msg :消息文本
     */
    public static void showMessage(Activity context, String msg) {
        // Builds the toast from the application context, so the toast does not hold on to the
        // activity. A null context throws here.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Toast消息
     * @param context  :上下文对象
     * @param msgId    :消息ID
     */
    public static void showMessage(Activity context, int msgId) {
        // msgId must be a string resource id, which Toast resolves to its text.
        Toast.makeText(context.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
    }
}
