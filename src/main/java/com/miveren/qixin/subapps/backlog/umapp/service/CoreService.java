/*
 * Facade that turns backlog UI requests into JSON request bodies for ServiceEngine, logging and
 * swallowing exceptions except in one updateServiceInfo overload. Static methods need no state,
 * while instance methods run on the single eager instance and keep response handlers in fields.
 * The static platCode, keyword and state fields act as shared filters read by the callback-taking
 * backlogInfo. getServiceInfo(callback) must run before updateServiceInfo(List): it installs the
 * handlers that method uses, and its service-list response ends by calling backlogInfo with a null
 * callback, which reuses the backlog handler installed there.
 */
package com.miveren.qixin.subapps.backlog.umapp.service;

import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.miveren.qixin.schedule.BacklogRepository;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.ServiceEngine;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.BackLogNoNetworkEventBus;
import com.miveren.qixin.subapps.backlog.umapp.service.asynctask.BacklogAsynServiceCallback;
import com.miveren.qixin.subapps.backlog.umapp.service.asynctask.BacklogCountAsynServiceCallback;
import com.miveren.qixin.subapps.backlog.umapp.service.asynctask.SavePhoneIdAsynServiceCallback;
import com.miveren.qixin.subapps.backlog.umapp.service.asynctask.ServiceAsynServiceCallback;
import com.miveren.qixin.subapps.backlog.umapp.service.asynctask.UpdateServiceAsynServiceCallback;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.subapps.backlog.utils.BacklogException;
import org.apache.commons.codec.binary.Base64;
import com.miveren.qixin.subapps.api.utils.CryptoUtils;
import com.miveren.qixin.utils.ValueCallback2;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支撑层服务站点
 */

public class CoreService {

	/**
	 * Created at class load; getInstance returns this same object, so the handler fields below are
	 * shared by every caller.
	 */
	private static final CoreService instance = new CoreService();

	private BacklogAsynServiceCallback backlogAsynServiceCallback;
	private BacklogCountAsynServiceCallback backlogCountAsynServiceCallback;
	private ServiceAsynServiceCallback serviceAsynServiceCallback;
	/**
	 * Set only by getServiceInfo(callback); the list overload of updateServiceInfo passes it on,
	 * so it is null until that method has run.
	 */
	private UpdateServiceAsynServiceCallback updateServiceAsynServiceCallback;
	private SavePhoneIdAsynServiceCallback savePhoneIdAsynServiceCallback;

	/**
	 * platCode, keyword and state are static and read by the callback-taking backlogInfo; taskType
	 * is per instance and read by ServiceAsynServiceCallback when it requests the first backlog
	 * page. Overloads that take these values as parameters shadow them.
	 */
	public static String platCode = "";
	public static String keyword = "";
	public String taskType = "";
	public static String state = "";

	private static boolean isNetworkAvailable;
	private static ConnectivityManager connectivityManager;

	public static CoreService getInstance() {
		return instance;
	}

	/**
	 * 审核通过
	 */
	public static void backlogPassAsynTask(final AsynServiceCallback callback,
			final JSONObject obj) {
		// An exception here is only logged; the callback is not called from this method, so the
		// caller gets no error signal.
		try {
			ServiceEngine.backlogPassAsynTask(callback, obj);
		} catch (Exception e) {
			LogHelper.e("CoreSerice", "backlogPassAsynTask Error");
			LogUtils.logException(e);
		}
	}

	/**
	 * 保存补签
	 */
	public static void backlogSaveSignAsynTask(final AsynServiceCallback callback, final JSONObject obj) {
		try {
			ServiceEngine.backlogSaveSignAsynTask(callback, obj);
		} catch (Exception e) {
			LogHelper.e("CoreSerice", "backlogSaveSignAsynTask Error");
			LogUtils.logException(e);
		}
	}

	/**
	 * 获取平台列表
	 */
	public static void getPlatformInfo(final AsynServiceCallback callback) {
		try {
			ServiceEngine.getPlatform(callback);
		} catch (Exception e) {
			LogHelper.e("CoreSerice", "getPlatformInfo Error");
			LogUtils.logException(e);
		}
	}

