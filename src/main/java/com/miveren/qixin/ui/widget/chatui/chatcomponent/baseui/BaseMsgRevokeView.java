/*
 * A plain ImageView subclass with no fields or drawing of its own. Its four constructors only
 * forward to the matching ImageView constructors, so whatever it shows comes from the image that
 * its layout or its caller sets.
 */
package com.miveren.qixin.ui.widget.chatui.chatcomponent.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * Desc: 消息撤回功能提示，
 */
public class BaseMsgRevokeView extends ImageView {

    public BaseMsgRevokeView(Context context) {
        super(context);
    }

    public BaseMsgRevokeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMsgRevokeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseMsgRevokeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
