/*
 * Entry screen for video conferences through CallManager. On creation it binds views, requests
 * call, audio and camera permissions, and logs in automatically when a saved account and decrypted
 * password are both non-empty. onResume reloads recent conferences from VideoConferenceRepository.
 * Joining, sponsoring, tapping and long-pressing all require a login, either the automatic one or
 * one made through VideoLoginDialog, and show that dialog otherwise. Tapping a recent conference
 * calls its room number and records a new history entry on success.
 */
package com.miveren.ruixin.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirex.sdk.otf.ConnectNemoCallback;
import com.valvirex.sdk.otf.LoginResponseData;
import com.valvirex.sdk.otf.MakeCallResponse;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.utils.KeyStoreCipher;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.schedule.VideoConferenceRepository;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.RuixinVideoConference;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.ruixin.adapter.VideoListAdapter;
import com.miveren.ruixin.contacts.VideoLoginDialog;
import com.miveren.yilian.CallManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the screen with ARouter under this path so it can be opened by route.
 */
@Route(path = "/ruixin/video/conference")
public class VideoConferenceActivity extends BaseFingerprintActivity {

    private ImageView backButton;
    private TextView joinButton;
    private TextView sponsorButton;
    private RecyclerView recentList;
    private TextView noMeetingText;
    /**
     * onResume replaces this list with a fresh query, and showDeleteDialog removes entries from
     * it.
     */
    private List<RuixinVideoConference> conferences = new ArrayList<>();

    private VideoListAdapter adapter;

    private VideoLoginDialog loginDialog;

    private String account;
    private String password;

    /**
     * Set by the automatic login, or copied from the dialog on the first join or sponsor.
     * Sponsoring reads its call number.
     */
    private LoginResponseData loginResponse;

    /**
     * Set only by the automatic login's success callback.
     */
    private boolean loginSucceeded;

