/*
 * Shows one topic's detail page: a header with the author, place, description and a WebView for
 * the attachment, then a pull-to-refresh list of replies, a footer for posting a reply, and a
 * share action. startLoadData, the base list activity's load hook, reads the intent extras and
 * gets the detail from a synchronous request. It then posts to the handler, which builds the
 * views, adds the replies through addData and fills the header through setHeader. setHeader starts
 * an async profile lookup that later fills in the avatar and organization. Posting a reply runs
 * postHseReply on a new thread and refreshes the list on success, while the lifecycle overrides
 * pause, resume and tear down the WebView.
 */
package com.miveren.qixin.subapps.MMK.activity;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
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
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.RuixinException.ErrorMessageResolver;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.htmlcleaner.Utils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ShareIntentCallback so the share manager can report a forwarding result back through
 * intentFinish.
 */
public class MMKDetailActivity extends ITCommunityBaseListActivity<HseReply> implements ShareManager.ShareIntentCallback {

    private RelativeLayout backLayout;

    private Button replySendButton;

    /**
     * topicId and subAppId come from the intent in initData and token from the account interface;
     * each detail and reply request sends all three.
     */
    private String topicId, subAppId, token;

    private EditText replyContent;

    private RFProgressDialog mDialog;


    private RelativeLayout mmkDetailShare, takePhotLayout;

    private SimpleDraweeView hseAccountImage;

    public LinearLayout linearlayputAttach;

    private TextView hseOrgnization, hseWorkplace, hseDescription, hseAccount, hseTime;

    private LayoutInflater inflater = null;

    private WebView mWebView;

    private FrameLayout videoFullView;

    /**
     * Inflated with no parent in initView, added to the list in setHeader and removed again at the
     * start of each startLoadData, so a reload leaves only one header in the list.
     */
    private android.view.View headerView = null;

    private Bitmap headBitmap = null;

    /**
     * headDepartment starts as an empty string, so requestUserInfo treats it as empty until
     * setHeader stores the topic's organization; initData sets at most one of subAppName and
     * shareTitle.
     */
    private String headRealname = null, headDepartment = "", realName, subAppName, shareTitle, topicThumbnail, userID, createTime, mediumType;

    /**
     * Starts as an empty object and is replaced by the parsed detail in startLoadData; the share
     * handler reads its content and medium type.
     */
    private HseTopicDetail mmkTopicDetail = new HseTopicDetail();

    private UserInfo contact;

    private WebSettings ws;

