/*
 * Shows a bottom, full-width dialog with a text field for a refusal reason, a cancel label and a
 * confirm label. The caller's click listener is attached to the confirm label, and it reads the
 * typed text back through getRefusr.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.miveren.qixin.AppResources;

public class OAScheduleRefuleDialog extends DialogFragment {
	private TextView tv_cancel;
	private EditText et_title;
	private TextView tv_sure;
	Dialog dialog;
	private View.OnClickListener listener;
	/**
	 * Shared lazily created instance, built under a class-level lock.
	 */
	public static OAScheduleRefuleDialog oaScheduleRefuleDialog = null;
	public static OAScheduleRefuleDialog getOaScheduleRefuleDialog() {
		if (oaScheduleRefuleDialog == null) {
			synchronized (OAScheduleRefuleDialog.class) {
				if (oaScheduleRefuleDialog == null) {
					oaScheduleRefuleDialog = new OAScheduleRefuleDialog();
				}
			}
		}
		return oaScheduleRefuleDialog;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity(), AppResources.Style.RXBottomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(AppResources.LayoutRes2.layout_dialog_schedule_refuse_reason_alert);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		tv_cancel = dialog.findViewById(AppResources.IdRes2.tv_cancel);
		et_title = dialog.findViewById(AppResources.IdRes2.et_title);
		tv_sure = dialog.findViewById(AppResources.IdRes2.tv_sure);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close();
			}
		});
		// The listener is read only while the dialog is built, so setListener must be called
		// before show; later calls do not rewire an open dialog.
		tv_sure.setOnClickListener(listener);
		et_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The confirm label becomes clickable once any text is entered and stops being
				// clickable when the field is emptied; before the first edit it keeps its layout
				// setting.
				if(editable.length()>0){
					tv_sure.setClickable(true);//可点击
				}else {
					tv_sure.setClickable(false);//不可点击
				}
			}
		});
		return dialog;
	}

	public void close(){
		// Requires onCreateDialog to have run, since the dialog field is null before that.
		dialog.cancel();
		dialog.dismiss();
	}

	public Dialog getInstance(){
		return dialog;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	/**
	 * Returns the typed reason, or "" when the views have not been created yet.
	 */
	public String getRefusr(){
		String reson="";
		if(et_title!=null){
			reson=et_title.getText().toString();
		}
		return reson;

	}
}
