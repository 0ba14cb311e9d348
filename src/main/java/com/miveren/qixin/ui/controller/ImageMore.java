/*
 * Builds the long-press menu for a chat image and carries out the item the user picks: forward,
 * share through the system chooser, save to the gallery, send to the cloud drive, delete, or
 * recognise a barcode. Each public showDialog variant stores the caller's Context in the static
 * mContext and rebuilds the shared static menu list through initData. It then opens an
 * RFListDialog over that list and dispatches the clicked label, or in two variants the clicked
 * position. Forward, share, save and upload first copy the image into a timestamped JPEG under
 * ruixin_image on external storage through one of the two saveBitmap overloads, then hand that
 * copy on. Static state set through setVaule and setQrurl feeds the delete and recognition items,
 * so it must be set before the menu opens, and the last value set serves every later dialog.
 */
package com.miveren.qixin.ui.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.miveren.qixin.R;
import com.miveren.qixin.chat.ChatRoomSession;
import com.miveren.qixin.group.GroupManager;
import com.miveren.qixin.module.eventbus.ChatActionInfo;
import com.miveren.qixin.module.eventbus.ChatActionType;
import com.miveren.qixin.module.eventbus.EventType;
import com.miveren.qixin.module.eventbus.EventRecord;
import com.miveren.qixin.module.eventbus.EventEnvelope;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.module.interactive.utils.RXInteractiveConvert;
import com.miveren.qixin.module.manager.group.GroupService;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.module.manager.message.MessageSender;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.subapps.scan.activity.ScanResultActivity;
import com.miveren.qixin.subapps.yunpan.utils.YunPanPackageUtils;
import com.miveren.qixin.ui.handler.RXMenuHandler;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.FileProviderUtils;
import com.miveren.qixin.utils.DesCipherUtils;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.rfutils.utils.ActivityUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Apart from result, every member is static, so all open menus share one context, one command
 * manager and one label list; opening a second menu replaces what the first one reads when it is
 * clicked.
 */
public class ImageMore {
    /**
     * Overwritten by each showDialog call and read later by click handlers, both saveBitmap
     * overloads, share and showUserInfo; initData and showUserInfo cast it to Activity, so callers
     * must pass an Activity context.
     */
    private static Context mContext;
    /**
     * Labels shown by the current dialog; click handlers call data.get(position) when the click
     * happens, so the list must still match what the open dialog displays.
     */
    private static List<String> data;
    private static ExecutorService actionPool;
    private static RXCommandManager commandManager;
    /**
     * This field, groupChatManager and packetId are written only by setVaule and read only by the
     * no-argument delete(); while they are null, that delete does nothing.
     */
    private static ChatRoomSession commonChat;
    private static GroupManager groupChatManager;
    private static String packetId;
    /**
     * Supplies the decoded barcode for the recognition item; while it is null, recognition opens
     * ScanResultActivity with an empty path.
     */
    private static Qrurl qrurl;
    private Result result;

    /**
     * Callback the viewer registers so the menu can fetch the barcode result decoded from the
     * displayed image at click time.
     */
    public interface Qrurl{
        Result getResult();
    }

    /**
     * Static, so the last registered supplier answers every later recognition click until it is
     * replaced.
     */
    public static void setQrurl(Qrurl qrurl){
        ImageMore.qrurl = qrurl;
    }

    static {
        // Created once when the class loads; initData clears and refills this same list rather
        // than replacing it, so every dialog holds a reference to one shared instance.
        data = new ArrayList<String>();
        actionPool = Executors.newSingleThreadExecutor();
    }

