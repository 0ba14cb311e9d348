/*
 * Holds shared constants for the backlog module: status codes with their notice texts, service
 * handler codes, request type names, paging and database settings, and flow values. Most fields
 * are final. DB_NAME, TMP_FILE_DIR and DB_VERSION keep their defaults until init replaces them
 * from app resources. Other static fields such as deleteBacklog, packageVersionCode and
 * serviceUpdateNum are plain mutable values shared across the module.
 */
package com.miveren.qixin.subapps.backlog.umapp.utils;

import android.content.Context;

import com.miveren.qixin.AppResources;

public class Constant {

	/**
	 * Status codes sit beside their notice texts: 7 with SERVER_ERROR_NOTICE, 5 with
	 * LOGIN_FAILED_NOTICE and 6 with NETWORK_INVALID_NOTICE.
	 */
	public static final int SERVER_ERROR = 7;
	public static final String SERVER_ERROR_NOTICE = "无法连接到服务器，请检查您的网络设置或稍后再试。";
	/**
	 * Default database name; init overwrites it, so reads before init get "umapp".
	 */
	public static String DB_NAME = "umapp";
	public static final Integer SERVICE_RESMODE_EXTERNAL_LINK_TYPE = 3;
	public static final Integer SERVICE_RESMODE_EXTERNAL_LINK_TYPE_FOUR = 4;
	/**
	 * 每次请求到数据后，用于判断是否删除此条待办
	 */
	public static final String deleteThisBacklog = "1";
	/**
	 * 每次请求到数据后，用于判断是否保留此条待办
	 */
	public static final String keepThisBacklog = "0";
	/**
	 * Mutable flag that starts as keepThisBacklog ("0") and can be switched to deleteThisBacklog
	 * ("1").
	 */
	public static String deleteBacklog = keepThisBacklog;
	public static final String TAG = "UM APP";
	// 事件点击的时间间隔
	public static final long TWICE_DIFFERENCE = 2000l;
	/** 登录失败状态 */
	public static final int LOGIN_FAILED = 5;
	public static final String LOGIN_FAILED_NOTICE = "登录失败，用户名或密码错误";
	/** 成功登录状态 */
	public static final int LOGIN_SUCCESS = 4;
	/** 断网状态错误 */
	public static final int NETWORK_INVALID = 6;
	public static final String NETWORK_INVALID_NOTICE = "网络连接不可用，请稍候再试。";
	// 服务类型常量
	public static final String EASTCODE = "EastOAMWareHandler";
	public static final String EASTCODE_ERP = "EastErpWareHandler";
	public static final String RFOACODE = "RFOAMWareHandler";
	public static final String RFCAIWU = "RFCAIWU";
	public static final String RF_PROJECT = "RFProjectManageWareHandler";
	public static final String EASTCODR_SRFILE = "EastOASRFileMWareHandler";
	public static final String platformCodeJZBX="JTOAMWareHandler";
	public static final String EASTCODR_SRFILE_GETSFDOC = "oaGetSFDocBySFID";
	/**
	 * Holds the same value as EASTCODE, just as platformCodeERP repeats EASTCODE_ERP.
	 */
	public static final String paltformCodeEast = "EastOAMWareHandler";
	public static final String platformCodeERP = "EastErpWareHandler";
	public static final String RF_CONTRACT = "CONTRACT";
	/**
	 * 可刷新
	 */
	public static final String ISREFRESH = "1";
	
	/**
	 * 不可刷新
	 */
	public static final String NOTREFRESH = "0";
	
