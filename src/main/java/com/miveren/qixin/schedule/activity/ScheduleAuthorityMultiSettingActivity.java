/*
 * Sets one permission level for a group of people chosen elsewhere and submits it in a single
 * request. onCreate takes the "shares" map from the intent and copies its values into
 * selectedUsers for a five-column participant grid. It also groups the three permission checkboxes
 * so that only one stays ticked. Tapping a permission row records BUSY, TITLE or EDIT in
 * permission. Tapping either the finish text or the title bar's operator text posts that level,
 * the people and a notice flag to ADD_SHARE_URL, and success opens ScheduleAuthorityListActivity
 * and closes this screen.
 */
package com.miveren.qixin.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.module.manager.message.MessageSender;
import com.miveren.qixin.schedule.ScheduleRemoteHelper;
import com.miveren.qixin.schedule.adapter.ShareParticipantAdapter;
import com.miveren.qixin.scheduledata.constants.ScheduleApiUrls;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.utils.global.GlobalConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScheduleAuthorityMultiSettingActivity extends BaseFingerprintActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout isBusyLayout;
    private RelativeLayout lookTitleLayout;
    private RelativeLayout modifyLayout;
    private CheckBox sendChatCheckBox;
    private CheckBox isBusyCheckBox;
    private CheckBox lookTitleCheckBox;
    private CheckBox modifyCheckBox;
    private TextView finishButton;
    private TextView operatorView;
    private List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * This value is sent if no row has been tapped. It changes only in onClick, and no code here
     * ticks a box to match it at start.
     */
    private String permission = "BUSY";

    private RecyclerView recyclerView;

    /**
     * onCreate replaces this map with the one from the "shares" extra, so the empty map created
     * here is discarded. The passed map's iteration order decides the order of selectedUsers.
     */
    private Map<String, UserInfo> sharesByLogin = new LinkedHashMap<>();
    /**
     * initData fills this list once, and the same list is given to ShareParticipantAdapter, so it
     * is both the grid's data and the list that gets submitted.
     */
    private List<UserInfo> selectedUsers = new ArrayList<>();
    private MessageSender messenger;

    private void initTitleBar() {
        backButton.setOnClickListener(this);
        titleView.setText(getText(AppResources.StringRes.set_permission));
        operatorView.setVisibility(View.VISIBLE);
        operatorView.setText(getString(AppResources.StringRes.wancheng));
        operatorView.setTextColor(getResources().getColor(AppResources.Color2.ruixin_blue));
    }

    /**
     * Builds one JSON object per selected user, in selectedUsers order.
     */
    private JSONArray buildShareUserArray() {
        JSONArray shareUserArray = new JSONArray();
        for (int i = 0; i < selectedUsers.size(); i++) {
            JSONObject shareUserObj = new JSONObject();
            // When currentBuildType is exactly 101, be_shared_user holds the login id. Otherwise it
            // holds the employee number. login_id is always sent.
            if (GlobalConfig.currentBuildType == 101) {
                // For example, a user with login id "li" and employee number "E7" gets
                // be_shared_user "li" on build type 101 and "E7" on any other build. Both send
                // login_id "li".
                shareUserObj.put("be_shared_user", selectedUsers.get(i).getLoginid());
            } else {
                shareUserObj.put("be_shared_user", selectedUsers.get(i).getEmployeeNumber());
            }
            shareUserObj.put("be_shared_user_name", selectedUsers.get(i).getRealName());
            shareUserObj.put("login_id", selectedUsers.get(i).getLoginid());
            shareUserArray.add(shareUserObj);
        }
        return shareUserArray;
    }

    /**
     * Ticks the given box and clears every other box in checkBoxes. A box that is not in the list
     * leaves all three cleared.
     */
    private void checkExclusive(CompoundButton checkBox) {
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i) == checkBox) {
                checkBoxes.get(i).setChecked(true);
            } else {
                checkBoxes.get(i).setChecked(false);
            }

        }
    }

    private void sendRemindMessages() {
        if (sharesByLogin.size() > 0) {
            for (String key : sharesByLogin.keySet()) {
                String loginid = sharesByLogin.get(key).getLoginid();
                if (loginid.equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid())) {
                    continue;
                }
                messenger = RuixinManagerLocator.getInstance().getChatManager().createSession(loginid);
                if (permission.equals("EDIT")) {
                    messenger.sendText(getResources().getString(AppResources.StringRes.add_share_remind1));
                } else if (permission.equals("TITLE")) {
                    messenger.sendText(getResources().getString(AppResources.StringRes.add_share_remind2));
                } else {
                    messenger.sendText(getResources().getString(AppResources.StringRes.add_share_remind3));
                }
            }
        }
    }


    /**
     * The body carries the chosen permission, the JSON array of people, and is_notice: 1 when the
     * send-chat box is ticked, 0 otherwise.
     */
    private void submitShare() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("permission", permission);
        params.put("share_user_list", buildShareUserArray());

        if (sendChatCheckBox.isChecked()) {
            params.put("is_notice", 1);
        } else {
            params.put("is_notice", 0);
        }
        ScheduleRemoteHelper.getInstance(this).requestAdd(ScheduleApiUrls.ADD_SHARE_URL, params, new StringResultCallback() {
            // On success a new list screen is started and this one finishes, without returning a
            // result. On failure nothing happens and this screen stays open.
            @Override
            public void success(String data) {
                Intent intent = new Intent(ScheduleAuthorityMultiSettingActivity.this, ScheduleAuthorityListActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void failure(String errMsg) {

            }
        });
    }

    /**
     * Copies the map's values in iteration order. It must run after sharesByLogin is read from the
     * intent and before selectedUsers is handed to the adapter.
     */
    private void initData() {
        for (String key : sharesByLogin.keySet()) {
            selectedUsers.add(sharesByLogin.get(key));
        }
    }

    private void initListener() {
        isBusyLayout.setOnClickListener(this);
        lookTitleLayout.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        operatorView.setOnClickListener(this);
    }

    private void initView() {
        backButton = findViewById(AppResources.IdRes2.iv_back);
        titleView = findViewById(AppResources.IdRes2.tv_title);
        isBusyLayout = findViewById(AppResources.IdRes2.layout_isbusy);
        lookTitleLayout = findViewById(AppResources.IdRes2.layout_look_title);
        modifyLayout = findViewById(AppResources.IdRes2.layout_modify);
        sendChatCheckBox = findViewById(AppResources.IdRes2.cb_is_send_chat);
        isBusyCheckBox = findViewById(AppResources.IdRes2.cb_isbusy);
        lookTitleCheckBox = findViewById(AppResources.IdRes2.cb_look_title);
        modifyCheckBox = findViewById(AppResources.IdRes2.cb_modify);
        finishButton = findViewById(AppResources.IdRes2.tv_finish);
        recyclerView = findViewById(AppResources.IdRes2.recyclerview);
        operatorView = findViewById(AppResources.IdRes2.tv_operator);
    }

    /**
     * The three permission rows only set permission and sync the checkboxes; nothing is sent until
     * finish or the operator text is tapped.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == AppResources.IdRes2.iv_back) {
            finish();
        } else if (vId == AppResources.IdRes2.layout_isbusy) {
            permission = "BUSY";
            checkExclusive(isBusyCheckBox);
        } else if (vId == AppResources.IdRes2.layout_look_title) {
            permission = "TITLE";
            checkExclusive(lookTitleCheckBox);
        } else if (vId == AppResources.IdRes2.layout_modify) {
            permission = "EDIT";
            checkExclusive(modifyCheckBox);
        } else if (vId == AppResources.IdRes2.tv_finish) {
            submitShare();
        } else if (vId == AppResources.IdRes2.tv_operator) {
            submitShare();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_schedule_authority_multi);
        // The unchecked cast accepts whatever Serializable map was put under "shares". Only its
        // UserInfo values are used; keys serve just for iteration.
        sharesByLogin = (Map) getIntent().getSerializableExtra("shares");
        initData();
        initView();
        initTitleBar();
        // The boxes are collected after initView has found them. Their order in the list has no
        // effect on checkExclusive.
        checkBoxes.add(isBusyCheckBox);
        checkBoxes.add(lookTitleCheckBox);
        checkBoxes.add(modifyCheckBox);
        initListener();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new ShareParticipantAdapter(selectedUsers));
    }
}
