/*
 * Unchecked plugin exception, with only a serialVersionUID of its own.
 */
package com.miveren.qixin.subapps.backlog.umapp.plugin;

/**
 * 插件异常
 */

public class PluginException extends RuntimeException {
    private static final long serialVersionUID = -8531665629194354820L;
}
