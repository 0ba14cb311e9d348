/*
 * Shows the profile card of a user who is not yet a friend. onCreate takes the target id from the
 * intent, and initView binds the views and reads friend_permit. initReson then uses both to choose
 * between the apply panel and the reason panel, so it must run after initView. initData runs last:
 * it shows a spinner and fetches the user asynchronously, and the result comes back on the UI
 * thread, where showDetail fills in the name, the avatar and the company list. Pressing back
 * returns result code 5 to the caller.
 */
package com.miveren.qixin.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.activity.ApplyToFriendActivity;
import com.miveren.qixin.subapps.contacts.activity.ContactOrganizationTreeActivity;
import com.miveren.qixin.subapps.rxmail.ui.setting.RMSettingActivity;
import com.miveren.qixin.ui.adapter.UserMultiCompanyRoleParentAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.ListViewInScrollView;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.LinkedList;

/**
 * 名片详情界面
 */
public class BaseRuixinNonFreindUserInfoActivity extends BaseFingerprintActivity {
    private PersonAvatarView headView;
    private TextView nameView;

    private LinearLayout applyNewFriendLinearLayout;
    private LinearLayout resonLinearLayout;

    private RelativeLayout backLayout;

    private TextView resonTextView;

    private RFProgressDialog mDialog;

    /**
     * Null until a fetch returns a non-null UserInfo; it is assigned on the UI thread just before
     * showDetail reads it.
     */
    private UserInfo userInfo;

    private ListViewInScrollView bodyExtendOrgListLV;

    private Context mContext;
    /**
     * Returned to the caller under the "isChange" extra on back press.
     */
    private boolean isChange = false;

    /**
     * Target user id, used by both the fetch and the friend application; it stays empty when
     * neither id extra is present.
     */
    private String jid = "";

