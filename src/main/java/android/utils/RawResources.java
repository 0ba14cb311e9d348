/*
 * Looks up raw resource IDs by name in the app's package; initialize must run first to set the
 * shared package name and resources.
 */
package android.utils;

import android.content.Context;
import android.content.res.Resources;

public final class RawResources {
    public static String packageName;
    public static Resources resources;

    public static void initialize(Context context){
        packageName = context.getPackageName();
        resources = context.getResources();
    }

    public static int getRawResourceId(String name){
        return resources.getIdentifier(name, "raw", packageName);
    }
}
