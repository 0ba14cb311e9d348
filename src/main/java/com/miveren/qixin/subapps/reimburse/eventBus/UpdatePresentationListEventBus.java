/*
 * Carries one ServiceResponse: the empty constructor leaves it null, setResponse stores or
 * replaces it, and getResponse returns the last stored value.
 */
package com.miveren.qixin.subapps.reimburse.eventBus;

import com.miveren.qixin.subapps.backlog.request.ServiceResponse;

public class UpdatePresentationListEventBus {

    private ServiceResponse response;


    public UpdatePresentationListEventBus() {

    }

    public ServiceResponse getResponse() {
        return response;
    }

    public void setResponse(ServiceResponse response) {
        this.response = response;
    }
}
