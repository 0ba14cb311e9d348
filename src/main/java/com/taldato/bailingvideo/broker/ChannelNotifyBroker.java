/*
 * Sends three fixed control notifications through the heartbeat of the socket taken from the
 * inherited client. Each one is a newLongMessage on byte 4 with CONTROL_UID under tag 18. The send
 * methods differ only in the event code they use: 3, 1 and 2. Each send refreshes socketClient
 * from client.getSocket() before use, and this constructor does not assign client, so it must
 * already be set. Both response callbacks compute the request code and discard it, so no outcome
 * reaches any caller.
 */
package com.taldato.bailingvideo.broker;

import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessage;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinResponse;
import com.taldato.bailingvideo.network.socket.SocketConnection;
import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;
import com.taldato.bailingvideo.util.BlinkLog;

public class ChannelNotifyBroker extends BaseBroker {
    public static final int EVENT_ROLE_CHANGE = 1; // role change
    public static final int EVENT_APPLY = 2;
    public static final int EVENT_MANAGE_ACTION = 3;
    public static final int EVENT_NOTIFY_SIX = 6;
    /**
     * An alias of EVENT_APPLY, so sendCommandThree sends request code 2.
     */
    public static final int EVENT_NOTIFY_TWO = EVENT_APPLY;
    public static final int EVENT_NOTIFY_SEVEN=7;
    private String logTag= "ChannelNotifyBroker";

    private SocketConnection socketClient;

    /**
     * The same fixed id is written under tag 18 by all three commands.
     */
    public static final String CONTROL_UID= "0058123456";

    public ChannelNotifyBroker() {
    }

    public void sendCommandOne() {
        socketClient = client.getSocket();

        BinMessage message = newLongMessage((byte) 4, EVENT_MANAGE_ACTION);
        putString(message, (byte) 18, CONTROL_UID);

        // When the socket is null or disconnected, the message is only logged at debug level and
        // dropped.
        if (null != socketClient && socketClient.isConnected())
            socketClient.getHeartbeat().createTransaction(message, this).submit();
        else {
            BlinkLog.debugTagged(logTag,
                "broker init error client == null. sendRequest:" + message.describe());
        }
    }

    public void sendCommandTwo() {
        socketClient = client.getSocket();

        BinMessage message = newLongMessage((byte) 4, EVENT_ROLE_CHANGE);
        putString(message, (byte) 18, CONTROL_UID);

        if (null != socketClient && socketClient.isConnected())
            socketClient.getHeartbeat().createTransaction(message, this).submit();
        else {
            BlinkLog.debugTagged(logTag,
                "broker init error client == null. sendRequest:" + message.describe());
        }
    }

    public void sendCommandThree() {
        socketClient = client.getSocket();

        BinMessage message = newLongMessage((byte) 4, EVENT_NOTIFY_TWO);
        putString(message, (byte) 18, CONTROL_UID);

        if (null != socketClient && socketClient.isConnected())
            socketClient.getHeartbeat().createTransaction(message, this).submit();
        else {
            BlinkLog.debugTagged(logTag,
                "broker init error client == null. sendRequest:" + message.describe());
        }
    }

    @Override
    public void onResponseOk(BinTransaction transaction, BinResponse response) {
        // The request code is computed but not used, so success is silent.
        getRequestCode(transaction);
    }

    @Override
    public void onResponseFailed(byte failedType, BinTransaction transaction) {
        getRequestCode(transaction);
    }
}
