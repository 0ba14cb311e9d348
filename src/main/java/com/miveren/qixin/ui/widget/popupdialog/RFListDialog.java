/*
 * A popup that lists strings through RFListDialogAdapter. show() loads listview_dialog_white,
 * builds a new adapter from the list given to the constructor, and makes a tap on the
 * popBackground view dismiss the dialog. getSonforum attaches the item click listener to the
 * ListView that show() found, so it must be called after show().
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miveren.qixin.R;

import java.util.List;

public class RFListDialog extends BaseDialogWindow {

    private RFListDialogAdapter dialogAdapter;
    private Context context;
    private ListView listView;
    private LinearLayout popBackgroundLayout;
    private List<String> data;
    private OnItemClickListener onItemClickListener;

    public RFListDialog(Context context, List<String> datas) {
        initWindow(context);
        this.context = context;
        data = datas;
    }

    public void close() {
        dlg.cancel();
        dlg.dismiss();
    }

    /**
     * This returns the inherited dialog so callers can use it directly.
     */
    public Dialog getInstance() {
        return dlg;
    }


    /**
     * This must run after show(), or listView is null. A null listener is replaced by one that
     * closes the dialog on any item tap.
     */
    public RFListDialog getSonforum(OnItemClickListener listener) {
        if (listener == null) {
            onItemClickListener = new OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    close();
                }
            };
        } else
            onItemClickListener = listener;
        listView.setOnItemClickListener(onItemClickListener);
        return this;
    }

    /**
     * Each call loads the layout again and creates a new adapter, so an item listener set earlier
     * must be attached again.
     */
    public void show(boolean isDelete) {
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
        initWindow();
        // 设置窗口的内容页面,listview_dialog_white.xml文件中定义view内容
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.listview_dialog_white);
        LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 1f;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);            //设置Dialog的背景变暗

        listView = window.findViewById(R.id.listview_dialog);
        popBackgroundLayout = window.findViewById(R.id.popBackground);
        dialogAdapter = new RFListDialogAdapter(context, data);
        listView.setAdapter(dialogAdapter);
        // dismiss() without cancel() means a cancel listener on dlg is not called when the
        // background is tapped.
        popBackgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
    }
}