    /**
     * Join and sponsor go ahead when either login has succeeded. If the automatic login left no
     * response, they copy the dialog's response first.
     */
    View.OnClickListener clickListener = (v) -> {

        switch (v.getId()) {
            case R.id.iv_video_conference_back:
                finish();
                break;

            case R.id.tv_join_conference:
                if ((loginDialog != null && loginDialog.isLoginSucceeded()) || loginSucceeded) {

                    if (loginResponse == null) {
                        if (loginDialog != null) {
                            loginResponse = loginDialog.getLoginResponse();
                        }
                    }

                    startActivity(new Intent(VideoConferenceActivity.this, JoinConferenceActivity.class));
                } else {
                    showLoginDialog();
                }
                break;

            case R.id.tv_sponsor_conference:
                if ((loginDialog != null && loginDialog.isLoginSucceeded()) || loginSucceeded) {

                    if (loginResponse == null) {
                        if (loginDialog != null) {
                            loginResponse = loginDialog.getLoginResponse();
                        }
                    }

                    Intent intent = new Intent(VideoConferenceActivity.this, SponsorConferenceActivity.class);
                    // The logged-in call number is passed to the sponsor screen as "call_number".
                    intent.putExtra("call_number", loginResponse.getCallNumber());
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
                break;

            default:
                break;
        }
    };

    /**
     * On success it records the flag and response that the click handlers check. On failure it
     * shows a wrong-credentials toast.
     */
    private void loginXylink() {
        CallManager.getInstance().login(account, password, new ConnectNemoCallback() {
            @Override
            public void onSuccess(final LoginResponseData loginResponseData, boolean isAutoReconnect) {

                loginSucceeded = true;
                loginResponse = loginResponseData;
            }

            @Override
            public void onFailed(int resultCode) {
                // The SDK calls back on its own thread; the toast is shown on the main thread.
                runOnUiThread(() -> Toast.makeText(RuixinApp.getContext().getApplicationContext(), "您的账号或密码错误，请重新输入。", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onNetworkTopologyDetectionFinished(LoginResponseData pLoginData) {

            }
        });
    }

    /**
     * Each permission request is made only when the previous call returns true, in the order
     * phone, audio, camera.
     */
    private void initList() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (permissionManage.requestPermission(Manifest.permission.CALL_PHONE, 105)) {
                if(permissionManage.requestPermission(Manifest.permission.RECORD_AUDIO, 103)){
                    permissionManage.requestPermission(Manifest.permission.CAMERA, 102);
                }
            }
        }

        account = this.getSharedPreferences("sp_video_conference_account", MODE_PRIVATE)
                .getString("login_account", "");
        // The stored password is decrypted with the account passed alongside it. An empty default
        // stands for no saved credentials.
        password = KeyStoreCipher.getInstance().decryptString(this.getSharedPreferences("sp_video_conference_password", MODE_PRIVATE)
                .getString("login_password", ""), account);

        // Logs in automatically only when both values are non-empty.
        if (!account.isEmpty() && !password.isEmpty()) {
            loginXylink();
        }

        // The adapter starts on the empty list, and onResume supplies the data.
        adapter = new VideoListAdapter(conferences);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recentList.setLayoutManager(layoutManager);
        recentList.setAdapter(adapter);
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                if ((loginDialog != null && loginDialog.isLoginSucceeded()) || loginSucceeded) {
                    RuixinVideoConference conference = (RuixinVideoConference) adapter.getItem(position);
                    showDeleteDialog(conference, context);
                } else {
                    showLoginDialog();
                }

                return true;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                if ((loginDialog != null && loginDialog.isLoginSucceeded()) || loginSucceeded) {
                    RuixinVideoConference item = (RuixinVideoConference) adapter.getItem(position);
                    if (item == null) return;
                    // On success, a new history row is stored with a null id, the item's room name
                    // and number, and the current time. onResume shows it the next time the screen
                    // resumes.
                    CallManager.getInstance().makeCall(item.getMeetingRoomNumber(), "", true, true, true, new MakeCallResponse() {
                        @Override
                        public void onCallSuccess() {
                            RuixinVideoConference conference = new RuixinVideoConference(null, item.getMeetingRoomName(), item.getMeetingRoomNumber(), System.currentTimeMillis());
                            VideoConferenceRepository.getInstance(getApplicationContext()).insertConference(conference);
                        }

                        @Override
                        public void onCallFail(int errorCode, final String errorMsg) {
                            // The SDK error message is shown on the UI thread.
                            runOnUiThread(() -> Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show());
                        }
                    }, RuixinManagerLocator.getInstance().getAccountInterface().token());
                } else {
                    showLoginDialog();
                }

            }
        });
    }

    /**
     * Shows a one-item delete menu. Choosing it deletes the conference from the repository. The
     * in-memory list and adapter are updated only if that delete succeeds, and the dialog closes
     * either way.
     */
    private void showDeleteDialog(RuixinVideoConference conference, Context context) {

        List<String> list = new ArrayList<>();
        list.add(context.getResources().getString(R.string.shanchu));
        RFListDialog dialog = new RFListDialog(context, list);
        dialog.show(true);
        dialog.getSonforum((parent, view, position, id) -> {
            boolean success = VideoConferenceRepository.getInstance(context).deleteConference(conference);
            if (success) {
                RFToast.show(context, context.getResources().getString(R.string.delete_recent_conference));
                conferences.remove(conference);
                adapter.setNewData(conferences);
            }
            dialog.close();
        });
    }

    /**
     * The dialog is created once and reused, so its login state persists between showings.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new VideoLoginDialog();
            loginDialog.setPermissionHelper(permissionManage);
        }

        loginDialog.show(getSupportFragmentManager(), "videoLogin");
    }

    private void initView() {

        backButton = findViewById(R.id.iv_video_conference_back);
        joinButton = findViewById(R.id.tv_join_conference);
        sponsorButton = findViewById(R.id.tv_sponsor_conference);
        noMeetingText = findViewById(R.id.tv_no_meeting);
        recentList = findViewById(R.id.rcy_recent_meetings);

        backButton.setOnClickListener(clickListener);
        joinButton.setOnClickListener(clickListener);
        sponsorButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_conference);
        initView();
        initList();

        // Requests camera and audio again through RxPermissions and ignores the outcome.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .subscribe();
    }

    /**
     * Reloads the history each time the screen resumes, so calls made elsewhere appear. It
     * switches between the list and the empty-state text by count.
     */
    @Override
    protected void onResume() {
        super.onResume();
        conferences = VideoConferenceRepository.getInstance(getApplicationContext()).queryAllConferences();
        if (conferences.size() > 0) {
            noMeetingText.setVisibility(View.GONE);
            recentList.setVisibility(View.VISIBLE);
            adapter.setNewData(conferences);
        } else {
            recentList.setVisibility(View.GONE);
            noMeetingText.setVisibility(View.VISIBLE);
        }
    }
}
