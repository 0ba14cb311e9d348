package com.miveren.qixin.ui.widget.pickerview.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Scrolling wheel of text items that loops around; the listener hears the selected index.
 */
public class LoopView extends NumberPicker {

    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(true);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (listener != null) {
                listener.onItemSelected(this, newVal);
            }
        });
    }

    public void setItems(List<String> items) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.size() - 1));
        setDisplayedValues(items.toArray(new String[0]));
    }

    public void setInitPosition(int position) {
        setValue(position);
    }

    /**
     * Selects the item and tells the listener, as a user's scroll would.
     */
    public void setCurrentPosition(int position) {
        setValue(position);
        if (listener != null) {
            listener.onItemSelected(this, position);
        }
    }

    /**
     * The platform wheel always shows three rows; the count is accepted for callers that set it.
     */
    public void setItemsVisibleCount(int count) {
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
