/*
 * Listens on the IM connection for MDM events and acts on those addressed to this device. After
 * connecting, it registers a sink whose filter passes only rx.common MDMEvent messages. The sink
 * parses the JSON body and drops payloads whose deviceSn differs from the local serial. For the
 * four known operations it may show a dialog, then runs MdmManager.checkDevice with new lock and
 * clean managers.
 */
package com.miveren.qixin.plugin.mdm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.plugin.security.mdm.MdmManager;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.interfaces.message.MessageFilter;
import com.miveren.qixin.service.im.engine.interfaces.message.sink.MessageSink;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.ui.activity.MDMDialogActivity;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

/**
 * MDM的消息广播。
 */
public class MdmMessageReceiver extends BaseMessageManager {

    /**
     * Relies on im and mContext inherited from BaseMessageManager. connected calls this method, so
     * each call to connected registers another sink.
     */
    private void subscribeMdmMessages() {
        im.register(new MessageSink<RuixinMessage>() {
            @Override
            public void deliver(RuixinMessage message) {
                String data = message.getBody().getData();
                LogUtils.info("mdm", data);
                if (data != null) {
                    JSONObject jsonObject = JSON.parseObject(data);

                    String operation = jsonObject.getString("operation");
                    String deviceSn = jsonObject.getString("deviceSn");
                    String data1 = null;
                    // A message without deviceSn is dropped too, because equals(null) returns
                    // false.
                    if (!DeviceUtils.getDeviceSn().equals(deviceSn)) {
                        return;
                    }
                    if (StringUtils.isNotEmpty(operation)
                            && (operation.equals("lockDevice") || operation.equals("bindDevice") || operation.equals("unbindDevice")
                            || operation.equals("deleteData"))) {
                        // Only bind and unbind carry dialog text, read from the message field of
                        // the nested extra JSON. For lockDevice and deleteData, data1 stays null,
                        // so showMessageDialog returns without showing anything.
                        if (operation.equals("bindDevice") || operation.equals("unbindDevice")) {
                            String extra = jsonObject.getString("extra");
                            if (!TextUtils.isEmpty(extra)) {
                                data1 = JSON.parseObject(extra).getString("message");
                            }
                        }
                        showMessageDialog(mContext, data1, operation);
                        // checkDevice(true) runs for all four operations, whether or not a dialog
                        // was shown.
                        MdmManager mdmManager = new MdmManager(mContext, new MdmLockManager(mContext),
                                new MdmCleanManager(mContext));
                        mdmManager.checkDevice(true);
                    }
                }
            }
        }, new MessageFilter<RuixinMessage>() {
            @Override
            public boolean accept(RuixinMessage message) {
                // Both the domain and the event name must match exactly for the sink to receive
                // the message.
                return message.getBody().getDomain().equals("rx.common")
                        && message.getBody().getEvent().equals("MDMEvent@rx.common");
            }
        });
    }

    private void showMessageDialog(Context context, String msg, String operation) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Intent intentLock = new Intent(context, MDMDialogActivity.class);
        intentLock.putExtra("message", msg);
        intentLock.putExtra("operation", operation);
        // NEW_TASK is required when an activity is started from a context that is not an activity,
        // such as the one this manager holds.
        intentLock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentLock);
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            LogUtils.error(e);
        }

    }

    @Override
    public void connected() {
        // The base class handling runs first, then the MDM sink is registered on the connection.
        super.connected();
        subscribeMdmMessages();
    }
}
