/*
 * Callback invoked when an Animation finishes, receiving that animation.
 */
package com.miveren.qixin.ui.listener;

import com.miveren.qixin.ui.widget.Animation;

public interface AnimationListener {
    void onAnimationEnd(Animation resultAnimation);
}
