/*
 * Fixed string and int codes for schedule features: notice types for group messages, visibility,
 * invite flags, response states, permission actions, recurrence edit scopes, push channels,
 * monthly repeat kinds and entry modes. Values are not unique across groups: TYPE_GENERAL and
 * SHARE_TYPE_GENERAL both hold GENERAL, so a raw string equal to GENERAL cannot tell which of the
 * two was meant.
 */
package com.miveren.qixin.scheduledata.constants;

/**
 * 普通常量
 */
public class ScheduleConstants {

    public static final String TYPE_GENERAL = "GENERAL";                     //车间通告，发送群组消息时使用
    public static final String TYPE_IMPORTANT = "IMPORTANT";                 //重要通告，发送群组消息时使用
    public static final String TYPE_UNSELECTED = "UNSELECTED";               //不发送消息，发送群组消息时使用
    public static final String VISIBILITY_PRIVATE = "PRIVATE";               //隐私日程
    public static final String VISIBILITY_PUBLIC = "PUBLIC";                 //公开日程
    public static final String FLAG_YES = "Y";            //邀请人使用
    public static final String FLAG_NO = "N";             //邀请人使用
    /**
     * The five response codes differ from one another, so a received status string matches at most
     * one of them.
     */
    public static final String RESPONSE_NONE = "NORESPONSE";
    public static final String RESPONSE_ACCEPT = "ACCEPT";
    public static final String RESPONSE_REFUSE = "REFUSE";
    public static final String RESPONSE_CANCEL = "CANCEL";
    public static final String RESPONSE_BUSY = "BUSY";
    public static final String LABEL_TITLE = "TITLE";
    public static final String ACTION_EDIT = "EDIT";                         //编辑表示权限
    public static final String SHARE_TYPE_GENERAL = "GENERAL";               //共享类型：日程观察者
    public static final String ACTION_REPLY = "REPLY";                       //日程回复表示权限
    public static final String RECURRENCE_THIS = "THIS";                     //循环计划编辑单次计划标识
    public static final String RECURRENCE_FUTURE = "FUTURE";                 //循环计划编辑此计划之后全部计划标识
    public static final String RECURRENCE_ALL = "ALL";                       //循环计划编辑全部计划排定标识
    public static final String CHANNEL_IM = "IM";                            //推送渠道IM
    public static final String CHANNEL_EMAIL = "EMAIL";                      //推送渠道EMAIL
    public static final String CHANNEL_SMS = "SMS";                          //推送渠道SMS
    public static final String REPEAT_MONTHDAY = "MONTHDAY";                 //循环计划按月重复类型：按自然号来重复
    public static final String REPEAT_MONTHWEEK = "MONTHWEEK";               //循环计划按月重复类型：按自然周重复
    /**
     * The entry modes are the plain ints 1 and 2; no other mode value is defined here.
     */
    public static final int MODE_ONE = 1;                                    //统一入口模式一
    public static final int MODE_TWO = 2;                                    //统一入口模式二

}
