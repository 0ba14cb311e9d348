/*
 * Builds the settings screen. onCreate sets context, looks up the rows, buttons and labels, wires
 * each clickable one to a single ClickHandler, hides the password row and decides whether the
 * privacy row shows. ClickHandler calls back into showProgressDialog, clearFrescoCache and
 * restartIfFontChanged and reads the package-visible fields. Clearing results are shown by
 * messageHandler, which dismisses the progress dialog and then toasts success for what 1 or
 * failure for what 2.
 */
package com.miveren.ruixin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.ui.widget.popupdialog.RFVerifyDialog;
import com.miveren.qixin.utils.constant.FontSizeConstants;
import com.miveren.qixin.utils.global.RuiXinEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示系统设置页面
 */
@Route(path = "/ruixin/common/setting")
public class SettingActivity extends BaseFingerprintActivity{
	private RelativeLayout backLayout;
	private RelativeLayout newMessageLayout;
	private RelativeLayout privateProtectLayout;
	private RelativeLayout modifyPasswordLayout;
	private Button clearCacheButton;
	private Button clearChatButton;
	private Button clearPubsubButton;
	private Button clearMailButton;
	private TextView exitText;
	private RFProgressDialog progressDialog;
	/**
	 * Set by ClickHandler when the password check opens; the dialog's own button lambdas read it
	 * back.
	 */
	RFVerifyDialog verifyDialog;
	private View privateProjectLine;
	CheckBox fontsCheckBox;
	private TextView soundText;
	private TextView fingerprintText;
	private TextView modifyPasswordText;
	private TextView fontsText;
	private TextView clearCacheText;
	private TextView clearChatText;
	private TextView clearPubsubText;
	private TextView clearMailText;
	/**
	 * Labels that applyTextSize resizes together.
	 */
	List<TextView> textViews;

	Context context;
	/**
	 * Raw login info text from the launching intent; it may be null, and ClickHandler replaces
	 * null with an empty string when forwarding it.
	 */
	String loginInfoList;

