/*
 * Runtime-retained method marker: StatisticProxyHandler reads key and level from it whenever a
 * proxied call arrives.
 */
package com.miveren.qixin.module.manager.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface StatisticInfo {

    String key() default "default";

    int level() default 0;
}
