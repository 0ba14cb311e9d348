/*
 * Wraps each raw xUtils string-request outcome in an RMHttpResponse and passes it to one of the
 * two abstract handlers a subclass implements. A transport failure always goes to onFailure with a
 * fixed network message. A received reply goes to onSuccess only when RMHttpResponse finds no
 * error code, and to onFailure otherwise.
 */
package com.miveren.qixin.subapps.rxmail.engine;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class RMHttpCallback<T> extends RequestCallBack<String>{

	private static final String TAG = RMHttpCallback.class.getSimpleName();

	@Override
	public void onCancelled() {
		super.onCancelled();
	}

	@Override
	public void onFailure(HttpException e, String arg1) {
		RMHttpResponse<T> response = new RMHttpResponse<T>(e,"请求失败，请检查手机网络连接！");
		onFailure(response);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		RMHttpResponse<T> response = new RMHttpResponse<T>(responseInfo);
		Log.d(TAG, responseInfo.result);
		// Success depends on the parsed error_code, not on reaching this method, so a 200 reply
		// whose JSON carries a non-empty error_code still goes to onFailure.
		if (response.isSuccess()) {
			onSuccess(response);
		} else {
			onFailure(response);
		}
	}
	
	public abstract void onSuccess(RMHttpResponse<T> rmHttpResponse);
	
	public abstract void onFailure(RMHttpResponse<T> rmHttpResponse);
	
	

}
