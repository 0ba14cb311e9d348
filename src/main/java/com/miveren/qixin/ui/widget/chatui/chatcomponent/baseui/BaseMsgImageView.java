/*
 * A Fresco SimpleDraweeView subclass with no fields or overrides. Each of its five constructors
 * forwards to the matching parent constructor, so loading, placeholders and drawing all come from
 * SimpleDraweeView.
 */
package com.miveren.qixin.ui.widget.chatui.chatcomponent.baseui;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class BaseMsgImageView extends SimpleDraweeView {
    /**
     * Takes a GenericDraweeHierarchy built in code, so placeholder and scaling setup can be
     * supplied without XML attributes.
     */
    public BaseMsgImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }


    public BaseMsgImageView(Context context) {
        super(context);
    }

    public BaseMsgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMsgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseMsgImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
}
