package com.miveren.qixin.subapps.rxmail.ui.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the mail list adapters.
 */
public abstract class RMBaseAdapter extends BaseAdapter {
}
