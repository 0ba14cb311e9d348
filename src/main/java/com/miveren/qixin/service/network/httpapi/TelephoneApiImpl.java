/*
 * Loads a user's telephone call permissions from ruixin.ruixintelephone.auth.get, either queued or
 * blocking. The returned array is turned into ContentValues that map each voice_call_type to its
 * voice_call_name. A failed server response gives empty ContentValues instead of an error. Only a
 * transport error in the queued path reaches onError.
 */
package com.miveren.qixin.service.network.httpapi;

import android.content.ContentValues;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.service.network.httpapi.contract.DataApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class TelephoneApiImpl implements DataApi {
    private HttpCore client;

    TelephoneApiImpl(HttpCore client) {
        this.client = client;
    }

    @Override
    public String getDataKey() {
        return null;
    }

    /**
     * No local state is held, so there is nothing to clear.
     */
    @Override
    public void clearData() {
    }

    /**
     * Entries without voice_call_type are skipped, and a repeated type keeps the last value:
     * [{a,x},{a,y}] gives a=y.
     */
    private ContentValues parseAuthValues(JSONArray jsonArray) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            String key = obj.getString("voice_call_type");
            String value = obj.getString("voice_call_name");
            if (key != null) {
                contentValues.put(key, value);
            }
        }
        return contentValues;
    }

    @Override
    public void loadDataValues(final String userId, final ResultCallback<ContentValues> callback) {
        final JSONObject obj = new JSONObject();
        obj.put("login_id", userId);

        client.newApiRequestBuilder().path("ruixin.ruixintelephone.auth.get").body(obj.toJSONString()).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                // The array is read before the success check but used only when the response
                // succeeded.
                JSONArray datas = response.getResultDataArray();
                ContentValues contentValues = new ContentValues();
                if (response.isSuccess()) {
                    if (datas != null) {
                        contentValues = parseAuthValues(datas);
                    }
                }
                if (callback != null) {
                    callback.onResult(contentValues);
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                if (callback != null) {
                    callback.onError(errno, errmsg);
                }
            }
        });
    }

    @Override
    public ContentValues fetchDataValues(String userId) {
        final String body;
        final Map<String, Object> map = new HashMap<>();
        map.put("login_id", userId);
        body = JsonUtils.mapToJsonString(map);

        RuixinResponse response = client.newApiRequestBuilder().path("ruixin.ruixintelephone.auth.get").body(body).build().execute();
        ContentValues contentValues = new ContentValues();
        // A null response yields empty values instead of null, so callers never need a null check.
        if (response == null) {
            return contentValues;
        }
        if (response.isSuccess()) {
            JSONArray datas = response.getResultDataArray();
            if (datas != null) {
                contentValues = parseAuthValues(datas);
            }
        }
        return contentValues;
    }
}
