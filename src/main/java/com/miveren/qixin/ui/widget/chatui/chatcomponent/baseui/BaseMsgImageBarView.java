/*
 * A Fresco SimpleDraweeView subclass that adds no behaviour of its own. Each of its four
 * constructors passes its arguments straight to the matching SimpleDraweeView constructor, so the
 * view loads and draws images exactly as its parent does.
 */
package com.miveren.qixin.ui.widget.chatui.chatcomponent.baseui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;

public class BaseMsgImageBarView extends SimpleDraweeView {
    public BaseMsgImageBarView(Context context) {
        super(context);
    }

    public BaseMsgImageBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMsgImageBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseMsgImageBarView(Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
}
