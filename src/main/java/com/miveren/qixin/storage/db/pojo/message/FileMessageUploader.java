/*
 * Concrete FileUploadWorker that takes its upload parameters from the job's input Data: file path,
 * type, share flag, receiver and receiver type. The sender comes from the logged-in account's
 * userId and the target from ServerUrls.getFileUploadUrl. The base class's doWork drives the
 * upload and calls back into onSuccess.
 */
package com.miveren.qixin.storage.db.pojo.message;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.utils.RXCryptoUtils;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONObject;

public class FileMessageUploader extends FileUploadWorker {

    public FileMessageUploader(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    protected String filePath() {
        return getInputData().getString("filePath");
    }

    @Override
    protected int fileType() {
        // Defaults to -1 when the job has no "fileType"; the same value is compared against
        // FILE_TYPE_VOICE in onSuccess.
        return getInputData().getInt("fileType", -1);
    }

    @Override
    protected boolean isShared() {
        return getInputData().getBoolean("isShared", false);
    }

    /**
     * Left empty; the base class still puts the failure reason into the job's output Data.
     */
    @Override
    protected void onFail(String msg) {
    }

    @Override
    protected void onProgress(int progress) {
    }

    @Override
    protected void onSuccess(JSONObject object) {
        // Voice uploads also run the decrypt helper on the uploaded file path; any exception is
        // logged and does not change the job's success result.
        if (fileType() == RuiXinEnum.FileType.FILE_TYPE_VOICE.getValue()) {
            try {
                RXCryptoUtils.downloadAndDecryptFile(filePath(), filePath(), RuixinApp.getContext(), true, new RXCryptoUtils.FileDecryptCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
    }

    @Override
    protected String receiver() {
        return getInputData().getString("receiver");
    }

    @Override
    protected int receiverType() {
        // Read from the "fileReceiveType" key, -1 when absent.
        return getInputData().getInt("fileReceiveType", -1);
    }

    @Override
    protected String sender() {
        return RuixinManagerLocator.getInstance().getAccountInterface().userId();
    }

    @Override
    protected String url() {
        return ServerUrls.getFileUploadUrl();
    }

    @Override
    protected String httpFormJson() {
        // Null means no extra form fields; the base class only parses this string when
        // StringUtils.isNotEmpty accepts it.
        return null;
    }

    @Override
    protected String httpHeaderJson() {
        return null;
    }

}
