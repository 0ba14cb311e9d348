/*
 * Turns voice-assistant commands into screen navigation, confirmation dialogs and cache clearing,
 * all tied to the Activity given at construction. Each command arrives as an Android Message: its
 * what selects the action, and its obj is a map that may hold targetId, targetName or targetUrl.
 * Navigation either starts explicit Intents from the Activity or builds ARouter route paths. Cache
 * clearing shows the shared progress dialog and runs the clear on a new thread. The result comes
 * back through the inner Handler as what 1 for success or 2 for failure, which dismisses the
 * dialog and shows a toast.
 */
package com.miveren.qixin.ui.handler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.callback.SimpleResultCallback;
import com.miveren.qixin.schedule.FavoriteEntityManager;
import com.miveren.qixin.schedule.ScheduleOaManager;
import com.miveren.qixin.service.manager.RuixinAccountManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;
import com.miveren.qixin.storage.db.entity.ScheduleOAEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleListOAEntityDao;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityEngine;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailAttachManager;
import com.miveren.qixin.subapps.rxmail.model.RMVerifyModel;
import com.miveren.qixin.subapps.rxmail.ui.compose.verify.RMVerifyManager;
import com.miveren.qixin.subapps.scan.activity.ScanActivity;
import com.miveren.qixin.ui.activity.ChangeSAPPasswordActivity;
import com.miveren.qixin.ui.activity.MDMDeviceListActivity;
import com.miveren.qixin.ui.activity.MyFavouriteActivity;
import com.miveren.qixin.ui.activity.MyQrCodeActivity;
import com.miveren.qixin.ui.activity.NotificationSettingActivity;
import com.miveren.qixin.ui.activity.PersonalInfoActivity;
import com.miveren.qixin.ui.activity.PubSubAddActivity;
import com.miveren.qixin.ui.activity.RuiXinCommonChatActivity;
import com.miveren.qixin.ui.activity.RuixinPubSubChatActivity;
import com.miveren.qixin.ui.base.BaseActivity;
import com.miveren.qixin.ui.controller.InterfaceUtil;
import com.miveren.qixin.ui.widget.PopUpDialogQRCode;
import com.miveren.qixin.ui.widget.PopUpDialogRecommend;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.constant.FontSizeConstants;
import com.miveren.qixin.utils.global.EnvUrls;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.util.CalendarSyncHelper;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.tencent.smtt.sdk.QbSdk;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 需要转跳的页面
 */
public class OAVoiceHelperCommandHandler extends RXCommandHandler {

    /**
     * Activity used for every Intent, dialog and resource lookup here. On API 23 and up,
     * jumpToCallSomebody and jumpToHotLine cast it to BaseActivity, so the Activity passed in must
     * be a BaseActivity for those commands.
     */
    Activity act;
    private FavoriteEntityManager favoriteManager;
    /**
     * One progress dialog shared by the three cache-clear commands that run after confirmation and
     * by clearProjectCache. showProgressDialog reconfigures and shows it, and handler dismisses it
     * when a result message arrives.
     */
    private RFProgressDialog mDialog;
    /**
     * The progress dialog is built once from the same Activity and reused by every cache-clear
     * command, so at most one spinner instance exists per handler object.
     */
    public OAVoiceHelperCommandHandler(Activity context) {
        super();
        this.act = context;

        favoriteManager = new FavoriteEntityManager(context);
        mDialog = new RFProgressDialog(context);
    }


