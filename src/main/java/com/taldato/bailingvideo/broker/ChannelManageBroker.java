/*
 * Sends four kinds of channel-management requests (role change, apply, manage action, channel
 * answer) through the BinClient default instance, and handles both incoming requests with the same
 * event codes and the outcomes of its own requests. Each send method builds a message with
 * newLongMessage on byte 17 and the event code, fills tagged fields, logs it and submits it only
 * while the client is connected, with this broker as the response handler. onRequestReceived
 * decodes events pushed by other members and forwards them to the SignalListener. onResponseOk and
 * onResponseFailed recover the event code and the tag-22 value from the original request. They
 * report results to the listener, using 0 for success or a converted error code.
 */
package com.taldato.bailingvideo.broker;

import com.taldato.bailingvideo.BlinkEngine;
import com.taldato.bailingvideo.BlinkErrorCode;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinField;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinFieldMap;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinMessage;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinResponse;
import com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage.BinStatus;
import com.taldato.bailingvideo.engine.signal.SignalListener;
import com.taldato.bailingvideo.control.RoomManager;
import com.taldato.bailingvideo.binclient.BinClient;
import com.taldato.bailingvideo.core.stack.transaction.BinTransaction;
import com.taldato.bailingvideo.util.BlinkLog;

public class ChannelManageBroker extends BaseBroker {
    /**
     * These codes serve both as the request code of outgoing messages and as the values compared
     * in onRequestReceived and in both response handlers.
     */
    public static final int EVENT_ROLE_CHANGE = 1; // role change
    public static final int EVENT_APPLY = 2;
    public static final int EVENT_MANAGE_ACTION = 3;
    public static final int EVENT_CHANNEL_ANSWER = 4;
    private String logTag= "ChannelManageBroker";
    /**
     * Receives every decoded event and result; every branch calls it without a null check, so the
     * constructor must be given a non-null listener.
     */
    private SignalListener signalListener;

    public ChannelManageBroker(SignalListener sl) {
        signalListener= sl;
    }

    /**
     * 成员身份管理
     */
    public void sendRoleChange(String uid,  String managed, int intent) {
        // The caller's uid goes under tag 18, the managed member under tag 2 and intent under tag
        // 22; the response handlers read tag 22 back and report it as "index".
        BinMessage message = newLongMessage((byte) 17, EVENT_ROLE_CHANGE);
        putString(message, (byte) 18, uid);
        putString(message, (byte) 2, managed);
        putLong(message, (byte) 22, intent);

        BlinkLog.infoTagged(logTag,
                "request ==" + message.toString());

        // When the client is not connected the request is only logged and dropped, so no result
        // callback ever reaches the listener for it.
        if (BinClient.getDefaultInstance().isConnected()) {
            BinClient.getDefaultInstance().sendRequest(message, this).submit();
        } else {
            BlinkLog.errorTagged(logTag, "broker init error client == null. sendRequest: EVENT_RoleChange");
        }
    }

    /**
     * 申请角色
     */
    public void sendApply(String uid, int index) {
        // An apply carries no target member, only uid and index; its successful response may
        // instead carry an invite URL in the payload.
        BinMessage message = newLongMessage((byte) 17, EVENT_APPLY);
        putString(message, (byte) 18, uid);
        putLong(message, (byte) 22, index);

        BlinkLog.infoTagged(logTag,
                 "request ==" + message.toString());

        if (BinClient.getDefaultInstance().isConnected()) {
            BinClient.getDefaultInstance().sendRequest(message, this).submit();
        } else {
            BlinkLog.errorTagged(logTag, "broker init error client == null. sendRequest: EVENT_Apply");
        }
    }

    /**
     *  成员管理答复
     */
    public void sendChannelAnswer(String uid, String to, int type,int extensionType, int intent) {
        BinMessage message = newLongMessage((byte) 17, EVENT_CHANNEL_ANSWER);
        putString(message, (byte) 18, uid);
        putString(message, (byte) 2, to);
        putLong(message, (byte) 22, type);
        // 类型为3或5时附带扩展类型
        if (type == 3 || type == 5) {
            putLong(message, (byte) 10, extensionType);
        }
        // Intent goes under tag 19 here, while type takes tag 22. On success onResponseOk reads
        // these back as responseIntent and index. For example, type = DegradeToObserver and intent
        // = Accept triggers SDP renegotiation.
        putLong(message, (byte) 19, intent);
        BlinkLog.infoTagged(logTag,
                 "request ==" + message.toString());

        if (BinClient.getDefaultInstance().isConnected()) {
            BinClient.getDefaultInstance().sendRequest(message, this).submit();
        } else {
            BlinkLog.errorTagged(logTag, "broker init error client == null. sendRequest: EVENT_ManageAction");
        }
    }

