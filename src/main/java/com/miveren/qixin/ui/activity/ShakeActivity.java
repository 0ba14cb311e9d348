/*
 * Runs a shake-to-get-a-link screen. ShakeListener reports a shake; the screen then animates its
 * two image halves, vibrates and pauses listening. After 2 seconds it posts a "shake" request on a
 * worker thread. Results come back to the main thread through the shared handler: a returned
 * "link" hides the shake content, loads the link in the WebView and stops listening, while a null
 * response shows a toast. initData sends "getshakestatus" instead and either opens the returned
 * link directly or starts shake listening, depending on "isshake". onDestroy removes all pending
 * handler tasks and stops listening.
 */
package com.miveren.qixin.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.network.HttpResponse2;
import com.miveren.qixin.service.network.MiddleWhatServiceHttpPost;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.ShakeListener;
import com.miveren.rfutils.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShakeActivity extends BaseFingerprintActivity {

    private RelativeLayout backLayout;

    private RelativeLayout mTitle;

    private RelativeLayout mImgUp;
    private RelativeLayout mImgDn;
    /**
     * Taken from the application context in initView and used only by startVibrato and the delayed
     * task.
     */
    Vibrator mVibrator;
    /**
     * Null until initShake runs, which is why clearShake checks it.
     */
    ShakeListener mShakeListener = null;
    /**
     * Replaced by each request and dismissed on the main thread when the response arrives.
     */
    private RFProgressDialog mDialog;

    private String accountName;

    private RelativeLayout shakeCotentLayout;
    private WebView shackWebView;

    /**
     * Created on the main thread when the activity is constructed; worker threads post UI work to
     * it and the delayed shake task runs on it.
     */
    private Handler handler = new Handler();


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == AppResources.IdRes2.rl_back) {
                ShakeActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_shake);
        // Views must be found before shakes are handled, because the shake callback animates
        // mImgUp and mImgDn.
        initView();
        initShake();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops sensor listening, drops pending delayed tasks and hides the web view when the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        clearShake();
        if (shackWebView != null) {
            shackWebView.setVisibility(View.GONE);
        }
    }

    private void clearShake() {
        if (mShakeListener != null) {
            mShakeListener.stopListening();
        }
    }

    private void initView() {
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        mImgUp = findViewById(AppResources.IdRes2.shakeImgUp);
        mImgDn = findViewById(AppResources.IdRes2.shakeImgDown);
        mTitle = findViewById(AppResources.IdRes2.shake_title_bar);
        backLayout = findViewById(AppResources.IdRes2.rl_back);
        shakeCotentLayout = findViewById(AppResources.IdRes2.shake_cotent);
        shackWebView = findViewById(AppResources.IdRes2.shake_webview);
        backLayout.setOnClickListener(clickListener);
        // Starting state: the shake content is shown and the web view stays hidden until a link
        // arrives.
        shakeCotentLayout.setVisibility(View.VISIBLE);
        shackWebView.setVisibility(View.GONE);
    }

    private void initData() {
        accountName = RuixinApp.getInstance().getAccountName();
        final Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("login_id", accountName);
        mDialog = new RFProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);
        // Back can dismiss the spinner, but a touch outside it cannot.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("操作中......");
        mDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call on the worker thread; a null response is treated as a
                // failure.
                final HttpResponse2 response = MiddleWhatServiceHttpPost.invokeInterface("getshakestatus", parameters, "contact", 30000);
                if (response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            try {
                                JSONObject rsp = response.getJsonObject();
                                // The value is compared as a string, so a JSON boolean true and
                                // the string "true" both match. A missing key throws; the
                                // exception is only logged, after the dialog is already dismissed.
                                if ("true".equals(rsp.get("isshake").toString())) {
                                    shakeCotentLayout.setVisibility(View.GONE);
                                    shackWebView.setVisibility(View.VISIBLE);
                                    showWebview(rsp.get("link").toString());
                                } else {
                                    shakeCotentLayout.setVisibility(View.VISIBLE);
                                    shackWebView.setVisibility(View.GONE);
                                    // Shake listening starts only when the server reports no shake
                                    // result yet.
                                    initShake();
                                }
                            } catch (Exception e) {
                                LogUtils.e(e);
                            }

                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            RFToast.show(ShakeActivity.this, getResources().getString(AppResources.StringRes.qjcsjwl));
                        }
                    });
                }
            }
        }).start();
    }

    private void initShake() {
        mShakeListener = new ShakeListener(this);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // Listening stops at once, so no further onShake fires until the delayed task
                // starts it again.
                startAnim();
                mShakeListener.stopListening();
                startVibrato();
                // The 2000 ms delay equals the two 1000 ms animation phases, so the request starts
                // when the halves are back in place.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestShake();
                        mVibrator.cancel();
                        // Listening resumes while the request is still running; a successful link
                        // response stops it again through clearShake.
                        mShakeListener.startListening();
                    }
                }, 2000);
            }
        });
    }

    private void requestShake() {
        accountName = RuixinApp.getInstance().getAccountName();
        final Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("login_id", accountName);
        mDialog = new RFProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("操作中......");
        mDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResponse2 response = MiddleWhatServiceHttpPost.invokeInterface("shake", parameters, "contact", 30000);
                if (response != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            try {
                                JSONObject rsp = response.getJsonObject();
                                // On a link the screen switches to the web page for good and stops
                                // listening, so later shakes send no more requests.
                                if (rsp.get("link") != null) {
                                    shakeCotentLayout.setVisibility(View.GONE);
                                    shackWebView.setVisibility(View.VISIBLE);
                                    showWebview(rsp.get("link").toString());
                                    clearShake();
                                } else {
                                    mDialog.dismiss();
                                    RFToast.show(ShakeActivity.this, getResources().getString(AppResources.StringRes.qjcsjwl));
                                }
                            } catch (Exception e) {
                                LogUtils.e(e);
                            }

                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            RFToast.show(ShakeActivity.this, getResources().getString(AppResources.StringRes.qjcsjwl));
                        }
                    });
                }
            }
        }).start();
    }

    public void startAnim() {
        // Each half moves half its own height away in the first second and back in the next (start
        // offset 1000 ms): the upper half goes up, the lower half goes down. The true argument
        // makes both steps share one interpolator.
        AnimationSet animup = new AnimationSet(true);
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimup0.setDuration(1000);
        TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimup1.setDuration(1000);
        mytranslateanimup1.setStartOffset(1000);
        animup.addAnimation(mytranslateanimup0);
        animup.addAnimation(mytranslateanimup1);
        mImgUp.startAnimation(animup);

        AnimationSet animdn = new AnimationSet(true);
        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimdn0.setDuration(1000);
        TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimdn1.setDuration(1000);
        mytranslateanimdn1.setStartOffset(1000);
        animdn.addAnimation(mytranslateanimdn0);
        animdn.addAnimation(mytranslateanimdn1);
        mImgDn.startAnimation(animdn);
    }

    public void startVibrato() {
        // Android reads the pattern as off/on times: wait 500 ms, vibrate 200 ms, wait 500 ms,
        // vibrate 200 ms. The -1 plays it once without repeating.
        mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showWebview(String url) {
        WebSettings webSettings = shackWebView.getSettings();
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // A wide viewport with overview mode fits the page to the screen width, and zoom stays
        // available through the built-in controls.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // " QiXinWebView" is appended to the default user agent, so the loaded page sees that
        // token in its User-Agent header.
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + " QiXinWebView");
        shackWebView.loadUrl(url);
    }
}
