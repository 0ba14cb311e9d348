/*
 * Ties FileDownloadWorker to one stored file message. doWork loads the RuixinFileMessage named by
 * the input id into a field, then lets the base class validate the request and download. The
 * getters read optional input keys and fall back to the message, the account or the server URLs.
 * The hooks write progress, the saved path, the image size and the receive status back to
 * ObjectBox. fileMessage must be loaded before any getter or hook runs, because they dereference
 * it whenever an input key is absent.
 */
package com.miveren.qixin.storage.db.pojo.message;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.qixin.utils.RXCryptoUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.FilePathUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.io.File;

public class FileMessageDownloader extends FileDownloadWorker {

    /**
     * Set once in doWork and read afterwards by the fallback getters and every hook.
     */
    private RuixinFileMessage fileMessage;

    /**
     * Input keys for the message's database id, an optional target directory and an optional file
     * name.
     */
    public static final String MESSAGE_TABLE_ID = "message_table_id_in_database";

    public static final String DIST_PATH = "distPath";

    public static final String FILE_NAME="fileName";

    public FileMessageDownloader(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // 先判断数据库里面是否存在 数据
        long messageId = getInputData().getLong(MESSAGE_TABLE_ID,-1L);
        // A missing id, or an id with no message in the box, fails the job before any request is
        // built.
        if(messageId==-1L){
            return Result.failure();
        }
        fileMessage = BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).get(messageId);
        if(fileMessage==null){
            return Result.failure();
        }
        // The base checks and the download run only after fileMessage is set.
        return super.doWork();
    }

    @Override
    public String getFileId() {
        String fileId;
        if(getInputData().hasKeyWithValueOfType("fileID",String.class)){
            fileId = getInputData().getString("fileID");
        }else {
            fileId = fileMessage.getFileId();
        }
        return fileId;
    }

    @Override
    public String getFileName() {
        if(getInputData().hasKeyWithValueOfType(FILE_NAME,String.class)){
            return getInputData().getString(FILE_NAME);
        }
        return FilePathUtils.buildFileName(getFileId()+StringUtils.randomString(5));
    }

    @Override
    public String getFileType() {
        // The fileType input, or else the message type index, as a decimal string; onSuccess
        // parses it back with Integer.parseInt.
        return String.valueOf( getInputData().getInt("fileType",fileMessage.getMsgType().getIndex()));
    }

    @Override
    public String getReceiver() {
        if(getInputData().hasKeyWithValueOfType("receiver",String.class)){
            return getInputData().getString("receiver");
        }
        return fileMessage.getToId();
    }

    @Override
    public String getSavePath() {
        if(getInputData().hasKeyWithValueOfType(DIST_PATH,String.class)){
            return getInputData().getString(DIST_PATH);
        }
        // The default directory depends on the message type, mapped by its index to a
        // RuiXinEnum.FileType.
        return BaseMessageManager.getDownloadDir(RuiXinEnum.FileType.setValue(fileMessage.getMsgType().getIndex()));
    }

    @Override
    public String getSessionID() {
        // Always the account token; no sessionId input is read here.
        return RuixinManagerLocator.getInstance().getAccountInterface().token();
    }

    @Override
    public Boolean getThumbnail() {
        // Defaults to false, so the full file is requested.
        return getInputData().getBoolean("isThumbnail",false);
    }

    @Override
    public String getUrl() {
        return ServerUrls.getFileDownloadUrl();
    }

    @Override
    public String getUser() {
        if(getInputData().hasKeyWithValueOfType("user",String.class)){
            return getInputData().getString("user");
        }
        return RuixinManagerLocator.getInstance().getAccountInterface().userId();
    }

    @Override
    protected void onFail(String message) {
        // Marks the index RECEIVEFAILED. Images clear the thumbnail; other types clear the file
        // path. Both the file message box and the index box are written here.
        RuixinMessageIndex messageIndex = fileMessage.messageIndexToOne.getTarget();
        messageIndex.setMsgStatus(RuixinMessage.MsgStatus.RECEIVEFAILED);
        if(messageIndex.getMsgType()== RuixinMessage.MsgType.IMAGE){
            fileMessage.setFileThumbnails("");
        }else {
            fileMessage.setFilePath("");
        }
        BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(fileMessage);
        BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(messageIndex);
    }

    @Override
    protected void onProgress(int percent) {
        // Each progress report rewrites the whole message entity in the box.
        fileMessage.setFileProgress(percent);
        BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(fileMessage);
    }

    @Override
    protected void onSuccess(String filePath) {
        File file = new File(filePath);
        // If the saved file is missing, nothing is written and the status stays unchanged.
        if (file.exists()) {
            int fileType = Integer.parseInt(getFileType());
            // Voice files are decrypted in place. The empty callbacks and the logged exceptions
            // leave the message marked RECEIVESUCCESS either way.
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
            // Images store the local path in the thumbnail field and their size as width*height,
            // such as 1080*1920; other types store it as the file path.
            if (fileMessage.getMsgType() == RuixinMessage.MsgType.IMAGE) {
                //图片消息：记录本地路径并读取图片尺寸
                fileMessage.setFileThumbnails(file.getAbsolutePath());
                BitmapFactory.Options localOptions = new BitmapFactory.Options();
                // Reading bounds only fills outWidth and outHeight without decoding pixels.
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
            // The file message is saved before the index, as in onFail.
            BoxStoreHolder.getBoxStore().boxFor(RuixinFileMessage.class).put(fileMessage);
            BoxStoreHolder.getBoxStore().boxFor(RuixinMessageIndex.class).put(messageIndex);
        }
    }
}
