/*
 * Resumes an image send once the copy step reports back, in the same way as the file variant:
 * success writes fileUrl into the payload and forwards session, types, payload and callback to
 * uploadAndSendFile, while failure reports code -1 instead.
 */
package com.miveren.qixin.module.manager.message;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.callback.ResultCallback;

/**
 * Module：复制图片完成的回调
 *
 */
class ImageCopyCallback implements FileTransferUtils.OperationCallback {

    final ChatMessageManager owner;

    final ResultCallback callback;

    final JSONObject payload;

    final String fileUrl;

    final String sessionId;

    final RuiXinEnum.FileType fileType;

    final RuixinMessage.MsgType msgType;

    ImageCopyCallback(ChatMessageManager owner, ResultCallback callback,JSONObject payload, String fileUrl, String sessionId, RuiXinEnum.FileType fileType, RuixinMessage.MsgType msgType) {
        this.owner = owner;
        this.callback = callback;
        this.payload = payload;
        this.fileUrl = fileUrl;
        this.sessionId = sessionId;
        this.fileType = fileType;
        this.msgType = msgType;
    }

    @Override
    public void onFailed() {
        if (callback != null) {
            callback.onError(-1,"文件复制出错");
        }
    }

    @Override
    public void onFinished() {
        // Both keys get the same value, so the payload passed on names the copied file whichever
        // key is read; any earlier entries under these keys are overwritten.
        payload.put("fileURL", fileUrl);
        payload.put("filePath", fileUrl);
        owner.uploadAndSendFile(sessionId,fileType,msgType,payload,callback);
    }
}
