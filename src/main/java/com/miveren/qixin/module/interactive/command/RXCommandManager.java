/*
 * Dispatches named commands to plugin methods by reflection. registerPlugin builds one instance
 * per plugin class, passing it the shared handler, and records each public method carrying
 * RuixinMenuPluginAnnotation under its bare name. execute later looks that name up, finds the
 * instance by the method's declaring class, and invokes the method on a new thread with a
 * RuixinCommandBean that carries the success and fail callbacks. Plugins must be registered before
 * execute is called for their commands, and annotated methods sharing a name overwrite each other,
 * the last registered winning.
 */
package com.miveren.qixin.module.interactive.command;

import android.content.Context;
import android.util.Log;

import com.miveren.qixin.module.interactive.bean.RuixinCommandBean;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.ui.handler.RXCommandHandler;
import com.miveren.rfutils.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RXCommandManager {

    private static final String TAG = RXCommandManager.class.getName();

    /**
     * A single-thread executor shared by all instances, so tasks passed to runInBackgroud run one
     * at a time in submission order.
     */
    private static final ExecutorService threadPool = Executors
            .newSingleThreadExecutor();

    private static RXCommandManager RXMENU_INSTANCE = null;

    /**
     * Maps an annotated method's name to its Method; filled by registerPlugin and read by execute.
     */
    private final Map<String, Method> METHOD_MAP = new HashMap<String, Method>();

    /**
     * Holds one plugin instance per class; it keeps registration to once per class and supplies
     * the receiver for invoke.
     */
    private final Map<Class<? extends RXCommandPlugin>, RXCommandPlugin> LOADED_CLASS = new HashMap<Class<? extends RXCommandPlugin>, RXCommandPlugin>();

    private RXCommandHandler mHandler = null;

    private Context mContext = null;

    public RXCommandManager(Context pContext, RXCommandHandler pHandler) {
        super();
        mContext = pContext;
        mHandler = pHandler;
    }

    /**
     * 执行指定方法
     *
     * @param pInteractiveBean
     */
    public boolean execute(final RuixinInteractiveBean pInteractiveBean) {
        if (pInteractiveBean != null) {
            String lClassName = pInteractiveBean.getInteractiveName();
            try {
                Log.d(TAG, "find method : " + lClassName);
                // The interactive name is the lookup key, so a name such as "scan" reaches an
                // annotated method named scan in any registered plugin.
                final Method lMethod =METHOD_MAP.get(lClassName);
                final RuixinCommandBean lCommandBean = new RuixinCommandBean(lClassName, pInteractiveBean);
                if (lMethod != null) {
                    final RXCommandPlugin lObject = LOADED_CLASS.get(lMethod
                            .getDeclaringClass());

                    // The invocation runs off the caller's thread. Its exceptions, including those
                    // thrown inside the plugin and wrapped in InvocationTargetException, are only
                    // logged, so a true result means dispatched, not succeeded.
                    Thread thread = new Thread(() -> {
                        try {
                            // The callback values are copied with toString; a missing key leaves
                            // the bean's field as the constructor set it.
                            if (pInteractiveBean.getInteractiveMap().containsKey("success"))
                                lCommandBean.setSuccess(pInteractiveBean.getInteractiveMap().get("success").toString());
                            if (pInteractiveBean.getInteractiveMap().containsKey("fail"))
                                lCommandBean.setFail(pInteractiveBean.getInteractiveMap().get("fail").toString());
                            lMethod.invoke(lObject, lCommandBean);
                        } catch (Exception e) {
                            LogUtils.e(TAG, e.getMessage(), e);
                        }
                        LogUtils.d(TAG, "exec method end");
                    });
                    thread.start();
                    return true;
                }else {
                    LogUtils.e(TAG, "can't find method : " + lClassName);
                }
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage(), e);
            }
        }
        // Reached for a null bean, an unknown name, or an exception before the thread starts.
        return false;
    }


    /**
     * 实例化并添加指定Plugin对象
     *
     * @param pClass
     */
    @SuppressWarnings("unchecked")
    public void registerPlugin(Class<? extends RXCommandPlugin> pClass) {
        if (pClass == null) {
            return;
        }
        // A class already registered is skipped, so a repeat call does nothing.
        if (!LOADED_CLASS.keySet().contains(pClass)) {
            try {
                // The plugin needs a public constructor taking exactly an RXCommandHandler;
                // otherwise the exception is logged and the class stays unregistered.
                RXCommandPlugin lObject = pClass.getConstructor(
                        new Class[] { RXCommandHandler.class }).newInstance(
                        new Object[] { mHandler });
                LOADED_CLASS.put(pClass, lObject);
                // getMethods returns public methods, including inherited ones.
                Method[] lMethods = pClass.getMethods();
                for (Method lMethod : lMethods) {
                    if (lMethod.getAnnotation(RuixinMenuPluginAnnotation.class) != null) {
                        METHOD_MAP.put(lMethod.getName(), lMethod);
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

    protected void runInBackgroud(final Runnable pRunnable) {
        // The wrapper logs runtime exceptions rather than letting them escape into the executor's
        // worker thread.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    pRunnable.run();
                } catch (Exception e) {
                    android.util.Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
}
