/*
 * Entry screen of the IT community section: a plain menu whose back row closes it and whose forum
 * row opens BBSMainActivity.
 */
package com.miveren.qixin.subapps.itcommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.bbs.activity.BBSMainActivity;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

public class ITCommunityMainActivity extends BaseFingerprintActivity {


    private RelativeLayout backLayout;
    private RelativeLayout bbsLayout;

    /**
     * One listener serves both rows and dispatches on the clicked view's ID; clicks on any other
     * view do nothing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            int id = view.getId();
            if (id == AppResources.IdRes2.rl_back) {//返回键，finish
                ITCommunityMainActivity.this.finish();
            }else if (id == AppResources.IdRes2.itcommunity_bbs_rl) {
                Intent it = new Intent(ITCommunityMainActivity.this,BBSMainActivity.class);
                ITCommunityMainActivity.this.startActivity(it);
            }

        }

    };


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(AppResources.LayoutRes2.itcommunity_main_activity);

        // Both IDs must exist in the layout set above, or the listener calls below fail on a null
        // view.
        backLayout = this.findViewById(AppResources.IdRes2.rl_back);
        bbsLayout = this.findViewById(AppResources.IdRes2.itcommunity_bbs_rl);

        backLayout.setOnClickListener(mOnClickListener);
        bbsLayout.setOnClickListener(mOnClickListener);

    }
}
