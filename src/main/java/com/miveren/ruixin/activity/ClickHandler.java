/*
 * Dispatches every click on the settings screen by view id and acts on the SettingActivity it was
 * built with, reading and writing that activity's package-visible fields such as context,
 * loginInfoList, verifyDialog and fontsCheckBox. Navigation rows start other activities directly.
 * The four clear actions show a progress dialog and then do their work on a new thread, handing
 * over a callback that wraps this handler. Logout and the font change each go through an RFDialog
 * first.
 */
package com.miveren.ruixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.schedule.ScheduleDbManager;
import com.miveren.qixin.schedule.TodoCalendarManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.RuixinAccount;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleEntityDao;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailAttachManager;
import com.miveren.qixin.ui.activity.ChangeSAPPasswordActivity;
import com.miveren.qixin.ui.activity.ModifyPasswordActivity;
import com.miveren.qixin.ui.activity.NotificationSettingActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFVerifyDialog;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.constant.FontSizeConstants;
import com.miveren.qixin.utils.global.RuiXinEnum;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

class ClickHandler implements View.OnClickListener {
	final SettingActivity owner;

	ClickHandler(SettingActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == R.id.rl_back_setting){
			owner.finish();
		}else if (resId == R.id.newMessage_layout){
			Intent intent = new Intent();
			intent.setClass(owner.context, NotificationSettingActivity.class);
			owner.startActivity(intent);
		}else if (resId == R.id.privateProtect_layout){
			Intent intent = new Intent(owner.context, PrivateSettingActivity.class);
			// A null loginInfoList is forwarded as an empty string, so the extra is always present
			// as a String.
			intent.putExtra("login_info_list", owner.loginInfoList != null ? owner.loginInfoList : "");
			owner.startActivity(intent);
		}else if (resId == R.id.modifypassword_layout){
			owner.verifyDialog = new RFVerifyDialog(owner.context);
			owner.verifyDialog.setTitle(owner.getString(R.string.verify_old_password))
					.setContent(owner.getString(R.string.verify_password_hint))
					.setNegativeButton(owner.getString(R.string.queding), view -> {
						// The typed text must equal the stored password exactly. On a match, the
						// account type picks the screen: ACCOUNT or MOBILE_NUM logins open
						// ModifyPasswordActivity, and any other type opens
						// ChangeSAPPasswordActivity with the login name in the sap extra.
						if (RuixinApp.getInstance().getPassword().equals(owner.verifyDialog.contentEd.getText().toString())){
							RuixinAccount account = RuixinManagerLocator.getInstance().getAccountInterface().getAccount();
							if (account.getAccountType() == RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getIndex() || account.getAccountType() == RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM.getIndex()){
								Intent intent = new Intent(owner.context, ModifyPasswordActivity.class);
								owner.startActivity(intent);
							}
							else {
								Intent intent = new Intent(owner.context, ChangeSAPPasswordActivity.class);
								intent.putExtra("sap", account.getLoginName());
								owner.startActivity(intent);
							}
							owner.verifyDialog.close();
						}else {
							// On a mismatch the dialog stays open, shows the failure text, hides
							// the tip and empties the input for another try.
							owner.verifyDialog.txtContent.setText(owner.getString(R.string.verify_password_filed));
							owner.verifyDialog.txtTip.setVisibility(View.GONE);
							owner.verifyDialog.contentEd.setText("");
						}
					}).setPositiveButton(owner.getString(R.string.quxiao), null);
			owner.verifyDialog.show();
		}else if (resId == R.id.clearCacheBtn) {
			// The progress dialog is shown on the UI thread before the worker starts. The worker
			// clears Fresco's memory and disk caches, then clears the account cache for type code
			// 131072 and reports through SettingStatusCallback.
			owner.showProgressDialog();
			new Thread(() -> {
				owner.clearFrescoCache();
				AccountCacheUtils.clearByType(owner.context, RuixinApp.getInstance().getAccountName(), 131072, new SettingStatusCallback(this));
			}).start();

		} else if (resId == R.id.clearChatBtn) {
			// Nothing is cleared until the left button confirms. It then runs the same steps as
			// the cache branch with type code 196608 and SettingStatusCallbackTwo, and closes the
			// dialog right after starting the thread without waiting for it.
			RFDialog clearChatDialog = new RFDialog(owner.context);
			clearChatDialog.setContent(owner.context.getResources().getString(R.string.chat_not_restored))
					.setRightButton(owner.context.getResources().getString(R.string.quxiao), view -> clearChatDialog.close())
					.setLeftButton(owner.context.getResources().getString(R.string.queding), view -> {
						owner.showProgressDialog();
						new Thread(() -> {
							owner.clearFrescoCache();
							AccountCacheUtils.clearByType(owner.context, RuixinApp.getInstance().getAccountName(), 196608, new SettingStatusCallbackTwo(this));
						}).start();

						clearChatDialog.close();
					}).show();
		}else if (resId == R.id.clearPubsubBtn){
			// Same flow as the chat branch, with type code 262144 and SettingStatusCallbackThree.
			RFDialog clearPubsubDialog = new RFDialog(owner.context);
			clearPubsubDialog.setContent(owner.context.getResources().getString(R.string.pubsub_not_restored))
					.setRightButton(owner.context.getResources().getString(R.string.quxiao), view -> clearPubsubDialog.close())
					.setLeftButton(owner.context.getResources().getString(R.string.queding), view -> {
						owner.showProgressDialog();
						new Thread(() -> {
							owner.clearFrescoCache();
							AccountCacheUtils.clearByType(owner.context, RuixinApp.getInstance().getAccountName(), 262144, new SettingStatusCallbackThree(this));
						}).start();
						clearPubsubDialog.close();
					}).show();
		}else if (resId == R.id.clearMailBtn){
			// Mail clearing skips the Fresco step; the worker only deletes attachment records
			// stored under the current account name.
			RFDialog clearMailDialog = new RFDialog(owner.context);
			clearMailDialog.setContent(owner.context.getResources().getString(R.string.mail_not_restored))
					.setRightButton(owner.context.getResources().getString(R.string.quxiao), view -> clearMailDialog.close())
					.setLeftButton(owner.context.getResources().getString(R.string.queding), view -> {
						owner.showProgressDialog();
						new Thread(() -> {
							RMDBMailAttachManager.getInstance(owner.context).deleteAttachInfoWithAccount(RuixinApp.getInstance().getAccountName(), new SettingMailClearCallback(this));
						}).start();
						clearMailDialog.close();
					}).show();
		}else if (resId == R.id.settings_exit_textview){
			RFDialog dialog = new RFDialog(owner.context);
			dialog.setContent(owner.context.getResources().getString(R.string.tuichudenglu))
					.setLeftButton(owner.context.getResources().getString(R.string.queding), view -> {
						// Logout first blanks the saved account and password, each in its own
						// preference file; apply writes them asynchronously.
						owner.getSharedPreferences("sp_video_conference_account", Activity.MODE_PRIVATE)
								.edit()
								.putString("login_account", "")
								.apply();
						owner.getSharedPreferences("sp_video_conference_password", Activity.MODE_PRIVATE)
								.edit()
								.putString("login_password", "")
								.apply();

						List<WhereCondition> mList = new ArrayList<>();
						mList.add(ScheduleEntityDao.Properties.Jid.eq(RuixinApp.getInstance().getAccountName()));
						List<ScheduleEntity> scheduleEntityList = ScheduleDbManager.getInstance(owner).queryWithConditions(mList);
						for (ScheduleEntity item: scheduleEntityList){
							List<ScheduleEntity> delScheduleEntityList = ScheduleDbManager.getInstance(owner).getByCalendarId(item.getCalendarID());
							// Only the first row for each calendar id is passed to
							// deleteCalendarEvents.
							TodoCalendarManager.getInstance(owner).deleteCalendarEvents(delScheduleEntityList.get(0));
							ScheduleDbManager.getInstance(owner).deleteByCalendarId(item.getCalendarID());
						}

						dialog.close();
						// The caller receives RESULT_OK only on a confirmed logout; the cancel
						// button sets no result and leaves this screen open.
						owner.setResult(Activity.RESULT_OK);
						owner.finish();
					})
					.setRightButton(owner.context.getResources().getString(R.string.quxiao), null).show();

		}else if (resId == R.id.change_fonts_cb) {
			final RFDialog dialog = new RFDialog(owner.context);
			// The click has already toggled the checkbox before this dialog appears, so any
			// dismissal resyncs it from currentTextSize, which undoes the toggle unless the size
			// was changed.
			dialog.dlg.setOnDismissListener(dialog1 -> owner.fontsCheckBox.setChecked(FontSizeConstants.currentTextSize != 0));
			dialog.setContent(owner.getString(R.string.restart_change_font))
					.setLeftButton(owner.getString(R.string.cancel_change_font), view -> {
						owner.fontsCheckBox.setChecked(FontSizeConstants.currentTextSize != 0);
						dialog.close();
					})
					.setRightButton(owner.getString(R.string.confirm_change_font), view -> {
						// Flips the size between 0 and 1. For example, 0 becomes 1, the activity
						// finishes, and restartIfFontChanged sees 1 differ from the saved 0,
						// stores 1 and restarts MainActivity.
						FontSizeConstants.currentTextSize = FontSizeConstants.currentTextSize == 0 ? 1 : 0;
						owner.finish();
						owner.restartIfFontChanged();
					})
					.show();
		}
	}
}
