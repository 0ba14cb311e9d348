/*
 * Bridges calls from page script to Java plugin objects. registerPlugin must run first: it builds
 * one plugin per class, exposes it to the web view under its simple class name, and records each
 * method carrying PluginAnnotation by name. execute then takes a prefixed string from the page,
 * splits out the method name and a JSON argument, wraps both in an RXJSCommand and invokes the
 * matching plugin method on a new thread. The plugin reports back through RXJSPlugin's send
 * methods.
 */
package com.miveren.qixin.subapps.pubsub.js;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.miveren.qixin.subapps.backlog.umapp.plugin.PluginAnnotation;
import com.miveren.qixin.utils.util.X5WebView;
import com.miveren.rfutils.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : js交互的管理器           <br>
 */

public class RXJSManager {

    private static final String TAG = RXJSManager.class.getName();
    /**
     * Keyed by bare method name only, so an annotated method in a plugin registered later replaces
     * an earlier one with the same name, and overloads collapse to one entry.
     */
    private final Map<String, Method> METHOD_MAP = new HashMap<>();
    /**
     * Holds one instance per plugin class; execute finds the receiver for a method here by the
     * method's declaring class.
     */
    private final Map<Class<? extends RXJSPlugin>, RXJSPlugin> LOADED_CLASS = new HashMap<>();
    private WebView mWebView = null;
    private X5WebView mX5WebView = null;
    private RXJSHandler mHandler = null;

    public RXJSManager(WebView webView, RXJSHandler handler) {
        mWebView = webView;
        mHandler = handler;
    }
    public RXJSManager(X5WebView webView, RXJSHandler handler) {
        mX5WebView = webView;
        mHandler = handler;
    }

    public boolean execute(final String params) {
        /**
         * imwebviewjs:: 是JS调用Java的前缀
         */
        final String PREFIX = "imwebviewjs::";
        if (params.startsWith(PREFIX)) {
            // 具体的功能  [方法名&参数]
            String method = params.substring(PREFIX.length());
            //具体的参数，如果没有参数则为空
            int index = method.indexOf('&');
            String paramText = null;
            JSONObject param = null;
            // When there is no '&', or the '&' is at position 0, paramText stays null. Decoding
            // then throws and every fallback below fails too, so param comes from the plain-string
            // branch.
            if (index > 0) {
                paramText = method.substring(index + 1, method.length());
                method = method.substring(0, index);
            }
            try {
                paramText = URLDecoder.decode(paramText, "UTF-8");
                param = new JSONObject(paramText);
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                LogUtils.e("JSON Parser", "Error parsing data " + e.toString());
                //兼容非标准json数据
                try {
                    // Recovery for wrapped JSON: keep everything from the first '{' to the last
                    // '}', so cb({"a":1}) gives {"a":1}. If that fails, retry with one, two, then
                    // three leading characters dropped.
                    param = new JSONObject(paramText.substring(paramText.indexOf("{"), paramText.lastIndexOf("}") + 1));
                } catch (Exception e2) {
                    LogUtils.e("JSON Parser0", "Error parsing data [" + e2.getMessage() + "] " + paramText);
                    try {
                        param = new JSONObject(paramText.substring(1));
                    } catch (Exception e3) {
                        LogUtils.e("JSON Parser1", "Error parsing data [" + e3.getMessage() + "] " + paramText);
                        try {
                            param = new JSONObject(paramText.substring(2));
                        } catch (Exception e4) {
                            LogUtils.e("JSON Parser2", "Error parsing data [" + e4.getMessage() + "] " + paramText);
                            try {
                                param = new JSONObject(paramText.substring(3));
                            } catch (Exception e5) {
                                LogUtils.e("JSON Parser3", "Error parsing data [" + e5.getMessage() + "] " + paramText);
                            }
                        }
                    }

                }
            }
            // Anything that is still not JSON is taken as the name of the success callback, so the
            // plugin can still answer. For example, imwebviewjs::closePage&onDone gives
            // {"success":"onDone"}.
            if (param == null) {//参数不是标准的json数据,当做字符串处理
                param = new JSONObject();
                try {
                    param.put("success", paramText);
                } catch (JSONException e) {
                    LogUtils.e(TAG, e.getMessage(), e);
                }
            }

            try {
                final Method m = METHOD_MAP.get(method);
                final RXJSCommand p = new RXJSCommand(method, param);

                if (m != null) {
                    final RXJSPlugin plugin = LOADED_CLASS.get(m.getDeclaringClass());

                    // Each call gets its own thread, so the plugin can block without holding the
                    // caller's thread. Results therefore arrive later through RXJSHandler, and
                    // exceptions thrown by the plugin are only logged.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                m.invoke(plugin, p);
                            } catch (Exception e) {
                                LogUtils.e(TAG, e.getMessage(), e);
                            }
                        }
                    }).start();

                    // true only means the call was dispatched, not that the plugin succeeded;
                    // false means the prefix was missing or no method was registered under that
                    // name.
                    return true;
                } else {
                    LogUtils.e(TAG, "can't find method : " + method);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage(), e);
            }
        }
        return false;
    }

    /**
     * The pool is static, so one worker thread is shared by every manager and queued tasks run one
     * at a time in submission order.
     */
    private static final ExecutorService threadPool = Executors.newSingleThreadExecutor();

    @SuppressWarnings("unused")
    protected void runInBackgroud(final Runnable runnable) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    @JavascriptInterface
    public void registerPlugin(Class<? extends RXJSPlugin> clazz) {
        if (clazz == null) {
            return;
        }
        if (!LOADED_CLASS.keySet().contains(clazz)) {
            try {
                RXJSPlugin plugin = null;
                if (mX5WebView != null){
                    // getConstructor only finds a public constructor whose parameters are exactly
                    // (X5WebView, RXJSHandler), or (WebView, RXJSHandler) in the branch below. A
                    // plugin lacking the one that matches the manager's view ends in
                    // NoSuchMethodException and is not registered.
                    plugin = clazz.getConstructor(X5WebView.class, RXJSHandler.class).newInstance(mX5WebView, mHandler);
                    LOADED_CLASS.put(clazz, plugin);
                    mX5WebView.addJavascriptInterface(plugin, clazz.getSimpleName());

                }else {
                    plugin = clazz.getConstructor(WebView.class, RXJSHandler.class).newInstance(mWebView, mHandler);
                    LOADED_CLASS.put(clazz, plugin);
                    mWebView.addJavascriptInterface(plugin, clazz.getSimpleName());
                }

                // getMethods includes inherited public methods, so annotated methods of a plugin's
                // superclass are recorded too.
                for (Method m : clazz.getMethods()) {
                    PluginAnnotation jsms = m.getAnnotation(PluginAnnotation.class);
                    if (jsms != null) {
                        METHOD_MAP.put(m.getName(), m);
                    }
                }
            } catch (InstantiationException e) {
                Log.e("构建Plugin对象错误", e.getMessage(), e);
            } catch (IllegalAccessException e) {
                Log.e("构建Plugin对象错误", e.getMessage(), e);
            } catch (IllegalArgumentException e) {
                Log.e("构建Plugin对象错误", e.getMessage(), e);
            } catch (InvocationTargetException e) {
                Log.e("构建Plugin对象错误", e.getMessage(), e);
            } catch (NoSuchMethodException e) {
                Log.e("构建Plugin对象错误", e.getMessage(), e);
            }
        }
    }

}