	/**
	 * 判断内部流是否在需补签的节点
	 */
	public static boolean isInternalTransfer(String step) {
		//是否进行补签
		boolean isFlag = false;
		//获得流程编号
		String flowTypeId = CacheEngine.getBacklogInfo().getFlowTypeId();

		// Requires a cached BacklogInfo with a non-null flow type id. Matches a flow id and a step
		// at the same index of the two arrays; the loop starts at 1, so the pair at index 0 is
		// never matched here, whereas isSignFlow below includes it.
		for (int i = 1; i < Constant.SIGN_FLOWID.length; i++) {
			if (flowTypeId.equals(Constant.SIGN_FLOWID[i]) && step.equals(Constant.SIGN_STEPS[i])) {
				isFlag = true;
				break;
			}
		}

		return isFlag;
	}

	/**
	 * 判断流程是否在需补签的节点
	 */
	public static boolean isSignFlow(String step) {
		//是否进行补签
		boolean isFlag = false;
		//获得流程编号
		String flowTypeId = CacheEngine.getBacklogInfo().getFlowTypeId();

		// Same pairwise match as isInternalTransfer but from index 0; e.g. a flow id equal to
		// SIGN_FLOWID[0] with step SIGN_STEPS[0] returns true here and false there.
		for (int i = 0; i < Constant.SIGN_FLOWID.length; i++) {
			if (flowTypeId.equals(Constant.SIGN_FLOWID[i]) && step.equals(Constant.SIGN_STEPS[i])) {
				isFlag = true;
				break;
			}
		}

		return isFlag;
	}

	/**
	 * 登录：对密码进行加密，是加密后的key。
	 */
	public static void login(String account, String password, String imeiId, int loginType, AsynServiceCallback callback) {

		// 对密码进行加密，是加密后的key。
		try {
			// The password is 3DES-encrypted with a key derived from the account, then
			// Base64-encoded, so the plain password is not passed to ServiceEngine; if encryption
			// or the call throws, the error is only logged and the callback is not called.
			ServiceEngine.LoginService(account,
					Base64.encodeBase64String(CryptoUtils.encrypt3DES(CryptoUtils.deriveKeyBytes(account), password.getBytes())),
					imeiId, loginType, callback);
		} catch (Exception e) {
			LogHelper.e("CoreSerice", "CoreService Error");
			LogUtils.logException(e);
		}

	}

	/**
	 * 获取待办信息
	 */
	public void backlogInfo(int pageNo, int pageSize, String taskType, ValueCallback2<List<BacklogInfo>> callback) {
		try {

			// A null callback leaves the existing handler untouched, so the last callback set
			// keeps receiving results; ServiceAsynServiceCallback relies on this when it passes
			// null. Because one handler is shared, a later call retargets any response still
			// pending.
			if (null != callback) {
				if (backlogAsynServiceCallback == null) {
					backlogAsynServiceCallback = new BacklogAsynServiceCallback(callback);
				} else {
					backlogAsynServiceCallback.setCallBack(callback);
				}
			}

			JSONObject obj = new JSONObject();
			obj.put("account", CacheEngine.getUserInstance().getAccount());
			obj.put("pageNo", pageNo);

			// 该平台固定每页10条
			if (platCode.equals("EastOASRFileMWareHandler")) {
				// E.g. pageSize 20 with that platCode still sends 10; any other platform sends the
				// caller's value.
				obj.put("pageSize", 10);
			} else {
				obj.put("pageSize", pageSize);
			}
			// taskType and keyword are sent only when non-empty, while platCode and state are
			// always sent, even as empty strings.
			if (!TextUtils.isEmpty(taskType)) {
				obj.put("taskType", taskType);
			}
			if (!TextUtils.isEmpty(keyword)) {
				obj.put("keyword", keyword);
			}

			obj.put("platCode", platCode);
			obj.put("state", state);
			// The account is read without a null check above, so a missing cached user throws and
			// the request is dropped after logging.
			ServiceEngine.backlogInfoAsynTask(backlogAsynServiceCallback, obj);
		} catch (Exception e) {
			LogHelper.e("CoreSerice", "backlogInfo Error");
			LogUtils.logException(e);
		}
	}

