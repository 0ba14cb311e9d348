/*
 * Callback for forwarded long presses; the components shown ignore its return value.
 */
package com.miveren.qixin.ui.widget.chatui.chatcomponent;

import android.view.View;

public interface ComponentOnLongClickListener {
    boolean onLongClick(View view);
}
