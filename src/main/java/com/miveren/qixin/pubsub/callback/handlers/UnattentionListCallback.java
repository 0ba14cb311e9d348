/*
 * Parses the list of not-yet-followed pub-sub resources from a service response and publishes it
 * twice: as PubSubResList objects to a PubSubResListCallback, and, after conversion by
 * PubSubItemConverter, as PubSubItemV2 items to a ValueCallback2. Both lists are built in the same
 * loop, so they share order and length. Unlike the search handler, an exception here is logged and
 * also reported to the listener as an error.
 */
package com.miveren.qixin.pubsub.callback.handlers;

import android.content.Context;

import com.miveren.qixin.pubsub.cache2.PubSubItemConverter;
import com.miveren.qixin.pubsub.callback.PubSubResponseHandler;
import com.miveren.qixin.pubsub.listener.PubSubResListCallback;
import com.miveren.qixin.service.service.aidl.bean.PubSubItemV2;
import com.miveren.qixin.service.service.aidl.bean.PubSubResList;
import com.miveren.qixin.service.service.aidl.bean.PubSubResListNew;
import com.miveren.qixin.service.service.aidl.bean.PubSubResListNewToOld;
import com.miveren.qixin.service.service.impls.module.pubsub.entities.PubSubServiceResponse;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.qixin.utils.ValueCallback2;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe：未关注数据回调处理
 */
public class UnattentionListCallback implements PubSubResponseHandler {

    private PubSubResListCallback listener;
    private Context context;
    private String tag;
    private ValueCallback2<List<PubSubItemV2>> resultCallback;

    public UnattentionListCallback(Context context, String tag, PubSubResListCallback listener, ValueCallback2<List<PubSubItemV2>> resultCallback) {
        this.context = context;
        this.tag = tag;
        this.listener = listener;
        this.resultCallback = resultCallback;
    }

    /**
     * 解析业务数据
     */
    private void parseUnattentionList(PubSubServiceResponse response) {
        try {
            if (response.isSuccess()) {

                JSONObject contentStr = response.getContent();
                // A successful response lacking a list key calls neither callback.
                if (contentStr.has("list")) {

                    List<PubSubResList> pubSubResList = new ArrayList<PubSubResList>();
                    JSONArray jsonArray = contentStr.getJSONArray("list");
                    List<PubSubItemV2> pubSubItemV2s = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PubSubResListNew pubSubResListNew = JsonUtils.fromJson3(jsonArray.get(i).toString(), PubSubResListNew.class);
                        PubSubResList p = PubSubResListNewToOld.converNewToOld(pubSubResListNew);
                        pubSubResList.add(p);
                        // The item form is derived from the converted old-style entry, not from
                        // the raw JSON.
                        pubSubItemV2s.add(PubSubItemConverter.toPubSubItem(p));
                    }

                    // The listener is told first, then resultCallback; both calls sit inside the
                    // try, so an exception from either also reaches onResourceError below.
                    listener.onResourcesLoaded(tag, pubSubResList);
                    resultCallback.doWith(pubSubItemV2s);
                }
            } else {
                listener.onResourceError(response.getDesc_result());
            }
        } catch (Exception e) {
            // The fixed message stands in for the exception detail, which goes only to the log.
            listener.onResourceError("PubSubAsyncGetUnAttentionListCallback ERROR");
            LogUtils.logException(e);
        }
    }

    @Override
    public void handleResponse(PubSubServiceResponse response) {
        parseUnattentionList(response);
    }

    @Override
    public PubSubServiceResponse convertResponse(PubSubServiceResponse response) {
        // Null keeps the task's response unchanged.
        return null;
    }
}
