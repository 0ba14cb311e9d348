/*
 * Builds a white vertical menu of three text items in code and shows it as a focusable dropdown.
 * The file and video items go through pick(), which dismisses the menu and starts a GET_CONTENT
 * chooser for a MIME type. The image item dismisses the menu and opens AlbumActivity instead. The
 * choice comes back to the activity's onActivityResult under the matching GroupFilesActivity code,
 * which ties this menu to that screen.
 */
package com.miveren.qixin.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miveren.qixin.ui.activity.AlbumActivity;
import com.miveren.qixin.ui.activity.GroupFilesActivity;

/**
 * Menu of the group files screen's add button: pick a file, images or a video to upload. Each
 * choice starts its picker for GroupFilesActivity's result codes.
 */
public class GroupFilesPopupWindow extends PopupWindow {

    /**
     * Serves as the context for the item views and as the activity that receives the picker
     * results.
     */
    private final Activity activity;

    public GroupFilesPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        menu.addView(item("文件", v -> pick("*/*", GroupFilesActivity.CHOOSE_FILE_RESULT_CODE)));
        menu.addView(item("图片", v -> {
            dismiss();
            activity.startActivityForResult(new Intent(activity, AlbumActivity.class), GroupFilesActivity.CHOOSE_IMAGE_RESULT_CODE);
        }));
        menu.addView(item("视频", v -> pick("video/*", GroupFilesActivity.CHOOSE_VIDEO_RESULT_CODE)));
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable let the back key and taps outside close the menu. The
        // transparent background leaves only the menu's own white visible.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the menu under the anchor, aligned to its right edge.
     */
    public void show(View anchor) {
        showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    private TextView item(String text, View.OnClickListener listener) {
        TextView item = new TextView(activity);
        // 14 dp converted to pixels for this screen. The horizontal padding doubles it to 28 dp.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setText(text);
        item.setOnClickListener(listener);
        return item;
    }

    private void pick(String type, int requestCode) {
        // Dismissed before the picker starts, so the menu is not still open on return.
        dismiss();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }
}
