/*
 * Offers a pop-up list of actions for a file attached to a chat message and carries out the one
 * the user taps. showDialog fills the shared strData list from flags in the caller's map and shows
 * it in an RFListDialog. On a click it matches the tapped label against string resources to pick
 * delete, forward, the yunpan upload or sending by mail. The static mContext and filePath written
 * by showDialog are read later by forward and sendMail, so those depend on showDialog having run
 * first. getMimeType maps a file's extension to a MIME type for the share intent.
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

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.eventbus.ChatActionType;
import com.miveren.qixin.module.eventbus.EventType;
import com.miveren.qixin.module.eventbus.ChatActionInfo;
import com.miveren.qixin.module.eventbus.EventRecord;
import com.miveren.qixin.module.eventbus.EventEnvelope;
import com.miveren.qixin.module.manager.group.GroupService;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.module.manager.message.MessageSender;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.rxmail.model.RMVerifyModel;
import com.miveren.qixin.subapps.rxmail.ui.compose.verify.RMVerifyManager;
import com.miveren.qixin.subapps.yunpan.utils.YunPanPackageUtils;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.FileUtils3;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RuixinFileMore {

    private static MessageSender commonChat;
    private static GroupService groupChat;
    private static RuixinBaseMessage message;
    private static UserInfo contact;
    private static Context mContext;

    private static List<String> strData = new ArrayList<>();
    private static String[] array;
    private static String filePath;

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
     * Returns the lower-case text after the last dot, or null for a null, missing or directory
     * file, an empty name, or a name ending in a dot; "a.tar.gz" yields "gz". Locale.US keeps the
     * lower-casing the same whatever the device locale.
     */
    private static String getSuffix(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        String fileName = file.getName();
        if (fileName.equals("") || fileName.endsWith(".")) {
            return null;
        }
        int index = fileName.lastIndexOf(".");
        if (index != -1) {
            return fileName.substring(index + 1).toLowerCase(Locale.US);
        } else {
            return null;
        }
    }

    public static Dialog showDialog(final Context context, MessageSender msg, GroupService group, final Map<String, Object> map, final RuixinBaseMessage messageinfo) {
        mContext = context;
        // String.valueOf turns a missing key into the text "null" rather than a null reference;
        // sendMail reads this value later.
        filePath = String.valueOf(map.get("filePath"));
        final MessageSender chat = msg;
        final GroupService groupChatA = group;
        final RuixinBaseMessage mes = messageinfo;
        // equals is called on the stored object, so only a value equal to the String "true"
        // selects the downloaded branch, and that branch offers nothing but delete.
        if (map.get("isDownload") != null && map.get("isDownload").equals("true")) {
            strData.clear();
            strData.add(mContext.getResources().getString(AppResources.StringRes.delete));
        } else {
            strData.clear();
            strData.add(mContext.getResources().getString(AppResources.StringRes.mail_view_attachment_to_yunpan));
            if (GlobalConfig.currentBuildType == 101) {
                strData.add(mContext.getResources().getString(AppResources.StringRes.fayoujian));
            }
            strData.add(mContext.getResources().getString(AppResources.StringRes.delete));
            // When rmdetail is "true", the delete entry that was just added is taken out again, so
            // that view never offers deletion.
            if (map.get("rmdetail") != null && map.get("rmdetail").equals("true")) {
                strData.remove(mContext.getResources().getString(AppResources.StringRes.delete));
            }
            //没有勾快应用，去掉
            if (!SubApplicationManager.getInstance().isAppRegisted("system:Goukuai", mContext)) {
                strData.remove(mContext.getResources().getString(AppResources.StringRes.mail_view_attachment_to_yunpan));
            }
        }
        RFListDialog builder = new RFListDialog(mContext, strData);
        builder.show(true);
        builder.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int which, long logs) {
                String str = map.get("filePath") + "";//文件路径
                String data = strData.get(which);
                if (data.equals(mContext.getString(AppResources.StringRes.delete))) {
                    delete(chat, groupChatA, mes);
                } else if (data.equals(mContext.getString(AppResources.StringRes.forward_action))) {
                    // Forwarding is refused with a toast when FileUtils3.getFileSize(str, 3) is
                    // above 50; otherwise the whole map goes to ShareManager.
                    if (FileUtils3.getFileSize(str, 3) > 50) {
                        RFToast.show(context, context.getResources().getString(AppResources.StringRes.wjgdwfsc));
                    } else {
                        forward(map);
                    }
                } else if (data.equals(mContext.getString(AppResources.StringRes.mail_view_attachment_to_yunpan))) {
                    YunPanPackageUtils.shareFile(Uri.fromFile(new File(str)).toString(), map.get("yunPanfileName") + "", mContext);
                } else if (data.equals(mContext.getString(AppResources.StringRes.fayoujian))) {
                    sendMail();
                }
                builder.close();//点击之后dismiss
            }
        });
        return builder.getInstance();
    }

    private static void forward(Map<String, Object> map) {
        ShareManager.shareLocalFile(mContext, map);
    }

    private static void share(String str) {
        File file = new File(str);
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");
        shareIntent.setType(getMimeType(file));
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(Intent.createChooser(shareIntent, mContext.getResources().getString(AppResources.StringRes.fenxiang)));
    }

    private static void saveBitmapToYunpan(String str, boolean delete) {
    }

    /**
     * Tries the one-to-one sender first and then the group service, each only when it is non-null.
     * Each path posts its own event type (EventRecord or EventEnvelope) carrying a REMOVE action
     * with index -1 and the message id. A path posts nothing when its check returns false, and
     * both post when both are non-null and both checks pass.
     */
    private static void delete(final MessageSender chat, final GroupService groupChat, final RuixinBaseMessage message) {
        if (chat != null) {
            if (chat.deleteMessage(message)) {
                ChatActionInfo mInfo2 = new ChatActionInfo(ChatActionType.REMOVE, -1);
                EventRecord mEvent2 = new EventRecord(EventType.SUCCESS, mInfo2, message.getId());
                EventBus.getDefault().post(mEvent2);
            }
        }
        if (groupChat != null) {
            if (groupChat.canSendMessage(message)) {
                ChatActionInfo mInfo2 = new ChatActionInfo(ChatActionType.REMOVE, -1);
                EventEnvelope mEvent2 = new EventEnvelope(EventType.SUCCESS, mInfo2, message.getId());
                EventBus.getDefault().post(mEvent2);
            }
        }
    }

    /**
     * With the RMail sub-application registered, a verify model holding the user's mail address,
     * name, compose type 2 and the filePath saved by showDialog goes to RMVerifyManager, whose
     * runnable runs on a new thread. Otherwise an empty message/rfc822 ACTION_SEND chooser is
     * opened. That path casts mContext to Activity, so it needs an Activity context.
     */
    private static void sendMail() {
        if (SubApplicationManager.getInstance().isAppRegisted("system:RMail", mContext)) {
            RMVerifyModel mModel = new RMVerifyModel();
            mModel.setContext(mContext);
            mModel.setUserEmail(RuixinApp.getInstance().getRmmail());
            mModel.setUserName(RuixinApp.getInstance().getRealname());
            mModel.setGotoComposeType(2);
            mModel.setMailFilePath(filePath);
            RMVerifyManager.getInstance(mModel).setRmVerifyModel(mModel);
            new Thread(RMVerifyManager.getInstance(mModel).runnable).start();
        } else {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("message/rfc822");
            //添加默认收件地址
            email.putExtra(Intent.EXTRA_EMAIL, "");
            //主题
            email.putExtra(Intent.EXTRA_SUBJECT, "");
            //默认文本内容
            email.putExtra(Intent.EXTRA_TEXT, "");
            ((Activity)mContext).startActivity(Intent.createChooser(email, mContext.getResources().getString(AppResources.StringRes.qxzyjlyy)));
        }
    }


    /**
     * Stores the chat, group and message in static fields shared by every caller, so each call
     * replaces the values of the one before.
     */
    public static void setVaule(MessageSender chat, GroupService groupChat, RuixinBaseMessage message) {
        RuixinFileMore.commonChat = chat;
        RuixinFileMore.groupChat = groupChat;
        RuixinFileMore.message = message;
    }
}
