/*
 * Class-level annotation that carries a layout resource ID and is retained at runtime so it can be
 * read by reflection.
 */
package com.miveren.qixin.ui.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义一个注解代替在代码中使用R.layout.xxx的方式，使界面更加整洁
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface LayoutIDAnnotation {
    // -1 means that no layout ID was given.
    int layoutId() default -1;
}
