/*
 * Shows one HSE topic in detail: a header with the poster's organization, workplace, description,
 * name, avatar and a WebView attachment, above a list of replies, with a footer for posting a new
 * reply. onCreate records the host activity and the current user's real name, and onCreateView
 * inflates the layout and binds the widgets through initView. startLoadData runs getData, which
 * reads topic, sub-app and medium type from the activity intent and fetches the topic detail on an
 * io thread. On the main thread it then rebuilds the views, fills the reply list and builds the
 * header, and setHeader goes on to fetch the poster's profile. Replies are posted from a worker
 * thread, and the lifecycle methods pause, resume and tear down the WebView.
 */
package com.miveren.qixin.subapps.hse.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.backlog.umapp.engine.DBEngine;
import com.miveren.qixin.subapps.hse.activity.HseDetailActivityV2;
import com.miveren.qixin.subapps.hse.adapter.HseCommentAdapter;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatHttpResponse;
import com.miveren.qixin.subapps.hse.engine.HseMiddleWhatServiceHttpPost;
import com.miveren.qixin.subapps.hse.engine.ModelConvertUtiles;
import com.miveren.qixin.subapps.hse.model.HseReply;
import com.miveren.qixin.subapps.hse.model.HseTopicDetail;
import com.miveren.qixin.subapps.hse.model.HseWebView;
import com.miveren.qixin.subapps.hse.utils.HseWebviewUtils;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.subapps.itcommunity.fragment.ITCommunityBaseListFragment;
import com.miveren.qixin.ui.activity.MediaSelectorActivity;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.RuixinException.ErrorMessageResolver;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Single;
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
 * Rows are HseReply items; each load inflates a new header view and adds it above them.
 */
public class HseDetailFragment extends ITCommunityBaseListFragment<HseReply>{
    /**
     * A new dialog is created for each send in sendComment and is dismissed on the main thread
     * once postHseReply has an outcome.
     */
    private RFProgressDialog mDialog;
    /**
     * Root view inflated in onCreateView; getData passes it to initView again after each response.
     */
    private View view;

    /**
     * 用来显示视频全屏播放的view
     */
    private FrameLayout videoFullView;
    public LinearLayout linearlayputAttach;
    private TextView hseOrgnization, hseWorkplace, hseDescription, hseAccount, hseTime;
    private ImageView hseAccountImage;
    private EditText replyContent;// 回复内容
    private Button replySendButton;// 发送按钮

    private LayoutInflater inflater = null;
    private View headerView = null;// 头部布局
    private WebView mWebView;
    private WebSettings ws;

    /**
     * Decoded from the poster's avatar blob in requestUserInfo.
     */
    private Bitmap headBitmap = null;
    private String headRealname = null;
    /**
     * Starts empty; setHeader sets it to the topic's organization, and requestUserInfo merges it
     * with the poster's department.
     */
    private String headDepartment = "";

    /**
     * Set only in setHeader, so requestUserInfo and the avatar click both depend on a topic having
     * loaded.
     */
    private String userID;// 发表帖子用户的ID
    private String topicId;// 帖子ID
    private String subAppId;// 子应用ID
    private String createTime;// 帖子创建时间
    /**
     * Raw intent extra; getData parses it with Integer.parseInt when it is non-empty, and
     * setHeader passes it unparsed to the attachment conversion.
     */
    private String mediumType;   // 附件类型
    private HseTopicDetail hsetopicDetail;
    private UserInfo contact;// 发帖用户信息
    private String realName;// 真实姓名
    /**
     * Captured in onCreate; initView casts it to HseDetailActivityV2, so the fragment must be
     * hosted by that activity.
     */
    private Activity mActivity;

