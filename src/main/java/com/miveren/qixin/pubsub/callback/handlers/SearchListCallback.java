/*
 * Parses a pub-sub search response into PubSubResList entries for a PubSubResListCallback. Each
 * element of the list array is parsed as PubSubResListNew and mapped by PubSubResListNewToOld. The
 * whole list is then passed to onResourcesLoaded with the stored tag. A failed response reports
 * its description through onResourceError, while a thrown exception is only logged, so the
 * listener then hears nothing.
 */
package com.miveren.qixin.pubsub.callback.handlers;

import android.content.Context;

import com.miveren.qixin.f.config.AppLogger;
import com.miveren.qixin.pubsub.callback.PubSubResponseHandler;
import com.miveren.qixin.pubsub.listener.PubSubResListCallback;
import com.miveren.qixin.service.service.aidl.bean.PubSubResList;
import com.miveren.qixin.service.service.aidl.bean.PubSubResListNew;
import com.miveren.qixin.service.service.aidl.bean.PubSubResListNewToOld;
import com.miveren.qixin.service.service.impls.module.pubsub.entities.PubSubServiceResponse;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe：搜索数据回调处理
 */
public class SearchListCallback implements PubSubResponseHandler {

    private PubSubResListCallback listener;
    private Context context;
    private String tag;


    public SearchListCallback(Context context, String tag, PubSubResListCallback listener) {
        this.context = context;
        this.tag = tag;
        this.listener = listener;
    }

    private void parseSearchList(PubSubServiceResponse response) {
        try {
            if (response.isSuccess()) {

                JSONObject contentStr = response.getContent();
                // Without a list key, a successful response triggers no callback.
                if (contentStr.has("list")) {

                    List<PubSubResList> pubSubResList = new ArrayList<PubSubResList>();
                    JSONArray jsonArray = contentStr.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into JSON text so JsonUtils.fromJson3 can
                        // bind it to the new bean type; if parsing or conversion of any element
                        // throws, the catch below drops the whole list.
                        PubSubResListNew pubSubResListNew = JsonUtils.fromJson3(jsonArray.get(i).toString(), PubSubResListNew.class);

                        PubSubResList p = PubSubResListNewToOld.converNewToOld(pubSubResListNew);
                        pubSubResList.add(p);
                    }
                    listener.onResourcesLoaded(tag, pubSubResList);
                }
            } else {
                listener.onResourceError(response.getDesc_result());
            }
        } catch (Exception e) {
            AppLogger.error("PubSubServiceEngine", "PubSubAsyncGetSearchListCallback ERROR");
            LogUtils.logException(e);
        }
    }


    @Override
    public void handleResponse(PubSubServiceResponse response) {

        parseSearchList(response);

    }

    @Override
    public PubSubServiceResponse convertResponse(PubSubServiceResponse response) {
        // A null result leaves PubSubTask's response as it is.
        return null;
    }
}