	final void restartIfFontChanged() {
		// The saved text_size defaults to 0. A restart happens only when the in-memory size
		// differs from it, and the new value is stored before restarting. NEW_TASK with CLEAR_TASK
		// drops the existing task, so MainActivity starts fresh.
		SharedPreferences sp = getSharedPreferences("fontsSize", 0);
		int saved = sp.getInt("text_size", 0);
		if (FontSizeConstants.currentTextSize != saved) {
			sp.edit().putInt("text_size", FontSizeConstants.currentTextSize).apply();
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}

	private void applyTextSize(int textSize) {
		// 0 selects LargeTextSize and any other value selects XLargeTextSize; getDimension returns
		// pixels, hence COMPLEX_UNIT_PX.
		if (textSize == 0) {
			for (TextView textView : textViews) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.LargeTextSize));
			}
		} else {
			for (TextView textView : textViews) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.XLargeTextSize));
			}
		}
	}

	private void hidePasswordLayout() {
		modifyPasswordLayout.setVisibility(View.GONE);
	}

	private void updateSecurityVisibility() {
		loginInfoList = this.getIntent().getStringExtra("login_info_list");
		VCardManager vCardManager = RuixinManagerLocator.getInstance().getVCardManager();
		List<VCardManager.RuixinLoginInfo> infoList = vCardManager.parseLoginInfoList(loginInfoList);
		// The privacy row shows if any non-null login entry is in the MOBILE or SAP domain; the
		// loop stops at the first match.
		if (infoList != null && infoList.size() > 0) {
			for (VCardManager.RuixinLoginInfo info : infoList){
				if (info !=null ){
					if (info.getDomainId() == RuiXinEnum.LoginDomain.MOBILE.index() || info.getDomainId() == RuiXinEnum.LoginDomain.SAP.index()){
						privateProtectLayout.setVisibility(View.VISIBLE);
						privateProjectLine.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}

		// Separately, devices on API 23 or later with fingerprint hardware also show the row.
		// Nothing here hides it again, so either condition is enough.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
			if (fingerprintManager != null && fingerprintManager.isHardwareDetected()) {
				privateProtectLayout.setVisibility(View.VISIBLE);
				privateProjectLine.setVisibility(View.VISIBLE);
			}
		}
	}


	final void clearFrescoCache() {
		Fresco.getImagePipeline().clearCaches();
	}

	/**
	 * The no-argument constructor binds to the looper of the thread building the activity, which
	 * is the main thread, so toasts and dismissals run there.
	 */
	Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for any message; codes other than 1 and 2 show no
			// toast.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					RFToast.show(context, getResources().getString(R.string.clear_success));
					break;
				case 2:
					RFToast.show(context, getResources().getString(R.string.clear_failed));
					break;
			}
		}
	};

	private void initViews() {
		backLayout = findViewById(R.id.rl_back_setting);
		newMessageLayout = findViewById(R.id.newMessage_layout);
		privateProtectLayout = findViewById(R.id.privateProtect_layout);
		privateProjectLine = findViewById(R.id.priavte_project_line_view);
		modifyPasswordLayout = findViewById(R.id.modifypassword_layout);
		clearCacheButton = findViewById(R.id.clearCacheBtn);
		clearChatButton = findViewById(R.id.clearChatBtn);
		clearPubsubButton = findViewById(R.id.clearPubsubBtn);
		clearMailButton = findViewById(R.id.clearMailBtn);
		exitText = findViewById(R.id.settings_exit_textview);
		fontsCheckBox = findViewById(R.id.change_fonts_cb);
		// Reflects the current size before listeners are attached: checked means a non-zero size.
		fontsCheckBox.setChecked(FontSizeConstants.currentTextSize != 0);
		fontsCheckBox.setOnClickListener(clickListener);
		backLayout.setOnClickListener(clickListener);
		newMessageLayout.setOnClickListener(clickListener);
		privateProtectLayout.setOnClickListener(clickListener);
		modifyPasswordLayout.setOnClickListener(clickListener);
		clearCacheButton.setOnClickListener(clickListener);
		clearChatButton.setOnClickListener(clickListener);
		clearPubsubButton.setOnClickListener(clickListener);
		clearMailButton.setOnClickListener(clickListener);
		exitText.setOnClickListener(clickListener);
		textViews = new ArrayList<>();
		soundText = findViewById(R.id.tv_settings_sound);
		fingerprintText = findViewById(R.id.tv_settings_fingerprint);
		modifyPasswordText = findViewById(R.id.tv_settings_modifypassword);
		fontsText = findViewById(R.id.tv_settings_fonts);
		clearCacheText = findViewById(R.id.tv_clear_cache);
		clearChatText = findViewById(R.id.tv_clear_chat_message);
		clearPubsubText = findViewById(R.id.tv_clear_pubsub);
		clearMailText = findViewById(R.id.tv_clear_mail);
		textViews.add(soundText);
		textViews.add(fingerprintText);
		textViews.add(fingerprintText);
		textViews.add(modifyPasswordText);
		textViews.add(fontsText);
		textViews.add(clearCacheText);
		textViews.add(clearChatText);
		textViews.add(clearPubsubText);
		textViews.add(clearMailText);
	}

	/**
	 * Built during construction. ClickHandler reads context only when a click arrives, which is
	 * after onCreate has assigned it.
	 */
	View.OnClickListener clickListener = new ClickHandler(SettingActivity.this);

	final void showProgressDialog() {
		// Each call creates a new dialog and overwrites the field, so messageHandler dismisses
		// only the most recent one. Back can cancel it; outside touches cannot.
		progressDialog= new RFProgressDialog(SettingActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.clearing));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		// Must be set before initViews, because click handling and messageHandler's toasts use it.
		context = this;
		initViews();
		hidePasswordLayout();
		updateSecurityVisibility();
	}
}
