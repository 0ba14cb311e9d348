/*
 * Hands data to the statistic manager obtained from RuixinManagerLocator. deleteMessage records
 * the id as a simple event, and sendMessage records the content together with the JSON object as
 * an event.
 */
package com.miveren.qixin.util;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.service.manager.RuixinManagerLocator;

public class ImMessageUtil {

    public static void deleteMessage(String id) {
        RuixinManagerLocator.getInstance().getStatisticManager().recordSimpleEvent(id);
    }
    public static void sendMessage(String content, JSONObject jObj) {
        RuixinManagerLocator.getInstance().getStatisticManager().recordEvent(content, jObj);
    }
}
