/*
 * ContactShareFragment passes this callback to sendImage for image and video shares. On an error
 * it logs the message and makes the stored send button clickable again so it can be retried.
 * Progress and success do nothing.
 */
package com.miveren.qixin.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.rfutils.utils.LogUtils;

class ImageShareCallback implements ResultCallback<RuixinBaseMessage>{

    final AdapterView.OnItemClickListener owner;
    final View clickedView;

    ImageShareCallback(AdapterView.OnItemClickListener owner, View view) {
        this.owner = owner;
        this.clickedView = view;
    }

    @Override
    public void onProgress(long currentPos, long maxValue, boolean done) {

    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        LogUtils.logError(errorMessage);
        clickedView.setClickable(true);
    }

    @Override
    public void onResult(RuixinBaseMessage result) {

    }
}
