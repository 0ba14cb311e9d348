package com.miveren.qixin.scheduledata.util;

import com.miveren.qixin.service.manager.RuixinManagerLocator;

/**
 * Records a usage event of the schedule screens with the statistic manager.
 */
public class StatisticsUtil {

    public static void onEvent(String eventId) {
        RuixinManagerLocator.getInstance().getStatisticManager().recordSimpleEvent(eventId);
    }
}
