/*
 * Hosts a two-page swipe screen for a sub-app. onCreate reads subAppId, subAppName and remarks
 * from the launching Intent. initView then builds a glory fragment and an exposure fragment, gives
 * both the same remarks Bundle, and binds them to the ViewPager through
 * ContactsFragmentPagerAdapter, with a TabPageIndicator2 on top. The title comes from subAppName
 * or from a string resource. One shared click listener handles the back button and the take-photo
 * button. subAppId is kept in a static field, so it holds the value from the most recently created
 * instance.
 */
package com.miveren.qixin.subapps.MMK.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.MMK.fragment.MMKExposureFragment;
import com.miveren.qixin.subapps.MMK.fragment.MMKGloryFragment;
import com.miveren.qixin.ui.activity.MediaSelectorActivity;
import com.miveren.qixin.ui.adapter.ContactsFragmentPagerAdapter;
import com.miveren.qixin.ui.base.BaseFragmentActivity;
import com.miveren.qixin.ui.fragment.PagerFragment;
import com.miveren.qixin.ui.widget.viewpagerindicator.TabPageIndicator2;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MMKListActivity extends BaseFragmentActivity {
    private ViewPager mPager;
    private TabPageIndicator2 mIndicator;
    private ContactsFragmentPagerAdapter mPagerAdapter;

    private RelativeLayout rlBack;
    private RelativeLayout takePhotoRelativelayout;
    private TextView mmkTitle;

    private MMKGloryFragment mmkGloryFragment;
    private MMKExposureFragment mmkExposureFragment;

    /**
     * Static, so the value is shared across instances and overwritten by every onCreate.
     */
    public static String subAppId;
    private String subAppName;
    public static String leftFragmentName;
    public static String rightFragmentName;
    private String topicThumbnail;
    private String remarks;

    private String mediumType;
    private String topicId;
    private Context context;
    private JSONArray tabObjArray;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(AppResources.LayoutRes2.mmk_activity_list);
        context = this;

        Intent intent = getIntent();
        // Any of these extras may be null. A null subAppName falls back to a resource title in
        // initView, and a null remarks is passed on to both fragments as it is.
        subAppId = intent.getStringExtra("subAppId");
        subAppName = intent.getStringExtra("subAppName");
        remarks = intent.getStringExtra("remarks");

        // Must run after setContentView, because initView looks up views in that layout, and after
        // the extras are read, because it uses remarks and subAppName.
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        LogUtils.logMessage("MMKList-initView");
        //初始化控件
        mPager = findViewById(AppResources.IdRes2.mmk_pager);
        mIndicator = findViewById(AppResources.IdRes2.mmk_indicator);

        List<PagerFragment> fragments = new ArrayList<PagerFragment>();
        // One Bundle instance is given to both fragments, so each reads the same remarks JSON and
        // picks its own tab entry from it.
        Bundle bundle = new Bundle();
        bundle.putString("remarks",remarks);
        //瞬间荣耀页面
        mmkGloryFragment = MMKGloryFragment.newInstance();
        mmkGloryFragment.setArguments(bundle);

        //瞬间曝光页面
        mmkExposureFragment = MMKExposureFragment.newInstance();
        mmkExposureFragment.setArguments(bundle);

        // Order matters: the glory fragment becomes page 0 and the exposure fragment page 1,
        // matching the tab entries 0 and 1 that each one reads from remarks.
        fragments.add(mmkGloryFragment);
        fragments.add(mmkExposureFragment);

        mPagerAdapter = new ContactsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mPager.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(mPager);
        // Selects page 0, the glory page, when the screen opens.
        mIndicator.setCurrentItem(0);

        rlBack = this.findViewById(AppResources.IdRes2.mmk_list_rl_back);
        rlBack.setOnClickListener(clickListener);
        takePhotoRelativelayout = this.findViewById(AppResources.IdRes2.mmk_takephoto_layout);
        takePhotoRelativelayout.setOnClickListener(clickListener);
        mmkTitle = findViewById(AppResources.IdRes2.mmk_textView1);
        // TextUtils.isEmpty treats both null and "" as missing, so either one shows the default
        // string resource.
        if (!TextUtils.isEmpty(subAppName)) {
            mmkTitle.setText(subAppName);
        } else {
            mmkTitle.setText(getResources().getString(AppResources.StringRes.mianmiankan));
        }
    }

    /**
     * 声明一个点击事件监听器
     */

    View.OnClickListener clickListener = new View.OnClickListener() {
        // One listener serves both buttons and dispatches on the clicked view's id; any other id
        // does nothing. Because it is a field initializer, it already exists when onCreate runs
        // initView and registers it.
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == AppResources.IdRes2.mmk_list_rl_back) {
                finish();
            } else if (viewId == AppResources.IdRes2.mmk_takephoto_layout) {
                //拍照
                Intent intent = new Intent();
                intent.setClass(MMKListActivity.this, MediaSelectorActivity.class);
                // Tags the launch with the MMK usage type's value under the UsageType key.
                intent.putExtra("UsageType", MediaSelectorActivity.UsageType.MMK.getValue());
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
