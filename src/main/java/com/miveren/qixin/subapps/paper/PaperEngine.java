/*
 * Fetches one page of the questionnaire list: getPaperList puts the account token and paging
 * values into a map, and doPostRequest2 turns that map into a JSON object, posts it as the single
 * form field request_data to a fixed address and returns the raw OkHttp response, which
 * getPaperList wraps in HttpResult2. The call blocks, so it belongs on a background thread, as in
 * PaperActivity's loader.
 */
package com.miveren.qixin.subapps.paper;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.HttpClientHolder;
import com.miveren.qixin.service.network.HttpResult2;
import com.miveren.qixin.utils.global.ServerUrls;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PaperEngine {
    /**
     * Milliseconds; applied only to the client built for non-https addresses.
     */
    private static int CONNECTION_TIMEOUT_TIME = 10000;
    private static String paperUrl;

    static {
        // Built once when the class loads, from the secure base address.
        paperUrl = ServerUrls.getSecureServerBaseUrl() + "Questionnaire/api/questionnaire/questionnaireApi/list";
    }

    public PaperEngine() {

    }


    public static Response doPostRequest2(Map<String, Object> map) {
        String method = paperUrl;
        OkHttpClient client = new OkHttpClient();
        // An https address uses the shared client from HttpClientHolder; any other address gets a
        // new client with the 10-second connect timeout.
        if (method.contains("https://")) {
            client = HttpClientHolder.getHttpsClient();
        } else {
            client = new OkHttpClient.Builder()
                    .connectTimeout(CONNECTION_TIMEOUT_TIME, TimeUnit.MILLISECONDS)
                    .build();
        }
        JSONObject request_data = new JSONObject();
        try {
            // All five keys must be present, since a missing one makes toString throw
            // NullPointerException, and pageNum and pageSize must hold Integer values for the
            // casts.
            request_data.put("token", map.get("token").toString());
            request_data.put("status", map.get("status").toString());
            request_data.put("searchName", map.get("searchName").toString());
            request_data.put("pageNum", (int) map.get("pageNum"));
            request_data.put("pageSize", (int) map.get("pageSize"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("request_data", request_data.toString());
        RequestBody body = bodyBuilder.build();
        Request request = new Request.Builder().post(body).url(method).build();
        Response response = null;
        try {
            // On IOException the response stays null and null is returned.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }


    public static HttpResult2 getPaperList(int pageNow, int pageSize) {
        Map<String, Object> param = new HashMap();
        param.put("token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        param.put("status", "");
        param.put("searchName", "");
        param.put("pageNum", pageNow);
        param.put("pageSize", pageSize);
        return new HttpResult2(PaperEngine.doPostRequest2(param));
    }
}