    /**
     * 头部数据初始化
     */
    private void getData() {
        // Intent extras are read again on every load, so topicId and subAppId are set before the
        // request map is built.
        initData();   //初始化数据

        listView.setPullRefreshEnable(true);

        // 移除旧的头部布局
        try {
            // Drops the previous load's header so that setHeader does not stack a second one; any
            // exception here is swallowed so the reload continues.
            this.getListView(this.view).removeHeaderView(headerView);
        } catch (Exception e) {
        }
        // The token is read inside fromCallable, so both it and the blocking sendRequest run on
        // the io scheduler; results come back on the main thread, and the disposable is added to
        // disposableList.
        disposableList.add(Single.fromCallable(() -> RuixinManagerLocator.getInstance().getAccountInterface().token()).map(s -> {
            Map<String, String> map = new HashMap<>();
            map.put("accessToken",s);
            map.put("topicID", topicId);// 帖子主题
            map.put("subAppId", subAppId);// 子应用ID
            map.put("jid", RuixinApp.getInstance().getAccountName());
            return HseMiddleWhatServiceHttpPost.sendRequest("getTopicDetail", map, "hse", true);
        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(response -> {
            // 初始化数据 加载的是那些布局，和那个布局下的那些控件
            initView(view);
            // Success needs both an information object and a "result" object inside it; anything
            // else falls through to the c02001 message.
            if (response.getInformation() != null && response.getInformation().optJSONObject("result") != null) {
                LogUtils.A("" + response.getInformation());
                listView.setPullLoadEnable(false);
                HseTopicDetail tempHse = new HseTopicDetail();

                JSONObject jsonObject = response.getInformation().optJSONObject("result");
                tempHse = ModelConvertUtiles.toHseTopDetail(jsonObject);
                // When the intent carries a medium type it replaces the parsed one, e.g. "2"
                // becomes setMediumType(2).
                if (null != mediumType && !TextUtils.isEmpty(mediumType)) {
                    tempHse.setMediumType(Integer.parseInt(mediumType));
                }

                JSONArray topicListArr = jsonObject
                        .optJSONArray("topicReplyList");
                // Replies are loaded before the header is added.
                setReplyList(topicListArr);
                setHeader(tempHse);// 头部
                listView.setPullLoadEnable(false);
                // Kept so the host can read it through getHsetopicDetail.
                setHsetopicDetail(tempHse);
            }else{

                // 给出提示信息
                listView.setPullLoadEnable(false);
                // A response without information or result is a failure, reported under code c02001. The
                // toast only appears when the resolver returns non-empty text.
                String message = ErrorMessageResolver.getInstance().resolveMessage("c02001", null, getActivity());
                if (message != null && !TextUtils.isEmpty(message)) {
                    RFToast.show(getActivity(), message);
                }
            }
            closeProgressDialog();
        },throwable -> {
            closeProgressDialog();
            listView.setPullLoadEnable(false);
            // A thrown error is reported under c00001; as in the other paths, the toast shows only
            // for non-empty text.
            String message = ErrorMessageResolver.getInstance().resolveMessage("c00001", null, getActivity());
            if (message != null && !TextUtils.isEmpty(message)) {
                RFToast.show(getActivity(), message);
            }
        }));
    }

    private void initData() {
        LogUtils.A("hseDetail-initData");
        Intent intent = mActivity.getIntent();
        subAppId = intent.getStringExtra("subAppId");
        topicId = intent.getStringExtra("topicId");
        mediumType = intent.getStringExtra("mediumType");    // 附件类型
    }

    /**
     * 初始化一个界面
     */
    private void initView(View view) {
        LogUtils.A("hseDetail-initView");
        // Each call inflates a fresh header that holds its own WebView, so the old WebView is
        // destroyed first.
        inflater = LayoutInflater.from(mActivity);
        if (mWebView != null) {
            mWebView.destroy();
        }
        headerView = inflater
                .inflate(AppResources.LayoutRes2.hse_detail_header, null);
        // The full-screen video container belongs to the fragment layout, not to the header, so it
        // is not replaced on reload.
        videoFullView = view.findViewById(AppResources.IdRes2.video_fullView);

        // 底部回复界面
        View viewFooter = view.findViewById(AppResources.IdRes2.hse_footer);
        // Footer widgets are looked up in the fragment view and header widgets in headerView.
        replyContent = viewFooter.findViewById(AppResources.IdRes2.hse_content_et);
        replySendButton = viewFooter.findViewById(AppResources.IdRes2.hse_msg_send_btn);

        // 组织结构
        hseOrgnization = headerView
                .findViewById(AppResources.IdRes2.text_organization);
        // 工作地点
        hseWorkplace = headerView
                .findViewById(AppResources.IdRes2.text_workplace);
        // 内容
        hseDescription = headerView
                .findViewById(AppResources.IdRes2.text_description);

        // 用户头像 ，真实名字
        // 图像
        hseAccountImage = headerView
                .findViewById(AppResources.IdRes2.hse_account_image);
        // 用户真实名字
        hseAccount = headerView.findViewById(AppResources.IdRes2.hse_account);
        // 帖子创建时间
        hseTime = headerView.findViewById(AppResources.IdRes2.hse_time);

        mWebView = headerView.findViewById(AppResources.IdRes2.hse_webview);

        // 绑定点击事件
        hseAccount.setOnClickListener(clickListener);
        // These three views are the only ones given clickListener here.
        hseAccountImage.setOnClickListener(clickListener);
        replySendButton.setOnClickListener(clickListener);
        ((HseDetailActivityV2) mActivity).setRealName(realName);
        initWebview();// 初始化WebView
    }

    /**
     * JavaScript is enabled deliberately for the attachment page, so the lint warning is
     * suppressed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        ws = mWebView.getSettings();
        // Single-column layout together with overview mode fits page content to the view's width.
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置自动适配大小
        ws.setSupportZoom(true);
        ws.setLoadWithOverviewMode(true);
        //支持js交互
        ws.setJavaScriptEnabled(true);
        //开启 DOM storage API 功能
        ws.setDomStorageEnabled(true);
        //支持多窗口
        ws.setSupportMultipleWindows(true);
        String userAgent = ws.getUserAgentString();
        // The appended marker lets the loaded page tell that it runs inside this app's WebView.
        ws.setUserAgentString(userAgent + " QiXinWebView");

        // Images load automatically only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setLoadsImagesAutomatically(true);
        } else {
            ws.setLoadsImagesAutomatically(false);
        }
        //监听硬件返回按钮事件
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only on key-down while the WebView has history; returning false
                // leaves back to the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && mWebView.canGoBack()) {  //表示按返回键时的操作
                    mWebView.goBack();   //后退
                    return true;    //已处理
                }
                return false;
            }
        });
        // Undoes the pauseTimers from onPause, since onResume calls this method again.
        mWebView.resumeTimers();
    }

    public static HseDetailFragment newInstance() {
        HseDetailFragment fragment = new HseDetailFragment();

        return fragment;
    }

    private void requestUserInfo() {
        // The poster's profile arrives through a callback; every UI change is posted through
        // handler to the main thread.
        RuixinManagerLocator.getInstance().getVCardManager()
                .fetchUserInfoAsync(userID, false, new ResultCallback<UserInfo>() {
                    @Override
                    public void onResult(UserInfo contact1) {
                        if (contact1 != null) {
                            // Stored on the fragment before posting, so the Runnable reads this
                            // contact.
                            HseDetailFragment.this.contact = contact1;

                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    LogUtils.A("hseDetail-getVCardLoader");
                                    if (contact.getAvatarBlob() != null) {
                                        // The whole avatar blob is decoded into one bitmap.
                                        headBitmap = BitmapFactory.decodeByteArray(
                                                contact.getAvatarBlob(), 0, contact
                                                        .getAvatarBlob().length);
                                        if (hseAccountImage != null) {
                                            hseAccountImage.setImageBitmap(headBitmap);
                                        }
                                    }

                                    // The guard checks the username, but the name shown is the
                                    // real name.
                                    if (contact.getUsername() != null) {
                                        headRealname = contact.getRealName();
                                        setHeadRealname(headRealname);
                                        if (hseAccount != null) {
                                            hseAccount.setText(headRealname);
                                        }
                                    }

                                    if (contact.getDepartment() != null) {
                                        // Trimmed and cut at the first space, e.g. "Safety Dept A"
                                        // becomes "Safety".
                                        String s = contact.getDepartment().trim();

                                        if (s.contains(" ")) {
                                            s = s.substring(0, s.indexOf(" "));
                                        }

                                        if (hseOrgnization != null) {
                                            // Same value as the topic's organization shows once; a
                                            // different one is prefixed, e.g. "Ops" with "North"
                                            // shows "OpsNorth"; with no organization, the
                                            // department is stored and shown alone.
                                            if (!Utils.isEmptyString(headDepartment)) {
                                                if (headDepartment.equals(s)) {
                                                    hseOrgnization.setText(headDepartment);
                                                } else {
                                                    hseOrgnization.setText(s + headDepartment);
                                                }
                                            } else {
                                                headDepartment = s;
                                                hseOrgnization.setText(s);
                                            }
                                        }
                                    }

                                }
                            });

                        }
                    }

                    // Errors are ignored, and the header keeps the values taken from the topic.
                    @Override
                    public void onError(int errorCode, String errorMsg) {

                    }
                });

    }

    @Override
    public String getTitle() {
        // 问题隐患-> 详情页
        if(RuixinApp.getContext() != null && isAdded()){
            return RuixinApp.getContext().getString(AppResources.StringRes.wentiyinhuan);
        }else{
            return "问题隐患";
        }

    }

    /**
     * 按钮
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            int id = v.getId();
            if (id == AppResources.IdRes2.rl_back) {// back
                // Replaces the page with an empty document before the activity finishes.
                mWebView.loadData("", "text/html; charset=UTF-8", null);
                mActivity.finish();
            } else if (id == AppResources.IdRes2.hse_msg_send_btn) {//发送

                sendComment();
            } else if (id == AppResources.IdRes2.hse_takephoto_layout) {// 照相
                // Opens the media selector in HSE mode and finishes this screen.
                intent.setClass(mActivity, MediaSelectorActivity.class);
                intent.putExtra("UsageType", MediaSelectorActivity.UsageType.HSE.getValue());
                startActivity(intent);
                mActivity.finish();
            } else if (id == AppResources.IdRes2.hse_account_image || id == AppResources.IdRes2.hse_account) {// 个人信息
                //跳转到好友个人信息界面
                UserInfoPermissionDispatcher.startActivity(mActivity, userID, null);

            }
        }
    };

    /**
     * 发送回复
     */
    private void sendComment() {
        String msg = replyContent.getText().toString();

        // Empty text is ignored without any message.
        if (!TextUtils.isEmpty(msg)) {

            mDialog = new RFProgressDialog(mActivity);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(false);
            // Back can cancel the dialog, but touching outside it cannot.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("操作中...");
            mDialog.show();
            if (TextUtils.isEmpty(msg)) {
                //信息为空，请重新选择
                String message = ErrorMessageResolver.getInstance().resolveMessage("c06004", null, getActivity());
                if (message != null && !TextUtils.isEmpty(message)) {
                    RFToast.show(getActivity(), message);
                }
                mDialog.dismiss();

            } else if (msg.length() > 150) {
                //回复内容超长（最多只可输入）
                String message = ErrorMessageResolver.getInstance().resolveMessage("c06014", null, getActivity());
                String message1 = ErrorMessageResolver.getInstance().resolveMessage("c03020", null, getActivity());
                if (message != null && !TextUtils.isEmpty(message)) {
                    RFToast.show(getActivity(), message + "150" + message1);
                }
                mDialog.dismiss();
            } else {
                // postHseReply blocks on the network, so it runs on its own thread and posts
                // results back through handler.
                new Thread() {
                    @Override
                    public void run() {
                        postHseReply(msg);
                        super.run();
                    }
                }.start();
            }

        }

    }



    /**
     * 设置头部数据
     *
     * @param tempHse
     */
    @SuppressLint("NewApi")
    private void setHeader(HseTopicDetail tempHse) {
        LogUtils.A("hseDetail-setHeader");
        hseTime.setText(tempHse.getTopicCreateTime()); // 创建时间
        hseWorkplace.setText(tempHse.getTopicPlace()); // 工作地点
        hseDescription.setText(tempHse.getTopicContent()); // 内容
        // Stored trimmed so requestUserInfo can compare it with the poster's department.
        headDepartment = tempHse.getTopicOrganization().trim();
        userID = tempHse.getUserID();                  // 用户ID
        createTime = tempHse.getTopicCreateTime(); // 创建时间


        // Must come after userID is assigned, because the profile request uses it.
        requestUserInfo();
        HseWebView hseWebViewInfo = new HseWebView();
        // The attachment is converted using the intent's medium type, and the WebView and
        // full-screen container are attached before HseWebviewUtils is initialized.
        hseWebViewInfo = ModelConvertUtiles.toHseWebView(tempHse.getTopicAttachInfo(), mediumType);
        hseWebViewInfo.setWebView(mWebView);
        hseWebViewInfo.setFrameLayout(videoFullView);

        // 设置视频和全景图的类型
        hseWebViewInfo.setTopicAttachType(mediumType);
        HseWebviewUtils.getInstance().init(mActivity, hseWebViewInfo);

        // Adds the new header (getData removed the old one), then refreshes the list.
        listView.addHeaderView(headerView);
        adapter.notifyDataSetChanged();

    }

    /**
     * 回复列表数据
     */
    private void setReplyList(JSONArray topicListArr) {
        LogUtils.A("hseDetail-setReplyList");
        List<HseReply> addlist = new ArrayList<HseReply>();
        if (topicListArr != null) {
            for (int i = 0, length = topicListArr.length(); i < length; i++) {
                HseReply entity = ModelConvertUtiles.toHseReply(topicListArr
                        .optJSONObject(i));
                entity.getReplyID();
                addlist.add(entity);
            }

        }
        // An empty or missing reply array leaves the current list as it was.
        if (addlist.size() > 0) {
            reloadData(addlist);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured here, before any view exists, because initView and initData use
        // it.
        mActivity=getActivity();
        ViewUtils.inject(mActivity);
        alwaysNeedRefresh = true;
        // The current user's real name; postHseReply sends it as userName.
        realName = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getRealName();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The database engine is initialized before the layout is inflated.
        DBEngine.initDbEngine(mActivity);

        view = inflater.inflate(AppResources.LayoutRes2.hse_detail_fragment, container, false);

        // Binding here gives the lifecycle methods a WebView before the first load finishes.
        initView(view);
        return view;
    }

    @Override
    protected void startLoadData(int offset, int loadCount) {
        // Offset and count are ignored; each load fetches the whole topic and all of its replies.
        getData();
    }

    /***
     * 收起键盘
     */
    public void hideKeyboard() {
        // If the window has no decor view yet, the keyboard is left alone.
        View view = mActivity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        hideKeyboard();
        if (videoFullView != null) {
            videoFullView.removeAllViews();
        }
        if (mWebView != null) {
            // Teardown order: blank page, stop loading, detach clients, hide, destroy; nulling the
            // field makes onResume and onPause skip it afterwards.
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        if (mWebView != null) {
            // Reapplies the settings and resumes the WebView timers paused in onPause.
            initWebview();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
            // pauseTimers pauses timers for all WebViews in the process, not just this one.
            mWebView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs on the worker thread started by sendComment, so the token and the request are both read
     * synchronously here.
     */
    protected void postHseReply(String replyString) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("jid", RuixinApp.getInstance().getAccountName());
        map.put("accessToken", RuixinManagerLocator.getInstance().getAccountInterface().token());
        map.put("userID", RuixinApp.getInstance().getAccountName());
        map.put("userName", realName);
        map.put("topicID", topicId);// 帖子主题
        // The one-argument URLEncoder.encode uses the platform default charset; a space becomes
        // "+".
        map.put("replyContent", URLEncoder.encode(replyString));// 评论内容
        map.put("subAppId", subAppId);// 子应用ID
        final HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest("replyTopic", map,
                "hse", true);

        // A null response and a response without information both end in the c06015 message.
        if (response != null) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (response.getInformation() != null) {
                        // On success: toast, refresh, hide the keyboard, clear the input, then
                        // dismiss the dialog.
                        RFToast.show(mActivity, getResources().getString(AppResources.StringRes.fasongchenggong));
                        onRefresh();
                        hideKeyboard();
                        replyContent.setText("");
                        mDialog.dismiss();
                    } else {
                        String message = ErrorMessageResolver.getInstance().resolveMessage("c06015", null, getActivity());
                        if (message != null && !TextUtils.isEmpty(message)) {
                            RFToast.show(getActivity(), message);
                        }
                        hideKeyboard();
                        mDialog.dismiss();
                    }
                }
            });

            return;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 回复失败
                    String message = ErrorMessageResolver.getInstance().resolveMessage("c06015", null, getActivity());
                    if (message != null && !TextUtils.isEmpty(message)) {
                        RFToast.show(getActivity(), message);
                    }
                    hideKeyboard();
                    mDialog.dismiss();
                }
            });
            return;
        }
    }

    public String getHeadRealname() {
        return headRealname;
    }

    public void setHeadRealname(String headRealname) {
        this.headRealname = headRealname;
    }

    public HseTopicDetail getHsetopicDetail() {
        return hsetopicDetail;
    }

    public void setHsetopicDetail(HseTopicDetail hsetopicDetail) {
        this.hsetopicDetail = hsetopicDetail;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    @Override
    protected ITCommunityBaseAdapter<HseReply> createAdapter(List<HseReply> datas) {
        // Also assigns the adapter field that setHeader and onResume notify.
        adapter = new HseCommentAdapter(mActivity, datas);
        return adapter;
    }
}
