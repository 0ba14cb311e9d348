/*
 * Shows a list dialog of actions for a chat file whose path and flags come in a map, and runs the
 * chosen action: forward, share to the cloud drive, send by mail, or delete. The "isDownload" and
 * "rmdetail" flags and whether the "system:Goukuai" sub-app is registered decide which labels
 * appear. All state is static: showDialog stores the context and path, setVaule stores the chat
 * session, group manager and packet id that delete reads, and strData holds the labels for both
 * the dialog and its click handler. Call setVaule before the dialog if delete should act, since
 * delete skips any of those that are null.
 */
package com.miveren.qixin.ui.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.group.GroupManager;
import com.miveren.qixin.chat.ChatRoomSession;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.rxmail.model.RMVerifyModel;
import com.miveren.qixin.subapps.rxmail.ui.compose.verify.RMVerifyManager;
import com.miveren.qixin.subapps.yunpan.utils.YunPanPackageUtils;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.FileUtils3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 聊天的时候下载文件后弹出的对话框（转发，发送邮件）
 */

public class FileMore {
    /**
     * Label list shared by every dialog this class opens; each showDialog call clears and refills
     * it, so the click handler maps a position to whichever labels were built last.
     */
    private static List<String> strData = new ArrayList<>();
    private static ChatRoomSession commonChat;
    private static GroupManager groupChatManager;
    private static String packetId;
    private static String[] array;
    private static Context mContext;
    private static String filePath;
    private static UserInfo contact;

    public FileMore() {
    }

