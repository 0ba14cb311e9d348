/*
 * Shows one topic of a sub-app: it loads the topic and its replies in one "getTopicDetail"
 * request, fills a list header with the topic's text, counts, like state, author and an embedded
 * web view, and fills the list rows with the replies. Each load runs in a fixed order:
 * startLoadData calls initData to read the intent, sends the request, then posts initView (fresh
 * header and view lookups), setReplyList and setHeader. setHeader adds the header and starts the
 * author lookup in requestUserInfo. From the screen the user can post a reply ("replyTopic"),
 * toggle a like ("clickLikeTopic"), share the topic through ShareManager, or open the author's
 * page or the send page. The web view's settings and timers follow onResume, onPause and
 * onDestroy, and the static subAppId is shared by every instance.
 */
package com.miveren.qixin.subapps.JYZJL.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.hse.adapter.HseCommentAdapter;
import com.miveren.qixin.subapps.JYZJL.bean.JYZJLTopicDetail;
import com.miveren.qixin.subapps.JYZJL.utils.JYZJLTimeConvert;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatHttpResponse;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatServiceHttpPost;
import com.miveren.qixin.subapps.hse.engine.ModelConvertUtiles;
import com.miveren.qixin.subapps.hse.model.HseReply;
import com.miveren.qixin.subapps.hse.model.HseWebView;
import com.miveren.qixin.subapps.hse.utils.HseWebviewUtils;
import com.miveren.qixin.subapps.itcommunity.activity.ITCommunityBaseListActivity;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.RuixinException.RuixinException;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.Callbacks.ResultCallback;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A paged list activity whose rows are HseReply items. It implements ShareIntentCallback so that
 * intentFinish receives the result of a share started from the share button.
 */
public class JYZJLDetailActivity extends ITCommunityBaseListActivity<HseReply> implements ShareManager.ShareIntentCallback {

    private String createTime;
    /**
     * Static, so every instance shares it and each initData call overwrites it with the latest
     * intent's value. getSubAppId and the request maps all read this single value.
     */
    public static String subAppId;
    private String subAppName;
    private String userID;
    private String topicId;
    /**
     * Kept as the intent's raw string. When it is non-empty, startLoadData parses it into the
     * topic model with Integer.parseInt, so it must then be an integer string. setHeader also
     * passes it as text to the web view model.
     */
    private String mediumType;
    private LayoutInflater inflater = null;

    /**
     * Holds the header inflated by the latest initView. At the start of the next load the old
     * instance is removed from the list before initView replaces it, so repeated refreshes do not
     * stack headers.
     */
    private View headerView = null;
    private RelativeLayout backLayout, takePhotLayout, mmkDetailShare;
    public LinearLayout linearlayputAttach;
    private SimpleDraweeView hseAccountImage;
    private TextView hseOrgnization;
    private TextView hseDescription;
    private TextView hseAccount;
    private TextView hseWorkplace;
    private TextView hseTime;
    private TextView viewCount;
    private TextView commentCount;
    private TextView likeCount;
    private TextView likeCountTV;
    private ImageView likeStatusImageView;

    private RFProgressDialog mDialog;

