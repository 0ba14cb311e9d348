/*
 * Turns a pub-sub history response into PubSubMessage objects for a PubSubMessageListener, under
 * the tag given at construction. On success with a list key, each array element is read field by
 * field, and the whole batch is delivered in one onItemsReceived call. On failure the server
 * description goes to onSubscribed. An exception during parsing is logged, and no listener method
 * is called for it.
 */
package com.miveren.qixin.pubsub.callback.handlers;

import android.content.Context;

import com.miveren.qixin.f.config.AppLogger;
import com.miveren.qixin.pubsub.callback.PubSubResponseHandler;
import com.miveren.qixin.pubsub.listener.PubSubMessageListener;
import com.miveren.qixin.service.service.aidl.bean.PubSubMessage;
import com.miveren.qixin.service.service.impls.module.pubsub.entities.PubSubServiceResponse;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe：历史消息回调处理
 */
public class HistoryCallback implements PubSubResponseHandler {

    private PubSubMessageListener listener;
    private Context context;
    private String tag;


    public HistoryCallback(Context context, String tag, PubSubMessageListener listener) {
        this.context = context;
        this.tag = tag;
        this.listener = listener;
    }

    /**
     * 解析业务数据
     */
    private void parseHistory(PubSubServiceResponse response) {
        try {
            if (response.isSuccess()) {
                JSONObject contentStr = response.getContent();
                JSONArray jsonArray = null;
                // A successful response without a list key produces no callback at all.
                if (contentStr.has("list")) {
                    jsonArray = contentStr.getJSONArray("list");
                    List<PubSubMessage> pubSubChildItems = new ArrayList<PubSubMessage>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject auxJSONObject = null;
                        PubSubMessage child = new PubSubMessage();
                        auxJSONObject = jsonArray.getJSONObject(i);
                        // A missing type yields -1, which matches neither member branch below, so
                        // members stay unset.
                        int type = auxJSONObject.optInt("type", -1);
                        // 单条消息时他没有成员列表
                        if (type == 1 || type == 4)
                            child.setMembers("");
                        // Types 2 and 5 carry a members string; an element with type 2 and members
                        // "a,b" gives child members "a,b" and type "2".
                        if (type == 2 || type == 5)
                            child.setMembers(auxJSONObject.optString("members"));
                        child.setItemtype(auxJSONObject.optString("item_type", ""));
                        child.setType(type + "");
                        child.setNodeID(auxJSONObject.optString("node_id", ""));
                        // optInt returns 0 when item_id is absent or not numeric, so the id ends
                        // up 0 in both cases.
                        int auxInt = auxJSONObject.optInt("item_id");
                        if (auxInt != 0)
                            child.setId(auxInt);
                        else
                            child.setId(0);
                        child.setTitle(auxJSONObject.optString("title", ""));
                        child.setSummary(auxJSONObject.optString("summary", ""));
                        child.setWebUrl(auxJSONObject.optString("link", ""));
                        child.setImageUrl(auxJSONObject.optString("image", ""));
                        // published is mandatory: getString throws when it is missing, the catch
                        // below drops the whole batch, and nothing reaches the listener.
                        String time = auxJSONObject.getString("published");
                        child.setPublisherDate(DateUtils2.formatUtcDate(time));
                        pubSubChildItems.add(child);
                    }
                    listener.onItemsReceived(tag, pubSubChildItems);

                }
            } else {
                listener.onSubscribed(response.getDesc_result());
            }
        } catch (Exception e) {
            AppLogger.error("PubSubAsyncModifyCallback", "PubSubAsyncHistoryCallback ERROR");
            LogUtils.logException(e);
        }
    }


    @Override
    public void handleResponse(PubSubServiceResponse response) {

        parseHistory(response);

    }

    @Override
    public PubSubServiceResponse convertResponse(PubSubServiceResponse response) {
        // Returning null tells PubSubTask to keep the response unchanged.
        return null;
    }


}
