/*
 * Shows one topic's detail screen: a header with the author, time, text and an embedded WebView
 * for the attachment, the replies as list rows below it, and a footer for posting a reply. The
 * base list activity calls startLoadData. That method reads the intent, sends the detail request
 * synchronously and, through the handler, rebuilds the views, fills the replies and then the
 * header. setHeader stores the organization and userID, which the asynchronous user lookup then
 * reads to fill in the avatar, name and department. A reply goes from sendComment to a worker
 * thread running postHseReply, and success triggers onRefresh. The share button reads the last
 * loaded mmkTopicDetail.
 */
package com.miveren.qixin.subapps.JCXC.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.hse.adapter.HseCommentAdapter;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatHttpResponse;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatServiceHttpPost;
import com.miveren.qixin.subapps.hse.engine.ModelConvertUtiles;
import com.miveren.qixin.subapps.hse.model.HseReply;
import com.miveren.qixin.subapps.hse.model.HseTopicDetail;
import com.miveren.qixin.subapps.hse.model.HseWebView;
import com.miveren.qixin.subapps.hse.utils.HseWebviewUtils;
import com.miveren.qixin.subapps.itcommunity.activity.ITCommunityBaseListActivity;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.ui.activity.MediaSelectorActivity;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.RuixinException.RuixinException;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.htmlcleaner.Utils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rows of the base list are HseReply objects. The activity also serves as the share callback,
 * so intentFinish receives the outcome of a forward started from the share button.
 */
public class JCXCDetailActivity extends ITCommunityBaseListActivity<HseReply> implements ShareManager.ShareIntentCallback {

