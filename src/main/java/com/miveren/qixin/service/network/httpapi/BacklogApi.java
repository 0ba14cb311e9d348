/*
 * Wraps backlog form calls on a shared HttpCore. Each method builds a form request carrying the
 * token, the platform code and the user id, posts it synchronously to the caller's URL and binds
 * one named array or object from the returned data with fastjson. Only the paged backlog call
 * touches local state: it mirrors results into the BacklogRepository singleton, and on a non-zero
 * code it falls back to the rows cached there. The detail call turns a non-zero code into a
 * RuixinThrowable, while the list loaders never check the code.
 */
package com.miveren.qixin.service.network.httpapi;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.schedule.BacklogRepository;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.service.network.common.ApiResult;
import com.miveren.qixin.service.network.common.FormRequest;
import com.miveren.qixin.service.network.model.BacklogBean;
import com.miveren.qixin.service.network.model.BacklogResult;
import com.miveren.qixin.service.network.model.FlowItem;
import com.miveren.qixin.service.network.model.GroupedResult;
import com.miveren.qixin.service.network.model.PlatformItem;
import com.miveren.qixin.service.network.model.RuixinThrowable;
import com.miveren.qixin.service.network.model.TokenInfo;
import com.miveren.qixin.storage.db.entity.BacklogModuleVo;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BacklogApi {
    /**
     * Request factory for every call here, passed in once by the constructor.
     */
    private HttpCore client;

    public BacklogApi(HttpCore client) {
        this.client = client;
    }

    /**
     * Optional filters are added only when non-empty, so null and "" both leave the field out of
     * the form. On code 0 the list is saved for userId. On a non-zero code the cached beans are
     * returned instead, or a null list if the repository gives null. In every branch the success
     * flag is simply code == 0.
     */
    public BacklogResult loadBacklogPage(String url,
                                         String rxToken,
                                         String platformId,
                                         String userId,
                                         String moduleType,
                                         String categoryCode,
                                         String pageNo,
                                         String pageSize,
                                         String pageAll,
                                         String queryType) {
        FormRequest.Builder builder = client.newFormBuilder()
                .setRxToken(rxToken)
                .setPlatformCode(platformId)
                .setUserId(userId);
        if (!TextUtils.isEmpty(moduleType)) {
            builder.setModuleCode(moduleType);
        }
        if (!TextUtils.isEmpty(categoryCode)) {
            builder.setCategoryCode(categoryCode);
        }
        if (!TextUtils.isEmpty(pageNo)) {
            builder.setPageNo(pageNo);
        }
        if (!TextUtils.isEmpty(pageSize)) {
            builder.setPageSize(pageSize);
        }
        if (!TextUtils.isEmpty(pageAll)) {
            builder.setPageAll(pageAll);
        }
        if (!TextUtils.isEmpty(queryType)) {
            builder.setQueryType(queryType);
        }
        ApiResult result = builder.build().postForm(url);

        if (result.getCode() == 0) {
            String pageN = pageNo;
            // Only page "0" wipes the repository before saving, so later pages add to the rows
            // already stored; writing the comparison this way means a null pageNo skips the wipe.
            if ("0".equals(pageN)) {
                BacklogRepository.getInstance().deleteAllBacklogBeans();
            }
            try {
                // A null or malformed data string throws here and lands in the catch below.
                List<BacklogBean> backlogList = JSON.parseArray(JSON.parseObject(result.getData())
                        .getString("backlog_list"), BacklogBean.class);
                BacklogRepository.getInstance().saveBacklogBeans(backlogList,userId);
                return new BacklogResult(backlogList, result.getCode() == 0, result.getMessage());
            }catch (Exception e){
                LogUtils.logWithTag("json", "json_data_error");
                // Parsing failed after a successful call, so the result still reports success, but
                // with an empty list and nothing saved.
                List<BacklogBean> backlogList = new ArrayList<>();
                return new BacklogResult(backlogList, result.getCode() == 0, result.getMessage());
            }
        }else {
            // The cache is read for the user id from the account interface, not for the userId
            // argument.
            List<BacklogBean> backlogBeen = BacklogRepository.getInstance().queryBacklogBeans(RuixinManagerLocator.getInstance().getAccountInterface().userId());
            if(backlogBeen!=null) {
                return new BacklogResult(backlogBeen, result.getCode() == 0, result.getMessage());
            }else {
                return new BacklogResult(null, result.getCode() == 0, result.getMessage());
            }
        }
    }

    /**
     * Sends the same fields as the page call but without paging. The result code is not checked,
     * so any response with parseable data is read; it returns null when the data string parses to
     * null.
     */
    public List<FlowItem> loadFlowList(String url, String rxToken, String platformId, String userId, String moduleType, String categoryCode) {
        FormRequest.Builder builder = client.newFormBuilder()
                .setRxToken(rxToken)
                .setPlatformCode(platformId)
                .setUserId(userId);
        if (!TextUtils.isEmpty(moduleType)) {
            builder.setModuleCode(moduleType);
        }
        if (!TextUtils.isEmpty(categoryCode)) {
            builder.setCategoryCode(categoryCode);
        }
        ApiResult result = builder.build().postForm(url);
        JSONObject jsonObject = JSON.parseObject(result.getData());
        if (jsonObject != null) {
            return JSON.parseArray(jsonObject.getString("flow_list"), FlowItem.class);
        }
        return null;
    }

    /**
     * Reads category_list as TokenInfo items; like the other list loaders it returns null only
     * when the data parses to null.
     */
    public List<TokenInfo> loadCategoryList(String url, String rxToken, String userId, String platformId, String moduleType) {
        FormRequest.Builder builder = client.newFormBuilder()
                .setRxToken(rxToken)
                .setUserId(userId)
                .setPlatformCode(platformId);
        if (!TextUtils.isEmpty(moduleType)) {
            builder.setModuleCode(moduleType);
        }
        JSONObject jsonObject = JSON.parseObject(builder.build().postForm(url).getData());
        if (jsonObject != null) {
            return JSON.parseArray(jsonObject.getString("category_list"), TokenInfo.class);
        }
        return null;
    }

    /**
     * No optional filters here: it returns module_list bound to BacklogModuleVo, or null when the
     * data parses to null.
     */
    public List<BacklogModuleVo> loadModuleList(String url, String rxToken, String userId, String platformId) {
        FormRequest.Builder builder = client.newFormBuilder()
                .setRxToken(rxToken)
                .setUserId(userId)
                .setPlatformCode(platformId);
        JSONObject jsonObject = JSON.parseObject(builder.build().postForm(url).getData());
        if (jsonObject != null) {
            return JSON.parseArray(jsonObject.getString("module_list"), BacklogModuleVo.class);
        }

        return null;
    }

    /**
     * Sends only the token and the user id, with no platform code, and returns platform_list, or
     * null when the data parses to null.
     */
    public List<PlatformItem> loadPlatformList(String url, String rxToken, String userId) {
        FormRequest.Builder builder = client.newFormBuilder()
                .setRxToken(rxToken)
                .setUserId(userId);
        JSONObject jsonObject = JSON.parseObject(builder.build().postForm(url).getData());
        if (jsonObject != null) {
            return JSON.parseArray(jsonObject.getString("platform_list"), PlatformItem.class);
        }
        return null;
    }

    /**
     * Checks the code first, so callers see failure as a RuixinThrowable carrying the server code
     * and message rather than as null. On success the whole data object is bound to GroupedResult.
     */
    public GroupedResult loadBacklogDetail(String url, String rxToken, String platformId, String userId) throws RuixinThrowable {
        FormRequest.Builder builder = client.newFormBuilder()
                .setRxToken(rxToken)
                .setPlatformCode(platformId)
                .setUserId(userId);
        ApiResult result = builder.build().postForm(url);
        if(result.getCode() != 0){
            throw new RuixinThrowable(result.getCode(), result.getMessage());
        }
        return JSON.parseObject(result.getData()).toJavaObject(GroupedResult.class);
    }

    /**
     * Generic form post: each map entry becomes one form parameter, with no token, platform or
     * user fields added, and the raw ApiResult comes back unchecked.
     */
    public ApiResult requestWithParams(String url, Map<String, String> params) {
        Set<Map.Entry<String, String>> entries = params.entrySet();
        Iterator<Map.Entry<String, String>> iter = entries.iterator();
        FormRequest.Builder builder = client.newFormBuilder();
        while(iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            builder.addParam(entry.getKey(), entry.getValue());
        }
        return builder.build().postForm(url);
    }
}
