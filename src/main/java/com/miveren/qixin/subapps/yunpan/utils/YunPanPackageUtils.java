/*
 * Shares a file through a separate sub-application and downloads that app first if it is missing.
 * shareFile fetches the account token off the main thread and loads the sub-app record with init.
 * If the package is installed, it opens the app with an encrypted share request through toYunPan;
 * otherwise it starts a download of the app.
 */
package com.miveren.qixin.subapps.yunpan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.schedule.SubApplicationDbManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.utils.AESUtils;
import com.miveren.qixin.subapps.api.utils.SubAppsUpgrade;
import com.miveren.qixin.subapps.yunpan.YunPanSubApplication;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.AppUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

public class YunPanPackageUtils {

    /**
     * init reloads this on every shareFile call, so it reflects the current account's record.
     */
    private static SubApplication yunPanApp = null;

    private static final String DOMAIN = "cnpc";
    private static final String AUTH = "cnpc";

    //加密KEY
    private static final byte[] KEY = {0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00};
    private static final String TAG = YunPanPackageUtils.class.getName();


    private static void init(Context context) {
        // Looks up the record by the current account name and YunPanSubApplication's app code;
        // shareFile reads its package, url and name right after.
        yunPanApp = SubApplicationDbManager.getInstance(context).getByAccountAndSubAppId(RuixinApp.getInstance().getAccountName(), YunPanSubApplication.YUNPAN_APP_CODE);
    }

    /**
     * 共享文件，未安装云盘时下载安装
     * @param path
     * @param fileName
     */
    public static Disposable shareFile(final String path, final String fileName, final Context context) {

        // The returned Disposable lets the caller cancel before the token arrives; errors from
        // fetching the token reach the empty handler and are not shown.
        return Single.fromCallable(() -> RuixinManagerLocator.getInstance().getAccountInterface().token())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    init(context);
                    if (AppUtils.isAppInstalled(yunPanApp.getSubAppPackageName())) {
                        JSONObject jsonObject = new JSONObject();
                        JSONObject params = new JSONObject();

                        try {
                            // The file name arrives URL-encoded and is decoded before encryption;
                            // e.g. "a%20b.doc" becomes "a b.doc".
                            String decode = URLDecoder.decode(fileName, "utf-8");

                            jsonObject.put("action", "share");
                            params.put("token", s);
                            params.put("domain", DOMAIN);
                            params.put("auth", AUTH);
                            params.put("invoker", "com.miveren.qixin");
                            // The path is encrypted from its default-charset bytes and the name
                            // from its UTF-8 bytes, both with the same KEY.
                            params.put("url", AESUtils.encrypt(KEY, path.getBytes()));
                            params.put("filename", AESUtils.encrypt(KEY, decode.getBytes("utf-8")));

                            jsonObject.put("params", params);
                            // toYunPan sits inside the try, so a failed launch, such as no app
                            // handling the scheme, is shown as a toast with the exception message.
                            toYunPan(context, jsonObject);
                        } catch (Exception e) {
                            RFToast.show(context, e.getMessage());
                        }
                    }else{
                        // If the app is not installed, the record's download url and name are
                        // passed to SubAppsUpgrade and nothing is shared.
                        SubAppsUpgrade.downloadApp(context, yunPanApp.getSubAppUrl(), yunPanApp.getSubAppName());
                    }
                }, throwable -> {

                });
    }

    public static void toYunPan(Context context, JSONObject jsonObject) throws UnsupportedEncodingException {
        Uri uri = Uri.parse("ykdp://" + URLEncoder.encode(jsonObject.toString(), "UTF-8"));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
