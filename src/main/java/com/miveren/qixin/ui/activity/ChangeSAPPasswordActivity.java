/*
 * Lets the user set a new password for the staff-id account. Two fields take the new password,
 * each with a clear icon shown while it has text, and the confirm button is enabled only when both
 * are filled. On confirm the two entries must match. The app's held current password and the new
 * one then go to AuthApiClient, and on success the account manager gets the new password and the
 * screen closes.
 */
package com.miveren.qixin.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.AuthApiClient;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.constant.SecurityConfig;
import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * Changes the password of a staff-id (SAP) account. The account's login name comes in the "sap"
 * extra; the current password is the one the app holds for the signed-in account, which the
 * callers have just verified. The new password is entered twice.
 */
public class ChangeSAPPasswordActivity extends BaseFingerprintActivity implements View.OnClickListener {

    private EditText passwordEd;
    private EditText repasswordEd;
    /**
     * These are clear icons: tapping one empties its field.
     */
    private ImageView passwordImg;
    private ImageView repasswordImg;
    private Button confirmBtn;
    private String sapAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_sap_modify_pwd);
        sapAccount = getIntent().getStringExtra("sap");
        TextView titleTv = findViewById(AppResources.IdRes2.pb_modify_pwd_title);
        passwordEd = findViewById(AppResources.IdRes2.register_pwd_ed);
        repasswordEd = findViewById(AppResources.IdRes2.register_repwd_ed);
        passwordImg = findViewById(AppResources.IdRes2.register_pwd_img);
        repasswordImg = findViewById(AppResources.IdRes2.register_repwd_img);
        confirmBtn = findViewById(AppResources.IdRes2.register_btn);
        TextView passwordHit = findViewById(AppResources.IdRes2.register_pwd_hit);
        titleTv.setText(getString(AppResources.StringRes.xiugai) + getString(AppResources.StringRes.mima));
        confirmBtn.setText(getString(AppResources.StringRes.queding));
        // The button stays disabled until the watcher sees text in both fields.
        confirmBtn.setEnabled(false);
        passwordHit.setText(SecurityConfig.getPasswordStrengthHint());
        confirmBtn.setOnClickListener(this);
        passwordImg.setOnClickListener(this);
        repasswordImg.setOnClickListener(this);
        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        passwordEd.addTextChangedListener(watcher);
        repasswordEd.addTextChangedListener(watcher);
    }

    /**
     * Field initializers run before onCreate, so the watcher already exists when onCreate attaches
     * it, even though it is declared below.
     */
    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are checked on every change to either, since one watcher serves both.
            passwordImg.setVisibility(passwordEd.length() > 0 ? View.VISIBLE : View.GONE);
            repasswordImg.setVisibility(repasswordEd.length() > 0 ? View.VISIBLE : View.GONE);
            confirmBtn.setEnabled(passwordEd.length() > 0 && repasswordEd.length() > 0);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.rl_back) {
            finish();
        } else if (id == AppResources.IdRes2.register_pwd_img) {
            passwordEd.setText(null);
        } else if (id == AppResources.IdRes2.register_repwd_img) {
            repasswordEd.setText(null);
        } else if (id == AppResources.IdRes2.register_btn) {
            changePassword();
        }
    }

    private void changePassword() {
        String newPassword = passwordEd.getText().toString();
        // An empty new password is rejected with a prompt before the two entries are compared.
        if (TextUtils.isEmpty(newPassword)) {
            RFToast.show(this, getString(AppResources.StringRes.qingshurumima));
            return;
        }
        // The second entry must equal the first exactly, case and spaces included; otherwise a
        // toast is shown and nothing is sent.
        if (!newPassword.equals(repasswordEd.getText().toString())) {
            RFToast.show(this, getString(AppResources.StringRes.lcsrmmbyzqcxsr));
            return;
        }
        // The button is disabled while the request runs, so a second tap cannot send it again;
        // both callbacks enable it again.
        confirmBtn.setEnabled(false);
        // The current password sent is the one RuixinApp holds, not anything typed on this screen.
        AuthApiClient.getInstance().changePassword(this, RuixinApp.getInstance().getPassword(), newPassword, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                // View work is posted with runOnUiThread, which works from whatever thread
                // delivers the callback.
                runOnUiThread(() -> {
                    confirmBtn.setEnabled(true);
                    if (success) {
                        // The account manager gets the new password before the screen closes.
                        RuixinManagerLocator.getInstance().getAccountManager().updatePassword(newPassword);
                        RFToast.show(ChangeSAPPasswordActivity.this, getString(AppResources.StringRes.xgcg));
                        finish();
                    } else {
                        RFToast.show(ChangeSAPPasswordActivity.this, "修改密码失败");
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(() -> {
                    confirmBtn.setEnabled(true);
                    // The error text from the client is shown as it is.
                    RFToast.show(ChangeSAPPasswordActivity.this, msg);
                });
            }
        });
    }
}
