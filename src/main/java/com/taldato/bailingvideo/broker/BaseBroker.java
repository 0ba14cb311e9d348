/*
 * Base for request senders: static helpers build and read BinFieldMap fields, and instances send
 * BinMessages through a bound BinClient with themselves as the TransactionCallback. bind must run
 * first, since every send method does nothing while client is null. Transaction results are
 * funnelled into two abstract methods: onResponseOk for responses carrying field -128, and
 * onResponseFailed with an action code for other replies, cancels and finishes. Each failure path
 * also logs the request and the response.
 */
package com.taldato.bailingvideo.broker;

import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinField;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinFieldMap;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessage;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessageItem;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinResponse;
import com.taldato.bailingvideo.binclient.BinClient;
import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;
import com.taldato.bailingvideo.core.stack.transaction.TransactionCallback;
import com.taldato.bailingvideo.util.BlinkLog;

/**
 * Base for request senders. It binds to a BinClient, sends messages with itself as callback, and
 * maps transaction events to onResponseOk and onResponseFailed(action, transaction).
 */
public abstract class BaseBroker implements TransactionCallback {
    protected static final int DEFAULT_STATUS = 0;
    /**
     * Action codes for onResponseFailed; the callbacks pass literals equal to these: 1 for a reply
     * lacking field -128, 2 for a cancel and 3 for a finish.
     */
    public static final byte ACTION_REPLY = 1;
    public static final byte ACTION_FAIL = 2;
    public static final byte ACTION_START = 3;
    public static final byte ACTION_STOP = 4;
    /**
     * Set by bind, which accepts null, and by updateClient, which ignores null.
     */
    protected BinClient client;
    protected BaseBroker.Sink2 sink;

    public static void addEntry(BinFieldMap map, BinMessageItem entry) {
        map.add(entry);
    }

    public static void setRawBytes(BinFieldMap map, byte[] bytes) {
        map.setRawBytes(bytes);
    }

    /**
     * putLong, putString and putBytes each wrap the value in a BinField under the given key and
     * put it into the map.
     */
    public static void putLong(BinFieldMap map, byte key, long value) {
        map.put(new BinField(key, value));
    }

    public static void putString(BinFieldMap map, byte key, String value) {
        map.put(new BinField(key, value));
    }

    public static void putBytes(BinFieldMap map, byte key, byte[] bytes) {
        map.put(new BinField(key, bytes));
    }

    /**
     * Null when there is no response or the response has no error field; otherwise the error
     * field's string value.
     */
    public static String getErrorMessage(BinTransaction transaction) {
        return transaction.getResponse() != null && transaction.getResponse().getErrorField() != null ? transaction.getResponse().getErrorField().stringValue() : null;
    }

    /**
     * An absent key gives 0, so callers cannot tell a stored 0 from a missing field.
     */
    public static long getLong(BinFieldMap map, byte key) {
        long field = 0L;
        if (map.contains(key)) {
            field = map.get(key).longValue();
        }

        return field;
    }

    /**
     * The value always goes under key 13.
     */
    public static BinMessage newLongMessage(byte cmd, long value) {
        BinMessage message = new BinMessage(cmd);
        message.put(new BinField((byte) 13, value));
        return message;
    }

    /**
     * An absent key gives null.
     */
    public static String getString(BinFieldMap map, byte key) {
        String field = null;
        if (map.contains(key)) {
            field = map.get(key).stringValue();
        }

        return field;
    }

    public BaseBroker() {
    }

    /**
     * Passes 3, the value of ACTION_START, to onResponseFailed. The logging runs afterwards, and its
     * exceptions are caught so they cannot escape the callback.
     */
    public void onFinish(BinTransaction transaction) {
        this.onResponseFailed((byte) 3, transaction);
        try {
            BlinkLog.errorTagged("BaseBroker", "request: \n" + transaction.getRequest().toString());
            BlinkLog.errorTagged("BaseBroker", "response: \n" + ((transaction.getResponse() == null)?" null ":transaction.getResponse().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response must be non-null here. One carrying field -128 goes to onResponseOk, any other
     * to onResponseFailed.
     */
    public void onResponse(BinTransaction transaction) {
        if (transaction.getResponse().hasField((byte) -128)) {
            this.onResponseOk(transaction, transaction.getResponse());
        } else {
            this.onResponseFailed((byte) 1, transaction);
            try {
                BlinkLog.errorTagged("BaseBroker", "request: \n" + transaction.getRequest().toString());
                BlinkLog.errorTagged("BaseBroker", "response: \n" + ((transaction.getResponse() == null)?" null ":transaction.getResponse().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A cancel reaches onResponseFailed as ACTION_FAIL (2).
     */
    public void onCancel(BinTransaction transaction) {
        this.onResponseFailed((byte) 2, transaction);
        try {
            BlinkLog.errorTagged("BaseBroker", "request: \n" + transaction.getRequest().toString());
            BlinkLog.errorTagged("BaseBroker", "response: \n" + ((transaction.getResponse() == null)?" null ":transaction.getResponse().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A missing code reads as 0; a present one is narrowed from long to int, so 4294967301 becomes
     * 5.
     */
    public int getRequestCode(BinTransaction transaction) {
        return transaction.getRequest().requestCode != null ? (int) transaction.getRequest().requestCode.longValue() : 0;
    }

    /**
     * Also read from the request rather than the response, with the same null-to-0 rule and int
     * narrowing.
     */
    public int getStatusCode(BinTransaction transaction) {
        return transaction.getRequest().statusCode != null ? (int) transaction.getRequest().statusCode.longValue() : 0;
    }

    /**
     * Null when the key is absent.
     */
    public byte[] getBytes(BinFieldMap transaction, byte key) {
        return transaction.contains(key) ? transaction.get(key).bytesValue() : null;
    }

    public void bind(BinClient client, BaseBroker.Sink2 sink) {
        this.client = client;
        this.sink = sink;
    }

    /**
     * Without a bound client the message is dropped silently; otherwise the transaction is created
     * with this broker as its callback and then submitted.
     */
    public void sendMessage(BinMessage request) {
        if (this.client != null) {
            BinTransaction transaction = this.client.sendRequest(request, this);
            transaction.submit();
        }

    }

    /**
     * The tag is attached before the transaction is submitted.
     */
    public void sendMessageWith(BinMessage request,Object tag) {
        if (this.client != null) {
            BinTransaction transaction = this.client.sendRequest(request, this);
            transaction.setAttachment(tag);
            transaction.submit();
        }

    }

    /**
     * Sent with no callback, so neither result method is called for this request.
     */
    public void sendMessageNoCallback(BinMessage request) {
        if (this.client != null) {
            this.client.sendRequest(request, null).submit();
        }

    }

    /**
     * Unlike bind, a null argument keeps the current client, and sink is never changed here.
     */
    public void updateClient(BinClient client){
        if(client!=null){
            this.client = client;
        }
    }
    /**
     * Receives 1, 2 or 3 from the callbacks above, together with the transaction, so the request
     * and any response can be inspected.
     */
    public abstract void onResponseFailed(byte action, BinTransaction transaction);

    /**
     * Called only from onResponse, with a response already known to hold field -128.
     */
    public abstract void onResponseOk(BinTransaction transaction, BinResponse response);

    /**
     * Declares no methods, so bind accepts any implementation as the sink.
     */
    protected interface Sink2 {
    }
}
