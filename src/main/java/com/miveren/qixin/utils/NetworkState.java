package com.miveren.qixin.utils;

/**
 * OFFLINE also covers an active connection that is neither Wi-Fi nor mobile data.
 */
public enum NetworkState {
    /**
     * 未知 & 离线 & 无线 & 移动数据
     */
    UNKNOWN,
    OFFLINE,
    WIFI,
    MOBILEDATA
}