    /**
     * topicId, subAppId and mediumType come from the intent in initData. shareTitle is only filled
     * when the subAppName extra is absent, so at most one of the two is set by that method.
     */
    private String subAppId, topicId, mediumType, subAppName,shareTitle;
    /**
     * userID and createTime come from the loaded topic in setHeader, and token from the account
     * interface in initData. realName is read in initService and may be replaced in postHseReply.
     */
    private String userID, token, createTime, realName;
    public LinearLayout linearlayputAttach;
    private TextView hseOrgnization, hseTime, hseDescription;
    // 用户界面控件
    private TextView hseAccount, hseWorkplace;
    private ImageView hseAccountImage;
    private RelativeLayout backLayout, takePhotLayout, mmkDetailShare;
    private Button replySendButton;
    private UserInfo contact;
    private LayoutInflater inflater = null;
    private View headerView = null;
    private Bitmap headBitmap = null;
    private String headRealname = null;
    /**
     * Holds the topic's organization text, which setHeader stores before starting the user lookup.
     * The lookup callback compares it with the contact's department and may overwrite it when it
     * is empty.
     */
    private String headDepartment = "";
    private WebView mWebView;
    private WebSettings ws;
    private String topicThumbnail;
    private FrameLayout videoFullView;
    /**
     * Starts as an empty detail rather than null, so the share branch of the click listener can
     * read it before the first load completes.
     */
    private HseTopicDetail mmkTopicDetail = new HseTopicDetail();
    /**
     * Each action is chosen by the clicked view's id. A fresh Intent is built on every click but
     * is only used by the take-photo branch.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (v.getId() == AppResources.id.jcxc_detail_rl_back) {
                // Replaces the page with empty HTML so that its content stops before the activity
                // finishes.
                mWebView.loadData("", "text/html; charset=UTF-8", null);
                finish();
            } else if (v.getId() == AppResources.id.hse_msg_send_btn) {
                sendComment();
            } else if (v.getId() == AppResources.id.jcxc_detail_takephoto_layout) {
                intent.setClass(JCXCDetailActivity.this, MediaSelectorActivity.class);
                intent.putExtra("UsageType", MediaSelectorActivity.UsageType.JCXC.getValue());
                startActivity(intent);
                // Finishing here means the detail screen is not left on the back stack behind the
                // media selector.
                finish();
            } else if (v.getId() == AppResources.id.jcxc_account_image || v.getId() == AppResources.id.jcxc_account) {
                UserInfoPermissionDispatcher.startActivity(JCXCDetailActivity.this, userID, null);
            } else if (v.getId() == AppResources.id.jcxc_detail_share) {
                HashMap<String, Object> mapShare = new HashMap<>();
                mapShare.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
                // The share title is chosen in this order: the subAppName extra, then the title
                // extra, then the built-in resource string.
                if (subAppName != null && !TextUtils.isEmpty(subAppName)) {
                    mapShare.put("shareTitle", subAppName);
                } else if (shareTitle != null && !TextUtils.isEmpty(shareTitle)) {
                    mapShare.put("shareTitle", shareTitle);
                } else {
                    mapShare.put("shareTitle", getResources().getString(AppResources.string.jingcaixianchang));
                }
                mapShare.put("shareSummary", mmkTopicDetail.getTopicContent());
                // The medium type is turned into a string, and only the value "0" attaches the
                // intent's thumbnail as the share picture. For example, type 0 shares
                // topicThumbnail, while type 1 shares an empty picture.
                String urlMy = mmkTopicDetail.getMediumType() + "";
                if (urlMy.equals(new String("0"))) {
                    mapShare.put("sharePic", topicThumbnail);
                } else {
                    mapShare.put("sharePic", "");
                }
                mapShare.put("shareLink", "");
                mapShare.put("shareMediumType", mmkTopicDetail.getMediumType());
                mapShare.put("shareSubAppentityId", topicId);
                mapShare.put("shareSubAppId", subAppId);
                mapShare.put("shareMessage", "");
                ShareManager.getInstance().shareLink(JCXCDetailActivity.this, mapShare);
            }
        }
    };
    private RFProgressDialog mDialog;
    private EditText replyContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alwaysNeedRefresh = true;
    }

    /**
     * Runs inside the handler on every load, so the header and its WebView are inflated anew each
     * time. startLoadData removes the previous header first, and setHeader attaches the new one.
     */
    private void initView() {
        inflater = LayoutInflater.from(this);
        // The header is inflated without a parent because it is attached to the list later through
        // addHeaderView in setHeader.
        headerView = inflater.inflate(AppResources.layout.jcxc_detail_header, null);
        backLayout = findViewById(AppResources.id.jcxc_detail_rl_back);
        takePhotLayout = findViewById(AppResources.id.jcxc_detail_takephoto_layout);
        mmkDetailShare = findViewById(AppResources.id.jcxc_detail_share);
        //视频全屏的容器
        videoFullView = findViewById(AppResources.id.jcxc_detail_video_fullView);
        //回复界面
        View replyView = findViewById(AppResources.id.jcxc_detail_footer);
        replyContent = replyView.findViewById(AppResources.id.hse_content_et);
        replySendButton = replyView.findViewById(AppResources.id.hse_msg_send_btn);
        hseOrgnization = headerView.findViewById(AppResources.id.jcxc_text_organization);
        hseDescription = headerView.findViewById(AppResources.id.jcxc_text_description);
        hseAccountImage = headerView.findViewById(AppResources.id.jcxc_account_image);
        hseAccount = headerView.findViewById(AppResources.id.jcxc_account);
        hseTime = headerView.findViewById(AppResources.id.jcxc_time);
        mWebView = headerView.findViewById(AppResources.id.jcxc_webview);
        hseAccount.setOnClickListener(clickListener);
        hseAccountImage.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
        takePhotLayout.setOnClickListener(clickListener);
        mmkDetailShare.setOnClickListener(clickListener);
        replySendButton.setOnClickListener(clickListener);
        // initWebview needs mWebView, so it must run after the header lookups above.
        initWebview();
    }

