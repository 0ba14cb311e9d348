/*
 * Callback base for HSE requests. onSuccess(Response) wraps the raw reply and forwards it to
 * onSuccess or onFailure depending on isSuccess. The HttpException variant calls onFailure with
 * null, so implementations must accept a null response.
 */
package com.miveren.qixin.subapps.hse.engine;

import com.lidroid.xutils.exception.HttpException;

import okhttp3.Response;

public abstract class HseCallBack<T> {

    private static final String TAG = "HseCallBack";

    public abstract void onFailure(HseMiddleWhatHttpResponse response);

    public abstract void onSuccess(HseMiddleWhatHttpResponse response);

    public void onFailure(HttpException e, String msg) {
        onFailure(null);
    }

    @SuppressWarnings("WeakerAccess")
    public void onSuccess(Response response){
        HseMiddleWhatHttpResponse hseMiddleWhatHttpResponse = new HseMiddleWhatHttpResponse(response);
        if (hseMiddleWhatHttpResponse.isSuccess()){
            onSuccess(hseMiddleWhatHttpResponse);
        }else {
            onFailure(hseMiddleWhatHttpResponse);
        }
    }
}
