/*
 * Shows one safety topic with its replies and lets the user post a reply. startLoadData first
 * reads the intent extras and the current user's real name. It then fetches the access token and
 * the topic detail on the io scheduler, and on the main thread inflates a fresh header, fills the
 * reply list and fills the header. setHeader stores the author id before calling requestUserInfo,
 * which fills the avatar, name and organisation asynchronously, and hands the attachment to
 * HseWebviewUtils for the header WebView. A reply is sent on a worker thread, and its outcome is
 * posted back through handler, where it dismisses the progress dialog. The WebView's resume,
 * pause, destroy and back-key handling follow the activity's lifecycle.
 */
package com.miveren.qixin.subapps.hse.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.AppResources;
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
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.htmlcleaner.Utils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题详情界面
 */

public class HseDetailActivity extends ITCommunityBaseListActivity<HseReply> {

    public LinearLayout linearlayputAttach;
    private RelativeLayout backLayout;
    private FrameLayout videoFullView;
    private Button replySendButton;// 发送按钮
    private RelativeLayout takePhotLayout;// 拍照的layout
    private RFProgressDialog mDialog;
    private EditText replyContent;// 回复内容
    /**
     * One listener serves back, send, take-photo and the author's avatar and name, dispatching on
     * the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {// 按钮监听
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            int id = v.getId();
            if (id == AppResources.IdRes2.rl_back) {
                // Replaces the page with an empty document before closing, so the header WebView
                // drops its current content.
                mWebView.loadData("", "text/html; charset=UTF-8", null);
                finish();
            } else if (id == AppResources.IdRes2.hse_msg_send_btn) {
                sendComment();
            } else if (id == AppResources.IdRes2.hse_takephoto_layout) {
                intent.setClass(
                        HseDetailActivity.this
                        , MediaSelectorActivity.class
                );
                intent.putExtra(
                        "UsageType"
                        , MediaSelectorActivity.UsageType.HSE.getValue()
                );
                startActivity(intent);
                // This screen closes after the media selector starts, so leaving the selector does
                // not return here.
                finish();
            } else if (id == AppResources.IdRes2.hse_account_image
                    || id == AppResources.IdRes2.hse_account) {
                // userID is only set in setHeader, so before the topic detail has loaded this
                // passes null.
                UserInfoPermissionDispatcher.startActivity(
                        HseDetailActivity.this
                        , userID
                        , null
                );
            }
        }
    };
    /**
     * Sent as topicID both when loading the detail and when replying; read from the intent in
     * initData.
     */
    private String topicId;// 主题id
    private String subAppId;

    private String realName;
    private String mediumType;

    private TextView hseOrgnization;
    private TextView hseWorkplace;
    private TextView hseDescription;
    private ImageView hseAccountImage;
    private TextView hseAccount;
    private TextView hseTime;
    private WebView mWebView;
    private WebSettings ws;

    /**
     * Comes from the topic detail; requestUserInfo and the avatar and name clicks rely on it.
     */
    private String userID;// 主题发起人的id
    private String createTime;// 创建时间

    private UserInfo contact;

    private LayoutInflater inflater = null;

    private View headerView = null;

    /**
     * Header state filled by requestUserInfo. headDepartment is first set from the topic's
     * organisation in setHeader and may be replaced by the user's department.
     */
    private Bitmap headBitmap = null;
    private String headRealname = null;
    private String headDepartment = "";


    /**
     * 初始化对应的数据
     */
    private void initData() {
        LogUtils.debug("hseDetail-initData");
        Intent intent = getIntent();
        subAppId = intent.getStringExtra("subAppId");
        topicId = intent.getStringExtra("topicId");
        // The int extra defaults to 0 and is kept as text, so an extra of 2 becomes "2" and a
        // missing extra becomes "0".
        mediumType = intent.getIntExtra("mediumType",0) + "";
    }

    /**
     * 初始化对应服务对象
     */
    private void initService() {
        LogUtils.debug("hseDetail-initService");
        // The logged-in user's real name, sent later as userName in postHseReply.
        realName = RuixinManagerLocator
                .getInstance()
                .getAccountInterface()
                .getUserInfo().getRealName();
    }

    @Override
    protected void setContentView() {
        setContentView(AppResources.LayoutRes2.hse_detail_activity);
    }

