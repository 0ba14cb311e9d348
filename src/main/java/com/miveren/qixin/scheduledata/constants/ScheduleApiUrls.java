package com.miveren.qixin.scheduledata.constants;

import com.miveren.qixin.utils.global.ServerUrls;

/**
 * 接口请求URL
 */
public class ScheduleApiUrls {

    //增加日程
    public static final String ADD_SCHEDULE_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/schedule/add");

    //日程详情查询
    public static final String SCHEDULE_DETAIL_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/schedule/detail");

    //增加日程分享
    public static final String ADD_SHARE_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/share/add");

    //更新日程分享
    public static final String UPDATE_SHARE_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/share/update");

    //删除日程分享
    public static final String DELETE_SHARE_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/share/delete");

    //日程传递列表获取
    public static final String SHARE_LIST_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/share/list");

    //传递关联日程参与者响应状态更新
    public static final String UPDATE_PARTICIPANT_STATUS_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/participant/status/update");

    //查询日程列表
    public static final String SCHEDULE_LIST_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/schedule/list");

    //查询共享日程协编列表
    public static final String CONFIGURATION_LIST_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/configuration/list");

    //共享日程协编结果保存
    public static final String UPDATE_CONFIGURATION_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/configuration/update");

    //取消日程
    public static final String CANCEL_SCHEDULE_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/schedule/cancel");

    //删除日程
    public static final String DELETE_SCHEDULE_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/schedule/delete");

    //删除日程分享，通过 scheduleId
    public static final String DELETE_SCHEDULE_SHARE_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/schedule/share/delete");

    //更新日程
    public static final String UPDATE_SCHEDULE_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/schedule/update");

    //查询下级传递日程列表
    public static final String LEAD_SHARE_LIST_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/share/lead/list");

    //查询日程标签列表
    public static final String TAG_LIST_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/tag/list");

    //增加标签
    public static final String ADD_TAG_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/tag/add");

    //标签排序
    public static final String ORDER_TAG_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/tag/order");

    //标签修改
    public static final String UPDATE_TAG_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/tag/update");

    //日程标签关联更新
    public static final String RELATE_TAG_URL = ServerUrls.getSecureServerBaseUrl().concat("cnpcoa-schedule-service/ruixin/portal/v1/tag/relate");
}
