/*
 * Reuses SubappFragmentGridAdapter unchanged, passing the activity, the app list and the flag
 * straight to its constructor.
 */
package com.miveren.qixin.ui.adapter;

import android.app.Activity;

import com.miveren.qixin.storage.db.pojo.SubApplication;

import java.util.List;

/**
 * subapp 设置界面适配器
 */
public class ManageSubappFragmentGridAdapter extends SubappFragmentGridAdapter {

    public ManageSubappFragmentGridAdapter(Activity activity, List<SubApplication> list, int flag) {
        super(activity, list, flag);
    }
}
