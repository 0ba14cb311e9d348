/*
 * Share callback activity that keeps the SDK's result handling from WBShareCallBackActivity and
 * only sets its own layout.
 */
package com.miveren.qixin;

import android.os.Bundle;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WeiboShareActivity extends WBShareCallBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wbshare);
    }
}
