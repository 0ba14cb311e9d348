/*
 * Holds one ServiceResponse that starts null, is stored by setResponse, overwritten by any later
 * setResponse call, and read back by getResponse.
 */
package com.miveren.qixin.subapps.reimburse.eventBus;

import com.miveren.qixin.subapps.backlog.request.ServiceResponse;

public class MyDocumentEventBus {

    private ServiceResponse response;


    public MyDocumentEventBus() {

    }

    public ServiceResponse getResponse() {
        return response;
    }

    public void setResponse(ServiceResponse response) {
        this.response = response;
    }
}
