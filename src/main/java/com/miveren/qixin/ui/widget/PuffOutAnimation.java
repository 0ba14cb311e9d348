/*
 * Plays a "puff" on a view: over the duration (500 ms by default) the view grows to 4x scale while
 * fading to transparent. It is then hidden and its original scale and alpha are put back, so
 * showing it again looks unchanged. Before animating, child clipping is switched off on every
 * ancestor up to the root, so the enlarged view can draw past its parents' bounds. At the end the
 * optional listener is told first, then the AnimationEnd passed to animate(). The setters return
 * this and only affect animations started after they are called.
 */
package com.miveren.qixin.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.miveren.qixin.ui.listener.AnimationListener;

/**
 * - quickly scale up view to 4x size
 * - at the same time fading it out
 */
public class PuffOutAnimation extends Animation {

    TimeInterpolator interpolator;
    long duration;

    AnimationListener listener;

    public PuffOutAnimation(View view) {
        this.view = view;

        interpolator = new AccelerateDecelerateInterpolator();
        duration = 500;

        listener = null;
    }

    @Override
    public void animate(final AnimationEnd animationEnd) {
        // setup for off-bounds drawing
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup rootView = (ViewGroup) view.getRootView();

        // Walks up the parent chain and casts each parent to ViewGroup; when the direct parent is
        // already the root, the loop is skipped and only the line below applies.
        while(parent != rootView) {
            parent.setClipChildren(false);
            parent = (ViewGroup) parent.getParent();
        }
        rootView.setClipChildren(false);

        // do the animation
        final float originalScaleX = view.getScaleX();
        final float originalScaleY = view.getScaleY();
        final float originalAlpha = view.getAlpha();

        view.animate()
                .scaleX(4f)
                .scaleY(4f)
                .alpha(0f)
                .setInterpolator(interpolator)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's property animator is shared between animations, so clearing
                        // the listener stops this end handler from firing again for a later
                        // animate() on the same view.
                        view.animate().setListener(null);
                        // The view is hidden before its scale and alpha are restored, so the
                        // full-size opaque state never appears on screen.
                        view.setVisibility(View.INVISIBLE);

                        // restore original state
                        view.setScaleX(originalScaleX);
                        view.setScaleY(originalScaleY);
                        view.setAlpha(originalAlpha);

                        if(getListener() != null) {
                            getListener().onAnimationEnd(PuffOutAnimation.this);
                        }

                        animationEnd.animationEnd();
                    }
                });
    }

    public long getDuration() {
        return duration;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public AnimationListener getListener() {
        return listener;
    }

    public PuffOutAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public PuffOutAnimation setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public PuffOutAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }
}
