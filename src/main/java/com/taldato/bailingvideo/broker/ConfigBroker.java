/*
 * Asks the server for configuration and stores what comes back. sendConfigRequest packs SDK,
 * config and device details as a JSON string entry in a byte-18 message with EVENT_CONFIG and
 * submits it through the socket heartbeat. onResponseOk stores the returned version (tag 21) and
 * the h264Profile from the JSON body in SessionManager. The constructor binds client to the
 * BinClient default instance, which the send method's socket lookup relies on.
 */
package com.taldato.bailingvideo.broker;

import android.text.TextUtils;

import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessage;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessageItem;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinResponse;
import com.taldato.bailingvideo.binclient.BinClient;
import com.taldato.bailingvideo.network.socket.SocketConnection;
import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;
import com.taldato.bailingvideo.util.BlinkLog;
import com.taldato.bailingvideo.util.SessionManager;

import org.json.JSONObject;

public class ConfigBroker extends BaseBroker {
    public static final int EVENT_CONFIG = 1;
    private String logTag= "ConfigBroker";
    private SocketConnection socketClient;

    public ConfigBroker() {
        client = BinClient.getDefaultInstance();
    }

    public void sendConfigRequest(String sdkVersion, String configVersion,String osType,String osVersion,String deviceModel) {
        try {
            // The socket is looked up on each call. If it is disconnected nothing is sent and
            // nothing is logged, and any exception in building or sending is swallowed.
            socketClient = client.getSocket();
            BinMessage message = newLongMessage((byte) 18, EVENT_CONFIG);

            JSONObject checkClientParams = new JSONObject();
            checkClientParams.put("sdkVersion", sdkVersion);
            checkClientParams.put("configVersion", configVersion);
            checkClientParams.put("osType", osType);
            checkClientParams.put("osVersion", osVersion);
            checkClientParams.put("deviceModel", deviceModel);

            // The whole JSON object, e.g.
            // {"sdkVersion":…,"configVersion":…,"osType":…,"osVersion":…,"deviceModel":…}, travels
            // as a single message item.
            addEntry(message, new BinMessageItem(checkClientParams.toString()));
            BlinkLog.logInfo("-x--x-x--- Config Request CheckClinetParams: "+ checkClientParams.toString());

            if (null != socketClient && socketClient.isConnected()) {
                socketClient.getHeartbeat().createTransaction(message, this).submit();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResponseOk(BinTransaction transaction, BinResponse response) {
        int eventCode = getRequestCode(transaction);
        if (eventCode== EVENT_CONFIG){
            try {
                // The version is stored before the body is parsed, so it is kept even when a
                // malformed body later throws.
                String  version = getString(transaction.getResponse(), (byte) 21);

                SessionManager.getInstance().putString("blink_config_version", version);

                String body = "";
                if (response.getPayload() != null) {
                    body = response.getPayload().getStringValue();
                }

                // An empty body leaves the stored profile untouched. A body without an h264Profile
                // key stores "" and overwrites any earlier profile.
                if (!TextUtils.isEmpty(body)) {
                    String h264Profile = "";
                    JSONObject data = new JSONObject(body);

                    if(data.has("h264Profile")){
                        h264Profile = data.getString("h264Profile");
                    }
                    SessionManager.getInstance().putString("blink_config_profile",h264Profile);
                }

                BlinkLog.logInfo("-x--x-x--- Config Response: Version: "+version+" body: "+body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponseFailed(byte failedType, BinTransaction transaction) {
        // Failures are only logged; stored config values are left as they were.
        BlinkLog.logInfo("-x--x-x--- Config Response Not OK: failedType: "+failedType);
    }
}
