package com.miveren.qixin.subapps.backlog.utils;

import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceUpdateInfo;
import com.miveren.qixin.utils.JsonUtils;

/**
 * Converts between the backlog value objects.
 */
public class ModleConvert {

    /**
     * A ServiceUpdateInfo with the same fields as serviceInfo.
     */
    public static ServiceUpdateInfo serviceInfoToServiceUpdateInfo(ServiceInfo serviceInfo) {
        return JsonUtils.fromJson3(JsonUtils.toJson3(serviceInfo), ServiceUpdateInfo.class);
    }
}
