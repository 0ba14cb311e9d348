package com.miveren.ruixin;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow, in every run (robolectric.properties): the crash reporter (Bugly) is not started, so it sends nothing
 * to its own hosts. Its other calls (user id, user data, caught exceptions) find it not started and do nothing.
 */
@Implements(className = "com.tencent.bugly.crashreport.CrashReport")
public class ShadowCrashReport {

    @Implementation
    public static void initCrashReport(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
    }
}
