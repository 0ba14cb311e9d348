/*
 * Runs the first-launch guide: a ViewPager of full-screen pages with a dot row, a sliding cursor
 * dot, and a start button on the last page. getView sets the page count (3 normally, 7 when
 * GlobalConfig.isPartyBuild) before init builds one page per entry of imgs or pbImgs. Each page
 * change rebuilds the dots, slides the cursor from the old page to the new one, and posts a
 * message that swaps the start button and the skip layout. It also plays the page if it is a
 * Lottie view. Clicking start or skip either just finishes or stores "hasAccess" and routes on
 * build type, online mode and login state.
 */
package com.miveren.qixin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/core/common/guide")
public class GuideActivity extends BaseFingerprintActivity {
    /**
     * Message codes posted from onPageSelected. The handler shows the start button for TO_THE_END
     * and the skip layout for NOT_TO_THE_END.
     */
    private static final int TO_THE_END = 0;
    private static final int NOT_TO_THE_END = 1;

    /**
     * IMAGE pages show a drawable, and ANIMATION pages load a Lottie resource. Every entry in imgs
     * and pbImgs is currently built with image().
     */
    private enum ImageType {
        IMAGE, ANIMATION
    }
    private class ImageInfo {
        private ImageType imageType;
        private int resId;
    }

