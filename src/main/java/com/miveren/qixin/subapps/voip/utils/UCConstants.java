/*
 * String constants for a broadcast: a receiver name, three broadcast type values, and the extra
 * keys that carry the type, its state and an error message.
 */
package com.miveren.qixin.subapps.voip.utils;

/**
 * Description:常量
 */
public class UCConstants {

    public static final String POLL_MAIL_RECEIVER = "com.miveren.uc.broadcast.callbackreceiver";


    public static final String BROAD_TYPE_VOIP = "voip";
    public static final String BROAD_TYPE_CONFERENCE = "conference";
    public static final String BROAD_TYPE_CTD = "ctd";


    public static final String BROAD_TYPE = "broad_type";//广播类型
    public static final String BROAD_STATE = "broad_state";//广播的状态
    public static final String BROAD_ERR_MSG = "broad_err_msg";//错误信息
}