    /**
     * 进行初始化头视图的操作
     */
    private void initView() {
        LogUtils.debug("hseDetail-initView");
        inflater = LayoutInflater.from(this);
        // Inflated without a parent; it is attached to the list only in setHeader through
        // addHeaderView.
        headerView = inflater.inflate(AppResources.LayoutRes2.hse_detail_header, null);
        backLayout = findViewById(AppResources.IdRes2.rl_back);
        takePhotLayout = findViewById(AppResources.IdRes2.hse_takephoto_layout);
        videoFullView = findViewById(AppResources.IdRes2.video_fullView);
        // The reply input and send button are looked up inside the footer view, not in the whole
        // layout.
        View view = findViewById(AppResources.IdRes2.hse_footer);
        replyContent = view.findViewById(AppResources.IdRes2.hse_content_et);
        replySendButton = view.findViewById(AppResources.IdRes2.hse_msg_send_btn);

        hseOrgnization = headerView.findViewById(AppResources.IdRes2.text_organization);
        hseWorkplace = headerView.findViewById(AppResources.IdRes2.text_workplace);
        hseDescription = headerView.findViewById(AppResources.IdRes2.text_description);
        hseAccountImage = headerView.findViewById(AppResources.IdRes2.hse_account_image);
        hseAccount = headerView.findViewById(AppResources.IdRes2.hse_account);
        hseTime = headerView.findViewById(AppResources.IdRes2.hse_time);
        mWebView = headerView.findViewById(AppResources.IdRes2.hse_webview);

        hseAccount.setOnClickListener(clickListener);
        hseAccountImage.setOnClickListener(clickListener);

        backLayout.setOnClickListener(clickListener);
        takePhotLayout.setOnClickListener(clickListener);
        replySendButton.setOnClickListener(clickListener);
        initWebview();
    }

