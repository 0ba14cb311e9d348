/*
 * Shows one HSE topic as a two-page ViewPager with tabs: a detail page and an arrangement-list
 * page. onCreate inflates the layout and then runs initView, which builds the pager, binds the
 * click handlers and stores the topic identifiers passed in the launching intent. A share tap
 * reads the loaded HseTopicDetail and head real name from the detail fragment, combines them with
 * those identifiers into a parameter map and passes it to ShareManager. When ShareManager calls
 * back through intentFinish, a success or failure toast is posted to the main thread based on the
 * current connection state.
 */
package com.miveren.qixin.subapps.hse.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.hse.fragment.HseArrangeListFragment;
import com.miveren.qixin.subapps.hse.fragment.HseDetailFragment;
import com.miveren.qixin.subapps.hse.model.HseTopicDetail;
import com.miveren.qixin.ui.activity.MediaSelectorActivity;
import com.miveren.qixin.ui.adapter.ContactsFragmentPagerAdapter;
import com.miveren.qixin.ui.base.BaseFragmentActivity;
import com.miveren.qixin.ui.fragment.PagerFragment;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.ui.widget.viewpagerindicator.TabPageIndicator2;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HseDetailActivityV2 extends BaseFragmentActivity implements ShareManager.ShareIntentCallback {
    private Context context;
    private ViewPager mPager;
    private TabPageIndicator2 mIndicator;
    private ContactsFragmentPagerAdapter mPagerAdapter;
    private HseDetailFragment hseDetailfragment;
    private HseArrangeListFragment hseArrangeListFragment;
    private String realName;
    private String headRealName;
    private RelativeLayout hseDetailShare;
    private RelativeLayout takePhotoRelativelayout;
    private RelativeLayout rlBack;
    private TextView hseTitle;
    private String subAppId;
    private String topicId;
    private String mediumType;
    private String topicThumbnail;


    /**
     * Must run after setContentView in onCreate, because every findViewById here searches that
     * layout. The intent extras are stored last, in fields that the share branch reads later.
     */
    private void initView() {
        LogUtils.A("hseDetailV2-initView");
        mPager = findViewById(AppResources.IdRes2.pager);
        mIndicator = findViewById(AppResources.IdRes2.indicator);

        // The list order fixes the tabs: index 0 is the detail fragment and index 1 the
        // arrangement list, and setCurrentItem(0) below opens on the details.
        List<PagerFragment> mPagerList = new ArrayList<>();
        hseDetailfragment = HseDetailFragment.newInstance();

        hseArrangeListFragment = HseArrangeListFragment.newInstance();

        mPagerList.add(hseDetailfragment);
        mPagerList.add(hseArrangeListFragment);

        mPagerAdapter = new ContactsFragmentPagerAdapter(getSupportFragmentManager(), mPagerList);
        mPager.setAdapter(mPagerAdapter);

        mIndicator.setViewPager(mPager);
        mIndicator.setCurrentItem(0);

        rlBack = findViewById(AppResources.IdRes2.rl_back);
        hseDetailShare = findViewById(AppResources.IdRes2.hse_detail_share);
        rlBack.setOnClickListener(clickListener);
        hseDetailShare.setOnClickListener(clickListener);

        takePhotoRelativelayout = findViewById(AppResources.IdRes2.hse_takephoto_layout);
        takePhotoRelativelayout.setOnClickListener(clickListener);

        hseTitle = findViewById(AppResources.IdRes2.textView1);
        hseTitle.setText(RuixinApp.getContext().getResources().getString(AppResources.StringRes.xiangqing));

        // getStringExtra returns null for an absent extra, and that null then flows into the share
        // map unchanged.
        Intent intent = getIntent();
        subAppId = intent.getStringExtra("subAppId");
        topicId = intent.getStringExtra("topicId");
        mediumType = intent.getStringExtra("mediumType");
        topicThumbnail = intent.getStringExtra("topicThumbnail");
    }

    /**
     * One listener serves three views and dispatches on the clicked view's id; any other id does
     * nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int i = v.getId();
            if (i == AppResources.IdRes2.rl_back) {
                finish();

            } else if (i == AppResources.IdRes2.hse_takephoto_layout) {
                // Opened with startActivity, so no result comes back to this screen.
                Intent intent = new Intent();
                intent.setClass(HseDetailActivityV2.this, MediaSelectorActivity.class);
                intent.putExtra("UsageType", MediaSelectorActivity.UsageType.HSE.getValue());
                startActivity(intent);

            } else if (i == AppResources.IdRes2.hse_detail_share) {
                HashMap map = new HashMap<>();
                // When the fragment returns null the tap is silently ignored: nothing is shared
                // and no message is shown.
                HseTopicDetail hsetopicDetail = hseDetailfragment.getHsetopicDetail();

                if (hsetopicDetail != null) {
                    map.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
                    // Java string concatenation turns a null organization or head name into the
                    // text "null" rather than throwing.
                    map.put("shareTitle", hsetopicDetail.getTopicOrganization() + hseDetailfragment.getHeadRealname()+getResources().getString(AppResources.StringRes.scaqyh));
                    map.put("shareSummary", hsetopicDetail.getTopicContent());
                    // Prefixing "" turns mediumType into its string form whatever its type, and
                    // never throws on null. A value of 0 gives "0", so the thumbnail from the
                    // intent is attached; any other value, such as 1, sends an empty picture.
                    if (("" + hsetopicDetail.getMediumType()).equals("0")) {
                        map.put("sharePic", topicThumbnail);
                    } else {
                        map.put("sharePic", "");
                    }

                    map.put("shareLink", "");
                    map.put("shareMediumType", hsetopicDetail.getMediumType());
                    // topicId and subAppId come from the intent extras stored in initView, not
                    // from the fragment's detail.
                    map.put("shareSubAppentityId", topicId);
                    map.put("shareSubAppId", subAppId);
                    map.put("shareMessage", "");
                    ShareManager.getInstance().shareLink(HseDetailActivityV2.this, map);
                }
            }
        }
    };

    public static HseDetailActivityV2 newInstance() {
        return new HseDetailActivityV2();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.hse_detail_activity_v2);
        context = this;
        initView();
    }

    public String getHeadRealName() {
        return headRealName;
    }

    public String getRealName() {
        return realName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public TabPageIndicator2 getmIndicator() {
        return mIndicator;
    }

    @Override
    public void intentFinish(String packageName, String className, int shareType) {
        // The packageName, className and shareType arguments are ignored. The toast is scheduled
        // on the main-thread worker so that this callback may arrive on any thread. The toast
        // reflects RuixinManagerLocator's connection state at that moment, not the result of the
        // share.
        AndroidSchedulers.mainThread().createWorker().schedule(()->{
            if (RuixinManagerLocator.getInstance().isConnected()) {
                RFToast.show(getBaseContext(), getString(AppResources.StringRes.zhuanfachenggong));
            } else {
                RFToast.show(getBaseContext(), getString(AppResources.StringRes.zhuanfashibai));
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Only stores the value for getHeadRealName; the share title in this class uses the detail
     * fragment's getHeadRealname instead.
     */
    public void setHeadRealName(String headRealName) {
        this.headRealName = headRealName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * Only replaces the reference; the pager binding made in initView is not repeated on the new
     * indicator.
     */
    public void setmIndicator(TabPageIndicator2 mIndicator) {
        this.mIndicator = mIndicator;
    }


}
