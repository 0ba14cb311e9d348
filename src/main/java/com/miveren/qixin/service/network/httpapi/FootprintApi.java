/*
 * Fetches the current user's footprint content on an Rx io thread and passes the result data, as a
 * JSON string, to the callback. The body carries the account token and the login id, with code and
 * envType left empty. The headers carry the token, a djToken read from FieldsService and a fixed
 * source of "2".
 */
package com.miveren.qixin.service.network.httpapi;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.service.network.httpapi.contract.TextCallbackApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.subapps.backlog.umapp.utils.FieldsService;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.StringChecks;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class FootprintApi implements TextCallbackApi {
    private HttpCore client;

    FootprintApi(HttpCore client) {
        this.client = client;
    }


    @Override
    public void fetchText(ResultCallback<String> callback) {
        // execute() blocks, so the request runs on an Rx worker
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            Map<String, String> modelMap = new HashMap<>();
            // Token and login id are read on the worker thread, when the task runs rather than
            // when fetchText is called.
            modelMap.put("token", RuixinManagerLocator.getInstance().getAccountInterface().token());
            modelMap.put("sap", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid());
            modelMap.put("code", "");
            modelMap.put("envType", "");
            String moduleData = JsonUtils.mapToJsonString(modelMap);
            String categoryCode = "ruixin.footstep.content.mine";
            Map<String,String> sendParamMap = new HashMap<>();
            String djToken = null;
            // A JSONException leaves djToken null, which is then sent as an empty header value.
            try {
                djToken = FieldsService.getParamsMap(2).get("djToken").toString();
            } catch (JSONException e) {

            }
            sendParamMap.put("rxToken",RuixinManagerLocator.getInstance().getAccountInterface().token());
            sendParamMap.put("djToken", StringChecks.isEmpty(djToken) ? "" : djToken);
            sendParamMap.put("source", "2");

            RuixinResponse response = client.newApiRequestBuilder()
                    .retryCount(0)
                    .tag("default")
                    .path(categoryCode)
                    .headers(sendParamMap)
                    .body(moduleData)
                    .build()
                    .execute();
            // The request goes out even when callback is null; its result is then discarded.
            if (callback == null) {
                return;
            }
            if (response.isSuccess()) {
                callback.onResult(response.getResultData().toString());
            } else {
                // The error code string must be numeric for Integer.parseInt.
                callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
            }
        });
    }
}
