/*
 * Shows a lock page with the user's avatar and name and requires a fingerprint match before the
 * user can go on, with a password login page as the fallback. onCreate reads the launch extras,
 * prepares the inherited fingerprint dialog and popup, binds the views and loads the profile
 * asynchronously. onResume then shows the dialog and starts FingerprintManager authentication
 * unless onStop has marked the page as backgrounded. A match, or a password login that returns
 * RESULT_OK, closes the dialog, opens the main page when launched with isWelcome, and finishes.
 * Static fields publish the live instance and whether this page is on top.
 */
package com.miveren.qixin.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.activity.CacheActivity;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.utils.ThemeUtils;
import com.miveren.qixin.utils.constant.FingerprintConstants;
import com.miveren.qixin.utils.fingerprint.FingerprintDialogFactory;
import com.miveren.qixin.utils.fingerprint.FingerprintUtils;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * @description 指纹验证页面
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintValidateActivity extends BaseFingerprintActivity {

    /**
     * Log tag passed to LogUtils in the onAuthenticationHelp callbacks.
     */
    private String TAG = FingerprintValidateActivity.class.getSimpleName();

    /**
     * instance
     */
    public static FingerprintValidateActivity FINGERPRINTVALIDATEACTIVITY_INSTANCE = null;

    /**
     * control
     */
    private Button passwordLoginBtn;
    /**
     * Clicking this layout restarts fingerprint listening, or shows the popup when fingerprint
     * login is unavailable.
     */
    private LinearLayout validateLinearLayout;
    /**
     * data
     */
    protected Handler handler = new Handler();
    /**
     * Taken from the "isWelcome" extra; when true, each successful exit also routes to the main
     * page before finishing.
     */
    private boolean isWelcome = false;
    /**
     * Set in onStop when the app-wide isAppBack2Top flag is false, and reset only in onCreate;
     * while true, onResume neither reshows the dialog nor restarts authentication.
     */
    private boolean fingerIsBackgroud = false;
    /**
     * Static so other code can read it; set true in onCreate and cleared by each handler here that
     * dismisses the dialog or leaves the page.
     */
    public static boolean fingerActivityIsTop = false; // 指纹弹窗activity 是否是 最顶层的Activity

    //personal portrait
    private SimpleDraweeView avatarImage;
    /**
     * Shows the user's real name, or is cleared when the profile has none.
     */
    private TextView avatarText;
    private TextView validateText;
    /**
     * Taken from the "juName" extra but not read anywhere else on this page.
     */
    private String userName;

    //設置可以啟用指紋登錄屬性
    private static boolean needFingerPrint = false;

    /**
     * Static flag read from outside the page; onDestroy resets it to false.
     */
    public static boolean isNeedFingerPrint() {
        return needFingerPrint;
    }

    public static void setNeedFingerPrint(boolean needFingerPrint) {
        FingerprintValidateActivity.needFingerPrint = needFingerPrint;
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private FingerBroadCastReceiver receiver = new FingerBroadCastReceiver();

    /**
     * Replaced with a new signal each time authentication starts, so the cancel handlers stop only
     * the latest request.
     */
    public CancellationSignal mCancellationSignal = new CancellationSignal();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up its views with
        // findViewById.
        setContentView(AppResources.LayoutRes2.activity_fingerprint_validate);

        CacheActivity.addActivity(this);
        // The static instance points at the most recently created page and is not cleared here on
        // destroy.
        FINGERPRINTVALIDATEACTIVITY_INSTANCE = this;
        fingerIsBackgroud = false;
        fingerActivityIsTop = true;

        Intent intent = getIntent();
        if (intent.hasExtra("isWelcome")) {
            isWelcome = intent.getBooleanExtra("isWelcome", false);
            // Marking the app as not back-to-top means the next onStop will set fingerIsBackgroud.
            RuixinApp.getInstance().setIsAppBack2Top(false);
        }

        if (intent.hasExtra("juName")) {
            userName = intent.getStringExtra("juName");
        }

        // The dialog must exist before initDialog configures it, so it is created here only when
        // the base class has not already supplied one.
        if (fingerprintDialog == null) {
            fingerprintDialog = safetCertificationInterface.createFingerprintDialog();
        }
        //初始化对话框
        initDialog();
        //initData
        initView();

        // Must follow initView, which assigns validateText; calling it earlier would throw a
        // NullPointerException.
        validateText.setOnClickListener(onClickListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miveren.partybuild.activity.PBLoginActivity.class");
        registerReceiver(receiver, intentFilter);
    }

    //onclick
    private View.OnClickListener onClickListener = v -> {

        int id = v.getId();
        // Both branches clear isAppBack2Top before navigating, so onStop marks the page as
        // backgrounded and closes the dialog, and returning here does not restart authentication.
        if (id == AppResources.IdRes2.fingerprint_pwd_login_btn) {//密碼登錄
            // The isPartyBuild branch adds a "passwordLogin" extra and finishes this page through
            // CacheActivity. The other branch leaves the page underneath, and onActivityResult
            // closes it when login returns RESULT_OK.
            if (GlobalConfig.isPartyBuild) {
                RuixinApp.getInstance().setIsAppBack2Top(false);
                fingerActivityIsTop = false;
                ARouter.getInstance().build(RoutePaths.getLoginPath())//密碼登錄
                        .withInt("clearPassword", 1)
                        .withBoolean(FingerprintConstants.FROM_FINGERPRINT_KEY, true)
                        .withString("passwordLogin", "passwordLogin")
                        .withBoolean("isActive", true).navigation(this, FingerprintDialogFactory.REQUEST_CODE);
                CacheActivity.finishSingleActivityByClass(FingerprintValidateActivity.class);
                fingerprintDialog.close();

            } else {
                RuixinApp.getInstance().setIsAppBack2Top(false);
                fingerActivityIsTop = false;
                ARouter.getInstance().build(RoutePaths.getLoginPath())//密碼登錄
                        .withInt("clearPassword", 1)
                        .withBoolean(FingerprintConstants.FROM_FINGERPRINT_KEY, true)
                        .withBoolean("isActive", true).navigation(this, FingerprintDialogFactory.REQUEST_CODE);
                fingerprintDialog.close();
            }
        } else if (id == AppResources.IdRes2.fingerprint_validate_linearlayout) {//指纹验证
            // The availability check is repeated on every click, so a fingerprint enrolled or
            // removed since onResume is taken into account.
            if (!FingerprintUtils.isFingerprintLoginEnabled(FingerprintValidateActivity.this, mFingerprintManager, mKeyguardManager)) {
                popUpDialog.show();
            } else {
                fingerprintDialog.show();
                fingerprintDialog.hideInputPswBtn();
                // The manager is fetched again before listening because ListenerFingerPrint calls
                // authenticate on this field.
                mFingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
                // Must come after fingerprintDialog.show(), because ListenerFingerPrint starts
                // authentication only while the dialog's isShow is true.
                ListenerFingerPrint();
            }
        }
    };

    /**
     * Configures the fingerprint dialog's text, image and two buttons, and the popup's two
     * buttons. The fingerprint dialog's buttons both cancel the running authentication; the
     * popup's right button opens password login and finishes the page.
     */
    private void initDialog() {
        fingerprintDialog.setContent(ThemeUtils.getThemeString(context, AppResources.Attr.touchID))
                .setImageTip(AppResources.DrawableRes2.fingerprint_dialog)
                .setNegativeButton(context.getString(AppResources.StringRes.quxiao), v -> {
                    fingerActivityIsTop = false;
                    fingerprintDialog.close();
                    if (mCancellationSignal != null) {
                        // Cancelling stops the sensor from listening after the dialog is gone;
                        // without it, a later touch could still fire onAuthenticationSucceeded and
                        // finish the page.
                        mCancellationSignal.cancel();
                    }
                })
                .setInputPwdButton(context.getString(AppResources.StringRes.shurumima), v -> {
                            if (mCancellationSignal != null) {
                                // The sensor is cancelled before navigating so it does not keep
                                // listening behind the login page.
                                mCancellationSignal.cancel();
                            }
                            if (GlobalConfig.isPartyBuild) {
                                RuixinApp.getInstance().setIsAppBack2Top(false);
                                fingerActivityIsTop = false;
                                CacheActivity.finishSingleActivityByClass(FingerprintValidateActivity.class);
                                ARouter.getInstance().build(RoutePaths.getLoginPath())
                                        .withInt("clearPassword", 1)
                                        .withBoolean(FingerprintConstants.FROM_FINGERPRINT_KEY, true)
                                        .withString("passwordLogin", "passwordLogin")
                                        .withBoolean("isActive", true).navigation(this, FingerprintDialogFactory.REQUEST_CODE);


                            } else {
                                RuixinApp.getInstance().setIsAppBack2Top(false);
                                fingerActivityIsTop = false;
                                ARouter.getInstance().build(RoutePaths.getLoginPath())//密碼登錄
                                        .withInt("clearPassword", 1)
                                        .withBoolean(FingerprintConstants.FROM_FINGERPRINT_KEY, true)
                                        .withBoolean("isActive", true).navigation(this, FingerprintDialogFactory.REQUEST_CODE);
                            }


                        }
                );

        // Shown when fingerprint login is unavailable, so it offers only password login or
        // dismissal.
        popUpDialog.setRightButton(getResources().getString(AppResources.StringRes.shurumima), v -> {
            popUpDialog.close();

            RuixinApp.getInstance().setIsAppBack2Top(false);
            fingerActivityIsTop = false;
            ARouter.getInstance().build(RoutePaths.getLoginPath())//密碼登錄
                    .withInt("clearPassword", 1)
                    .withBoolean(FingerprintConstants.FROM_FINGERPRINT_KEY, true)
                    .withBoolean("isActive", true).navigation(this, FingerprintDialogFactory.REQUEST_CODE);
            // Finishing right after navigating means this page is no longer running when the login
            // page returns its result.
            finish();

        }).setLeftButton(getResources().getString(AppResources.StringRes.quxiao), v -> {
            fingerActivityIsTop = false;
            popUpDialog.close();
        });
    }

    //init
    private void initView() {
        avatarImage = findViewById(AppResources.IdRes2.fingerprint_avatar_img);//头像
        avatarText = findViewById(AppResources.IdRes2.fingerprint_avatar_text);
        validateText = findViewById(AppResources.IdRes2.fingerprint_validate_text);//验证指纹
        passwordLoginBtn = findViewById(AppResources.IdRes2.fingerprint_pwd_login_btn);//输入密码
        validateLinearLayout = findViewById(AppResources.IdRes2.fingerprint_validate_linearlayout);

        validateLinearLayout.setOnClickListener(onClickListener);
        passwordLoginBtn.setOnClickListener(onClickListener);

        // The profile is looked up for the account currently signed in.
        syncView(RuixinManagerLocator.getInstance().getAccountInterface().userId());

    }

    /**
     * Fetches the user's profile through the VCard manager and fills the name and avatar views.
     * The callback may arrive off the UI thread, so onResult posts the view updates through
     * handler, which was created on the main thread when the activity was constructed. On error it
     * only logs, leaving the views as they are.
     */
    private void syncView(final String userId) {
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(userId, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                LogUtils.logError(errorInfo);
            }

            @Override
            public void onResult(final UserInfo result) {
                handler.post(() -> {
                    if (result != null) {
                        //真实姓名
                        if (StringUtils.isNotEmpty(result.getRealName())) {
                            avatarText.setText(result.getRealName());
                        } else {
                            avatarText.setText("");
                        }
                        //头像
                        if (result.getAvatarUrl() != null && !StringUtils.isEmpty(result.getAvatarUrl())) {
                            avatarImage.setImageURI(result.getAvatarUrl());
                        } else {
                            if (result.getAvatarBlob() != null) {
                                String uri = AvatarHelper.saveAvatarBytes(result.getAvatarBlob(), result.getUsername());
                                result.setAvatarUrl(uri);
                                avatarImage.setImageURI(result.getAvatarUrl());
                            }
                        }
                    }
                });
            }
        });
    }

    private class FingerBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    //指紋的回調
    public void ListenerFingerPrint() {

        if (FingerprintUtils.isFingerprintLoginEnabled(FingerprintValidateActivity.this, mFingerprintManager, mKeyguardManager)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (FingerprintUtils.isFingerprintLoginEnabled(FingerprintValidateActivity.this, mFingerprintManager, mKeyguardManager)
                        && fingerprintDialog.isShow) {
                    FingerprintManager.AuthenticationCallback authenticationCallback = new FingerprintManager.AuthenticationCallback() {

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            // Only error code 7 changes the dialog, switching the cancel text and
                            // revealing the password button; every other error is ignored.
                            if (errorCode == 7) {
                                fingerprintDialog.setStatus(ThemeUtils.getThemeString(FingerprintValidateActivity.this, AppResources.Attr.authenticationHint));
                                fingerprintDialog.txtCancel.setText(getResources().getString(AppResources.StringRes.queding));
                                fingerprintDialog.showInputPswBtn();
                            }
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            LogUtils.logWithTag(TAG, "onAuthenticationHelp: " + helpString);

                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            // A match closes the dialog and, for a welcome launch, opens the main
                            // page before this page finishes.
                            FingerprintValidateActivity.this.fingerprintDialog.close();

                            if (isWelcome) {
                                ARouter.getInstance().build(RoutePaths.getMainPath()).navigation();
                            }
                            fingerActivityIsTop = false;
                            FingerprintValidateActivity.this.finish();

                        }

                        @Override
                        public void onAuthenticationFailed() {
                            // A fingerprint that does not match leaves the request running, so the
                            // user can retry or choose the password button that this reveals.
                            fingerprintDialog.setStatus(getResources().getString(AppResources.StringRes.tryagain));
                            fingerprintDialog.showInputPswBtn();
                        }

                    };

                    // 开始识别
                    mCancellationSignal = new CancellationSignal();
                    // Arguments: no CryptoObject, the new cancellation signal, flags 0, and a null
                    // Handler, so the callbacks run on the main looper.
                    mFingerprintManager.authenticate(null, mCancellationSignal, 0, authenticationCallback, null);

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skips the whole prompt once onStop has marked the page as backgrounded, so returning
        // from the password login page does not reopen the dialog.
        if (!fingerIsBackgroud) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (FingerprintUtils.isFingerprintLoginEnabled(FingerprintValidateActivity.this, mFingerprintManager, mKeyguardManager)) {
                    fingerprintDialog.show();
                    fingerprintDialog.hideInputPswBtn();

                    // This check follows show(), which is expected to set isShow; authentication
                    // starts only when the dialog is really visible.
                    if (fingerprintDialog.isShow == true) {

                        FingerprintManager.AuthenticationCallback authenticationCallback = new FingerprintManager.AuthenticationCallback() {

                            @Override
                            public void onAuthenticationError(int errorCode, CharSequence errString) {
                                if (errorCode == 7) {
                                    fingerprintDialog.setStatus(ThemeUtils.getThemeString(FingerprintValidateActivity.this, AppResources.Attr.authenticationHint));
                                    fingerprintDialog.txtCancel.setText(getResources().getString(AppResources.StringRes.queding));
                                    fingerprintDialog.showInputPswBtn();

                                }
                            }

                            @Override
                            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                                LogUtils.logWithTag(TAG, "onAuthenticationHelp: " + helpString);

                            }

                            @Override
                            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                                FingerprintValidateActivity.this.fingerprintDialog.close();

                                if (isWelcome) {
                                    ARouter.getInstance().build(RoutePaths.getMainPath()).navigation();
                                }
                                fingerActivityIsTop = false;
                                FingerprintValidateActivity.this.finish();


                            }

                            @Override
                            public void onAuthenticationFailed() {
                                fingerprintDialog.setStatus(getResources().getString(AppResources.StringRes.tryagain));
                                fingerprintDialog.showInputPswBtn();

                            }
                        };

                        // Creates a new mCancellationSignal, as ListenerFingerPrint does. The cancel
                        // buttons cancel whichever signal is stored last.
                        mCancellationSignal = new CancellationSignal();
                        mFingerprintManager.authenticate(null, mCancellationSignal, 0, authenticationCallback, null);

                    }


                } else {
                    // When fingerprint login is not enabled, the popup offers password login
                    // instead.
                    popUpDialog.show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE matches the request code passed by every password-login navigation on this
        // page, so a completed password login ends this page the same way a matched fingerprint
        // does.
        if ((requestCode == FingerprintDialogFactory.REQUEST_CODE) && (resultCode == RESULT_OK)) {
            fingerprintDialog.close();
            if (isWelcome) {
                ARouter.getInstance().build(RoutePaths.getMainPath()).navigation();
            }
            fingerActivityIsTop = false;
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the Activity's default key handling,
        // including the back key, so this page cannot be dismissed that way.
        return false;
    }

    /**
     * Runs before onResume on any return. When isAppBack2Top is false, the page is marked as
     * backgrounded and a visible dialog is closed, so onResume will not prompt again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!RuixinApp.getInstance().isAppBack2Top()) {
            fingerIsBackgroud = true;
            if (fingerprintDialog != null && fingerprintDialog.isShow == true) {
                fingerprintDialog.close();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the static flag so other code no longer sees a fingerprint prompt as needed once
        // this page is gone.
        needFingerPrint = false;
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
