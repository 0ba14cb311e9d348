/*
 * Shows one arrangement record, passed in the intent, as the header of a reply list. The header
 * holds its time and text, the creator's avatar and name, and attachments rendered in a WebView.
 * When startLoadData runs, initData reads the record and parses its attachment JSON, and
 * initService starts an asynchronous fetch of the creator's profile. A handler-posted step then
 * inflates the header, configures the WebView, fills it through setHeader and adds it to the list.
 * The WebView follows the activity's lifecycle: it is paused and resumed with the activity and
 * torn down in onDestroy. Back presses first leave full-screen video, then walk the WebView
 * history.
 */
package com.miveren.qixin.subapps.hse.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.hse.adapter.HseCommentAdapter;
import com.miveren.qixin.subapps.hse.engine.ModelConvertUtiles;
import com.miveren.qixin.subapps.hse.model.HseArrangeInfo;
import com.miveren.qixin.subapps.hse.model.HseReply;
import com.miveren.qixin.subapps.hse.model.HseWebView;
import com.miveren.qixin.subapps.hse.utils.HseWebviewUtils;
import com.miveren.qixin.subapps.itcommunity.activity.ITCommunityBaseListActivity;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HseArrangeInfoDetailActivity extends ITCommunityBaseListActivity<HseReply> {

    /**
     * Header widgets, looked up inside headerView by initView; they stay null until the posted
     * setup step runs.
     */
    private TextView hseArrangeInfoContent, hseTime, hseAccount, hseWorkplace, hseDescription;
    private ImageView hseAccountImage;
    /**
     * Decoded from the creator's avatar bytes once the profile fetch returns.
     */
    private Bitmap headBitmap = null;
    private String headRealname = null;
    private String headDepartment = "";
    public LinearLayout linearlayputAttach;
    private FrameLayout videoFullView;
    private String realName;
    private EditText replyContent;
    private WebView mWebView;
    private WebSettings ws;
    private Button replySendButton;
    private LayoutInflater inflater = null;
    private View headerView = null;
    // 顶部返回
    private RelativeLayout backLayout, takePhotLayout;
    private String topicId, subAppId, mediumType, token;
    private HseArrangeInfo hseArrangeInfo;
    /**
     * Parsed from the record's attachment string; it stays null, or keeps an earlier value, if
     * parsing fails.
     */
    private JSONArray hseAttachInfoArray;
    private String userID, createTime;
    private UserInfo contact;
    private RFProgressDialog mDialog;

    @Override
    protected void setContentView() {
        setContentView(AppResources.LayoutRes2.hse_arrangeinfo_detail_activity);
    }

    @Override
    protected void startLoadData(int pageIndex, int pageSize) {
        initData();
        initService();
        // The page shows a single record, not paged results, so pull-to-refresh is turned off.
        listView.setPullRefreshEnable(false);
        // Removes the header added by an earlier load so repeated loads do not stack headers. This
        // must happen before initView replaces headerView with a new inflation. On the first call
        // headerView is null, and any exception is ignored.
        try {
            getListView().removeHeaderView(headerView);
        } catch (Exception e) {
        }

        // initView has to run before setHeader, because setHeader fills the views and adds the
        // headerView that initView creates.
        handler.post(new Runnable() {
            @Override
            public void run() {
                initView();
                if (hseArrangeInfo != null) {
                    LogUtils.i("HseArrangeInfoDetail--" + hseArrangeInfo);
                    Log.i("tag", "-------------------------hseArrangeInfo------不为空");
                    listView.setPullLoadEnable(false);
                    setHeader(hseArrangeInfo);
                    listView.setPullLoadEnable(false);
                }
                // The progress dialog is closed even when no record was found.
                closeProgressDialog();
            }
        });
    }

    /**
     * Expects the "hseArrangeInfo" extra. The creator id taken from it drives both the profile
     * fetch and the profile click.
     */
    private void initData() {
        LogUtils.i("hseArrangeInfoDetail-initData");
        Intent intent = getIntent();
        hseArrangeInfo = (HseArrangeInfo) intent.getSerializableExtra("hseArrangeInfo");
        mediumType = intent.getStringExtra("mediumType");
        userID = hseArrangeInfo.getCreateID();
        try {
            // Malformed attachment JSON is only logged, so the header can still show without
            // attachments.
            hseAttachInfoArray = new JSONArray(hseArrangeInfo.getAttachInfo());
        } catch (JSONException e) {
            LogUtils.e(e);
        }
    }

    private void initService() {
        realName = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getRealName();
        // Relies on initData having set userID first.
        requestUserInfo();

    }

    /**
     * Inflates the header without a parent, so it can later be added to the list. The back bar and
     * the full-screen video container come from the activity layout, and every other widget comes
     * from the header.
     */
    private void initView() {
        LogUtils.i("hseArrangeInfoDetail-initView");
        inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(AppResources.LayoutRes2.hse_arrangeinfo_detail_header, null);
        backLayout = findViewById(AppResources.IdRes2.rl_back);
        videoFullView = findViewById(AppResources.IdRes2.video_fullView);
        hseAccountImage = headerView.findViewById(AppResources.IdRes2.hse_account_image);
        hseAccount = headerView.findViewById(AppResources.IdRes2.hse_account);
        hseTime = headerView.findViewById(AppResources.IdRes2.hse_time);
        hseArrangeInfoContent = headerView.findViewById(AppResources.IdRes2.text_arrangeinfo_content);
        mWebView = headerView.findViewById(AppResources.IdRes2.hse_webview);
        hseAccount.setOnClickListener(clickListener);
        hseAccountImage.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
        initWebview();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        ws = mWebView.getSettings();
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setSupportZoom(true);
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true); // js功能开
        ws.setDomStorageEnabled(true);
        ws.setSupportMultipleWindows(true);
        String userAgent = ws.getUserAgentString();
        // Keeps the platform's default agent and appends a marker suffix after it.
        ws.setUserAgentString(userAgent + " QiXinWebView");
        // Images load automatically only on KitKat and later; on older versions they are not
        // loaded automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setLoadsImagesAutomatically(true);
        } else {
            ws.setLoadsImagesAutomatically(false);
        }

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only key-down events are checked. A back press with history goes back and
                // consumes the event; any other key falls through to normal handling.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {// 按下
                    if (i == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {// 是否触发按键为back键
                        mWebView.goBack();// 后退
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

        mWebView.onResume();
        // resumeTimers affects all WebViews in the process, not just this one.
        mWebView.resumeTimers();
    }

    /**
     * The result arrives asynchronously and is applied through the handler. The avatar and name
     * views may still be null if the result comes before initView, which is why each view is
     * checked before use.
     */
    private void requestUserInfo() {
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(userID, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int errorCode, String s) {
                LogUtils.e(s);
            }

            @Override
            public void onResult(final UserInfo userInfo) {
                if (userInfo != null) {
                    contact = userInfo;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i("hseArrangeInfoDetail-getVCardLoader");
                            if (contact.getAvatarBlob() != null) {
                                // Decodes the whole blob; if decoding fails, the image is set to
                                // null.
                                headBitmap = BitmapFactory.decodeByteArray(contact.getAvatarBlob(), 0, contact.getAvatarBlob().length);
                                if (hseAccountImage != null) {
                                    hseAccountImage.setImageBitmap(headBitmap);
                                }
                            }
                            if (contact.getUsername() != null) {
                                headRealname = contact.getRealName();
                                if (hseAccount != null) {
                                    hseAccount.setText(headRealname);
                                }
                            }
                        }
                    });
                }
            }
        });

    }

    @SuppressLint("NewApi")
    private void setHeader(HseArrangeInfo hseArrangeInfo) {
        LogUtils.i("hseArrangeInfoDetail-setHeader");
        hseTime.setText(hseArrangeInfo.getCreateTime());
        hseArrangeInfoContent.setText(hseArrangeInfo.getArrangeContent());
        HseWebView hseWebView = new HseWebView();
        hseWebView = ModelConvertUtiles.toHseWebView(hseAttachInfoArray, mediumType);
        hseWebView.setWebView(mWebView);
        hseWebView.setFrameLayout(videoFullView);
        hseWebView.setTopicAttachType(mediumType);
        HseWebviewUtils.getInstance().init(this, hseWebView);
        //添加到listView的HeaderView中
        listView.addHeaderView(headerView);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shared by the back bar, the avatar and the name. Back loads empty HTML into the WebView
     * before finishing, so the page's content is replaced first. The avatar and name open the
     * creator's profile for userID.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            Intent intent = new Intent();
            if (id == AppResources.IdRes2.rl_back) {
                mWebView.loadData("", "text/html; charset=UTF-8", null);
                finish();
            } else if (id == AppResources.IdRes2.hse_account_image || id == AppResources.IdRes2.hse_account) {
                //打开个人信息界面
                UserInfoPermissionDispatcher.startActivity(HseArrangeInfoDetailActivity.this, userID, null);
            }
        }
    };


    @Override
    protected ITCommunityBaseAdapter<HseReply> createAdapter(List<HseReply> datas) {
        return new HseCommentAdapter(this, datas);
    }

    public void hideKeyboard() {
        // peekDecorView returns null before the window's decor view exists, in which case there is
        // nothing to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alwaysNeedRefresh = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Teardown order matters. The keyboard is hidden and the full-screen container emptied
        // first. The WebView is then blanked, stopped, detached from its clients, hidden and
        // destroyed. Nulling the field makes the null checks in onPause, onResume and onKeyDown
        // skip it afterwards.
        hideKeyboard();
        if (videoFullView != null) {
            videoFullView.removeAllViews();
        }
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Only the first back press is handled; key repeats are not. Leaving full-screen video takes
     * priority and consumes the key. Otherwise the WebView goes back in its history, or it is
     * blanked, HseWebviewUtils is cleared and the activity finishes. Going back in the history
     * also consumes the key; otherwise it still reaches super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            if (HseWebviewUtils.getInstance().inCustomView()) {
                HseWebviewUtils.getInstance().hideCustomView();
                return true;
            }
            if (mWebView != null) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                } else {
                    mWebView.loadUrl("about:blank");
                    HseWebviewUtils.getInstance().clear();
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onPause() {
        // Pauses the WebView and the process-wide WebView timers before super.onPause; onResume
        // mirrors this.
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reverses onPause. After onDestroy nulls mWebView, this block is skipped.
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
        super.onResume();
    }
}
