/*
 * Fragment activity base for the IT community section that adds nothing beyond
 * BaseFragmentActivity's own creation.
 */
package com.miveren.qixin.subapps.itcommunity.activity;

import android.os.Bundle;

import com.miveren.qixin.ui.base.BaseFragmentActivity;

public class ITCommunityBaseFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
