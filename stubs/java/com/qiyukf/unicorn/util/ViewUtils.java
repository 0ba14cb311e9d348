// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.util): view helpers, only the members the app's code calls.
package com.qiyukf.unicorn.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {

    private ViewUtils() {
    }

    /** Sets the enabled state of the view and of every view inside it. */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
