// Stand-in for the xUtils view module (com.lidroid.xutils): annotation-driven view injection. The project declares no
// injection annotations, so there is nothing to bind.
package com.lidroid.xutils;

import android.app.Activity;

public class ViewUtils {

    public static void inject(Activity activity) {
    }
}
