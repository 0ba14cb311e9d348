/*
 * Builds a full-width, focusable popup from the chatlist_popup layout. On construction it sets the
 * owning window's alpha to 0.6 and adds FLAG_DIM_BEHIND. getPopWindow, given an anchor, configures
 * the entries and shows the popup. It hides the phone meeting entry unless the conference call
 * type is authorized and VoIP is enabled, wires the four entries and the root to one click
 * listener, and installs a dismiss handler. That handler restores alpha to 1, then calls any
 * listener set through setmOnDisMissListener. Each entry records a statistics event, opens its
 * screen and closes the popup.
 */
package com.miveren.qixin.ui.widget;

import android.Manifest;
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
import com.miveren.qixin.module.manager.statistic.StatisticReporter;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.scan.activity.ScanActivity;
import com.miveren.qixin.subapps.voip.ui.VOIPSelectPersonActivity;
import com.miveren.qixin.subapps.voip.utils.VoipUtils;
import com.miveren.qixin.ui.activity.GroupListActivity;
import com.miveren.qixin.ui.activity.PubSubAttentionActivity;
import com.miveren.qixin.utils.PermissionHelper;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.qixin.utils.global.GlobalConfig;

/**
 * 描述: 会话列表页，点击加号弹出的窗口
 */
public class ChatListPopupWindow {

    private Activity mThis;
    public View root;
    public PopupWindow window;
    private String curTitle = "";
    private final String STATE = "0";
    private StatisticReporter mStatisticReportManager;
    private PermissionHelper permissionManage;
    private PopupWindow.OnDismissListener mOnDisMissListener;

    public ChatListPopupWindow(Activity act) {
        // The statistics manager and permission helper are obtained before init inflates the view
        // and creates the window.
        mStatisticReportManager = RuixinManagerLocator.getInstance().getStatisticManager();
        mThis = act;
        permissionManage = new PermissionHelper(act);
        init();
    }

    public void init() {
        root = View.inflate(mThis, AppResources.LayoutRes2.chatlist_popup, null);

        // 创建一个PopupWindow
        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Color 0 is fully transparent, so only the inflated layout shows, and animation style 0
        // shows and hides the popup without animation.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAnimationStyle(0);
        // These attributes are changed as soon as the object is built, not when the popup is
        // shown. The activity stays faded until the dismiss handler in getPopWindow sets alpha
        // back to 1.
        WindowManager.LayoutParams params = mThis.getWindow().getAttributes();
        params.alpha = 0.6f; //设置透明度
        mThis.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mThis.getWindow().setAttributes(params);
    }

    @SuppressLint("NewApi")
    public void getPopWindow(View view) {

        DisplayMetrics dm = new DisplayMetrics();
        mThis.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;

        // Worked example: a 1080-pixel screen and a 96-pixel anchor give -1080 + 48 = -1032.
        int diffX = -mScreenWidth + view.getWidth() / 2;

        LinearLayout item1 = root.findViewById(AppResources.IdRes2.qixin_create_chat_tv);
        LinearLayout item2 = root.findViewById(AppResources.IdRes2.qixin_entry_hud_tv);
        LinearLayout item3 = root.findViewById(AppResources.IdRes2.qixin_phone_meet);
        LinearLayout item4 = root.findViewById(AppResources.IdRes2.qixin_scan);
        View line = root.findViewById(AppResources.IdRes2.phone_meet_line);
        //如果没有进行语音电话认证则把语音电话条目隐藏掉
        if (VoipUtils.isCallsAuthed(mThis, AppConstants.CONFERENCE_CALL_TYPE) & GlobalConfig.isVoipEnabled) {
            item3.setVisibility(View.VISIBLE);
        } else {
            item3.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            // The new LayoutParams replace the scan row's own, giving it WRAP_CONTENT width and a
            // fixed 45dp height. For example, at density 3.0 that is (int)(135 + 0.5) = 135
            // pixels.
            item4.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (45 * mThis.getResources().getDisplayMetrics().density + 0.5f)));
        }
        item1.setOnClickListener(mOnClickListener);
        item2.setOnClickListener(mOnClickListener);
        item3.setOnClickListener(mOnClickListener);
        item4.setOnClickListener(mOnClickListener);
        root.setOnClickListener(mOnClickListener);
        // Set on every call, this replaces the previous dismiss handler. It resets alpha first, so
        // any outside listener runs with the activity already unfaded.
        window.setOnDismissListener(() -> {
            WindowManager.LayoutParams params = mThis.getWindow().getAttributes();
            params.alpha = 1f;
            mThis.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mThis.getWindow().setAttributes(params);
            if (mOnDisMissListener != null){
                mOnDisMissListener.onDismiss();
            }
        });

        // A call while the popup is already showing dismisses it instead of showing it again.
        if (window.isShowing()) {
            window.dismiss();
            window.update(view, diffX, 0, -1, -1);
        } else {
            // The popup drops below the anchor, 17 pixels to the left and raised by 8dp. For
            // example, at density 2.0 the offset is (int)(16 + 0.5) = 16 pixels.
            int offsets = (int) (8 * mThis.getResources().getDisplayMetrics().density + 0.5f);
            window.showAsDropDown(view, -17, -offsets);
        }

    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every branch ends by dismissing the window, including taps on the root outside the
            // four entries. Group list, attention and scan open with slide_bottom_in while the
            // current screen leaves with alpha_out, and the phone meeting screen opens with no
            // transition.
            int id = v.getId();
            if (id == (AppResources.IdRes2.qixin_create_chat_tv)) {
                mStatisticReportManager.recordSimpleEvent("ClickRXMenu0");
                Intent intent = new Intent();
                intent.setClass(mThis, GroupListActivity.class);
                mThis.startActivity(intent);
                mThis.overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
                window.dismiss();
            } else if (id == (AppResources.IdRes2.qixin_entry_hud_tv)) {
                mStatisticReportManager.recordSimpleEvent("ClickRXMenu1");
                Intent i = new Intent();
                i.setClass(mThis, PubSubAttentionActivity.class);
                mThis.startActivity(i);
                mThis.overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
                window.dismiss();
            }else if (id == (AppResources.IdRes2.qixin_phone_meet)) {
                mStatisticReportManager.recordSimpleEvent("ClickRXMenu3");
                Intent i = new Intent(mThis, VOIPSelectPersonActivity.class);
                mThis.startActivity(i);
                window.dismiss();
            } else if (id == (AppResources.IdRes2.qixin_scan)) {
                mStatisticReportManager.recordSimpleEvent("ClickRXMenu2");
                // The scan screen opens only when requestPermission, with request code 102,
                // returns true. When it returns false nothing opens here, but the menu still
                // closes.
                if (permissionManage.requestPermission(Manifest.permission.CAMERA, 102)) {
                    Intent i = new Intent();
                    i.setClass(mThis, ScanActivity.class);
                    mThis.startActivity(i);
                    mThis.overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
                }
                window.dismiss();
            } else {
                window.dismiss();
            }
        }
    };

    private boolean isSuccess = false;

    /**
     * Set this before the popup is dismissed. The dismiss handler calls it after restoring the
     * window alpha, and a null value is skipped.
     */
    public void setmOnDisMissListener(PopupWindow.OnDismissListener mOnDisMissListener) {
        this.mOnDisMissListener = mOnDisMissListener;
    }
}
