/*
 * Styles the window, picks a font-size theme and optionally blocks screenshots at creation, then
 * on each resume decides whether to send the user to FingerprintValidateActivity. That decision
 * combines the app-wide back-to-top flag on RuixinApp, a per-account preference, login state and
 * innerApp. onActivityResult raises innerApp for listed request codes, so a return from one of
 * those screens skips a single prompt. setActive clears the back-to-top flag and records a
 * foreground marker in shared preferences. On API 23 and above onResume reads fingerprintDialog,
 * so onCreate must run first.
 */
package com.miveren.qixin.ui.base;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.activity.FingerprintValidateActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFFingerprintDialog;
import com.miveren.qixin.utils.constant.FontSizeConstants;
import com.miveren.qixin.utils.constant.SecurityConfig;
import com.miveren.qixin.utils.fingerprint.DialogFactory;
import com.miveren.qixin.utils.fingerprint.FingerprintDialogFactory;
import com.miveren.qixin.utils.fingerprint.FingerprintUtils;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.PreferenceHelper;

@TargetApi(23)
public class BaseFingerprintActivity extends BaseActivity {
    /**
     * Read only inside onCreate to choose the status bar colour, so a subclass must set it before
     * this class's onCreate runs for it to have any effect.
     */
    protected boolean statusBarColorDark = false;
    public RFFingerprintDialog fingerprintDialog;
    public RFDialog popUpDialog;
    /**
     * While true, a logged-in or auto-login resume skips the fingerprint screen and falls to the
     * branch that resets it, so it suppresses one prompt.
     */
    private boolean innerApp = false;
    public FingerprintManager mFingerprintManager;
    public KeyguardManager mKeyguardManager;
    /**
     * Set to this in onCreate; setActive skips its preference write while this is still null.
     */
    public Context context;
    public DialogFactory safetCertificationInterface;

