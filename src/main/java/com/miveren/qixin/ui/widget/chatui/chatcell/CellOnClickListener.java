package com.miveren.qixin.ui.widget.chatui.chatcell;

import android.view.View;

/**
 * Told when a part of a message cell is clicked.
 */
public interface CellOnClickListener {
    void onClick(View view, ClickType type);
}
