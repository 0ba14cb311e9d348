/*
 * Base class for command plugins that reports a command's outcome back through the shared
 * RXCommandHandler. Subclasses call sendSuccessResoult or sendFailResult, and both go through
 * sendResult. sendResult picks the success or fail callback from the RuixinCommandBean, adds
 * status fields to the JSON payload and posts an RXJSCommand message. Nothing is posted when the
 * chosen callback is empty.
 */
package com.miveren.qixin.module.interactive.command;

import android.os.Message;
import android.util.Log;

import com.miveren.qixin.module.interactive.bean.RuixinCommandBean;
import com.miveren.qixin.module.interactive.utils.StringUtils;
import com.miveren.qixin.subapps.pubsub.js.RXJSCommand;
import com.miveren.qixin.ui.handler.RXCommandHandler;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RXCommandPlugin {

    private static final String TAG = RXCommandPlugin.class.getName();

    protected RXCommandHandler mHandler = null;

    public RXCommandPlugin(RXCommandHandler pHandler) {
        super();
        mHandler = pHandler;
    }

    protected void sendFailResult(RuixinCommandBean pCommand, String pErrorInfo) {
        // An empty error text is replaced by a fixed default, so errMsg always has content.
        if (StringUtils.isEmpty(pErrorInfo)) {
            pErrorInfo = "未知错误";
        }
        JSONObject lResult = new JSONObject();
        try {
            lResult.put("errMsg", pErrorInfo);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        sendResult(RuixinCommandResult.RXMenuFail, pCommand, lResult);
    }

    /**
     * 发送执行结果
     */
    protected void sendResult(RuixinCommandResult pResultStatus,
                              RuixinCommandBean pCommand, JSONObject pJson) {
        if (pCommand == null) {
            return;
        }
        // A null status is treated as success.
        if (pResultStatus == null) {
            pResultStatus = RuixinCommandResult.RXMenuSuccess;
        }
        String lJSCommand = null;
        switch (pResultStatus) {
            case RXMenuSuccess:
                lJSCommand = pCommand.getSuccess();
                break;
            case RXMenuFail:
                lJSCommand = pCommand.getFail();
                break;
            // Any other status leaves lJSCommand null, so the check below sends nothing.
            default:
                break;
        }
        try {
            if (pJson == null) {
                pJson = new JSONObject();
            }
            // For a non-fail status, errMsg is overwritten with the method name and the status's
            // toString joined by a colon; a fail keeps the caller's errMsg. The caller's JSON
            // object is changed in place.
            if(pResultStatus != RuixinCommandResult.RXMenuFail){
                pJson.put("errMsg", pCommand.getMethod() + ":"
                        + pResultStatus.toString());
                pJson.put("success", lJSCommand);
            }else{
                pJson.put("fail", lJSCommand);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        if (com.miveren.rfutils.utils.StringUtils.isNotEmpty(lJSCommand) && com.miveren.rfutils.utils.StringUtils.isNotEmpty(pJson)) {
            RXJSCommand lJScript = new RXJSCommand(lJSCommand, pJson);
            // The message carries the script to the handler's thread under
            // RXMENU_CALLBACK_MESSAGE; mHandler must be non-null here.
            Message lMessage = new Message();
            lMessage.what = RXCommandHandler.RXMENU_CALLBACK_MESSAGE;
            lMessage.obj = lJScript;
            mHandler.sendMessage(lMessage);
        }
    }

    protected void sendSuccessResoult(RuixinCommandBean pCommand, JSONObject pJson) {
        sendResult(RuixinCommandResult.RXMenuSuccess, pCommand, pJson);
    }
}
