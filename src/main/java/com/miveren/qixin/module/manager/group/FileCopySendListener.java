/*
 * Resumes a file send once a copy operation ends: success writes the copied path into the payload
 * as fileURL and passes everything to GroupChatManager.uploadAndSendFile with a null fourth
 * argument. Failure reports error code -1 and a fixed message to the result callback when one
 * exists.
 */
package com.miveren.qixin.module.manager.group;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.qixin.utils.global.RuiXinEnum;

class FileCopySendListener implements FileTransferUtils.OperationCallback {

    final GroupChatManager chatEngine;
    final String groupId;
    final JSONObject messagePayload;
    final RuixinMessage.MsgType msgType;
    final RuiXinEnum.FileType fileType;
    final ResultCallback resultCallback;
    final String filePath;

    FileCopySendListener(GroupChatManager manager, ResultCallback callback, JSONObject payload, String path, String groupId, RuixinMessage.MsgType type, RuiXinEnum.FileType fileType) {
        this.chatEngine = manager;
        this.groupId = groupId;
        this.resultCallback = callback;
        this.messagePayload = payload;
        this.filePath = path;
        this.msgType = type;
        this.fileType = fileType;
    }

    @Override
    public void onFailed() {
        if (resultCallback != null) {
            resultCallback.onError(-1, "文件复制出错");
        }
    }

    @Override
    public void onFinished() {
        // The payload object is changed in place, so the caller's JSONObject carries the new
        // fileURL too.
        messagePayload.put("fileURL", filePath);
        chatEngine.uploadAndSendFile(groupId, msgType, messagePayload, fileType, null, resultCallback);
    }
}
