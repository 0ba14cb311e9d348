package com.miveren.qixin.utils;

import com.miveren.qixin.service.service.aidl.bean.ShareBean;

import java.util.Map;

/**
 * Builds share beans.
 */
public final class ShareBeanUtils {

    private ShareBeanUtils() {
    }

    /**
     * The share bean whose fields take the map's values of the same names.
     */
    public static ShareBean fromMap(Map<String, ?> map) {
        return JsonUtils2.fromJson3(JsonUtils2.toJson3(map), ShareBean.class);
    }
}
