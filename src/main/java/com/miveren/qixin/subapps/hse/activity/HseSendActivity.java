package com.miveren.qixin.subapps.hse.activity;

import android.os.Bundle;

import com.miveren.qixin.subapps.JCXC.activity.JCXCListActivity;
import com.miveren.qixin.subapps.JCXC.activity.JCXCSendActivity;

/**
 * Posts an HSE report: the JCXC send screen (the HSE upload form), sending under the HSE
 * sub-app's id instead of the JCXC one.
 */
public class HseSendActivity extends JCXCSendActivity {

    private String jcxcSubAppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        jcxcSubAppId = JCXCListActivity.subAppId;
        JCXCListActivity.subAppId = HseListActivity.subAppId;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        JCXCListActivity.subAppId = jcxcSubAppId;
        super.onDestroy();
    }
}
