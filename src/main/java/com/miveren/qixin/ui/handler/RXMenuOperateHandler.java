/*
 * Handles navigation commands whose msg.obj is a Map<String, Object> of menu fields: code 12 opens
 * a contact detail page, 10 starts an email, 8 opens a page through WebLauncher, and 11 enters a
 * sub-application described by JSON. Codes not listed fall through the switch and are ignored.
 * Each branch reads its keys from the map and stops without action when its main value is empty.
 */
package com.miveren.qixin.ui.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.miveren.qixin.R;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.subapps.rxmail.model.RMVerifyModel;
import com.miveren.qixin.subapps.rxmail.ui.compose.verify.RMVerifyManager;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.rfutils.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面跳转相关的消息类型处理
 */
public class RXMenuOperateHandler extends RXCommandHandler {
    /**
     * The activity passed as context to every screen launch and used to resolve string resources.
     */
    private Activity act;

    public RXMenuOperateHandler(Activity context) {
        this.act = context;
    }

    /**
     * 跳转写新邮件界面
     */
    private void gotoRMCompose(String emailCommand, String userEmail, String userName) {
        // The model carries the target address, sender identity and compose type 0 into
        // RMVerifyManager, which supplies the runnable.
        RMVerifyModel rmVerifyModel = new RMVerifyModel();
        rmVerifyModel.setContext(act);
        rmVerifyModel.setUserEmail(userEmail);
        rmVerifyModel.setUserName(userName);
        rmVerifyModel.setGotoComposeType(0);
        rmVerifyModel.setMailAddress(emailCommand);
        // The verification runnable runs on a fresh thread, so handleMessage returns without
        // waiting for it.
        Thread mThread = new Thread(RMVerifyManager.getInstance(rmVerifyModel).runnable);
        mThread.start();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 12://个人详情页
                Map<String, Object> modulesItemMap = (Map<String, Object>) msg.obj;
                // contactJid is the user id handed to UserInfoPermissionDispatcher; an empty value
                // opens nothing.
                String enterUserId = modulesItemMap.get("contactJid").toString();
                if (enterUserId == null || enterUserId.equals("")) {
                    return;
                }
                UserInfoPermissionDispatcher.startActivity(act, enterUserId, null);
                break;

            case 10://发送邮件
                Map<String, Object> emailItem = (Map<String, Object>) msg.obj;
                String emailCommand = emailItem.get("emailCommand").toString();
                String userEmail = emailItem.get("userEmail").toString();
                String userName = emailItem.get("userRealName").toString();
                if (emailCommand != null && !emailCommand.equals("")) {
                    // When the "system:RMail" sub-application is registered, mail is composed
                    // inside the app; otherwise the system chooser is used.
                    if(SubApplicationManager.getInstance().isAppRegisted("system:RMail",act)){
                        gotoRMCompose(emailCommand,userEmail,userName);
                    }else {
                        String[] email = {emailCommand};
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type narrows the chooser to apps that handle email,
                        // and EXTRA_EMAIL takes an array of recipients, here the single address;
                        // subject and body start empty.
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, email);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "");//设置邮件标题
                        intent.putExtra(Intent.EXTRA_TEXT, "");//设置邮件内容
                        act.startActivity(Intent
                                .createChooser(intent, act.getResources().getString(R.string.qxzyjlyy)));
                    }

                } else {
                    return;
                }
                break;
            case 8://打开浏览器
                Map<String, Object> browserItem = (Map<String, Object>) msg.obj;
                String browserTransition = browserItem.get("url_browser").toString();
                if (browserTransition == null || browserTransition.equals("")) {
                    break;
                }
                // Item name, item id and outer-share flag are optional and stay null when their
                // key is absent; id and flag are then left out of the bundle, while the title
                // falls back to "".
                String browserPubSubItemName = null;
                if (browserItem.get("pubSubitemName") != null) {
                    browserPubSubItemName = browserItem.get("pubSubitemName").toString();
                }
                String browser_pubSubItemId = null;
                if (browserItem.get("pubSubItemId") != null) {
                    browser_pubSubItemId = browserItem.get("pubSubItemId").toString();
                }
                String browser_enableOuterShare = null;
                if (browserItem.get("enableOuterShare") != null) {
                    browser_enableOuterShare = browserItem.get("enableOuterShare").toString();
                }
                Bundle urlbundle = new Bundle();
                if (browserPubSubItemName == null || TextUtils.isEmpty(browserPubSubItemName)) {
                    urlbundle.putString("title", "");
                } else {
                    urlbundle.putString("title", browserPubSubItemName);
                }
                if (browser_pubSubItemId != null) {
                    urlbundle.putString("itemId", browser_pubSubItemId);
                }
                if (browser_enableOuterShare != null) {
                    // The share flag arrives as text and is stored as an int, so "1" becomes 1.
                    urlbundle.putInt("PUBSUBENABLEOUTERSHARE", Integer.parseInt(browser_enableOuterShare));
                }
                // Node id, URL and transition type 3 are set on every call that reaches here.
                urlbundle.putString("NODEID", browserItem.get("nodeId").toString());
                urlbundle.putString("TRANSITION", browserTransition);
                urlbundle.putInt("TRANSITIONTYPE", 3);
                WebLauncher.openPage(act, urlbundle);
                break;
            case 11://打开子应用
                Map<String, Object> openItem = (Map<String, Object>) msg.obj;
                // subAppId holds JSON object text that SubApplicationManager turns into a
                // SubAppJumpModel; a parse error is only logged.
                String appJson = openItem.get("subAppId").toString();
                if (appJson == null || appJson.equals("")) {
                    break;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(appJson);
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
                SubAppJumpModel subAppJumpModel = SubApplicationManager.getInstance().getSubAppJumpModelByJson(jsonObject);
                // The sub-application is looked up by the model's id, and nothing happens when
                // none is registered under it.
                ISubApplication iSubApplication = SubApplicationManager.getInstance().getISubApplication(subAppJumpModel.getSubAppId());
                if (iSubApplication != null){
                    iSubApplication.enterSubAppWithMoudleName(subAppJumpModel, act);
                }

                break;


        }
    }
}
