/*
 * Callback that a chat component forwards a tap on its content view to.
 */
package com.miveren.qixin.ui.widget.chatui.chatcomponent;

import android.view.View;

public interface ComponentOnClickListener {
    void onClick(View view);
}
