/*
 * Callback pair for PubSubTask: convertResponse may replace the result on the worker thread, and
 * handleResponse then receives the final result.
 */
package com.miveren.qixin.pubsub.callback;

import com.miveren.qixin.service.service.impls.module.pubsub.entities.PubSubServiceResponse;

public interface PubSubResponseHandler {

    void handleResponse(PubSubServiceResponse response);
    PubSubServiceResponse convertResponse(PubSubServiceResponse response);
}
