/*
 * Edits or removes one existing share, passed in as the "shared_user" Parcelable. onCreate shows
 * the person's avatar and name and ticks the checkbox that matches their stored permission.
 * Tapping a permission row ticks its box and at once sends the new level to UPDATE_SHARE_URL, and
 * success returns RESULT_OK so the list screen reloads. The operator text asks for confirmation,
 * then deletes the share through DELETE_SHARE_URL. Request failures appear as a toast with the
 * server's message.
 */
package com.miveren.qixin.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.schedule.ScheduleRemoteHelper;
import com.miveren.qixin.scheduledata.constants.ScheduleApiUrls;
import com.miveren.qixin.util.ImMessageUtil;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.ScheduleShareUser;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScheduleAuthoritySettingActivity extends BaseFingerprintActivity implements View.OnClickListener{
    private ImageView backButton;
    private TextView titleView;
    private TextView operatorView;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private RelativeLayout isBusyLayout;
    private TextView isBusyText;
    private RelativeLayout lookTitleLayout;
    private TextView lookTitleText;
    private RelativeLayout modifyLayout;
    private TextView modifyText;
    private CheckBox isBusyCheckBox;
    private CheckBox lookTitleCheckBox;
    private CheckBox modifyCheckBox;
    private List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * Set once from the intent in onCreate; its be_shared_user is the key sent in both the update
     * and the delete request.
     */
    private ScheduleShareUser sharedUser;
    /**
     * The level last chosen. restorePermission sets it from sharedUser, and updatePermission sends
     * it.
     */
    private String permission;
    /**
     * Kept as a field so the dialog's button lambdas, created before the assignment finishes, can
     * close it when tapped.
     */
    private RFDialog confirmDialog;
    /**
     * Also wires the back button and sets the title. The operator text shows the remove label and
     * is the only way into removal.
     */
    private void initRemoveButton(){
        backButton.setOnClickListener(this);
        titleView.setText(getString(AppResources.StringRes.set_permission));
        operatorView.setText(getString(AppResources.StringRes.remove_permission));
        operatorView.setTextColor(getResources().getColor(AppResources.Color2.schdule_aythority_color));
        operatorView.setVisibility(View.VISIBLE);
        operatorView.setOnClickListener(this);
    }

    private void updatePermission(){
        ArrayMap<String, Object> querys = new ArrayMap<>();
        querys.put("be_shared_user", sharedUser.getBe_shared_user());
        querys.put("permission", permission);

        // Success sets RESULT_OK before finishing, which makes the list screen reload. The failure
        // toast goes through runOnUiThread so it also shows when the callback runs off the main
        // thread.
        ScheduleRemoteHelper.getInstance(this).requestUpdate(ScheduleApiUrls.UPDATE_SHARE_URL , querys, new StringResultCallback() {
            @Override
            public void success(String data) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failure(String errMsg) {
                runOnUiThread(() -> Toast.makeText(ScheduleAuthoritySettingActivity.this, errMsg, Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void removeShareUser(){
        ArrayMap<String, Object> querys = new ArrayMap<>();
        querys.put("be_shared_user", sharedUser.getBe_shared_user());

        // On success a new list screen is started and this one finishes, with no result set for
        // the screen that opened it.
        ScheduleRemoteHelper.getInstance(this).requestDelete(ScheduleApiUrls.DELETE_SHARE_URL , querys, new StringResultCallback() {
            @Override
            public void success(String data) {
                Intent intent = new Intent(ScheduleAuthoritySettingActivity.this, ScheduleAuthorityListActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void failure(String errMsg) {
                runOnUiThread(() -> Toast.makeText(ScheduleAuthoritySettingActivity.this, errMsg, Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * Each call, including the one from restorePermission during onCreate, first removes the
     * message keyed "ClickRCMenu10", then keeps only the given box ticked.
     */
    private void checkPermission(CheckBox checkBox){
        ImMessageUtil.deleteMessage("ClickRCMenu" + 10);
        for(int i=0; i<checkBoxes.size(); i++) {
            if(checkBoxes.get(i) == checkBox ){
                checkBoxes.get(i).setChecked(true);
            }else {

                checkBoxes.get(i).setChecked(false);
            }

        }
    }

    private void restorePermission(){
        // An unknown code matches no case, so permission stays null and no box is ticked.
        switch (sharedUser.getPermission()){
            case "BUSY" :
                permission = "BUSY";
                checkPermission(isBusyCheckBox);
                break;
            case "TITLE" :
                permission = "TITLE";
                checkPermission(lookTitleCheckBox);
                break;
            case "EDIT":
                permission = "EDIT";
                checkPermission(modifyCheckBox);
                break;
        }

    }

    private void initData(){
        nameView.setText(sharedUser.getBe_shared_user_name());
        // checkBoxes must be filled before restorePermission runs, or checkPermission would tick
        // nothing. Their order does not matter.
        checkBoxes.add(lookTitleCheckBox);
        checkBoxes.add(isBusyCheckBox);
        checkBoxes.add(modifyCheckBox);
        isBusyLayout.setOnClickListener(this);
        lookTitleLayout.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        restorePermission();
    }

    private void initView(){
        backButton = findViewById(AppResources.IdRes2.iv_back);
        titleView = findViewById(AppResources.IdRes2.tv_title);
        operatorView = findViewById(AppResources.IdRes2.tv_operator);
        avatarView = findViewById(AppResources.IdRes2.photo);
        nameView = findViewById(AppResources.IdRes2.tv_name);
        isBusyLayout = findViewById(AppResources.IdRes2.layout_isbusy);
        isBusyText = findViewById(AppResources.IdRes2.tv_isbusy);
        lookTitleLayout = findViewById(AppResources.IdRes2.layout_look_title);
        lookTitleText = findViewById(AppResources.IdRes2.tv_look_title);
        modifyLayout = findViewById(AppResources.IdRes2.layout_modify);
        modifyText = findViewById(AppResources.IdRes2.tv_modify);
        isBusyCheckBox = findViewById(AppResources.IdRes2.cb_isbusy);
        lookTitleCheckBox = findViewById(AppResources.IdRes2.cb_title);
        modifyCheckBox = findViewById(AppResources.IdRes2.cb_modify);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == AppResources.IdRes2.iv_back) {
            finish();
        } else if (vId == AppResources.IdRes2.tv_operator) {
            // The tip string is formatted with the person's name. The left button deletes and then
            // closes the dialog; the right one only closes it.
            confirmDialog = new RFDialog(this).setContent(getResources().getString(AppResources.StringRes.share_permission_del_dialog_tip, sharedUser.getBe_shared_user_name()))
                    .setLeftButton(getResources().getString(AppResources.StringRes.share_permission_del_dialog_remove_text), v1 -> {
                        removeShareUser();
                        confirmDialog.close();
                    }).setRightButton(getResources().getString(AppResources.StringRes.quxiao), v12 -> confirmDialog.close());
            confirmDialog.show();

        } else if (vId == AppResources.IdRes2.layout_isbusy) {
            // Each row sends at once, without comparing against the stored value, so tapping the
            // current level still sends an update and closes the screen on success.
            permission = "BUSY";
            checkPermission(isBusyCheckBox);
            updatePermission();

        } else if (vId == AppResources.IdRes2.layout_look_title) {
            permission = "TITLE";
            checkPermission(lookTitleCheckBox);
            updatePermission();
        } else if (vId == AppResources.IdRes2.layout_modify) {
            permission = "EDIT";
            checkPermission(modifyCheckBox);
            updatePermission();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_schedule_authority);
        // Read before the avatar lookup and initData, both of which dereference sharedUser.
        sharedUser = getIntent().getParcelableExtra("shared_user");
        initView();
        try {
            // If either exception is thrown it is only printed, no avatar is set, and setup
            // continues.
            UserInfo userInfo = RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(sharedUser.getBe_shared_user_login_id());
            avatarView.setImageURI(userInfo.getAvatarUrl());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServiceErrorException e) {
            e.printStackTrace();
        }
        initRemoveButton();
        initData();
    }
}
