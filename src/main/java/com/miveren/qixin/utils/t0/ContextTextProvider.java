/*
 * Supplies the crontab description texts from the Android resources of the given context, so the
 * builder's describe method reads localized strings and arrays through TextProvider.
 */
package com.miveren.qixin.utils.t0;

import android.content.Context;

/**
 * 国际化客户端猜测Crontab时间使用到文本
 */
public class ContextTextProvider implements TextProvider {

    private Context context;

    public ContextTextProvider(Context context) {
        this.context = context;
    }

    @Override
    public String[] getStringArray2(int resId) {
        return context.getResources().getStringArray(resId);
    }

    @Override
    public String getString(int resId) {
        return context.getString(resId);
    }
}
