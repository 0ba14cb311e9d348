/*
 * Holds one ServiceResponse in a mutable field, read and written through a getter and setter; null
 * until set.
 */
package com.miveren.qixin.subapps.backlog.umapp.eventBus;

import com.miveren.qixin.subapps.backlog.request.ServiceResponse;

public class MoreBacklogSearchEventBus {
    private ServiceResponse response;

    public ServiceResponse getResponse() {
        return response;
    }

    public void setResponse(ServiceResponse response) {
        this.response = response;
    }
}