	// 消息推送
	public static final String NOTICE_MS = "notice_ms";
	public static final String REQUEST_BACKLOG = "requestBacklog";
	public static final String REQUEST_BACKLOG_MORE = "requestBacklogMore";
	public static final String REQUEST_BACKLOG_UPDATE = "requestBacklogUpdate";
	public static final String REQUEST_BACKLOG_SEARCH_FIRST = "requestBacklogSearchFirst";
	public static final String REQUEST_BACKLOG_SEARCH_MORE = "requestBacklogSearchMore";
	public static final String REQUEST_BACKLOG_SEARCH_UPDATE = "requestBacklogSearchUpdate";
	public static final String REQUEST_MYDOCUMENT = "requestMyDocument";
	public static final String REQUEST_MYDOCUMENT_MORE = "requestMyDocumentMore";
	public static final String REQUEST_MYDOCUMENT_UPDATE = "requestMyDocumentUpdate";
	public static final String REQUEST_PRESENTATION = "requestPresentation";
	public static final String REQUEST_PRESENTATION_MORE = "requestPresentationMore";
	public static final String REQUEST_PRESENTATION_UPDATE = "requestPresentationUpdate";
	
	/**
	 * Suffixes matching the request names above; for example, "requestBacklog" plus REQUEST_MORE
	 * gives the value of REQUEST_BACKLOG_MORE.
	 */
	public static final String REQUEST_FIRST = "First";
	public static final String REQUEST_MORE = "More";
	public static final String REQUEST_UPDATE = "Update";
	
	public static final String REQUEST_BACKLOG_FIRST = "requestBacklogFirst";
	/**
	 * Relative folder name, replaced by init.
	 */
	public static String TMP_FILE_DIR = ".backlogdata/";
	public static final int TASK_TYPE_LEFT = 0;
	public static final int TASK_TYPE_RIGHT = 1;
	
	public static final int REQ_ERROR = 3;//请求失败
	public static final int REQ_SUCCESS = 2;//请求成功
	public static final String REQ_TYPE = "request_type";	
	
	public static final int PAGE_EAST_SRFILE_CODE = 10;
	public static final int DETAIL_NO_NEED_TITLE = 0;
	public static final int DETAIL_NEED_TITLE = 1;

	/**
	 * Default schema version 2, replaced by init from an integer resource.
	 */
	public static int DB_VERSION = 2;
	public static final int PAGE_COUNT = 20;

	public static final String DB_JSON = "backlogdb.json";

	public static String ENCRYPT_KEY = "<ENCRYPT_KEY>";

	public static Boolean NEGLECT_ANDROID_PHYSICAL_BACK = false;
	
	public static final String TWICE_CLICK_NOTICE = "再按一次退出审批平台";
	
	/**
	 * Rule expressions kept as text; they compare the status data item with 2 for submit and 3 for
	 * sign.
	 */
	public static final String SUBMIT_FLOW_RULEID = "{DataItems[\"status\"].Value} == 2";
	public static final String SIGN_FLOW_RULEID = "{DataItems[\"status\"].Value} == 3";
	
	/**
	 * Both this array and SIGN_STEPS hold three entries.
	 */
	public static final String[] SIGN_FLOWID = {"8315562a-6ab5-4c00-b03c-c07230047fd6","172a8d22-40cc-48b9-8f9c-7e3be8ef93e6","2a91b7e8-3384-451d-80d4-7fba0c76d907"};
	public static final String[] SIGN_STEPS = {"1","5","4"};
	
	/**
	 * Fixed endpoint that init leaves untouched.
	 */
	public static final String LOCALURL = "http://203.0.113.197:8090/auth_center/client/clientService";
	/**
	 * Starts empty; BacklogUtils appends it to the "isMoved" preference key.
	 */
	public static String packageVersionCode = "";
	
	public static final String Constants_ClientVersion = "0.0.2";
	
	public static final String LOGIN_TYPE = "login_type";

	/**
	 * Mutable counter starting at 0.
	 */
	public static int serviceUpdateNum = 0;
	
	/**
	 * Call before the three fields it sets are read; it throws if the context's resources lack the
	 * named entries.
	 */
	public static final void init(Context context) {
		DB_NAME = context.getResources().getString(AppResources.StringRes.DBName);
		TMP_FILE_DIR = context.getResources().getString(AppResources.StringRes.fileDir);
		DB_VERSION = context.getResources().getInteger(AppResources.StringRes.DBVersion);
	}
}
