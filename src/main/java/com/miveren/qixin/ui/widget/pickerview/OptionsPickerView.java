/*
 * Builds and shows a dialog with one NumberPicker wheel listing the options' picker texts. The
 * setters only store values and show() reads them, so they must be called before it. Confirming
 * reports the wheel's index into the option list to the listener; with no listener, confirming
 * only closes the dialog.
 */
package com.miveren.qixin.ui.widget.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * Dialog with a wheel of options and a confirm button; the listener hears the chosen position.
 * Only the first option level is shown, so the second and third positions are always 0.
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private String title;
    private boolean cyclic = false;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    /**
     * linkage is not used, and the list is kept as given rather than copied.
     */
    public void setPicker(ArrayList<ProvinceBean> options1Items, boolean linkage) {
        this.options1Items = options1Items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Whether each level's wheel loops; only the first level is shown.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic = cyclic1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // With no options no dialog opens, since a wheel needs at least one value.
        if (options1Items == null || options1Items.isEmpty()) {
            return;
        }
        String[] labels = new String[options1Items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = options1Items.get(i).getPickerViewText();
        }
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        // Values 0 to size - 1 match the labels array one to one, so getValue() is an index into
        // options1Items; three options give 0 to 2.
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(cyclic);
        // Blocks focus on the wheel's inner text field, so the soft keyboard does not open for
        // typing.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheel)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (listener != null) {
                        listener.onOptionsSelect(wheel.getValue(), 0, 0);
                    }
                })
                .show();
    }
}
