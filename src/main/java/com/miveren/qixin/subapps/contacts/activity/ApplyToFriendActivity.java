/*
 * Shows a screen for sending a friend request to the user whose id arrives in the "login_id"
 * extra. onCreate binds the views, then initData shows a loading spinner and asks the vCard
 * manager for that user's info asynchronously. On success the result goes into userInfo, and
 * showDetail fills in the name, avatar, department and a default verification message. Send checks
 * the message length, runs applyFriend on a worker thread and posts the outcome back through
 * mHandler. mDialog is shared by the loading and sending steps, and each path dismisses it before
 * it shows its outcome.
 */
package com.miveren.qixin.subapps.contacts.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;

public class ApplyToFriendActivity extends BaseFingerprintActivity {

	private SimpleDraweeView applyFriendimageView;
	private TextView applicantRealNameTextView, organizationTextView;
	private EditText verificatinContentEditText;
	private ImageButton verificationContentClearImageButton;
	private RelativeLayout sendRelativeLayout, cancelRelativeLayout;
	private RFProgressDialog mDialog;
	private UserInfo userInfo;
	/**
	 * Id of the target user; stays null when the "login_id" extra is absent, and is passed
	 * unchanged to both the info fetch and applyFriend.
	 */
	private String jid;
	/**
	 * Built in onCreate on the main thread, so the send worker's posts run their dialog and toast
	 * work on the UI thread.
	 */
	private Handler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes2.activity_apply_to_friend);
		mHandler = new Handler();
		initView();
		initData();
	}

	private void initData() {
		mDialog = new RFProgressDialog(ApplyToFriendActivity.this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage(getResources().getString(AppResources.StringRes.jiazaizhong));
		mDialog.show();

		// Without this extra, jid stays null and the fetch below still runs with it.
		if (getIntent().hasExtra("login_id")) {
			jid = getIntent().getStringExtra("login_id");
		}
		// The callback may arrive off the UI thread, so every branch hops back with runOnUiThread
		// before touching views or the dialog.
		RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(jid, false,new ResultCallback<UserInfo>() {
			@Override
			public void onResult(final UserInfo result) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A null result skips showDetail, so the text watcher is never attached
						// and the clear button keeps the visibility set by the layout.
						if (result != null) {
							userInfo = result;
							showDetail();
							if (mDialog != null) {
								mDialog.dismiss();
							}
						} else {
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
						}
					}
				});
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
				});
			}
		});
	}

	private void initView() {
		sendRelativeLayout = findViewById(AppResources.IdRes2.apply_send_layout);
		cancelRelativeLayout = findViewById(AppResources.IdRes2.apply_cancel_layout);

		applyFriendimageView = findViewById(AppResources.IdRes2.apply_friend_imageview);
		applicantRealNameTextView = findViewById(AppResources.IdRes2.applicant_textview);
		organizationTextView = findViewById(AppResources.IdRes2.organization_textview);
		verificatinContentEditText = findViewById(AppResources.IdRes2.apply_content_edittext);
		verificationContentClearImageButton = findViewById(AppResources.IdRes2.apply_content_clear_btn);

		sendRelativeLayout.setOnClickListener(mOnClickListener);
		cancelRelativeLayout.setOnClickListener(mOnClickListener);
		verificationContentClearImageButton.setOnClickListener(mOnClickListener);
	}

	private void showDetail() {
		// The watcher is added before the default text is set at the end of this method, so that
		// setText already runs afterTextChanged; a default made only of spaces trims to empty and
		// hides the button again.
		verificationContentClearImageButton.setVisibility(View.VISIBLE);
		verificatinContentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString().trim();
				if (!TextUtils.isEmpty(content)) {
					verificationContentClearImageButton.setVisibility(View.VISIBLE);
				} else {
					verificationContentClearImageButton.setVisibility(View.GONE);
				}
			}
		});

		if (userInfo != null) {
			applicantRealNameTextView.setText(userInfo.getRealName());
            applyFriendimageView.setImageURI(userInfo.getAvatarUrl()!=null ? userInfo.getAvatarUrl() :null);
			organizationTextView.setText(userInfo.getDepartment());
			verificatinContentEditText.setText(RuixinApp.getInstance().getAddFriendMsg());
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == AppResources.IdRes2.apply_send_layout) {
				
				// Null if the info fetch has not succeeded yet; it is sent as is to applyFriend.
				final String realName = userInfo != null ? userInfo.getRealName() : null;
				mDialog = new RFProgressDialog(ApplyToFriendActivity.this);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.setIndeterminate(false);
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setMessage(getResources().getString(AppResources.StringRes.fasongzhong));
				mDialog.show();
				final String message = verificatinContentEditText.getText().toString();
				// Verification messages longer than 100 characters are rejected
				if (message.length() > 100) {
					// The spinner was shown before this check, so it is dismissed here; for
					// example, a 101-character message returns with a toast and sends no request.
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					RFToast.show(ApplyToFriendActivity.this, getResources().getString(AppResources.StringRes.yzxxbdcgz));
					return;
				}
				// applyFriend is a blocking call, so it runs off the UI thread; every view change
				// it causes is posted back through mHandler.
				new Thread(()-> {
					try {
						// true leads to a confirmation dialog, false to a generic toast, and an
						// IOException or ServiceErrorException to a toast showing the exception
						// message.
						boolean isOK = RuixinManagerLocator.getInstance().getFriendsManager().applyFriend(jid, realName, message);
						if (isOK) {
							mHandler.post(() -> {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                RFSingleButtonDialog dialog = new RFSingleButtonDialog(ApplyToFriendActivity.this);
                                dialog.setContent(getString(AppResources.StringRes.fscgqdddfty));
                                dialog.setNegativeButton(getString(AppResources.StringRes.queding),
                                        v1 -> finish());
                                dialog.show();
                            });
						} else {
							mHandler.post(() -> {
								if (mDialog != null && mDialog.isShowing()) {
									mDialog.dismiss();
								}
								RFToast.show(ApplyToFriendActivity.this, getResources().getString(AppResources.StringRes.czpfqshzs));
							});						}
					} catch (IOException | ServiceErrorException e) {
					    mHandler.post(() -> {
							if (mDialog != null && mDialog.isShowing()) {
								mDialog.dismiss();
							}
							RFToast.show(ApplyToFriendActivity.this, e.getMessage());
						});
					}
				}).start();
			} else if (id == AppResources.IdRes2.apply_cancel_layout) {
				// Dismisses whichever dialog mDialog currently holds before closing.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				finish();
			} else if (id == AppResources.IdRes2.apply_content_clear_btn) {
				// The button is hidden explicitly because the watcher is missing when the info
				// fetch failed.
				verificatinContentEditText.setText(null);
				verificationContentClearImageButton.setVisibility(View.GONE);
			}
		}
	};

}
