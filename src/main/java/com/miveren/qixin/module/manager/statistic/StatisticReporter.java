/*
 * Declares the event names and the operations for recording usage events, scheduling their
 * periodic upload and sending stored reports to the server. Callers pass one of the constants as
 * the action to recordEvent or recordSimpleEvent. The sync workers later call the upload methods,
 * whose Boolean result decides whether the uploaded rows are deleted.
 */
package com.miveren.qixin.module.manager.statistic;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.storage.db.entity.RuiXinStatisticReport;
import com.miveren.qixin.storage.db.entity.StatisticReport;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;

public interface StatisticReporter {

    /**
     * Each constant is the exact action string that is saved and uploaded. Interface fields are
     * implicitly public static final compile-time constants, so callers inline the value and must
     * be recompiled if it changes. Changing a value also splits old and new records under
     * different keys.
     */
    String CLICK_RX_MENU_2 = "ClickRXMenu2";
    /**
     * The list is not grouped. Numbered families such as the ChangeCyclelistRC series run from 1
     * to 10 but are interleaved with other names, so search by prefix before adding a new number.
     */
    String CHANGE_CYCLELIST_RC_3 = "ChangeCyclelistRC3";
    String CLICK_RX_MENU_3 = "ClickRXMenu3";
    String CHANGE_CYCLELIST_RC_4 = "ChangeCyclelistRC4";
    String CLICK_RX_MENU_4 = "ClickRXMenu4";
    String CHANGE_CYCLELIST_RC_5 = "ChangeCyclelistRC5";
    String ENTER_RX_SINGLE = "EnterRXSingle";
    String CHANGE_CYCLELIST_RC_6 = "ChangeCyclelistRC6";
    String ENTER_RX_GROUP = "EnterRXGroup";
    String CHANGE_CYCLELIST_RC_7 = "ChangeCyclelistRC7";
    String ENTER_RX_PUBSUB = "EnterRXPubsub";
    String CHANGE_CYCLELIST_RC_8 = "ChangeCyclelistRC8";
    String ENTER_RX_PUBSUB_MSG = "EnterRXPubsubMsg";
    String CHANGE_CYCLELIST_RC_9 = "ChangeCyclelistRC9";
    String COLLECT_RX_PUBSUB_MSG = "CollectRXPubsubMsg";
    String CHANGE_CYCLELIST_RC_10 = "ChangeCyclelistRC10";
    String APPLY_GROUP_CHAT = "ApplyGroupChat";
    String CLICK_MAIN_FRAME_MY_SCHEDULE = "ClickMainFrameMySchedule";
    String LOGIN_SUCCESS = "LoginSuccess";
    String CLICK_MAIN_FRAME_CREATE_SCHEDULE = "ClickMainFrameCreateSchedule";
    String ENTER_RC_LIST_0 = "EnterRCList0";
    String CLICK_MAIN_FRAME_SCHEDULE_ITEM = "ClickMainFrameScheduleItem";
    String SWITCHING_RCLT_1 = "SwitchingRCLT1";
    String CLICK_ALL_SCHEDULE = "ClickAllSchedule";
    String CLICK_DAILY_LIST_RC_MENU_1 = "ClickDailyListRCMenu1";
    String CLICK_MAIN_FRAME_MY_BACKLOG = "ClickMainFrameMyBacklog";
    String CLICK_DAILY_LIST_RC_MENU_2 = "ClickDailyListRCMenu2";
    String CLICK_MAIN_FRAME_BACKLOG_TAG = "ClickMainFrameBacklogTag";
    String RC_RESPONSE_1 = "RCResponse1";
    String CLICK_MAIN_FRAME_BACKLOG_ITEM = "ClickMainFrameBacklogItem";
    String CLICK_RC_MENU_3 = "ClickRCMenu3";
    String CLICK_MESSAGE_PAGE_SEARCH_BOX = "ClickMessagePageSearchBox";
    String CLICK_RC_MENU_4 = "ClickRCMenu4";
    String CLICK_CONTACTS_SEARCH = "ClickContactsSearch";
    String CLICK_RC_MENU_5 = "ClickRCMenu5";
    String CLICK_PUBLIC_SEARCH = "ClickPublicSearch";
    String CLICK_RC_MENU_6 = "ClickRCMenu6";
    String CLICK_SUB_APP_PAGE_TOP_SCROLL_VIEW = "ClickSubAPPPageTopScrollView";
    String CLICK_RC_MENU_7 = "ClickRCMenu7";
    String CLICK_SUB_APP_PAGE_MORE_SETTING = "ClickSubAPPPageMoreSetting";
    /**
     * The ClickPBTab series runs from 0 to 4 and the ClickRXTab series from 0 to 5, with the tab
     * index as part of the string.
     */
    String CLICK_PB_TAB_0 = "ClickPBTab0";
    String CLICK_RC_MENU_8 = "ClickRCMenu8";
    String CLICK_CONTACTS_PAGE_PUBLIC = "ClickContactsPagePublic";
    String CLICK_PB_TAB_1 = "ClickPBTab1";
    String CLICK_RC_TAB_2 = "ClickRCTab2";
    String SET_RC_TIME_3 = "SetRCTime3";
    String CLICK_ADD_PUBLIC = "ClickAddPublic";
    String CLICK_PB_TAB_2 = "ClickPBTab2";
    String CLICK_RC_MENU_9 = "ClickRCMenu9";
    String ENTER_DEPARTMENT_LIST_PAGE = "EnterDepartmentListPage";
    String CLICK_RC_MENU_10 = "ClickRCMenu10";
    String CLICK_COLLECTION_DEPARTMENT = "ClickCollectionDepartment";
    String CLICK_PB_TAB_3 = "ClickPBTab3";
    String CLICK_RC_MENU_11 = "ClickRCMenu11";
    String CLICK_COLLECTION_CONTACTS = "ClickCollectionContacts";
    String CLICK_PB_TAB_4 = "ClickPBTab4";
    String CLICK_RC_MENU_12 = "ClickRCMenu12";
    String ENTER_CONTACTS_INFO = "EnterContactsInfo";
    String CLICK_PB_MESSAGE_0 = "ClickPBMessage0";
    String CLICK_PB_MESSAGE_1 = "ClickPBMessage1";
    String RC_PO_DETAILS_1 = "RCPODetails1";
    String CLICK_CONTACTS_INFO_COLLECTION = "ClickContactsInfoCollection";
    String CLICK_PB_MESSAGE_2 = "ClickPBMessage2";
    /**
     * ChangeRCMenu runs from 0 to 8 without gaps, while ClickRCMenu runs only from 3 to 13.
     */
    String CHANGE_RC_MENU_0 = "ChangeRCMenu0";
    String CLICK_CONTACTS_INFO_SHARE = "ClickContactsInfoShare";
    String CLICK_PB_MESSAGE_3 = "ClickPBMessage3";
    String CHANGE_CYCLELIST_RC_1 = "ChangeCyclelistRC1";
    String CLICK_CONTACTS_INFO_SAVE = "ClickContactsInfoSave";
    String CLICK_PB_MESSAGE_4 = "ClickPBMessage4";
    String CHANGE_CYCLELIST_RC_2 = "ChangeCyclelistRC2";
    String CLICK_CONTACTS_INFO_EMAIL = "ClickContactsInfoEmail";
    String CLICK_PB_MESSAGE_5 = "ClickPBMessage5";
    String CLICK_PB_MESSAGE_6 = "ClickPBMessage6";
    /**
     * SetRCTime runs from 0 to 3, with 3 declared further up.
     */
    String SET_RC_TIME_0 = "SetRCTime0";
    String CLICK_CONTACTS_INFO_COPY = "ClickContactsInfoCopy";
    /**
     * Holds the same string as CLICK_PB_MESSAGE_0, so events recorded with either constant cannot
     * be told apart once stored.
     */
    String CLICK_PB_MESSAGE_0_ALT = "ClickPBMessage0";
    String SET_RC_TIME_1 = "SetRCTime1";
    String CLICK_CONTACTS_INFO_DIAL_PHONE = "ClickContactsInfoDialPhone";
    String CLICK_PB_MANAGE_1 = "ClickPBManage1";
    String SET_RC_TIME_2 = "SetRCTime2";
    String CLICK_CONTACTS_INFO_SMS = "ClickContactsInfoSMS";
    String CLICK_PB_MANAGE_2 = "ClickPBManage2";
    String RC_TOTAL_0 = "RCTotal0";
    String CLICK_CONTACTS_INFO_DIAL_LANDLINE = "ClickContactsInfoDialLandline";
    String ENTER_PB_SINGLE = "EnterPBSingle";
    String RC_TOTAL_1 = "RCTotal1";
    String ENTER_CONTACTS_INFO_MESSAGE_HISTORY = "EnterContactsInfoMessageHistory";
    String ENTER_PB_GROUP = "EnterPBGroup";
    String CLICK_RC_MENU_13 = "ClickRCMenu13";
    String ENTER_DISCUSSION_GROUPS_INFO_FILE = "EnterDiscussionGroupsInfoFile";
    String ENTER_PB_PUBSUB = "EnterPBPubsub";
    String CHANGE_RC_MENU_1 = "ChangeRCMenu1";
    String CLICK_MAIN_FRAME_BACKLOG_CREATE = "ClickMainFrameBacklogCreate";
    String ENTER_PB_PUBSUB_MSG = "EnterPBPubsubMsg";
    String CHANGE_RC_MENU_2 = "ChangeRCMenu2";
    String COLLECT_PB_PUBSUB_MSG = "CollectPBPubsubMsg";
    String CLICK_PB_SUB_APP = "ClickPBSubApp";
    String CHANGE_RC_MENU_3 = "ChangeRCMenu3";
    String CLICK_RX_SUB_APP = "ClickRXSubApp";
    String CHANGE_RC_MENU_4 = "ChangeRCMenu4";
    String CLICK_RX_TAB_0 = "ClickRXTab0";
    String CHANGE_RC_MENU_5 = "ChangeRCMenu5";
    String CLICK_RX_TAB_1 = "ClickRXTab1";
    String CHANGE_RC_MENU_6 = "ChangeRCMenu6";
    String CLICK_RX_TAB_2 = "ClickRXTab2";
    String CHANGE_RC_MENU_7 = "ChangeRCMenu7";
    String CLICK_RX_TAB_3 = "ClickRXTab3";
    String CLICK_RX_TAB_4 = "ClickRXTab4";
    String CHANGE_RC_MENU_8 = "ChangeRCMenu8";
    String CLICK_RX_TAB_5 = "ClickRXTab5";
    /**
     * ClickRXMenu runs from 0 to 4, with 2 to 4 declared at the top of the list.
     */
    String CLICK_RX_MENU_0 = "ClickRXMenu0";
    String CLICK_RX_MENU_1 = "ClickRXMenu1";
    String CHANGE_CYCLELIST_RC_MENU_0 = "ChangeCyclelistRCMenu0";
    /**
     * 发起一条上报日志事件
     */
    void recordEvent(String action, JSONObject jsonObject);

    /**
     * 发起一条简单上报日志事件
     */
    void recordSimpleEvent(String action);

    /**
     * Implemented by queuing a periodic upload job. Calling it again replaces the job already
     * queued rather than adding a second one.
     */
    void scheduleSync();

    /**
     * The callback's true result is what lets the sync worker delete exactly these rows. A false
     * result or onError leaves them stored for a later attempt.
     */
    void uploadReports(List<StatisticReport> reports, ResultCallback<Boolean> callback);

    /**
     * Same contract as uploadReports, for the RuiXin-format rows.
     */
    void uploadRuiXinReports(List<RuiXinStatisticReport> reports, ResultCallback<Boolean> callback);

}
