package com.miveren.qixin.ui.widget.pickerview.picker;

/**
 * Told which item a wheel settled on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(LoopView loopView, int index);
}
