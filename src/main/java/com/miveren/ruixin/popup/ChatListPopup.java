/*
 * Builds and shows the chat list's drop-down menu. The constructor inflates chatlist_popup into a
 * PopupWindow, and through initPopup() it dims the host window to 0.6 alpha right away. showAt()
 * hides the phone-meeting row unless VOIP is enabled and conference calls are authorised, binds
 * the rows to menuClickListener and places the popup under the anchor view. A menu click records a
 * statistic event, may open an activity and dismisses the popup. The dismiss listener then
 * restores full window opacity and forwards to any listener given through setDismissListener().
 */
package com.miveren.ruixin.popup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.manager.statistic.StatisticReporter;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.scan.activity.ScanActivity;
import com.miveren.qixin.subapps.voip.ui.VOIPSelectPersonActivity;
import com.miveren.qixin.subapps.voip.utils.VoipUtils;
import com.miveren.qixin.ui.activity.GroupListActivity;
import com.miveren.qixin.ui.activity.PubSubAttentionActivity;
import com.miveren.qixin.utils.constant.AppConstants;
import com.miveren.qixin.utils.PermissionHelper;
import com.miveren.qixin.utils.global.GlobalConfig;

/**
 * 描述 聊天列表的弹出菜单
 */

public class ChatListPopup {
    public View contentView ;
    private StatisticReporter statisticManager;
    private Activity activity;
    public PopupWindow popupWindow;
    private PermissionHelper permissionHelper;
    /**
     * The caller's listener runs after the window's opacity is restored on dismiss. While it is
     * null, nothing is forwarded.
     */
    private PopupWindow.OnDismissListener dismissListener;
    private String emptyText = "";
    private final String defaultId = "0";
    private boolean menuEnabled = false;

    public ChatListPopup(Activity activity){
        statisticManager = RuixinManagerLocator.getInstance().getStatisticManager();
        this.activity = activity;
        permissionHelper = new PermissionHelper(activity);
        initPopup();
    }

    /**
     * Dispatches on the clicked view's id, and the event names ClickRXMenu0 to ClickRXMenu3 follow
     * the order of the branches below. Any other id, such as a tap on the contentView background,
     * only dismisses the popup.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.qixin_create_chat_tv) {
                statisticManager.recordSimpleEvent("ClickRXMenu0");
                Intent intent = new Intent();
                intent.setClass(activity, GroupListActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
                popupWindow.dismiss();
            } else if (i == R.id.qixin_entry_hud_tv) {
                statisticManager.recordSimpleEvent("ClickRXMenu1");
                Intent intent = new Intent();
                intent.setClass(activity, PubSubAttentionActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
                popupWindow.dismiss();
            } else if (i == R.id.qixin_scan) {
                statisticManager.recordSimpleEvent("ClickRXMenu2");
                // ScanActivity opens only when requestPermission returns true for CAMERA. When it
                // returns false, no activity starts but the popup still closes, so the user has to
                // choose scan again.
                if (permissionHelper.requestPermission(Manifest.permission.CAMERA, 102)) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ScanActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
                }
                popupWindow.dismiss();
            } else if (i == R.id.qixin_phone_meet) {
                statisticManager.recordSimpleEvent("ClickRXMenu3");
                Intent intent = new Intent(activity, VOIPSelectPersonActivity.class);
                activity.startActivity(intent);
                popupWindow.dismiss();
            } else
                popupWindow.dismiss();
        }
    };

    @SuppressLint("NewApi")
    public void showAt(View v) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This offset is used only when the popup is already showing. For a screen 1080 px wide
        // and an anchor 96 px wide, it is -1080 + 48 = -1032.
        int xOffSet = -metrics.widthPixels + v.getWidth() / 2;


        LinearLayout create_group = contentView.findViewById(R.id.qixin_create_chat_tv);
        LinearLayout find_friend = contentView.findViewById(R.id.qixin_entry_hud_tv);
        LinearLayout phone_meet = contentView.findViewById(R.id.qixin_phone_meet);
        LinearLayout qr_scan = contentView.findViewById(R.id.qixin_scan);
        View phone_meetLine = contentView.findViewById(R.id.phone_meet_line);

        // The single & evaluates isCallsAuthed even when VOIP is disabled.
        if (GlobalConfig.isVoipEnabled & VoipUtils.isCallsAuthed(activity, AppConstants.CONFERENCE_CALL_TYPE)) {
            phone_meet.setVisibility(View.VISIBLE);
        } else {
            phone_meet.setVisibility(View.GONE);
            phone_meetLine.setVisibility(View.GONE);
            // With the phone-meeting row gone, the scan row gets a fixed 45 dp height, converted
            // to pixels with rounding. At density 3.0, 45 * 3 + 0.5 = 135.5, which is truncated to
            // 135 px.
            int height = (int) ( 45 * activity.getResources().getDisplayMetrics().density + 0.5f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,height);
            qr_scan.setLayoutParams(layoutParams);
        }

        create_group.setOnClickListener(menuClickListener);
        find_friend.setOnClickListener(menuClickListener);
        phone_meet.setOnClickListener(menuClickListener);
        qr_scan.setOnClickListener(menuClickListener);
        // Listening on the root view lets taps on the menu's empty area reach the dismiss-only
        // branch.
        contentView.setOnClickListener(menuClickListener);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.6 alpha set in initPopup before the caller's listener runs. This
                // listener is replaced on every showAt call.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
                if (dismissListener != null){
                    dismissListener.onDismiss();
                }
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow.update(v, xOffSet, 0, -1, -1);
        } else {
            // When the popup is not yet showing, it drops below the anchor, shifted 39 dp left and
            // 8 dp up. At density 3.0 that gives x = -117 px and y = -24 px (8 * 3 + 0.5 = 24.5,
            // truncated to 24).
            int x = (int) -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 39, metrics);
            int y = (int) ( 8 * activity.getResources().getDisplayMetrics().density + 0.5f);
            popupWindow.showAsDropDown(v, x, -y);
        }
    }

    public void initPopup() {
        contentView = View.inflate(activity, R.layout.chatlist_popup, null);
        // The window is full-width, wrap-content and focusable, with a transparent background so
        // only the inflated layout is drawn.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Style 0 turns off the show and hide animation.
        popupWindow.setAnimationStyle(0);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f; //透明度
        // The host window dims as soon as the popup object is built, not when showAt displays it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public void setDismissListener(PopupWindow.OnDismissListener dismissListener){
        this.dismissListener = dismissListener;
    }
}
