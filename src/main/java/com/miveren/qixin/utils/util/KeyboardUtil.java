/*
 * Hides the soft keyboard for a view or an activity by passing a window token to the input method
 * service; a null view does nothing.
 */
package com.miveren.qixin.utils.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard.
 */
public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public static void hideSoftInput(Activity activity) {
        // When nothing has focus, the decor view's token is used, so the activity's window is
        // still the one targeted.
        View view = activity.getCurrentFocus();
        hideSoftInput(view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }
}