    /**
     * 初始化WebView中的一些参数
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        ws = mWebView.getSettings();
        // Single-column layout with overview mode fits attachment pages to the header's width, and
        // zoom stays available.
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setSupportZoom(true);// 支持缩放
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true);// 允许使用js

        ws.setDomStorageEnabled(true);// 启用DOM存储
        ws.setSupportMultipleWindows(true); // 开启多窗口模式
        String useragent = ws.getUserAgentString();
        // Appends a fixed suffix to the default user agent, so requests from this WebView carry
        // that mark.
        ws.setUserAgentString(useragent + " QiXinWebView");
        int sysVersion = Build.VERSION.SDK_INT;
        // Images load automatically only on KitKat and newer; on older systems automatic image
        // loading is turned off.
        if (sysVersion >= Build.VERSION_CODES.KITKAT) {
            ws.setLoadsImagesAutomatically(true);
        } else {
            ws.setLoadsImagesAutomatically(false);
        }
        // While the WebView has focus, a back press steps back in its history. The key falls
        // through to the activity only when there is no history.
        mWebView.setOnKeyListener(new View.OnKeyListener() {//webview可以返回
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }

                return false;
            }
        });
        // Resumes the WebView and its timers. pauseTimers in onPause acts on every WebView in the
        // process, so timers must be restarted here.
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    /**
     * 将服务器中获取到的用户ID去获取对应的用户信息
     */
    private void requestUserInfo(){
        // The callback may finish after the header is built, so it only touches views that are
        // already inflated.
        RuixinManagerLocator
                .getInstance()
                .getVCardManager()
                .fetchUserInfoAsync(
                        userID
                        , false
                        , new ResultCallback<UserInfo>() {
                            @Override
                            public void onResult(UserInfo info) {
                                if (info != null) {
                                    contact = info;
                                    // View updates are posted through handler rather than made
                                    // directly inside the fetch callback.
                                    handler.post(() -> {
                                        LogUtils.debug("hseDetail-getVCardLoader");
                                        if (contact.getAvatarBlob() != null) {
                                            headBitmap = BitmapFactory.decodeByteArray(
                                                    contact.getAvatarBlob()
                                                    , 0
                                                    , contact.getAvatarBlob().length
                                            );
                                            if (hseAccountImage != null) {
                                                hseAccountImage.setImageBitmap(headBitmap);
                                            }
                                        }
                                        // Only a non-null username lets the name be shown, and the
                                        // text shown is the contact's real name.
                                        if (contact.getUsername() != null) {
                                            headRealname = contact.getRealName();
                                            if (hseAccount != null) {
                                                hseAccount.setText(headRealname);

                                            }
                                        }
                                        if (contact.getDepartment() != null) {
                                            // Keeps the part before the first space, so a
                                            // department of "Sales Team A" becomes "Sales".
                                            String orgName = contact.getDepartment().trim();
                                            if (orgName.contains(" ")) {
                                                orgName = orgName.substring(0, orgName.indexOf(" "));
                                            }
                                            if (hseOrgnization != null) {
                                                // headDepartment holds the topic's organisation. If
                                                // it equals orgName it is shown alone; otherwise the
                                                // two are joined, e.g. "Sales" and "Plant1" give
                                                // "SalesPlant1". If it is empty, orgName is stored
                                                // and shown.
                                                if (!Utils.isEmptyString(headDepartment)) {
                                                    if (headDepartment.equals(orgName)) {
                                                        hseOrgnization.setText(headDepartment);
                                                    } else {
                                                        hseOrgnization.setText(orgName + headDepartment);
                                                    }
                                                } else {
                                                    headDepartment = orgName;
                                                    hseOrgnization.setText(orgName);
                                                }
                                            }
                                        }
                                    });
                                }
                            }

                            // Errors are ignored, so the avatar, name and organisation keep
                            // whatever they showed before.
                            @Override
                            public void onError(int errorCode, String errModel) {

                            }
                        }
                );
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        final String msg = replyContent.getText().toString();
        // Empty input does nothing, and no dialog is shown.
        if (!TextUtils.isEmpty(msg)) {
            mDialog = new RFProgressDialog(this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("操作中...");
            mDialog.show();
            if (TextUtils.isEmpty(msg)) {
                String errmsg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage(
                        "c06004"
                        , null
                        , HseDetailActivity.this
                );
                if (errmsg != null && !TextUtils.isEmpty(errmsg)) {
                    RFToast.show(HseDetailActivity.this, errmsg);
                }
                mDialog.dismiss();
                return;
            }

            // Limit is measured in Java chars: 150 is accepted and 151 is rejected, and the dialog
            // is dismissed before returning.
            if (msg.length() > 150) {
                RFToast.show(HseDetailActivity.this, "内容不能超过150个文字");
                mDialog.dismiss();
                return;
            }

            // postHseReply does a blocking HTTP request, so it runs off the main thread. Its
            // result comes back through handler, which dismisses mDialog.
            new Thread() {
                @Override
                public void run() {
                    postHseReply(msg);
                    super.run();
                }
            }.start();
        }

    }

    /**
     * 依照传入topicdetail去设置头视图
     *
     * @param topicDetail 包含对应主题详情对象
     */
    @SuppressLint("NewApi")
    private void setHeader(HseTopicDetail topicDetail) {
        LogUtils.debug("hseDetail-setHeader");
        hseTime.setText(topicDetail.getTopicCreateTime());
        hseWorkplace.setText(topicDetail.getTopicPlace());
        hseDescription.setText(topicDetail.getTopicContent());
        // Must be set before requestUserInfo, whose callback compares the user's department
        // against it.
        headDepartment = topicDetail.getTopicOrganization().trim();
        userID = topicDetail.getUserID();
        createTime = topicDetail.getTopicCreateTime();
        // Starts the asynchronous author lookup once userID is known.
        requestUserInfo();
        HseWebView hseWebView = new HseWebView();
        // The attachment info and mediumType decide what HseWebviewUtils loads into the header
        // WebView, with videoFullView as its full-screen container.
        hseWebView = ModelConvertUtiles.toHseWebView(topicDetail.getTopicAttachInfo(), mediumType);
        hseWebView.setWebView(mWebView);
        hseWebView.setFrameLayout(videoFullView);
        hseWebView.setTopicAttachType(mediumType);
        HseWebviewUtils.getInstance().init(this, hseWebView);
        // The header is attached only after the replies have been added, and the adapter is then
        // told to redraw.
        listView.addHeaderView(headerView);
        adapter.notifyDataSetChanged();
    }

    /**
     * 依照传入的jsonArray对象去设置主题对应的评论对象列表(适用于有评论的情况)
     *
     * @param jsonArray 主题的评论列表
     */
    private void setReplyList(JSONArray jsonArray) {
        LogUtils.debug("hseDetail-setReplyList");
        List<HseReply> temp = new ArrayList();
        if (jsonArray != null) {
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                // Each element is read with optJSONObject and converted into a reply model in
                // server order.
                JSONObject object = jsonArray.optJSONObject(i);
                HseReply reply = ModelConvertUtiles.toHseReply(object);
                reply.getReplyID();
                temp.add(reply);
            }
        }
        // addData is skipped when the array is null or empty, so an empty reply list adds nothing.
        if (temp.size() > 0) {
            addData(temp);
        }
    }

    @Override
    protected ITCommunityBaseAdapter<HseReply> createAdapter(List<HseReply> data) {
        return new HseCommentAdapter(this, data);
    }