    private WebView mWebView;
    private WebSettings ws;
    private FrameLayout videoFullView;
    private String topicThumbnail;
    private EditText replyContent;
    private Button replySendButton;
    private String shareTitle;
    /**
     * Read from the intent in initData, with false as the default, and forwarded unchanged to the
     * send page.
     */
    private boolean isShareFlag = false;
    private String remarksString;
    /**
     * The local like state. setHeader sets it from the server value, and clickLike flips it only
     * after a successful response. Its current value decides whether clickLike sends "1" or "0".
     */
    private boolean isLike;
    //mmkTopicDetail帖子信息
    private JYZJLTopicDetail mmkTopicDetail = new JYZJLTopicDetail();
    private Bitmap headBitmap = null;
    private String headDepartment = "";//head部门
    /**
     * Filled lazily in postHseReply from the app's stored real name the first time it is empty,
     * and then reused for later replies.
     */
    private String realName;
    /**
     * Set only by the requestUserInfo callback, so it stays null until the author's details
     * arrive. The avatar and name clicks pass it to the profile page.
     */
    private String headRealname = null;
    private UserInfo contact;
    @Override
    protected void setContentView() {
        setContentView(R.layout.jyzjl_activity_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.alwaysNeedRefresh = true;
    }

    /**
     * 开始加载数据的入口
     *
     * @param currentPage 当前页
     * @param pageSize    每页请求加载数据的条数
     */
    @Override
    protected void startLoadData(int currentPage, int pageSize) {
        // The intent is read again on every load, so a refresh uses the same topic and sub-app ids
        // as the first load.
        initData();
        listView.setPullRefreshEnable(true);
        // On the first load headerView is still null. Any exception from the removal is swallowed
        // so that the load continues.
        try {
            getListView().removeHeaderView(headerView);
        } catch (Exception e) {
        }
        // The request carries the session token, the topic id, the sub-app id and the account name
        // as jid.
        final Map<String, String> map = new HashMap<>();
        map.put("accessToken", RuixinManagerLocator.getInstance().getAccountInterface().token());
        map.put("topicID", topicId);
        map.put("subAppId", subAppId);
        map.put("jid", RuixinApp.getInstance().getAccountName());
        // A blocking call. A null result is treated as a transport failure and goes to the else
        // branch below.
        final HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest("getTopicDetail", map, "hse", true);
        if (response != null) {
            // All view work is posted to the handler. initView runs first, so every load
            // re-inflates the header and replaces every view field before any of them is filled.
            handler.post(new Runnable() {
                public void run() {
                    initView();
                    if (response.getInformation() != null) {
                        LogUtils.A(response.getInformation() + "");
                        // Paging is switched off in every branch, because the detail and all of
                        // its replies arrive in this one response.
                        listView.setPullLoadEnable(false);
                        JSONObject topicDetailList = response.getInformation().optJSONObject("result");
                        //获取单条帖子并对帖子进行赋值
                        mmkTopicDetail = com.miveren.qixin.subapps.JYZJL.utils.ModelConvertUtiles.toJYZJLTopicDetail(topicDetailList);
                        // A non-empty mediumType from the intent overrides whatever medium type
                        // the server model holds.
                        if (mediumType != null) {
                            if (!TextUtils.isEmpty(mediumType)) {
                                mmkTopicDetail.setMediumType(Integer.parseInt(mediumType));
                            }
                        }

                        //显示帖子下属回复列表
                        JSONArray replyList = topicDetailList.optJSONArray("topicReplyList");
                        // The replies are added before setHeader runs. setHeader attaches the
                        // header and then notifies the adapter once for both changes.
                        setReplyList(replyList);
                        setHeader(mmkTopicDetail);
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(false);
                        String errorMsgFromCode = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c00001", null, JYZJLDetailActivity.this);
                        if (errorMsgFromCode != null && !TextUtils.isEmpty(errorMsgFromCode)) {
                            RFToast.show(JYZJLDetailActivity.this, errorMsgFromCode);
                        }
                    }
                    // The progress dialog is closed whether or not the load succeeded.
                    closeProgressDialog();
                    return;
                }
            });
        } else {
            // This branch is not posted to the handler. It closes the dialog and shows the c00001
            // message directly.
            closeProgressDialog();
            listView.setPullLoadEnable(false);
            String errorMsgFromCode = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c00001", null, this);
            if (errorMsgFromCode != null && !TextUtils.isEmpty(errorMsgFromCode)) {
                RFToast.show(this, errorMsgFromCode);
            }
        }

    }

    @Override
    protected ITCommunityBaseAdapter<HseReply> createAdapter(List<HseReply> data) {
        // Each reply row is rendered by the shared HSE comment adapter over the list the base
        // class owns.
        return new HseCommentAdapter(JYZJLDetailActivity.this, data);
    }

    /**
     * @desc 初始化头部
     */
    @SuppressLint("NewApi")
    private void setHeader(JYZJLTopicDetail jyzjlTopicDetail) {
        LogUtils.A("JYZJLDetail-setHeader");
        hseTime.setText(JYZJLTimeConvert.timeConvert(jyzjlTopicDetail.getTopicCreateTime(), this));

        if(jyzjlTopicDetail.getViewCount() > 0){
            viewCount.setText(jyzjlTopicDetail.getViewCount() + getResources().getString(R.string.jyzjlViewCount));
        }else{
            viewCount.setText("");
        }
        if(jyzjlTopicDetail.getCommentCount() > 0){
            commentCount.setText(jyzjlTopicDetail.getCommentCount() + getResources().getString(R.string.jyzjlCommentCount));
        }else{
            commentCount.setText("");
        }
        if(jyzjlTopicDetail.getLikeCount() > 0){
            likeCount.setText(jyzjlTopicDetail.getLikeCount() + getResources().getString(R.string.jyzjlLikeCount));
        }else{
            likeCount.setText("");
        }


        hseOrgnization.setText(jyzjlTopicDetail.getTopicTitle());
        hseDescription.setText(jyzjlTopicDetail.getTopicContent());

        // Only a server value of exactly 1 counts as liked. Any other value shows the gray icon
        // and means the next click sends a like.
        if (jyzjlTopicDetail.getIsLike() == 1) {
            isLike = true;
        } else {
            isLike = false;
        }
        if (isLike) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bbs_like_blue);
            likeStatusImageView.setImageDrawable(drawable);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bbs_like_gray);
            likeStatusImageView.setImageDrawable(drawable);
        }
        // userID must be set before requestUserInfo, which looks the author up by it. The avatar
        // and name clicks also pass it on.
        userID = jyzjlTopicDetail.getUserID();
        createTime = jyzjlTopicDetail.getTopicCreateTime();
        requestUserInfo();
        HseWebView hseWebView = new HseWebView();
        // The web view model is built from the attachment info and the raw mediumType string. The
        // object created on the line above is replaced here.
        hseWebView = ModelConvertUtiles.toHseWebView(jyzjlTopicDetail.getTopicAttachInfo(),mediumType);
        hseWebView.setWebView(mWebView);
        hseWebView.setFrameLayout(videoFullView);
        hseWebView.setTopicAttachType(mediumType);
        // This initializes the HseWebviewUtils singleton with this activity. onKeyDown later asks
        // the same singleton whether a custom full-screen view is showing.
        HseWebviewUtils.getInstance().init(this, hseWebView);

        // The header is added only after the data is in place, and notifying the adapter redraws
        // the list with both.
        listView.addHeaderView(headerView);
        adapter.notifyDataSetChanged();
    }

    /**
     * @desc 初始化数据
     */
    private void initData() {
        LogUtils.A("JYZJLDetail-initData");
        Intent intent = getIntent();
        subAppId = intent.getStringExtra("subAppId");
        topicId = intent.getStringExtra("topicId");
        mediumType = intent.getStringExtra("mediumType");
        subAppName = intent.getStringExtra("subAppName");
        if (intent.hasExtra("remarks")) {
            remarksString = intent.getStringExtra("remarks");
        }
        if (intent.hasExtra("isShareFlag")) {
            isShareFlag = intent.getBooleanExtra("isShareFlag", false);
        } else {
            isShareFlag = false;
        }

        // "title" is read only when the subAppName extra is absent. So shareTitle stays unset
        // whenever a subAppName extra is present, even an empty one.
        if (intent.getStringExtra("subAppName") != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("subAppName"))) {
                subAppName = intent.getStringExtra("subAppName");
            }
        } else if (intent.getStringExtra("title") != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
                shareTitle = intent.getStringExtra("title");
            }
        }
        topicThumbnail = intent.getStringExtra("topicThumbnail");
    }


    /**
     * 找到页面上的各个控件
     * 并为各个button注册监听
     */
    private void initView() {
        LogUtils.A("JYZJLDetail-initView");
        inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(R.layout.jyzjl_detail_header, null);
        backLayout = this.findViewById(R.id.jcxc_detail_rl_back);
        takePhotLayout = this.findViewById(R.id.jcxc_detail_takephoto_layout);
        mmkDetailShare = this.findViewById(R.id.jcxc_detail_share);
        videoFullView = findViewById(R.id.jcxc_detail_video_fullView);
        View footerView = this.findViewById(R.id.jyzjl_detail_footer);
        replyContent = footerView.findViewById(R.id.hse_content_et);
        replySendButton = footerView.findViewById(R.id.hse_msg_send_btn);
        likeCountTV = footerView.findViewById(R.id.text_jyzjl_likecount);
        likeStatusImageView = footerView.findViewById(R.id.imageview_jyzjl_likecount);
        //页头的view
        hseOrgnization = headerView.findViewById(R.id.jyzjl_detail_title);
        hseDescription = headerView.findViewById(R.id.jcxc_text_description);
        hseAccountImage = headerView.findViewById(R.id.jcxc_account_image);
        hseAccount = headerView.findViewById(R.id.jcxc_account);
        hseTime = headerView.findViewById(R.id.jcxc_time);
        viewCount = headerView.findViewById(R.id.jyzjl_view_count);
        commentCount = headerView.findViewById(R.id.jyzjl_comment_count);
        likeCount = headerView.findViewById(R.id.jyzjl_like_count);
        mWebView = headerView.findViewById(R.id.jcxc_webview);

        hseAccount.setOnClickListener(clickListener);
        hseAccountImage.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
        takePhotLayout.setOnClickListener(clickListener);
        mmkDetailShare.setOnClickListener(clickListener);
        replySendButton.setOnClickListener(clickListener);
        likeCountTV.setOnClickListener(clickListener);
        likeStatusImageView.setOnClickListener(clickListener);
        replyContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button's color follows the trimmed text. For example, "  " trims to
                // empty and gives bg_search, while " hi" gives bg_login_submit_normal.
                if (!TextUtils.isEmpty(replyContent.getText().toString().trim())) {
                    replySendButton.setBackgroundColor(ContextCompat.getColor(JYZJLDetailActivity.this, R.color.bg_login_submit_normal));
                } else {
                    replySendButton.setBackgroundColor(ContextCompat.getColor(JYZJLDetailActivity.this, R.color.bg_search));
                }
            }
        });
        // Runs after mWebView has been looked up in the header, which the settings call requires.
        initWebview();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        ws = mWebView.getSettings();
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 启用支持缩放 默认值是true
        ws.setSupportZoom(true);
        // 缩放至屏幕的大小
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setSupportMultipleWindows(true);
        String userAgent = ws.getUserAgentString();
        userAgent += " QiXinWebView";
        ws.setUserAgentString(userAgent);
        // 4.4及以上自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setLoadsImagesAutomatically(true);
        } else {
            ws.setLoadsImagesAutomatically(false);
        }
        // A back key press while the web view has focus first walks its own history. It returns
        // false when there is no history, so the activity then handles the key.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    /**
     * Dispatches on the clicked view's id. A new Intent is created for each click but is used only
     * by the navigation branches.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent i = new Intent();
            int btn_id = view.getId();
            if (btn_id == R.id.jcxc_detail_rl_back) {
                // The page is replaced with an empty document before finishing.
                mWebView.loadData("", "text/html; charset=UTF-8", null);
                finish();
            } else if (btn_id == R.id.hse_msg_send_btn) {
                sendComment();
            } else if (btn_id == R.id.jcxc_detail_takephoto_layout) {
                // Opens the send page with the current sub-app context, using the
                // slide-from-bottom animation.
                i.setClass(JYZJLDetailActivity.this, JYZJLSendActivity.class);
                i.putExtra("subAppId", subAppId);
                if (subAppName != null) {
                    i.putExtra("subAppName", subAppName);
                }
                i.putExtra("isShareFlag", isShareFlag);
                i.putExtra("remarks", remarksString);
                startActivity(i);
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            } else if (btn_id == R.id.jcxc_account_image) {
                i.setClass(JYZJLDetailActivity.this, JYZJLMyselfActivity.class);
                i.putExtra("subAppId", subAppId);
                // userID comes from the loaded topic, and headRealname may still be null if the
                // author lookup has not returned yet.
                i.putExtra("login_id", userID);
                i.putExtra("realName", headRealname);
                i.putExtra("remarks", remarksString);
                if (subAppName != null) {
                    i.putExtra("subAppName", subAppName);
                }
                startActivity(i);
            } else if (btn_id == R.id.jcxc_account) {
                i.setClass(JYZJLDetailActivity.this, JYZJLMyselfActivity.class);
                i.putExtra("subAppId", subAppId);
                i.putExtra("login_id", userID);
                i.putExtra("remarks", remarksString);
                i.putExtra("realName", headRealname);
                if (subAppName != null) {
                    i.putExtra("subAppName", subAppName);
                }
                startActivity(i);
            } else if (btn_id == R.id.jcxc_detail_share) {
                HashMap<String, Object> shareMap = new HashMap<>();
                shareMap.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
                // Title priority: a non-empty subAppName, else a non-empty shareTitle, else
                // subAppName as it stands, which may then be empty or null.
                if (subAppName != null && !TextUtils.isEmpty(subAppName)) {
                    shareMap.put("shareTitle", subAppName);
                } else if (shareTitle != null && !TextUtils.isEmpty(shareTitle)) {
                    shareMap.put("shareTitle", shareTitle);
                } else {
                    shareMap.put("shareTitle", subAppName);
                }
                shareMap.put("shareSummary", mmkTopicDetail.getTopicContent());
                // Only medium type 0 sends the intent's thumbnail as the share picture; for
                // example, type 0 uses topicThumbnail, and any other type sends "".
                if ((mmkTopicDetail.getMediumType() + "").equals("0")) {
                    shareMap.put("sharePic", topicThumbnail);
                } else {
                    shareMap.put("sharePic", "");
                }
                shareMap.put("shareLink", "");
                shareMap.put("shareMediumType", mmkTopicDetail.getMediumType());
                shareMap.put("shareSubAppentityId", topicId);
                shareMap.put("shareSubAppId", subAppId);
                shareMap.put("shareMessage", "");
                ShareManager.getInstance().shareLink(JYZJLDetailActivity.this, shareMap);
            } else if (btn_id == R.id.text_jyzjl_likecount) {
                // The count text and the icon in the footer both toggle the like.
                clickLike();
            } else if (btn_id == R.id.imageview_jyzjl_likecount) {
                clickLike();
            }
        }
    };

    @SuppressLint("CheckResult")
    private void clickLike() {
        Single.zip(Single.fromCallable(() -> {
            return RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo();
        }), Single.fromCallable(() -> {
            return RuixinManagerLocator.getInstance().getAccountInterface().token();
        }), (userInfo, token) -> {
                    final Map<String, String> map = new HashMap<>();
                    map.put("accessToken", token);
                    map.put("topicID", topicId);
                    map.put("subAppId", subAppId);
                    map.put("jid", userInfo.getUsername());
                    map.put("userID", userInfo.getUsername());
                    map.put("userName", userInfo.getJuCode());
                    // "1" asks to like when the topic is not liked now, and "0" asks to unlike.
                    if (!isLike) {
                        map.put("verifyClickLike", "1");
                    } else {
                        map.put("verifyClickLike", "0");
                    }
                    HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest("clickLikeTopic", map, "hse", true);
                    if (response == null) {
                        throw new RuntimeException();
                    }
                    return response;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The branch follows the state from before the click. On success it flips
                    // isLike, swaps the icon and sets the header's like label from
                    // result.likeCount; for example, 3 gives "3" plus the suffix, and 0 clears the
                    // label.
                    if (!isLike) {
                        if (response.getInformation() != null) {
                            closeProgressDialog();
                            Drawable drawable = getResources().getDrawable(R.drawable.bbs_like_blue);
                            likeStatusImageView.setImageDrawable(drawable);
                            isLike = true;
                            if(response.getInformation().optJSONObject("result").optInt("likeCount") > 0){
                                likeCount.setText(response.getInformation().optJSONObject("result").optInt("likeCount") + getResources().getString(R.string.jyzjlLikeCount));
                            }else{
                                likeCount.setText("");
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // The server answered without information. Its own error message is
                            // shown, and the like state is left unchanged.
                            closeProgressDialog();
                            listView.setPullLoadEnable(false);
                            RFToast.show(this, response.getErrMessage());
                        }
                    } else {
                        if (response.getInformation() != null) {
                            closeProgressDialog();
                            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.bbs_like_gray);
                            likeStatusImageView.setImageDrawable(drawable);
                            isLike = false;
                            if(response.getInformation().optJSONObject("result").optInt("likeCount") > 0){
                                likeCount.setText(response.getInformation().optJSONObject("result").optInt("likeCount") + getResources().getString(R.string.jyzjlLikeCount));
                            }else{
                                likeCount.setText("");
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            closeProgressDialog();
                            listView.setPullLoadEnable(false);
                            RFToast.show(this, response.getErrMessage());
                        }
                    }

                }, throwable -> {
                    // Network failures and null responses both end here, showing the c00001
                    // message when it resolves to non-empty text.
                    closeProgressDialog();
                    listView.setPullLoadEnable(false);
                    String errorMsgFromCode = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c00001", null, JYZJLDetailActivity.this);
                    if (errorMsgFromCode != null && !TextUtils.isEmpty(errorMsgFromCode)) {
                        RFToast.show(this, errorMsgFromCode);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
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
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // pauseTimers affects every WebView in the process, and this is why initWebview calls
        // resumeTimers again.
        if (mWebView != null) {
            this.mWebView.onPause();
            this.mWebView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // On the first resume the web view does not exist yet, because initView runs only after
        // the load response. After onDestroy the field is null, so both cases are skipped.
        if (mWebView != null) {
            initWebview();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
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
        // Teardown order: hide the keyboard, empty the full-screen container, blank and stop the
        // page, detach the clients, hide and destroy the view. Setting the field to null then
        // makes the lifecycle null checks skip it.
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
     * Returns the static value, which is whatever the most recent initData call stored.
     */
    public String getSubAppId() {
        return subAppId;
    }

    //设置回复列表
    private void setReplyList(JSONArray replyListArray) {
        LogUtils.A("JYZJLDetail-setReplyList");
        List<HseReply> replyList = new ArrayList<>();
        if (replyListArray != null) {
            for (int i = 0, len = replyListArray.length(); i < len; i++) {
                replyList.add(ModelConvertUtiles.toHseReply(replyListArray.optJSONObject(i)));
            }
        }
        if (replyList.size() > 0) {
            addData(replyList);
        }
    }


    /**
     * 点击发表评论
     */
    private void sendComment() {
        // Emptiness is checked on the untrimmed text. The progress dialog is shown before the
        // length check and is dismissed again when the text is longer than 150 characters; for
        // example, 151 characters are rejected with a toast.
        String edit_hint = replyContent.getText().toString();
        if (!TextUtils.isEmpty(edit_hint)) {
            mDialog = new RFProgressDialog(this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("操作中...");
            mDialog.show();
            if (edit_hint.length() > 150) {
                RFToast.show(JYZJLDetailActivity.this, "内容不能超过150个文字");
                mDialog.dismiss();
                return;
            }
            final String st = edit_hint;
            // The blocking reply request runs on a new plain thread. postHseReply posts all of its
            // UI work back to the handler.
            new Thread() {
                public void run() {
                    postHseReply(st);
                    super.run();
                }
            }.start();
        } else {
            // Empty input shows the message resolved for code c13001 when it is non-empty.
            String errorMsgFromCode = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c13001", null, JYZJLDetailActivity.this);
            if (errorMsgFromCode != null) {
                if (!TextUtils.isEmpty(errorMsgFromCode)) {
                    RFToast.show(JYZJLDetailActivity.this, errorMsgFromCode);
                }
            }
        }

    }

    /**
     * Runs on the worker thread started by sendComment. The reply text is URL-encoded with the
     * single-argument URLEncoder.encode, which uses the platform's default charset. Success and
     * failure are both reported through the handler.
     */
    protected void postHseReply( String st) {
        final Map<String, String> map = new HashMap<>();
        map.put("jid", RuixinApp.getInstance().getAccountName());
        map.put("accessToken", RuixinManagerLocator.getInstance().getAccountInterface().token());
        map.put("userID", RuixinApp.getInstance().getAccountName());

        // The account's real name is fetched once and then cached in realName for later replies.
        if (TextUtils.isEmpty(realName)){
            realName = RuixinApp.getInstance().getRealname();
        }
        map.put("userName", realName);

        map.put("topicID", topicId);
        map.put("replyContent", URLEncoder.encode(st));
        map.put("subAppId", subAppId);

        final HseMiddleWhatHttpResponse senToPostReplyResponse = HseMiddleWhatServiceHttpPost.sendRequest("replyTopic", map, "hse", true);
        if (senToPostReplyResponse != null) {
            handler.post(() -> {
                if (senToPostReplyResponse.getInformation() != null) {
                    RFToast.show(JYZJLDetailActivity.this, getResources().getString(R.string.fasongchenggong));
                    //回复成功后刷新回复列表
                    onRefresh();
                    hideKeyboard();
                    replyContent.setText("");
                    mDialog.dismiss();
                    replySendButton.setBackgroundColor(ContextCompat.getColor(JYZJLDetailActivity.this, R.color.bg_search));
                } else {
                    // The server rejected the reply. The c06015 message is shown and the typed
                    // text is kept.
                    String errorMsgFromCode = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c06015", null, JYZJLDetailActivity.this);
                    if (errorMsgFromCode != null) {
                        if (!TextUtils.isEmpty(errorMsgFromCode)) {
                            RFToast.show(JYZJLDetailActivity.this, errorMsgFromCode);
                        }
                    }
                    hideKeyboard();
                    mDialog.dismiss();
                }

            });

        } else {
            handler.post(() -> {
                // There was no response at all. This is handled like a rejection, but still on the
                // handler because this method runs off the main thread.
                String errorMsgFromCode = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c06015", null, JYZJLDetailActivity.this);
                if (errorMsgFromCode != null) {
                    if (!TextUtils.isEmpty(errorMsgFromCode)) {
                        RFToast.show(JYZJLDetailActivity.this, errorMsgFromCode);
                    }
                }
                hideKeyboard();
                mDialog.dismiss();
            });
        }

    }

    public void hideKeyboard() {
        // peekDecorView returns null before the window's decor exists, and in that case nothing is
        // hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputlayout = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputlayout.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void requestUserInfo() {
        // Looks up the author asynchronously by userID. Because the callback is not assumed to be
        // on the main thread, the view updates are posted to the handler. onError does nothing, so
        // on failure the header keeps its default avatar and name.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(userID, false, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo userinfo) {
                if (userinfo != null) {
                    contact = userinfo;
                    handler.post(new Runnable() {
                        public void run() {
                            LogUtils.A("MMKDetail-getVCardLoader");
                            // With no avatar blob the image is left as it is. If the blob is
                            // present but cannot be decoded, the default avatar is shown.
                            if (contact.getAvatarBlob() != null) {
                                headBitmap = BitmapFactory.decodeByteArray(contact.getAvatarBlob(), 0, contact.getAvatarBlob().length);
                                if (hseAccountImage != null && headBitmap != null) {
                                    hseAccountImage.setImageBitmap(headBitmap);
                                } else {
                                    if (hseAccountImage != null) {
                                        hseAccountImage.setImageURI(FileUtils3.getDefaultAvatarUri(JYZJLDetailActivity.this,R.attr.commonAvatar));
                                    }
                                }
                            }
                            // The displayed name is taken from getRealName, but only when the
                            // contact's username is non-null.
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

            @Override
            public void onError(int code, String message) {

            }
        });

    }



    @Override
    public void intentFinish(String serviceCode,String message,int statusCode) {
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (RuixinManagerLocator.getInstance().isConnected()) {
                RFToast.show(getBaseContext(), getString(R.string.zhuanfachenggong));
            } else {
                RFToast.show(getBaseContext(), getString(R.string.zhuanfashibai));
            }
        });

    }
}
