/*
 * Response handler for the device-registration request sent by CoreService.savePhoneId; it ignores
 * the reply and does no background work.
 */
package com.miveren.qixin.subapps.backlog.umapp.service.asynctask;

import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;

public class SavePhoneIdAsynServiceCallback implements AsynServiceCallback {


	public SavePhoneIdAsynServiceCallback() {
		super();
	}

	@Override
	public void onServiceCallback(ServiceResponse serviceResponse) {

	}

	@Override
	public ServiceResponse doInBackground(ServiceResponse arg0) {
		return null;
	}

}
