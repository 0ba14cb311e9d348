/*
 * Decides, for one sub-application entry, whether to launch it, ask the user to update it, or
 * offer to download it, and then does so. jugeUpdate branches on the interface type. For types 0,
 * 2 and 10 it compares the installed version with the entry's compatibility and current versions
 * through compareVersion, then shows showVersionDialog or launches the app. Types 14 and 15 fetch
 * an account token off the main thread and hand it to the app. An app that is absent goes to
 * downloadApp, which uses the DownApkServer service when the system download provider is enabled
 * and otherwise opens the URL with ACTION_VIEW.
 */
package com.miveren.qixin.subapps.api.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.interactive.utils.StringUtils;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.richstep.utils.RichstepUtils;
import com.miveren.qixin.subapps.voip.utils.VoipUtils;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.AppUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * SubApp更新
 */
public class SubAppsUpgrade {

    /**
     * Reports whether the system download provider package is usable. Any of the three disabled
     * settings gives false. So does any exception, such as the IllegalArgumentException
     * PackageManager throws when the package is absent. The default and enabled states give true.
     */
    private static boolean canDownloadState(Context context) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                return false;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
        return true;
    }

    /**
     * 比较版本
     *
     * @param currentVersion remoteCompatiVersion or remoteVersion
     * @param installedVersion ThisVersionCode
     * @return currentVersion > installedVersion ? 0 : 1;
     */
    public static int compareVersion(String currentVersion, String installedVersion) {
        // Returns 0 only when currentVersion is strictly newer than installedVersion, otherwise 1.
        // Empty input or identical strings return 1 at once, meaning no update.
        if (StringUtils.isEmpty(currentVersion) || StringUtils.isEmpty(installedVersion) || currentVersion.equals(installedVersion)) {
            return 1;
        }

        String[] versionArr1 = currentVersion.split("\\.");
        String[] versionArr2 = installedVersion.split("\\.");
        int minLen = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0, i = 0;

        // Walks the shared leading parts until one differs, comparing them as numbers rather than
        // text: for "2.10" against "2.9" the second parts give 10 - 9 = 1, so the result is 0.
        while (i < minLen && (diff = parseVersionPart(versionArr1[i]) - parseVersionPart(versionArr2[i])) == 0) {
            i++;
        }
        if (diff != 0) {
            return diff > 0 ? 0 : 1;
        } else {
            // Every shared part matched, so the longer version counts as newer only if one of its
            // extra parts is above zero: "1.0.1" against "1.0" returns 0, while "1.0.0" against
            // "1.0" ends at 1.
            for (int j = i; j < versionArr1.length; j++) {
                if (parseVersionPart(versionArr1[j]) > 0) {
                    return 0;
                }
            }
            for (int j = i; j < versionArr2.length; j++) {
                if (parseVersionPart(versionArr2[j]) > 0) {
                    return 1;
                }
            }
            return 1;
        }
    }

    /**
     * Reads only the leading run of digits, so "3-beta" gives 3, and a part with no leading digit,
     * such as "rc1" or "", counts as 0. A digit run too long for an int makes Integer.parseInt
     * throw NumberFormatException out of compareVersion.
     */
    private static int parseVersionPart(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    /**
     * 下载App
     *
     * @param appName  下载的应用程序名称
     */
    public static void downloadApp(final Context mContext, final String url, final String appName) {
        final RFDialog miverenPopUpDialog;
        miverenPopUpDialog = new RFDialog(mContext);
        String defaultDownloadTitle = mContext.getResources().getString(AppResources.StringRes.please_xiazai);
        // Both branches start with the same please_xiazai text; a non-empty appName is appended
        // directly after it.
        String downloadText = (appName != null && appName.length() > 0) ?
                mContext.getResources().getString(AppResources.StringRes.please_xiazai) + appName : defaultDownloadTitle;
        miverenPopUpDialog.setContent(downloadText).setLeftButton(mContext.getResources().getString(AppResources.StringRes.queding), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The provider check runs at click time, not when the dialog opens. When
                        // downloads are usable, the URL and app name go to DownApkServer inside a
                        // Bundle stored under the "download" extra, so that service must read
                        // these keys.
                        if (canDownloadState(mContext)) {
                            LogUtils.logInfo("SubAppsUpgrade", "DownloadManager 可用");
                            Intent intent = new Intent(mContext, DownApkServer.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("downloadUrl", url);
                            bundle.putString("title", appName);
                            intent.putExtra("download", bundle);
                            // From Android O the service must be started with
                            // startForegroundService, and the started service must then call
                            // startForeground promptly or the system stops the app.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                LogUtils.logDebug("startForegroundService", "DownApkServer");
                                mContext.startForegroundService(intent);
                            } else {
                                mContext.startService(intent);
                            }
                        } else {
                            LogUtils.logInfo("SubAppsUpgrade", "DownloadManager 不可用");
                            //如果下载功能被禁用，用浏览器打开
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            mContext.startActivity(intent);
                        }
                        // Closes the dialog after either path has been started.
                        miverenPopUpDialog.close();
                    }
                })
                .setRightButton(mContext.getResources().getString(AppResources.StringRes.quxiao), null).
                show();
    }

    //更新判断逻辑
    public static void jugeUpdate(final SubApplication application, Context context) {
        // These locals are captured by the asynchronous token callbacks below, so they must stay
        // effectively final.
        int subAppType = application.getSubAppInterfaceType();
        final String subAppPackageName = application.getSubAppPackageName();
        final String subAppVersion = application.getSubAppVersion();
        String subAppName = application.getSubAppName();
        String subAppId = application.getSubAppId();
        final String subAppUrl = application.getSubAppUrl();
        final String subAppCompatibility = application.getSubAppCompatibility();
        final String subAppUpadteDesc = application.getSubAppUpdateDescription();

        // The interface type selects how the app is launched: 0 through the Richstep login, 10
        // through the VoIP login, 2 through PackageUtils, 15 through a URI carrying a token, and
        // 14 through the launcher intent with a token.
        switch (subAppType) {
            case 0:
                if (AppUtils.isAppInstalled(subAppPackageName)) {
                    // 查看安装了的android本地客户端软件版本号
                    String localAndroidVersion = AppUtils.getVersionName(subAppPackageName, context);
                    // Compatibility is checked first. If it is newer than the installed version,
                    // the dialog is forced (isSub false, no cancel button). Only otherwise does a
                    // newer subAppVersion give an optional dialog. Example with compatibility
                    // "2.0" and version "2.3": installed "1.9" forces the update, "2.1" offers an
                    // optional one, and "2.3" launches directly.
                    final int jugeAppNeedToUpdate = compareVersion(subAppCompatibility, localAndroidVersion);
                    final int subAppNeedToUpdate = compareVersion(subAppVersion, localAndroidVersion);
                    if (jugeAppNeedToUpdate == 0) {
                        showVersionDialog(application.getSubAppName() + " v" + subAppCompatibility, subAppUpadteDesc, application.getSubAppUrl(), false, application, context);
                    } else if (subAppNeedToUpdate == 0) {
                        showVersionDialog(application.getSubAppName() + " v" + application.getSubAppVersion(), subAppUpadteDesc, application.getSubAppUrl(), true, application, context);
                    } else {
                        updateClient(false, null, context);
                        RichstepUtils.loginRichstep(context, application);
                    }
                } else {
                    downloadApp(context, subAppUrl, subAppName);
                }
                break;
            case 10:
                if (AppUtils.isAppInstalled(subAppPackageName)) {
                    // 查看安装了的android本地客户端软件版本号
                    String localAndroidVersion = AppUtils.getVersionName(subAppPackageName, context);
                    final int jugeAppNeedToUpdate = compareVersion(subAppCompatibility, localAndroidVersion);
                    final int subAppNeedToUpdate = compareVersion(subAppVersion, localAndroidVersion);
                    if (jugeAppNeedToUpdate == 0) {
                        showVersionDialog(application.getSubAppName() + " v" + subAppCompatibility, subAppUpadteDesc, application.getSubAppUrl(), false, application, context);
                    } else if (subAppNeedToUpdate == 0) {
                        showVersionDialog(application.getSubAppName() + " v" + application.getSubAppVersion(), subAppUpadteDesc, application.getSubAppUrl(), true, application, context);
                    } else {
                        updateClient(false, null, context);
                        // Only the sub-app whose id is "RXUC_DIAL" is logged in with extra
                        // parameters. The cancel handler in showVersionDialog repeats this rule,
                        // so change both together.
                        if ("RXUC_DIAL".equals(subAppId)) {
                            VoipUtils.loginSubAppWithParams(context, subAppPackageName);
                        } else {
                            VoipUtils.loginSubApp(context, subAppPackageName);
                        }
                    }
                } else {
                    downloadApp(context, subAppUrl, subAppName);
                }
                break;
            case 15:
                // The account token is fetched on the IO scheduler and the intent is built on the
                // main thread. A failure of the token call goes to the empty error consumer, so
                // nothing is shown or launched then.
                Single.fromCallable(() -> {
                    return RuixinManagerLocator.getInstance().getAccountInterface().token();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(token -> {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("token", token);
                                jsonObject.put("username", RuixinApp.getInstance().getEmail());
                                jsonObject.put("domain", "example-corp");
                                jsonObject.put("auth", "example-corp");
                                jsonObject.put("invoker", "com.miveren.qixin");
                                // Here subAppPackageName holds a URI prefix, not a package name.
                                // The JSON with token, user name, domain, auth and invoker is
                                // URL-encoded as UTF-8 and appended as the params value after
                                // action=act.
                                Uri uri = Uri.parse(subAppPackageName + "?action=act&params=" + URLEncoder.encode(jsonObject.toString(), "UTF-8"));
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // resolveActivity alone decides between opening the URI and
                                // offering the download, so type 15 needs no install check. The
                                // cast requires context to be an Activity. An exception anywhere
                                // in this block is only logged.
                                if (intent.resolveActivity(context.getPackageManager()) != null) {//用户是否安装了相应应用
                                    context.startActivity(intent);
                                    ((Activity) context).overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
                                } else {
                                    SubAppsUpgrade.downloadApp(context, subAppUrl, subAppName);
                                }
                            } catch (Exception e) {
                                LogUtils.logException(e);
                            }

                        }, throwable -> {

                        });
                break;
            // Unlike type 15, installation is checked first. The app is then started through its
            // launcher intent, with the same JSON passed as the "params" string extra rather than
            // inside a URI.
            case 14:
                if (AppUtils.isAppInstalled(subAppPackageName)) {
                    Single.fromCallable(() -> {
                        return RuixinManagerLocator.getInstance().getAccountInterface().token();
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(token -> {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("token", token);
                                    jsonObject.put("username", RuixinApp.getInstance().getEmail());
                                    jsonObject.put("domain", "example-corp");
                                    jsonObject.put("auth", "example-corp");
                                    jsonObject.put("invoker", "com.miveren.qixin");
                                } catch (Exception e) {
                                    LogUtils.logException(e);
                                }
                                // Callers must pass an Activity as context, because it is cast
                                // below for the transition animation.
                                Intent intent = context.getPackageManager().getLaunchIntentForPackage(subAppPackageName);
                                Bundle bundle = new Bundle();
                                bundle.putString("action", "act");
                                bundle.putString("params", jsonObject.toString());
                                // setFlags replaces any flags already on the launcher intent, so
                                // the sub-app opens with only NEW_TASK and RESET_TASK_IF_NEEDED.
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
                            }, throwable -> {

                            });
                } else {
                    downloadApp(context, subAppUrl, subAppName);
                }
                break;
            // Same version logic as types 0 and 10, but the launch goes through PackageUtils by
            // sub-app id.
            case 2:
                if (AppUtils.isAppInstalled(subAppPackageName)) {
                    // 查看安装了的android本地客户端软件版本号
                    String localAndroidVersion = AppUtils.getVersionName(subAppPackageName, context);
                    final int jugeAppNeedToUpdate = compareVersion(subAppCompatibility, localAndroidVersion);
                    final int subAppNeedToUpdate = compareVersion(subAppVersion, localAndroidVersion);
                    if (jugeAppNeedToUpdate == 0) {
                        showVersionDialog(application.getSubAppName() + " v" + subAppCompatibility, subAppUpadteDesc, application.getSubAppUrl(), false, application, context);
                    } else if (subAppNeedToUpdate == 0) {
                        showVersionDialog(application.getSubAppName() + " v" + application.getSubAppVersion(), subAppUpadteDesc, application.getSubAppUrl(), true, application, context);
                    } else {
                        updateClient(false, null, context);
                        PackageUtils.loginSubApp(context, subAppId);
                    }
                } else {
                    downloadApp(context, subAppUrl, subAppName);
                }
                break;
            default:
                RuixinApp.getInstance().getAccountName();
                RuixinApp.getInstance().getPassword();
                break;
        }
    }

    /**
     * 显示版本更新对话框
     *
     * @param versionCode        版本号
     * @param versionDescription 版本更新说明
     * @param downloadUrl        更新包下载地址
     * @param isSub              是否允许取消更新
     */
    private static void showVersionDialog(String versionCode, String versionDescription, final String downloadUrl, boolean isSub, SubApplication item, Context context) {
        // Type, id and package name are read now and captured by the cancel handler, which
        // launches the installed app by the same type rules as jugeUpdate. Only types 0, 2 and 10
        // reach this method, and those are the three the handler covers.
        int type = item.getSubAppInterfaceType();
        String id = item.getSubAppId();
        final String packageName = item.getSubAppPackageName();

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(isSub);
        alertDialog.setCancelable(false);
        // Runs only when the dialog is canceled, not when the button handlers call dismiss().
        alertDialog.setOnCancelListener(dialog -> {
            alertDialog.dismiss();
            updateClient(false, null, context);
        });
        alertDialog.show();
        //在show()后执行setContentView()才有效
        Window window = alertDialog.getWindow();
        // The layout must contain the four ids looked up next, since findViewById returns null for
        // an id it lacks.
        window.setContentView(AppResources.LayoutRes2.version_update);

        TextView tvVersionCode = window.findViewById(AppResources.IdRes2.version_code);
        TextView tvVersionDescription = window.findViewById(AppResources.IdRes2.version_description);
        Button btnUpdate = window.findViewById(AppResources.IdRes2.version_update);
        Button btnCancel = window.findViewById(AppResources.IdRes2.version_cancel);

        // isSub true means the update is optional, so the cancel button is shown; a forced update
        // hides it and leaves only the update button.
        if (isSub) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        tvVersionCode.setText(versionCode);
        tvVersionDescription.setText(versionDescription);

        // A null or empty description hides its view rather than showing a blank line.
        if (versionDescription == null || versionDescription.length() == 0) {
            tvVersionDescription.setVisibility(View.GONE);
        }

        //更新客户端
        btnUpdate.setOnClickListener(v -> {
            // Dismisses, then opens the download URL; the sub-app itself is not launched on this
            // path.
            alertDialog.dismiss();
            updateClient(true, downloadUrl, context);
        });
        //取消更新客户端
        btnCancel.setOnClickListener(v -> {
            alertDialog.dismiss();
            updateClient(false, null, context);
            // Declining an optional update still launches the installed version, with the login
            // call chosen by interface type.
            if (type == 0) {
                RichstepUtils.loginRichstep(context, item);
            } else if (type == 2) {
                PackageUtils.loginSubApp(context, id);
            } else if (type == 10) {
                if ("RXUC_DIAL".equals(id)) {
                    VoipUtils.loginSubAppWithParams(context, packageName);
                } else {
                    VoipUtils.loginSubApp(context, packageName);
                }
            }
        });
    }

    /**
     * 更新客户端
     */
    private static void updateClient(boolean isUpdate, String downloadUrl, Context context) {
        // Acts only when isUpdate is true, opening downloadUrl with ACTION_VIEW in whatever app
        // handles it.
        if (isUpdate) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            context.startActivity(intent);
        }
    }
}