    /**
     * Clears the back-to-top flag, then wipes every key in the MAILSERVICE preference file before
     * writing ISAPPONFOREGROUND true, so other entries stored there do not survive.
     */
    private void setActive() {
        RuixinApp.getInstance().setIsAppBack2Top(false);
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("MAILSERVICE", MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.putBoolean("ISAPPONFOREGROUND", true);
            editor.apply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, whatever its code, before the code is examined.
        setActive();
        // Codes 102, 103, 105, 106 and 107 all raise innerApp; any other code, for example 104, is
        // only logged and leaves innerApp as it was.
        switch (requestCode) {
            case 102:
                innerApp = true;
                break;
            case 103:
                innerApp = true;
                break;
            case 105:
                innerApp = true;
                break;
            case 106:
                innerApp = true;
                break;
            case 107:
                innerApp = true;
                break;
            default:
                LogUtils.logTag("BaseFingerprintActivity", requestCode + "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        safetCertificationInterface = new FingerprintDialogFactory(this);
        Window window = BaseFingerprintActivity.this.getWindow();
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Two particular GlobalConfig.currentBuildType values need API above 23 here, while all others
        // need only API above 19. The window setup itself is the same in both branches.
        if (GlobalConfig.currentBuildType == 110 || GlobalConfig.currentBuildType == 101) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (statusBarColorDark) {
                    window.setStatusBarColor(ContextCompat.getColor(this, AppResources.Color2.colorPrimaryDark));
                } else {
                    window.setStatusBarColor(ContextCompat.getColor(this, AppResources.Color2.colorPrimary));
                }
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (statusBarColorDark) {
                window.setStatusBarColor(ContextCompat.getColor(this, AppResources.Color2.colorPrimaryDark));
            } else {
                window.setStatusBarColor(ContextCompat.getColor(this, AppResources.Color2.colorPrimary));
            }
        }

        // The dialogs and FingerprintManager exist only on API 23 and above; onResume's matching
        // branch uses fingerprintDialog without a null check and relies on this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintDialog = safetCertificationInterface.createFingerprintDialog();
            popUpDialog = safetCertificationInterface.createDeletedNoticeDialog();
            mFingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            // 第一次登录成功或后台再次回到应用，销毁指纹界面
            if (RuixinApp.getInstance().isAppBack2Top() || FingerprintValidateActivity.fingerActivityIsTop) {
                RuixinApp.getInstance().setIsAppBack2Top(false);
                if (FingerprintValidateActivity.FINGERPRINTVALIDATEACTIVITY_INSTANCE != null) {
                    FingerprintValidateActivity.FINGERPRINTVALIDATEACTIVITY_INSTANCE.finish();
                }
            }

            if (GlobalConfig.currentBuildType == 110 || GlobalConfig.currentBuildType == 101) {
                // setSystemUiVisibility replaces the whole flag set, so for these two build types
                // the layout flags set above are swapped for the light status bar flag alone.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // A missing key reads as 0, the normal size; the branches below treat 1 as large.
        SharedPreferences spre = getSharedPreferences("fontsSize", 0);
        FontSizeConstants.currentTextSize = spre.getInt("text_size", 0);

        //正常字体
        if (FontSizeConstants.currentTextSize == 0 && GlobalConfig.isPartyBuild) {
            this.setTheme(AppResources.Style.AppTheme_PetroTitle_NormalFont);
        } else if (FontSizeConstants.currentTextSize == 1 && GlobalConfig.isPartyBuild) {
            this.setTheme(AppResources.Style.AppTheme_PetroTitle_LargeFont);
        } else if (FontSizeConstants.currentTextSize == 0 && !GlobalConfig.isPartyBuild) {
            this.setTheme(AppResources.Style.AppTheme_RuixinTitle_NormalFont);
        } else {
            this.setTheme(AppResources.Style.AppTheme_RuixinTitle_LargeFont);
        }
        String forbidScreenshots = SecurityConfig.getForbidScreenshots(this);
        // Only the exact string "1" sets FLAG_SECURE; null or any other value leaves screenshots
        // allowed.
        if ("1".equals(forbidScreenshots)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result decides the outcome; a null or empty array counts as a
        // denial.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionGranted(requestCode);
        } else {
            permissionDenied(requestCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String open = PreferenceHelper.getInstance("fingerPrint").getString("open", "0");
            // When this fingerprint preference is "1", the whole check is skipped, including the
            // kickoff handling below.
            if ("1".equals(open)) {
                return;
            }
            boolean kickoff = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("kickoff", false);
            boolean kickoffToast = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("kickoffToast", false);
            // Both kickoff flags must be true; innerApp is reset first so no stale value carries
            // into a later resume, then kickoff() runs instead of the fingerprint logic.
            if (kickoff && kickoffToast) {
                innerApp = false;
                kickoff();
            } else {
                // Enters only when the app returned from the background and the fingerprint dialog
                // is not already showing; every other case resets innerApp.
                if (RuixinApp.getInstance().isAppBack2Top() && !fingerprintDialog.dlg.isShowing()) {
                    onAppBack2Top();
                    // setActive clears the back-to-top flag, so later resumes skip this block
                    // until the flag is raised again.
                    setActive();
                    // The preference key is the current account's unique name; only the value
                    // "open" turns fingerprint login on for that account.
                    String fplogin = PreferenceManager.getDefaultSharedPreferences(this).getString(RuixinManagerLocator.getInstance().getAccountInterface().getAccount().getUniqName(), "");
                    if (!fplogin.isEmpty() && fplogin.equals("open")) {
                        // A logged-in session prompts unless innerApp is set; failing that, an
                        // auto-login account prompts under the same condition, and both also need
                        // FingerprintUtils to report fingerprint login as available; a set
                        // innerApp is cleared by the final else.
                        if (RuixinManagerLocator.getInstance().getAccountManager().isLoggedIn() && !innerApp) {
                            if (FingerprintUtils.isFingerprintLoginEnabled(this, mFingerprintManager, mKeyguardManager)) {
                                FingerprintValidateActivity.setNeedFingerPrint(true);
                                startActivity(new Intent(getApplicationContext(), FingerprintValidateActivity.class));
                            }
                        } else if (!innerApp && RuixinManagerLocator.getInstance().getAccountManager().isAutoLogin()) {
                            LogUtils.log("自动登录时指纹验证");
                            if (FingerprintUtils.isFingerprintLoginEnabled(this, mFingerprintManager, mKeyguardManager)) {
                                FingerprintValidateActivity.setNeedFingerPrint(true);
                                startActivity(new Intent(getApplicationContext(), FingerprintValidateActivity.class));
                            }
                        } else {
                            innerApp = false;
                        }
                    } else {
                        innerApp = false;
                    }

                } else {
                    innerApp = false;
                }
            }
        } else {
            // Below API 23 no dialog was created, hence the null check; only onAppBack2Top runs
            // and the back-to-top flag is cleared, with no fingerprint prompt.
            if (RuixinApp.getInstance().isAppBack2Top()) {
                if (fingerprintDialog == null || !fingerprintDialog.dlg.isShowing()) {
                    onAppBack2Top();
                    RuixinApp.getInstance().setIsAppBack2Top(false);
                }
            }
        }
    }

    /**
     * Called when the app comes back to the foreground; subclasses may override.
     */
    protected void onAppBack2Top() {
    }
}
