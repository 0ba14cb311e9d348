package com.miveren.qixin.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Callback of a shared file sent to a group: like ResetClickCallback, it re-enables the send
 * button when the send fails.
 */
class ResetClickCallbackTwo extends ResetClickCallback {

    ResetClickCallbackTwo(AdapterView.OnItemClickListener owner, View v) {
        super(owner, v);
    }
}