    @Deprecated
    public static Dialog showDialog(Context context, Bitmap bitmap,
                                    final String fileName) {
        // The delete label stays in this variant, and clicking it calls delete(), which acts only
        // on the session, group and id passed to setVaule.
        mContext = context;
        initData();
        final RFListDialog rfListDialog = new RFListDialog(mContext, data);
        rfListDialog.show(true);
        rfListDialog.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Matches on label text instead of position because the cloud drive item is
                // optional and its presence shifts the delete entry.
                String str = data.get(arg2);
                if (str.equals(mContext.getString(R.string.save_num))) {
                    saveBitmap(bitmap, true);
                } else if (str.equals(mContext
                        .getString(R.string.mail_view_attachment_to_yunpan))) {
                    // The upload name is fileName when given, otherwise the last path segment of
                    // the saved copy, so .../ruixin_image/1234567890123.jpg yields
                    // 1234567890123.jpg.
                    File file = saveBitmap(bitmap, false);
                    String shotname = fileName;
                    if (shotname == null) {
                        String filenameString = file.toString();
                        int a = filenameString.lastIndexOf("/");
                        shotname = filenameString.substring(a + 1,
                                filenameString.length());
                    }
                    YunPanPackageUtils.shareFile(Uri.fromFile(file).toString(),
                            shotname, mContext);
                } else if (str.equals(mContext.getString(R.string.browser_share))) {
                    share(bitmap);
                } else if (str.equals(mContext.getString(R.string.forward_action))) {
                    forward(bitmap);
                } else if (str.equals(mContext.getString(R.string.delete))) {
                    delete();
                }
                // Runs after every click, including a label that no branch matches, so the dialog
                // never stays open after a selection.
                rfListDialog.close();
            }
        });
        return rfListDialog.getInstance();
    }

    @Deprecated
    public static Dialog showDialogNoDelet(Context context, Bitmap bitmap,
                                           final String fileName) {
        mContext = context;
        initData();
        // remove(Object) drops the first label equal to the delete text, so this menu offers every
        // item except delete.
        data.remove(mContext.getString(R.string.delete));
        final RFListDialog rfListDialog = new RFListDialog(mContext, data);
        rfListDialog.show(true);
        rfListDialog.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                String str = data.get(arg2);
                if (str.equals(mContext.getString(R.string.save_num))) {
                    saveBitmap(bitmap, true);
                } else if (str.equals(mContext
                        .getString(R.string.mail_view_attachment_to_yunpan))) {
                    File file = saveBitmap(bitmap, false);
                    String shotname = fileName;
                    if (shotname == null) {
                        String filenameString = file.toString();
                        int a = filenameString.lastIndexOf("/");
                        shotname = filenameString.substring(a + 1,
                                filenameString.length());
                    }
                    YunPanPackageUtils.shareFile(Uri.fromFile(file).toString(),
                            shotname, mContext);
                } else if (str.equals(mContext.getString(R.string.browser_share))) {
                    share(bitmap);
                } else if (str.equals(mContext.getString(R.string.forward_action))) {
                    forward(bitmap);
                }
                rfListDialog.close();
            }
        });
        return rfListDialog.getInstance();
    }

    private static void initData() {
        // The cast requires mContext to be an Activity; the menu handler built here wraps it for
        // the command manager that executes scanned commands.
        RXMenuHandler menuHandler = new RXMenuHandler((Activity) mContext, null, null, null);
        commandManager = new RXCommandManager(mContext, menuHandler);
        commandManager.registerPlugin(RuixinCommandAPIPlugin.class);
        // Rebuilt in a fixed order: forward, share, save, cloud drive only when that sub-app is
        // registered, then delete. The position-based dialogs depend on forward = 0, share = 1,
        // save = 2, cloud drive = 3.
        data.clear();
        data.add(mContext.getString(R.string.forward_action));
        data.add(mContext.getString(R.string.browser_share));
        data.add(mContext.getString(R.string.save_num));
        // 是否已注册云盘应用
        if (SubApplicationManager.getInstance().isAppRegisted("system:Goukuai", mContext)) {
            data.add(mContext.getString(R.string.mail_view_attachment_to_yunpan));
        }
        data.add(mContext.getString(R.string.delete));
    }

    /**
     * Writes the bitmap to a new JPEG in the ruixin_image folder, registers it with the gallery
     * and returns that file; only the save item passes isShowToast as true.
     */
    private static File saveBitmap(Bitmap bm, boolean isShowToast) {
        try {
            // Derived from external storage each call; mkdir creates only this last folder level,
            // so the parent storage path must already exist.
            File tmpDir = new File(Environment.getExternalStorageDirectory()
                    .getPath() + "/ruixin_image");
            if (!tmpDir.exists()) {
                tmpDir.mkdir();
            }
            // Named after the current millisecond clock, e.g. 1234567890123.jpg; two saves in the
            // same millisecond get the same name, and FileOutputStream overwrites the earlier
            // file.
            String picjpgname = System.currentTimeMillis() + ".jpg";
            File img = new File(tmpDir, picjpgname);
            try {
                FileOutputStream fos = new FileOutputStream(img);
                // Quality 100 is the highest JPEG setting, so the copy stays as close to the
                // source pixels as the format allows.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                // Write failures are only logged; the method continues to the gallery steps and
                // still returns img.
                LogUtils.e(e);
            } catch (IOException e) {
                LogUtils.e(e);
            }
            try {
                // insertImage adds an entry to the system image store, and the scan broadcast
                // below asks the media scanner to index the file in ruixin_image itself.
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), img.getAbsolutePath(), picjpgname, null);
            } catch (FileNotFoundException e) {
                LogUtils.e(e);
            }
            mContext.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                    + img.getPath())));
            // Builds the custom centred toast on every call but shows it only when isShowToast is
            // true; forward, share and upload pass false, so those actions save silently.
            Toast toast = new Toast(mContext);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);// 设置toast显示位置
            // 加载自定义的toast布局文件
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.chat_image_toast, null);
            TextView toastTextView = view.findViewById(R.id.ttv);
            toastTextView.setText(mContext.getResources().getString(
                    R.string.baocunchenggong));
            toast.setView(view);
            if (isShowToast) {
                toast.show();
            }
            // A null result comes only from an exception outside the inner try blocks, such as one
            // from inflating the toast layout.
            return img;
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return null;
    }

    private static void saveBitmapToYunpan(Bitmap bitmap, boolean isShowToast) {

    }

    /**
     * Leaves the chat room and deletes the group for the same packetId when both managers were
     * set; either call is skipped while its manager is null.
     */
    private static void delete() {
        if (commonChat != null) {
            commonChat.leaveRoom(packetId);
        }
        if (groupChatManager != null) {
            groupChatManager.deleteGroup(packetId);
        }
    }

    /**
     * Forwards the timestamped copy rather than the bitmap itself, because ShareManager.shareImage
     * takes a file path.
     */
    private static void forward(Bitmap bitmap) {
        final File file = saveBitmap(bitmap, false);
        ShareManager.shareImage(mContext, file.toString());
    }

    /**
     * 设置会话管理器和群管理器
     */
    public static void setVaule(ChatRoomSession commonChat, GroupManager groupChatHelper, String packetId) {
        // Must run before a menu's delete item is clicked; the values persist for later menus
        // until the next call.
        ImageMore.commonChat = commonChat;
        ImageMore.groupChatManager = groupChatHelper;
        ImageMore.packetId = packetId;
    }

    /**
     * Shares a saved copy as image/jpg through the system chooser; nothing happens when saving
     * returns null.
     */
    private static void share(Bitmap bitmap) {
        File file = saveBitmap(bitmap, false);
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // 设置分享类型为图片
            intent.setType("image/jpg");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, FileProviderUtils.getFileProviderAuthority(mContext), file));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.fenxiang)));
        }
    }

    /**
     * Path-based menu with delete. The path may name the image itself or a folder that holds it,
     * and every action works on the resolved file.
     */
    public static Dialog showDialog(Context context, String bitmapPath,
                                    final String fileName) {
        mContext = context;
        initData();
        final RFListDialog rfListDialog = new RFListDialog(mContext, data);
        File filePath = new File(bitmapPath);
        String tempPath = bitmapPath;
        // When bitmapPath is an existing folder, fileName is appended: /x/images with a.png gives
        // /x/images/a.png. Otherwise the path is used as given.
        if (filePath.exists() && filePath.isDirectory()) {
            tempPath = bitmapPath + File.separator + fileName;
        }
        final File strFile = new File(tempPath);
        rfListDialog.show(true);
        rfListDialog.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                String str = data.get(arg2);
                if (str.equals(mContext.getString(R.string.save_num))) {
                    saveBitmap(strFile, true);
                } else if (str.equals(mContext
                        .getString(R.string.mail_view_attachment_to_yunpan))) {
                    File file = saveBitmap(strFile, false);
                    String shotname = fileName;
                    if (shotname == null) {
                        String filenameString = file.toString();
                        int a = filenameString.lastIndexOf("/");
                        shotname = filenameString.substring(a + 1,
                                filenameString.length());
                    }
                    YunPanPackageUtils.shareFile(Uri.fromFile(file).toString(),
                            shotname, mContext);
                } else if (str.equals(mContext.getString(R.string.browser_share))) {
                    share(strFile);
                } else if (str.equals(mContext.getString(R.string.forward_action))) {
                    forward(strFile);
                } else if (str.equals(mContext.getString(R.string.delete))) {
                    // 设置过会话管理器后此处操作生效
                    delete();
                }
                rfListDialog.close();
            }
        });
        return rfListDialog.getInstance();
    }

    /**
     * Path-based menu without delete. When needRecognition is true, it also offers barcode
     * recognition for the image, using the result supplied through setQrurl.
     */
    public static Dialog showDialogNoDelet(Context context, String bitmapPath, final String fileName, boolean needRecognition) {
        mContext = context;
        initData();

        if (needRecognition) {
            int index = 0;
            // Finds the save label's position; initData always adds it third, so index is 2. The
            // recognition label is inserted there, giving forward, share, recognise, save, then
            // the optional cloud drive.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).equals(mContext.getString(R.string.save_num)))
                    index = i;
            }
            data.add(index, mContext.getString(R.string.identification_action));
        } else {
            data.remove(mContext.getString(R.string.identification_action));
        }
        // Delete is removed after the insertion so the index computed above is unaffected.
        data.remove(mContext.getString(R.string.delete));
        File filePath = new File(bitmapPath);
        String tempPath = bitmapPath;
        if (filePath.exists() && filePath.isDirectory()) {
            tempPath = bitmapPath + File.separator + fileName;
        }
        final File strFile = new File(tempPath);
        final RFListDialog rfListDialog = new RFListDialog(mContext, data);
        rfListDialog.show(true);
        rfListDialog.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                String str = data.get(arg2);
                if (str.equals(mContext.getString(R.string.save_num))) {
                    saveBitmap(strFile, true);
                } else if (str.equals(mContext
                        .getString(R.string.mail_view_attachment_to_yunpan))) {
                    File file = saveBitmap(strFile, false);
                    String shotname = fileName;
                    if (shotname == null) {
                        String filenameString = file.toString();
                        int a = filenameString.lastIndexOf("/");
                        shotname = filenameString.substring(a + 1,
                                filenameString.length());
                    }
                    YunPanPackageUtils.shareFile(Uri.fromFile(file).toString(),
                            shotname, mContext);
                } else if (str.equals(mContext.getString(R.string.browser_share))) {
                    share(strFile);
                } else if (str.equals(mContext.getString(R.string.forward_action))) {
                    forward(strFile);
                } else if (str.equals(mContext.getString(R.string.identification_action))) {
                    if (qrurl != null) {
                        // Reads the result at click time, so the supplier must have a decoded
                        // result ready by then.
                        Result result = qrurl.getResult();
                        String text = result.getText();
                        // The text is 3DES-decrypted and then URL-decoded. If decryption throws,
                        // text stays raw; if decoding throws, text keeps the decrypted value.
                        try {
                            text = DesCipherUtils.decrypt3Des(text);
                            text = URLDecoder.decode(text, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //pdf417格式的二维码需要使用单独的方式进行解码
                        if (result.getBarcodeFormat() == BarcodeFormat.PDF_417) {
                            String trimmedText = StringUtils.trimToEmpty(text);
                            try {
                                byte[] bytes = trimmedText.getBytes("ISO-8859-1");
                                text = new String(bytes, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        if (com.miveren.rfutils.utils.StringUtils.isNotEmpty(text)) {
                            if (text.toLowerCase().startsWith("http://") || text.toLowerCase().startsWith("https://")) {
                                // Web links open in the in-app browser page with the scan result
                                // title, an empty menu list and a marker telling it the page came
                                // from a scan.
                                Bundle bundle = new Bundle();
                                bundle.putString("path", text);
                                bundle.putString("subappTitle", mContext.getResources().getString(R.string.scan_result));
                                bundle.putSerializable("menu", new ArrayList<>());
                                bundle.putString("scanResult", "scanactivity");
                                WebLauncher.openPage(mContext, bundle);
                            } else if (text.toLowerCase().startsWith("ruixin://")) {
                                String json = text.substring(9, text.length());
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(json);
                                    // Only showUserInfo with a jid under params does anything; a
                                    // different command value falls through silently, while JSON
                                    // with no command shows the raw text in ScanResultActivity.
                                    if (!jsonObject.isNull("command")) {
                                        if (jsonObject.optString("command").equals("showUserInfo")) {
                                            if (!jsonObject.isNull("params")) {
                                                JSONObject jsonObject1 = jsonObject.optJSONObject("params");
                                                if (!jsonObject1.isNull("jid")) {
                                                    showUserInfo(jsonObject1.optString("jid"));
                                                }
                                            }
                                        }
                                    } else {
                                        Intent intent = new Intent(mContext
                                                , ScanResultActivity.class);
                                        intent.putExtra("path", text);
                                        ActivityUtils.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                    Intent intent = new Intent(mContext
                                            , ScanResultActivity.class);
                                    intent.putExtra("path", text);
                                    ActivityUtils.startActivity(intent);
                                }
                            } else if (text.toLowerCase().startsWith("miveren://")) {
                                // 应用指令
                                String json = text.substring(10, text.length());
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(json);
                                    RuixinInteractiveBean ruixinInteractiveBean = RXInteractiveConvert.parseJsonObjecToBean(jsonObject);
                                    if (commandManager != null) {
                                        commandManager.execute(ruixinInteractiveBean);
                                    }
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                    Intent intent = new Intent(mContext
                                            , ScanResultActivity.class);
                                    intent.putExtra("path", text);
                                    ActivityUtils.startActivity(intent);
                                }
                            } else {
                                // Any other scheme opens the scan result page with an empty path
                                // rather than the decoded text.
                                Intent intent = new Intent(mContext, ScanResultActivity.class);
                                intent.putExtra("path", "");
                                ActivityUtils.startActivity(intent);
                            }
                        } else {
                            // The same empty-path result page covers an empty decoded text and,
                            // below, a missing qrurl supplier.
                            Intent intent = new Intent(mContext, ScanResultActivity.class);
                            intent.putExtra("path", "");
                            ActivityUtils.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(mContext, ScanResultActivity.class);
                        intent.putExtra("path", "");
                        ActivityUtils.startActivity(intent);
                    }
                }
                // Closes the dialog even while the async profile lookup or a launched page is
                // still in progress.
                rfListDialog.close();
            }

        });
        return rfListDialog.getInstance();
    }

    /**
     * Looks up the contact asynchronously and posts both outcomes back to the UI thread through
     * the Activity cast. Super or friend contacts open the permission-checked profile; others open
     * the non-friend page with their friend_permit value and jid.
     */
    private static void showUserInfo(String jid) {
        RuixinManagerLocator.getInstance().getContactManager().getContactAsync(jid,
                new ResultCallback<ContactBean>() {
                    @Override
                    public void onError(int code, String description) {
                        LogUtils.e(description);
                        ((Activity) mContext).runOnUiThread(() -> {
                            RFToast.show(mContext, description);
                        });
                    }

                    @Override
                    public void onResult(ContactBean result) {
                        ((Activity) mContext).runOnUiThread(() -> {
                            if (result.isSuper() || result.isFriend()) {
                                UserInfoPermissionDispatcher.startActivity(mContext, jid, null);
                            } else {
                                com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getNonFriendUserInfoPath())
                                        .withInt("friend_permit", result.getFriend_permit())
                                        .withString("contactJid", jid)
                                        .navigation();
                            }
                        });
                    }
                });
    }

    /**
     * Same upload flow as the inline cloud drive branches, used by the position-based dialog: save
     * a silent copy, default the name to its last path segment, then share its file URI.
     */
    private static void uploadToYun(File fileSource, String fileName) {
        File file = saveBitmap(fileSource, false);
        if (fileName == null) {
            String filenameString = file.toString();
            int a = filenameString.lastIndexOf("/");
            fileName = filenameString.substring(a + 1,
                    filenameString.length());
        }
        YunPanPackageUtils.shareFile(Uri.fromFile(file).toString(),
                fileName, mContext);
    }

    /**
     * Unlike the bitmap overload, forwards only when the copy was actually created.
     */
    private static void forward(File filePath) {
        final File file = saveBitmap(filePath, false);
        if (file != null && file.exists()) {
            ShareManager.shareImage(mContext, file.toString());
        }
    }

    /**
     * Each condition is checked on its own, so a single call can post both a record and an
     * envelope; each carries the REMOVE action and the message id for listeners to drop the item.
     */
    private static void delete(MessageSender baseChatSession, GroupService groupChatHelper, RuixinBaseMessage baseChatMessage) {
        if (baseChatSession != null && baseChatSession.deleteMessage(baseChatMessage)) {
            ChatActionInfo actionInfo = new ChatActionInfo(ChatActionType.REMOVE, -1);
            EventRecord eventRecord = new EventRecord(EventType.SUCCESS, actionInfo, baseChatMessage.getId());
            EventBus.getDefault().post(eventRecord);
        }
        if (groupChatHelper != null && groupChatHelper.canSendMessage(baseChatMessage)) {
            ChatActionInfo actionInfo = new ChatActionInfo(ChatActionType.REMOVE, -1);
            EventEnvelope eventEnvelope = new EventEnvelope(EventType.SUCCESS, actionInfo, baseChatMessage.getId());
            EventBus.getDefault().post(eventEnvelope);
        }
    }

    /**
     * Shares a copy of the file rather than the original, so the FileProvider URI always points
     * into ruixin_image.
     */
    private static void share(File filePath) {
        File file = saveBitmap(filePath, false);
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // 设置分享类型为图片
            intent.setType("image/jpg");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, FileProviderUtils.getFileProviderAuthority(mContext), file));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.fenxiang)));
        }
    }

    /**
     * Bitmap menu without delete that dispatches by position, using the fixed order from initData.
     */
    @Deprecated
    public static Dialog showDialog(final String fileName, Context context,
                                    Bitmap bitmap) {
        mContext = context;
        initData();
        data.remove(mContext.getString(R.string.delete));
        final RFListDialog rfListDialog = new RFListDialog(mContext, data);
        rfListDialog.show(true);
        rfListDialog.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // 按 initData 中菜单项的顺序处理
                if (arg2 == 0) {
                    forward(bitmap);
                } else if (arg2 == 1) {
                    share(bitmap);
                } else if (arg2 == 2) {
                    saveBitmap(bitmap, true);
                } else if (arg2 == 3) {
                    File file = saveBitmap(bitmap, false);
                    String shotname = fileName;
                    if (shotname == null) {
                        String filenameString = file.toString();
                        int a = filenameString.lastIndexOf("/");
                        shotname = filenameString.substring(a + 1,
                                filenameString.length());
                    }
                    YunPanPackageUtils.shareFile(Uri.fromFile(file).toString(),
                            shotname, mContext);
                }
                rfListDialog.close();
            }
        });
        return rfListDialog.getInstance();
    }

    /**
     * Path-based counterpart of the position menu: delete is removed and position 3 uploads
     * through uploadToYun.
     */
    public static Dialog showDialog(final String fileName, Context context,
                                    String bitmapPath) {
        mContext = context;
        initData();
        data.remove(mContext.getString(R.string.delete));
        File filePath = new File(bitmapPath);
        String tempPath = bitmapPath;
        if (filePath.exists() && filePath.isDirectory()) {
            tempPath = bitmapPath + File.separator + fileName;
        }
        final File srcFile = new File(tempPath);
        final RFListDialog rfListDialog = new RFListDialog(mContext, data);
        rfListDialog.show(true);
        rfListDialog.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // 按 initData 中菜单项的顺序处理
                if (arg2 == 0) {
                    forward(srcFile);
                } else if (arg2 == 1) {
                    share(srcFile);
                } else if (arg2 == 2) {
                    saveBitmap(srcFile, true);
                } else if (arg2 == 3) {
                    uploadToYun(srcFile, fileName);
                }
                rfListDialog.close();
            }
        });
        return rfListDialog.getInstance();
    }

    /**
     * Copies an existing regular file into a new timestamped JPEG in ruixin_image and registers it
     * with the gallery; returns null when the source is missing or a folder, or the copy did not
     * appear.
     */
    private static File saveBitmap(File fileSrc, boolean isShowToast) {
        try {
            // The source is copied byte for byte, so a PNG source keeps PNG data under a .jpg
            // name.
            if (fileSrc.exists() && fileSrc.isFile()) {
                File tmpDir = new File(Environment.getExternalStorageDirectory()
                        .getPath() + "/ruixin_image");
                if (!tmpDir.exists()) {
                    tmpDir.mkdir();
                }
                String picjpgname = System.currentTimeMillis() + ".jpg";
                File img = new File(tmpDir, picjpgname);
                try {
                    // onReplace returning true lets the copy overwrite a file already at the
                    // target name, such as one saved in the same millisecond.
                    FileUtils3.copyFile(fileSrc, img, new FileUtils3.ReplaceConfirm() {
                        @Override
                        public boolean onReplace() {
                            return true;
                        }
                    });
                    // Gallery registration, scan broadcast and toast run only after the copy
                    // exists, so a failed copy leads to the null return without a toast.
                    if (img.exists()) {
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), img.getAbsolutePath(), picjpgname, null);
                        mContext.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                                + img.getPath())));
                        Toast toast = new Toast(mContext);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);// 设置toast显示位置
                        // 加载自定义的toast布局文件
                        View view = LayoutInflater.from(mContext).inflate(
                                R.layout.chat_image_toast, null);
                        TextView toastTextView = view.findViewById(R.id.ttv);
                        toastTextView.setText(mContext.getResources().getString(
                                R.string.baocunchenggong));
                        toast.setView(view);
                        if (isShowToast) {
                            toast.show();
                        }
                        return img;
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return null;
    }

    public static void setMenuData(String[] data) {

    }

    /**
     * Message-bound menu with delete: the delete item removes baseChatMessage through the given
     * sender and group service instead of the static session state set by setVaule.
     */
    public static Dialog showDialog(Context context, MessageSender baseChatSession, GroupService groupChatHelper, String bitmapPath,
                                    final String fileName, RuixinBaseMessage baseChatMessage) {
        mContext = context;
        initData();
        File filePath = new File(bitmapPath);
        String tempPath = bitmapPath;
        if (filePath.exists() && filePath.isDirectory()) {
            tempPath = bitmapPath + File.separator + fileName;
        }
        final File strFile = new File(tempPath);
        final RFListDialog rfListDialog = new RFListDialog(mContext, data);
        rfListDialog.show(true);
        rfListDialog.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                String str = data.get(arg2);
                if (str.equals(mContext.getString(R.string.save_num))) {
                    saveBitmap(strFile, true);
                } else if (str.equals(mContext
                        .getString(R.string.mail_view_attachment_to_yunpan))) {
                    File file = saveBitmap(strFile, false);
                    String shotname = fileName;
                    if (shotname == null) {
                        String filenameString = file.toString();
                        int a = filenameString.lastIndexOf("/");
                        shotname = filenameString.substring(a + 1,
                                filenameString.length());
                    }
                    YunPanPackageUtils.shareFile(Uri.fromFile(file).toString(),
                            shotname, mContext);
                } else if (str.equals(mContext.getString(R.string.browser_share))) {
                    share(strFile);
                } else if (str.equals(mContext.getString(R.string.forward_action))) {
                    forward(strFile);
                } else if (str.equals(mContext.getString(R.string.delete))) {
                    delete(baseChatSession, groupChatHelper, baseChatMessage);
                }
                rfListDialog.close();
            }
        });
        return rfListDialog.getInstance();
    }
}