    @Override
    protected void startLoadData(int page, int count) {
        // Intent extras and the user's name are read again on each load, including refreshes.
        initData();
        initService();
        listView.setPullRefreshEnable(true);
        try {
            // Removes the header from a previous load, because initView inflates a new one for
            // each response. Any exception here is ignored.
            getListView().removeHeaderView(headerView);
        } catch (Exception e) {
        }
        disposableList.add(
                Single.fromCallable(() -> RuixinManagerLocator
                        .getInstance()
                        .getAccountInterface()
                        .token())
                        .map(token -> {
                            Map<String, String> params = new HashMap<>();
                            params.put("accessToken", token);
                            params.put("topicID", topicId);
                            params.put("subAppId", subAppId);
                            HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest(
                                    "getTopicDetail"
                                    , params
                                    , "hse"
                                    , true
                            );
                            return response;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                response -> {
                                    // Runs on every successful response, before setReplyList and
                                    // setHeader, which both need the new header views.
                                    initView();
                                    if (response.getInformation() != null) {
                                        LogUtils.debug(response.getInformation() + "");
                                        // Replies arrive in one response, so loading more pages is
                                        // turned off.
                                        listView.setPullLoadEnable(false);
                                        HseTopicDetail hseTopicDetail = new HseTopicDetail();
                                        JSONObject object = response.getInformation().optJSONObject("result");
                                        hseTopicDetail = ModelConvertUtiles.toHseTopDetail(object);
                                        // Replies sit under "topicReplyList" inside the "result"
                                        // object, next to the topic fields.
                                        JSONArray jsonArray = object.optJSONArray("topicReplyList");
                                        setReplyList(jsonArray);
                                        setHeader(hseTopicDetail);
                                        listView.setPullLoadEnable(false);
                                    } else {
                                        // A response with no information shows the error resolved
                                        // from code "c00001", if one exists.
                                        listView.setPullLoadEnable(false);
                                        String errorMsg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage(
                                                "c00001"
                                                , null
                                                , HseDetailActivity.this
                                        );
                                        if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                                            RFToast.show(HseDetailActivity.this, errorMsg);
                                        }
                                    }
                                    closeProgressDialog();
                                }, error -> {
                                    // A failed token fetch or request also ends here: the progress
                                    // dialog is closed and the same "c00001" message is shown.
                                    closeProgressDialog();
                                    listView.setPullLoadEnable(false);
                                    String errorMsg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage(
                                            "c00001"
                                            , null, HseDetailActivity.this
                                    );
                                    if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                                        RFToast.show(HseDetailActivity.this, errorMsg);
                                    }
                                }
                        )
        );
    }

    public void hideKeyboard() {
        // peekDecorView returns null if the window has no decor yet, and then nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alwaysNeedRefresh = true;
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden first, and the WebView is cleared, stopped, detached from its
        // clients and destroyed before super.onDestroy.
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
            // Setting the field to null makes the null checks in onResume, onPause and onKeyDown
            // skip the destroyed WebView.
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, so holding the key does not repeat. A full-screen
        // video closes first, then WebView history goes back, and otherwise the helper is cleared
        // and the activity finishes.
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
        // After finish, the back key is still passed on to super.onKeyDown.
        return super.onKeyDown(keyCode, event);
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
    protected void onResume() {
        // The WebView is resumed before super.onResume, mirroring the pause order in onPause.
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            // Pausing the WebView and its timers stops scripts and media while the screen is not
            // visible.
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        super.onPause();
    }

    /**
     * 回复当前主题
     * @param reply 所回复的内容
     */
    protected void postHseReply(String reply) {
        Map<String, String> params = new HashMap<String, String>();
        // Runs on a worker thread, so the token is fetched synchronously here.
        params.put("accessToken", RuixinManagerLocator
                .getInstance()
                .getAccountInterface()
                .token());
        // userID is the account name, while userName is the real name cached by initService.
        params.put("userID", RuixinApp.getInstance().getAccountName());
        params.put("userName", realName);
        params.put("topicID", topicId);
        // The reply is URL-encoded with the platform default charset, so a space becomes "+".
        params.put("replyContent", URLEncoder.encode(reply));
        params.put("subAppId", subAppId);
        final HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest(
                "replyTopic"
                , params
                , "hse"
                , true
        );
        // A null response and a response without information both show the "c06015" message. Only
        // success shows the sent toast and clears the input.
        if (response != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != response.getInformation()) {
                        RFToast.show(HseDetailActivity.this, getResources().getString(AppResources.StringRes.fasongchenggong));
                        // After a successful reply the list refresh is started, the keyboard is
                        // hidden and the input is emptied.
                        onRefresh();
                        hideKeyboard();
                        replyContent.setText("");
                        mDialog.dismiss();
                    } else {
                        String errmsg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage(
                                "c06015"
                                , null
                                , HseDetailActivity.this
                        );
                        if (errmsg != null && !TextUtils.isEmpty(errmsg)) {
                            RFToast.show(HseDetailActivity.this, errmsg);
                        }
                        hideKeyboard();
                        mDialog.dismiss();
                    }
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String errmsg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage(
                            "c06015"
                            , null
                            , HseDetailActivity.this
                    );
                    if (errmsg != null && !TextUtils.isEmpty(errmsg)) {
                        RFToast.show(HseDetailActivity.this, errmsg);
                    }
                    hideKeyboard();
                    mDialog.dismiss();
                }
            });
        }
    }
}
