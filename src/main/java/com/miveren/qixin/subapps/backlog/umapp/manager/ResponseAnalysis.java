/*
 * Parses three kinds of server response for the backlog module: the backlog list, the service list
 * and a single service upgrade. Each parser checks response.isSuccess() first; on failure it posts
 * the response's desc_result as a Message to UmappServiceHandler's custom handler. Backlog items
 * are saved to BacklogRepository and also returned. Parsed services are compared with the records
 * CacheEngine already holds, and the outcome is written to ServiceEngine.serviceMap, CacheEngine
 * and CommonManager.serviceUpdateNumMap. An upgrade response updates resource files through
 * FileEngine and, only if every file succeeds, stores the new service and resource records.
 */
package com.miveren.qixin.subapps.backlog.umapp.manager;

import android.os.Message;
import android.util.Log;

import com.miveren.qixin.schedule.BacklogRepository;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.FileEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.ServiceEngine;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ResourceInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceUpdateInfo;
import com.miveren.qixin.subapps.backlog.utils.ModleConvert;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务响应解析器
 */


public class ResponseAnalysis {

    /**
     * Created eagerly when the class loads, and getInstance hands back this one object, so every
     * caller shares the same parser.
     */
    private static final ResponseAnalysis INSTANCE = new ResponseAnalysis();

    public static ResponseAnalysis getInstance() {
        return INSTANCE;
    }

    /**
     * 待办列表解析
     */
    public List<BacklogInfo> backloglistResponseAnalysis(ServiceResponse response) {
        // The list is returned on every path: empty when the response failed, and holding only the
        // items added so far if an exception stops the loop part way.
        List<BacklogInfo> list = new LinkedList<BacklogInfo>();
        try {
            if (response.isSuccess()) {
                JSONObject content = response.getContent();
                // A missing "backlogs" object or "WorkList" array ends in the catch block below,
                // which reports desc_result through the handler just like a failed response.
                JSONObject backlogs = content.optJSONObject("backlogs");
                JSONArray backlognon = backlogs.optJSONArray("WorkList");
                for (int i = 0; i < backlognon.length(); i++) {
                    JSONObject object = backlognon.optJSONObject(i);
                    BacklogInfo info = new BacklogInfo();
                    // optString yields "" for absent keys, so these six fields are always set,
                    // while the has()-guarded fields below keep the BacklogInfo defaults when
                    // their key is missing.
                    info.setServiceCode(object.optString("FlowTypeName"));
                    info.setBacklogCode(object.optString("FlowID"));
                    info.setBacklogName(object.optString("Title"));
                    info.setBacklogDesc(object.optString("FlowName"));
                    info.setCreateDate(object.optString("SendTime"));
                    info.setPtCode(object.optString("ptCode"));
                    if (object.has("priority")) {
                        info.setPriority(object.optString("priority"));
                    }
                    if (object.has("attachmentUrl")) {
                        info.setAttachmentUrl(object.optString("attachmentUrl"));
                    }
                    if (object.has("realName")) {
                        info.setRealName(object.optString("realName"));
                    }

                    if (object.has("FlowStatus")) {
                        info.setStatus(object.optString("FlowStatus"));
                    }
                    if (object.has("FlowTypeID")) {
                        info.setFlowTypeId(object.optString("FlowTypeID"));
                    }
                    if (object.has("FlowType")) {
                        info.setFlowType(object.optString("FlowType"));
                    }

                    if (object.has("receiveUserId")) {
                        info.setReceiveUserId(object.optString("receiveUserId"));
                    }
                    if (object.has("dfInstanceID")) {
                        info.setDfInstanceID(object.optString("dfInstanceID"));
                    }
                    if (object.has("dfTmpID")) {
                        info.setDfTmpID(object.optString("dfTmpID"));
                    }
                    // specialJson must be a JSON object. Any other value type makes optJSONObject
                    // return null, and the field keeps the BacklogInfo default.
                    if (object.optJSONObject("specialJson") != null) {
                        info.setSpecialJson(object.optJSONObject("specialJson").toString());
                    }
                    if (object.has("detailPageURL")) {
                        info.setDetailPageURL(object.optString("detailPageURL"));
                    }
                    if (object.has("is_available")) {
                        info.setIsAvailable(object.optString("is_available"));
                    }
                    if (object.has("alert_msg")) {
                        info.setAlertMsg(object.optString("alert_msg"));
                    }
                    if (object.has("secret_level")) {
                        info.setSecretLevel(object.optString("secret_level"));
                    }
                    if (object.has("consigner")) {
                        info.setConsigner(object.optString("consigner"));
                    }
                    // iconURL is not guarded, so an item without it gets "" rather than the
                    // default.
                    info.setIconUrl(object.optString("iconURL"));
                    // Every item is stamped with the current account's login id; if any link in
                    // this chain throws, the whole parse falls into the catch block.
                    info.setLoginid(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid());
                    list.add(info);
                }
                // Saving happens only after the whole array has been read, so an exception part
                // way leaves the repository unchanged even though the partial list is still
                // returned.
                BacklogRepository.getInstance().saveBacklogInfos(list);
            } else {
                // A new Message with only obj set; what the custom handler does with it is up to
                // that handler.
                Message message = new Message();
                message.obj = response
                        .getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(message);
            }
        } catch (Exception e) {
            // The exception path also notifies the handler, so callers see the same signal for a
            // thrown error as for an unsuccessful response.
            LogHelper.e("backlogActivity", "BacklogAsynServiceCallback");
            LogUtils.logThrowable(e);
            Message message = new Message();
            message.obj = response.getDesc_result();
            UmappServiceHandler.getInstance().getCustomHandler().sendMessage(message);
        }
        return list;
    }