    /**
     * 语音识别指令分发
     */
    @Override
    @SuppressLint("CheckResult")
    public void handleMessage(Message msg) {
        // The unchecked cast trusts the sender to put a String-keyed map in obj. Most command
        // methods call toString directly on map values, so a command whose expected key is absent
        // throws NullPointerException.
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) msg.obj;
        // Each recognised what value delegates to exactly one private method; any value not listed
        // reaches default and is ignored.
        switch (msg.what) {
            case RXCommandHandler.RXMENU_ADD_OFFICIAL_ACCOUNT:
                jumpToAddOfficialAccount();
                break;
            case RXCommandHandler.RXMENU_SEARCH_BACKLOG_LIST:
                jumpToBacklog();
                break;
            case RXCommandHandler.RXMENU_CALL_SOMEBODY:
                jumpToCallSomebody(data);
                break;
            case RXCommandHandler.RXMENU_CREATE_SCHEDULE:
                jumpToCreateSchedule();
                break;
            case RXCommandHandler.RXMENU_OPEN_DEVICE_MANAGER:
                jumpToDeviceManager();
                break;
            case RXCommandHandler.RXMENU_CALL_HOTLINE:
                jumpToHotLine();
                break;
            case RXCommandHandler.RXMENU_MODIFY_PWD:
                jumpToModifyPwd();
                break;
            case RXCommandHandler.RXMENU_MSG_SOMEBODY:
                jumpToMsgSomebody(data);
                break;
            case RXCommandHandler.RXMENU_OPENLINK:
                // The URL arrives percent-encoded in the map and is decoded inside openLink before
                // the web page is opened.
                openLink(data.get("targetUrl").toString());
                break;
            // These two commands are matched by literal codes rather than named RXCommandHandler
            // constants; the values select project-cache and email-cache clearing respectively.
            case 22272:
                clearProjectCache();
                break;
            case 22016:
                clearEmailCache();
                break;
            case RXCommandHandler.RXMENU_CLEAR_OFFICE_ACCOUNT_CACHE:
                clearOfficeAccountCache();
                break;
            case RXCommandHandler.RXMENU_CLEAR_CHAT_MSG:
                clearChatMsg();
                break;
            case RXCommandHandler.RXMENU_JUMP_RECOMMEND:
                jumpToRecommend();
                break;
            case RXCommandHandler.RXMENU_SEARCH_PEOPLE:
                jumpToSearchSomebody(data);
                break;
            case RXCommandHandler.RXMENU_SEARCEH_OFFICIAL_ACCOUNT:
                jumpToSearchOfficialAccount(data);
                break;
            case RXCommandHandler.RXMENU_OPEN_SCAN:
                jumpToScan();
                break;
            case RXCommandHandler.RXMENU_MSG_NOTICE:
                jumpToNoticeSetting();
                break;
            case RXCommandHandler.RXMENU_OPEN_SETTING:
                jumpToSetting();
                break;
            case RXCommandHandler.RXMENU_ACCOUNT_SAFE:
                jumpToAccountSafe();
                break;
            case RXCommandHandler.RXMENU_OPEN_FINGER_AUTH:
                jumpToFingerAuth();
                break;
            case RXCommandHandler.RXMENU_LOGOUT:
                jumpToLogout();
                break;
            case RXCommandHandler.RXMENU_OPEN_MY_QRCODE:
                jumpToMyQrcode();
                break;
            case RXCommandHandler.RXMENU_OPEN_MY_INFO:
                jumpToMyInfo();
                break;
            case RXCommandHandler.RXMENU_OPEN_MY_FAVOURITE:
                jumpToFavorite();
                break;
            case RXCommandHandler.RXMENU_FONT_ZOOMIN:
                jumpToZoomIn();
                break;
            case RXCommandHandler.RXMENU_JUMP_ABOUT:
                jumpToAbout();
                break;
            default:
                break;
        }

    }


    private void jumpToAbout() {
        // Navigates by a fixed route path with no extras, so ARouter resolves the destination
        // Activity.
        ARouter.getInstance().build("/cnpcoa/AboutActivity").navigation();

    }

    private void jumpToMyInfo() {
        Intent intent = new Intent();
        intent.setClass(act, PersonalInfoActivity.class);
        act.startActivity(intent);
    }

    /**
     * Navigates only when account user info exists. A null login info list is replaced by an empty
     * string so the receiving screen never reads a null extra; jumpToAccountSafe builds the same
     * bundle for the same route.
     */
    private void jumpToFingerAuth() {
        Bundle mBundle = new Bundle();
        UserInfo userInfo = RuixinManagerLocator.getInstance()
                .getAccountInterface().getUserInfo();
        if (userInfo != null) {
            mBundle.putString("login_info_list",
                    userInfo.getLoginInfoList() != null ? userInfo
                            .getLoginInfoList() : "");
            ARouter.getInstance().build("/cnpcoa/CnpcOAPrivateSettingActivity")
                    .with(mBundle).navigation();
        }
    }

    private void jumpToSetting() {
        // The settings route is resolved to its Activity class through LogisticsCenter.completion,
        // so the screen can be started with startActivityForResult on act rather than through
        // ARouter navigation. That lets a result come back to the calling Activity with request
        // code 0.
        com.alibaba.android.arouter.facade.Postcard mrr = ARouter.getInstance().build(RoutePaths
                .getSettingPath());
        LogisticsCenter.completion(mrr);
        Class<?> mc = mrr.getDestination();
        Intent intent = new Intent();
        UserInfo mUserInfo = RuixinManagerLocator.getInstance()
                .getAccountInterface().getUserInfo();
        if (mUserInfo != null) {
            // With no stored login info list, a one-element JSON array is synthesised from the
            // login id: the part before the first underscore becomes im_id, and domain_id is fixed
            // at 3. For example, login id abc_def yields [{"im_id":"abc","domain_id":3}].
            if (TextUtils.isEmpty(mUserInfo.getLoginInfoList())) {
                JSONArray loginInfoList = new JSONArray();
                JSONObject object = new JSONObject();
                String loginid = mUserInfo.getLoginid();
                int tmp = loginid.indexOf("_");
                loginid = loginid.substring(0, tmp);
                object.put("im_id", loginid);
                object.put("domain_id", 3);
                loginInfoList.add(object);
                intent.putExtra("login_info_list", loginInfoList.toJSONString());

            } else {
                intent.putExtra("login_info_list", mUserInfo.getLoginInfoList() != null ? mUserInfo
                        .getLoginInfoList() : "");
            }
        }
        // When user info is null, the settings screen is still started, but without a
        // login_info_list extra.
        intent.setClass(act, mc);
        act.startActivityForResult(intent, 0);
    }

    private void jumpToNoticeSetting() {
        Intent intent = new Intent();
        intent.setClass(act, NotificationSettingActivity.class);
        act.startActivity(intent);
    }


    private void jumpToScan() {
        Intent intent = new Intent();
        intent.setClass(act, ScanActivity.class);
        act.startActivity(intent);
    }

    private void jumpToSearchOfficialAccount(Map<String, Object> data) {
        // An empty targetId means only a name was heard, so the single-type search screen opens
        // with type 4 and the spoken name as its query. Otherwise the public-account chat opens
        // directly for that node id.
        String nodeID = data.get("targetId").toString();
        //没有明确的公众号id，进入公众号搜索界面
        if (TextUtils.isEmpty(nodeID)) {
            InterfaceUtil.toSingleSearchTypeActivity(act, 4,
                    data.get("targetName").toString(), true, false);
        } else {
            Intent intent = new Intent();
            intent.setClass(act, RuixinPubSubChatActivity.class);
            intent.putExtra("NODEID", nodeID);
            act.startActivity(intent);
        }

    }

    private void jumpToSearchSomebody(Map<String, Object> data) {
        // An empty targetId opens people search (type 1), prefilled with targetName, or with an
        // empty query when that key is absent. A non-empty targetId opens the user profile route
        // with the id as contactJid.
        String userName = data.get("targetId")
                .toString();
        if (TextUtils.isEmpty(userName)) {
            // 说明只是说了搜索，没有指明搜索的人
            Object obj = data.get("targetName");
            if (obj != null) {
                InterfaceUtil
                        .toSingleSearchTypeActivity(
                                act, 1, data
                                        .get("targetName").toString(), true, false);
            } else {
                InterfaceUtil
                        .toSingleSearchTypeActivity(
                                act, 1, "", true, false);
            }

        } else {
            if (data.get("targetId") != null) {
                ARouter.getInstance().build("/cnpcoa/CnpcOAUserInfoActivity").withString("contactJid", data.get("targetId").toString()).navigation();
            } else {
                ARouter.getInstance().build("/cnpcoa/CnpcOAUserInfoActivity").withString("contactJid", "").navigation();
            }

        }

    }

    private void jumpToMsgSomebody(Map<String, Object> data) {
        // An empty targetId opens people search with the spoken name and an extra mode argument of
        // 1. A non-empty id continues to the chat only if the vCard manager has cached info for
        // it; otherwise a toast is shown.
        String userName = data.get("targetId")
                .toString();
        if (TextUtils.isEmpty(userName)) {
            InterfaceUtil
                    .toSingleSearchTypeActivity(
                            act, 1, data
                                    .get("targetName").toString(), false,
                            false, 1
                    );
        } else {
            if (RuixinManagerLocator
                    .getInstance().getVCardManager().getCachedUserInfo(userName) == null) {
                Toast.makeText(act.getApplicationContext(), act.getString(AppResources.StringRes.zbzqsh), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // The Intent is final so that the async contact callback can add displayName and
                // start it later.
                final Intent intent = new Intent();
                intent.setClass(act, RuiXinCommonChatActivity.class);
                intent.putExtra("username",
                        data.get("targetId").toString());
                // The chat screen opens only inside onResult, and only when the contact's name is
                // non-empty. An error callback or an empty name leaves the user on the current
                // screen with no message.
                RuixinManagerLocator.getInstance().getContactManager().getContactAsync(data
                        .get("targetId").toString(), new ResultCallback<ContactBean>() {
                    @Override
                    public void onResult(ContactBean userDetails) {
                        String nickname = userDetails.
                                getName();

                        if (nickname == null
                                || TextUtils.isEmpty(nickname)) {
                            //ignore
                        } else {
                            intent.putExtra("displayName", nickname);
                            act.startActivity(intent);
                        }

                    }

                    @Override
                    public void onError(int i, String s) {

                    }
                });


            }
        }

    }

    /**
     * 打开链接
     */
    private void openLink(String path) {
        try {
            // URLDecoder also turns '+' into a space: for example, a%20b+c decodes to "a b c".
            // Every Java platform must support UTF-8, so the catch branch is not expected to run.
            path = URLDecoder.decode(path, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            path = null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        // The title is passed empty, so whatever title WebLauncher shows is not taken from this
        // command.
        bundle.putString("subappTitle", "");
        WebLauncher.openPage(act, bundle);

    }

    /**
     * 清空项目缓存
     */
    private void clearProjectCache() {
        // The spinner is shown and the WebView cache is cleared on the calling thread before the
        // background work begins. Unlike the other cache clears, this one asks for no
        // confirmation.
        showProgressDialog();
        QbSdk.clearAllWebViewCache(act, true);
        // Fresco caches and account cache type 131072 are cleared off the calling thread. The
        // callback may run on any thread, so it only posts what 1 or 2 to handler rather than
        // touching UI directly.
        new Thread(() -> {
            // 清空fresco缓存
            Fresco.getImagePipeline().clearCaches();
            // 清空业务缓存
            AccountCacheUtils.clearByType(act,
                    RuixinApp.getInstance().getAccountName(), 131072,
                    new SimpleResultCallback() {
                        @Override
                        public void onFailed(String err) {
                            handler.sendEmptyMessage(2);

                        }

                        @Override
                        public void onSuccess() {
                            handler.sendEmptyMessage(1);

                        }
                    });
        }).start();
    }

    /**
     * Built with the no-argument constructor while this object is constructed, so it binds to that
     * thread's Looper. Worker-thread callbacks post here so that the dismiss and toast run on that
     * thread; constructing this object on a thread without a Looper throws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is dismissed for every message code before the toast is chosen, so an
            // unexpected code still clears the dialog.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            super.handleMessage(msg);
            int code = msg.what;
            switch (code) {
                // Code 1 is sent by every success callback and code 2 by every failure callback in
                // this class.
                case 1:
                    RFToast.show(act, act.getResources().getString(AppResources.StringRes.clear_success));
                    break;

                case 2:
                    RFToast.show(act, act.getResources().getString(AppResources.StringRes.clear_failed));
                    break;
                default:
                    break;
            }
        }
    };

    private void showProgressDialog() {
        // The same instance is reconfigured on each call. It can be dismissed with Back but not by
        // tapping outside, and a dismissed spinner does not stop the worker thread.
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage(act.getString(AppResources.StringRes.clearing));
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * 清空邮件缓存
     */
    private void clearEmailCache() {
        // A confirmation dialog comes first: its right button cancels and its left button
        // confirms. Confirming deletes the stored mail attachment info for the current account
        // name on a new thread.
        RFDialog dialog = new RFDialog(act);
        dialog.setContent(act.getResources().getString(AppResources.StringRes.mail_not_restored))
                .setRightButton(act.getResources().getString(AppResources.StringRes.quxiao), v -> dialog.close())
                .setLeftButton(act.getResources().getString(AppResources.StringRes.queding), v -> {
                    showProgressDialog();
                    new Thread(() -> RMDBMailAttachManager.getInstance(act).deleteAttachInfoWithAccount(RuixinApp.getInstance().getAccountName(), new SimpleResultCallback() {
                        @Override
                        public void onFailed(String err) {
                            handler.sendEmptyMessage(2);

                        }

                        @Override
                        public void onSuccess() {
                            handler.sendEmptyMessage(1);
                        }
                    })).start();
                    // The confirmation dialog closes as soon as the thread starts. Only the
                    // progress spinner stays up until handler receives the result.
                    dialog.close();
                }).show();
    }


    /**
     * 清空公众号缓存
     */
    private void clearOfficeAccountCache() {

        // This follows the same confirm, spin, clear and report pattern as clearEmailCache, but
        // clears Fresco caches and account cache type 262144.
        RFDialog dialog = new RFDialog(act);
        dialog.setContent(act.getResources().getString(AppResources.StringRes.pubsub_not_restored))
                .setRightButton(act.getResources().getString(AppResources.StringRes.quxiao), v -> dialog.close())
                .setLeftButton(act.getResources().getString(AppResources.StringRes.queding), v -> {
                    showProgressDialog();
                    new Thread(() -> {
                        // 清空fresco缓存
                        Fresco.getImagePipeline().clearCaches();
                        // 清空业务缓存
                        AccountCacheUtils.clearByType(act,
                                RuixinApp.getInstance().getAccountName(),
                                262144, new SimpleResultCallback() {
                                    @Override
                                    public void onFailed(String err) {
                                        handler.sendEmptyMessage(2);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        handler.sendEmptyMessage(1);
                                    }
                                });
                    }).start();
                    dialog.close();
                }).show();
    }

    /**
     * 清除出聊天缓存
     * <p>
     * 包括聊天的文件，图片等所占用的空间
     */
    private void clearChatMsg() {

        // This follows the same confirm, spin, clear and report pattern, clearing Fresco caches
        // and account cache type 196608 for the current account.
        RFDialog dialog = new RFDialog(act);
        dialog.setContent(act.getResources().getString(AppResources.StringRes.chat_not_restored))
                .setRightButton(act.getResources().getString(AppResources.StringRes.quxiao), v -> dialog.close())
                .setLeftButton(act.getResources().getString(AppResources.StringRes.queding), v -> {
                    showProgressDialog();
                    new Thread(() -> {
                        // 清空fresco缓存
                        Fresco.getImagePipeline().clearCaches();
                        // 清空业务缓存
                        AccountCacheUtils.clearByType(act,
                                RuixinApp.getInstance().getAccountName(),
                                196608, new SimpleResultCallback() {
                                    @Override
                                    public void onFailed(String err) {
                                        handler.sendEmptyMessage(2);
                                    }
                                    @Override
                                    public void onSuccess() {
                                        handler.sendEmptyMessage(1);

                                    }
                                });

                    }).start();
                    dialog.close();
                }).show();
    }




    private void jumpToCreateSchedule() {
        // The path comes from RoutePaths rather than a literal, so the destination follows
        // whatever that helper returns.
        ARouter.getInstance().build(RoutePaths.getCreateSchedulePath()
        ).navigation();
    }


    /**
     * 设备管理
     */
    private void jumpToDeviceManager() {
        Intent intent = new Intent(act, MDMDeviceListActivity.class);
        act.startActivity(intent);
    }

    /**
     * Shows a confirmation before dialling: left cancels and right confirms, the reverse of the
     * cache-clear dialogs. Confirming fires ACTION_CALL with a tel: URI, which places the call
     * directly rather than opening the dialer.
     */
    private void makeCall(final String mobile) {
        final RFDialog dialog = new RFDialog(act);
        final Intent tel = new Intent();
        dialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.close();
            }
        });
        dialog.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tel.setAction(Intent.ACTION_CALL);
                tel.setData(Uri.parse("tel:" + mobile));
                act.startActivity(tel);
                dialog.close();
            }
        });
        // MessageFormat replaces the format placeholder in the string resource with the number; a
        // single quote in the resource would be treated as a MessageFormat quote rather than
        // printed.
        dialog.setContent(MessageFormat.format(
                act.getString(AppResources.StringRes.male_call), mobile));
        dialog.show();
    }

    private void jumpToBacklog() {
        // Opens the main screen route with isToBacklog set to true, so the main screen decides to
        // show the backlog.
        ARouter.getInstance().build(RoutePaths.getMainPath())
                .withBoolean("isToBacklog", true)
                .navigation();
    }

    private void jumpToCallSomebody(Map<String, Object> data) {
        String accountname = data.get("targetId").toString();
        // An empty targetId opens people search with the spoken name and mode argument 2;
        // otherwise targetId itself is used as the number to dial.
        if (TextUtils.isEmpty(accountname)) {
            InterfaceUtil.toSingleSearchTypeActivity(act, 1, data
                            .get("targetName").toString(), false
                    , false, 2);
        } else {
            // From API 23, CALL_PHONE is a runtime permission. requestPermission is asked with
            // request code 105, and when it returns false no call is made from here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (((BaseActivity) act).permissionManage.requestPermission(
                        "android.permission.CALL_PHONE", 105)) {
                    // makeCall is reached only when requestPermission returns true; the
                    // confirmation dialog appears after that check passes.
                    makeCall(data.get("targetId").toString());

                }
            } else {
                makeCall(data.get("targetId").toString());
            }

        }

    }

    /**
     * 转到公共号列表
     */
    private void jumpToAddOfficialAccount() {
        Intent intent = new Intent();
        // Opens the public-account add screen from act with no extras.
        intent.setClass(act, PubSubAddActivity.class);
        act.startActivity(intent);
    }

    /**
     * 修改统一密码
     */
    private void jumpToModifyPwd() {
        Intent intent = new Intent();
        intent.setClass(act, ChangeSAPPasswordActivity.class);
        act.startActivity(intent);
    }

    /**
     * 转跳我的二维码
     */
    private void jumpToMyQrcode() {
        // Without account user info nothing opens; otherwise the account, real name, department
        // and avatar URL are passed to the QR code screen.
        UserInfo userInfo = RuixinManagerLocator.getInstance().
                getAccountInterface().getUserInfo();
        if (userInfo == null) return;
        Intent intent = new Intent();
        intent.setClass(act, MyQrCodeActivity.class);
        intent.putExtra("account", userInfo.getUsername());
        intent.putExtra("name", userInfo.getRealName());
        intent.putExtra("org", userInfo.getDepartment());
        intent.putExtra("avatarUrl", userInfo.getAvatarUrl());
        act.startActivity(intent);
    }

    /**
     * 转跳我的收藏
     */
    private void jumpToFavorite() {
        Intent intent = new Intent();
        intent.setClass(act, MyFavouriteActivity.class);
        act.startActivity(intent);

    }

    private void jumpToHotLine() {
        // This uses the same permission gate as jumpToCallSomebody, but the number comes from a
        // string resource instead of the command data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (((BaseActivity) act).permissionManage.requestPermission(
                    "android.permission.CALL_PHONE",
                    105)) {
                makeCall(act
                        .getString(AppResources.StringRes.service_hotline_tel));

            }
        } else {
            makeCall(act
                    .getString(AppResources.StringRes.service_hotline_tel));
        }
    }


    /**
     * 转跳推荐
     */
    private void jumpToRecommend() {

        // Requires account user info because the email path reads its email and real name. Each of
        // the three buttons closes the chooser before acting.
        UserInfo userInfo = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo();
        if (userInfo == null) return;
        PopUpDialogRecommend dialog = new PopUpDialogRecommend(act);
        dialog.setSmsButton("", v -> {
            dialog.close();
            try {
                // An smsto: URI with no recipient lets the SMS app choose one. The body embeds the
                // recommend URL, and any failure to start an SMS app shows a toast.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", act.getString(AppResources.StringRes.recommendstring_qixin, EnvUrls.getRecommendUrl(act)));
                act.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(act, act.getResources().getString(AppResources.StringRes.dbqnddxzswfsy), Toast.LENGTH_SHORT).show();
            }
        }).setEmailButton("", v -> {
            dialog.close();
            // If the mail sub-app is registered, the in-app compose flow is used: RMVerifyManager
            // runs its runnable on a new thread with the prefilled subject and body.
            if (SubApplicationManager.getInstance().isAppRegisted("system:RMail", act)) {
                RMVerifyModel addParams = new RMVerifyModel(); // 实例化
                addParams.setContext(act); // 设置上下文
                addParams.setUserEmail(userInfo.getEmail()); // 设置邮箱号
                addParams.setUserName(userInfo.getRealName());//设置用户真实姓名
                addParams.setGotoComposeType(1); // 设置跳转到写信界面
                addParams.setMailContent(act.getString(AppResources.StringRes.recommendstring_email_content, EnvUrls.getRecommendUrl(act)));
                addParams.setMailSubject(act.getString(AppResources.StringRes.recommendstring_email_title));
                new Thread(RMVerifyManager.getInstance(addParams).runnable).start();
            } else {
                try {
                    Uri uri = Uri.parse("mailto:" + "@" + ".com");
                    // Otherwise this falls back to the system ACTION_SENDTO mail handler with the
                    // same subject and body, showing a toast if no app can handle it.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, act.getString(AppResources.StringRes.recommendstring_email_content, EnvUrls.getRecommendUrl(act)));
                    intent.putExtra(Intent.EXTRA_SUBJECT, act.getString(AppResources.StringRes.recommendstring_email_title));
                    act.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(act, act.getResources().getString(AppResources.StringRes.dbqndsjyxzswfsy), Toast.LENGTH_SHORT).show();
                }

            }
        }).setQRCodeButton("", v -> {
            dialog.close();
            // The QR dialog encodes the recommend URL and shows the launcher icon bitmap with it.
            PopUpDialogQRCode qr_dialog = new PopUpDialogQRCode(act, EnvUrls.getRecommendUrl(act), BitmapFactory.decodeResource(act.getResources(), AppResources.DrawableRes3.ic_launcher));
            qr_dialog.show();
        }).show();
    }

    /**
     * 缩放
     *
     */
    private void jumpToZoomIn() {
        // Confirming toggles the static text size, finishes the current Activity and calls
        // restartApp; cancelling only closes the dialog.
        RFDialog dialog = new RFDialog(act);
        dialog.setContent(act.getString(AppResources.StringRes.restart_change_font))
                .setLeftButton(act.getString(AppResources.StringRes.cancel_change_font), v -> dialog.close())
                .setRightButton(act.getString(AppResources.StringRes.confirm_change_font), v -> {
                    // This toggles between the two sizes: 0 becomes 1, 1 becomes 0, and any other
                    // value becomes 1.
                    FontSizeConstants.currentTextSize = FontSizeConstants.currentTextSize == 0 ? 1 : 0;
                    act.finish();
                    restartApp();
                }).show();
    }

    private void restartApp() {
        // Mode 0 is MODE_PRIVATE. The new size is compared with the persisted text_size, and only
        // a change is saved and triggers relaunching the main route with FLAG_ACTIVITY_CLEAR_TASK.
        // With no change nothing relaunches, although act has already been finished.
        SharedPreferences preferences = act.getSharedPreferences("fontsSize", 0);
        int oldTextSize = preferences.getInt("text_size", 0);
        if (FontSizeConstants.currentTextSize != oldTextSize) {
            preferences.edit().putInt("text_size", FontSizeConstants.currentTextSize).apply();
            ARouter.getInstance().build("/cnpcoa/CnpcOAMainActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
        }

    }

    /**
     * 退出
     */
    private void jumpToLogout() {
        // Confirming logs out; here the left button confirms and the right one only closes the
        // dialog. The order is: delete the local schedules, clear session state, open the login
        // screen, and then wipe the remaining caches before finishing the Activity.
        new RFDialog(act)
                .setContent(act.getResources().getString(AppResources.StringRes.tuichudenglu))
                .setLeftButton(act.getResources().getString(AppResources.StringRes.queding), v -> {
                    // 先删除所有本地的计划
                    List<WhereCondition> whereCses = new ArrayList<>();
                    // Selects only the schedules whose Jid equals the current account name, so
                    // other accounts' local schedules are kept.
                    whereCses.add(ScheduleListOAEntityDao.Properties.Jid
                            .eq(RuixinApp.getInstance().getAccountName()));
                    List<ScheduleListOAEntity> scheduleListOAEntities = ScheduleOaManager.
                            getInstance(act)
                            .querySchedules(whereCses);
                    for(ScheduleListOAEntity scheduleListOAEntity : scheduleListOAEntities){
                        // Each schedule is removed from the calendar sync first and then deleted
                        // from the local store, so the calendar removal still gets the entity
                        // before its record disappears.
                        CalendarSyncHelper.getInstance(act).removeSchedule(scheduleListOAEntity);
                        ScheduleOaManager.getInstance(act).deleteSchedule(
                                scheduleListOAEntity
                        );

                    }

                    // 清除好友信息
                    RuixinApp.getInstance().setAddFriendMsg("");
                    String userId = RuixinManagerLocator.getInstance()
                            .getAccountInterface().userId();
                    // The IT community engine is notified only when a non-empty user id is
                    // available.
                    if (StringUtils.isNotEmpty(userId)) {
                        ITCommunityEngine.getInstance().onUserLogout(userId);
                    }
                    // These extras tell the login screen that this is a logout, not a shared
                    // login, and that the saved password should be cleared.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isShared", false);
                    bundle.putInt("clearPassword", 1);
                    bundle.putString("loginStatus", "logout");
                    SharedPreferences mSharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(act);
                    SharedPreferences.Editor editCache = mSharedPreferences
                            .edit();
                    // The same logout status is persisted in the default preferences, so it
                    // survives a restart; apply writes it asynchronously.
                    editCache.putString("loginStatus", "logout");
                    editCache.apply();
                    RuixinManagerLocator.getInstance().getAccountManager().logout(true);
                    RuixinApp.getInstance().clear();
                    ARouter.getInstance().build("/cnpcoa/CnpcOALoginActivity")
                            .with(bundle).navigation();
                    // The unread badge is reset to 0 after the login screen is launched.
                    RuixinManagerLocator.getInstance().getUnreadNumberManager().updateBadgeCount(0);
                    // The schedule draft file at the external storage root is overwritten with a
                    // new empty ScheduleOAEntity. An IOException is only printed, and the stream
                    // is always closed in finally if it was opened.
                    ObjectOutputStream writeStream = null;
                    try {
                        writeStream = new ObjectOutputStream(
                                new FileOutputStream(
                                        new File(Environment.getExternalStorageDirectory().getAbsolutePath().concat
                                                ("/oa_schedule_draft.txt"))));
                        writeStream.writeObject(new ScheduleOAEntity());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } finally {
                        if (writeStream != null) {
                            try {
                                writeStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // 清空其他缓存
                    ((RuixinAccountManager) RuixinManagerLocator.getInstance()
                            .getAccountInterface()).clearUserInfoCache();
                    // The WebView cache is cleared here as well, after the user info cache has
                    // been dropped.
                    QbSdk.clearAllWebViewCache(act, true);

                    // The current Activity finishes last, after every cleanup step has run
                    // synchronously on this thread.
                    act.finish();

                }).setRightButton(act.getResources().getString(AppResources.StringRes.quxiao), null).show();
    }

    /**
     * 账户安全
     */
    private void jumpToAccountSafe() {
        // Identical to jumpToFingerAuth: it opens the same private-setting route with the login
        // info list, or an empty string, and does nothing when user info is absent.
        Bundle mBundle = new Bundle();
        UserInfo userInfo = RuixinManagerLocator.getInstance()
                .getAccountInterface().getUserInfo();
        if (userInfo != null) {
            mBundle.putString("login_info_list",
                    userInfo.getLoginInfoList() != null ? userInfo
                            .getLoginInfoList() : "");
            ARouter.getInstance().build("/cnpcoa/CnpcOAPrivateSettingActivity")
                    .with(mBundle).navigation();
        }
    }

}
