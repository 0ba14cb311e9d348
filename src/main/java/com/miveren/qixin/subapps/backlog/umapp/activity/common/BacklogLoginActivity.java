/*
 * Runs the backlog sub-app's login screen: it fills the fields from saved preferences, suggests
 * mail suffixes while the user types, and sends the login through CoreService with a random key
 * index. The request's callback chains a tab-info request, and only when both succeed does
 * loginSuccess save the account and open the next screen. Failures go to loginFailed. Both paths
 * post to mHandler so the dialog and UI work run on the main thread. Routing and the platform code
 * come from the "remarks" JSON extra that onCreate parses.
 */
package com.miveren.qixin.subapps.backlog.umapp.activity.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.codec.CryptoUtils;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomProgressDialog;
import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.subapps.backlog.umapp.vo.UserEntity;
import com.miveren.qixin.subapps.backlog.utils.BacklogException;
import com.miveren.qixin.subapps.reimburse.activity.ReimburseMainActivity;
import com.miveren.qixin.ui.adapter.AutoTextViewAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;

import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BacklogLoginActivity extends BaseFingerprintActivity {


    private static final String TAG = BacklogLoginActivity.class.getSimpleName();


    /**
     * Both hold the raw text as typed; login converts username to an email address only when
     * sending, while usernaneWithemail keeps the typed form for the UserEntity account.
     */
    private String username, usernaneWithemail;
    private String password;
    private EditText passwordET;
    private AutoCompleteTextView usernameET;
    private Button loginBtn;
    private AutoTextViewAdapter adapter;


    /**
     * Assigned in init, so any use before onCreate has run would hit null.
     */
    private SharedPreferences sp;


    /**
     * Created when the activity is constructed on the main thread, so runnables posted here update
     * the UI from the service callbacks.
     */
    private Handler mHandler = new Handler();
    private boolean savePassword = true;
    private SubApplication subapp;
    private Context context;

    /**
     * Replaced on every text change by autoAddEmails; the item-click listener indexes this array
     * by the clicked position in the suggestion list.
     */
    private String[] AUTO_EMAILS = new String[]{
            RuiXinEnum.LoginDomain.PERTROCHINA.mailSuffix(),
            RuiXinEnum.LoginDomain.MOBILE.mailSuffix()
    };


    /**
     * Commits an editor with no pending changes; isChecked is not written anywhere.
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            sp.edit().commit();

        }
    };
    private String remarksString;
    private String isHasTab;
    private String platformCode;

    /**
     * Reads both fields at click time and rejects blank or whitespace-only input with a toast
     * before login() runs, so the service never gets an empty username or password.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.IdRes2.login_btn) {
                username = usernameET.getText().toString();
                usernaneWithemail = username;
                Log.i("tag", ">>>>>>>>----username--" + username);


                password = passwordET.getText().toString();
                if (TextUtils.isEmpty(username.trim())) {
                    Toast.makeText(getApplicationContext(), AppResources.StringRes.msg_username_is_none,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password.trim())) {
                    Toast.makeText(getApplicationContext(), AppResources.StringRes.msg_password_is_none,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                login();
            }
        }
    };


    /**
     * Rebuilds the suggestion list for the current input; the caller clears adapter.mList first
     * and notifies the adapter afterwards. Empty text adds nothing.
     */
    private void autoAddEmails(String text) {
        if (text.length() > 0) {
            // All-digit input gets three suffixes with MOBILE first, and any other input gets two.
            // For example, "138" adds "138" plus each of the three suffixes.
            if (text.matches("[0-9]*")) {
                AUTO_EMAILS = new String[]{
                        RuiXinEnum.LoginDomain.MOBILE.mailSuffix(),
                        RuiXinEnum.LoginDomain.CNPC.mailSuffix(),
                        RuiXinEnum.LoginDomain.PERTROCHINA.mailSuffix()
                };
            } else {
                AUTO_EMAILS = new String[]{
                        RuiXinEnum.LoginDomain.PERTROCHINA.mailSuffix(),
                        RuiXinEnum.LoginDomain.MOBILE.mailSuffix()
                };
            }

            for (int i = 0; i < AUTO_EMAILS.length; i++) {
                // After an "@", only suffixes containing the typed tail are offered, with the part
                // before "@" kept. For example, "zhang@p" adds "zhang" plus each suffix containing
                // "p". A trailing "@" gives an empty tail, which every suffix contains, so all of
                // them are offered.
                if (text.contains("@")) {
                    String comStr = text.substring(text.indexOf("@") + 1, text.length());
                    if (AUTO_EMAILS[i].contains(comStr)) {
                        String autoEmail = text.substring(0, text.indexOf("@")) + AUTO_EMAILS[i];
                        adapter.mList.add(autoEmail);
                    }
                } else {
                    String autoEmail = text + AUTO_EMAILS[i];
                    adapter.mList.add(autoEmail);
                }
            }

        }
    }

    private void init() {
        usernameET = findViewById(AppResources.IdRes2.login_username_edit_text);
        passwordET = findViewById(AppResources.IdRes2.login_password_edit_text);
        loginBtn = findViewById(AppResources.IdRes2.login_btn);
        adapter = new AutoTextViewAdapter(this);
        usernameET.setAdapter(adapter);
        // A threshold of 1 shows suggestions after the first typed character.
        usernameET.setThreshold(1);
        loginBtn.setEnabled(true);
        usernameET.clearFocus();
        usernameET.requestFocus();

        // 根据上次保存状态进行初始化
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        loginBtn.setOnClickListener(onClickListener);

        // Restores the last successful login, which loginSuccess writes under the same keys, so
        // the form comes back pre-filled.
        username = sp.getString("backlog_last_login_username", "");
        password = sp.getString("backlog_last_login_password", "");
        savePassword = sp.getBoolean("backlog_save_password", false);
        usernameET.setText(username);
        passwordET.setText(password);
        usernameET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the suffix at the clicked position is the MOBILE one, that suffix is cut off
                // the end of the chosen text so only the bare number stays in the field, and focus
                // moves to the password.
                if (AUTO_EMAILS[position].equals(RuiXinEnum.LoginDomain.MOBILE.mailSuffix())) {
                    String s = usernameET.getText().toString();
                    usernameET.setText(s.substring(0, s.length() - RuiXinEnum.LoginDomain.MOBILE.mailSuffix().length()));
                    passwordET.requestFocus();
                }
            }
        });


        usernameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // The list is cleared before refilling; without this, suggestions from each
                // keystroke would pile up.
                adapter.mList.clear();
                autoAddEmails(text);
                adapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Shows the progress dialog, then starts the login without waiting for it. The dialog is
     * dismissed here only if something throws; otherwise loginFailed or the success runnable
     * closes it.
     */
    private void login() {
        try {
            String newEmail = AccountUtils.toEmailAddress(username);
            CustomProgressDialog.showCustomProgressDialog(BacklogLoginActivity.this, null,
                    getString(AppResources.StringRes.landing), Boolean.FALSE);

            // platformCode is null unless the remarks extra carried one, and empty if the JSON
            // lacked the key.
            CoreService.platCode = platformCode;
            long l = System.currentTimeMillis();
            Log.i("tag", ">>>>>>>>-----LoginActivity处111登录方法前的时间--" + l);

            // A random index from 0 to 999 selects the constant stored in Constant.ENCRYPT_KEY,
            // and the same index is sent with the request.
            int key = new SecureRandom().nextInt(1000);
            Constant.ENCRYPT_KEY = CryptoUtils.getConstantAt(key);
            CoreService.login(newEmail, password, platformCode, key, loginaAsynServiceCallback);
            long l2 = System.currentTimeMillis();
            Log.i("tag", ">>>>>>>>-----LoginActivity处111登录方法后的时间--" + (l2 - l));
        } catch (Exception e) {
            CustomProgressDialog.dismissNowDialog();
            LogUtils.e(e);
        }
    }


    /**
     * May be called from the service callback thread, so the dismiss and toast are posted to the
     * main thread.
     */
    public void loginFailed(final String errorString) {
        LogHelper.i(TAG, "Login failed!");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                CustomProgressDialog.dismissNowDialog();
                Toast.makeText(getApplicationContext(), errorString,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("MissingPermission")
    public void loginSuccess(final UserEntity user, final String hintMsg, final String successPlats, final String platforms) {
        // The service's user object is cached first. It is replaced further down by one built from
        // the email-form username and the password.
        CacheEngine.setUserInstance(user);// 直接写入CACHE
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("backlog_last_login_username", username);
        ed.putString("backlog_last_login_password", password);
        // The saved password is what init restores into the field next time.
        ed.putBoolean("backlog_is_login", true);
        ed.commit();

        LogHelper.i(TAG, "Login success  and database init  and  init file");
        String username_ = AccountUtils.toEmailAddress(username);
        CacheEngine.setUserInstance(new UserEntity(username_, password));

        try {
            // Reading the device id can throw SecurityException without the phone permission; that
            // is caught and logged so navigation still happens.
            TelephonyManager mTmTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String mIMEIString = mTmTelephonyManager.getDeviceId();
            CacheEngine.setPhoneId(mIMEIString);
            CoreService.getInstance().savePhoneId();
        } catch (SecurityException e) {
            LogUtils.e(e);
        }

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent();

                // "YES" opens ReimburseMainActivity. "NO", any other value, or no remarks opens
                // BacklogActivityV2. Because optString returns "" for a missing key, remarks
                // without isHasTab reach the default branch.
                if (isHasTab != null) {
                    switch (isHasTab) {
                        case "YES"://其他运维模块；
                            intent.setClass(BacklogLoginActivity.this, ReimburseMainActivity.class);
                            break;
                        case "NO"://待办
                        default:
                            intent.setClass(BacklogLoginActivity.this, BacklogActivityV2.class);
                            break;
                    }
                } else {
                    intent.setClass(BacklogLoginActivity.this, BacklogActivityV2.class);
                }

                // The original remarks JSON and the service's hint, permitted platforms and
                // platform list are passed on unchanged.
                intent.putExtra("remarks", remarksString);
                intent.putExtra("hintMsg", hintMsg);
                intent.putExtra("tab", successPlats);
                intent.putExtra("platforms", platforms);


                startActivity(intent);
                CustomProgressDialog.dismissNowDialog();
                // finish removes the login screen so Back does not return to it.
                finish();
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(AppResources.LayoutRes2.activity_login_backlog);

        context = this;

        LogHelper.i("UM APP", "BacklogLoginActivity init()");
        // init runs before the intent is read, so the saved fields are filled even when remarks is
        // absent or malformed.
        init();

        Intent intent = getIntent();
        remarksString = intent.getStringExtra("remarks");
        if (!TextUtils.isEmpty(remarksString)) {

            try {
                // A JSONException here is only logged, leaving isHasTab and platformCode null;
                // routing then uses BacklogActivityV2 and login sends a null platform code.
                JSONObject jsonObject = new JSONObject(remarksString);
                isHasTab = jsonObject.optString("isHasTab");
                Log.i("tag", ">>>>>>-----isHasTab---" + isHasTab);

                platformCode = jsonObject.optString("platformCode");
            } catch (JSONException e) {
                LogUtils.e(e);
            }

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }


    DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface arg0) {
        }
    };


    /**
     * Handles the login response on the service's callback path. A successful login still needs
     * the tab-info request to succeed before it counts.
     */
    AsynServiceCallback loginaAsynServiceCallback = new AsynServiceCallback() {

        @Override
        public ServiceResponse doInBackground(ServiceResponse response) {
            return null;
        }

        @Override
        public void onServiceCallback(ServiceResponse response) {
            try {
                if (response.isSuccess()) {
                    // getString throws JSONException when "loginPass" is missing; the outer catch
                    // only logs it and does not call loginFailed.
                    if (response.getContent().getString("loginPass").equals("true")) {
                        CoreService.getInstance().tabInfo(new AsynServiceCallback() {
                            @Override
                            public ServiceResponse doInBackground(ServiceResponse response) {
                                return null;
                            }

                            @Override
                            public void onServiceCallback(ServiceResponse response1) {
                                if (response1.isSuccess()) {
                                    // If "platforms" is absent, optJSONArray returns null and
                                    // platformsArray.toString() throws inside the try, so the
                                    // catch reports the same category failure message.
                                    JSONArray platformsArray = response1.getContent().optJSONArray("platforms");
                                    UserEntity user = new UserEntity();
                                    // The display name comes from the login response, while the
                                    // account is the raw typed username.
                                    user.setUserName(response.getContent().optString("UserName"));

                                    user.setAccount(usernaneWithemail);

                                    user.setPassword(password);
                                    try {
                                        loginSuccess(user, response.getContent().optString("hintMsg"),
                                                response.getContent().optString("permittedPlats"),
                                                platformsArray.toString());
                                    } catch (Exception e1) {
                                        LogUtils.e(e1);
                                        loginFailed("获取分类失败");
                                    }
                                } else {
                                    loginFailed("获取分类失败");
                                }
                            }
                        });
                    } else {
                        loginFailed(response.getContent().optString("RetMessage"));
                    }

                } else {
                    // A service-level failure is turned into a user message through
                    // BacklogException using the response's description.
                    BacklogException backlogException = new BacklogException(null, response.getDesc_result());
                    loginFailed(backlogException.getErrorMessage());
                }

            } catch (JSONException e) {
                LogHelper.e("BacklogLoginActivity", "loginaAsynServiceCallback");
                LogUtils.e(e);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this screen with UmappServiceHandler each time it becomes visible.
        UmappServiceHandler.getInstance().setCurrentActivity(this);
    }


}
