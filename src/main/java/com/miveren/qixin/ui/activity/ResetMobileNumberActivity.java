/*
 * Builds a vertical form in code (title, phone box, code box, two buttons) and routes both buttons
 * through one onClick that reads the phone box first. The code button calls
 * AuthApiClient.requestPhoneCheck and the submit button calls the contact manager's
 * updateCellphone. Each button is disabled while its request runs and enabled again when a reply
 * fails; getCodeButton is also enabled again on success.
 */
package com.miveren.qixin.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.AuthApiClient;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * 更换手机号码：输入新号码，获取短信验证码，提交后更新本人的手机号码。
 * Opened from the cellphone row of PersonalInfoActivity, which refetches the user info when it
 * resumes.
 */
public class ResetMobileNumberActivity extends BaseFingerprintActivity implements View.OnClickListener {

    /**
     * Read on every click; the code and submit paths both need it non-empty.
     */
    private EditText phoneNumberEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(this);
        titleView.setText(R.string.changeMobilePhone);
        root.addView(titleView);

        phoneNumberEdit = new EditText(this);
        // The phone input type brings up a dial-pad keyboard; it does not validate the number.
        phoneNumberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(phoneNumberEdit);

        codeEdit = new EditText(this);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(codeEdit);

        getCodeButton = new Button(this);
        getCodeButton.setText(R.string.huoquyanzhengma);
        getCodeButton.setOnClickListener(this);
        root.addView(getCodeButton);

        submitButton = new Button(this);
        submitButton.setText(R.string.tijiao);
        submitButton.setOnClickListener(this);
        root.addView(submitButton);

        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        // An empty or whitespace-only number makes both buttons do nothing, with no message shown.
        String phoneNumber = phoneNumberEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phoneNumber)) {
            return;
        }
        if (v == getCodeButton) {
            getValidationCode(phoneNumber);
        } else if (v == submitButton) {
            String code = codeEdit.getText().toString().trim();
            // The submit path also needs a code; an empty one is silently ignored.
            if (StringUtils.isNotEmpty(code)) {
                updateCellphone(phoneNumber, code);
            }
        }
    }

    /**
     * 获取验证码，与手机注册相同的短信接口
     */
    private void getValidationCode(String phoneNumber) {
        // Disabled until a reply arrives, so repeated taps don't send several SMS requests.
        getCodeButton.setEnabled(false);
        AuthApiClient.getInstance().requestPhoneCheck("", 0, phoneNumber, "activate_mobile", new ResultCallback<String>() {
            @Override
            public void onResult(String message) {
                // Replies are moved to the UI thread before views are touched; success and error
                // both re-enable the button and toast the returned text.
                runOnUiThread(() -> {
                    getCodeButton.setEnabled(true);
                    RFToast.show(ResetMobileNumberActivity.this, message);
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(() -> {
                    getCodeButton.setEnabled(true);
                    RFToast.show(ResetMobileNumberActivity.this, message);
                });
            }
        });
    }

    /**
     * 提交新手机号码
     */
    private void updateCellphone(String phoneNumber, String code) {
        // Stays disabled on success because the activity finishes.
        submitButton.setEnabled(false);
        RuixinManagerLocator.getInstance().getContactManager().updateCellphone("", phoneNumber, code, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // Any reply that reaches onResult closes the screen; the Boolean is not read here.
                runOnUiThread(() -> finish());
            }

            @Override
            public void onError(int code, String message) {
                // On failure the button comes back so the user can correct the code and resubmit.
                runOnUiThread(() -> {
                    submitButton.setEnabled(true);
                    RFToast.show(ResetMobileNumberActivity.this, message);
                });
            }
        });
    }
}
