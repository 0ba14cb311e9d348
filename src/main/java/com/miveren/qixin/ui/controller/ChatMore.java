/*
 * Builds and shows the long-press action menu for one chat message, then runs the chosen action.
 * showDialog stores the message and context in static fields. initData then fills a shared static
 * label list from the message's type, direction, delivery status and recall eligibility. The click
 * handler matches the tapped label's text against string resources and dispatches to a private
 * helper, which reads the same static fields. The helpers therefore only work after showDialog has
 * run, and a newer showDialog call replaces the state that an older menu's callbacks read.
 */
package com.miveren.qixin.ui.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.module.manager.group.GroupService;
import com.miveren.qixin.module.manager.message.MessageSender;
import com.miveren.qixin.schedule.FavoriteEntityManager;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.FavoriteEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinFileMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinShareMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinTextMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinVCardMessage;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.rxmail.model.RMVerifyModel;
import com.miveren.qixin.subapps.rxmail.ui.compose.verify.RMVerifyManager;
import com.miveren.qixin.subapps.yunpan.utils.YunPanPackageUtils;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so only one menu's message, context and labels exist at a time.
 */
public class ChatMore {
    /**
     * Message the open menu acts on. Each helper casts it to the subtype that its menu entry
     * implies, so an entry must only be offered for matching message types.
     */
    private static RuixinBaseMessage mMessage;
    /**
     * Context from the last showDialog call, used for resources, system services and toasts.
     * send2Email also casts it to Activity.
     */
    private static Context mContext;
    /**
     * Menu labels in display order. The click handler turns a tapped position back into an action
     * by comparing this text with string resources.
     */
    private static List<String> chatMoreList = new ArrayList<>();


