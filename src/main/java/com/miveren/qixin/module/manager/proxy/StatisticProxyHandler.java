/*
 * Wraps an object in a JDK dynamic proxy that logs annotated calls before forwarding them to the
 * object.
 */
package com.miveren.qixin.module.manager.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;

public class StatisticProxyHandler implements InvocationHandler {

    private Object target;

    public static Object createProxy(Object target) {
        StatisticProxyHandler handler = new StatisticProxyHandler();
        handler.target = target;

        // The proxy implements only the interfaces declared directly by the target's class, and
        // the annotation is looked up on the interface method, so the annotation must sit there.
        return Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(), handler);
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {

        //验证注解
        if (method.isAnnotationPresent(StatisticInfo.class)) {
            StatisticInfo annotation = method.getAnnotation(StatisticInfo.class);
            System.out.println(new Date().toString() + " ---> " + annotation.level() + " / " + annotation.key());
        }

        try {
            return method.invoke(target, objects);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so callers see the target's own exception.
            throw e.getCause();
        }
    }
}
