package com.miveren.qixin.ui.widget.shortcut;

/**
 * 快捷方式接收str回调接口
 */
public interface IShortcutReceiveStringExtra {

    /**
     * 接收key = str的回调方法
     * @param type      快捷方式的类型
     * @param str       获得key = str的stringExtra
     */
    void onReceiveStringExtra(String type, String str);
}
