/*
 * Shows the profile of a user who is not a friend, whose id comes from the "contactJid" extra or
 * else "login_id". initView picks which of three panels shows, from friend_permit and the
 * applyReson and showApplyReson extras: the apply button, the not-allowed notice or the request
 * reason. initData shows a loading spinner and starts two independent async lookups. The contact
 * record fills the name and organization line, and the user info fills the avatar and dismisses
 * the spinner. The apply button opens ApplyToFriendActivity for the same id, and both back paths
 * set result code 5 before finishing.
 */
package com.miveren.qixin.subapps.contacts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.bean.ContactBean;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

public class BaseNonFreindUserInfoActivity extends BaseFingerprintActivity {
	private RelativeLayout backRelativeLayout;
	private LinearLayout applyNewFriendLinearLayout,
			notApplyLinearLayout, headerLayout, headerCoverLayout,
			resonLinearLayout;
	private PersonAvatarView headView;
	private TextView nameView, departmentView,
			resonTextView, unitTextView;
	private UserInfo userInfo;
	private boolean isChange = false;
	private ContactBean contactBean;
	private RFProgressDialog mDialog;
	/**
	 * Stays empty when neither id extra is present, and both lookups then run with it.
	 */
	private String jid = "";
	/**
	 * Defaults to 1, so the not-allowed panel shows unless the caller passes 0.
	 */
	private int friend_permit = 1;//申请好友时的值为0，不允许申请的为1
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes2.c_not_friend_contact_info_activity);
		Intent mIntent = getIntent();
		// "contactJid" takes priority when both extras are present.
		if (mIntent.hasExtra("contactJid")) {
			jid = getIntent().getStringExtra("contactJid");
		} else if (mIntent.hasExtra("login_id")) {
			jid = getIntent().getStringExtra("login_id");
		}
		// Must be set before initView and initData, which read resources through mContext and
		// build the dialog with it.
		mContext = this;
		initView();
		initData();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Hides all three panels, so none of apply, not-allowed or reason stays visible.
	 */
	private void disPermitApplyFriend() {
		applyNewFriendLinearLayout.setVisibility(View.GONE);
		notApplyLinearLayout.setVisibility(View.GONE);
		resonLinearLayout.setVisibility(View.GONE);
	}

	private void initData() {
		mDialog = new RFProgressDialog(mContext);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage(getResources().getString(AppResources.StringRes.jiazaizhong));
		mDialog.show();

		requestContactImage();
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent.hasExtra("friend_permit")) {
			// getIntExtra falls back to 1 if the extra holds no int.
			friend_permit = intent.getIntExtra("friend_permit", 1);
		}
		backRelativeLayout = findViewById(AppResources.IdRes2.rl_back_userinfo);

		headView = findViewById(AppResources.IdRes2.pa_userinfo_head_user_header_avatar);
		nameView = findViewById(AppResources.IdRes2.tv_userinfo_head_user_header_name);
		departmentView = findViewById(AppResources.IdRes2.contact_info_department);
		resonTextView = findViewById(AppResources.IdRes2.contact_info_reson);
		applyNewFriendLinearLayout = findViewById(AppResources.IdRes2.apply_friend_layout);
		notApplyLinearLayout = findViewById(AppResources.IdRes2.not_apply_friend_layout);
		headerLayout = findViewById(AppResources.IdRes2.rl_pending_info_header);
		headerCoverLayout = findViewById(AppResources.IdRes2.ll_pending_info_header_cover);
		resonLinearLayout = findViewById(AppResources.IdRes2.reson_layout);
		unitTextView = findViewById(AppResources.IdRes2.static_unit);
		// The reason panel starts hidden; only the "show" branch below reveals it.
		resonLinearLayout.setVisibility(View.GONE);
		applyNewFriendLinearLayout.setOnClickListener(clickListener);
		backRelativeLayout.setOnClickListener(clickListener);
		if (GlobalConfig.isPartyBuild) {
			unitTextView.setText(mContext.getResources().getString(AppResources.StringRes.zuzhi));
		} else {
			unitTextView.setText(mContext.getResources().getString(AppResources.StringRes.danwei));
		}
		// With a non-null reason and showApplyReson "show", only the reason panel shows, and only
		// if the reason is non-empty. Any other showApplyReson value hides all three panels. If
		// showApplyReson is missing, only the reason panel is hidden. Without a reason,
		// friend_permit chooses the panel.
		if ((intent.hasExtra("applyReson") && intent.getStringExtra("applyReson") != null)) {
			if (intent.hasExtra("showApplyReson") && intent.getStringExtra("showApplyReson") != null) {
				final String showset = intent.getStringExtra("showApplyReson");
				final String reson = intent.getStringExtra("applyReson");
				if (showset != null && showset.equals("show")) {
					if (reson != null && !StringUtils.isEmpty(reson)) {
						resonLinearLayout.setVisibility(View.VISIBLE);
						notApplyLinearLayout.setVisibility(View.GONE);
						applyNewFriendLinearLayout.setVisibility(View.GONE);
						resonTextView.setText(intent.getStringExtra("applyReson"));
					}
				} else {
					resonLinearLayout.setVisibility(View.GONE);
					notApplyLinearLayout.setVisibility(View.GONE);
					applyNewFriendLinearLayout.setVisibility(View.GONE);
					resonTextView.setText(intent.getStringExtra("applyReson"));
				}
			}
		} else {
			// Any value other than 0 counts as not allowed; for example, 2 shows the not-allowed
			// panel.
			if (friend_permit == 0) {
				applyNewFriendLinearLayout.setVisibility(View.VISIBLE);
				notApplyLinearLayout.setVisibility(View.GONE);
				resonLinearLayout.setVisibility(View.GONE);
			} else {
				applyNewFriendLinearLayout.setVisibility(View.GONE);
				notApplyLinearLayout.setVisibility(View.VISIBLE);
				resonLinearLayout.setVisibility(View.GONE);
			}
		}

	}

	private void requestContactImage() {
		// This lookup runs at the same time as the user-info fetch below, and its errors are
		// ignored; only the user-info callbacks dismiss the spinner.
		RuixinManagerLocator.getInstance().getContactManager().getContactAsync(jid, new ResultCallback<ContactBean>() {
            @Override
            public void onResult(final ContactBean result) {
                runOnUiThread(() -> {
                    contactBean = result;
                    nameView.setText(contactBean.getName());
                    // Department line: company "A" with orgname "A" gives "A"; a null company with
                    // orgname "B" gives "B"; company "A" with orgname "B" gives "A B".
                    if (contactBean.getCompany() != null && contactBean.getCompany().equals(contactBean.getOrgname())) {
                        departmentView.setText(contactBean.getCompany());
                    } else {
                        if (contactBean.getCompany() == null) {
                            departmentView.setText(contactBean
                                    .getOrgname());
                        } else {
                            departmentView.setText(contactBean
                                    .getCompany()
                                    + " "
                                    + contactBean
                                    .getOrgname());
                        }
                    }
                    // In the party build, a non-null company replaces the combined line with the
                    // company alone.
                    if (GlobalConfig.isPartyBuild) {
                        if (contactBean.getCompany() != null) {
                            departmentView.setText(contactBean
                                    .getCompany());
                        }
                    }
                });
            }

            @Override
            public void onError(final int errorCode, final String errorMessage) {
            }
        });

		RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(jid, false,new ResultCallback<UserInfo>() {
			@Override
			public void onResult(final UserInfo result) {
				// userInfo is assigned on the callback thread before the UI work is posted, so
				// showDetail reads the new value.
				if (result != null) {
					userInfo = result;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mDialog != null) {
								mDialog.dismiss();
							}
							if (userInfo != null) {
								showDetail();
							}
						}
					});
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mDialog != null) {
								mDialog.dismiss();
							}
						}
					});
				}
			}

			@Override
			public void onError(int errCode, String errorMessage) {
				// Dismisses only if the dialog is still showing, leaving the screen with whatever
				// data the contact lookup supplied.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Avatar choice: a non-empty avatar URL is shown directly. Otherwise, a non-empty blob leads
	 * to AvatarHelper's URL if that is non-empty, else the original avatar URL. With no blob, null
	 * is shown with the user's active state.
	 */
	private void showDetail() {
		if (userInfo != null) {
            if (userInfo.getAvatarUrl() != null && !StringUtils.isEmpty(userInfo.getAvatarUrl())) {
                headView.showAvatar(userInfo.getAvatarUrl(), AvatarHelper.getAvatarState(userInfo.getIsActive()), PersonAvatarView.AvatarSize.AVATAR_LARGE);
            } else {
                if (userInfo.getAvatarBlob() != null && userInfo.getAvatarBlob().length > 0) {
                    String url = AvatarHelper.getAvatarUrl(userInfo);
                    if (!StringUtils.isEmpty(url)) {
                        BitmapFactory.decodeByteArray(userInfo.getAvatarBlob(), 0, userInfo.getAvatarBlob().length);
                        headView.showAvatar(url, AvatarHelper.getAvatarState(userInfo.getIsActive()), PersonAvatarView.AvatarSize.AVATAR_LARGE);
                    } else {
                        BitmapFactory.decodeByteArray(userInfo.getAvatarBlob(), 0, userInfo.getAvatarBlob().length);
                        headView.showAvatar(userInfo.getAvatarUrl(), AvatarHelper.getAvatarState(userInfo.getIsActive()), PersonAvatarView.AvatarSize.AVATAR_LARGE);
                    }
                } else {
                    headView.showAvatar(null, AvatarHelper.getAvatarState(userInfo.getIsActive()), PersonAvatarView.AvatarSize.AVATAR_LARGE);
                }
            }
        } else {
            // Without user info, the avatar falls back to the UNUSED state with no image.
            headView.showAvatar(null, PersonAvatarView.AvatarState.UNUSED, PersonAvatarView.AvatarSize.AVATAR_LARGE);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			int id = v.getId();
			if (id == AppResources.IdRes2.apply_friend_layout) {
				intent = new Intent();
				// ApplyToFriendActivity reads the id from "login_id", so the same jid is passed
				// under that key.
				intent.putExtra("login_id", jid);
				intent.setClass(mContext, ApplyToFriendActivity.class);
				BaseNonFreindUserInfoActivity.this.startActivity(intent);
			} else if (id == AppResources.IdRes2.rl_back_userinfo) {
				intent = new Intent();
				intent.setClass(mContext, ContactOrganizationTreeActivity.class);
				// Result code 5 is what the back path hands to the caller; onBackPressed below
				// sends the same code.
				BaseNonFreindUserInfoActivity.this.setResult(5, intent);
				intent.putExtra("isChange", isChange);
				BaseNonFreindUserInfoActivity.this.finish();
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Sends back the same result as the header back button, set before back finishes.
		Intent intent = new Intent();
		intent.setClass(mContext, ContactOrganizationTreeActivity.class);
		BaseNonFreindUserInfoActivity.this.setResult(5, intent);
		intent.putExtra("isChange", isChange);
		super.onBackPressed();
	}

}
