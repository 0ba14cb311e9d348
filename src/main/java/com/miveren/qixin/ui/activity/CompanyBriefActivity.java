/*
 * Shows a locally stored image as a splash screen for a three-second countdown, then plays a
 * puff-out animation and moves on to the next screen. In onCreate, init reads the intent extras
 * and calls getNextIntent, which sets one of three shared fields: postcard for the guide route,
 * nextIntent for the fingerprint check, or isToMainActivity for the main route. initView then
 * loads the image. If no image is available, it navigates at once and finishes. Otherwise the
 * countdown's onFinish, or a tap on the skip button, runs the same exit: animate, navigate by
 * those fields' precedence, and finish.
 */
package com.miveren.qixin.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.CustomConfigManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.Animation;
import com.miveren.qixin.ui.widget.PuffOutAnimation;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;

import java.io.File;

public class CompanyBriefActivity extends BaseFingerprintActivity {

    // 定义倒计时的时长
    private final static long COUNTDOWN = 3000;

    /**
     * Created during field initialisation, so it posts to the looper of the thread building the
     * activity, where the view work in startActivityWithAnimation has to run.
     */
    private Handler handler = new Handler();

    private TextView skipButton;
    private ImageView backgroundImage;
    private String name;
    private CountDownTimer countDownTimer;
    /**
     * Set only by the guide-route branches of getNextIntent. On exit it is used only when
     * isToMainActivity is false, and it wins over nextIntent.
     */
    Postcard postcard;


    /**
     * Stays null unless getNextIntent takes the fingerprint branch.
     */
    private Intent nextIntent = null;
    private boolean isToMainActivity;
    private boolean isOpenFingerPrint = false;

    /**
     * 跳转方法
     */
    final Runnable startActivityWithAnimation = new Runnable() {
        @Override
        public void run() {
            // Runs the exit only once the animation ends, so navigation and finish happen after
            // the image has puffed out.
            PuffOutAnimation puffOutAnimation = new PuffOutAnimation(backgroundImage);
            puffOutAnimation.animate(new Animation.AnimationEnd() {
                @Override
                public void animationEnd() {
                    // Exit precedence is main route first, then postcard, then nextIntent.
                    if(isToMainActivity){
                        ARouter.getInstance().build(RoutePaths.getMainPath()).navigation();
                    }else{
                        if(postcard != null){
                            postcard.navigation();
                        }else{
                            startActivity(nextIntent);
                        }
                    }
                    // The same fade resource is passed for both enter and exit.
                    overridePendingTransition(AppResources.AnimRes2.alpha_in_null, AppResources.AnimRes2.alpha_in_null);
                    finish();
                }
            });
        }
    };

    /**
     * @param l            倒计时的时间长度
     * @return 返回一个CountDownTimer对象
     */
    private CountDownTimer createCountDownTimer(long l) {
        // Counts down l milliseconds and reports the remaining time to skipButtonShow about once
        // every 1000 ms.
        return new CountDownTimer(l, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                skipButtonShow(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Mirrors startActivityWithAnimation, so a change to the exit order has to be made
                // in both places.
                PuffOutAnimation puffOutAnimation = new PuffOutAnimation(backgroundImage);
                puffOutAnimation.animate(new Animation.AnimationEnd() {
                    @Override
                    public void animationEnd() {

                        if(isToMainActivity){
                            ARouter.getInstance().build(RoutePaths.getMainPath()).navigation();
                        }else{
                            if(postcard != null){
                                postcard.navigation();
                            }else{
                                startActivity(nextIntent);
                            }
                        }
                        overridePendingTransition(AppResources.AnimRes2.alpha_in_null, AppResources.AnimRes2.alpha_in_null);
                        finish();
                    }
                });
            }
        };
    }

    /**
     * 初始化
     *
     */
    private void init() {
        Intent intent = getIntent();

        intent.getStringExtra("isShared");
        name = intent.getStringExtra("name");
        // Without the extra, isOpenFingerPrint keeps its false default.
        if(intent.hasExtra("isOpenFingerPrint")){
            isOpenFingerPrint = intent.getBooleanExtra("isOpenFingerPrint", false);
        }
        countDownTimer = createCountDownTimer(COUNTDOWN);
        // Reset before getNextIntent so that only its final branch can turn the main route on.
        isToMainActivity = false;
        // Its return value is ignored: the call matters for the fields it sets. It must run after
        // name and isOpenFingerPrint are read, because it uses both.
        getNextIntent();
    }

