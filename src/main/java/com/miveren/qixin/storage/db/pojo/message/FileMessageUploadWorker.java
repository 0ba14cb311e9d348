/*
 * Uploads the file of one stored file message as a WorkManager job. doWork loads the
 * RuixinFileMessage by the database id in its input and fills a FileTransferInfo from input values
 * and that message. It then starts FileTransferUtils.uploadFileAsync and blocks on a
 * CountDownLatch until a callback reports an outcome. The callbacks write into a Data.Builder
 * shared with the waiting thread, and whether a "reason" entry is present decides between failure
 * and success.
 */
package com.miveren.qixin.storage.db.pojo.message;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.transfer.model.FileTransferInfo;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.qixin.utils.RXCryptoUtils;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.rfutils.utils.LogUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class FileMessageUploadWorker extends Worker {

    private static final String TAG = "FileMessageUploadWorker";

    public FileMessageUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The database id is required; without a long under this key the job fails with empty
        // output.
        if (!getInputData().hasKeyWithValueOfType("message_table_id_in_database",Long.class))
            return Result.failure();
        long msgId = getInputData().getLong("message_table_id_in_database",-1);
        // Looks the message up in its ObjectBox box; if no entity is stored for the id, there is
        // nothing to upload and the job fails.
        RuixinFileMessage fileMessage = BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).get(msgId);
        if (fileMessage ==  null)
            return Result.failure();
        FileTransferInfo transferInfo = new FileTransferInfo();
        String filePath;
        // A "toId" string in the input takes priority over the message's own toId, and the chosen
        // value goes into the transfer's file path.
        if (getInputData().hasKeyWithValueOfType("toId",String.class))
            filePath = getInputData().getString("toId");
        else filePath = fileMessage.getToId();
        // A "receiverType" integer is required and is stored through setFileSize; when it is
        // absent the job fails before any upload starts.
        if (getInputData().hasKeyWithValueOfType("receiverType",Integer.class))
            transferInfo.setFileSize(getInputData().getInt("receiverType",1));
        else return Result.failure();
        transferInfo.setFilePath(filePath);
        transferInfo.setFileName(RuixinManagerLocator.getInstance().getAccountInterface().userId());
        // Without a "type" input the message's own msgType index is used, and the resulting
        // FileType also decides the voice handling in onSuccess.
        final RuiXinEnum.FileType type = RuiXinEnum.FileType.setValue(getInputData().getInt("type", fileMessage.getMsgType().getIndex()));
        transferInfo.setFileType(type);
        transferInfo.setDownloadUrl(fileMessage.getFilePath());
        transferInfo.setOwnerId(ServerUrls.getFileUploadUrl());
        transferInfo.setChatId(Integer.toString(getInputData().getInt("shared", 0)));
        final Data.Builder output = new Data.Builder();
        // With a count of one, the first terminal callback releases doWork, and because countDown
        // happens before await returns, the values it wrote into output are visible there.
        final CountDownLatch downLatch = new CountDownLatch(1);
        FileTransferUtils.uploadFileAsync(transferInfo, new FileTransferUtils.TransferCallback() {
            @Override
            public void onDownloadFailed(int requestId, String err) {
                output.putString("reason", err);
                downLatch.countDown();
            }

            @Override
            public void onProgressChanged(int requestId, String progress) {
                FileMessageUploadWorker.this.setProgressAsync(new Data.Builder().putInt("PROGRESS", requestId * 100).build());
            }

            @Override
            public void onSuccess(String filePath, final JSONObject jsonObject) {
                // For voice files the decrypt helper is also run on the message's stored path; an
                // exception from it is only logged, so the upload still ends as a success.
                if (type == RuiXinEnum.FileType.FILE_TYPE_VOICE) {
                    try {
                        RXCryptoUtils.downloadAndDecryptFile(fileMessage.getFilePath(), fileMessage.getFilePath(), RuixinApp.getContext(), true, new RXCryptoUtils.FileDecryptCallback() {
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
                // The server's JSON reply becomes the "result" entry returned in the success Data.
                output.putString("result", jsonObject.toString());
                downLatch.countDown();
            }

            @Override
            public void onUploadFailed(int requestId, String error, String jsonInfo) {
                output.putString("reason", error);
                downLatch.countDown();
            }
        });
        try {
            // Waits at most 15 seconds; an unfinished upload or a recorded "reason" entry fails the job.
            if (!downLatch.await(15, TimeUnit.SECONDS))
                return Result.failure(output.build());
            if (output.build().hasKeyWithValueOfType("reason",String.class))
                return Result.failure(output.build());
            return Result.success(output.build());
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait fails the job with the interruption message as its reason.
            return Worker.Result.failure(output.putString("reason", e.getMessage()).build());
        }
    }
}
