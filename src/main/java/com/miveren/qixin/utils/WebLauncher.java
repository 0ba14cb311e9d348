/*
 * Opens the in-app web page with a Bundle of extras, either through ARouter at
 * RoutePaths.getBrowserPath() or by starting a browser Activity directly. Every public entry point
 * goes through dispatchOpen, which uses the mode argument when it is nonzero and otherwise the
 * static defaultMode, initially the router. A nonzero require starts the page for a result and
 * needs the Context to be an Activity; nonzero flags are applied to the launch. The optional
 * Callback2 is told once the launch is done.
 */
package com.miveren.qixin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.ui.activity.BrowserActivity;
import com.miveren.qixin.ui.activity.X5BrowserActivity;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;

public class WebLauncher {

    /**
     * Public and mutable, like defaultMode; changing defaultMode switches every call that passes
     * mode 0.
     */
    public static int MODE_BROWSER = 1;
    public static int MODE_ROUTER = 2;
    public static int defaultMode = 2;

    private static void openByRouter(final Context context, Bundle bundle, int require, final Callback2 callback, int flags) {
        Postcard result = ARouter.getInstance().build(RoutePaths.getBrowserPath());
        result.with(bundle);
        if (flags != 0) {
            result.withFlags(flags);
        }
        // require serves as the request code, and the cast means the Context must be an Activity
        // on this branch.
        if (require != 0) {
            if (callback != null) {
                result.navigation((Activity)context, require, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        // The callback fires when ARouter reports arrival at the route.
                        callback.onDone();
                    }
                });
            } else {
                result.navigation((Activity)context, require);
            }
        } else {
            if (callback != null) {
                result.navigation(context, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        callback.onDone();
                    }
                });
            } else {
                result.navigation(context);
            }
        }
    }

    public static void openFromActivity(Activity context, Bundle bundle, int requestCode) {
        openFromActivityWithCallback(context, bundle, requestCode, null);
    }

    public static void openFromActivityWithCallback(final Activity context, Bundle bundle, int requestCode,  final Callback2 callback) {
        // Passes the request code as require, with no flags and the default mode.
        dispatchOpen(context, bundle, requestCode, callback, 0 , 0);
    }

    public static void openPage(final Context context, Bundle bundle) {
        openPageWithCallback(context, bundle, null);
    }

    public static void openPageForResult(final Context context, Bundle bundle, int requestCode) {
        dispatchOpen(context, bundle, 0, null, requestCode, 0);
    }

    public static void dispatchOpen(final Context context, final Bundle bundle, int require, final Callback2 callback, int flags, int mode) {
        // A mode that is neither MODE_ROUTER nor MODE_BROWSER, or a defaultMode set to such a
        // value, opens nothing.
        if (mode != 0) {
            if (mode == MODE_ROUTER) {
                openByRouter(context, bundle, require, callback, flags);
            } else if (mode == MODE_BROWSER) {
                openWebBrowser(context, bundle, require, callback, flags);
            }
        } else {
            if (defaultMode == MODE_ROUTER) {
                openByRouter(context, bundle, require, callback, flags);
            } else if (defaultMode == MODE_BROWSER) {
                openWebBrowser(context, bundle, require, callback, flags);
            }
        }
    }

    public static void openPageWithCallback(final Context context, Bundle bundle, final Callback2 callback) {
        dispatchOpen(context, bundle, 0, callback, 0, 0);
    }

    public static void openPageWithCallbackAndFlags(final Context context, Bundle bundle, final Callback2 callback, int flags) {
        dispatchOpen(context, bundle, 0, callback, flags, 0);
    }

    private static void openWebBrowser(final Context context, Bundle bundle, int require, final Callback2 callback, int flags) {
        Intent intent = new Intent();
        // Debug builds open BrowserActivity, other builds X5BrowserActivity.
        if (GlobalConfig.isDebug) {
            intent.setClass(context, BrowserActivity.class);
        } else {
            intent.setClass(context, X5BrowserActivity.class);
        }
        intent.putExtras(bundle);
        if (flags != 0) {
            intent.setFlags(flags);
        }
        if (require != 0) {
            ((Activity)context).startActivityForResult(intent, require);
        } else {
            context.startActivity(intent);
        }
        // Unlike the router path, the callback runs straight after the activity is started, not on
        // arrival.
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Notified once a page launch has been made: on route arrival for the router, right after
     * startActivity for the browser.
     */
    public interface Callback2 {
        void onDone();
    }
}
