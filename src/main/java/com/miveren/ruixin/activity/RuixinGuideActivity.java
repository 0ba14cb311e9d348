/*
 * Shows three full-screen guide images in a ViewPager with a page indicator, plus a description
 * line that is swapped and faded in whenever a page is selected. The next button ends the guide:
 * it stores hasAccess as true in the custom config, then navigates through ARouter. It goes to the
 * main screen when the account manager reports auto-login or OAuth2 login. Otherwise it goes to
 * the login path, or to the register route when the build type is 104. The activity finishes only
 * once navigation arrives.
 */
package com.miveren.ruixin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.ruixin.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/ruixin/common/guide")
public class RuixinGuideActivity extends BaseFingerprintActivity {

    /**
     * Array order sets page order; onPageSelected maps positions 0 to 2 to the three describe
     * strings, so adding an image needs a matching case there.
     */
    private int[] guideImageIds = {
            R.drawable.guide_page1,
            R.drawable.guide_page2,
            R.drawable.guide_page3,
    };
    private List<View> pageViews = new ArrayList<>();
    private TextView describeText;
    private ViewPager viewPager;
    private ViewPagerIndicator pageIndicator;
    private Button nextButton;

    private void playDescribeFadeIn() {
        AnimationSet animationSet = new AnimationSet(true);
        // Starting at half opacity makes the text dim only slightly. fillAfter holds full opacity
        // afterwards, and clearAnimation cancels a fade still running from a quick swipe so the
        // new one restarts cleanly.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        animationSet.setFillAfter(true);
        describeText.clearAnimation();
        describeText.startAnimation(animationSet);
    }

    /**
     * 创建一个图片，用来填充ViewPager
     */
    private ImageView createGuideImage(int resId_drawable) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(resId_drawable);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    private void onGuideFinished() {
        //将引导页已访问标识置成true
        RuixinManagerLocator.getInstance().getCustomConfigManager().edit(editor -> editor.putBoolean("hasAccess", true));

        boolean isAutoLogin = RuixinManagerLocator.getInstance().getAccountManager().isAutoLogin();
        // Queried only when auto-login is off, so at most one flag is true and the OAuth2 check is
        // skipped when auto-login already decides the route.
        boolean isOauth2Login = !isAutoLogin && RuixinManagerLocator.getInstance().getAccountManager().isOauth2Login();

        if (isAutoLogin || isOauth2Login){
            ARouter.getInstance().build(RoutePaths.getMainPath())
                    .navigation(this, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            // Finishing in onArrival means that if navigation never arrives, the
                            // guide stays open instead of leaving an empty screen.
                            finish();
                        }
                    });
        }
        else {
            //未登录，则跳转到登录界面
            if (GlobalConfig.currentBuildType == 104){
                ARouter.getInstance().build("/ruixin/login/gzw_register")
                        .withBoolean("isShared", false)
                        .navigation(this, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                finish();
                            }
                        });
            }
            else {
                ARouter.getInstance().build(RoutePaths.getLoginPath())
                        .withBoolean("isShared", false)
                        .navigation(this, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                finish();
                            }
                        });
            }
        }
    }

    private void bindListeners(){
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGuideFinished();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A position outside 0 to 2 keeps the previous text but still replays the fade.
                switch (i) {
                    case 0:
                        describeText.setText(getResources().getString(R.string.guide_describe1));
                        break;
                    case 1:
                        describeText.setText(getResources().getString(R.string.guide_describe2));
                        break;
                    case 2:
                        describeText.setText(getResources().getString(R.string.guide_describe3));
                        break;
                }
                //对描述文字做一个淡入的动画效果
                playDescribeFadeIn();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initData(){
        // Clearing first keeps exactly one view per image even if this runs again.
        pageViews.clear();
        for (int i = 0; i < guideImageIds.length ; i++) {
            ImageView imageView = createGuideImage(guideImageIds[i]);
            pageViews.add(imageView);
        }

        GuidePagerAdapter adapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.clearAnimation();
        pageIndicator.setViewPager(viewPager);
    }

    private void initViews(){
        viewPager = findViewById(R.id.content_pager);
        describeText = findViewById(R.id.tv_guid_describe);
        pageIndicator = findViewById(R.id.vp_indicator);
        nextButton = findViewById(R.id.bt_next);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruixin_guide);

        // Order matters: initData and bindListeners use the views that initViews looks up.
        initViews();
        initData();
        bindListeners();
    }

    /**
     * All page views stay alive in the list; the adapter only attaches them to and detaches them
     * from the pager and never rebuilds them.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        private List<View> pages;

        public GuidePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == o;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position), 0);
            return pages.get(position);
        }
    }
}
