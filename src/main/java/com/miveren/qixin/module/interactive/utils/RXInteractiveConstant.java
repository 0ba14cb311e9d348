/*
 * Integer codes 1 through 6 for the kinds of interactive action; each field's trailing comment
 * gives the action that code stands for.
 */
package com.miveren.qixin.module.interactive.utils;

/**
 * Description : 互动常量类
 */
public class RXInteractiveConstant {

    public static int INTERACTIVE_TYPE_URL = 1;//打开浏览器
    public static int INTERACTIVE_TYPE_USERINFO = 2;//点击头像
    public static int INTERACTIVE_TYPE_SUBAPP = 3;//打开订阅号
    public static int INTERACTIVE_TYPE_SUBAPP_DETAIL = 4;//打开订阅号消息详情
    public static int INTERACTIVE_TYPE_EMAIL = 5;//打开邮件模块
    public static int INTERACTIVE_TYPE_PHONE = 6;//打开电话
}