    private ImageInfo animation(int resId) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.imageType = ImageType.ANIMATION;
        imageInfo.resId = resId;
        return imageInfo;
    }

    private ImageInfo image(int resId) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.imageType = ImageType.IMAGE;
        imageInfo.resId = resId;
        return imageInfo;
    }

    private ViewPager pager;// 页卡内容
    private LinearLayout dotContain;
    private LinearLayout passGuideLinearLayout;
    private ImageView curDot;
    /**
     * Horizontal distance between dot positions, set by the pre-draw listener in init to curDot's
     * width plus the 15px right padding each dot gets.
     */
    private int offset;//动画图片偏移量
    private ImageView start;
    private List<View> guides = new ArrayList<View>();// Tab页面列表
    /**
     * Must not exceed the length of the array it indexes: imgs holds 3 entries and pbImgs holds 7.
     */
    private int size = 3;
    /**
     * The page shown before the current change. moveCursorTo uses it as the start point of the
     * cursor slide.
     */
    private int curPos = 0;
    private RelativeLayout root;
    private FrameLayout bottom;
    private boolean isOpenFingerPrint = false;
    private ImageInfo[] imgs = new ImageInfo[]{
            image(AppResources.DrawableRes2.bg_guide_1),
            image(AppResources.DrawableRes2.bg_guide_2),
            image(AppResources.DrawableRes2.bg_guide_3)
    };

    private ImageInfo[] pbImgs = new ImageInfo[]{
            image(AppResources.DrawableRes2.bg_guide_1),
            image(AppResources.DrawableRes2.bg_guide_2),
            image(AppResources.DrawableRes2.bg_guide_3),
            image(AppResources.DrawableRes2.bg_guide_4),
            image(AppResources.DrawableRes2.bg_guide_5),
            image(AppResources.DrawableRes2.bg_guide_6),
            image(AppResources.DrawableRes2.bg_guide_7),
    };

    /**
     * Created on the thread that constructs the activity, so it handles messages on the main
     * thread, where onPageSelected also runs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_THE_END: {
                    start.setVisibility(View.VISIBLE);
                    passGuideLinearLayout.setVisibility(View.GONE);
                    // Makes the start button visible before starting its fade-in, because an
                    // animation on a GONE view would not be seen.
                    start.startAnimation(AnimationUtils.loadAnimation(GuideActivity.this, AppResources.AnimRes2.guide_start_alpha_in));
                    break;
                }
                case NOT_TO_THE_END: {
                    start.setVisibility(View.GONE);
                    passGuideLinearLayout.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };
    /**
     * Uses each page View as its own key object, so isViewFromObject is a plain identity check.
     * Pages are added to and removed from the pager directly from the shared guides list.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * size is set here, before initDot, so the dot row has exactly one dot per page.
     */
    private void getView() {
        dotContain = findViewById(AppResources.IdRes2.dot_contain);
        pager = findViewById(AppResources.IdRes2.contentPager);
        curDot = findViewById(AppResources.IdRes2.cur_dot);
        start = findViewById(AppResources.IdRes2.start);
        this.passGuideLinearLayout = findViewById(AppResources.IdRes2.pass_guide_layout);

        if (GlobalConfig.isPartyBuild) {
            size = 7;
        }
        initDot(AppResources.DrawableRes2.guide_hollow);

        start.setOnClickListener(mOnClickListener);
        this.passGuideLinearLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * Converts dips to pixels, rounding half away from zero. For example, at density 1.5 a dip of
     * 5 gives 7.5 + 0.5 = 8, and a dip of -5 gives -8.
     */
    private int convertDipOrPx(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
    }

    private void init() {
        // getView must run first because it sets size and binds the views used below.
        getView();

        // Clearing first means a repeat call rebuilds the pages instead of appending duplicates.
        guides.clear();
        start.setBackground(getResources().getDrawable(AppResources.DrawableRes2.experience_selector));

        if(GlobalConfig.isPartyBuild) {
            for(int i = 0; i < size; ++i){
                View v = buildImageView(pbImgs[i]);
                guides.add(v);
            }
            // bottom is shown only in the party build. Otherwise it is INVISIBLE, so it keeps its
            // space in the layout.
            bottom.setVisibility(View.VISIBLE);
        } else {
            for (int i = 0; i < size; i++) {
                View v = buildImageView(imgs[i]);
                guides.add(v);
            }
            bottom.setVisibility(View.INVISIBLE);
        }

        curDot.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Recomputed on every pre-draw, so offset follows the dot's measured
                        // width. Returning true lets the frame draw.
                        offset = curDot.getWidth() + 15;
                        return true;
                    }
                });
        GuidePagerAdapter adapter = new GuidePagerAdapter(guides);
        pager.setAdapter(adapter);
        pager.clearAnimation();
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Resets every dot in the row to hollow. The solid indicator is the separate
                // curDot view overlaid on them.
                initDot(AppResources.DrawableRes2.guide_hollow);
                curDot.setImageResource(AppResources.DrawableRes2.guide_solid);
                // Runs before curPos is updated so the slide starts at the old page. For example,
                // with curPos 0, position 2 and offset 40, the cursor moves from x=0 to x=80.
                moveCursorTo(position);
                // Only the last index, size - 1, shows the start button. Every other page shows
                // the skip layout.
                if (position == size - 1) {
                    handler.sendEmptyMessage(TO_THE_END);
                } else {
                    handler.sendEmptyMessage(NOT_TO_THE_END);
                }
                curPos = position;
                super.onPageSelected(position);
                playAnimationIfNeed(position);
            }
        });
    }

    /**
     * Shared by the start button and the skip layout, so both leave the guide the same way.
     */
    View.OnClickListener mOnClickListener = v -> {
        // With the "flag" extra set to true, the guide only closes: nothing is stored and no route
        // is opened.
        if (getIntent().getBooleanExtra("flag", false)) {
            this.finish();
        } else {
            // "hasAccess" is written before any routing, so it is set on every path except the
            // "flag" one.
            RuixinManagerLocator.getInstance().getCustomConfigManager().edit(editor -> editor.putBoolean("hasAccess", true));
            // When GlobalConfig.currentBuildType is 105, a fingerprint check may come before main.
            // Other values branch on isOnline and login state.
            if (GlobalConfig.currentBuildType == 105) {
                // isOpenFingerPrint comes from the intent in onCreate, which has finished before
                // any click can happen.
                if (isOpenFingerPrint) {
                    FingerprintValidateActivity.setNeedFingerPrint(true);
                    Intent intent = new Intent(GuideActivity.this, FingerprintValidateActivity.class);
                    intent.putExtra("isWelcome", true);
                    startActivity(intent);
                    // This branch finishes right after startActivity. The ARouter branches finish
                    // only in onArrival, so the guide stays open if navigation does not arrive.
                    finish();
                } else {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getMainPath())
                            .navigation(GuideActivity.this, new NavCallback() {
                                @Override
                                public void onArrival(Postcard result) {
                                    finish();
                                }
                            });
                }
            } else {
                // Both online and offline modes send logged-in users to the main path. The two
                // modes differ only in where a logged-out user is sent.
                if (GlobalConfig.isOnline) {
                    if(RuixinManagerLocator.getInstance().getAccountManager().isLoggedIn()) {
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getMainPath())
                                .navigation(GuideActivity.this, new NavCallback() {
                                    @Override
                                    public void onArrival(Postcard result) {
                                        finish();
                                    }
                                });
                    } else {
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getLoginPath())
                                .withBoolean("isShared", false)
                                .navigation(GuideActivity.this, new NavCallback() {
                                    @Override
                                    public void onArrival(Postcard result) {
                                        finish();
                                    }
                                });
                    }
                } else {
                    if(RuixinManagerLocator.getInstance().getAccountManager().isLoggedIn()) {
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getMainPath())
                                .navigation(GuideActivity.this, new NavCallback() {
                                    @Override
                                    public void onArrival(Postcard result) {
                                        finish();
                                    }
                                });
                    } else {
                        // When offline, not logged in, and currentBuildType is 104, the guide routes to
                        // the register path instead of login.
                        if(GlobalConfig.currentBuildType == 104) {
                            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/ruixin/login/gzw_register")
                                    .withBoolean("isShared", false)
                                    .navigation(GuideActivity.this, new NavCallback() {
                                        @Override
                                        public void onArrival(Postcard result) {
                                            finish();
                                        }
                                    });
                        } else {
                            com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getLoginPath())
                                    .withBoolean("isShared", false)
                                    .navigation(GuideActivity.this, new NavCallback() {
                                        @Override
                                        public void onArrival(Postcard result) {
                                            finish();
                                        }
                                    });
                        }
                    }
                }
            }
        }
    };

    /**
     * Rebuilds the dot row from scratch with size dots of the given drawable. Each dot has weight
     * 1 and 15px of right padding, which matches the + 15 in offset.
     */
    private void initDot(int resId) {
        dotContain.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView dotImage = new ImageView(GuideActivity.this);
            dotImage.setImageResource(resId);
            dotImage.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            dotImage.setPadding(0, 0, 15, 0);
            dotContain.addView(dotImage);
        }
    }

    /**
     * LottieAnimationView is an ImageView subclass, so both kinds of page share the same full-size
     * CENTER_CROP layout. A repeat count of 0 makes an animation play once.
     */
    private ImageView buildImageView(ImageInfo imageInfo) {
        ImageView imageView;
        if(imageInfo.imageType == ImageType.ANIMATION) {
            LottieAnimationView animationView = new LottieAnimationView(this);
            animationView.setAnimation(imageInfo.resId);
            animationView.setRepeatCount(0);
            imageView = animationView;
        } else {
            imageView = new ImageView(this);
            imageView.setImageResource(imageInfo.resId);
        }
        ViewGroup.LayoutParams imgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//控制图片显示大小
        imageView.setLayoutParams(imgParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * Slides curDot horizontally from curPos * offset to pos * offset over 300ms. fillAfter keeps
     * it drawn at the end point, because a view animation does not move the view's layout
     * position.
     */
    private void moveCursorTo(int pos) {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(curPos
                * offset, offset * pos, 0, 0);
        set.addAnimation(translateAnimation);
        set.setDuration(300);
        set.setFillAfter(true);
        curDot.startAnimation(set);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content view is set, so this call comes
        // ahead of super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(AppResources.LayoutRes2.activity_guide);
        // A static reference to the live instance, cleared in onDestroy.
        instens = this;
        this.bottom = findViewById(AppResources.IdRes2.bottom);
        root = findViewById(AppResources.IdRes2.root);
        this.passGuideLinearLayout = findViewById(AppResources.IdRes2.pass_guide_layout);
  
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom
                            .getLayoutParams();
                });
        // init runs after bottom is bound, because init sets bottom's visibility.
        init();
        if (getIntent().hasExtra("isOpenFingerPrint")) {
            // Defaults to false when the extra is absent or not a boolean.
            isOpenFingerPrint = getIntent().getBooleanExtra("isOpenFingerPrint", false);
        }
    }

    public static GuideActivity instens;

    @Override
    protected void onDestroy() {
        instens = null;
        super.onDestroy();
    }

    private void playAnimationIfNeed(int position) {
        // Ignores positions outside the page list. Only pages built as LottieAnimationView are
        // played.
        if(guides.size() > position && position >= 0) {
            View animationItem = guides.get(position);
            if(animationItem instanceof LottieAnimationView) {
                ((LottieAnimationView) animationItem).playAnimation();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Plays the current page's animation when the screen becomes visible, covering the first
        // page, which never gets an onPageSelected call.
        playAnimationIfNeed(pager.getCurrentItem());
    }
}
