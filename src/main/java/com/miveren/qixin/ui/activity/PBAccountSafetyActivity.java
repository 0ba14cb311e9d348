/*
 * Account security screen with a change-password entry and a per-account fingerprint lock switch.
 * The lock state is a default SharedPreferences string keyed by account name, either "open" or
 * "closed". Turning the lock on only needs a secure lock screen, the USE_FINGERPRINT permission
 * and an enrolled fingerprint. Turning it off needs a successful FingerprintManager
 * authentication, or a RESULT_OK for FingerprintDialogFactory.REQUEST_CODE, before "closed" is
 * written. stopListening and isSelfCancelled let the dialog's cancel button end a running
 * authentication without its error callback changing the dialog.
 */
package com.miveren.qixin.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.ThemeUtils;
import com.miveren.qixin.utils.fingerprint.FingerprintDialogFactory;
import com.miveren.qixin.utils.fingerprint.FingerprintUtils;
import com.miveren.qixin.utils.global.GlobalConfig;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

@TargetApi(Build.VERSION_CODES.M)
public class PBAccountSafetyActivity extends BaseFingerprintActivity {

    private RelativeLayout backLayout;
    private RelativeLayout changePasswordRl;
    private RelativeLayout fingerPrintRl;
    private CheckBox checkBox;//打开指纹锁checkBox
    private TextView touchIdTextView;

