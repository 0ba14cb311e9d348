/*
 * Shows a schedule notification as a full-width dialog at the top of the screen, from one shared
 * instance. The caller sets the notification with setMessageData and the button callback with
 * setoAdialogButtonClickListen before show. onCreateDialog builds the views and calls initData,
 * which picks a title and button labels from the notification's action and its getIsRecrive flag.
 * onClick applies the same action and flag rules to decide which callback fires.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.entity.ScheduleNotify;
import com.miveren.qixin.utils.DateUtils2;

import java.text.SimpleDateFormat;

public class OAScheduleNotifyDialog extends DialogFragment implements View.OnClickListener{
    private TextView mTv_schedule;
    private TextView mTv_schedule_tatil;
    private TextView mTv_schedule_content;
    private TextView mTv_schedule_time;
    private TextView mTv_schedule_location;
    private Button mBt_after_remind;
    private Button mBt_no;
    private Button mBt_yes;
    /**
     * Set only through setMessageData; onClick dereferences it, so it must be non-null before the
     * dialog is shown.
     */
    ScheduleNotify scheduleNotify;
    private OAdialogButtonClickListen oAdialogButtonClickListen;
    Dialog dialog;
    /**
	 * 回调
	 */
	public interface OAdialogButtonClickListen {
		void afderRemind();

		void refuse(ScheduleNotify scheduleNotify);

		void accept(ScheduleNotify scheduleNotify);

		void gotoDetail(ScheduleNotify scheduleNotify);
	}
	/**
	 * One instance shared by all callers, created lazily by the getter under a class-level lock.
	 */
	public static OAScheduleNotifyDialog oaScheduleNotifyDialog = null;

	public static OAScheduleNotifyDialog getOaScheduleNotifyDialog() {
		if (oaScheduleNotifyDialog == null) {
			synchronized (OAScheduleNotifyDialog.class) {
				if (oaScheduleNotifyDialog == null) {
					oaScheduleNotifyDialog = new OAScheduleNotifyDialog();
				}
			}
		}
		return oaScheduleNotifyDialog;
	}
    //数据重新赋值
	public void initData(ScheduleNotify scheduleNotify){
		// Returns early when the views are not yet created (before onCreateDialog) or the data is
		// null, leaving the views unchanged.
		if(mTv_schedule_tatil ==null||scheduleNotify==null){
			return;
		}
		mTv_schedule_content.setText(scheduleNotify.getTitle());

		String startTimeStr="";
		String endTimeStr="";
		// When getIsAll is 1 both times are shown as dates only; otherwise time of day is added,
		// giving text such as "03月05日 09:30-03月05日 10:30".
		if(scheduleNotify.getIsAll()==1){
			startTimeStr= DateUtils2.formatTime(scheduleNotify.getStartTime(),new SimpleDateFormat("MM月dd日"));
			endTimeStr= DateUtils2.formatTime(scheduleNotify.getEndTime(),new SimpleDateFormat("MM月dd日"));
		}else {
			startTimeStr= DateUtils2.formatTime(scheduleNotify.getStartTime(),new SimpleDateFormat("MM月dd日 HH:mm"));
			endTimeStr= DateUtils2.formatTime(scheduleNotify.getEndTime(),new SimpleDateFormat("MM月dd日 HH:mm"));
		}

		mTv_schedule_time.setText(startTimeStr +"-" +endTimeStr);
		mTv_schedule_location.setText(scheduleNotify.getLocation());

		// "invite" always offers the later-remind button. "update" and "remind" offer it only when
		// getIsRecrive is false and otherwise switch to the other label pair.
		if(scheduleNotify.getAction().equals("invite")){
			mTv_schedule_tatil.setText(scheduleNotify.getCreator()+getContext().getResources().getString(AppResources.StringRes.join_schedule));
			mBt_after_remind.setVisibility(View.VISIBLE);
			mBt_no.setText(getContext().getResources().getString(AppResources.StringRes.jujue));
			mBt_yes.setText(getContext().getResources().getString(AppResources.StringRes.jieshou));
		}else if(scheduleNotify.getAction().equals("update")){
			mTv_schedule_tatil.setText(scheduleNotify.getCreator()+getContext().getResources().getString(AppResources.StringRes.change_schedule));

			if(scheduleNotify.getIsRecrive()){
				mBt_after_remind.setVisibility(View.INVISIBLE);
				mBt_no.setText(getContext().getResources().getString(AppResources.StringRes.chakanxiangqing));
				mBt_yes.setText(getContext().getResources().getString(AppResources.StringRes.wzdl));
			}else {
				mBt_after_remind.setVisibility(View.VISIBLE);
				mBt_no.setText(getContext().getResources().getString(AppResources.StringRes.jujue));
				mBt_yes.setText(getContext().getResources().getString(AppResources.StringRes.jieshou));
			}
		}else if(scheduleNotify.getAction().equals("remind")){
			// Integer division truncates: a start 90,500 ms away gives 90500/1000 = 90, 90/60 = 1,
			// so the title reads "1分钟后日程开始". A start that is now or already past gives zero or
			// less and shows "日程已开始".
			int minutes = (int)((scheduleNotify.getStartTime()-System.currentTimeMillis())/1000/60);
			if(minutes>0){
				mTv_schedule_tatil.setText(minutes+"分钟后日程开始");
			}else {
				mTv_schedule_tatil.setText("日程已开始");
			}

			if(scheduleNotify.getIsRecrive()){
				mBt_after_remind.setVisibility(View.INVISIBLE);
				mBt_no.setText(getContext().getResources().getString(AppResources.StringRes.chakanxiangqing));
				mBt_yes.setText(getContext().getResources().getString(AppResources.StringRes.wzdl));
			}else {
				mBt_after_remind.setVisibility(View.VISIBLE);
				mBt_no.setText(getContext().getResources().getString(AppResources.StringRes.jujue));
				mBt_yes.setText(getContext().getResources().getString(AppResources.StringRes.jieshou));
			}
		}
		else {
			// Any action other than invite, update or remind, including "cancle", hides the
			// later-remind button and uses the same labels as the received case.
			mTv_schedule_tatil.setText(scheduleNotify.getCreator()+getContext().getResources().getString(AppResources.StringRes.cancle_schedule));
			mBt_after_remind.setVisibility(View.INVISIBLE);
			mBt_no.setText(getContext().getResources().getString(AppResources.StringRes.chakanxiangqing));
			mBt_yes.setText(getContext().getResources().getString(AppResources.StringRes.wzdl));
		}

		// Only "cancle" strikes through the content, time and location text.
		if(scheduleNotify.getAction().equals("cancle")){
			mTv_schedule_content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//加删除线.
			mTv_schedule_time.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mTv_schedule_location.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}

	}
	@Override
	public void onClick(View v) {
		// The later-remind callback fires for "invite", or for "update" and "remind" when not yet
		// received; otherwise the tap does nothing, and the dialog never closes itself here.
		if(v.getId()==AppResources.IdRes2.bt_after_remind){//稍后提醒
			if(oAdialogButtonClickListen!=null){
				if(scheduleNotify.getAction().equals("invite")){
					oAdialogButtonClickListen.afderRemind();
				}else if(scheduleNotify.getAction().equals("update")||scheduleNotify.getAction().equals("remind")){
					if(!scheduleNotify.getIsRecrive()){
						oAdialogButtonClickListen.afderRemind();
					}
				}
			}
		}else if(v.getId()==AppResources.IdRes2.bt_no){
			// Invite maps to refuse, cancle to gotoDetail, a received notification to gotoDetail,
			// and anything else to refuse, matching the labels set in initData.
			if(oAdialogButtonClickListen!=null){
				if(scheduleNotify.getAction().equals("invite")) {
					oAdialogButtonClickListen.refuse(scheduleNotify);
				}else if(scheduleNotify.getAction().equals("cancle")){
					oAdialogButtonClickListen.gotoDetail(scheduleNotify);
				}else if(scheduleNotify.getIsRecrive()){
					oAdialogButtonClickListen.gotoDetail(scheduleNotify);
				}else {
					oAdialogButtonClickListen.refuse(scheduleNotify);
				}
				}

		}else if(v.getId()==AppResources.IdRes2.bt_yes){
			// Invite and unreceived notifications map to accept, while cancle and received ones
			// just close the dialog; even those closes need a non-null listener.
			if(oAdialogButtonClickListen!=null){
				if(scheduleNotify.getAction().equals("invite")) {
					oAdialogButtonClickListen.accept(scheduleNotify);
				}else if(scheduleNotify.getAction().equals("cancle")){
					dismiss();
				}else if(scheduleNotify.getIsRecrive()){
					dismiss();
				}else {
					oAdialogButtonClickListen.accept(scheduleNotify);
				}
			}

		}
	}
	@Override
	public @NonNull
	Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// The dialog sits at the top at full width with no dimming. FLAG_NOT_TOUCH_MODAL passes
		// touches outside it to the window behind, outside taps do not close it, and back still
		// cancels it.
		dialog = new Dialog(getActivity() ,  AppResources.Style.RXTopDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(AppResources.LayoutRes2.schedule_notify_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.TOP;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		
		window.		setDimAmount(0);//背景透明度
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL , WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL );

		mTv_schedule = dialog.findViewById(AppResources.IdRes2.tv_schedule);
		mTv_schedule_tatil = dialog.findViewById(AppResources.IdRes2.tv_schedule_tatil);
		mTv_schedule_content = dialog.findViewById(AppResources.IdRes2.tv_schedule_content);
		mTv_schedule_time = dialog.findViewById(AppResources.IdRes2.tv_schedule_time);
		mTv_schedule_location = dialog.findViewById(AppResources.IdRes2.tv_schedule_location);
		mBt_after_remind = dialog.findViewById(AppResources.IdRes2.bt_after_remind);
		mBt_no = dialog.findViewById(AppResources.IdRes2.bt_no);
		mBt_yes = dialog.findViewById(AppResources.IdRes2.bt_yes);

		mBt_after_remind.setOnClickListener(this);
		mBt_no.setOnClickListener(this);
		mBt_yes.setOnClickListener(this);

		// Data is applied here because the views exist only after setContentView and the lookups
		// above.
		initData(scheduleNotify);
		return dialog;
	}
	
	@Override
	public void show(final FragmentManager manager, String tag){
		// Any exception from removing or showing is printed and swallowed, so a failed show leaves
		// no error for the caller.
		try {
			// the shared instance may still be attached from a previous show
			manager.beginTransaction().remove(this).commit();
			super.show(manager, tag);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Only stores the notification; an open dialog's views change only when initData is called
	 * again.
	 */
	public void setMessageData(ScheduleNotify scheduleNotify){
		this.scheduleNotify=scheduleNotify;
	}
	public void setoAdialogButtonClickListen(OAdialogButtonClickListen oAdialogButtonClickListen) {
		this.oAdialogButtonClickListen=oAdialogButtonClickListen;
	}
}