    /**
     * 初始化webview控件
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        ws = mWebView.getSettings();
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setSupportZoom(true);
        ws.setLoadWithOverviewMode(true);                                       // 缩放至屏幕的大小
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setSupportMultipleWindows(true);
        String userAgentStr = ws.getUserAgentString();
        // Appends a marker to the default user agent so that pages loaded here can recognise the
        // app.
        ws.setUserAgentString(userAgentStr + " QiXinWebView");
        // Images load automatically on KitKat and later; on older versions automatic image loading
        // is switched off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setLoadsImagesAutomatically(true);
        } else {
            ws.setLoadsImagesAutomatically(false);
        }
        // While the WebView has focus, Back first walks its page history, and only returns false
        // (leaving the key unhandled) when there is nothing to go back to.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        mWebView.goBack();   //后退
                        return true;    //已处理
                    }
                }
                return false;
            }
        });
        // This pairs with onPause, which pauses the view and its timers. Note that pauseTimers and
        // resumeTimers act on all WebViews in the process, not just this one.
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    /**
     * Runs at the start of every load, so all intent-derived fields and the token are re-read on
     * each refresh.
     */
    private void initData() {
        LogUtils.A("JCXCDetail-initData");
        Intent intent = getIntent();
        subAppId = intent.getStringExtra("subAppId");
        topicId = intent.getStringExtra("topicId");
        mediumType = intent.getStringExtra("mediumType");
        // If the subAppName extra is present but empty, neither subAppName nor shareTitle is set;
        // the title extra is only consulted when subAppName is missing altogether.
        if (intent.getStringExtra("subAppName") != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("subAppName"))) {
                subAppName = intent.getStringExtra("subAppName");
            }
        } else if (intent.getStringExtra("title") != null && !TextUtils.isEmpty(intent.getStringExtra("title"))) {
            shareTitle = intent.getStringExtra("title");

        }
        token = RuixinManagerLocator.getInstance().getAccountInterface().token();
        topicThumbnail = intent.getStringExtra("topicThumbnail");
    }

    private void initService() {
        realName = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getRealName();
    }

    /**
     * 根据userID 获取用户信息
     */
    private void requestUserInfo() {
        // The callback may arrive off the main thread, so all view updates in onResult are posted
        // through the handler. A null result leaves the header unchanged.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(userID, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int errcode, String message) {
                // The error code is turned into a message, and a toast is shown only when that
                // message is non-empty.
                String err = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c00001", null, JCXCDetailActivity.this);
                if (err != null && !TextUtils.isEmpty(err)) {
                    RFToast.show(JCXCDetailActivity.this, err);
                }
            }

            @Override
            public void onResult(UserInfo bean) {
                if (bean != null) {
                    contact = bean;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.A("MMKDetail-getVCardLoader");
                            if (contact.getAvatarBlob() != null) {
                                headBitmap = BitmapFactory.decodeByteArray(
                                        contact.getAvatarBlob(),
                                        0, contact.getAvatarBlob().length);
                                if (hseAccountImage != null) {
                                    hseAccountImage.setImageBitmap(headBitmap);
                                }

                            }
                            // The presence check is on the username, but it is the real name that
                            // gets displayed.
                            if (contact.getUsername() != null) {
                                headRealname = contact.getRealName();
                                if (hseAccount != null) {
                                    hseAccount.setText(headRealname);
                                }

                            }
                            if (contact.getDepartment() != null) {
                                // The department is trimmed and cut at its first space. For
                                // example, "Sales East Branch" becomes "Sales".
                                String headDepartmentNO = contact.getDepartment().trim();
                                if (headDepartmentNO.contains(" ")) {
                                    headDepartmentNO = headDepartmentNO.substring(0, headDepartmentNO.indexOf(" "));
                                }
                                if (hseOrgnization != null) {
                                    // When the topic organization is empty, the short department
                                    // is shown and also stored in headDepartment. When the two
                                    // match, the text is shown once. Otherwise they are joined:
                                    // "Sales" and "Team A" display as "SalesTeam A".
                                    if (!Utils.isEmptyString(headDepartment)) {
                                        if (headDepartment.equals(headDepartmentNO)) {
                                            hseOrgnization.setText(headDepartment);
                                        } else {
                                            hseOrgnization.setText(headDepartmentNO + headDepartment);
                                        }
                                    } else {
                                        headDepartment = headDepartmentNO;
                                        hseOrgnization.setText(headDepartmentNO);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Nothing happens for an empty input. Otherwise a progress dialog is shown, and it is
     * dismissed either by the length check below or by the handler callbacks in postHseReply.
     */
    private void sendComment() {
        final String msg = replyContent.getText().toString();
        if (!TextUtils.isEmpty(msg)) {
            mDialog = new RFProgressDialog(this);
            mDialog.setProgressStyle(0);
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("操作中...");
            mDialog.show();
            if (TextUtils.isEmpty(msg)) {
                String err = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c06004", null, JCXCDetailActivity.this);
                if (err != null && !TextUtils.isEmpty(err)) {
                    RFToast.show(JCXCDetailActivity.this, err);
                }
                mDialog.dismiss();
            } else if (msg.length() > 150) {
                RFToast.show(JCXCDetailActivity.this, "内容不能超过150个文字");
                mDialog.dismiss();
            } else {
                // postHseReply blocks on the network call, so it runs on its own thread and
                // reports back through the handler.
                new Thread() {
                    public void run() {
                        postHseReply(msg);
                        super.run();
                    }
                }.start();
            }

        }
    }

    /*设置界面头部信息*/
    @SuppressLint("NewApi")
    private void setHeader(HseTopicDetail mmkTopicDetail) {
        LogUtils.A("JCXCDetail-setHeader");
        hseTime.setText(mmkTopicDetail.getTopicCreateTime());
        hseDescription.setText(mmkTopicDetail.getTopicContent());
        // This is set before requestUserInfo, whose callback combines it with the contact's
        // department.
        headDepartment = mmkTopicDetail.getTopicOrganization().trim();
        userID = mmkTopicDetail.getUserID();
        createTime = mmkTopicDetail.getTopicCreateTime();
        requestUserInfo();
        //webview
        HseWebView hseWebView = new HseWebView();
        // The instance created on the previous line is replaced by the converted one. The medium
        // type passed in comes from the intent, not from the loaded detail.
        hseWebView = ModelConvertUtiles.toHseWebView(mmkTopicDetail.getTopicAttachInfo(), mediumType);
        hseWebView.setWebView(mWebView);
        hseWebView.setFrameLayout(videoFullView);
        hseWebView.setTopicAttachType(mediumType);
        HseWebviewUtils.getInstance().init(JCXCDetailActivity.this, hseWebView);
        // Called after setReplyList, so the replies are already in the adapter when the header is
        // attached and the list is redrawn.
        listView.addHeaderView(headerView);
        adapter.notifyDataSetChanged();
    }

    /*添加回复列表*/
    private void setReplyList(JSONArray array) {
        LogUtils.A("JCXCDetail-setReplyList");
        List<HseReply> data = new ArrayList<>();
        if (array != null) {
            for (int j = 0; j < array.length(); j++) {
                HseReply hseReply = ModelConvertUtiles.toHseReply(array.optJSONObject(j));
                hseReply.getReplyID();
                data.add(hseReply);
            }
        }
        if (data.size() > 0) {
            addData(data);
        }
    }

    @Override
    protected ITCommunityBaseAdapter<HseReply> createAdapter(List<HseReply> data) {
        return new HseCommentAdapter(this, data);
    }

    /**
     * peekDecorView returns null when the window has no decor yet, and in that case no keyboard is
     * hidden.
     */
    public void hideKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void intentFinish(String dialogJid, String user, int msgType) {
        AndroidSchedulers.mainThread().createWorker().schedule(()->{
            if (RuixinManagerLocator.getInstance().isConnected()) {
                RFToast.show(this, getString(AppResources.string.zhuanfachenggong));
            } else {
                RFToast.show(this, getString(AppResources.string.zhuanfashibai));
            }
        });

    }

    @Override
    protected void onDestroy() {
        hideKeyboard();
        if (videoFullView != null) {
            videoFullView.removeAllViews();          //置空全屏父控件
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (HseWebviewUtils.getInstance().inCustomView()) {
                HseWebviewUtils.getInstance().hideCustomView();
                return true;                                       //自定义View时，back键用于销毁自定义View
            } else if (mWebView != null) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();             //webView可goBack时，back键用于webview返回上一页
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
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mWebView != null) {
            initWebview();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void setContentView() {
        setContentView(AppResources.layout.jcxc_activity_detail);
    }

    @Override
    protected void startLoadData(int page, int itemsPerPage) {
        initData();
        initService();
        listView.setPullRefreshEnable(true);
        // Drops the header attached by an earlier load. Any exception, such as when no header is
        // attached yet, is deliberately ignored.
        try {
            getListView().removeHeaderView(headerView);
        } catch (Exception e) {
        }
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("accessToken", token);
        paramMap.put("topicID", topicId);
        paramMap.put("subAppId", subAppId);
        paramMap.put("jid", RuixinApp.getInstance().getAccountName());
        // This request is synchronous; the results are applied to the UI only inside the runnable
        // posted to the handler.
        final HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest("getTopicDetail", paramMap, "hse", true);
        if (response != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Views are looked up again inside the posted runnable, before any parsing,
                    // because setReplyList and setHeader write into them.
                    initView();
                    JSONObject jsonObject;
                    if (response.getInformation() != null) {
                        LogUtils.A("" + response.getInformation());
                        listView.setPullLoadEnable(false);
                        jsonObject = response.getInformation().optJSONObject("result");
                        mmkTopicDetail = ModelConvertUtiles.toHseTopDetail(jsonObject);
                        // A non-empty mediumType extra overrides the type from the server.
                        // Integer.parseInt throws on a value that is not numeric.
                        if (mediumType != null && !TextUtils.isEmpty(mediumType)) {
                            mmkTopicDetail.setMediumType(Integer.parseInt(mediumType));
                        }
                        // The replies come from the same result object. They are added before
                        // setHeader so that the header's redraw covers both.
                        JSONArray array = jsonObject.optJSONArray("topicReplyList");
                        setReplyList(array);
                        setHeader(mmkTopicDetail);
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(false);
                        String err = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c00001", null, JCXCDetailActivity.this);
                        if (err != null && !TextUtils.isEmpty(err)) {
                            RFToast.show(JCXCDetailActivity.this, err);
                        }
                    }
                    // The progress dialog is closed on both the success and the error branch of
                    // the posted runnable.
                    closeProgressDialog();
                }
            });
        } else {
            // With no response at all, nothing is posted to the handler: these steps run directly
            // on the thread that called startLoadData.
            closeProgressDialog();
            listView.setPullLoadEnable(false);
            String err = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c04001", null, JCXCDetailActivity.this);
            if (err != null && !TextUtils.isEmpty(err)) {
                RFToast.show(JCXCDetailActivity.this, err);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs on the worker thread started by sendComment. Every outcome is posted through the
     * handler, and each path dismisses mDialog.
     */
    protected void postHseReply(final String content) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("jid", RuixinApp.getInstance().getAccountName());
        paramMap.put("accessToken", token);
        // The userID parameter is filled with the account name, the same value that is sent as
        // jid.
        paramMap.put("userID", RuixinApp.getInstance().getAccountName());
        // Falls back to the app-level real name when initService left realName empty.
        if (TextUtils.isEmpty(realName)) {
            realName = RuixinApp.getInstance().getRealname();
        }
        paramMap.put("userName", realName);
        paramMap.put("topicID", topicId);
        // The single-argument URLEncoder.encode uses the platform's default charset.
        paramMap.put("replyContent", URLEncoder.encode(content));
        paramMap.put("subAppId", subAppId);
        final HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest("replyTopic", paramMap, "hse", true);

        if (response != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (response.getInformation() != null) {
                        RFToast.show(JCXCDetailActivity.this, getResources().getString(AppResources.string.fasongchenggong));
                        // After a successful reply, the list is refreshed and the input cleared so
                        // the screen reflects the new state.
                        onRefresh();
                        hideKeyboard();
                        replyContent.setText("");
                        mDialog.dismiss();
                    } else {
                        String err = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c06015", null, JCXCDetailActivity.this);
                        if (err != null && !TextUtils.isEmpty(err)) {
                            RFToast.show(JCXCDetailActivity.this, err);
                        }
                        hideKeyboard();
                        mDialog.dismiss();
                    }
                }
            });

        } else {
            // A missing response shows the same failure message as a rejected reply, and this is
            // also posted so that it runs where the views can be touched.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String err = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c06015", null, JCXCDetailActivity.this);
                    if (err != null && !TextUtils.isEmpty(err)) {
                        RFToast.show(JCXCDetailActivity.this, err);
                    }
                    hideKeyboard();
                    mDialog.dismiss();
                }
            });
        }

    }
}
