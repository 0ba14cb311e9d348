/*
 * Runs a pub-sub request on an AsyncTask worker, packs the outcome into a PubSubServiceResponse,
 * lets the handler rewrite it, and delivers it back on the main thread.
 */
package com.miveren.qixin.pubsub.callback;

import android.os.AsyncTask;

import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.service.impls.module.pubsub.entities.PubSubServiceResponse;

/**
 * Describe：PubSubTask
 */
public class PubSubTask extends AsyncTask<String, String, PubSubServiceResponse> {

    private PubSubResponseHandler handler = null;

    private String tag;

    public PubSubTask(PubSubResponseHandler handler, String tag) {
        this.handler = handler;
        this.tag = tag;
    }

    @Override
    protected PubSubServiceResponse doInBackground(String... uris) {

        RuixinResponse response = null;
        switch (uris[0]) {
            case "asyncPubSubAttentionList":
                break;
        }

        // When a server response exists, its error code, result data as JSON text and error
        // message are copied; otherwise the result keeps its defaults.
        PubSubServiceResponse result = new PubSubServiceResponse();

        if (response != null) {
            result.setState(response.getErrCode());
            result.setContent(response.getResultData().toJSONString());
            result.setDesc_result(response.getErrMsg());
        }
        if (handler != null) {
            PubSubServiceResponse newResult = handler.convertResponse(result);
            // A null from convertResponse keeps the unconverted result.
            if (newResult != null) {
                result = newResult;
            }
        }


        return result;
    }


    @Override
    protected void onPostExecute(PubSubServiceResponse result) {
        handler.handleResponse(result);
    }


}
