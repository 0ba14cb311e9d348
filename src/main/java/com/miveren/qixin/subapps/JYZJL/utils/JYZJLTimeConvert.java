/*
 * Turns a creation-time string into display text. A time more than 180000 ms (three minutes)
 * before now gets Android's relative span text; any other time, future times included, gets the
 * app's fixed string resource.
 */
package com.miveren.qixin.subapps.JYZJL.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.utils.DateUtils2;

public class JYZJLTimeConvert {
    private static final long justTime = 1000 * 60 * 3;

    public static String timeConvert(String createTime, Context context) {
        long time = DateUtils2.parseDate(createTime).getTime();
        long curTime = System.currentTimeMillis();
        if (curTime - time > justTime) {
            return DateUtils.getRelativeTimeSpanString(DateUtils2.parseDate(createTime).getTime()).toString();
        }
        return context.getResources().getString(AppResources.StringRes.ganggang);
    }

}