    /**
     * 初始化控件及实现点击事件
     *
     */
    private void initView() {
        backgroundImage = findViewById(AppResources.IdRes2.fl_company_img);
        skipButton = findViewById(AppResources.IdRes2.btn_company_brief_skip);
        // An alpha of 61 out of 255 leaves the button background about 24% opaque.
        skipButton.getBackground().setAlpha(61);
        skipButton.setOnClickListener(v -> {
            // Removing any queued run before posting stops repeated taps from stacking animations.
            // Cancelling the timer keeps onFinish from starting a second exit.
            handler.removeCallbacks(startActivityWithAnimation);
            handler.post(startActivityWithAnimation);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        });
        Bitmap bitmap = getBitmap();
        // With no image there is nothing to show, so it navigates directly, without the puff
        // animation, and finishes.
        if (bitmap == null) {
            if(isToMainActivity){
                ARouter.getInstance().build(RoutePaths.getMainPath()).navigation();
            }else{
                if(postcard != null){
                    postcard.navigation();
                }else{
                    startActivity(nextIntent);
                }
            }
            finish();
        } else {
            backgroundImage.setImageBitmap(bitmap);
            // Shows the full 3000 ms before the first tick arrives.
            skipButtonShow(COUNTDOWN);
        }
    }

    /**
     * 從本地獲取圖片資源
     *
     */
    public Bitmap getBitmap() {
        CustomConfigManager customConfigManager = RuixinManagerLocator.getInstance().getCustomConfigManager();
        // The preference keyed by the name extra holds an image file path. The file must exist,
        // and decodeFile can still return null if the file cannot be decoded.
        File file = new File(customConfigManager.getStringPref(name, ""));
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(customConfigManager.getStringPref(name, ""));
            return bitmap;
        }
        return null;
    }

    public Intent getNextIntent()
    {
        CustomConfigManager customConfigManager = RuixinManagerLocator.getInstance().getCustomConfigManager();
        // Branch order matters: the first-run check wins over the voice and new-version checks.
        // No branch navigates during init; the exit path opens the chosen screen.
        if (!customConfigManager.getBooleanPref("hasAccess", false)
                && GlobalConfig.isSyncing)
        {
            //第一次运行程序
            postcard = ARouter.getInstance().build(RoutePaths.getGuidePath());
            // Passes the fingerprint setting on to the guide screen.
            postcard.withBoolean("isOpenFingerPrint", isOpenFingerPrint);
            return nextIntent;
        }
        else if (GlobalConfig.isVoiceEnabled) {
            postcard = ARouter.getInstance().build(RoutePaths.getGuidePath());
            postcard.withBoolean("isOpenFingerPrint", isOpenFingerPrint);
            return nextIntent;
        } else if (customConfigManager.getLongPref("versioncode", 0) < AppUtils.getVersionCode(getPackageName(),
                this) && GlobalConfig.isLoggedOut && GlobalConfig.isSyncing) { // 新版本更新
            // For example, a stored versioncode of 5 with an installed version code of 6, while
            // logged out and syncing, routes to the guide.
            postcard = ARouter.getInstance().build(RoutePaths.getGuidePath());
            postcard.withBoolean("isOpenFingerPrint", isOpenFingerPrint);
            return nextIntent;
        }else {
            // The fallback branch: with fingerprint enabled it builds an explicit intent to
            // FingerprintValidateActivity, with the juName and isWelcome extras, instead of going
            // to the main route.
            if(isOpenFingerPrint){
                nextIntent = new Intent();
                // Sets a static flag on FingerprintValidateActivity before that screen starts.
                FingerprintValidateActivity.setNeedFingerPrint(true);
                nextIntent.setClass(CompanyBriefActivity.this, FingerprintValidateActivity.class);
                nextIntent.putExtra("juName",name);
                nextIntent.putExtra("isWelcome",true);
            }else{
                // nextIntent stays null here, so the exit paths use the main route.
                isToMainActivity = true;
            }

            return nextIntent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutRes2.activity_company_brief);

        // init must come first: initView's image lookup needs name, and its fallback navigation
        // needs the fields chosen by getNextIntent.
        this.init();
        initView();
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from animating and navigating after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        //把图片背景置为空，避免内存泄漏
        BitmapDrawable drawable = (BitmapDrawable) backgroundImage.getBackground();
        // The drawable is captured before the background is cleared, so its bitmap can still be
        // recycled afterwards.
        backgroundImage.setBackgroundResource(0);
        if (drawable != null) {
            drawable.setCallback(null);
            Bitmap bmp = drawable.getBitmap();
            if (bmp != null) {
                bmp.recycle();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first press of Back so the splash cannot be dismissed. Repeats and other
        // keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 跳过按钮显示
     */
    private void skipButtonShow(long l) {
    }
}
