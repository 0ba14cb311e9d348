/*
 * Sends server-list requests and sniffer reports as method-6 messages on the backup client's
 * socket, and handles their responses. A server-list response body is parsed off the calling
 * thread as a JSON array of TrackInfo and handed to the listener given at construction. Reports
 * carry the room number, the session's stored uuid and the caller's JSON as body; their results
 * are only logged.
 */
package com.taldato.bailingvideo.broker;

import com.taldato.bailingvideo.binclient.BinClient;
import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessage;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinResponse;
import com.taldato.bailingvideo.network.socket.SocketConnection;
import com.taldato.bailingvideo.stats.json.GsonUtils2;
import com.taldato.bailingvideo.stats.report.TrackInfo;
import com.taldato.bailingvideo.util.BlinkLog;
import com.taldato.bailingvideo.util.SessionManager;

import java.util.List;

public class SnifferBroker extends BaseBroker {
    private String tag = "SnifferBroker";
    private ListResultCallback listener;

    private SocketConnection client4;
    /**
     * TYPE_PING and TYPE_REPORT share code 1, so responses to reportSniffer are handled by the
     * TYPE_PING branches.
     */
    public static final int TYPE_PING = 1;
    public static final int TYPE_GET_SERVER_LIST = 3;
    public static final int TYPE_REPORT = 1;

    public SnifferBroker(ListResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponseFailed(byte failType, BinTransaction originator) {
        int code = getRequestCode(originator);
        // Failures are only printed; the listener is not told, and unmatched codes are ignored.
        switch (code) {
            case TYPE_PING:
                System.err.println("Ping Test Sniffer request: onResponse Failed! FailType: " + failType);
                break;
            case TYPE_GET_SERVER_LIST:
                System.err.println("Sniffer Get list : onResponse Failed! FailType: " + failType);
                break;
        }
    }

    @Override
    public void onResponseOk(BinTransaction originator, final BinResponse response) {
        int code = getRequestCode(originator);
        switch (code) {
            case TYPE_PING:
                BlinkLog.infoTagged(tag, "SnifferBroker  report.....onResponseOK");
                break;
            case TYPE_GET_SERVER_LIST:
                // Parsing and the listener call run on a new thread for each response, so onResult
                // arrives off the thread that delivered the response.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        List<TrackInfo> list = GsonUtils2.fromJsonList(response.getBody().getString(), TrackInfo[].class);
                        System.out.println("Sniffer Ping Test message body------" + response.getBody().getString());
                        listener.onResult(list);
                    }
                }).start();
                BlinkLog.infoTagged(tag, "SnifferBroker  getServerList.....onResponseOK");
                break;
        }
    }


    public void requestServerList() {
        // Sniffer traffic goes over the backup client, and its socket is read again on each call.
        client4 = BinClient.getBackupInstance().getSocket();
        BinMessage msg = BaseBroker.newLongMessage((byte) 6, TYPE_GET_SERVER_LIST);
        if (client4 != null && client4.isConnected()) {
            client4.getHeartbeat().createTransaction(msg, this).submit();
            BlinkLog.infoTagged(tag, "SnifferBroker  GetSnifferList.....");
        } else {
            BlinkLog.error("broker init error client == null. sendRequest: BinRequestMethod.EWBService, EVENT_GET");
        }
    }

    public void reportSniffer(String jsonBody, String roomNumber) {
        client4 = BinClient.getBackupInstance().getSocket();
        // Fields and body are built before the connection check, so an unsent message can still be
        // described in the log.
        BinMessage msg = BaseBroker.newLongMessage((byte) 6, TYPE_REPORT);
        BaseBroker.putString(msg, (byte) 21, roomNumber);
        BaseBroker.putString(msg, (byte) 20, SessionManager.getInstance().getString("blink_uuid"));
        // getBytes() with no argument encodes using the platform default charset.
        msg.setBody(jsonBody.getBytes());
        if (client4 != null && client4.isConnected()) {
            BlinkLog.infoTagged(tag, "SnifferBroker  report.....jsonBody : " + jsonBody);
            client4.getHeartbeat().createTransaction(msg, this).submit();
        } else {
            BlinkLog.infoTagged(tag, "broker init error client == null. sendRequest:" + msg.describe());
            System.out.println("Ping Test Sniffer socket: Error !!!!!!!!!!!!!!!!");
        }
    }
}
