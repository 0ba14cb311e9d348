/*
 * Wraps a PopupWindow holding the action rows for one schedule. The constructor inflates the
 * content and builds the popup through initPopup, which also dims the activity window to 0.6 alpha
 * at once, before show is called. show decides from four flags which rows are visible, wires every
 * row to one shared click listener, and installs a dismiss hook that restores full alpha and then
 * calls the external dismiss listener. The click listener opens the participant screen itself and
 * sends every other action to ScheduleMenuListener. Every tap ends by dismissing the popup.
 */
package com.miveren.qixin.schedule.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.activity.JoinDetailActivity;
import com.miveren.qixin.scheduledata.util.StatisticsUtil;
import com.miveren.qixin.storage.db.entity.ScheduleOAEntity;

public class SchedulePopupMenu {
    private PopupWindow.OnDismissListener dismissListener;
    private Activity activity;
    private ScheduleMenuListener menuListener;
    public PopupWindow popupWindow;
    public View contentView;
    private ScheduleOAEntity schedule;
    private String userId;

    public SchedulePopupMenu(Activity activity, ScheduleOAEntity schedule,String userId) {
        this.activity = activity;
        // initPopup runs before schedule and userId are assigned. This works because it reads only
        // the activity.
        initPopup();
        this.schedule = schedule;
        this.userId = userId;
    }

    @SuppressLint("NewApi")
    public void show(View v,boolean canEdit,boolean isJoin,boolean isCanDel,boolean isCheck) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // With a screen 1080 px wide and an anchor 200 px wide, x is -1080 + 100 = -980. x is used
        // only in the branch where the popup is already showing.
        int x = -dm.widthPixels+v.getWidth()/2;
        LinearLayout layout_add_panticant = contentView.findViewById(AppResources.IdRes2.layout_add_panticant);
        LinearLayout layout_modify = contentView.findViewById(AppResources.IdRes2.layout_modify);
        LinearLayout layout_share = contentView.findViewById(AppResources.IdRes2.layout_share);
        LinearLayout layout_cancel = contentView.findViewById(AppResources.IdRes2.layout_cancel);
        LinearLayout layout_del = contentView.findViewById(AppResources.IdRes2.layout_del);
        LinearLayout layout_tag = contentView.findViewById(AppResources.IdRes2.layout_tag);

        //是否是自己的日程
        if(canEdit) {
            layout_modify.setVisibility(View.VISIBLE);
            if(isJoin){
                layout_add_panticant.setVisibility(View.GONE);
            }else {
                layout_add_panticant.setVisibility(View.VISIBLE);
            }
             if(isCheck){
                 layout_del.setVisibility(View.VISIBLE);
                 layout_cancel.setVisibility(View.GONE);
             }else if(isCanDel){
                 layout_del.setVisibility(View.VISIBLE);
                 layout_cancel.setVisibility(View.GONE);
             }else {
                 layout_del.setVisibility(View.GONE);
                 if(isJoin||isCheck){
                     layout_cancel.setVisibility(View.GONE);
                 }else {
                     layout_cancel.setVisibility(View.VISIBLE);
                 }
             }
        }else {
            layout_modify.setVisibility(View.GONE);
            layout_add_panticant.setVisibility(View.GONE);
            layout_cancel.setVisibility(View.GONE);
            layout_del.setVisibility(View.VISIBLE);
        }
        layout_add_panticant.setOnClickListener(clickListener);
        layout_modify.setOnClickListener(clickListener);
        layout_share.setOnClickListener(clickListener);
        layout_cancel.setOnClickListener(clickListener);
        layout_del.setOnClickListener(clickListener);
        layout_tag.setOnClickListener(clickListener);
        // The content view gets the same listener, so a tap on empty space inside the popup falls
        // through to the final dismiss.
        contentView.setOnClickListener(clickListener);

        // Set on every show call, so the latest hook replaces the earlier one. Alpha goes back to
        // 1.0 before the external listener runs.
        popupWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow.update(v,x,0,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            float density = activity.getResources().getDisplayMetrics().density;
            // 8 dp is rounded to pixels. At density 3 that is 24.5, which truncates to 24, so the
            // popup is pulled up 24 px and shifted 17 px left of the anchor.
            int offY = (int)(8*density+0.5f);
            popupWindow.showAsDropDown(v,-17,-offY);
        }
    }

    /**
     * One instance serves every row. The branches check the view id, so a new row needs its own
     * branch here as well as a setOnClickListener call in show.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == AppResources.IdRes2.layout_add_panticant){
                Intent i = new Intent(activity,JoinDetailActivity.class);
                i.putExtra("schedule",schedule);
                i.putExtra("isCanEdit",true);
                i.putExtra("user_id",userId);
                // Request code 1 sends the result to the activity's onActivityResult.
                activity.startActivityForResult(i,1);
                // The literal comes first, so a null cycle falls to the second event instead of
                // throwing.
                if("NOTSET".equals(schedule.getCycle())){
                    StatisticsUtil.onEvent("ChangeRCMenu3");
                }else {
                    StatisticsUtil.onEvent("ChangeCyclelistRC5");
                }
            }
            else if(id == AppResources.IdRes2.layout_modify){
                if(menuListener!=null){
                    menuListener.onModify();
                }
            }
            else if(id == AppResources.IdRes2.layout_share){
                // sharing only closes the popup
            }
            else if(id == AppResources.IdRes2.layout_cancel){
                if(menuListener!=null){
                    menuListener.onCancel();
                }
            }
            else if(id == AppResources.IdRes2.layout_del){
                if(menuListener!=null){
                    menuListener.onDelete();
                }
            } else if (id == AppResources.IdRes2.layout_tag) {
                if (menuListener != null) {
                    menuListener.onTag();
                }
            }
            // Reached after every branch, including share and unknown ids, so the dismiss hook
            // always runs after a tap.
            popupWindow.dismiss();
        }
    };
    public void initPopup() {
        contentView = View.inflate(activity, AppResources.LayoutRes2.schedule_detail_popup, null);
        // A focusable popup takes key events such as back.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Style 0 turns off the popup's show and hide animations.
        popupWindow.setAnimationStyle(0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
    public void setMenuListener(ScheduleMenuListener menuListener){
        this.menuListener = menuListener;
    }
   /**
    * Each callback runs when its row is tapped, just before the popup dismisses.
    */
   public interface ScheduleMenuListener{
        void onModify();
        void onCancel();
        void onDelete();

        void onTag();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
