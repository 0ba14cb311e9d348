/*
 * Lets the user rename a group chat. The field is prefilled with the "groupName" extra, and submit
 * is enabled only while the trimmed text is non-empty. Submitting unchanged text just closes the
 * screen. A changed name under 11 characters is sent through a group session while a spinner
 * shows, and the screen closes when either callback arrives. A longer name gets an alert instead.
 * The lifecycle must run in order: onStart fetches the manager, onResume registers the
 * subject-change receiver and opens the session with entryId, and onStop ends the session.
 */
package com.miveren.qixin.ui.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.group.GroupChatManager;
import com.miveren.qixin.module.manager.group.GroupService;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

public class ChangeGroupNameActivity extends BaseFingerprintActivity {

    private RelativeLayout backRelativeLayout, submitRelativeLayout;
    /**
     * groupName starts as the extra and is replaced by the submitted text; entryId identifies the
     * group when the session is created.
     */
    private String groupName, entryId;
    private GroupService groupChat;
    private EditText nameText;
    private IntentFilter mfilter;
    /**
     * Created with the activity, so it posts callback work to the main thread.
     */
    private Handler mHandler = new Handler();
    private GroupChatManager groupChatManager;
    private RFProgressDialog mDialog;
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text such as "   " disables submit.
            if (TextUtils.isEmpty(s.toString().trim()))
                submitRelativeLayout.setEnabled(false);
            else
                submitRelativeLayout.setEnabled(true);
        }
    };
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == AppResources.IdRes2.rl_back_change_groupe_name) {
                finish();
            } else if (viewId == AppResources.IdRes2.rl_submit_change_groupe_name) {
                // Without a "groupName" extra, submit does nothing.
                if (groupName != null) {
                    // The comparison uses the untrimmed text, so "abc " counts as a change from
                    // "abc".
                    if (groupName.equals(nameText.getText().toString())) {
                        finish();
                    } else {
                        groupName = nameText.getText().toString();
                        try {
                            // Counts UTF-16 chars: a 10-char name is sent, while an 11-char one
                            // shows the too-long alert.
                            if (groupName.length() < 11) {
                                mDialog = new RFProgressDialog(ChangeGroupNameActivity.this);
                                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                mDialog.setIndeterminate(false);
                                mDialog.setCancelable(true);
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.setMessage("处理中......");
                                mDialog.show();
                                // The new name goes to the session's setNotifyEnabled; success and
                                // failure both close the dialog and the screen, posted to the main
                                // thread.
                                groupChat.setNotifyEnabled(groupName, new ResultCallback<Boolean>() {
                                    @Override
                                    public void onError(int i, String s) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mDialog != null)
                                                    mDialog.dismiss();
                                                finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResult(Boolean aBoolean) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mDialog != null)
                                                    mDialog.dismiss();
                                                finish();
                                            }
                                        });
                                    }
                                });
                            } else {
                                RFSingleButtonDialog dialog = new RFSingleButtonDialog(ChangeGroupNameActivity.this);
                                dialog.setContent(getString(AppResources.StringRes.tlzmcbndy)).setNegativeButton(getResources().getString(AppResources.StringRes.queding), null).show();
                            }
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    }

                }
            }
        }
    };
    /**
     * A subject-change broadcast also closes the spinner and the screen, whichever answer arrives
     * first.
     */
    public BroadcastReceiver changeSubjectBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent arg1) {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mfilter = new IntentFilter();
        setContentView(AppResources.LayoutRes2.activity_change_group_name);

        // This is the only action the receiver reacts to.
        mfilter.addAction("com.miveren.ruixin.groupchat_changesubject");

        backRelativeLayout = findViewById(AppResources.IdRes2.rl_back_change_groupe_name);
        submitRelativeLayout = findViewById(AppResources.IdRes2.rl_submit_change_groupe_name);
        nameText = findViewById(AppResources.IdRes2.group_name_edittext);
        backRelativeLayout.setOnClickListener(mOnClickListener);
        submitRelativeLayout.setOnClickListener(mOnClickListener);
        entryId = getIntent().getStringExtra("entryId");
        groupName = getIntent().getStringExtra("groupName");
        nameText.setText(groupName);
        nameText.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(changeSubjectBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // createSession needs the groupChatManager set in onStart, which always runs before
        // onResume.
        registerReceiver(changeSubjectBroadcastReceiver, mfilter);
        groupChat = groupChatManager.createSession(entryId, this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        groupChatManager = RuixinManagerLocator.getInstance().getGroupManager();
    }

    @Override
    protected void onStop() {
        // The session is dropped on stop and rebuilt by the next onResume; the null check covers a
        // stop with no session open.
        if (groupChat != null) {
            groupChat.dissolveGroup();
            groupChat = null;
        }
        super.onStop();
    }

}