    /**
     * 成员管理
     */
    public void sendManageAction(String uid, String to,int intent, int type) {
        BinMessage message = newLongMessage((byte) 17, EVENT_MANAGE_ACTION);
        putString(message, (byte) 18, uid);
        putString(message, (byte) 2, to);
        putLong(message, (byte) 22, intent);
        // Unlike the channel answer, a manage action always carries the type under tag 10.
        putLong(message, (byte) 10, type);

        BlinkLog.infoTagged(logTag,
                "request ==" + message.toString());

        if (BinClient.getDefaultInstance().isConnected()) {
            BinClient.getDefaultInstance().sendRequest(message, this).submit();
        } else {
            BlinkLog.errorTagged(logTag, "broker init error client == null. sendRequest: EVENT_ManageAction");
        }
    }


    /**
     * A missing tag 22 gives intent 0 and a missing tag 10 gives actionType -1. Tags 1 and 2, and
     * tag 19 for channel answers, are read without null checks, so those fields must be present.
     * Unknown event codes are ignored.
     */
    public void onRequestReceived(BinFieldMap request, long eventCode) {
        long intent = request.getField((byte) 22) != null ? request.getField((byte) 22).getLongValue() : 0L;
        long actionType = request.getField((byte) 10) != null ? request.getField((byte) 10).getLongValue() : -1;
        if (eventCode == EVENT_ROLE_CHANGE) { // role 改变
            String operaterID = request.getField((byte) 1).getStringValue();
            String receiverID = request.getField((byte) 2).getStringValue();

            BlinkLog.infoTagged(logTag,
                    "EVENT_RoleChange from user: " + operaterID + "  index= " + intent + " managedUid=" + receiverID);

            signalListener.onRoleChanged(operaterID, receiverID, intent);
        } else if (eventCode == EVENT_APPLY) { // 申请
            String operaterID = request.getField((byte) 1).getStringValue();

            BlinkLog.infoTagged(logTag,
                    "EVENT_Apply from user: " + operaterID + "  index=" + intent);

            signalListener.onApplyReceived(operaterID, intent);
        } else if (eventCode == EVENT_MANAGE_ACTION) { // 管理事件
            String operaterID = request.getField((byte) 1).getStringValue();
            String receiverID = request.getField((byte) 2).getStringValue();

            BlinkLog.infoTagged(logTag,
                    "EVENT_ManageAction from user: " + operaterID + "  index=" + intent + " type=" + actionType + " to=" + receiverID);

            signalListener.onManageActionReceived(operaterID, receiverID, intent, actionType);
        } else if (eventCode == EVENT_CHANNEL_ANSWER) { // 管理事件回复
            String operaterID = request.getField((byte) 1).getStringValue();
            // The channel-answer sender is in tag 1, and tag -5 is optional; when it is absent the
            // listener gets an empty string, which the log labels serverData.
            String receiverID = "";
            if (request.getField((byte) -5) != null){
                receiverID = request.getField((byte) -5).getStringValue();
            }
            long result = request.getField((byte) 19).getLongValue();

            BlinkLog.infoTagged(logTag,
                    "EVENT_ChannelAnswer from user: " + operaterID + "  index=" + intent + " type=" + actionType + " status=" + result + " serverData=" + receiverID);

            signalListener.onChannelAnswer(operaterID, receiverID,intent, actionType, result);
        }

    }

    @Override
    public void onResponseOk(BinTransaction transaction, BinResponse response) {
        // The response itself is not inspected for the event code or index. Both come from the
        // original request, and index stays -1 when the transaction is null or tag 22 is missing.
        int eventCode = getRequestCode(transaction);

        long index = -1;
        if (transaction != null&& transaction.getRequest().getField((byte) 22) != null){
            index= transaction.getRequest().getField((byte) 22).getLongValue();
        }

        if (eventCode == EVENT_ROLE_CHANGE) { // 身份管理
            BlinkLog.infoTagged(logTag, "EVENT_RoleChange successfully index=" + index);
            // Success is always reported with result code 0.
            signalListener.onRoleChangeResult(index, 0);
        } else if (eventCode == EVENT_APPLY) { // 角色申请
            BlinkLog.infoTagged(logTag, "EVENT_Apply successfully index=" + index);

            // A non-null payload means the server returned an invite URL, so onInviteUrl is called
            // instead of onApplyResult; exactly one of the two fires.
            BinField payloadField = response.getPayload();
            if (payloadField != null) {
                String urlString = payloadField.getStringValue();
                BlinkLog.infoTagged(logTag, "inviteUrl = " + urlString);
                signalListener.onInviteUrl(0, urlString);
            } else {
                signalListener.onApplyResult(index, 0);
            }
        } else if (eventCode == EVENT_MANAGE_ACTION) { // 成员管理
            BlinkLog.infoTagged(logTag, "EVENT_ManageAction successfully index=" + index);

            // Receiver and action type are taken from the request this broker sent, defaulting to
            // "" and -1 when absent.
            String receiverID = transaction != null&& transaction.getRequest().getField((byte) 2)!= null?transaction.getRequest().getField((byte) 2).getStringValue():"";
            long actionType = -1;
            if (transaction != null&& transaction.getRequest().getField((byte) 10)!= null){

                 actionType = transaction.getRequest().getField((byte) 10).getLongValue();
            }

            signalListener.onManageAction(index, receiverID, actionType, 0);
        }
        else if (eventCode == EVENT_CHANNEL_ANSWER) { // 成员管理
            BlinkLog.infoTagged(logTag, "EVENT_ChannelAnswer successfully index=" + index);
            // 当前的结果是哪一类操作的
            long responseIntent = -1;
            // Tag 19 holds the intent that sendChannelAnswer wrote; it stays -1 if missing, which
            // then matches no action value checked below.
            if (transaction != null && transaction.getRequest().getField((byte) 19) != null) {
                responseIntent = transaction.getRequest().getField((byte) 19).getLongValue();
            }
            // 同意降级,来的请求意图：降级+同意
            if (index == BlinkEngine.BlinkAnswerType.DegradeToObserver.getValue()
                    && responseIntent == BlinkEngine.BlinkActionType.Accept.getValue()) {
                // Renegotiation runs only when RoomManager already has a media connection;
                // otherwise an accepted degrade does nothing further.
                if (RoomManager.getInstance().getMediaConnection() != null) {
                    RoomManager.getInstance().getMediaConnection().renegotiate(true);
                    BlinkLog.infoTagged(logTag, "同意降级，开始重新协商SDP");
                }
            }
        }
    }

