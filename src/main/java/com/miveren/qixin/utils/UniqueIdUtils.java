/*
 * Builds an ID from StringUtils.randomString(10), a hyphen, the given value and the server time,
 * with no separator between the last two.
 */
package com.miveren.qixin.utils;

import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.rfutils.utils.StringUtils;

/**
 * 生成uniqueId  类似uuid
 */
public class UniqueIdUtils {

    public static synchronized String generateUniqueId(String value) {
        StringBuilder builder = new StringBuilder();
        String str2Append = StringUtils.randomString(10);
        // For value "abc" and server time 12345, the result ends in "-abc12345".
        builder.append(str2Append).append("-").append(value).append(ServerTimeHelper.getInstance().getServerTime());
        return builder.toString();
    }

}