    /**
     * One listener serves the six views registered in initView and picks the action by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            int id = v.getId();

            if (id == AppResources.IdRes2.mmk_detail_rl_back) {
                mWebView.loadData("", "text/html; charset=UTF-8", null);
                finish();
            } else if (id == AppResources.IdRes2.hse_msg_send_btn) {
                sendComment();
            } else if (id == AppResources.IdRes2.mmk_detail_takephoto_layout) {
                // Opens the media selector in MMK usage mode and finishes this screen, so leaving
                // the selector does not return here.
                intent.setClass(MMKDetailActivity.this, MediaSelectorActivity.class);
                intent.putExtra("UsageType", MediaSelectorActivity.UsageType.MMK.getValue());
                startActivity(intent);
                finish();
            } else if (id == AppResources.IdRes2.mmk_account_image || id == AppResources.IdRes2.mmk_account) {
                // userID is assigned in setHeader, so before the detail has loaded this passes
                // null.
                UserInfoPermissionDispatcher.startActivity(MMKDetailActivity.this, userID, null);
            } else if (id == AppResources.IdRes2.mmk_detail_share) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
                // The share title uses subAppName first and shareTitle second; if both are empty
                // the map has no shareTitle key.
                if (subAppName != null && !TextUtils.isEmpty(subAppName))
                    map.put("shareTitle", subAppName);
                else if (shareTitle != null && !TextUtils.isEmpty(shareTitle))
                    map.put("shareTitle", shareTitle);
                map.put("shareSummary", mmkTopicDetail.getTopicContent());
                // Concatenating with "" turns the medium type into a string whatever its type;
                // only medium type 0 shares the thumbnail, and other types share an empty picture.
                if (("" + mmkTopicDetail.getMediumType()).equals("0")) {
                    map.put("sharePic", topicThumbnail);
                } else {
                    map.put("sharePic", "");
                }
                map.put("shareLink", "");
                map.put("shareMediumType", mmkTopicDetail.getMediumType());
                map.put("shareSubAppentityId", topicId);
                map.put("shareSubAppId", subAppId);
                map.put("shareMessage", "");
                // The share result comes back asynchronously through intentFinish.
                ShareManager.getInstance().shareLink(MMKDetailActivity.this, map);
            }
        }
    };

    /**
     * Re-run on every load, so each refresh reads the extras again; the title extra is checked
     * only when the subAppName extra is absent, so an empty subAppName leaves both share-title
     * fields unset.
     */
    private void initData() {
        Intent intent = getIntent();
        subAppId = intent.getStringExtra("subAppId");
        topicId = intent.getStringExtra("topicId");
        mediumType = intent.getStringExtra("mediumType");
        if (intent.getStringExtra("subAppName") != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("subAppName"))) {
                subAppName = intent.getStringExtra("subAppName");
            }
        } else if (intent.getStringExtra("title") != null && !TextUtils.isEmpty(intent.getStringExtra("title"))) {
            shareTitle = intent.getStringExtra("title");
        }
        // Read once per load and reused by postHseReply when a reply is sent.
        token = RuixinManagerLocator.getInstance().getAccountInterface().token();

        topicThumbnail = intent.getStringExtra("topicThumbnail");
    }

    /**
     * Caches the signed-in user's real name, which postHseReply sends as userName.
     */
    private void initService() {
        LogUtils.A("MMKDetail-initService");
        UserInfo userInfo = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo();
        realName = userInfo.getRealName();
    }

    /**
     * Runs on the handler after each response to getTopicDetail, so a refresh inflates a new
     * header and looks up every view again; mWebView stays null until the first successful
     * response.
     */
    private void initView() {
        LogUtils.A("MMKDetail-initView");
        inflater = LayoutInflater.from(this);
        // Inflating with a null root keeps the header detached so setHeader can add it to the
        // list.
        headerView = inflater.inflate(AppResources.LayoutRes2.mmk_detail_header, null);
        backLayout = findViewById(AppResources.IdRes2.mmk_detail_rl_back);
        takePhotLayout = findViewById(AppResources.IdRes2.mmk_detail_takephoto_layout);
        mmkDetailShare = findViewById(AppResources.IdRes2.mmk_detail_share);
        videoFullView = findViewById(AppResources.IdRes2.mmk_detail_video_fullView);
        android.view.View footerView = findViewById(AppResources.IdRes2.mmk_detail_footer);
        // The reply input and send button belong to the footer, not the inflated header, so they
        // are looked up through footerView.
        replyContent = footerView.findViewById(AppResources.IdRes2.hse_content_et);
        replySendButton = footerView.findViewById(AppResources.IdRes2.hse_msg_send_btn);

        hseOrgnization = headerView.findViewById(AppResources.IdRes2.mmk_text_organization);
        hseWorkplace = headerView.findViewById(AppResources.IdRes2.mmk_text_workplace);
        hseDescription = headerView.findViewById(AppResources.IdRes2.mmk_text_description);
        hseAccountImage = headerView.findViewById(AppResources.IdRes2.mmk_account_image);
        hseAccount = headerView.findViewById(AppResources.IdRes2.mmk_account);
        hseTime = headerView.findViewById(AppResources.IdRes2.mmk_time);
        mWebView = headerView.findViewById(AppResources.IdRes2.mmk_webview);
        hseAccount.setOnClickListener(clickListener);
        hseAccountImage.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
        takePhotLayout.setOnClickListener(clickListener);
        mmkDetailShare.setOnClickListener(clickListener);
        replySendButton.setOnClickListener(clickListener);
        initWebview();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview() {
        ws = mWebView.getSettings();
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setSupportZoom(true);
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);// 设置开启 DomStorage
        ws.setSupportMultipleWindows(true);
        String ua = ws.getUserAgentString();
        // Appends a marker to the default user agent so loaded pages can tell they run inside this
        // app's WebView.
        ws.setUserAgentString(ua + " QiXinWebView");
        // Images load automatically only on KitKat and later; older releases get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setLoadsImagesAutomatically(true);
        } else {
            ws.setLoadsImagesAutomatically(false);
        }
        // Reacts only to ACTION_DOWN, so one press steps back through history once; returning
        // false when there is no history lets the activity's onKeyDown handle the key.
        mWebView.setOnKeyListener(new android.view.View.OnKeyListener() {
            //Webview拦截返回键
            @Override
            public boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // Reverses onPause, where pauseTimers stops JavaScript timers for every WebView in the
        // process, not only this one.
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the inherited refresh flag; views are built later in initView once the detail
        // data arrives.
        alwaysNeedRefresh = true;
    }

    private void requestUserInfo() {
        // Looks up the topic author by the userID that setHeader stored; the callback posts to the
        // handler before it touches any view.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(userID, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                RFToast.show(MMKDetailActivity.this, getResources().getString(AppResources.StringRes.hqsjsbqsx));
            }

            @Override
            public void onResult(UserInfo info) {
                if (info != null) {
                    contact = info;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.A("MMKDetail-getVCardLoader");
                            // Decodes the avatar bytes when the profile has them; otherwise it
                            // shows the default avatar from the commonAvatar theme attribute.
                            if (contact.getAvatarBlob() != null) {
                                headBitmap = BitmapFactory.decodeByteArray(contact.getAvatarBlob(), 0, contact.getAvatarBlob().length);
                                if (hseAccountImage != null) {
                                    hseAccountImage.setImageBitmap(headBitmap);
                                } else {
                                    hseAccountImage.setImageURI(FileUtils3.getDefaultAvatarUri(MMKDetailActivity.this, AppResources.Attr.commonAvatar));
                                }
                            } else {
                                hseAccountImage.setImageURI(FileUtils3.getDefaultAvatarUri(MMKDetailActivity.this, AppResources.Attr.commonAvatar));
                            }
                            // Checks username for null but shows the real name.
                            if (contact.getUsername() != null) {
                                headRealname = contact.getRealName();
                                if (hseAccount != null) hseAccount.setText(headRealname);
                            }
                            if (contact.getDepartment() != null) {
                                // Keeps only the first space-separated word of the trimmed
                                // department, so "Ops East" becomes "Ops".
                                String organization = contact.getDepartment().trim();
                                if (organization.contains(" ")) {
                                    organization = organization.substring(0, organization.indexOf(" "));
                                }
                                if (hseOrgnization != null) {
                                    // headDepartment holds the topic's organization from
                                    // setHeader. If it equals the profile organization it is shown
                                    // once, otherwise the two are joined with no separator, so
                                    // "Ops" plus "Site1" shows "OpsSite1". When it is empty, the
                                    // profile organization is stored and shown.
                                    if (!Utils.isEmptyString(headDepartment)) {
                                        if (headDepartment.equals(organization)) {
                                            hseOrgnization.setText(headDepartment);
                                        } else {
                                            hseOrgnization.setText(organization + headDepartment);
                                        }
                                    } else {
                                        headDepartment = organization;
                                        hseOrgnization.setText(organization);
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
     * Empty input does nothing. Otherwise it shows a cancellable spinner, checks the length and
     * hands the text to a background thread; each path dismisses the dialog in the end.
     */
    private void sendComment() {

        final String msg = replyContent.getText().toString();
        if (!TextUtils.isEmpty(msg)) {
            mDialog = new RFProgressDialog(MMKDetailActivity.this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
            mDialog.setIndeterminate(false);// 设置进度条是否为不明确
            mDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("操作中...");
            mDialog.show();
            if (TextUtils.isEmpty(msg)) {
                String info = ErrorMessageResolver.getInstance().resolveMessage("c06004", null, MMKDetailActivity.this);
                if (info != null && !TextUtils.isEmpty(info)) {
                    RFToast.show(MMKDetailActivity.this, info);
                }
                mDialog.dismiss();
            } else if (msg.length() > 150) {//限制评论在150个字符以内
                RFToast.show(MMKDetailActivity.this, "内容不能超过150个文字");
                mDialog.dismiss();
            } else {
                // postHseReply calls sendRequest synchronously and posts its UI work to the
                // handler, so it runs on its own thread here.
                new Thread() {
                    public void run() {
                        postHseReply(msg);
                    }
                }.start();
            }
        }
    }

    @SuppressLint("NewApi")
    private void setHeader(HseTopicDetail mmkTopicDetail) {
        LogUtils.A("MMKDetail-setHeader");
        hseTime.setText(mmkTopicDetail.getTopicCreateTime());
        hseWorkplace.setText(mmkTopicDetail.getTopicPlace());
        hseDescription.setText(mmkTopicDetail.getTopicContent());
        headDepartment = mmkTopicDetail.getTopicOrganization().trim();
        userID = mmkTopicDetail.getUserID();
        createTime = mmkTopicDetail.getTopicCreateTime();
        requestUserInfo();
        HseWebView hseWebView = new HseWebView();
        hseWebView = ModelConvertUtiles.toHseWebView(mmkTopicDetail.getTopicAttachInfo(), mediumType);
        hseWebView.setWebView(mWebView);
        hseWebView.setFrameLayout(videoFullView);
        hseWebView.setTopicAttachType(mediumType);
        HseWebviewUtils.getInstance().init(this, hseWebView);
        // This is the only place the header is added; startLoadData removes it first, so each load
        // adds one copy.
        listView.addHeaderView(headerView);
        adapter.notifyDataSetChanged();
    }

    /**
     * A null array or an empty array adds nothing, because addData is called only for a non-empty
     * list; each element is converted through toHseReply in order.
     */
    private void setReplyList(JSONArray replyList) {
        LogUtils.A("MMKDetail-setReplyList");
        List<HseReply> list = new ArrayList<HseReply>();
        if (replyList != null) {
            int size = replyList.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = replyList.optJSONObject(i);
                HseReply hseReply = ModelConvertUtiles.toHseReply(jsonObject);
                hseReply.getReplyID();
                list.add(hseReply);
            }
        }
        if (list.size() > 0) this.addData(list);

    }

    /**
     * Sends the account name as both jid and userID, with the cached real name and the token. The
     * reply text is URL-encoded with the one-argument URLEncoder.encode, which uses the platform
     * default charset.
     */
    protected void postHseReply(String info) {
        Map<String, String> map = new HashMap<>();
        map.put("jid", RuixinApp.getInstance().getAccountName());
        map.put("accessToken", token);
        map.put("userID", RuixinApp.getInstance().getAccountName());
        map.put("userName", realName);
        map.put("topicID", topicId);
        map.put("replyContent", URLEncoder.encode(info));
        map.put("subAppId", subAppId);
        final HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest("replyTopic", map, "hse", true);
        // A null response and a response without information both show the resolved c06015 message
        // and keep the typed text; only success clears the input.
        if (response != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (response.getInformation() != null) {
                        RFToast.show(MMKDetailActivity.this, getResources().getString(AppResources.StringRes.fasongchenggong));
                        // Triggers the inherited refresh so the list can reload with the new
                        // reply.
                        onRefresh();
                        hideKeyboard();
                        replyContent.setText("");
                        mDialog.dismiss();
                    } else {
                        //回复失败
                        String info = ErrorMessageResolver.getInstance().resolveMessage("c06015", null, MMKDetailActivity.this);
                        if (info != null && !TextUtils.isEmpty(info)) {
                            RFToast.show(MMKDetailActivity.this, info);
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
                    //回复失败
                    String message = ErrorMessageResolver.getInstance().resolveMessage("c06015", null, MMKDetailActivity.this);
                    if (message != null && !TextUtils.isEmpty(message)) {
                        RFToast.show(MMKDetailActivity.this, message);
                    }
                    hideKeyboard();
                    mDialog.dismiss();
                }
            });
        }
    }

    /**
     * peekDecorView returns null before the window's decor exists, and in that case no keyboard is
     * hidden.
     */
    public void hideKeyboard() {
        android.view.View decorView = getWindow().peekDecorView();
        if (decorView != null) {
            InputMethodManager inputmanager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    /**
     * Loads a blank page, stops loading, detaches both clients and hides the view before
     * destroy(). The field is then set to null so onPause, onResume and onKeyDown skip the
     * WebView.
     */
    @Override
    protected void onDestroy() {
        hideKeyboard();
        if (videoFullView != null) {

            videoFullView.removeAllViews();
        }
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.setVisibility(android.view.View.GONE);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // pauseTimers affects all WebViews in the process; initWebview calls resumeTimers again on
        // resume.
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reapplies the whole WebView setup, including onResume and resumeTimers, and redraws the
        // list; on the first resume mWebView is still null and this is skipped.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeated presses. Back first leaves fullscreen video,
        // then steps back through WebView history. With no history it blanks the page, clears
        // HseWebviewUtils and finishes, and it still falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
    protected void setContentView() {
        setContentView(AppResources.LayoutRes2.mmk_activity_detail);
    }

    @Override
    protected void startLoadData(int page, int number) {

        initData();
        initService();
        listView.setPullRefreshEnable(true);
        try {
            // Any exception is swallowed, so a load with no header attached carries on.
            getListView().removeHeaderView(headerView);
        } catch (Exception e) {
        }

        Map<String, String> map = new HashMap<>();
        map.put("accessToken", token);
        map.put("topicID", topicId);
        map.put("subAppId", subAppId);
        map.put("jid", RuixinApp.getInstance().getAccountName());
        final HseMiddleWhatHttpResponse response = HseMiddleWhatServiceHttpPost.sendRequest("getTopicDetail", map, "hse", true);
        if (response != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initView();
                    if (response.getInformation() != null) {
                        LogUtils.A("" + response.getInformation());
                        listView.setPullLoadEnable(false);
                        JSONObject detail = response.getInformation().optJSONObject("result");
                        mmkTopicDetail = ModelConvertUtiles.toHseTopDetail(detail);
                        // A non-empty mediumType extra overrides the parsed medium type, so "1"
                        // sets 1; parseInt throws NumberFormatException for non-numeric text.
                        if (mediumType != null && !TextUtils.isEmpty(mediumType)) {
                            mmkTopicDetail.setMediumType(Integer.parseInt(mediumType));
                        }
                        JSONArray replyList = detail.optJSONArray("topicReplyList");
                        // Replies are added before the header is attached, and
                        // notifyDataSetChanged in setHeader then redraws the list.
                        setReplyList(replyList);
                        setHeader(mmkTopicDetail);
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(false);
                        String info = ErrorMessageResolver.getInstance().resolveMessage("c00001", null, MMKDetailActivity.this);
                        if (info != null && !TextUtils.isEmpty(info)) {
                            RFToast.show(MMKDetailActivity.this, info);
                        }
                    }
                    closeProgressDialog();
                }
            });
        } else {
            // With no response nothing is posted to the handler: the dialog is closed and the
            // error is shown right here, and initView is not run.
            closeProgressDialog();
            listView.setPullLoadEnable(false);
            String info = ErrorMessageResolver.getInstance().resolveMessage("c00001", null, MMKDetailActivity.this);
            if (info != null && !TextUtils.isEmpty(info)) {
                RFToast.show(MMKDetailActivity.this, info);
            }
        }
    }

    @Override
    protected ITCommunityBaseAdapter<HseReply> createAdapter(List<HseReply> datas) {

        return new HseCommentAdapter(this, datas);
    }

    @Override
    public void intentFinish(String toJid, String toName, int type) {
        // show the forward result on the main thread
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (RuixinManagerLocator.getInstance().isConnected()) {
                RFToast.show(this, getString(AppResources.StringRes.zhuanfachenggong));
            } else {
                RFToast.show(this, getString(AppResources.StringRes.zhuanfashibai));
            }
        });
    }
}
