/*
 * Settings screen that turns fingerprint login on or off for the current account and opens
 * password change screens for some login accounts. The switch state is kept in the default shared
 * preferences, keyed by the account name, as "open" or "closed". onCreate binds the views, builds
 * the login list from an intent extra, and then sets up the switch. Turning the switch on checks
 * the lock screen, the permission and the enrolled fingerprints before saving "open". Turning it
 * off saves "closed" only after a fingerprint match or an OK result for FingerprintDialogFactory's
 * request code. Tapping a mobile login asks for the local password first, while a SAP login opens
 * its screen directly.
 */
package com.miveren.ruixin.activity;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.rxmail.ui.setting.RMSettingActivity;
import com.miveren.qixin.ui.activity.ChangeSAPPasswordActivity;
import com.miveren.qixin.ui.activity.ModifyPasswordActivity;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.ListViewInScrollView;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFVerifyDialog;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.ThemeUtils;
import com.miveren.qixin.utils.fingerprint.FingerprintDialogFactory;
import com.miveren.qixin.utils.fingerprint.FingerprintUtils;
import com.miveren.ruixin.adapter.LoginInfoAdapter;

import java.security.KeyStore;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * TargetApi only silences lint for the API 23 fingerprint calls. The SDK check in
 * initFingerprintSwitch is what leaves fingerprintManager unset on older releases.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PrivateSettingActivity extends BaseFingerprintActivity implements AdapterView.OnItemClickListener {


    private RelativeLayout backFingerprintLayout;
    private RelativeLayout touchIdLayout;
    private CheckBox settingCheckBox;
    KeyguardManager keyguardManager;
    FingerprintManager fingerprintManager;
    KeyStore keyStore;
    Cipher cipher;
    KeyGenerator keyGenerator;
    /**
     * Set in initVivew, so initVivew must run before initFingerprintSwitch reads it.
     */
    SharedPreferences preferences;
    private TextView touchIdTextView;
    private ListViewInScrollView loginInfoList;
    private Context context;
    private LinearLayout loginInfoDivider;
    private TextView touchIdHintView;
    /**
     * This is the filtered list handed to LoginInfoAdapter, so list view positions in onItemClick
     * index straight into it.
     */
    List<VCardManager.RuixinLoginInfo> loginInfos;
    private RFVerifyDialog verifyDialog;
    private Handler handler=new Handler();
    /**
     * The CancellationSignal for the current authenticate call, renewed before each call. The
     * dialog's cancel button cancels it.
     */
    CancellationSignal cancellationSignal=new CancellationSignal();
    /**
     * 指纹处理*/

    private void ListenerFingerPrint(SharedPreferences.Editor editor) {
        // When fingerprint login is not usable, only the fallback dialog is shown. No scan starts
        // and the stored state is left unchanged.
        if(FingerprintUtils.isFingerprintLoginEnabled(this,fingerprintManager,keyguardManager)){
            fingerprintDialog.show();
            fingerprintDialog.hideInputPswBtn();
            FingerprintManager.AuthenticationCallback authenticationCallback = new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    // Only this one error code changes the dialog. It sets the hint text, a
                    // confirm label on the cancel button and the password button. Every other
                    // error code is ignored.
                    if (errMsgId == 7) {
                        fingerprintDialog.setStatus(ThemeUtils.getThemeString(context,R.attr.authenticationHint));
                        fingerprintDialog.txtCancel.setText(getString(R.string.queding));
                        fingerprintDialog.showInputPswBtn();
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                }

                @Override
                public void onAuthenticationFailed() {
                    // A finger that does not match does not end the scan. The dialog shows retry
                    // text and also offers password input.
                    fingerprintDialog.setStatus(getResources().getString(R.string.tryagain));
                    fingerprintDialog.showInputPswBtn();
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    // Only a successful match writes "closed" here. The switch itself was already
                    // unchecked by the user.
                    editor.putString((RuixinApp.getInstance().getAccountName()), "closed");
                    editor.apply();
                    fingerprintDialog.close();
                }

            };
            cancellationSignal = new CancellationSignal();
            // The null crypto object means the scan only checks the finger and unlocks no key.
            // Flags 0 and a null handler keep the platform defaults.
            fingerprintManager.authenticate(null, cancellationSignal, 0, authenticationCallback, null);
        }else {
            popUpDialog.show();
        }
    }

    /**
     * Entries are removed through the iterator so they can be dropped during the loop. The
     * caller's list changes in place, so loginInfos itself no longer holds these two domains
     * afterwards.
     */
    private void removeCnpcLogins(List<VCardManager.RuixinLoginInfo> loginInfos) {
        for (Iterator<VCardManager.RuixinLoginInfo> iterator = loginInfos.iterator(); iterator.hasNext(); ) {
            VCardManager.RuixinLoginInfo loginInfo = iterator.next();
            if (loginInfo.getDomainId() == RuiXinEnum.LoginDomain.CNPC.index() || loginInfo.getDomainId() == RuiXinEnum.LoginDomain.PERTROCHINA.index()) {
                iterator.remove();
            }

        }
    }

    private void initFingerprintSwitch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // Without a fingerprint service or sensor, the row and hint keep their layout
            // visibility and no listener is attached. The switch then cannot change the stored
            // value.
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
                touchIdLayout.setVisibility(View.VISIBLE);
                touchIdHintView.setVisibility(View.VISIBLE);
                String state = preferences.getString(RuixinApp.getInstance().getAccountName(), "");
                // Only the exact stored value "open" checks the box. A missing key, an empty value
                // or "closed" leaves it unchecked.
                if (!state.isEmpty() && state.equals("open")) {
                    settingCheckBox.setChecked(true);
                } else {
                    settingCheckBox.setChecked(false);
                }
                //没有可用的密码或图案，或没有录入指纹
                if (!keyguardManager.isKeyguardSecure() || !fingerprintManager.hasEnrolledFingerprints()) {
                    settingCheckBox.setChecked(false);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString((RuixinApp.getInstance().getAccountName()), "closed");
                    editor.apply();
                }
                settingCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    SharedPreferences.Editor editor = preferences.edit();
                    if (!isChecked) {
                        // Unchecking sets up the dialog so its cancel button re-checks the box,
                        // closes the dialog and cancels the scan. The re-check fires this listener
                        // again through the enabling branch, which saves "open" again once its
                        // checks pass.
                        fingerprintDialog.setContent(getResources().getString(R.string.touchid))
                                .setNegativeButton(getResources().getString(R.string.quxiao), v -> {
                                    settingCheckBox.setChecked(true);
                                    fingerprintDialog.close();
                                    cancellationSignal.cancel();
                                });
                        // Nothing is put into the editor on this path, so the apply below writes
                        // nothing. "closed" is written later by the success callback or by
                        // onActivityResult.
                        ListenerFingerPrint(editor);
                    } else {
                        if (!keyguardManager.isKeyguardSecure()) {
                            //没有可用的密码或图案
                            RFSingleButtonDialog popUpDialog = new RFSingleButtonDialog(context);
                            popUpDialog.setContent(getResources().getString(R.string.notopenlockscreenpassword));
                            popUpDialog.setNegativeButton(getResources().getString(R.string.queding), v -> popUpDialog.close());
                            popUpDialog.show();
                            settingCheckBox.setChecked(false);
                        } else {
                            // Without the fingerprint permission the box is unchecked with no
                            // dialog, and nothing is saved.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                                settingCheckBox.setChecked(false);
                                return;
                            } else {
                                if (!fingerprintManager.hasEnrolledFingerprints()) {
                                    RFSingleButtonDialog popUpDialog = new RFSingleButtonDialog(context);
                                    popUpDialog.setContent(getResources().getString(R.string.neversetouchid));
                                    popUpDialog.setNegativeButton(getResources().getString(R.string.queding), v -> popUpDialog.close());
                                    popUpDialog.show();
                                    settingCheckBox.setChecked(false);
                                } else {
                                    // This is the only place "open" is written. It requires a
                                    // secure lock screen, the permission granted and at least one
                                    // enrolled fingerprint.
                                    editor.putString((RuixinApp.getInstance().getAccountName()), "open");
                                }
                            }
                        }
                    }
                    // The editor is applied once per change. In the branches that reject the
                    // change it holds no edits, so the stored value keeps its previous content.
                    editor.apply();
                });
            }
        }
    }

    private void loadLoginInfoList() {
        // The raw extra string is parsed by the VCard manager. The list and its divider start
        // hidden and are shown only if a mobile or SAP account remains after filtering.
        String infoList = getIntent().getStringExtra("login_info_list");
        loginInfos = RuixinManagerLocator.getInstance().getVCardManager().parseLoginInfoList(infoList);
        loginInfoList.setVisibility(View.GONE);
        loginInfoDivider.setVisibility(View.GONE);
        removeCnpcLogins(loginInfos);
        if (loginInfos != null && loginInfos.size() > 0) {
            for (VCardManager.RuixinLoginInfo loginInfo : loginInfos) {
                if (loginInfo != null) {
                    // The adapter gets the whole filtered list, not just this entry, so accounts
                    // of other domains also appear as rows. break stops at the first match so the
                    // adapter is set only once.
                    if (loginInfo.getDomainId() == RuiXinEnum.LoginDomain.MOBILE.index() || loginInfo.getDomainId() == RuiXinEnum.LoginDomain.SAP.index()) {
                        loginInfoList.setVisibility(View.VISIBLE);
                        loginInfoDivider.setVisibility(View.VISIBLE);
                        LoginInfoAdapter loginInfoAdapter = new LoginInfoAdapter(loginInfos, context);
                        loginInfoList.setAdapter(loginInfoAdapter);
                        loginInfoList.setOnItemClickListener(this);
                        // The list sits inside a scroll view, so its height is fixed from its
                        // children to show every row.
                        RMSettingActivity.setListViewHeightBasedOnChildren(loginInfoList);
                        break;
                    }
                }
            }
        }

    }

    private void initVivew() {

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        backFingerprintLayout = findViewById(R.id.rl_back_fingerprint);
        touchIdLayout = findViewById(R.id.rl_touch_id);
        settingCheckBox = findViewById(R.id.private_setting_cb);
        touchIdTextView = findViewById(R.id.touch_id_textview);
        touchIdHintView = findViewById(R.id.tv_touch_hint);
        loginInfoList = findViewById(R.id.lv_login_info_list);
        loginInfoDivider = findViewById(R.id.ll_login_info_list_divider);

        backFingerprintLayout.setOnClickListener(v -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is the result of the screen started with FingerprintDialogFactory's request code.
        // RESULT_OK saves "closed" the same way a fingerprint match does, and any other result
        // leaves the setting as it was.
        if (requestCode == FingerprintDialogFactory.REQUEST_CODE) {      //请求码对上，关闭指纹登录
            if (resultCode == RESULT_OK) {
                final SharedPreferences.Editor editor = preferences.edit();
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
        setContentView(R.layout.activity_private_setting);
        // Stored so the lambdas, dialogs and adapter can use the activity as their context.
        context = this;
        initVivew();
        // Both calls need the views and preferences set up by initVivew, so the order here
        // matters.
        loadLoginInfoList();
        initFingerprintSwitch();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (loginInfos != null) {
            int domainId = loginInfos.get(position).getDomainId();
            if (domainId == RuiXinEnum.LoginDomain.MOBILE.index()) {
                verifyDialog = new RFVerifyDialog(context);
                verifyDialog.setTitle(getString(R.string.verify_old_password))
                        .setContent(getString(R.string.verify_password_hint))
                        .setNegativeButton(getString(R.string.queding), v -> {
                            // The typed text must equal the locally held password exactly. On a
                            // mismatch the dialog stays open, shows an error message and clears
                            // the field.
                            if (RuixinApp.getInstance().getLocalPassword().equals(verifyDialog.contentEd.getText().toString())) {
                                Intent intent = new Intent(context, ModifyPasswordActivity.class);
                                intent.putExtra("mobile", loginInfos.get(position).getImId());
                                startActivity(intent);
                                verifyDialog.close();
                            } else {
                                verifyDialog.txtContent.setText(getString(R.string.verify_password_filed));
                                verifyDialog.txtTip.setVisibility(View.GONE);
                                verifyDialog.contentEd.setText("");
                            }
                        }).setPositiveButton(getString(R.string.quxiao), null);
                verifyDialog.show();
            } else if (domainId == RuiXinEnum.LoginDomain.SAP.index()) {
                Intent toSAPIntent = new Intent(context, ChangeSAPPasswordActivity.class);
                toSAPIntent.putExtra("sap", loginInfos.get(position).getImId());
                startActivity(toSAPIntent);
            }
        }
    }
}
