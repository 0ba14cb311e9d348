/*
 * Resolve a theme attribute of the given Context, following references, to its resource id or to
 * the string resource it points at.
 */
package com.miveren.qixin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ThemeUtils {

    public static int getThemeResourceId(Context context, int themeId) {
        Resources.Theme theme = context.getTheme();
        TypedValue tv = new TypedValue();
        theme.resolveAttribute(themeId, tv, true);
        // Stays 0 when the attribute is not found, since the TypedValue is new.
        return tv.resourceId;
    }

    public static String getThemeString(Context context, int themeId) {
        Resources.Theme theme = context.getTheme();
        TypedValue tv = new TypedValue();
        theme.resolveAttribute(themeId, tv, true);
        int resId = tv.resourceId;
        // A resource id of 0 gives null instead of a lookup.
        return resId > 0 ? context.getResources().getString(resId) : null;
    }

}
