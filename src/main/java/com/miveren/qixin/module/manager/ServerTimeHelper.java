/*
 * Lazily created singleton that supplies a current time in milliseconds or seconds and checks
 * whether a past time has exceeded a timeout. getServerTime delegates to DateUtils2.
 * getCorrectedTime instead subtracts the delta reported by RongIMClient from the device clock.
 */
package com.miveren.qixin.module.manager;

import com.miveren.qixin.utils.DateUtils2;
import com.miveren.rfutils.utils.LogUtils;

import io.rong.imlib.RongIMClient;

public class ServerTimeHelper {

    private static ServerTimeHelper instance;

    private long timeOffset = 0;
    private boolean ready;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ServerTimeHelper getInstance() {

        if (instance == null) {
            instance = new ServerTimeHelper();
        }

        return instance;
    }
    public long getServerTime() {
        LogUtils.debug("SysTime:" + System.currentTimeMillis() + timeOffset);

        return DateUtils2.getCurrentTimeMillis();
    }

    public long getServerTimeSeconds() {
        // Integer division truncates; for example, 1999 ms becomes 1 s.
        return getServerTime() / 1000;
    }
    public   long getCorrectedTime(){
        return System.currentTimeMillis() - RongIMClient.getInstance().getDeltaTime();

    }

    public boolean isTimeout(Long someTime, long timeoutPeriod) {
        if (someTime == null) {
            return true;
        } else {
            // A null time counts as timed out. For example, with someTime 1000 and timeoutPeriod
            // 500, a server time of 1500 gives a difference of 500, which is not a timeout. A
            // server time of 1600 gives 600 > 500, so it has timed out.
            return getServerTime() - someTime <= timeoutPeriod ? false : true;
        }
    }


}
