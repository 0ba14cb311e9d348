/*
 * Relays WebRTC-style session negotiation data (offer, answer, candidate) through the socket
 * heartbeat. Each send builds a byte-2 message with the type code under tag 10, uid under tag 18,
 * sender under tag 1 and receiver under tag 2. The SDP or candidate text goes in as the message's
 * raw bytes. Messages go out only while the socket is connected; otherwise the attempt is logged
 * as an error. Responses are only logged, and only offer failures produce a log line.
 */
package com.taldato.bailingvideo.broker;

import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessage;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinResponse;
import com.taldato.bailingvideo.binclient.BinClient;
import com.taldato.bailingvideo.network.socket.SocketConnection;
import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;
import com.taldato.bailingvideo.util.BlinkLog;

import java.util.HashMap;

public class ExchangeBroker extends BaseBroker {
    public static final int TYPE_OFFER_CODE = 0x01; // offer
    public static final int TYPE_ANSWER_CODE = 0x02; // answer
    public static final int TYPE_CANDIDATE_CODE = 0x03;
    private String logTag = "ExchangeBroker";

    /**
     * Maps type codes to readable names for failure logging; it is filled once by the static
     * initializer, where clear() on the new map has nothing to remove.
     */
    private static HashMap<Integer, String> typeNames = new HashMap<>();
    static {
        typeNames.clear();
        typeNames.put(TYPE_OFFER_CODE, "TYPE_OFFER");
        typeNames.put(TYPE_ANSWER_CODE, "TYPE_ANSWER");
        typeNames.put(TYPE_CANDIDATE_CODE, "TYPE_CANDIDATE");
    }

    private SocketConnection socketClient;

    public ExchangeBroker() {
        client = BinClient.getDefaultInstance();
    }

    public void sendOffer(String uid, String from, String to, String sdpInfo) {
        socketClient = client.getSocket();

        BinMessage message = new BinMessage((byte) 2);
        // The literal 1L equals TYPE_OFFER_CODE; sendAnswer and sendCandidate likewise use 2L and
        // 3L.
        putLong(message, (byte) 10, 1L);
        putString(message,(byte) 18, uid);
        putString(message,(byte) 1, from);
        putString(message,(byte) 2, to);
        // String.getBytes() encodes with the platform default charset, and sdpInfo must be
        // non-null or this throws before anything is sent.
        message.setRawBytes(sdpInfo.getBytes());

        if (null != socketClient && socketClient.isConnected())
            socketClient.getHeartbeat().createTransaction(message, this).submit();
        else {
            BlinkLog.errorTagged(logTag, "socket error. sendRequest: " + " exchangOffer");
        }
    }

    public void sendAnswer(String uid, String from, String to, String sdpInfo) {
        socketClient = client.getSocket();

        BinMessage message = new BinMessage((byte) 2);
        putLong(message, (byte) 10, 2L);
        putString(message, (byte) 18, uid);
        putString(message, (byte) 1, from);
        putString(message, (byte) 2, to);
        message.setRawBytes(sdpInfo.getBytes());

        if (null != socketClient && socketClient.isConnected())
            socketClient.getHeartbeat().createTransaction(message, this).submit();
        else {
            BlinkLog.errorTagged(logTag, "socket error. sendRequest: " + "exchangAnswer");
        }
    }

    public void sendCandidate(String uid, String from, String to, String sdpInfo) {
        socketClient = client.getSocket();

        BinMessage message = new BinMessage((byte) 2);
        putLong(message, (byte) 10, 3L);
        putString(message, (byte) 18, uid);
        putString(message, (byte) 1, from);
        putString(message, (byte) 2, to);
        message.setRawBytes(sdpInfo.getBytes());

        if (null != socketClient && socketClient.isConnected())
            socketClient.getHeartbeat().createTransaction(message, this).submit();
        else {
            BlinkLog.errorTagged(logTag, "socket error. sendRequest: " + "exchangCandidate");
        }
    }

    @Override
    public void onResponseOk(BinTransaction transaction, BinResponse response) {
        // The extracted code is only written to the debug log; callers get no success
        // notification.
        int event = getStatusCode(transaction);
        BlinkLog.debugTagged(logTag, logTag + " onResponseOk! Event: " + event);
    }

    @Override
    public void onResponseFailed(byte failedType, BinTransaction transaction) {

        int event = getStatusCode(transaction);
        // Candidate failures are deliberately silent, offer failures are logged by name, and an
        // answer's code 2 matches no case, so it is also ignored.
        switch (event) {
            case TYPE_CANDIDATE_CODE:
                break;
            case TYPE_OFFER_CODE:
                BlinkLog.errorTagged(logTag,
                        logTag + " onRespNotOk : " + typeNames.get(event)
                                + "    failedType= " + failedType);
                break;
        }
    }
}
