/*
 * Refreshes one company's configuration from the server and stores it for the signed-in account
 * through the CustomPageDao singleton. It stores an icon record, the workbench settings and
 * banners, and the list of custom pages. refreshItem sends an asynchronous request, and its
 * callback hands the response to saveCompanyConfig, while errors are dropped. The other
 * ItemActionApi operations have empty bodies.
 */
package com.miveren.qixin.service.network.httpapi;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.schedule.CustomPageDao;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.service.network.httpapi.contract.ItemActionApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.storage.db.entity.CustomIconInfoEntity;
import com.miveren.qixin.storage.db.entity.CustomPageEntity;
import com.miveren.qixin.storage.db.entity.WorkBenchBannerEntity;
import com.miveren.qixin.storage.db.entity.WorkBenchEntity;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyConfigApi implements ItemActionApi {
    /**
     * Request factory from the constructor, used by refreshItem.
     */
    private HttpCore client;
    CompanyConfigApi(HttpCore client) {
        this.client = client;
    }

    /**
     * 刷新指定公司
     */
    @Override
    public void refreshItem(String companyId) {
        // The request body is a one-field JSON object holding org_id.
        Map<String, String> modelMap = new HashMap<>();
        modelMap.put("org_id", companyId);
        String moduleData = JsonUtils.mapToJsonString(modelMap);
        String categoryCode = "ruixin.companyid.config.info_all";
        client.newApiRequestBuilder()
                .path(categoryCode)
                .body(moduleData)
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse response) {
                        saveCompanyConfig(response);
                    }

                    // Failures are ignored: nothing is stored and nobody is told.
                    @Override
                    public void onError(int code, String errMsg) {
                    }
                });
    }

    /**
     * Stores data only when the response is non-null, its error code equals "S000" and the result
     * data is non-empty. The icon record is saved before page_array is checked. A missing or empty
     * page_array therefore keeps the stored pages, while a non-empty one first deletes every page
     * for this account and company, then inserts them again.
     */
    private void saveCompanyConfig(RuixinResponse response) {
        if (response != null && "S000".equals(response.getErrCode())) {
            String responseData = response.getResultDataString();
            if (!TextUtils.isEmpty(responseData)) {
                JSONObject mainJsonObj = JSON.parseObject(responseData);
                // The company id comes from the response's org_id, not from the refresh argument,
                // and fills both the org id and the company id of the icon record.
                String companyId = mainJsonObj.getString("org_id");
                String tenantId = mainJsonObj.getString("org_alias");
                String selectedIcon = mainJsonObj.getString("selected_icon_url");
                String unselectedIcon = mainJsonObj.getString("icon_url");
                String frm_type = mainJsonObj.getString("frm_type");

                CustomIconInfoEntity item = new CustomIconInfoEntity();
                // Every row written below is keyed by this account id together with the company
                // id.
                String account = RuixinManagerLocator.getInstance().getAccountInterface().userId();
                item.setOrgId(companyId);
                item.setOrgAlias(tenantId);
                item.setCompanyId(companyId);
                item.setFrameType(frm_type);
                item.setSelectedIconUrl(selectedIcon);
                item.setUnSelectedIconUrl(unselectedIcon);
                item.setAccount(account);
                CustomPageDao.getInstance().saveIconInfo(item);

                JSONArray pageArray = mainJsonObj.getJSONArray("page_array");
                if (pageArray == null || pageArray.isEmpty()) {
                    return;
                }
                CustomPageDao.getInstance().deleteCustomPages(account, companyId);
                for (int i = 0; i < pageArray.size(); i++) {
                    Object o = pageArray.get(i);
                    // Null entries are skipped; any other entry must be a JSON object for the cast
                    // below.
                    if (o == null) {
                        continue;
                    }
                    JSONObject pageJsonObj = (JSONObject)o;
                    String pageType = pageJsonObj.getString("page_type");
                    String pageName = pageJsonObj.getString("page_name");
                    String linkUrl = "";
                    // page_type must be present, since equals is called on it. Type "0" stores a
                    // WorkBenchEntity and its banners and keeps an empty link, while any other
                    // type keeps only page_url.
                    if (pageType.equals("0")) {
                        String subappShowType = pageJsonObj.getString("subapp_show_type");
                        WorkBenchEntity workBenchEntity = new WorkBenchEntity();
                        workBenchEntity.setAccount(account);
                        workBenchEntity.setCompanyId(companyId);
                        workBenchEntity.setSubappShowType(subappShowType);
                        CustomPageDao.getInstance().saveWorkBench(workBenchEntity);

                        JSONArray actionArray = pageJsonObj.getJSONArray("action_list");
                        // Old banners are deleted even when action_list is missing or empty, so
                        // such a page clears them. Otherwise each action becomes one banner, and
                        // all of them are saved in one batch.
                        CustomPageDao.getInstance().deleteWorkBenchBanners(account, companyId);
                        if (actionArray != null && !actionArray.isEmpty()) {
                            List<WorkBenchBannerEntity> bannerEntities = new ArrayList<>();
                            for (int j = 0; j < actionArray.size(); j++) {
                                JSONObject actionJsonObj = actionArray.getJSONObject(j);
                                String action_type = actionJsonObj.getString("action_type");
                                String action_content = actionJsonObj.getString("action_content");
                                String picUrl = actionJsonObj.getString("resource_url");
                                WorkBenchBannerEntity bannerEntity = new WorkBenchBannerEntity();
                                bannerEntity.setAccount(account);
                                bannerEntity.setCompanyId(companyId);
                                bannerEntity.setPicUrl(picUrl);
                                bannerEntity.setActionContent(action_content);
                                bannerEntity.setActionType(action_type);
                                bannerEntities.add(bannerEntity);
                            }
                            CustomPageDao.getInstance().saveWorkBenchBanners(bannerEntities);
                        }
                    } else {
                        linkUrl = pageJsonObj.getString("page_url");
                    }
                    // Every page, of whatever type, gets a CustomPageEntity row.
                    CustomPageEntity customPageEntity = new CustomPageEntity();
                    customPageEntity.setCompanyId(companyId);
                    customPageEntity.setAccount(account);
                    customPageEntity.setPageName(pageName);
                    customPageEntity.setLinkAddr(linkUrl);
                    customPageEntity.setPageType(pageType);
                    CustomPageDao.getInstance().saveCustomPage(customPageEntity);
                }
            }
        }
    }

    /**
     * Selecting, opening, closing and removing do nothing for company configs.
     */
    @Override
    public void selectItem(String s) {
    }

    @Override
    public void openItem(String s) {
    }

    @Override
    public void closeItem(String s) {
    }

    @Override
    public void removeItem(String s) {
    }
}
