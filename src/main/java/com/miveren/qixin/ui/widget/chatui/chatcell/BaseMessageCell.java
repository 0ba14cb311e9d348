package com.miveren.qixin.ui.widget.chatui.chatcell;

import android.content.Context;
import android.widget.LinearLayout;

import com.miveren.qixin.storage.db.entity.PubSubItemContent;

/**
 * A view showing one message item; a click on its content goes to the cell's listener.
 */
public abstract class BaseMessageCell extends LinearLayout {

    protected CellOnClickListener cellOnClickListener;

    public BaseMessageCell(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (cellOnClickListener != null) {
                cellOnClickListener.onClick(v, ClickType.CONTENT);
            }
        });
    }

    public void setCellOnClickListener(CellOnClickListener cellOnClickListener) {
        this.cellOnClickListener = cellOnClickListener;
    }

    /**
     * Shows the item in this cell; called again when the cell is reused.
     */
    public abstract void show(PubSubItemContent content);
}
