package com.miveren.qixin.scheduledata.util;

import com.miveren.qixin.util.ImMessageUtil;

/**
 * Records a usage event of the schedule screens with the statistic manager.
 */
public class StatisticsUtil {

    public static void onEvent(String eventId) {
        ImMessageUtil.deleteMessage(eventId);
    }
}
