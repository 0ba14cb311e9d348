/*
 * Changes the account password. The account label comes from the "mobile" extra or the logged-in
 * login name, and each input shows a clear icon only while it holds text. On submit,
 * modifyPassword checks the two entries in a fixed order and shows a message for the first rule
 * that fails. If every rule passes, it builds a JSON body from the login id, both passwords
 * encrypted by FilePathUtils, and the server time, encrypts that text with DesUtils keyed by the
 * account token, and sends it through AuthApiClient.requestReset. A response whose errMsg is
 * "success" updates the stored password, shows a toast and closes the screen after 2000 ms.
 */
package com.miveren.qixin.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.service.manager.AuthApiClient;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.DesUtils;
import com.miveren.rfutils.utils.FilePathUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码的UI
 */
public class ModifyPasswordActivity extends BaseFingerprintActivity implements
        View.OnClickListener {
    private static final String TAG = ModifyPasswordActivity.class
            .getSimpleName();

    private TextView modifyAccount;
    private EditText passwordEd;
    private EditText repasswordEd;
    private Button successBtn;
    private ImageView passwordImg;
    private ImageView repasswordImg;

    private RFSingleButtonDialog dialogInternet;

    /**
     * Used only for the account label; the request takes the login name from the account interface
     * instead.
     */
    private String phoneNumber;

    /**
     * Twelve to twenty ASCII letters or digits and nothing else; "abcdefghijkl" matches.
     */
    private static Pattern pat = Pattern.compile("^[A-Za-z0-9]{12,20}$");
    /**
     * Same character set and length as pat, plus lookaheads that require at least one digit and
     * one letter: "abcdefghijkl" fails, "abc123def456" passes.
     */
    private static Pattern pattern = Pattern
            .compile("^((?=.*[0-9].*)(?=.*[A-Za-z].*))[0-9A-Za-z]{12,20}$");

    public static int RESULTCODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypassword);
        initView();
    }

    /**
     * Reads the whole stream as UTF-8 line by line and appends a newline after every line, the
     * last included, so "a\r\nb" becomes "a\nb\n". The given stream is closed in finally, and a
     * read error is printed and returns the text read so far.
     */
    public static String ConvertStreamToString(InputStream is) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtils.logException(e);
        }
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            System.out.println("Error=" + e.toString());

        } finally {
            try {
                is.close();
            } catch (IOException e) {
                System.out.println("Error=" + e.toString());
            }
        }
        return sb.toString();
    }

    private void initView() {
        passwordEd = findViewById(R.id.activation_pwd_ed);
        repasswordEd = findViewById(R.id.activation_repwd_ed);
        passwordImg = findViewById(R.id.activation_pwd_img);
        repasswordImg = findViewById(R.id.activation_repwd_img);
        successBtn = findViewById(R.id.modify_success_btn);
        modifyAccount = findViewById(R.id.modify_account);

        successBtn.setOnClickListener(this);
        repasswordImg.setOnClickListener(this);
        passwordImg.setOnClickListener(this);
        findViewById(R.id.rl_back_modify_password).setOnClickListener(this);

        // Falls back to the current account's login name when no mobile extra was passed.
        phoneNumber = getIntent().getStringExtra("mobile");
        if (StringUtils.isEmpty(phoneNumber)) {
            phoneNumber = RuixinManagerLocator.getInstance().getAccountInterface().getAccount()
                    .getLoginName();
        }
        // Shows only the text before the first "____", e.g. "user1____abc" is shown as "user1".
        if (phoneNumber.contains("____")) {
            modifyAccount.setText(phoneNumber.substring(0,
                    phoneNumber.indexOf("____")));
        } else {
            modifyAccount.setText(phoneNumber);
        }
        passwordEd.addTextChangedListener(passwordWatcher);
        repasswordEd.addTextChangedListener(repasswordWatcher);
    }

    /**
     * Toggles the clear icon with the field's content; clearing through onClick sets empty text,
     * which fires this again and hides the icon.
     */
    TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                passwordImg.setVisibility(View.VISIBLE);
            } else {
                passwordImg.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    };

    TextWatcher repasswordWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                repasswordImg.setVisibility(View.VISIBLE);
            } else {
                repasswordImg.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    };

    /**
     * The order of checks decides which message appears: empty entries give a toast, then come
     * mismatch, length outside 12 to 20, the letter-and-digit rule, reuse of the current password,
     * and finally pat. For example, "abc" in both fields stops at the length dialog, while
     * "abcdefghijkl" passes the length check and stops at the letter-and-digit dialog.
     */
    private void modifyPassword() {
        final String newPassword1 = passwordEd.getText().toString();
        final String newPassword2 = repasswordEd.getText().toString();

        // Both matchers read the second entry; they are consulted only after it is known to equal
        // the first.
        Matcher matcher = pat.matcher(newPassword2);
        Matcher m = pattern.matcher(newPassword2);
        if (newPassword1 != null && !newPassword1.equals("") && newPassword2 != null && !newPassword2.equals("")) {
            if (newPassword2.equals(newPassword1)) {
                if (newPassword1.length() >= 12 && newPassword1.length() <= 20) {
                    if (m.matches()) {
                        // Compared against RuixinApp.getPassword, while the request below sends
                        // getLocalPassword as old_pwd.
                        if (newPassword1.equals(RuixinApp.getInstance().getPassword())) {
                            RFSingleButtonDialog dialog = new RFSingleButtonDialog(this).setContent(getString(R.string.bnyymmxt));
                            dialog.setNegativeButton(getString(R.string.queding), view -> dialog.close());
                            dialog.show();
                            return;
                        }
                        if (matcher.matches()) {
                            try {
                                JSONObject param = new JSONObject();
                                // Each password is encrypted on its own, and then the whole JSON
                                // text is encrypted again with the token.
                                String oldPassword = RuixinApp.getInstance().getLocalPassword();
                                param.put("login_id", RuixinManagerLocator.getInstance().getAccountInterface().getAccount()
                                        .getLoginName());
                                param.put("old_pwd", FilePathUtils.encrypt(oldPassword));

                                param.put("new_pwd", FilePathUtils.encrypt(newPassword1));
                                // Seconds from the server clock kept by ServerTimeHelper, not the
                                // device clock.
                                param.put("timestamp", ServerTimeHelper.getInstance().getServerTimeSeconds());

                                String payload = String.valueOf(param);
                                // The token serves both as the DesUtils key for the payload and as
                                // a separate argument to requestReset.
                                String token = RuixinManagerLocator.getInstance().getAccountInterface().token();
                                String authData = DesUtils.encryptToBase64(token, payload);
                                AuthApiClient.getInstance().requestReset(token, authData, new ResultCallback<RuixinResponse>() {
                                    @Override
                                    public void onError(int ercoode, String existsMemberName) {
                                        // The callbacks move to the UI thread before any toast is
                                        // shown.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResult(RuixinResponse response) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Success is read from the errMsg text, not from a
                                                // numeric code; any other message shows the failure
                                                // toast.
                                                if ("success".equals(response.getErrMsg())) {
                                                    if (StringUtils.isNotEmpty(newPassword1)) {
                                                        // The new plaintext password is handed to the
                                                        // account manager only after the server confirms.
                                                        RuixinManagerLocator.getInstance().getAccountManager().updatePassword(newPassword1);
                                                        runOnUiThread(() -> {
                                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.xgcg), Toast.LENGTH_SHORT).show();
                                                            // A Timer delays finish by 2000 ms after the success
                                                            // toast; the task runs on the Timer's own thread.
                                                            Timer timer = new Timer();
                                                            timer.schedule(new TimerTask() {
                                                                @Override
                                                                public void run() {
                                                                    ModifyPasswordActivity.this.finish();
                                                                }
                                                            }, 2000);
                                                        });

                                                    } else {
                                                        Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {

                                                    Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        });

                                    }
                                });
                            } catch (JSONException e) {
                                // A JSON error is only logged, so no request is sent and no
                                // message is shown.
                                LogUtils.logException(e);
                            }
                        } else {
                            RFSingleButtonDialog dialog = new RFSingleButtonDialog(this).setContent(getString(R.string.mmgsbzqqzxsr));
                            dialog.setNegativeButton(getString(R.string.queding), view -> dialog.close());
                            dialog.show();
                            return;
                        }
                    } else {
                        // Reached when the entry lacks a digit or a letter; this branch has no
                        // return, and nothing follows it.
                        RFSingleButtonDialog dialog = new RFSingleButtonDialog(this).setContent(getString(R.string.nsrdmmbxwqcxsr));
                        dialog.setNegativeButton(getString(R.string.queding), view -> dialog.close());
                        dialog.show();
                    }
                } else {
                    RFSingleButtonDialog dialog = new RFSingleButtonDialog(this).setContent(getString(R.string.nsrdmmxyqcxsr));
                    dialog.setNegativeButton(getString(R.string.queding), view -> dialog.close());
                    dialog.show();
                }
            } else {
                RFSingleButtonDialog dialog = new RFSingleButtonDialog(this).setContent(getString(R.string.lcsrmmbyzqcxsr));
                dialog.setNegativeButton(getString(R.string.queding), view -> dialog.close());
                dialog.show();
            }
        } else {
            RFToast.show(ModifyPasswordActivity.this, getResources().getString(R.string.qingshurumima));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each clear icon empties its own field, and the confirm button runs the full validation
        // and request.
        if (id == R.id.rl_back_modify_password) {
            finish();
        } else if (id == R.id.modify_success_btn) {
            modifyPassword();
        } else if (id == R.id.activation_pwd_img) {
            passwordEd.setText(null);
        } else if (id == R.id.activation_repwd_img) {
            repasswordEd.setText(null);
        }
    }
}