    CancellationSignal mCancellationSignal;
    Cipher mCipher;
    FingerprintManager mFingerprintManager;
    KeyGenerator mKeyGenerator;
    KeyStore mKeyStore;
    KeyguardManager mKeyguardManager;
    SharedPreferences mSharedPreferences;
    /**
     * Set by stopListening and cleared just before each authenticate call; it keeps the error
     * callback produced by cancelling from updating the dialog.
     */
    private boolean isSelfCancelled;
    private Handler handler = new Handler();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == FingerprintDialogFactory.REQUEST_CODE) {
            // A successful result for this request turns the lock off for this account, the same
            // as a fingerprint match.
            if (resultCode == RESULT_OK) {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString(RuixinApp.getInstance().getAccountName(), "closed");
                editor.apply();
                fingerprintDialog.close();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.pb_activity_account_safety);
        initVivew();
    }

    private void initVivew() {
        mKeyguardManager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty string means nothing has been saved for this account yet, which the check below
        // treats as off.
        String status = mSharedPreferences.getString(RuixinApp.getInstance().getAccountName(), "");
        backLayout = findViewById(AppResources.IdRes2.rl_back_fingerprint);
        changePasswordRl = findViewById(AppResources.IdRes2.change_password_layout);
        //指纹锁
        fingerPrintRl = findViewById(AppResources.IdRes2.fingerprint_layout);
        checkBox = findViewById(AppResources.IdRes2.private_setting_cb);
        touchIdTextView = findViewById(AppResources.IdRes2.touch_id_textview);
        backLayout.setOnClickListener(view -> finish());
        // When currentBuildType is 108, the change-password row is hidden; its click listener is
        // still attached.
        if (GlobalConfig.currentBuildType == 108) {
            changePasswordRl.setVisibility(View.GONE);
        }
        changePasswordRl.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(PBAccountSafetyActivity.this, ChangeSAPPasswordActivity.class);
            startActivity(intent);
        });

        // The fingerprint row appears only on API 23 or later; on older versions it is hidden and
        // no listener is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerPrintRl.setVisibility(View.VISIBLE);
            mFingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            // Only an exact "open" turns the box on; an empty value, "closed" or any other value
            // leaves it off.
            if ((!status.isEmpty()) && (status.equals("open"))) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The saved state is overridden to "closed" when the device has no secure lock screen
            // or no enrolled fingerprint, so a stale "open" cannot outlive those settings.
            if (!mKeyguardManager.isKeyguardSecure() || !mFingerprintManager.hasEnrolledFingerprints()) {
                checkBox.setChecked(false);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                RuixinApp.getInstance().getAccountName();
                editor.putString(RuixinApp.getInstance().getAccountName(), "closed");
                editor.apply();
            }
            if (!mKeyguardManager.isKeyguardSecure()) {
                checkBox.setChecked(false);
                mSharedPreferences.edit().putString(RuixinApp.getInstance().getAccountName(), "closed");
                mSharedPreferences.edit().apply();
            }
            // The listener is attached after the initial setChecked calls, so loading the saved
            // state does not trigger it.
            checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                if (!isChecked) {
                    // Cancel stops authentication and sets the box back to checked. That re-enters
                    // this listener on the checked branch, which writes "open" again when the
                    // device still qualifies.
                    fingerprintDialog.setContent(getResources().getString(AppResources.StringRes.touchid)).setNegativeButton(getResources().getString(AppResources.StringRes.quxiao), v -> {
                        stopListening();
                        checkBox.setChecked(true);
                        fingerprintDialog.close();
                    });
                    // The editor is handed to the authentication callback, which writes "closed"
                    // only on success; until then the box shows off while storage still holds the
                    // old value.
                    ListenerFingerPrint(editor);
                } else {
                    // Without a secure lock screen, an explanatory dialog is shown and the box is
                    // set back to off.
                    if (!mKeyguardManager.isKeyguardSecure()) {
                        RFSingleButtonDialog dialog1 = new RFSingleButtonDialog(PBAccountSafetyActivity.this);
                        dialog1.setContent(getResources().getString(AppResources.StringRes.notopenlockscreenpassword));
                        dialog1.setNegativeButton(getResources().getString(AppResources.StringRes.queding), view -> dialog1.close());
                        dialog1.show();
                        checkBox.setChecked(false);
                    } else {
                        // Without USE_FINGERPRINT permission, the box is set back to off with no
                        // dialog, and the early return skips the apply below.
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                            checkBox.setChecked(false);
                            return;
                        } else if (!mFingerprintManager.hasEnrolledFingerprints()) {
                            RFSingleButtonDialog dialog = new RFSingleButtonDialog(PBAccountSafetyActivity.this);
                            dialog.setContent(getResources().getString(AppResources.StringRes.neversetouchid));
                            dialog.setNegativeButton(getResources().getString(AppResources.StringRes.queding), view -> dialog.close());
                            dialog.show();
                            checkBox.setChecked(false);
                        } else {
                            //向相应用户的参数中写入“打开指纹锁”参数
                            editor.putString(RuixinApp.getInstance().getAccountName(), "open");
                        }
                    }
                }
                // In the unchecked branch nothing has been put on the editor yet, so this apply
                // writes nothing; the write happens later in the callback.
                editor.apply();
            });

        } else {
            fingerPrintRl.setVisibility(View.GONE);
        }

    }

    private void ListenerFingerPrint(SharedPreferences.Editor editor) {
        // If FingerprintUtils reports that fingerprint login is unavailable, popUpDialog is shown
        // instead and no authentication starts.
        if (FingerprintUtils.isFingerprintLoginEnabled(this, mFingerprintManager, mKeyguardManager)) {
            fingerprintDialog.show();
            fingerprintDialog.hideInputPswBtn();
            FingerprintManager.AuthenticationCallback mSelfCancelled = new FingerprintManager.AuthenticationCallback() {
                //当有错误发生时的回调
                @Override
                public void onAuthenticationError(int errMsgId, final CharSequence errString) {
                    if (!isSelfCancelled) {
                        // Only error code 7 changes the dialog: it shows the authentication hint,
                        // relabels the cancel text and offers the password button; other codes are
                        // ignored.
                        if (errMsgId == 7) {
                            fingerprintDialog.setStatus(ThemeUtils.getThemeString(PBAccountSafetyActivity.this, AppResources.Attr.authenticationHint));
                            fingerprintDialog.txtCancel.setText(getString(AppResources.StringRes.queding));
                            fingerprintDialog.showInputPswBtn();
                        }
                    }
                }

                //当识别失败时的回调
                @Override
                public void onAuthenticationFailed() {
                    // A fingerprint that does not match keeps authentication running, shows a
                    // retry message and offers the password button as an alternative.
                    fingerprintDialog.setStatus(getResources().getString(AppResources.StringRes.tryagain));
                    fingerprintDialog.showInputPswBtn();
                }

                //当识别成功时的回调
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    //向用户数据中写入“关闭指纹锁”参数
                    editor.putString(RuixinApp.getInstance().getAccountName(), "closed");
                    // Applies the "closed" value written above, which ends the unlock flow with
                    // the lock off for this account.
                    editor.apply();
                    fingerprintDialog.close();
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

                }
            };
            // Cleared before starting, so errors from this new session are handled even after an
            // earlier cancel.
            isSelfCancelled = false;
            mCancellationSignal = new CancellationSignal();
            // Runs without a crypto object, with flags 0 and a null handler; the result arrives
            // only through the callback above, and the new CancellationSignal is what
            // stopListening cancels.
            mFingerprintManager.authenticate(null, mCancellationSignal, 0, mSelfCancelled, null);
        } else {
            popUpDialog.show();
        }
    }


    private void stopListening() {
        // The signal is nulled after cancelling, so a second call does nothing and does not set
        // isSelfCancelled again.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
            isSelfCancelled = true;
        }
    }
}
