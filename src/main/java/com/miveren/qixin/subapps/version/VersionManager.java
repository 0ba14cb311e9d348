/*
 * Drives the in-app update flow: checkVersion fetches version data off the main thread and hands a
 * VersionBean to the caller, saveSharePreference stores its description, link, release, size, MD5
 * and force flag, and downloadApk fetches the package into the app's external Downloads folder
 * with byte-range resume. downloadComplete then either reports to a listener or, after a delay,
 * opens the update dialog. The stored MD5 is the shared state: the dialog and the completion path
 * both compare the file against it, so saveSharePreference must run before a downloaded file is
 * checked. updateClient validates the package and launches the system installer.
 */
package com.miveren.qixin.subapps.version;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.model.VersionBean;
import com.miveren.qixin.service.manager.CustomConfigManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.http.okhttpwrapper.SslTrustManager;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.ui.widget.UpdateVersionDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.FileProviderUtils;
import com.miveren.qixin.utils.util.ApkUtils;
import com.miveren.qixin.utils.util.Md5Utils;
import com.miveren.qixin.utils.util.VersionCheckCallback;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class VersionManager {
    public static final String TAG = VersionManager.class.getSimpleName();
    /**
     * Number of bytes read from the download stream per call; it also sizes the single buffer that
     * is reused for every read.
     */
    private static final int BUFFER_SIZE = 1024;

    /**
     * 检查本地apk文件md5是否正确
     */
    private static boolean checkFileMD5(String apkUrl) {
        // Compares the file against the MD5 saved by saveSharePreference under version_md5. If
        // nothing was saved, or the file hash comes back empty, the result is false. The parameter
        // is a local file path.
        CustomConfigManager configManager = RuixinManagerLocator.getInstance().getCustomConfigManager();
        String version_md5 = configManager.getStringPref("version_md5", "");
        String file_md5 = Md5Utils.getFileMd5(apkUrl);
        if (!TextUtils.isEmpty(version_md5) && !TextUtils.isEmpty(file_md5)) {
            if (TextUtils.equals(version_md5, file_md5)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 文件大小校验，当前始终返回 true
     */
    private static boolean checkFileSize(String apkPath) {
        return true;
    }

    /**
     * 检查版本更新
     */
    public static void checkVersion(VersionCheckCallback callBack) {
        // Uses false as the refresh flag.
        checkVersion(callBack, false);
    }

    public static void checkVersion(VersionCheckCallback callBack, Boolean refresh) {
        // Wraps the callback-style API call in an Observable so the request starts on the IO
        // scheduler and the result is delivered on the main thread. The disposed check skips the
        // request if the subscription was dropped before it ran.
        Observable.<RuixinResponse>create(emitter -> {
            if (!emitter.isDisposed()) {
                // The refresh flag is passed through unchanged. Success emits the response and
                // completes; failure becomes onError carrying the message.
                ApiRegistry.getInstance().getAuthApi().setLoginEnabled(new ResultCallback<RuixinResponse>() {

                    @Override
                    public void onError(int errorId, String msg) {
                        emitter.onError(new Exception(msg));
                    }

                    @Override
                    public void onResult(RuixinResponse result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                }, refresh);
                LogUtils.debug("flow", "check version finish at " + new SimpleDateFormat("hh:mm:ss").format(new Date()));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RuixinResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(RuixinResponse result) {
                        // Runs on the main thread, so callBack.update may touch the UI.
                        VersionBean resultBean = convertJson2Bean(result);
                        if (callBack != null) {
                            callBack.update(resultBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error(e);
                        if (callBack != null) {
                            // The callback is still called on failure, with an empty VersionBean.
                            // That is the same shape convertJson2Bean returns for an empty
                            // response, so callers get no separate error path.
                            VersionBean resultBean = new VersionBean();
                            callBack.update(resultBean);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private static VersionBean convertJson2Bean(RuixinResponse response) {
        VersionBean versionBean = null;
        // A null response, null data, or data that serializes to an empty string falls back to a
        // fresh VersionBean instead of null.
        if (response == null || response.getResultData() == null || TextUtils.isEmpty(response.getResultData().toJSONString())) {
            versionBean = new VersionBean();
        } else {
            com.alibaba.fastjson.JSONObject jsonObject = response.getResultData();
            // Round-trips through a JSON string so fastjson maps the fields onto VersionBean.
            versionBean = JSON.parseObject(jsonObject.toJSONString(), VersionBean.class);
        }
        return versionBean;
    }

    /**
     * 将数据保存至share preference
     */
    public static void saveSharePreference(VersionBean versionBean) {
        // The keys written here are read back by checkFileMD5 (version_md5) and showVersionDialog
        // (version_des, version_force).
        RuixinManagerLocator.getInstance().getCustomConfigManager().edit(editor -> {
            editor.putString("version_des", versionBean.updateDesctipt());
            editor.putString("version_link", versionBean.downloadUrl());
            editor.putString("version_release", versionBean.getCurrent_version());
            editor.putString("version_size", versionBean.getSize());
            editor.putString("version_md5", versionBean.getMd5());
            editor.putBoolean("version_force", versionBean.isForce());
        });
    }

    /**
     * 展示升级的dialog
     *
     * @param apkUrl      新版本APK所在路径
     * @param apkFileName 升级对话框的标题
     */
    public static void showVersionDialog(String apkUrl, String apkFileName) {

        // The file must match the stored MD5. checkFileSize returns true, so the MD5 alone decides
        // which branch runs.
        if (checkFileMD5(apkUrl) && checkFileSize(apkUrl)) {
            CustomConfigManager configManager = RuixinManagerLocator.getInstance().getCustomConfigManager();
            String des = configManager.getStringPref("version_des", "");
            boolean isForce = configManager.getBooleanPref("version_force", false);
            UpdateVersionDialog dialog = new UpdateVersionDialog(RuixinApp.getContext());
            // The upgrade button closes the dialog and then passes the file to updateClient with
            // no callback. updateClient then launches the installer itself or shows its own error
            // dialog.
            dialog.setUpdateVersionButton(des, apkFileName, isForce, v -> {
                dialog.close();
                updateClient(apkUrl, null);
            }).setCloseButton(v -> dialog.close());
            dialog.show();
            /**监听返回键的操作*/
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes the first back press so it does not dismiss the dialog. Key events
                    // with a repeat count above zero fall through to default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
        } else {// 如果MD5校验不通过，则删除该文件
            // Removing a file that fails the check means a later downloadApk starts from zero. A
            // full-length bad file left on disk would otherwise skip the download and go straight
            // to completion.
            File file = new File(apkUrl);
            if (file.exists()) {
                file.delete();
            }
            LogUtils.error(TAG, "apk MD5 校验失败");
        }
    }

    /**
     * 升级客户端
     *
     * @param activity activity
     * @param apkPath  apk文件所在位置
     */
    public static void installNewApk(Activity activity, String apkPath) {
        final File file = new File(apkPath);
        final Intent intent = new Intent(Intent.ACTION_VIEW);

        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(RuixinApp.getContext(), FileProviderUtils.getFileProviderAuthority(RuixinApp.getContext()), file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        activity.startActivity(intent);
        // The calling activity finishes right after handing off to the installer.
        activity.finish();
    }

    /**
     * 下载最新版本的客户端
     *
     * @param path         客户端下载地址
     * @param simpleName   新版本的名称
     * @param listener     监听器
     */
    public static void downloadApk(String updateDialogTitle, String simpleName, String path, DownloadApkListener listener) {
        // Target path inside the app-specific external Downloads directory. The same path is
        // passed to the listener callbacks and to the install step.
        String SD_PATH = RuixinApp.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + simpleName;
        // Runs the whole transfer on a new thread, so listener callbacks arrive on that thread and
        // not on the main thread.
        Schedulers.newThread().createWorker().schedule(() -> {
            URLConnection conn;
            try {
                File file = new File(SD_PATH);
                byte[] bytes = new byte[BUFFER_SIZE];
                int size;
                URL url = new URL(path);
                //判断是否是https协议
                if (url.getProtocol().toLowerCase().equals("https")) {
                    conn = (HttpsURLConnection) url.openConnection();
                    ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    });
                    try {
                        ((HttpsURLConnection) conn).setSSLSocketFactory(SslTrustManager.createSslSocketFactory());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    }
                }else{
                    conn = url.openConnection();
                }
                // The first connection is used only to read Content-Length. If the server omits it
                // the value is -1, the length test below is false, and the existing file goes
                // straight to completion handling.
                int fileLength = conn.getContentLength(); // 根据响应获取文件大小
                if (!file.exists()) { // 判断文件是否存在
                    file.createNewFile();
                }
                // An existing shorter file is treated as a partial download. Example: a 1000-byte
                // package with 400 bytes on disk sends Range bytes=400-999, seeks to offset 400
                // and appends from there.
                if (file.length() < fileLength) { // 如果当前文件长度小于目标文件长度，说明文件未下载完成
                    long downloadLength = file.length(); // 已经下载部分的长度
                    // Index of the last byte, because the HTTP Range end is inclusive.
                    long allLength = fileLength - 1; // 目标文件最后一个字节的位置
                    URLConnection con1;
                    //判断是否是https协议
                    if (url.getProtocol().toLowerCase().equals("https")) {
                        con1 = (HttpsURLConnection) url.openConnection();
                        ((HttpsURLConnection) con1).setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        });
                        try {
                            ((HttpsURLConnection) con1).setSSLSocketFactory(SslTrustManager.createSslSocketFactory());
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (KeyManagementException e) {
                            e.printStackTrace();
                        }
                    }else{
                        con1 = url.openConnection();
                    }
                    con1.setAllowUserInteraction(true);
                    con1.setRequestProperty("Range", "bytes=" + downloadLength + "-" + allLength); // 设置获取实体数据的范围
                    RandomAccessFile os = new RandomAccessFile(file, "rw"); // 将下载的文件转换为RandomAccessFile
                    os.seek(downloadLength);
                    BufferedInputStream bis = new BufferedInputStream(con1.getInputStream());
                    // Copies until downloadLength reaches allLength or the stream ends. Each chunk
                    // reports the running byte count against the full length.
                    while (downloadLength < allLength) { // 如果当前下载的大小小于目标文件大小
                        size = bis.read(bytes, 0, BUFFER_SIZE);
                        if (size == -1) {
                            break;
                        }
                        LogUtils.debug(TAG, "write:");
                        os.write(bytes, 0, size);
                        downloadLength += size;
                        if (listener != null) {
                            listener.progress((int) downloadLength, fileLength);
                        }
                    }
                    bis.close();
                    os.close();
                    LogUtils.debug(TAG, "success");
                    // Completion goes through the MD5 check, so a short or corrupt file is
                    // reported as an error and not as completed.
                    downloadComplete(listener, SD_PATH, updateDialogTitle);
                } else { //如果当前文件已经下载完成，直接进入下载完成的处理
                    downloadComplete(listener, SD_PATH, updateDialogTitle);
                }
            } catch (IOException e) {
                // Any I/O failure, including a failed connection or write, is passed to the
                // listener with the target path. Bytes already written stay on disk and are
                // resumed on the next call.
                LogUtils.debug(TAG, e.getMessage());
                if (listener != null) {
                    listener.error(SD_PATH, e);
                } else {
                    LogUtils.debug(TAG, e.getMessage());
                }
            }
        });
    }

    private static void downloadComplete(DownloadApkListener listener, String path, String updateDialogTitle) {
        if (listener != null) {
            // With a listener, the MD5 check decides between completed and error.
            if (checkFileMD5(path) && checkFileSize(path)) {
                listener.completed(path);
            } else {
                listener.error(path, new Throwable("MD5 校验失败"));
            }
        } else {
            // Without a listener, waits 5 seconds on the main thread and then shows the update
            // dialog. The dialog runs its own MD5 check and deletes the file on a mismatch.
            Observable.timer(5000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    showVersionDialog(path, updateDialogTitle);
                }
            });
        }
    }

    /**
     * @param apkUri   本地安装包文件路径
     */
    public static void updateClient(final String apkUri, UpdateClientCallBack callBack) {
        // ApkUtils.checkApkValid runs on the IO scheduler. onErrorReturn turns an exception from
        // it into false, so the consumer treats the package as invalid.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    emitter.onNext(ApkUtils.checkApkValid(RuixinApp.getContext(), apkUri));
                }
            }
        }).onErrorReturn(new Function<Throwable, Boolean>() {
            @Override
            public Boolean apply(Throwable throwable) throws Exception {
                return false;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            // Kept as a field of the consumer so the button handler can close the same dialog it
            // belongs to.
            private RFSingleButtonDialog rfSingleButtonDialog = null;

            @Override
            public void accept(Boolean valid) throws Exception {
                if (valid) {
                    if (callBack != null) {
                        callBack.success(apkUri);
                    } else {
                        final File file = new File(apkUri);
                        final Intent intent = new Intent(Intent.ACTION_VIEW);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // NEW_TASK is added on both branches because the intent is started
                            // from the application context, not from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri contentUri = FileProvider.getUriForFile(RuixinApp.getContext(),
                                    FileProviderUtils.getFileProviderAuthority(RuixinApp.getContext()), file);
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        RuixinApp.getContext().startActivity(intent);
                    }
                } else {
                    if (callBack != null) {
                        callBack.fail(apkUri);
                    } else {
                        rfSingleButtonDialog = new RFSingleButtonDialog(RuixinApp.getContext()).setContent("版本异常")
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming removes the rejected package before closing,
                                        // so the next download fetches it fresh.
                                        File file = new File(apkUri);
                                        if (file.exists()) {
                                            file.delete();
                                        }

                                        if (rfSingleButtonDialog != null && rfSingleButtonDialog.isShowing()) {
                                            rfSingleButtonDialog.close();
                                        }
                                    }
                                });
                        rfSingleButtonDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Receives events from downloadApk. All three methods are called on the download thread, so UI
     * work must be posted to the main thread.
     */
    public interface DownloadApkListener {
        void error(String path, Throwable e);

        void progress(int offset, int total);

        void completed(String path);
    }

    /**
     * Lets updateClient hand the validity result to the caller instead of installing or showing
     * its own dialog. Both methods are called on the main thread.
     */
    public interface UpdateClientCallBack {
        void success(String path);

        void fail(String path);
    }
}
