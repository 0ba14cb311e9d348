/*
 * Static helpers that read the signed-in user's phone numbers and sub-app credentials from the
 * account service and SharedPreferences, and hand them to a separate sub-application.
 * getRXCallingModel combines the account's user record with the credentials that getUcLoginId and
 * getUcLoginPasswprd read from the per-user "VOIP"+userId preferences file, the same file
 * isCallsAuthed checks. Both login methods fetch the token on an IO thread, then on the main
 * thread build a JSON payload and launch a fixed activity in the given package;
 * loginSubAppWithParams also attaches the calling model as JSON.
 */
package com.miveren.qixin.subapps.voip.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.voip.model.RXCallingModel;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VoipUtils {

    public static java.util.List<UserInfo> list = new ArrayList<>();

    //获取某人通讯录里面的电话号码
    public static java.util.List<String> getContactInfo (Context context, UserInfo model) {
        // Numbers are added in a fixed order: office telephone, then cellphone, then the short
        // number stored in the "sipaccount" preferences under the user's login name. Empty values
        // are skipped but duplicates are not removed, so a user whose telephone equals the
        // cellphone yields two equal entries, and a user with none yields an empty list.
        java.util.List<String> mobileList = new ArrayList<>();
        if (!TextUtils.isEmpty(model.getTelephone())) {
            mobileList.add(model.getTelephone());
        }
        if (!TextUtils.isEmpty(model.getCellphone())) {
            mobileList.add(model.getCellphone());
        }

        //根据“用户登录名”添加相关的“企业短号”信息
        SharedPreferences vpnfile = context.getSharedPreferences("sipaccount",
                Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(vpnfile.getString(model.getUsername(), ""))) {
            mobileList.add(vpnfile.getString(model.getUsername(), ""));
        }
        return mobileList;
    }

    /**
     * Describe:根据当前用户组装一个UC呼叫实体
     */
    public static RXCallingModel getRXCallingModel() {
        UserInfo user = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo();
        String callingNumber1 = user.getCallingNumber();//第一个主叫号码
        // When no calling number is set, the cellphone is used instead; e.g. an empty calling
        // number and cellphone "13800000000" give myMobile "13800000000".
        if (callingNumber1 == null || TextUtils.isEmpty(callingNumber1)) {
            callingNumber1 = user.getCellphone();
        }
        RXCallingModel mModel = new RXCallingModel();
        mModel.setMyJid(RuixinManagerLocator.getInstance().getAccountInterface().userId());
        mModel.setToken(RuixinManagerLocator.getInstance().getAccountInterface().token());
        mModel.setAccountNum(getUcLoginId());
        mModel.setPassword(getUcLoginPasswprd());
        mModel.setType("");
        mModel.setMyMobile(callingNumber1 == null ? "" : callingNumber1);//呼叫号码
        mModel.setMyShort(user != null ? user.getVoipNumber() : "");//企业短号
        mModel.setMyWorktel(user != null ? user.getTelephone() : "");//办公电话
        // The callback number takes the calling number as stored, without the cellphone fallback,
        // so in the example above it stays empty while myMobile holds the cellphone.
        mModel.setCtdCallbackNum(user != null ? user.getCallingNumber() : "");//回拨号码
        mModel.setCalledInfo(new ArrayList<>());
        return mModel;
    }

    public static String getUcLoginId() {
        // The preferences file is named per user, "VOIP" plus the current user id, so each account
        // keeps its own login id; returns "" when none was stored.
        return RuixinApp.getContext().getSharedPreferences("VOIP" + RuixinManagerLocator.getInstance().getAccountInterface().userId(), Context.MODE_PRIVATE).getString("app_login_id", "");
    }


    /**
     * Reads the same per-user file as getUcLoginId, under key "app_login_pass", with "" as the
     * default.
     */
    public static String getUcLoginPasswprd() {
        return RuixinApp.getContext().getSharedPreferences("VOIP" + RuixinManagerLocator.getInstance().getAccountInterface().userId(),
                Context.MODE_PRIVATE).getString("app_login_pass", "");
    }

    /**
     * 是否授权
     *
     * @param context
     * @param key
     */
    public static boolean isCallsAuthed(Context context, String key) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("VOIP" + RuixinManagerLocator.getInstance().getAccountInterface().userId(), Context.MODE_PRIVATE);
        if (mSharedPreferences != null) {
            // Only the presence of the key counts; the stored value, even an empty one, is never
            // read.
            return mSharedPreferences.contains(key);
        }

        return false;
    }


    /**
     * 登入子应用  0
     *
     * @param context
     * @param packName
     */
    @SuppressLint("CheckResult")
    public static void loginSubApp(Context context, String packName) {
        // The token is fetched on an IO thread and the intent is started on the main thread; the
        // subscription is not kept, and errors reach the empty handler below, so a failure shows
        // nothing.
        Single.fromCallable(() -> {
            return RuixinManagerLocator.getInstance().getAccountInterface().token();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("token", s);
                        jsonObject.put("username", RuixinApp.getInstance().getEmail());
                        jsonObject.put("domain", "cnpc");
                        jsonObject.put("auth", "cnpc");
                        jsonObject.put("invoker", "com.miveren.qixin");
                    } catch (Exception e) {
                        // A failed put is only logged, and the partly filled JSON is still sent.
                        LogUtils.log(e);
                    }
                    Intent intent = new Intent();// 创建Intent对象
                    // This is an explicit component with a fixed activity class where only the
                    // package varies, so the given package must contain that activity.
                    intent.setComponent(new ComponentName(packName, "cn.com.miveren.uc.MainActivity"));
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "act");
                    bundle.putString("params", jsonObject.toString());
                    // No calling model is sent here; loginSubAppWithParams fills this key instead.
                    bundle.putString("ucparams", "");
                    intent.putExtras(bundle);
                    // The context must be an Activity, because the transition call that follows
                    // casts it.
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
                }, throwable -> {

                });
    }

    /**
     * 登入子应用  1
     *
     * @param context
     * @param packName
     */
    public static void loginSubAppWithParams(Context context, String packName) {
        Single.fromCallable(() -> {
            return RuixinManagerLocator.getInstance().getAccountInterface().token();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("token", RuixinManagerLocator.getInstance().getAccountInterface().token());
                        jsonObject.put("username", RuixinApp.getInstance().getEmail());
                        jsonObject.put("domain", "cnpc");
                        jsonObject.put("auth", "cnpc");
                        jsonObject.put("invoker", "com.miveren.qixin");
                    } catch (Exception e) {
                        LogUtils.log(e);
                    }
                    Intent intent = new Intent();// 创建Intent对象
                    intent.setComponent(new ComponentName(packName, "cn.com.miveren.uc.MainActivity"));
                    String ucParams = null;
                    try {
                        // Serialises the calling model built from the current user; if that
                        // throws, ucparams is put as null.
                        ucParams = JsonUtils.toJson3(getRXCallingModel());
                    } catch (Exception e) {
                        LogUtils.log(e);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "act");
                    bundle.putString("params", jsonObject.toString());
                    bundle.putString("ucparams", ucParams);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
                }, throwable -> {

                });

    }

}
