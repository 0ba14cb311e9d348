/*
 * Marks which kind of change hit the account's online token, with one constant per case.
 */
package com.miveren.qixin.service.manager.account;

/**
 * 用于记录账户在线令牌修改的事件类型
 */
public enum TokenChangedEvent {
    LOGIN,
    FRESH,
    LOGOUT
}