    /**
     * 服务列表解析
     */
    public void serviceResponseAnalysis(ServiceResponse response) {
        // Collects the services of all platforms first, so every JSON error surfaces before
        // anything is written by the comparison pass below.
        List<ServiceInfo> list = new LinkedList<ServiceInfo>();
        try {
            if (response.isSuccess()) {
                try {
                    JSONObject content = response.getContent();
                    JSONArray platforms = content.getJSONArray("platforms");
                    // Counts down from length to 1 and reads index minus one, so with three
                    // platforms the order is 2, 1, 0 and the list ends up in reverse response
                    // order.
                    for (int platformIndex = platforms.length(); platformIndex > 0; --platformIndex) {
                        JSONObject jsonPlatforms = platforms.getJSONObject(platformIndex - 1);
                        JSONArray services = jsonPlatforms.getJSONArray("services");
                        for (int serviceIndex = services.length(); serviceIndex > 0; --serviceIndex) {
                            JSONObject jsonService = services.getJSONObject(serviceIndex - 1);
                            // Each service object is mapped wholesale onto ServiceInfo, then
                            // tagged with the platformCode of the platform that contains it.
                            ServiceInfo serviceInfo = JsonUtils.fromJson3(jsonService.toString(),
                                    ServiceInfo.class);
                            serviceInfo.setPlatformCode(jsonPlatforms.optString("platformCode"));
                            list.add(serviceInfo);
                            LogHelper.i("serviceResponseAnalysis", "循环每个平台---" + jsonPlatforms.optString("platformCode"));
                        }
                    }
                    // For each service, compares against the cached record for the same
                    // serviceCode to decide whether it is marked as waiting for update.
                    for (ServiceInfo serviceInfo : list) {
                        ServiceInfo beforeInfo = CacheEngine.getServiceInfo(serviceInfo.getServiceCode());// 数据库中原有记录信息

                        // Services whose resMode is either external-link constant skip the version
                        // and directory checks entirely and go to the else branch.
                        if (!Constant.SERVICE_RESMODE_EXTERNAL_LINK_TYPE.equals(serviceInfo.getResMode())
                                && !Constant.SERVICE_RESMODE_EXTERNAL_LINK_TYPE_FOUR.equals(serviceInfo
                                .getResMode())) {// 非外链
                            // New or newer: no cached record, no cached version, or a cached
                            // version below the server's. Example: cached 3, server 4 gives old 3,
                            // new 4 and needUpdate "0"; cached 4, server 4 falls through to the
                            // next test.
                            if (beforeInfo == null
                                    || beforeInfo.getVersionNumber() == null
                                    || (beforeInfo.getVersionNumber() < serviceInfo.getVersionNumber())) {// 初次请求或者版本更新
                                serviceInfo.setNeedUpdate("0");// 更新标识(0:等待更新 1:不需要更新)
                                if (beforeInfo != null && beforeInfo.getVersionNumber() != null) {// 更新之前的版本号
                                    serviceInfo.setOldVersionNumber(beforeInfo.getVersionNumber());
                                }
                                serviceInfo.setNewVersionNumber(serviceInfo.getVersionNumber());
                                serviceInfo.setOperateUpdateTime(ServerTimeHelper.getInstance().getServerTime());// 更新时间
                                // The map entry, the cache record and the update count (reset to
                                // 0) are written together here and in the two blocks below.
                                ServiceEngine.serviceMap.put(serviceInfo.getServiceCode(), serviceInfo);
                                CacheEngine.updateServiceInfo(serviceInfo);
                                // 更新提示数量
                                CommonManager.serviceUpdateNumMap.put(
                                        serviceInfo.getServiceCode(), 0);
                            } else if (beforeInfo.getNeedUpdate() != null
                                    && beforeInfo.getNeedUpdate().equals("0")) {// 版本相同但是需要更新
                                // Same version, but the cached record is still marked "0", so the
                                // pending state is carried forward instead of being lost when the
                                // server version has not changed.
                                serviceInfo.setNeedUpdate("0");// 更新标识(0:等待更新
                                // 1:不需要更新)
                                if (beforeInfo != null && beforeInfo.getVersionNumber() != null) {// 更新之前的版本号
                                    serviceInfo.setOldVersionNumber(beforeInfo.getVersionNumber());
                                }
                                serviceInfo.setNewVersionNumber(serviceInfo.getVersionNumber());
                                serviceInfo.setOperateUpdateTime(ServerTimeHelper.getInstance().getServerTime());// 更新时间
                                ServiceEngine.serviceMap.put(serviceInfo.getServiceCode(), serviceInfo);
                                CacheEngine.updateServiceInfo(serviceInfo);
                                // 更新提示数量
                                CommonManager.serviceUpdateNumMap.put(
                                        serviceInfo.getServiceCode(), 0);
                            }
                            // Runs regardless of the branches above: if the service directory
                            // under the base dir is missing, the service is marked pending again
                            // even when the versions match. Example: cached 4, server 4,
                            // needUpdate "1", directory deleted, so it becomes "0".
                            File serDir = new File(FileEngine.getBaseDir()
                                    + serviceInfo.getServicePath());
                            if (!serDir.exists()) {
                                serviceInfo.setNeedUpdate("0");// 更新标识(0:等待更新
                                // 1:不需要更新)
                                if (beforeInfo != null && beforeInfo.getVersionNumber() != null) {// 更新之前的版本号
                                    serviceInfo.setOldVersionNumber(beforeInfo.getVersionNumber());
                                }
                                serviceInfo.setNewVersionNumber(serviceInfo.getVersionNumber());
                                serviceInfo.setOperateUpdateTime(ServerTimeHelper.getInstance().getServerTime());// 更新时间
                                CacheEngine.updateServiceInfo(serviceInfo);
                                ServiceEngine.serviceMap.put(serviceInfo.getServiceCode(), serviceInfo);
                                // 更新提示数量
                                CommonManager.serviceUpdateNumMap.put(
                                        serviceInfo.getServiceCode(), 0);
                            }
                        } else {
                            // External links are written to the cache only; they are not put into
                            // serviceMap and their needUpdate flag is left as parsed. A
                            // non-external service with an equal version, a non-"0" flag and an
                            // existing directory is not written at all.
                            CacheEngine.updateServiceInfo(serviceInfo);
                            Log.i("updateServiceInfo", serviceInfo.getServiceName());

                        }
                    }
                } catch (JSONException e) {
                    // A JSON error can only arise in the parsing pass, so no record has been
                    // written yet; a RuntimeException in the comparison pass leaves the services
                    // already handled updated and skips the rest.
                    Log.e("BacklogSERVICE", e.getMessage(), e);
                } catch (RuntimeException e) {
                    Log.e("BacklogSERVICE", e.getMessage(), e);
                }
            } else {
                Message message = new Message();
                message.obj = response
                        .getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(message);
            }
        } catch (Exception e) {
            // Unlike the backlog parser, a thrown exception here only logs and sends no message to
            // the handler.
            LogHelper.e("backlogActivity", "ServiceAsynServiceCallback");
            LogUtils.logThrowable(e);
        }
    }

