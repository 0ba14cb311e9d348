/*
 * Implements ResponseCallbackApi with empty bodies: both methods ignore their arguments and never
 * call the callback, so a caller waiting on it gets no result.
 */
package com.miveren.qixin.service.network.httpapi;

import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.service.network.httpapi.contract.ResponseCallbackApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.rfutils.utils.callback.ResultCallback;

public class StubWorkbenchApi implements ResponseCallbackApi {
    private HttpCore client;
    StubWorkbenchApi(HttpCore client) {
        this.client = client;
    }

    @Override
    public void submitResponse(String s, ResultCallback<RuixinResponse> callback) {

    }

    @Override
    public void fetchResponse(String s, ResultCallback<RuixinResponse> callback) {

    }
}
