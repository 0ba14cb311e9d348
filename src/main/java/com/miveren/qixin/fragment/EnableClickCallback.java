/*
 * Result callback for a message send that makes the stored view clickable again in onError, so a
 * button disabled before sending can be tapped to retry. Progress and success do nothing.
 */
package com.miveren.qixin.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.utils.callback.ResultCallback;

class EnableClickCallback implements ResultCallback<RuixinBaseMessage> {
    final AdapterView.OnItemClickListener owner;
    final View clickedView;

    EnableClickCallback(AdapterView.OnItemClickListener owner, View v) {
        this.owner = owner;
        this.clickedView = v;
    }

    @Override
    public void onProgress(long currentPos, long maxValue, boolean done) {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        clickedView.setClickable(true);
    }

    @Override
    public void onResult(RuixinBaseMessage result) {
    }
}
