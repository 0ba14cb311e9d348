/*
 * Shows a message as a full-screen dimmed dialog that dismisses itself after a delay, one second
 * unless a duration is given. The dialog is themed and shown first, then its window gets the toast
 * layout, window attributes and status bar colour, and the text is set before a handler posts the
 * dismissal. Failures while building or dismissing are logged and swallowed, so nothing is shown
 * when the dialog cannot be created.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.utils.util.BitmapUtils;
import com.miveren.rfutils.utils.LogUtils;

public class RFToast {
    public static void show(Context context, CharSequence message){
        show(context,message,1000);
    }

    public static void show(Context context,CharSequence message,int duration){
        try{
            final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, AppResources.Style.MiverenDialogStyle)).create();
            // Showing comes first because AlertDialog installs its own layout on first show; the
            // content set below replaces it.
            dlg.show();
            dlg.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失
            Window window = dlg.getWindow();
            window.setContentView(AppResources.LayoutRes2.toast_dialog_white);
            WindowManager.LayoutParams lp = window.getAttributes();
            //设置状态栏
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // Above API 19 the translucent bar flags are cleared so the window lays out behind
                // the bars and paints the status bar in the primary colour.
                window.clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(context, AppResources.Color2.colorPrimary));
            }

            lp.alpha = 1.0f; // 	浮点或百分比：透明程度
            lp.gravity = Gravity.CENTER_HORIZONTAL; // 对齐方式：（水平居中）
            lp.screenOrientation = 1;// 横竖屏模式：1竖屏/2横屏
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;// 	像素或fill_parent或WRAP_CONTENT
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;// 像素或fill_parent或WRAP_CONTENT

            window.setAttributes(lp);
            // 背景变暗
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // 获取屏幕尺寸
            DisplayMetrics dm = new DisplayMetrics();
            // The metrics come from the dialog window's own manager, so any context that can show
            // the dialog works here without an Activity cast.
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            TextView txtTip = window.findViewById(AppResources.IdRes2.txtTip);
            String strTip = message.toString();
            // 单行且全为汉字时转换后再显示
            if(!strTip.contains("\n")){
                // Only a single line made wholly of characters in this range goes through
                // BitmapUtils.convert; anything with a newline or other characters is shown as
                // given.
                if(strTip.matches("[\\u4e00-\\u9fa5]+")){
                    strTip = BitmapUtils.convert(strTip);
                }
            }

            txtTip.setText(strTip);
            // The Handler binds to the calling thread's Looper, so this must run on a thread that
            // has one; an exception from the delayed dismiss is logged rather than thrown.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    if(dlg!=null){
                        try {
                            dlg.dismiss();
                        }catch (Exception e){
                            LogUtils.e("Toast",e.getMessage(),e);
                        }
                    }
                }
            }, duration);
        }catch(Exception e){
            LogUtils.e(e);
        }
    }
}
