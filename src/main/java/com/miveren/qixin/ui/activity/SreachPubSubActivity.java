/*
 * Hosts the public-account search fragment in a FrameLayout built in code. The intent extras are
 * copied into public fields and the fragment is added only on first creation.
 */
package com.miveren.qixin.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.fragment.PubSubSreachFragment;

/**
 * 公众号搜索页：承载 PubSubSreachFragment。intent 的 "orgial" 不为空时，搜索框以 "keyword" 预填并立即搜索。
 */
public class SreachPubSubActivity extends BaseFingerprintActivity {

    public String orgial;
    public String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orgial = getIntent().getStringExtra("orgial");
        keyword = getIntent().getStringExtra("keyword");
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction targets its container by id, so the container built in code
        // needs one.
        container.setId(View.generateViewId());
        setContentView(container);
        // After recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), PubSubSreachFragment.getIntance())
                    .commit();
        }
    }
}
