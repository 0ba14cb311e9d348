/*
 * Shows a bottom, full-width dialog that lists strings through an RFListDialogAdapter, with a
 * cancel label that closes it. The caller must call setInitData and getSonforum before show,
 * because onCreateDialog reads the context, the data and the item listener while it builds the
 * list.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.miveren.qixin.AppResources;

import java.util.List;

public class RFBottomListDialog extends DialogFragment {
	private TextView tv_quxiao;
	private Context context;
	private List<String> data;
	private ListView listView;
	Dialog dialog;
	private AdapterView.OnItemClickListener onItemClickListener;
	private RFListDialogAdapter dialogAdapter;
	private LinearLayout ll;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity(), AppResources.Style.RXBottomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(AppResources.LayoutRes2.bottom_list_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		listView = dialog.findViewById(AppResources.IdRes2.listview_dialog);
		tv_quxiao = dialog.findViewById(AppResources.IdRes2.tv_quxiao);

		tv_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close();
			}
		});
		// The adapter is rebuilt each time the dialog is created, from whatever context and data
		// were last stored.
		initData();
		return dialog;
	}
	private void initData() {
		if(listView!=null){
			dialogAdapter=new RFListDialogAdapter(context,data);
			listView.setAdapter(dialogAdapter);
			listView.setOnItemClickListener(onItemClickListener);
		}
	}

	public void close(){
		dialog.cancel();
		dialog.dismiss();
	}

	public Dialog getInstance(){
		return dialog;
	}

	/**
	 * Only stores the values; an already built list keeps its old adapter.
	 */
	public void setInitData(Context context,List<String> data) {
		this.context=context;
		this.data=data;
	}

	/**
	 * A null listener is replaced by one that simply closes the dialog, so item taps always do
	 * something. Returns this so calls can be chained before show.
	 */
	public RFBottomListDialog getSonforum(AdapterView.OnItemClickListener onItemClickListener) {
		if(onItemClickListener==null){
			this.onItemClickListener=new  AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					close();
				}
			};
		}else {
			this.onItemClickListener=onItemClickListener;
		}
		return this;
	}
}
