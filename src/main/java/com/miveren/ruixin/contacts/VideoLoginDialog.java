/*
 * Shows a full-width login dialog for the video-conference account. It offers a toggle to show or
 * hide the password, a forgotten-password link that dials a configured number, and cancel and
 * close buttons. Login passes the trimmed account and password to CallManager. On success it saves
 * the account and a KeyStoreCipher-encrypted password in two private preference files, records the
 * result and dismisses itself. Callers can then read isLoginSucceeded and getLoginResponse, and
 * must call setPermissionHelper first for the dial link to work on API 23 and above.
 */
package com.miveren.ruixin.contacts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.valvirex.sdk.otf.ConnectNemoCallback;
import com.valvirex.sdk.otf.LoginResponseData;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.utils.KeyStoreCipher;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.utils.DensityUtils;
import com.miveren.qixin.utils.PermissionHelper;
import com.miveren.yilian.CallManager;

public class VideoLoginDialog extends DialogFragment {
    private ImageView closeButton;
    private TextView cancelButton;
    private EditText accountEdit;
    private EditText passwordEdit;
    private ImageView passwordToggleButton;
    private TextView loginButton;
    private TextView forgetPasswordText;
    /**
     * 密码显示开关
     */
    private boolean passwordVisible = true;

    /**
     * 登录成功标志
     */
    private boolean loginSucceeded = false;


    /**
     * 登录成功后保存登录信息
     */
    private LoginResponseData loginResponse;

    /**
     * Stays false until the success callback sets it. That callback sets it directly, not through
     * mainHandler.
     */
    public boolean isLoginSucceeded() {
        return loginSucceeded;
    }

    public LoginResponseData getLoginResponse() {
        return loginResponse;
    }


    /**
     * setStyle has to run before the dialog is created, which is why it is called in onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_video_conference_login, container, false);
        return view;
    }

    /**
     * The dialog window exists only from this point. It gets the dialog background, a 64dp top
     * inset and a match-parent size.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawableResource(R.color.bg_pop_video_conference);
        getDialog().getWindow().getDecorView()
                .setPadding(0, DensityUtils.dp2px(getActivity(), 64), 0, 0);
        getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = view.findViewById(R.id.iv_pop_close);
        passwordEdit = view.findViewById(R.id.act_login_password);
        accountEdit = view.findViewById(R.id.act_login_account);
        passwordToggleButton = view.findViewById(R.id.iv_password_show);
        cancelButton = view.findViewById(R.id.tv_login_cancel);
        loginButton = view.findViewById(R.id.tv_login_define);
        forgetPasswordText = view.findViewById(R.id.tv_forget_password);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(getResources().getString(R.string.video_conference_forget_password));
        // Colors the text from character index 14 to the end. The string resource must be at least
        // 14 characters long, or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ruixin_blue)), 14,
                getResources().getString(R.string.video_conference_forget_password).length(), Spanned.
                SPAN_EXCLUSIVE_EXCLUSIVE);
        forgetPasswordText.setText(spannableString);


        cancelButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        passwordToggleButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        forgetPasswordText.setOnClickListener(clickListener);
    }

    //主线程Handler
    Handler mainHandler = new Handler();

    /**
     * 点击
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_password_show:
                    // The field starts masked while passwordVisible is true, so a tap in that
                    // state reveals the text and clears the flag, and the next tap masks it again.
                    if (passwordVisible) {
                        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passwordToggleButton.setImageResource(R.drawable.login_password_show);
                        passwordVisible = false;
                    } else {
                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordToggleButton.setImageResource(R.drawable.login_password_hide);
                        passwordVisible = true;
                    }
                    //   设置密码显示隐藏
                    break;
                case R.id.tv_forget_password:
                    Intent phoneIntent = new Intent();
                    // On API 23 and above the call is placed only when a PermissionHelper has been
                    // set and requestPermission returns true for request code 105; otherwise this
                    // tap does nothing. Below API 23 the permission is granted at install time, so
                    // the call is placed directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (permissionHelper != null && permissionHelper.requestPermission(Manifest.permission.CALL_PHONE, 105)) {
                            phoneIntent.setAction(Intent.ACTION_CALL);
                            phoneIntent.setData(Uri.parse("tel:" + getResources().getString(R.string.video_conference_forget_password_callnumber)));
                            startActivity(phoneIntent);
                        }
                    } else {
                        phoneIntent.setAction(Intent.ACTION_CALL);
                        phoneIntent.setData(Uri.parse("tel:" + getResources().getString(R.string.video_conference_forget_password_callnumber)));
                        startActivity(phoneIntent);
                    }
                    break;
                // Both controls fall through to the same dismissal. Allowing state loss keeps it
                // from throwing after the activity has saved its state.
                case R.id.tv_login_cancel:
                case R.id.iv_pop_close:
                    dismissAllowingStateLoss();
                    break;
                case R.id.tv_login_define:
                    //登录
                    if (!accountEdit.getText().toString().trim().isEmpty() && !passwordEdit.getText().toString().trim().isEmpty()) {
                        CallManager.getInstance().loginXylink(accountEdit.getText().toString().trim(),
                                passwordEdit.getText().toString().trim(), new ConnectNemoCallback() {
                                    @Override
                                    public void onFailed(int i) {
                                        // The toast is posted through mainHandler, so it runs on
                                        // that handler's thread whichever thread the callback
                                        // uses. The error code is ignored.
                                        mainHandler.post(() -> {
                                            Toast.makeText(RuixinApp.getContext().getApplicationContext(), "您的账号或密码错误，请重新输入。", Toast.LENGTH_SHORT).show();
                                        });
                                    }

                                    @Override
                                    public void onSuccess(LoginResponseData loginResponseData, boolean needSecondConfirm) {
                                        mainHandler.post(() -> {
                                            Toast.makeText(RuixinApp.getContext().getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                            // The posted runnable may run after the dismissal
                                            // below, so the activity is checked before the
                                            // preferences are written.
                                            if (getActivity() != null) {
                                                getActivity().getSharedPreferences("sp_video_conference_account", Context.MODE_PRIVATE)
                                                        .edit().putString("login_account", accountEdit.getText().toString().trim()).apply();
                                                // The trimmed account is passed to encryptString
                                                // along with the password, so reading the password
                                                // back depends on the stored account.
                                                getActivity().getSharedPreferences("sp_video_conference_password", Context.MODE_PRIVATE)
                                                        .edit().putString("login_password", KeyStoreCipher.getInstance().encryptString(passwordEdit.getText().toString().trim(), accountEdit.getText().toString().trim())).apply();
                                            }
                                        });
                                        // The flag and response are set in the callback itself,
                                        // before the posted runnable is guaranteed to have run.
                                        loginSucceeded = true;
                                        loginResponse = loginResponseData;
                                        VideoLoginDialog.this.dismissAllowingStateLoss();
                                    }

                                    // The network topology detection result is ignored.
                                    @Override
                                    public void onNetworkTopologyDetectionFinished(LoginResponseData loginResponseData) {

                                    }
                                });
                    }
                    break;
            }
        }
    };

    /**
     * Null until setPermissionHelper is called; while it is null, the dial link does nothing on
     * API 23 and above.
     */
    private PermissionHelper permissionHelper;

    public void setPermissionHelper(PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
    }
}