	/**
	 * Builds the same page request from explicit arguments, which shadow the static filters, and
	 * sends it to serviceurl through ServiceEngine.backlogInfo, which takes no handler.
	 */
	public void backlogInfoOA(int pageNo, int pageSize, String taskType, String platCode, String keyword, String state,
							  String serviceurl, String flowTypeName) {
		try {

			JSONObject obj = new JSONObject();
			// Unlike the other page requests, a missing cached user just omits account instead of
			// throwing.
			if (CacheEngine.getUserInstance() != null) {

				obj.put("account", CacheEngine.getUserInstance().getAccount());
			}
			obj.put("pageNo", pageNo);

			// 该平台固定每页10条
			if (platCode != null && platCode.equals("EastOASRFileMWareHandler")) {
				obj.put("pageSize", 10);
			} else {
				obj.put("pageSize", pageSize);
			}
			if (!TextUtils.isEmpty(taskType)) {
				obj.put("taskType", taskType);
			}
			if (!TextUtils.isEmpty(keyword)) {
				obj.put("keyword", keyword);
			}

			obj.put("platCode", platCode);
			obj.put("state", state);
			// An empty name or "ALL" leaves the flow_type key out of the request.
			if (!TextUtils.isEmpty(flowTypeName) && !"ALL".equals(flowTypeName)) {
				obj.put("flow_type", flowTypeName);
			}
			ServiceEngine.backlogInfo(obj, serviceurl);

		} catch (Exception e) {
			LogUtils.logException(e);
			// 请求失败时读取本地缓存的待办
			List<BacklogInfo> backlogInfos = BacklogRepository.getInstance().queryBacklogInfos(RuixinManagerLocator.getInstance().getAccountInterface().userId());

			// The cached list for the current user id is posted on the default EventBus as a
			// BackLogNoNetworkEventBus; a null result posts nothing.
			if (backlogInfos != null) {
				BackLogNoNetworkEventBus backLogNoNetworkEventBus = new BackLogNoNetworkEventBus();
				backLogNoNetworkEventBus.setBacklogInfos(backlogInfos);
				EventBus.getDefault().post(backLogNoNetworkEventBus);
			}
		}
	}

	// 获取待办个数
	public void getBacklogCount(ValueCallback2<Integer> callback) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("account", CacheEngine.getUserInstance().getAccount());

