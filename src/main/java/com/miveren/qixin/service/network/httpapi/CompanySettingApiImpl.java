/*
 * Fetches the company settings list for a user with one blocking request and maps the reply's
 * "companys" array to CompanySetting entities. Every failure path throws ServiceErrorException
 * instead of returning null or an empty list.
 */
package com.miveren.qixin.service.network.httpapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.service.network.httpapi.contract.CompanySettingApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.storage.db.entity.CompanySetting;
import com.miveren.qixin.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanySettingApiImpl implements CompanySettingApi {
    private HttpCore client;

    CompanySettingApiImpl(HttpCore client) {
        this.client = client;
    }

    @Override
    public List<CompanySetting> fetchCompanySettings(String qn, String userId) throws ServiceErrorException {
        String body;
        Map<String, Object> map = new HashMap<>();
        map.put("token", qn);
        map.put("user_id", userId);
        body = JsonUtils.mapToJsonString(map);

        RuixinResponse response = client.newApiRequestBuilder()
                .path("company.setting")
                .body(body)
                .build()
                .execute();

        // A null response is raised as error -1 with a fixed message.
        if (response == null) {
            throw new ServiceErrorException(-1, "从服务器取数据租户配置失败");
        }

        if (response.isSuccess()) {
            JSONObject obj = response.getResultData();
            if (obj == null) {
                throw new ServiceErrorException(-1, "服务器返回的数据格式错误");
            }
            obj.getJSONArray("companys");
            // The array is serialized back to text and parsed by fastjson into CompanySetting
            // objects, matching JSON keys to entity fields.
            return JSON.parseArray(obj.getJSONArray("companys").toJSONString(), CompanySetting.class);

        } else if ("-1".equals(response.getErrCode())) {
            throw new ServiceErrorException(response.getErrMsg());
        } else {
            throw new ServiceErrorException(-1, response.getErrMsg());
        }
    }
}
