/*
 * Singleton Android Handler that turns messages into screen launches: message.what picks the
 * target screen, obj carries its payload (a JSON object, a string or a ResourceInfo), arg1 decides
 * whether the title bar shows, and arg2 picks the link kind for detail pages. Screens register
 * themselves through the setters before messages arrive, because each launch starts from the
 * stored currentActivity or detailActivityV2. Each launch uses the message code as its request
 * code, so the host's onActivityResult can tell results apart.
 */
package com.miveren.qixin.subapps.backlog.umapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.miveren.qixin.subapps.backlog.umapp.activity.common.BacklogActivityV2;
import com.miveren.qixin.subapps.backlog.umapp.activity.common.DetailActivity;
import com.miveren.qixin.subapps.backlog.umapp.activity.common.JumpActivity;
import com.miveren.qixin.subapps.backlog.umapp.activity.richfitoa.SaveSignApproverActivity;
import com.miveren.qixin.subapps.backlog.umapp.activity.richfitoa.ShowApproverActivity;
import com.miveren.qixin.subapps.backlog.umapp.engine.FileEngine;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomHandler;
import com.miveren.qixin.subapps.backlog.umapp.vo.ResourceInfo;
import com.miveren.qixin.ui.activity.BrowserActivity;
import com.miveren.qixin.ui.activity.X5BrowserActivity;
import com.miveren.qixin.utils.WebLauncher;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UmappServiceHandler extends Handler {
    private DetailActivity detailActivityV2 = null;
    private BrowserActivity browserActivity = null;
    private X5BrowserActivity x5browserActivity = null;
    private JumpActivity jumpActivity = null;
    private Activity currentActivity = null;
    /**
     * Message codes for handleMessage; the ones that launch a screen double as request codes for
     * startActivityForResult.
     */
    public static final int OPEN_PAGE = 256;
    public static final int OPEN_PAGE_CANCEL = 257;
    public static final int OPEN_PAGE_PASS = 258;
    public static final int OPEN_BACKLOG = 259;
    public static final int OPEN_PAGE_BACK = 260;
    public static final int OPEN_SHOW_APPROVER = 261;
    public static final int OPEN_SHOW_APPROVER_OK = 262;
    public static final int REFRESH_BACKLOG = 263;
    public static final int BACK_BACKLOG = 264;
    public static final int OPEN_SHOW_APPROVER_SIGN_ONE = 265;
    public static final int OPEN_SHOW_SIGN = 272;
    public static final int OPEN_SHOW_SIGN_OK = 273;
    public static final int OPEN_SHOW_SIGN_NOTOK = 274;
    public static final int JUMP_PAGE = 275;
    public static final int REFRESH_DETAIL = 276;

    /**
     * Built when the class is first initialised; the no-argument Handler constructor binds to the
     * Looper of that thread and throws if it has none, so the class must first be touched on a
     * thread with a Looper.
     */
    private static final UmappServiceHandler INSTANCE = new UmappServiceHandler();
    public CustomHandler customHandler = null;

    private UmappServiceHandler() {
    }

    public static UmappServiceHandler getInstance() {
        return INSTANCE;
    }

    public BrowserActivity getBrowserActivity() {
        return browserActivity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public CustomHandler getCustomHandler() {
        return customHandler;
    }

    public DetailActivity getDetailActivityV2() {
        return detailActivityV2;
    }

    public JumpActivity getJumpActivity() {
        return jumpActivity;
    }

    public X5BrowserActivity getX5BrowserActivity() {
        return x5browserActivity;
    }

    /**
     * Adds specialJSON, URL-encoded, as a params query argument to servicePath. For example,
     * servicePath "x?y=1" and specialJSON {"a":1} give "x?y=1&params=%7B%22a%22%3A1%7D"; without a
     * "?" the separator is "?" instead. A missing servicePath reads as "", giving just
     * "?params=...".
     */
    private String getDetailUrl(JSONObject jsObj) {
        String params = URLEncoder.encode(jsObj.optString("specialJSON"));
        String servicePath = jsObj.optString("servicePath");
        if (servicePath.contains("?")) {
            return servicePath + "&params=" + params;
        } else {
            return servicePath + "?params=" + params;
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Needs detailActivityV2 to be registered; the approver info string is passed through
            // unchanged, and the log line runs even when obj is null.
            case OPEN_SHOW_SIGN:
                // 传输到选择会签人员页面
                if ((String) message.obj != null) {
                    Intent intent = new Intent();
                    intent.setClass(detailActivityV2, SaveSignApproverActivity.class);
                    intent.putExtra("apprroverInfo", (String) message.obj);
                    detailActivityV2.startActivityForResult(intent, OPEN_SHOW_SIGN);
                }
                Log.i("tag", ">>>>>>>>>>>-----打开会签人员页面----");
                break;
            case OPEN_PAGE:
                // arg2 picks the source: a JSON description whose URL is built here, a ready URL
                // string, or a local resource file.
                if (message.arg2 == Constant.SERVICE_RESMODE_EXTERNAL_LINK_TYPE) {
                    // 传入json串,拼接详情页url
                    JSONObject jsObj = message.obj == null ? null : (JSONObject) message.obj;
                    if (jsObj != null) {
                        Log.i("tag", currentActivity.toString() + "-----<<<>>>");
                        Bundle bundle = new Bundle();
                        bundle.putString("path", getDetailUrl(jsObj));
                        bundle.putString("subappTitle", "");
                        // arg1 == 1 means show the title, so it maps to hideTitle "0"; any other
                        // value hides it.
                        bundle.putString("hideTitle", message.arg1 == 1 ? "0" : "1");
                        // Request code 256 equals OPEN_PAGE, so the result is handled the same way
                        // as the local-file branch.
                        WebLauncher.openFromActivity(currentActivity, bundle, 256);
                    }
                } else if (message.arg2 == Constant.SERVICE_RESMODE_EXTERNAL_LINK_TYPE_FOUR) {
                    // Here obj is already the final URL and goes into the bundle as is.
                    String jsObj = message.obj == null ? null : (String) message.obj;
                    Log.i("tag", currentActivity.toString() + "-----<<<>>>");
                    Bundle bundle = new Bundle();
                    bundle.putString("path", jsObj);
                    bundle.putString("subappTitle", "");
                    bundle.putString("hideTitle", message.arg1 == 1 ? "0" : "1");
                    WebLauncher.openFromActivity(currentActivity, bundle, 256);
                } else {
                    ResourceInfo resourceInfo = message.obj == null ? null : (ResourceInfo) message.obj;
                    if (resourceInfo != null) {
                        Intent intent = new Intent();
                        intent.setClass(currentActivity, DetailActivity.class);
                        intent.putExtra("url", "file:///" + FileEngine.getBaseDir() + resourceInfo.getFilePath());
                        // Reads the static backlogTitle at dispatch time, so it must be set before
                        // this message is sent.
                        intent.putExtra("backlogTitle", backlogTitle);
                        intent.putExtra("hideTitle", message.arg1 == 1 ? "0" : "1");
                        Log.i("tag", currentActivity.toString() + "-----<<<>>>");
                        currentActivity.startActivityForResult(intent, OPEN_PAGE);
                    }
                }
                Log.i("tag", ">>>>>>>>>>>-----打开详情页面----");
                break;
            case OPEN_BACKLOG:
                // 打开代办页面传入ptcode,进入代办列表
                String ptCode = message.obj == null ? null : (String) message.obj;
                if (ptCode != null) {
                    Intent intent = new Intent();
                    intent.setClass(currentActivity, BacklogActivityV2.class);
                    intent.putExtra("ptcode", ptCode);
                    currentActivity.startActivityForResult(intent, OPEN_BACKLOG);
                }
                Log.i("tag", ">>>>>>>>>>>-----打开代办列表----");
                break;
            case OPEN_SHOW_APPROVER:
                // 打开审批人员选择页面
                JSONObject jsobj = (JSONObject) message.obj;
                if (jsobj != null) {
                    Intent intent = new Intent();
                    intent.setClass(detailActivityV2, ShowApproverActivity.class);
                    intent.putExtra("apprroverInfo", jsobj.toString());
                    detailActivityV2.startActivityForResult(intent, OPEN_SHOW_APPROVER);
                }
                Log.i("tag", ">>>>>>>>>>>-----打开审批人员页面----");
                break;
            case JUMP_PAGE:
                ResourceInfo resourceInfo = message.obj == null ? null : (ResourceInfo) message.obj;
                if (resourceInfo != null) {
                    Intent intent = new Intent();
                    // Unlike OPEN_PAGE, the jump page starts from detailActivityV2, so its result
                    // returns to the detail screen.
                    intent.setClass(detailActivityV2, JumpActivity.class);
                    intent.putExtra("url", "file:///" + FileEngine.getBaseDir() + resourceInfo.getFilePath());
                    detailActivityV2.startActivityForResult(intent, JUMP_PAGE);
                }
                Log.i("tag", ">>>>>>>>>>>-----打开跳转页面----");
                break;
            case REFRESH_DETAIL:
                // 刷新页面,重新加载详情页
                String url = (String) message.obj;
                if (url != null) {
                    detailActivityV2.onStart();
                }
                break;
        }
    }


    public void setBrowserActivity(BrowserActivity browserActivity) {
        this.browserActivity = browserActivity;
    }

    /**
     * Must be set before OPEN_PAGE or OPEN_BACKLOG is handled, since both dereference it.
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setCustomHandler(CustomHandler customHandler) {
        this.customHandler = customHandler;
    }

    /**
     * Must be set before OPEN_SHOW_SIGN, OPEN_SHOW_APPROVER, JUMP_PAGE or REFRESH_DETAIL is
     * handled, since each launches from or calls into it.
     */
    public void setDetailActivityV2(DetailActivity detailActivityV2) {
        this.detailActivityV2 = detailActivityV2;
    }

    public void setJumpActivity(JumpActivity jumpActivity) {
        this.jumpActivity = jumpActivity;
    }

    public void setX5BrowserActivity(X5BrowserActivity x5browserActivity) {
        this.x5browserActivity = x5browserActivity;
    }

    /**
     * Static title shared by every detail page opened from a local resource.
     */
    public static String backlogTitle = "";

    /**
     * Shared static list of jump-page activities, kept across all uses of the handler.
     */
    public static List<Activity> listJumpActivity = new ArrayList<Activity>();
}