    /**
     * 版本升级解析
     *
     * @param response
     * @return Boolean (true:升级成功 false:升级失败)
     */
    public Boolean updateServiceReponseAnalysis(ServiceResponse response) {
        // 升级状态
        Boolean onOff = false;
        try {
            // fileOnOff becomes false once any resource file update fails and stays false.
            // jsJsonOnOff is always updated right after it from the same value, so the two flags
            // stay equal.
            boolean fileOnOff = true;// 文件更新状态
            boolean jsJsonOnOff = true;// 累计更新状态
            if (response.isSuccess()) {
                try {
                    // The whole content object is mapped onto ServiceInfo, and its "add" array is
                    // read separately as the resource list.
                    ServiceInfo newWSI = JsonUtils.fromJson3(response.getContent()
                                    .toString(),
                            ServiceInfo.class);

                    // If no record is cached for this serviceCode, the setNeedUpdate call on
                    // oldWSI below throws before any write, and the outer catch leaves the result
                    // false.
                    ServiceInfo oldWSI = CacheEngine.getServiceInfo(newWSI
                            .getServiceCode());
                    String serviceCode = newWSI.getServiceCode();
                    // The result of checkMode decides the update path: when true the whole service
                    // is updated once after the loop, otherwise each resource file is updated
                    // inside the loop.
                    boolean mode = FileEngine.checkMode(newWSI.getResMode(), 1);
                    JSONObject content = response.getContent();
                    // A missing "add" array throws JSONException, caught further down, so nothing
                    // is updated and false is returned.
                    JSONArray resourcesAdd = content.getJSONArray("add");
                    // 升级用集合
                    List<ResourceInfo> resourcesUpdateList = new LinkedList<ResourceInfo>();

                    // Walks the array from last to first. A malformed entry is logged and skipped
                    // without touching the flags, so it does not make the upgrade fail.
                    for (int i = resourcesAdd.length(); i > 0; --i) {
                        try {
                            JSONObject jsonResources = resourcesAdd
                                    .getJSONObject(i - 1);
                            ResourceInfo resourceInfo = JsonUtils
                                    .fromJson3(jsonResources.toString(),
                                            ResourceInfo.class);
                            resourcesUpdateList.add(resourceInfo);
                            // 升级文件
                            if (!mode) {
                                Boolean resfileOnOff = FileEngine
                                        .updateFile(resourceInfo);
                                // Later files are still attempted after a failure. Example:
                                // results true, false, true leave fileOnOff false, and the upgrade
                                // is not recorded.
                                fileOnOff = fileOnOff && resfileOnOff;
                                jsJsonOnOff = jsJsonOnOff && fileOnOff;
                            }

                        } catch (JSONException e) {
                            Log.e("SERVICE", e.getMessage(), e);
                        }
                    }

                    if (mode) { // 版本组件升级
                        // The result of this call is not used; in this mode the flags are never
                        // changed in the loop and stay true.
                        FileEngine.updateFile(newWSI);
                    }

                    // Only on full success: both records are marked "1", the new record goes to
                    // serviceMap and the database, and an upgrade entry stores the old and new
                    // versions with the device clock time, not the server time used by the
                    // service-list parser.
                    if (fileOnOff && jsJsonOnOff) {

                        newWSI.setNeedUpdate("1");
                        oldWSI.setNeedUpdate("1");
                        // The map and the database both get the new one.
                        ServiceEngine.serviceMap.put(newWSI.getServiceCode(), newWSI);
                        // 更新本地db
                        CacheEngine.updateServiceInfo(newWSI);
                        // 更新服务版本升级信息
                        ServiceUpdateInfo serviceUpdateInfo = ModleConvert
                                .serviceInfoToServiceUpdateInfo(newWSI);
                        serviceUpdateInfo.setOldVersionNumber(oldWSI
                                .getVersionNumber());
                        serviceUpdateInfo.setNewVersionNumber(newWSI
                                .getVersionNumber());
                        serviceUpdateInfo.setOperateUpdateTime(System
                                .currentTimeMillis());
                        CacheEngine.updateServiceUpdateDB(serviceUpdateInfo);
                        onOff = true;
                    }
                    // Same condition as above, so the resource records are stored only after the
                    // service record, and only when every file succeeded.
                    if (fileOnOff && jsJsonOnOff) {

                        // 更新资源文件

                        CacheEngine.updateResources(resourcesUpdateList);
                        onOff = true;

                    }
                } catch (JSONException e) {
                    Log.e("SERVICE", e.getMessage(), e);
                }
            } else {
                // An unsuccessful response notifies the handler and returns false.
                Message message = new Message();
                message.obj = response
                        .getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(message);
            }
        } catch (Exception e) {
            // A thrown exception logs and returns false without notifying the handler.
            LogHelper.e("backlogActivity", "updateServiceAsynServiceCallback");
            LogUtils.logThrowable(e);
        }
        // Never null: false unless one of the success blocks above ran.
        return onOff;
    }
}