			// A new handler per call, so each callback gets only its own response and the previous
			// handler is dropped from the field.
			this.backlogCountAsynServiceCallback = new BacklogCountAsynServiceCallback(callback);
			ServiceEngine.backlogCountAsynTask(backlogCountAsynServiceCallback, obj);
		} catch (Exception e) {
			LogHelper.e("CoreSerice", "getServiceInfo Error");
			LogUtils.logException(e);
		}

	}

	/**
	 * 获取版本信息
	 */
	public void getServiceInfo(ValueCallback2<List<BacklogInfo>> callback) {
		try {
			JSONObject obj = new JSONObject();
			// Creates all three handlers; the service handler gets this instance so the
			// service-list response can request the first backlog page, which the new backlog
			// handler delivers to callback.
			this.serviceAsynServiceCallback = new ServiceAsynServiceCallback(this);
			this.updateServiceAsynServiceCallback = new UpdateServiceAsynServiceCallback();
			this.backlogAsynServiceCallback = new BacklogAsynServiceCallback(callback);
			ServiceEngine.serviceInfoAsynTask(serviceAsynServiceCallback, obj);
		} catch (Exception e) {
			LogHelper.e("CoreSerice", "getServiceInfo Error");
			LogUtils.logException(e);
		}

	}

	/**
	 * 保存机器Id
	 */
	public void savePhoneId() {
		JSONObject obj = new JSONObject();
		// Only JSONException is caught here, so any other exception from the cache or engine
		// reaches the caller.
		savePhoneIdAsynServiceCallback = new SavePhoneIdAsynServiceCallback();
		try {
			obj.put("username", CacheEngine.getUserInstance().getAccount());
			obj.put("phoneId", CacheEngine.getPhoneId());
			obj.put("appVersion", CacheEngine.getSoftwareVersion());
			obj.put("deviceInfo", AppUtils.getDeviceInfo());
			obj.put("osVersion", Build.VERSION.RELEASE);
			ServiceEngine.SavePhoneIdAsynTask(savePhoneIdAsynServiceCallback, obj);
		} catch (JSONException e) {
			LogUtils.logException(e);
		}

	}

	public void tabInfo(AsynServiceCallback callback) {
		try {
			ServiceEngine.tabInfo(new JSONObject(), callback);
		} catch (Exception e) {
			LogHelper.e("CoreSerice", "tabInfo Error");
			LogUtils.logException(e);
		}
	}

	public void getServiceInfo(JSONObject obj) {
		try {
			ServiceEngine.serviceInfo(obj);
		} catch (Exception e) {
			LogHelper.e("CoreSerice", "getServiceInfo Error");
			LogUtils.logException(e);
		}
	}

	/**
	 * res starts true, so a caught exception still reports success; otherwise the engine's result
	 * is returned.
	 */
	public boolean updateServiceInfo(List<ServiceInfo> serviceInfos) {
		boolean res = true;

		try {
			JSONObject obj = new JSONObject();
			res = ServiceEngine.updateServiceInfoAsynTask(updateServiceAsynServiceCallback, obj, serviceInfos);
		} catch (Exception e) {
			LogHelper.e("CoreSerice", "updateServiceInfo Error");
			LogUtils.logException(e);
		}
		return res;
	}

	/**
	 * Same as the list form, but for one service and with the caller's own handler.
	 */
	public boolean updateServiceInfo(ServiceInfo serviceInfo, UpdateServiceAsynServiceCallback callbackk) {
		boolean res = true;

		try {
			JSONObject obj = new JSONObject();
			res = ServiceEngine.updateServiceInfoAsynTask(callbackk, obj, serviceInfo);
		} catch (Exception e) {
			LogHelper.e("CoreSerice", "updateServiceInfo Error");
			LogUtils.logException(e);
		}
		return res;
	}

	/**
	 * Only a false result from the engine raises BacklogException with code c01004; an exception
	 * inside the call is logged and leaves res true, so the method returns normally.
	 */
	public boolean updateServiceInfo(ServiceInfo serviceInfo)
			throws BacklogException {
		boolean res = true;

		try {
			JSONObject obj = new JSONObject();
			res = ServiceEngine.updateServiceInfo(obj, serviceInfo);
		} catch (Exception e) {
			LogHelper.e("CoreSerice", "updateServiceInfo Error");
			LogUtils.logException(e);
		}
		if (!res) {
			throw new BacklogException("c01004", null);
		}
		return res;
	}

	// 获取待办 无回调
	public void getBacklogCount() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("account", CacheEngine.getUserInstance().getAccount());
			ServiceEngine.backlogCount(obj);
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
	}

	/**
	 * Same as backlogInfoOA minus the flow_type filter and the null check on the cached user, so a
	 * missing user throws and falls into the cache fallback below.
	 */
	public void backlogInfo(int pageNo, int pageSize, String taskType, String platCode, String keyword, String state
			, String serviceUrl) {
		try {

			JSONObject obj = new JSONObject();
			obj.put("account", CacheEngine.getUserInstance().getAccount());
			obj.put("pageNo", pageNo);
			// 该平台固定每页10条
			if (platCode != null && platCode.equals("EastOASRFileMWareHandler")) {
				obj.put("pageSize", 10);
			} else {
				obj.put("pageSize", pageSize);
			}
			if (!TextUtils.isEmpty(taskType)) {
				obj.put("taskType", taskType);
			}
			if (!TextUtils.isEmpty(keyword)) {
				obj.put("keyword", keyword);
			}
			obj.put("platCode", platCode);
			obj.put("state", state);
			ServiceEngine.backlogInfo(obj, serviceUrl);
		} catch (Exception e) {
			LogUtils.logException(e);
			// 请求失败时读取本地缓存的待办
			List<BacklogInfo> backlogInfos = BacklogRepository.getInstance().queryBacklogInfos(RuixinManagerLocator.getInstance().getAccountInterface().userId());
			if (backlogInfos != null) {
				BackLogNoNetworkEventBus backLogNoNetworkEventBus = new BackLogNoNetworkEventBus();
				backLogNoNetworkEventBus.setBacklogInfos(backlogInfos);
				EventBus.getDefault().post(backLogNoNetworkEventBus);
			}
		}
	}
}