    @Override
    public void onResponseFailed(byte failedType, BinTransaction transaction) {
        int event = getRequestCode(transaction);
        byte responseCode;
        // With no transaction or no response, responseCode is -1, and BinStatus.describe and
        // BlinkErrorCode.toErrorCode are then given -1.
        if (transaction != null && transaction.getResponse() != null){
            responseCode = transaction.getResponse().getStatusCode();
        } else{
            responseCode=-1;
        }
        long index = -1;
        if (transaction != null && transaction.getRequest().getField((byte) 22) != null){
            index= transaction.getRequest().getField((byte) 22).getLongValue();
        }
        // 超时返回统一的错误码，否则转换服务器返回的错误码
        int errorCode = failedType == 3 ? 2 : BlinkErrorCode.toErrorCode(responseCode);

        // failedType 3 always yields errorCode 2 whatever responseCode is; any other failedType
        // converts the server status, e.g. toErrorCode(-1) when no response arrived.
        if (event == EVENT_ROLE_CHANGE) {
            BlinkLog.errorTagged(logTag,
                    "ChannelManageBroker onRespNotOk: EVENT_RoleChange     \n"
                            + "failedType:  " + failedType
                            + " responseCode: " + BinStatus.describe(responseCode)
                            + "  index:" + index);

            signalListener.onRoleChangeResult( index, errorCode);
        } else if (event == EVENT_APPLY) {
            BlinkLog.errorTagged(logTag,
                    "ChannelManageBroker onRespNotOk: " + " EVENT_Apply     \n" +
                            "failedType:   " + failedType +
                            " responseCode: " + BinStatus.describe(responseCode) +
                            "  index:" + index);

            // On failure there is no payload to test, so an index equal to GetInviteUrl's value
            // routes the error to onInviteUrl with an empty URL instead of onApplyResult.
            if (index == BlinkEngine.BlinkActionType.GetInviteUrl.getValue()) {
                signalListener.onInviteUrl(errorCode, "");
            } else { // 角色申请
                signalListener.onApplyResult(index, errorCode);
            }

        } else if (event == EVENT_MANAGE_ACTION) {
            BlinkLog.errorTagged(logTag,
                    "ChannelManageBrokerr onRespNotOk: " + " EVENT_ManageAction  \n" +
                            " failedType: " + failedType +
                            " responseCode: " + BinStatus.describe(responseCode) +
                            "  index:" + index);
            String receiverID = transaction != null && transaction.getRequest().getField((byte) 2)!= null?transaction.getRequest().getField((byte) 2).getStringValue():"";
            long actionType = -1;
            if (transaction != null && transaction.getRequest().getField((byte) 10)!= null){
                actionType = transaction.getRequest().getField((byte) 10).getLongValue();
            }
            signalListener.onManageAction(index, receiverID, actionType, errorCode);
        }else if (event == EVENT_CHANNEL_ANSWER) { // 成员管理回复
            // A failed channel answer is only logged; the listener gets no callback.
            BlinkLog.errorTagged(logTag,
                    "ChannelManageBrokerr onRespNotOk: " + " EVENT_ChannelAnswer  \n" +
                            " failedType: " + failedType +
                            " responseCode: " + BinStatus.describe(responseCode) +
                            "  index:" + index);

        }

    }
}
