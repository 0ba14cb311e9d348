/*
 * Downloads the file for one stored file message and writes the outcome back to ObjectBox. doWork
 * loads the RuixinFileMessage by the id in the input data. It takes each request field from an
 * input key when present, or else from the message, the account or the server URLs, and then
 * checks the file name. The request goes to FileTransferUtils.downloadFile, whose callbacks update
 * the file message and its message index and fill the output data. Once the checks pass the job
 * returns success, so a failed download shows only as the downloadFail or uploadFail key in the
 * output.
 */
package com.miveren.qixin.storage.db.pojo.message;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.qixin.utils.RXCryptoUtils;
import com.miveren.qixin.utils.FileTransferUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.FilePathUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

public class FileMessageDownloadWorker extends Worker {

    public FileMessageDownloadWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The database id is required; the default of -1 makes a missing key fail the job at once.
        long messageId = getInputData().getLong("message_table_id_in_database",-1L);
        if(messageId==-1L){
            return Result.failure();
        }
        RuixinFileMessage fileMessage = BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).get(messageId);
        if(fileMessage==null){
            return Result.failure();
        }
        String url = ServerUrls.getFileDownloadUrl();
        String receiver;
        // Each optional input is used only when present as a String; without it, receiver falls
        // back to getToId of the message.
        if(getInputData().hasKeyWithValueOfType("receiver",String.class)){
            receiver = getInputData().getString("receiver");
        }else {
            receiver = fileMessage.getToId();
        }
        String user;
        if(getInputData().hasKeyWithValueOfType("user",String.class)){
            user = getInputData().getString("user");
        }else {
            user = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        }
        String fileId;
        String fileName;
        // With a fileID input, the name is that id plus StringUtils.randomString(5) passed through
        // FilePathUtils.buildFileName; without it, both the id and the name come from the stored
        // message.
        if(getInputData().hasKeyWithValueOfType("fileID",String.class)){
            fileId = getInputData().getString("fileID");
            fileName = FilePathUtils.buildFileName(fileId+ StringUtils.randomString(5));
        }else {
            fileId = fileMessage.getFileId();
            fileName = fileMessage.getFileName();
        }
        // An explicit fileName input overrides either choice above.
        if(getInputData().hasKeyWithValueOfType("fileName",String.class)){
            fileName = getInputData().getString("fileName");
        }
        // A null name passes this check; a non-null one must be a plain name with no directory
        // part, or the job fails.
        if(fileName!=null && !isPlainFileName(fileName)){
            return Result.failure();
        }
        // A sessionId input takes precedence; otherwise the account token is sent.
        String sessionId = getInputData().hasKeyWithValueOfType("sessionId",String.class)?getInputData().getString("sessionId"): RuixinManagerLocator.getInstance().getAccountInterface().token();
        String savePath;
        if(getInputData().hasKeyWithValueOfType("distPath",String.class)){
            savePath = getInputData().getString("distPath");
        }else {
            // Without distPath, the directory comes from the message type, mapped by its index to
            // a RuiXinEnum.FileType.
            savePath = BaseMessageManager.getDownloadDir(RuiXinEnum.FileType.setValue(fileMessage.getMsgType().getIndex()));
        }
        // Defaults to false, which requests the full file.
        boolean isThumbnail = getInputData().getBoolean("isThumbnail",false);
        // Defaults to the message type index and is sent as a decimal string; onSuccess compares
        // this same number with the voice type.
        int fileType = getInputData().getInt("fileType",fileMessage.getMsgType().getIndex());
        // Captured by the callbacks, which are the only code that fills it.
        Data.Builder output = new Data.Builder();
        FileTransferUtils.downloadFile(url, receiver, user, fileId, fileName, Integer.toString(fileType), sessionId, savePath, isThumbnail, new FileTransferUtils.TransferCallback() {
            @Override
            public void onDownloadFailed(int taskId, String msg) {
                output.putString("downloadFail",msg);
                RuixinMessageIndex messageIndex = fileMessage.messageIndexToOne.getTarget();
                messageIndex.setMsgStatus(RuixinMessage.MsgStatus.RECEIVEFAILED);
                if(messageIndex.getMsgType()==RuixinMessage.MsgType.IMAGE){
                    fileMessage.setFileThumbnails("");
                }else {
                    fileMessage.setFilePath("");
                }
                BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(fileMessage);
                BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(messageIndex);
            }

            @Override
            public void onProgressChanged(int progress, String filepath) {
                fileMessage.setFileProgress(progress);
                setProgressAsync(new Data.Builder().putInt("PROGRESS",progress).build());
                BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(fileMessage);
            }

            @Override
            public void onSuccess(String filePath, JSONObject object) {
                // Success is recorded only if the reported path exists; otherwise downloadFail is
                // set and nothing is saved.
                File file = new File(filePath);
                if (file.exists()) {
                    output.putString("filePath",file.getAbsolutePath());
                    // Voice files are decrypted in place, with one path as both source and target.
                    // The decrypt callbacks are empty and an exception is only logged, so the
                    // message is still marked successful.
                    if (fileType == RuiXinEnum.FileType.FILE_TYPE_VOICE.getValue()) {
                        //文件为语音文件，解密
                        try {
                            RXCryptoUtils.downloadAndDecryptFile(file.getPath(), file.getPath(), RuixinApp.getContext(), true,new RXCryptoUtils.FileDecryptCallback(){

                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailed() {
                                }
                            });
                        } catch (Exception e) {
                            LogUtils.exception(e);
                        }
                    }
                    RuixinMessageIndex messageIndex = fileMessage.messageIndexToOne.getTarget();
                    messageIndex.setMsgStatus(RuixinMessage.MsgStatus.RECEIVESUCCESS);
                    // Images keep the local path in the thumbnail field; other types keep it in
                    // the file path.
                    if (fileMessage.getMsgType() == RuixinMessage.MsgType.IMAGE) {
                        //图片消息：记录本地路径并读取图片尺寸
                        fileMessage.setFileThumbnails(file.getAbsolutePath());
                        BitmapFactory.Options localOptions = new BitmapFactory.Options();
                        // Reads only the image bounds without decoding pixels, and stores the size
                        // as width*height, such as 1080*1920.
                        localOptions.inJustDecodeBounds = true;
                        try {
                            BitmapFactory.decodeFile(file.getAbsolutePath(), localOptions);
                            int i = localOptions.outWidth;
                            int j = localOptions.outHeight;
                            String pic = i + "*" + j;
                            fileMessage.setFileInfo(pic);
                        } catch (OutOfMemoryError localOutOfMemoryError) {
                            LogUtils.exception(localOutOfMemoryError);
                        } finally {
                            localOptions = null;
                        }
                    } else {
                        fileMessage.setFilePath(file.getAbsolutePath());
                    }
                    BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(fileMessage);
                    BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(messageIndex);
                }else {
                    output.putString("downloadFail","下载文件失败");
                }
            }

            @Override
            public void onUploadFailed(int taskId, String tempFileName, String msg) {
                output.putString("uploadFail",tempFileName);
            }
        });
        // Returned on every path past the input checks, with whatever the callbacks have put into
        // output by this point.
        return Result.success(output.build());
    }

    /**
     * Same rule as in FileDownloadWorker: non-empty, not . or .., and equal to its own last path
     * segment.
     */
    private static boolean isPlainFileName(String name) {
        return !name.isEmpty() && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }
}
