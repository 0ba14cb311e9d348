/*
 * Turns the app gray for the whole process. enable registers lifecycle callbacks on the
 * application, once, that give each newly created activity's decor view a hardware layer painted
 * through a zero-saturation colour filter. The enabled flag together with the synchronized method
 * keeps a second call from registering a second set of callbacks.
 */
package com.miveren.qixin.ui.graytheme;

import android.app.Activity;
import android.app.Application;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.miveren.qixin.RuixinApp;

/**
 * 全局灰色主题：开启后每个界面都以灰度绘制。
 */
public final class GraySetting {

    private static boolean enabled = false;

    private GraySetting() {
    }

    /**
     * Turns the gray theme on for the rest of the process. Later calls do nothing.
     */
    public static synchronized void enable() {
        // Activities created before the first call never pass through onActivityCreated, so they
        // keep their colours.
        if (enabled) {
            return;
        }
        enabled = true;
        RuixinApp.getMiveRenApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                applyGray(activity.getWindow().getDecorView());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Draws the view and its children without colour saturation.
     */
    public static void applyGray(View view) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each colour into its luminance, so the layer renders in shades of
        // gray.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // The paint takes effect only through a layer. The hardware layer applies the filter to
        // the view and everything it draws as one image.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
