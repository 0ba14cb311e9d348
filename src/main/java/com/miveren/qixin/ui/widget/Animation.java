package com.miveren.qixin.ui.widget;

import android.view.View;

/**
 * Base of the view animations: holds the animated view and runs the animation with animate().
 */
public abstract class Animation {

    /**
     * Called once the animation has finished.
     */
    public interface AnimationEnd {
        void animationEnd();
    }

    protected View view;

    public abstract void animate(AnimationEnd animationEnd);

    public View getView() {
        return view;
    }
}
