/*
 * Source of localized strings and string arrays, looked up by resource id.
 */
package com.miveren.qixin.utils.t0;

/**
 * 国际化客户端猜测Crontab时间使用到文本
 */
public interface TextProvider {
    String[] getStringArray2(int resId);

    String getString(int resId);
}
