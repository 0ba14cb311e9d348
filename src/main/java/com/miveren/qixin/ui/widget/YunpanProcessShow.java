/*
 * Shows a popup with a save option for one attachment. The constructor stores the attachment's
 * name and URL and builds a focusable, transparent PopupWindow from the save layout, and
 * getPopWindow anchors it below a given view. Tapping the save item passes the URL, name and
 * context to YunPanPackageUtils.shareFile, and tapping elsewhere on the root dismisses the popup.
 * The context must be an Activity, because getPopWindow casts it.
 */
package com.miveren.qixin.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.yunpan.utils.YunPanPackageUtils;
import com.miveren.rfutils.utils.LogUtils;

public class YunpanProcessShow {
    private Context mThis;

    /**
     * Field initializers run before this body, so the empty-string defaults do not overwrite the
     * name and URL assigned here.
     */
    public YunpanProcessShow(Context context, String name, String url) {
        mThis = context;
        attaName = name;
        attaUrl = url;
        init();
    }

    private String curTitle = "";
    private String attaName = "";
    private String attaUrl = "";
    public PopupWindow window;
    public View root;

    @SuppressLint("NewApi")
    public void getPopWindow(View currentView) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity)(mThis)).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // x is used only when the popup is already showing. On a 1080-pixel screen with a
        // 200-pixel anchor, x = -1080 + 100 = -980.
        int x = -outMetrics.widthPixels + currentView.getWidth() / 2;
        LinearLayout save_tv = root.findViewById(AppResources.IdRes2.qixin_save_yunpan_tv);
        save_tv.setOnClickListener(mOnClickListener);
        root.setOnClickListener(mOnClickListener);
        if (window.isShowing()) {
            window.dismiss();
            window.update(currentView, x, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // Converts 8dp to pixels, rounding down after adding 0.5: at density 2.0, 8 * 2.0 +
            // 0.5 = 16.5 gives 16. The popup is raised by that amount and shifted 17 pixels left.
            int marginTop = (int) (8 * mThis.getResources().getDisplayMetrics().density + 0.5F);
            window.showAsDropDown(currentView, -17, -marginTop);
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId()  == AppResources.IdRes2.qixin_save_yunpan_tv) {
                YunPanPackageUtils.shareFile(attaUrl, attaName,mThis);
                LogUtils.A("attaUrl:" + attaUrl + "  attaName:" + attaName);
            } else {
                // 不是分享content的情况视为点关闭按钮
                window.dismiss();
            }
        }
    };

    private boolean isSuccess = false;
    private final String STATE = "0";

    public void init() {
        root = View.inflate(mThis, AppResources.LayoutRes2.saveyunpan_popup, null);
        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setAnimationStyle(0);
    }
}