    /**
     * 显示对话框（文件不是聊天时接受到的，只要显示删除选项就行了）
     */
    public static Dialog showDialog(final Context context, final Map<String, Object> fileMap) {
        mContext = context;
        // String.valueOf turns a missing "filePath" key into the text "null" rather than a null
        // reference.
        filePath = String.valueOf(fileMap.get("filePath"));
        // Only a value equal to the String "true" counts; a Boolean true does not match
        // equals("true"), so it falls into the full-options branch.
        if (fileMap.get("isDownload") != null
                && fileMap.get("isDownload").equals("true")) {
            strData.clear();
            strData.add(mContext.getResources().getString(R.string.delete));
        } else {
            // Builds the full list in a fixed order (forward, cloud drive, mail, delete), then
            // removes entries that do not apply, so the shown order stays the same whatever is
            // removed.
            strData.clear();
            strData.add(mContext.getResources().getString(
                    R.string.forward_action));
            strData.add(mContext.getResources().getString(R.string.mail_view_attachment_to_yunpan));
            List<String> tempStrData = new ArrayList<>();
            tempStrData.add(mContext.getResources().getString(R.string.fayoujian));
            strData.addAll(tempStrData);
            strData.add(mContext.getResources().getString(R.string.delete));
            if (fileMap.get("rmdetail") != null
                    && fileMap.get("rmdetail").equals("true")) {
                // remove(Object) drops the first label equal to the delete text, so "rmdetail" set
                // to "true" hides delete but keeps the other actions.
                strData.remove(mContext.getResources().getString(R.string.delete));
            }

            // The cloud-drive action is offered only when the "system:Goukuai" sub-app is
            // registered for this context.
            if (!SubApplicationManager.getInstance().isAppRegisted("system:Goukuai", mContext)) {
                strData.remove(mContext.getResources().getString(R.string.mail_view_attachment_to_yunpan));
            }
        }
        final RFListDialog dialog = new RFListDialog(mContext, strData);
        dialog.show(true);
        dialog.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String path = "" + fileMap.get("filePath");
                // The action is chosen by comparing the label text at the clicked position, so the
                // labels in strData must be the same resource strings used in the checks below.
                String item = strData.get(i);
                if (item.equals(mContext.getString(R.string.delete))) {
                    delete();
                } else if (item.equals(mContext.getString(R.string.forward_action))) {
                    // Forwarding is refused with a toast when FileUtils3.getFileSize(path, 3)
                    // returns more than 50; at 50 or below, forward runs.
                    if (FileUtils3.getFileSize(path, 3) > 50) {
                        RFToast.show(context, context.getResources().getString(R.string.wjgdwfsc));
                    } else {
                        forward(fileMap);
                    }
                } else if (item.equals(mContext.getString(R.string.mail_view_attachment_to_yunpan))) {
                    YunPanPackageUtils.shareFile(Uri.fromFile(new File(path)).toString(), fileMap.get("yunPanfileName") + "", mContext);
                } else if (item.equals(mContext.getString(R.string.fayoujian))) {
                    sendMail();
                }
                // The dialog closes after every click, including a label that matches no branch.
                dialog.close();
            }
        });
        return dialog.getInstance();
    }

    private static void forward(Map<String, Object> fileMap) {
        ShareManager.shareLocalFile(mContext, fileMap);
    }

    /**
     * Acts only on what setVaule stored; if neither the session nor the group manager was set,
     * nothing happens.
     */
    private static void delete() {
        //删除文件 消息
        if (null != commonChat) {
            commonChat.leaveRoom(packetId);
        }
        if (null != groupChatManager) {
            groupChatManager.deleteGroup(packetId);
        }
    }

    /**
     * With the "system:RMail" sub-app registered, builds a verify model with compose type 2 and
     * the stored file path and runs the manager's runnable on a new thread; otherwise opens a
     * system chooser for a message/rfc822 send intent.
     */
    private static void sendMail() {
        if (SubApplicationManager.getInstance().isAppRegisted("system:RMail", mContext)) {
            RMVerifyModel rmVerifyModel = new RMVerifyModel();
            rmVerifyModel.setContext(mContext);
            rmVerifyModel.setUserEmail(RuixinApp.getInstance().getRmmail());
            rmVerifyModel.setUserName(RuixinApp.getInstance().getRealname());
            rmVerifyModel.setGotoComposeType(2);
            rmVerifyModel.setMailFilePath(filePath);
            RMVerifyManager.getInstance(rmVerifyModel).setRmVerifyModel(rmVerifyModel);
            // getInstance is passed the same model that was just set on it, and its runnable is
            // started off the main thread.
            new Thread(RMVerifyManager.getInstance(rmVerifyModel).runnable).start();
        } else {
            // 调用手机本身的邮箱应用打开
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, "");
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            ((Activity) mContext).startActivity(Intent.createChooser(intent,
                    mContext.getResources().getString(R.string.qxzyjlyy)));
        }
    }

    /**
     * 获取文件MimeType
     */
    public static String getMimeType(File file) {
        String suffix = getSuffix(file);

        if (suffix == null) {
            return "file/*";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        if (type != null && !type.isEmpty()) {
            return type;
        }

        return "file/*";
    }

    /**
     * 获取文件后缀名
     */
    private static String getSuffix(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        String fileName = file.getName();
        // A name ending in a dot, such as "notes.", yields null rather than an empty suffix.
        if (fileName.equals("") || fileName.endsWith(".")) {
            return null;
        }
        // Takes the text after the last dot, so "a.tar.gz" yields "gz" and "README" yields null.
        int index = fileName.lastIndexOf(".");
        if (index != -1) {
            // Locale.US keeps lower-casing independent of the device language.
            return fileName.substring(index + 1).toLowerCase(Locale.US);
        } else {
            return null;
        }
    }

    private static void share(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        String type = getMimeType(file);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.fenxiang)));
    }

    /**
     * Stores the values that delete uses; being static, they stay in place for later dialogs until
     * setVaule is called again.
     */
    public static void setVaule(ChatRoomSession commonChat, GroupManager groupChatManager, String packetId) {
        FileMore.commonChat = commonChat;
        FileMore.groupChatManager = groupChatManager;
        FileMore.packetId = packetId;
    }

    private static void saveBitmapToYunpan(String path, boolean isSave) {
    }

}
