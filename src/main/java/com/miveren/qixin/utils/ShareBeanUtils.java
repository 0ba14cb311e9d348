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
        return JsonUtils.fromJson3(JsonUtils.toJson3(map), ShareBean.class);
    }
}
