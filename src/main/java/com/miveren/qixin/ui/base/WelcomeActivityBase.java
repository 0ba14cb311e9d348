/*
 * Runs the welcome-screen startup as one RxJava chain. The steps are subclass data migration; on
 * first launch, a signing-certificate check and root detection; an optional user prompt; then the
 * subclass permission and MDM/version transformers; and finally checkVersion. Helpers compute the
 * upper-case MD5 of the first signing certificate and look for an executable su binary in fixed
 * system directories and in each PATH entry.
 */
package com.miveren.qixin.ui.base;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.ObservableTransformer;
import io.reactivex.Observable;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * 欢迎界面
 */

public abstract class WelcomeActivityBase extends BaseFingerprintActivity {

    private static final String TAG = "WelcomeActivity";

    /**
     * The migration result is ignored and replaced by the first-launch check. Steps before the
     * first observeOn run on the io scheduler, the dialog step runs on the main thread, and the
     * permission and check transformers start back on io.
     */
    protected void initask() {
        //数据迁移
        Observable.just(true).compose(doMigrateData()).flatMap(migrated -> Observable.<Boolean>create(emitter -> {
            // A stored launch count of 0, which is also the default, counts as first install. Only
            // then are the signature and root state checked; otherwise false is emitted and no
            // prompt is shown.
            if (RuixinManagerLocator.getInstance().getCustomConfigManager().getIntPref("lunchTimes", 0) == 0) {
                //第一次安装
                if ("499CE98B2BDACDBB2BD264F5D4A01708".equals(getSignMd5Str())) {
                    // Emits true when the device looks rooted, which asks the next step to show
                    // the prompt.
                    emitter.onNext(isRootSystem());
                } else {
                    LogUtils.error("keyStore", "fail");
                    emitter.onError(new Exception());
                }
            } else {
                emitter.onNext(false);
            }
        }))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(needConfirm -> {
                    // From here on, the emitted value means "exit". Confirming with the right
                    // button emits false and the chain continues; cancelling with the left button
                    // emits true.
                    if (needConfirm) {
                        return Observable.<Boolean>create(emitter -> {
                            RFDialog rfDialog = new RFDialog(context);
                            rfDialog.setContent("您的手机已被ROOT，可能会遭受恶意攻击，" +
                                    "并且存在隐私信息泄露风险，请确认是否继续。")
                                    .setRightButton(getResources().getString(AppResources.StringRes.submit), v -> {
                                        emitter.onNext(false);
                                        rfDialog.close();
                                    })
                                    .setLeftButton(getResources().getString(AppResources.StringRes.cancel), v -> {
                                        emitter.onNext(true);
                                        rfDialog.close();
                                    }).show();
                        });
                    } else {
                        return Observable.just(needConfirm);
                    }
                })
                .doOnNext(aBoolean -> {
                    // true means the user cancelled the root warning, so the process ends at once.
                    if (aBoolean)
                        System.exit(0);
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(requestPermissions())
                .compose(mdmAndVersionCheck())
                .doOnError(e -> LogUtils.error(TAG, e.getMessage()))
                .subscribe(aBoolean -> checkVersion());
    }

    /**
     * 启动时的数据迁移
     */
    protected abstract ObservableTransformer<Boolean, Boolean> doMigrateData();

    protected abstract ObservableTransformer<Boolean, Boolean> requestPermissions();

    protected abstract ObservableTransformer<Boolean, Boolean> mdmAndVersionCheck();

    /**
     * 跳转主页之前的功能
     */
    protected abstract void checkVersion();

    /**
     * 获取应用签名的MD5字符串（大写）
     */
    private String getSignMd5Str() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed.
            byte[] signBytes = packageInfo.signatures[0].toByteArray();
            return encryptionMD5(signBytes).toUpperCase();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned when the package lookup fails.
        return "";
    }

    /**
     * MD5摘要，byte[]->十六进制String
     */
    private static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.reset();

            messageDigest.update(byteStr);

            byte[] byteArray = messageDigest.digest();

            for (int i = 0; i < byteArray.length; i++) {
                // Each byte is masked to the range 0..255 and written as two hex digits.
                // toHexString drops the leading zero below 16, so 0x0A gives "a", which is padded
                // to "0a". A 16-byte digest therefore yields 32 lowercase characters, which the
                // caller upper-cases.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the buffer is still empty, and the empty string is returned.
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * 检查root状态
     */
    public static boolean isRootSystem() {
        // True if either the fixed-directory check or the PATH check finds an executable su.
        if (isRootSystem1() || isRootSystem2())
            return true;
        return false;
    }

    private static boolean isRootSystem1() {
        File f = null;
        final String kSuSearchPaths[] = {"/system/bin/", "/system/xbin/",
                "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (int i = 0; i < kSuSearchPaths.length; i++) {
                f = new File(kSuSearchPaths[i] + "su");
                // The file must both exist and be executable; a su file without execute permission
                // does not count.
                if (f.exists() && f.canExecute()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        // Reached when no listed directory holds an executable su, or when a check throws, since
        // the exception is swallowed.
        return false;
    }

    private static boolean isRootSystem2() {
        File f = null;
        List<String> pathList = getPath();
        try {
            for (int i = 0; i < pathList.size(); i++) {
                // Each PATH entry is searched for su. Directories that also appear in the fixed
                // list are simply checked again.
                f = new File(pathList.get(i), "su");
                System.out.println("f.getAbsolutePath():"+f.getAbsolutePath());
                if (f.exists() && f.canExecute()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static List<String> getPath() {
        String path = System.getenv("PATH");
        // Splits PATH on ':' into directory entries; for example, "/sbin:/system/bin" gives
        // ["/sbin", "/system/bin"].
        return Arrays.asList(path.split(":"));
    }
}