    /**
     * Defaults to 1, which keeps the apply panel hidden; only an explicit 0 with no "applyReson"
     * extra shows it.
     */
    private int friend_permit = 1;

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        // Pressing back returns result code 5, whereas the title-bar back button finishes without
        // setting any result.
        Intent intent = new Intent();
        intent.setClass(mContext, ContactOrganizationTreeActivity.class);
        setResult(5, intent);
        intent.putExtra("isChange", isChange);
        // Finishes only now, so the result set above goes back to the caller.
        super.onBackPressed();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The apply panel opens the friend request screen for the same jid, under the
            // "login_id" key.
            if (id == AppResources.IdRes2.apply_friend_layout) {
                Intent intent = new Intent();
                intent.putExtra("login_id", jid);
                intent.setClass(mContext, ApplyToFriendActivity.class);
                startActivity(intent);
            } else if (id == AppResources.IdRes2.rl_non_friend_title_bar_back) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_non_friend_userinfo);
        Intent intent = getIntent();
        // "contactJid" wins when both extras are present.
        if (intent.hasExtra("contactJid")) {
            jid = getIntent().getStringExtra("contactJid");
        } else if (intent.hasExtra("login_id")) {
            jid = getIntent().getStringExtra("login_id");
        }
        mContext = this;
        // The views must be bound before initReson changes their visibility.
        initView();
        initReson();
        initData();
    }

    private void initData() {
        // The spinner can be cancelled by the back key but not by touching outside it, so an
        // outside tap cannot dismiss it while the fetch is running.
        mDialog = new RFProgressDialog(mContext);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getResources().getString(AppResources.StringRes.jiazaizhong));
        mDialog.show();
        // Both outcomes are moved onto the UI thread with runOnUiThread before any view or dialog
        // is touched.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(jid, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int code, String message) {
                // On error only the spinner goes away, so the header keeps its layout defaults.
                runOnUiThread(() -> {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                });
            }

            @Override
            public void onResult(UserInfo info) {
                runOnUiThread(() -> {
                    // A null result is handled like an error: the dialog closes and nothing is
                    // rendered.
                    if (info != null) {
                        userInfo = info;
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        showDetail();
                    } else {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Decision table. If "applyReson" is present: with "showApplyReson" equal to "show" and a
     * non-empty reason, the reason panel shows and the apply panel hides; with any other
     * "showApplyReson" value, both panels hide. If "showApplyReson" is absent or null, or the
     * reason is empty under "show", visibility is left as the layout set it. If "applyReson" is
     * absent, only friend_permit decides, for example 0 shows the apply panel and 1 hides both.
     */
    private void initReson() {
        Intent intent = getIntent();
        if (intent.hasExtra("applyReson") && intent.getStringExtra("applyReson") != null) {
            if (intent.hasExtra("showApplyReson") && intent.getStringExtra("showApplyReson") != null) {
                String show = intent.getStringExtra("showApplyReson");
                String reson = intent.getStringExtra("applyReson");
                if (show != null && show.equals("show")) {
                    if (reson != null && !StringUtils.isEmpty(reson)) {
                        resonLinearLayout.setVisibility(View.VISIBLE);
                        applyNewFriendLinearLayout.setVisibility(View.GONE);
                        resonTextView.setText(intent.getStringExtra("applyReson"));
                    }
                } else {
                    resonLinearLayout.setVisibility(View.GONE);
                    applyNewFriendLinearLayout.setVisibility(View.GONE);
                    resonTextView.setText(intent.getStringExtra("applyReson"));
                }
            }
        } else {
            if (friend_permit == 0) {
                applyNewFriendLinearLayout.setVisibility(View.VISIBLE);
                resonLinearLayout.setVisibility(View.GONE);
            } else {
                applyNewFriendLinearLayout.setVisibility(View.GONE);
                resonLinearLayout.setVisibility(View.GONE);
            }
        }
    }


    private void initView() {
        Intent intent = getIntent();
        // Read here, before initReson, which depends on it.
        if (intent.hasExtra("friend_permit")) {
            friend_permit = intent.getIntExtra("friend_permit", 1);
        }
        backLayout = findViewById(AppResources.IdRes2.rl_non_friend_title_bar_back);
        headView = findViewById(AppResources.IdRes2.pa_userinfo_head_user_header_avatar);
        nameView = findViewById(AppResources.IdRes2.tv_userinfo_head_user_header_name);
        resonTextView = findViewById(AppResources.IdRes2.contact_info_reson);
        applyNewFriendLinearLayout = findViewById(AppResources.IdRes2.apply_friend_layout);
        resonLinearLayout = findViewById(AppResources.IdRes2.reson_layout);
        bodyExtendOrgListLV = findViewById(AppResources.IdRes2.lv_non_friend_userinfo_org_list_body);
        applyNewFriendLinearLayout.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
    }

    /**
     * Avatar choice, in order: a non-empty avatarUrl is shown directly. Otherwise, a non-empty
     * avatar blob leads to the URL from AvatarHelper.getAvatarUrl, or the user's own avatarUrl
     * when that URL is empty. Otherwise null is passed. The active flag maps to the avatar state,
     * and a missing userInfo gets the UNUSED state with no company list.
     */
    private void showDetail() {
        Bitmap bmp = null;
        if (userInfo != null) {
            nameView.setText(userInfo.getRealName());
            if (userInfo.getAvatarUrl() != null && !StringUtils.isEmpty(userInfo.getAvatarUrl())) {
                headView.showAvatar(userInfo.getAvatarUrl(), AvatarHelper.getAvatarState(userInfo.getIsActive()), PersonAvatarView.AvatarSize.AVATAR_LARGE);
            } else {
                if (userInfo.getAvatarBlob() != null && userInfo.getAvatarBlob().length > 0) {
                    String avatarUrl = AvatarHelper.getAvatarUrl(userInfo);
                    if (!StringUtils.isEmpty(avatarUrl)) {
                        bmp = BitmapFactory.decodeByteArray(userInfo.getAvatarBlob(), 0, userInfo.getAvatarBlob().length);
                        headView.showAvatar(avatarUrl, AvatarHelper.getAvatarState(userInfo.getIsActive()), PersonAvatarView.AvatarSize.AVATAR_LARGE);
                    } else {
                        bmp = BitmapFactory.decodeByteArray(userInfo.getAvatarBlob(), 0, userInfo.getAvatarBlob().length);
                        headView.showAvatar(userInfo.getAvatarUrl(), AvatarHelper.getAvatarState(userInfo.getIsActive()), PersonAvatarView.AvatarSize.AVATAR_LARGE);
                    }
                } else {
                    headView.showAvatar(null, AvatarHelper.getAvatarState(userInfo.getIsActive()), PersonAvatarView.AvatarSize.AVATAR_LARGE);
                }
            }
            showOrgList();
        } else {
            headView.showAvatar(null, PersonAvatarView.AvatarState.UNUSED, PersonAvatarView.AvatarSize.AVATAR_LARGE);
        }
    }

    private void showOrgList() {
        // parseMajorCompany yields one company entry, or null, in which case the list is left
        // untouched.
        VCardManager.VcardMultiCompany vcardMultiCompanyList = RuixinManagerLocator.getInstance().getVCardManager().parseMajorCompany(userInfo.getMultiCompanyList());
        if (vcardMultiCompanyList != null) {

            // The adapter takes a list, so the single major company is wrapped as a one-element
            // list.
            LinkedList<VCardManager.VcardMultiCompany> listtest = new LinkedList<VCardManager.VcardMultiCompany>();

            listtest.add(vcardMultiCompanyList);

            UserMultiCompanyRoleParentAdapter multiCompanyRoleParentAdapter = new UserMultiCompanyRoleParentAdapter(listtest,
                    context);
            bodyExtendOrgListLV.setAdapter(multiCompanyRoleParentAdapter);

            // Called after setAdapter so the list height is computed from the children the new
            // adapter provides, as the list sits inside a scroll view.
            RMSettingActivity.setListViewHeightBasedOnChildren(bodyExtendOrgListLV);
        }
    }
}