    /**
     * Only offered for SHARE messages. It builds a favorite from the share fields, using the
     * sender id both as the entry id and to look up user info. The entry is saved only inside the
     * asynchronous onResult, so a failed lookup logs the error and stores nothing.
     */
    private static void add2Favorites() {
        RuixinShareMessage content =(RuixinShareMessage ) mMessage;
        String msgID = mMessage.getFromId();
        final FavoriteEntity favoriteEntity = new FavoriteEntity();
        favoriteEntity.setEntry_type(6);
        favoriteEntity.setEntry_image(content.getImageUrl());
        favoriteEntity.setEntry_title(content.getShareTitle());
        favoriteEntity.setEntry_url(content.getShareUrl());
        favoriteEntity.setJid(RuixinApp.getInstance().getAccountName());
        favoriteEntity.setOrigin_type(1);
        favoriteEntity.setTime(System.currentTimeMillis());
        favoriteEntity.setEntry_id(msgID);
        favoriteEntity.setEntry_summary(content.getShareSummary());
        favoriteEntity.setEnableOuterShare(content.getEnableOuterShare());
        try {
            // The table id comes from the share URL's hash, so the same URL always gives the same
            // id. For example, a hash of -42 gives id 42.
            long id = Math.abs(content.getShareUrl().toString().hashCode());
            favoriteEntity.setTableId(Long.parseLong(id+""));
        } catch (Exception e) {
            // Reached when getShareUrl() returns null, because calling toString on it throws.
            favoriteEntity.setTableId((long) Math.random());
        }

        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(msgID, false, new ResultCallback<UserInfo>() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.error(errorMessage);
            }

            @Override
            public void onResult(UserInfo user) {
                // A null name or avatar leaves that field unset instead of writing null into the
                // entry.
                if (user.getRealName()!=null) {
                    favoriteEntity.setEntry_name(user.getRealName());
                }
                if (user.getAvatarBlob() != null) {
                    favoriteEntity.setByte_avatar(user.getAvatarBlob());
                }

                // Persisting happens only here, after the sender lookup succeeds.
                new FavoriteEntityManager(mContext).save(favoriteEntity);
            }
        });
    }

    /**
     * True only when all three hold: this side sent the message, its server time is within 120000
     * ms of now in either direction, and its indexed target status is SENDSUCCESS or RECEIVED. For
     * example, a message sent 90 s ago gives 90000 - 120000 = -30000 <= 0, so recall is offered.
     * At exactly 120000 ms it is still offered, because the test is <= 0.
     */
    private static boolean checkReCall() {
        return Math.abs(System.currentTimeMillis() - mMessage.getMsgServerTime()) - 1000 * 120 <= 0 && mMessage.getDirection() == RuixinMessage.Direction.SEND && (mMessage.getMessageIndexToOne().getTarget().getMsgStatus() == RuixinMessage.MsgStatus.SENDSUCCESS || mMessage.getMessageIndexToOne().getTarget().getMsgStatus() == RuixinMessage.MsgStatus.RECEIVED);
    }

    /**
     * Only offered for TEXT messages. Puts messageText on the clipboard, using the same text as
     * the clip label, and shows a toast through the application context.
     */
    private static void copy() {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = ((RuixinTextMessage) mMessage).messageText;

        ClipData clipData = new ClipData(text, new String[]{"text/plain"}, new ClipData.Item(text));
        cmb.setPrimaryClip(clipData);
        Toast.makeText(mContext.getApplicationContext(), mContext.getString(AppResources.StringRes.fuzhichenggong), Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes through whichever of chat or group is non-null. If both are given, both are called.
     */
    private static void delete(MessageSender chat, GroupService group,int index) {

        if(chat!=null){
            chat.deleteMessage(mMessage);
        }
        if(group!=null){
            group.deleteMessage(mMessage);
        }

    }

    /**
     * Prefers the thumbnail path and falls back to the full file path when the thumbnail is empty.
     * If the result is not an existing regular file, it returns a File for the stored full path
     * without checking it; saveBitmap does that check. The parameter shadows the static field of
     * the same name.
     */
    private static File getBitmapPath(RuixinFileMessage mMessage) {
        String thumbPath = mMessage.getFileThumbnails();
        if (TextUtils.isEmpty(thumbPath)) {
            thumbPath = mMessage.getFilePath();
        }
        File bmpFile = new File(thumbPath);
        if (!bmpFile.exists() || !bmpFile.isFile()) {
            bmpFile = new File(getPath());
        }
        return bmpFile;
    }

    /**
     * Not the message's own file name: it is the current account's user id followed by
     * DateUtils2's timestamp.
     */
    private static String getFileName() {
        String userId = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        String time = DateUtils2.getTimestamp();

        return userId + time;
    }

    /**
     * Treats the stored path as a directory prefix and appends the file name with no separator.
     * The joined path is returned only when it names an existing file; otherwise the stored path
     * comes back unchanged. For example, "/sdcard/d/" + "a.pdf" gives "/sdcard/d/a.pdf" if that
     * file exists.
     */
    private static String getFilePath() {
        String filePath = ((RuixinFileMessage) mMessage).getFilePath();
        String fileName = ((RuixinFileMessage) mMessage).getFileName();

        File file = new File(filePath + fileName);
        if (file.exists() && file.isFile()) {
            filePath = file.getPath();
        }
        return filePath;
    }

    /**
     * Throws ClassCastException unless the current message is a RuixinFileMessage.
     */
    private static String getPath() {
        return ((RuixinFileMessage) mMessage).getFilePath();
    }

    /**
     * When the stored path is an existing directory, it appends a separator and a generated name.
     * Otherwise the stored path is used as it is.
     */
    private static File getSrcFile() {
        String filePath = getPath();
        String fileName = getFileName();

        File srcFile = new File(filePath);
        if (srcFile.exists() && srcFile.isDirectory()) {
            filePath = filePath + File.separator + fileName;
        }
        srcFile = new File(filePath);
        return srcFile;
    }

    /**
     * Rebuilds the shared label list in place. Every message type ends with the optional recall
     * label and then the delete label.
     */
    private static void initData() {
        RuixinMessage.MsgType msgType = mMessage.getMsgType();
        chatMoreList.clear();
        if (msgType == RuixinMessage.MsgType.TEXT) {
            chatMoreList.add(mContext.getString(AppResources.StringRes.fuzhi));
            chatMoreList.add(mContext.getString(AppResources.StringRes.zhuanfa));
        } else if (msgType == RuixinMessage.MsgType.IMAGE) {
            chatMoreList.add(mContext.getString(AppResources.StringRes.zhuanfa));
            chatMoreList.add(mContext.getString(AppResources.StringRes.browser_share));
            chatMoreList.add(mContext.getString(AppResources.StringRes.baocundaoshouji));
            // The yunpan entry appears only when SubApplicationManager reports a sub-application
            // registered under this id.
            if (SubApplicationManager.getInstance().isAppRegisted("system:Goukuai", mContext)) {
                chatMoreList.add(mContext.getString(AppResources.StringRes.mail_view_attachment_to_yunpan));
            }
        } else if (msgType == RuixinMessage.MsgType.FILE) {
            // A received file counts as downloaded only at RECEIVESUCCESS. A received file in any
            // other status gets no forward, mail or yunpan entry, and recall needs SEND direction,
            // so it shows only delete.
            boolean isDown = false;
            if (mMessage.getDirection() == RuixinMessage.Direction.RECEIVE && mMessage.getMessageIndexToOne().getTarget().getMsgStatus() == RuixinMessage.MsgStatus.RECEIVESUCCESS) {
                isDown = true;
            } else if (mMessage.getDirection() == RuixinMessage.Direction.SEND) {
                chatMoreList.add(mContext.getString(AppResources.StringRes.zhuanfa));
            }
            if (isDown) {
                chatMoreList.add(mContext.getString(AppResources.StringRes.zhuanfa));
                // The mail entry also requires the configured build type to equal this value.
                if (GlobalConfig.currentBuildType == 101) {
                    chatMoreList.add(mContext.getString(AppResources.StringRes.fayoujian));
                }
                if (SubApplicationManager.getInstance().isAppRegisted("system:Goukuai", mContext)) {
                    chatMoreList.add(mContext.getString(AppResources.StringRes.mail_view_attachment_to_yunpan));
                }
            }
        } else if (msgType == RuixinMessage.MsgType.SHARE) {
            chatMoreList.add(mContext.getString(AppResources.StringRes.favorites));
        } else if (msgType == RuixinMessage.MsgType.VCARD) {
            chatMoreList.add(mContext.getString(AppResources.StringRes.zhuanfa));
        }
        // The recall check runs for every message type, including SHARE and VCARD.
        boolean canReCall = checkReCall();
        if (canReCall) {
            chatMoreList.add(mContext.getString(AppResources.StringRes.chehui));
        }

        chatMoreList.add(mContext.getString(AppResources.StringRes.shanchu));
    }

    /**
     * A true result changes the in-memory message's type to REVOKE, and a false result is only
     * logged. An error shows a failure toast for 2000 ms.
     */
    private static void recall(final MessageSender chat,int index){
        chat.revokeMessage(mMessage.getMessageId(), new com.miveren.qixin.utils.callback.ResultCallback<Boolean>() {
            @Override
            public void onProgress(long progress, long max, boolean unique) {

            }

            @Override
            public void onResult(Boolean result) {
                LogUtils.info("撤销消息成功："+result);
                if(result){
                    if(chat!=null){
                        mMessage.setMsgType(RuixinMessage.MsgType.REVOKE);
                    }

                }
            }

            @Override
            public void onError(int code, String errMsg) {
                RFToast.show(mContext, "撤回失败，请检查您的网络设置或稍后再试",2000);
            }
        });
    }

    /**
     * The group path sends the message id through checkMembership. On a true result it sets the
     * type to REVOKE and passes the message to group.isDuplicate.
     */
    private static void recall(final GroupService group, int index) {
        group.checkMembership(mMessage.getMessageId(), new com.miveren.qixin.utils.callback.ResultCallback<Boolean>() {
            @Override
            public void onProgress(long progress, long max, boolean unique) {

            }
            @Override
            public void onResult(Boolean result) {
                LogUtils.info("撤销消息成功："+result);
                if(result){
                    if(group!=null){
                        mMessage.setMsgType(RuixinMessage.MsgType.REVOKE);
                        group.isDuplicate(mMessage);
                    }
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                RFToast.show(mContext, "撤回失败，请检查您的网络设置或稍后再试");
            }
        });
    }

    /**
     * Copies the image into the public folder with the success toast shown, because isXiangce is
     * true.
     */
    private static void save() {
        File bmpFile = getBitmapPath((RuixinFileMessage) mMessage);
        saveBitmap(bmpFile, true);
    }

    /**
     * For an image, it copies the file quietly and hands the copy's file URI and a generated name
     * to YunPanPackageUtils, logging any exception. For a file, it shares the stored path
     * directly, outside any try block.
     */
    private static void save2Yunpan() {
        if (mMessage.getMsgType() == RuixinMessage.MsgType.IMAGE) {
            File bmpFile = getBitmapPath((RuixinFileMessage) mMessage);
            File file = saveBitmap(bmpFile, false);  //将图片保存到手机上，方便分享
            String fileName;
            if (getFileName() == null) {
                String result = file.toString();
                fileName = result.substring(result.lastIndexOf("/") + 1, result.length());//截取 最后/后边的字符串
            } else {
                fileName = getFileName();
            }

            try {
                YunPanPackageUtils.shareFile(Uri.fromFile(file).toString(), fileName, mContext);
            } catch (Exception e) {
                LogUtils.error(e);
            }

        } else if (mMessage.getMsgType() == RuixinMessage.MsgType.FILE) {
            YunPanPackageUtils.shareFile(Uri.fromFile(new File(getPath())).toString(), getFileName(), mContext);
        }
    }

    /**
     * Copies bmpFile into ruixin_image under external storage, registers the copy with MediaStore
     * and requests a media scan, then returns the copy. It returns null when the source is missing
     * or not a regular file, when the copy fails validation, or when anything throws. The toast is
     * always built but shown only when isXiangce is true.
     */
    private static File saveBitmap(File bmpFile, boolean isXiangce) {
        try {
            if (bmpFile.exists() && bmpFile.isFile()) {
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ruixin_image");
                if (!file.exists()) {
                    // mkdir creates only the last folder level, so the external storage root must
                    // already exist.
                    file.mkdir();
                }
                // The name comes from the current milliseconds, such as 123456789.jpg. Two saves
                // in the same millisecond target the same file.
                String picName = System.currentTimeMillis() + ".jpg";
                File tar = new File(file, picName);
                FileUtils3.copyFile(bmpFile, tar, new FileUtils3.ReplaceConfirm() {
                    @Override
                    public boolean onReplace() {
                        // Always approves overwriting, so a same-named target is replaced.
                        return true;
                    }
                });
                if (FileUtils3.isValidFile(tar)) {
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), tar.getAbsolutePath(), picName, null);
                    // The scan broadcast lets the gallery pick up the new copy.
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + tar.getPath())));  //发送广播
                    Toast toast = new Toast(mContext);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    View view = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.chat_image_toast, null);
                    ((TextView) view.findViewById(AppResources.IdRes2.ttv)).setText(mContext.getResources().getString(AppResources.StringRes.baocunchenggong));
                    toast.setView(view);
                    if (isXiangce) {
                        toast.show();
                    }
                    return tar;
                }
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return null;
    }

    /**
     * Picks the sharing route by message type. Types not listed here do nothing.
     */
    private static void send2Chat() {
        if (mMessage.getMsgType() == RuixinMessage.MsgType.TEXT) {
            ShareManager.shareText(mContext, ((RuixinTextMessage) mMessage).messageText);
        } else if (mMessage.getMsgType() == RuixinMessage.MsgType.IMAGE) {
            File bmpFile = getBitmapPath((RuixinFileMessage) mMessage);
            bmpFile = saveBitmap(bmpFile, false);  //将图片保存到手机上，方便分享

            // Skipped when saveBitmap returned null, so a failed copy shares nothing.
            if (bmpFile != null && bmpFile.exists()) {
                ShareManager.shareImage(mContext, bmpFile.toString());
            }
        } else if (mMessage.getMsgType() == RuixinMessage.MsgType.FILE) {
            RuixinFileMessage content = (RuixinFileMessage) mMessage;
            // FileUtils3 measures the size with unit argument 3. Anything above 50 in that unit
            // shows a toast instead of sharing.
            double size=FileUtils3.getFileSize(getFilePath(), 3);
            if(size>50){
                RFToast.show(mContext,mContext.getString(AppResources.StringRes.wjgdwfsc));
            }else {
                String path = getFilePath();
                Map<String, Object> data = new HashMap<>();
                data.put("filePath", path);  //本地文件存放路径
                data.put("fileSercurityPath", path);  //本地文件存放路径
                data.put("fileName", content.getFileName());
                // Built the same way as getFileName: user id followed by timestamp.
                data.put("yunPanfileName", RuixinManagerLocator.getInstance().getAccountInterface().userId() + DateUtils2.getTimestamp());
                data.put("fileLength", content.getFileSize());
                data.put("fileInfo", content.getFileInfo());
                // The isDownload key is present only at RECEIVESUCCESS and is absent otherwise.
                if(mMessage.getMessageIndexToOne().getTarget().getMsgStatus() == RuixinMessage.MsgStatus.RECEIVESUCCESS){
                    data.put("isDownload","true");
                }
                ShareManager.shareLocalFile(mContext, data);
            }

        } else if (mMessage.getMsgType() == RuixinMessage.MsgType.VCARD) {
            RuixinVCardMessage vardBean = (RuixinVCardMessage) mMessage;
            ShareManager.shareToAccount(mContext, vardBean.vcardJid);

        }
    }

    /**
     * If the mail sub-application is registered, it builds a verify model with compose type 2 and
     * the file path, then runs the manager's runnable on a new thread. Otherwise it opens a
     * chooser for an empty message/rfc822 ACTION_SEND intent, which requires mContext to be an
     * Activity.
     */
    private static void send2Email() {
        //分享后直接发送到邮箱
        if (SubApplicationManager.getInstance().isAppRegisted("system:RMail", mContext)) {
            RMVerifyModel mRmVerifyModel = new RMVerifyModel();
            mRmVerifyModel.setContext(mContext);
            mRmVerifyModel.setUserEmail(RuixinApp.getInstance().getRmmail());
            mRmVerifyModel.setUserName(RuixinApp.getInstance().getRealname());
            mRmVerifyModel.setGotoComposeType(2);
            mRmVerifyModel.setMailFilePath(getFilePath());
            RMVerifyManager.getInstance(mRmVerifyModel).setRmVerifyModel(mRmVerifyModel);
            Thread mythead = new Thread(RMVerifyManager.getInstance(mRmVerifyModel).runnable);
            mythead.start();
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, "");
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");

            ((Activity) mContext).startActivity(Intent.createChooser(intent, mContext.getResources().getString(AppResources.StringRes.qxzyjlyy)));
        }
    }

    /**
     * Copies the image quietly, then hands the copy's path to JsonUtils.shareFile. Nothing is
     * shared if the copy failed.
     */
    private static void share() {
        File bmpFile = getBitmapPath((RuixinFileMessage) mMessage);
        bmpFile = saveBitmap(bmpFile, false);  //将图片保存到手机上，方便分享

        if (bmpFile != null && bmpFile.exists()) {
            JsonUtils.shareFile(mContext, bmpFile.getPath());
        }
    }


    /**
     * Returns null for a null context or message without touching the static state. Otherwise it
     * stores both, builds the labels, shows the list and returns the dialog's underlying instance.
     * chat or group selects the backend for delete and recall.
     */
    public static Dialog showDialog(Context context, final MessageSender chat, final GroupService group, RuixinBaseMessage que, final int index) {
        if (context == null || que == null) {
            return null;
        }
        mMessage = que;
        mContext = context;
        initData();
        final RFListDialog dialog = new RFListDialog(mContext, chatMoreList);
        dialog.show(true);

        dialog.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label text, not the position, selects the action, so branch order only
                // matters if two resources share the same text.
                String btnStr = chatMoreList.get(position);
                if (mContext.getString(AppResources.StringRes.fuzhi).equals(btnStr)) {  //复制
                    copy();
                } else if (mContext.getString(AppResources.StringRes.zhuanfa).equals(btnStr)) {  //转发
                    send2Chat();
                } else if (mContext.getString(AppResources.StringRes.favorites).equals(btnStr)) {  //收藏
                    add2Favorites();
                } else if (mContext.getString(AppResources.StringRes.browser_share).equals(btnStr)) {  //分享
                    share();
                } else if (mContext.getString(AppResources.StringRes.baocundaoshouji).equals(btnStr)) {  //保存到相册
                    save();
                } else if (mContext.getString(AppResources.StringRes.mail_view_attachment_to_yunpan).equals(btnStr)) {  //保存到云盘
                    save2Yunpan();
                } else if (mContext.getString(AppResources.StringRes.fayoujian).equals(btnStr)) {  //分享到邮箱
                    send2Email();
                } else if (mContext.getString(AppResources.StringRes.chehui).equals(btnStr)) {  //撤回
                    // Recall asks for confirmation first: the right button only closes the dialog,
                    // and the left button goes on to recall.
                    final RFDialog dialogWhite = new RFDialog(mContext);
                    dialogWhite.setContent("确定撤回此条消息？");
                    dialogWhite.setRightButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogWhite.close();
                        }
                    });
                    dialogWhite.setLeftButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogWhite.close();
                            // The time is checked again here because the menu may stay open past
                            // the window. This test uses strict <, so at exactly 120000 ms it
                            // rejects even though checkReCall offered recall.
                            long content = System.currentTimeMillis() - mMessage.getMsgServerTime();
                            if(Math.abs(content)-1000*120<0){
                                Toast.makeText(mContext.getApplicationContext(), "正在撤回...", Toast.LENGTH_SHORT).show();
                                // Chat takes precedence when both chat and group are given.
                                if(chat!=null)
                                    recall(chat,index);
                                else if(group!=null)
                                    recall(group,index);

                            }else {
                                RFToast.show(mContext, "发送时间超过2分钟的消息不能被撤回");
                            }

                        }
                    });
                    dialogWhite.show();
                }else if(mContext.getString(AppResources.StringRes.delete).equals(btnStr)){
                    //删除消息
                    delete(chat,group,index);

                }
                // The menu closes after any tap, even while the recall confirmation or
                // asynchronous work is still pending.
                dialog.close();  //关闭对话框
            }
        });

        return dialog.getInstance();
    }
}
