/*
 * Result callback that re-enables the stored view in onError, so a control disabled while a
 * message was being sent can be used again. Its progress and result methods do nothing.
 */
package com.miveren.qixin.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.utils.callback.ResultCallback;

class ResetClickCallback implements ResultCallback<RuixinBaseMessage> {
    final AdapterView.OnItemClickListener owner;
    final View clickedView;

    ResetClickCallback(AdapterView.OnItemClickListener owner, View v) {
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
