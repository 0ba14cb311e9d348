/*
 * Three login states: halted or logged out, login needed, and login in progress.
 */
package com.miveren.qixin.service.service.framework.connection;

public enum LandingState {
    /**
     * 停止登陆（退出登陆）
     */
    HALT,
    /**
     * 需要登陆
     */
    NEEDED,
    /**
     * 正在登陆
     */
    LANDING
}
