/*
 * Shows one forum topic: a header with the opening post, rendered as HTML in a WebView, above a
 * paged list of replies, plus bars for liking, collecting, commenting and deleting. startLoadData,
 * driven by the base list class, removes the old header and calls initHeadView, which fetches the
 * topic detail and rebuilds the header, counters and flags from the answer. The remaining replies
 * are handed to addData. The like, collect and delete actions each start a worker thread that
 * calls BBSServiceEngine. Their callbacks post back to the main-thread Handler before touching
 * views or the shared isDig and isCollect flags, so those fields are only changed on the main
 * thread.
 */
package com.miveren.qixin.subapps.bbs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.AvatarHelper;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.bbs.adapter.BBSCommentAdapter;
import com.miveren.qixin.subapps.bbs.http.BBSServiceEngine;
import com.miveren.qixin.subapps.bbs.model.BBSReplyData;
import com.miveren.qixin.subapps.bbs.model.BBSTopicDetail;
import com.miveren.qixin.subapps.itcommunity.activity.ITCommunityBaseListActivity;
import com.miveren.qixin.subapps.itcommunity.adapter.ITCommunityBaseAdapter;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityCallback;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityResponse;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.avatar.PersonAvatarView;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.RuixinException.RuixinException;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;

/**
 * @activity 详细信息列表Activity,包含评论
 */
public class BBSItemInfoActivity extends ITCommunityBaseListActivity<BBSReplyData> implements View.OnClickListener {
    private TextView digCount, comment_count;
    private LinearLayout userAccountLinearlayout;
    private RelativeLayout deleteRelaytiveLayout;
    /**
     * Inflated once in initView with no parent, then added to and removed from the list on every
     * load, so the same instance is reused as the header each time.
     */
    private View headerView = null;
    private LayoutInflater inflater = null;
    /**
     * True when the current user has liked the topic. It is taken from the detail answer and
     * flipped by each successful like or unlike, and it decides which request clickLike sends
     * next.
     */
    private boolean isDig;
    private int topicId;
    /**
     * Created during construction on the main thread, so every post through it runs on the UI
     * thread; network callbacks rely on this to update views.
     */
    private Handler handler = new Handler();
    /**
     * Holds the value to send on the next collect request, not the current state. After Collect()
     * runs, a topic already collected leaves this false, so the next tap asks to remove it.
     */
    private boolean isCollect = false;
    /**
     * Set from the detail answer. While it is "1", tapping the comment counter shows a message
     * instead of opening the reply screen. It stays "0" until the first detail answer arrives.
     */
    private String noReply = "0";
    /**
     * Optional intent extra; the value "0" hides the category label in the header, and any other
     * value shows it.
     */
    private String containGroup = "1";
    private ToggleButton tbCollect;
    private ImageView userHeader;

    // 控制列表页是否刷新
    public static boolean needRefreshComment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getIntent().hasExtra("containGroup")) {
            containGroup = this.getIntent().getStringExtra("containGroup");
        }
        initView();
        // Set after initView so the base list class does not reload on every return. onRestart
        // then decides from needRefreshComment instead.
        alwaysNeedRefresh = false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes2.rl_back) {
            finish();
        }
        else if (v.getId() == AppResources.IdRes2.rl_collect) {
            clickCollect();
        }
        else if (v.getId() == AppResources.IdRes2.rl_bbs_iteminfo_likecount) {
            clickLike();
        }
        else if (v.getId() == AppResources.IdRes2.rl_bbs_iteminfo_commentcount) {
            // String comparison is used because the server sends this flag as text; the default
            // "0" lets commenting through before details load.
            if (noReply.equals("1")) {
                String errorMsg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c03017", null,
                        this);
                if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                    RFToast.show(this, errorMsg);
                }
            }
            else {
                Intent commentIntent = new Intent();
                commentIntent.setClass(this, BBSReplyCommentActivity.class);
                // Passed as an int here, while the like and detail requests read the raw
                // "topic_id" string extra directly.
                commentIntent.putExtra("topic_id", topicId);
                startActivity(commentIntent);
            }
        }
        else if (v.getId() == AppResources.IdRes2.rl_delete) {
            clickDelete();
        }
    }

    @Override
    protected void onRestart() {
        // Copied before super.onRestart() so the base class already sees the requested refresh
        // while it handles the restart. needRefreshComment is public and static, so other screens
        // can set it, and each detail answer resets it to false.
        needRefresh = needRefreshComment;
        super.onRestart();
    }

    @Override
    protected void setContentView() {
        setContentView(AppResources.LayoutRes2.bbs_activity_iteminfo);
    }

    /**
     * @Description 收藏
     */
    private void Collect() {
        // Maps the server's collect state onto the toggle, then inverts the flag so it names the
        // next request. For example, a collected topic gives checked true and isCollect false.
        if (isCollect) {
            tbCollect.setChecked(true);
            isCollect = false;
        }
        else {
            tbCollect.setChecked(false);
            isCollect = true;
        }

    }

    /**
     * @Description 点击收藏
     */
    private void clickCollect() {
        // The request runs off the main thread. The progress dialog is posted to the Handler
        // because views may only be touched on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                handler.post(() -> {
                    showProgressDialog();
                });
                // isCollect is read here as the requested state: true asks to collect the topic,
                // false asks to remove it.
                BBSServiceEngine.getInstance().collectFeed(topicId, isCollect, new ITCommunityCallback<String>() {
                    @Override
                    public void onSuccess(ITCommunityResponse<String> response) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                runInMain(new Runnable() {

                                    @Override
                                    public void run() {
                                        closeProgressDialog();
                                        // The branch is chosen by the request just sent, so a
                                        // successful collect shows the collected message, checks
                                        // the toggle and sets isCollect to false for the next tap.
                                        if (isCollect) {
                                            showMessage(getResources().getString(AppResources.StringRes.shouzangchenggong));
                                            isCollect = false;
                                            tbCollect.setChecked(true);
                                        }
                                        else {
                                            showMessage(getResources().getString(AppResources.StringRes.quxiaoshouzang));
                                            isCollect = true;
                                            tbCollect.setChecked(false);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void onFailure(ITCommunityResponse<String> response) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                closeProgressDialog();
                                // On failure the flag is left unchanged, so a retry sends the same
                                // request. Which message key is shown depends only on that
                                // requested state.
                                if (isCollect) {
                                    String errorMsg = RuixinException.ErrorMessageResolver.getInstance()
                                            .resolveMessage("c03005", null, BBSItemInfoActivity.this);
                                    if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                                        RFToast.show(BBSItemInfoActivity.this, errorMsg);
                                    }
                                }
                                else {
                                    String errorMsg = RuixinException.ErrorMessageResolver.getInstance()
                                            .resolveMessage("c03004", null, BBSItemInfoActivity.this);
                                    if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                                        RFToast.show(BBSItemInfoActivity.this, errorMsg);
                                    }
                                }
                            }
                        });

                    }
                });
            }
        }).start();
    }

    /**
     * @Description 删除贴子
     */
    private void clickDelete() {
        // Nothing is sent until the confirm button is pressed. The right button has a null
        // listener and only dismisses the dialog.
        final RFDialog miverenPopUpDialog = new RFDialog(this);
        miverenPopUpDialog.setContent("确认删除这个帖子吗？")
                .setLeftButton(getResources().getString(AppResources.StringRes.queding), new View.OnClickListener() {
                    public void onClick(View view) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                BBSServiceEngine.getInstance().delete(topicId, new ITCommunityCallback<String>() {

                                    @Override
                                    public void onSuccess(ITCommunityResponse<String> response) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                runInMain(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        miverenPopUpDialog.close();
                                                        // Marks the index list as stale so it reloads when
                                                        // shown again, because this topic no longer exists
                                                        // there.
                                                        BBSIndexActivity.needRefreshList = true;
                                                        Toast.makeText(BBSItemInfoActivity.this, getResources().getString(AppResources.StringRes.ensure_shanchu),
                                                                Toast.LENGTH_SHORT).show();
                                                        // Closes the screen only after success; on failure
                                                        // the dialog is closed and the user stays on the
                                                        // topic.
                                                        finish();
                                                    }
                                                });
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(ITCommunityResponse<String> response) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                miverenPopUpDialog.close();
                                                String errorMsg = RuixinException.ErrorMessageResolver.getInstance()
                                                        .resolveMessage("c03006", null, BBSItemInfoActivity.this);
                                                if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                                                    Toast.makeText(BBSItemInfoActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                                    }
                                });
                            }
                        }).start();
                    }
                })
                .setRightButton(getResources().getString(AppResources.StringRes.quxiao),
                        null)
                .show();
    }

    /**
     * @Description 点赞
     */
    private void clickLike() {
        // isDig picks the direction: false sends a like (true) and true sends an unlike (false).
        // Both branches share the same thread, dialog and Handler pattern.
        if (!isDig) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog();
                        }
                    });

                    // Uses the string extra rather than the parsed topicId field.
                    BBSServiceEngine.getInstance().digSource(getIntent().getStringExtra("topic_id"), true,
                            new ITCommunityCallback<String>() {

                                @Override
                                public void onSuccess(ITCommunityResponse<String> response) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            runInMain(new Runnable() {

                                                @Override
                                                public void run() {
                                                    closeProgressDialog();
                                                    // The counter is updated locally instead of
                                                    // reloading; its text must be a decimal integer, as
                                                    // set from getTip_count. For example, "12" becomes
                                                    // "13".
                                                    digCount.setText((Integer.parseInt(digCount.getText().toString()) + 1) + "");
                                                    // Opaque blue, the same color initHeadView uses when
                                                    // the topic is already liked, so both paths look
                                                    // alike.
                                                    digCount.setTextColor(Color.argb(255, 0, 128, 255));
                                                    Drawable drawable = getResources()
                                                            .getDrawable(AppResources.DrawableRes2.bbs_like_blue);
                                                    // setCompoundDrawables draws nothing without bounds,
                                                    // so the bounds are set from the drawable's own
                                                    // minimum size first.
                                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                                            drawable.getMinimumHeight());
                                                    digCount.setCompoundDrawables(drawable, null, null, null);
                                                    // Flipped only after the server confirms, so a
                                                    // failed request leaves the next tap sending the
                                                    // same like again.
                                                    isDig = true;
                                                    Toast.makeText(getApplicationContext(),
                                                            getResources().getString(AppResources.StringRes.dianzanchenggong),
                                                            Toast.LENGTH_SHORT).show();
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    });

                                }

                                @Override
                                public void onFailure(ITCommunityResponse<String> response) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeProgressDialog();
                                            String errorMsg = RuixinException.ErrorMessageResolver.getInstance()
                                                    .resolveMessage("c03003", null, BBSItemInfoActivity.this);
                                            if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                                                showMessage(errorMsg);
                                            }
                                        }
                                    });

                                }
                            });
                }
            }).start();
        }
        else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog();
                        }
                    });
                    BBSServiceEngine.getInstance().digSource(getIntent().getStringExtra("topic_id"), false,
                            new ITCommunityCallback<String>() {
                                @Override
                                public void onSuccess(ITCommunityResponse<String> response) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            runInMain(new Runnable() {

                                                @Override
                                                public void run() {
                                                    closeProgressDialog();
                                                    // Mirrors the like branch: "13" becomes "12", and
                                                    // the gray icon and light text color are restored.
                                                    digCount.setText((Integer.parseInt(digCount.getText().toString()) - 1) + "");
                                                    digCount.setTextColor(
                                                            getResources().getColor(AppResources.Color2.text_light));
                                                    Drawable drawable = getResources()
                                                            .getDrawable(AppResources.DrawableRes2.bbs_like_gray);
                                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                                            drawable.getMinimumHeight());
                                                    digCount.setCompoundDrawables(drawable, null, null, null);
                                                    // Reset only on success, so the next tap sends a
                                                    // like.
                                                    isDig = false;
                                                    Toast.makeText(getApplicationContext(),
                                                            getResources().getString(AppResources.StringRes.quxiaozanchenggong),
                                                            Toast.LENGTH_SHORT).show();
                                                    adapter.notifyDataSetChanged();
                                                }

                                            });
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(ITCommunityResponse<String> response) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeProgressDialog();
                                            String errorMsg = RuixinException.ErrorMessageResolver.getInstance()
                                                    .resolveMessage("c03003", null, BBSItemInfoActivity.this);
                                            if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                                                showMessage(errorMsg);
                                            }
                                        }
                                    });

                                }
                            });

                }
            }).start();
        }
    }

    /**
     * @Description 初始化视图
     */
    private void initView() {
        inflater = LayoutInflater.from(this);
        // Inflated without a parent; header widgets are looked up in headerView and bar widgets in
        // the activity layout.
        headerView = inflater.inflate(AppResources.LayoutRes2.bbs_list_item_info_header, null);
        digCount = findViewById(AppResources.IdRes2.text_bbs_iteminfo_likecount);
        comment_count = findViewById(AppResources.IdRes2.text_bbs_iteminfo_commentcount);
        // Found inside the header, so its click handler is set each time a detail answer rebuilds
        // the header.
        userAccountLinearlayout = headerView.findViewById(AppResources.IdRes2.linearlayout_bbs_iteminfo_account);
        tbCollect = findViewById(AppResources.IdRes2.tb_bbs_iteminfo_collect);
        userHeader = this.findViewById(AppResources.IdRes2.img_bbs_iteminfo_account);
        deleteRelaytiveLayout = this.findViewById(AppResources.IdRes2.rl_delete);

        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        findViewById(AppResources.IdRes2.rl_collect).setOnClickListener(this);
        findViewById(AppResources.IdRes2.rl_bbs_iteminfo_likecount).setOnClickListener(this);
        findViewById(AppResources.IdRes2.rl_bbs_iteminfo_commentcount).setOnClickListener(this);
        deleteRelaytiveLayout.setOnClickListener(this);
        // The "topic_id" extra must be present and numeric, or parseInt throws during onCreate.
        topicId = Integer.parseInt(getIntent().getStringExtra("topic_id"));
        // Chooses between two selector drawables for the collect toggle, depending on the build
        // flag in GlobalConfig.
        if (GlobalConfig.isPartyBuild) {
            tbCollect.setBackground(getResources().getDrawable(AppResources.DrawableRes2.pb_selector_bbs_collect_img));
        }
        else {
            tbCollect.setBackground(getResources().getDrawable(AppResources.DrawableRes2.selector_bbs_collect_img));
        }
    }

    /**
     * @Description 初始化头部
     */
    private void initHeadView() {
        // Used both for the first load and for each reload. The answer carries the topic counters
        // and flags, and its data list starts with the opening post when that entry's floor is
        // "1".
        ITCommunityCallback<BBSTopicDetail> callback = new ITCommunityCallback<BBSTopicDetail>() {

            @Override
            public void onSuccess(final ITCommunityResponse<BBSTopicDetail> response) {
                handler.post(new Runnable() {
                    @SuppressLint("JavascriptInterface")
                    @Override
                    public void run() {
                        // Cleared on both success and failure, so a later restart does not reload
                        // again unless another screen sets it.
                        needRefreshComment = false;
                        BBSTopicDetail data = response.getResult();
                        BBSReplyData floorZeroObj = null;
                        // The opening post is taken from the first entry only when its floor value
                        // is "1". Otherwise no entry is treated as the post, and the header fields
                        // below stay unchanged.
                        if (response.getResult().getData() != null && response.getResult().getData().size() > 0
                                && "1".equals(response.getResult().getData().get(0).getLou())) {
                            floorZeroObj = response.getResult().getData().get(0);
                        }
                        digCount.setText(data.getTip_count());
                        comment_count.setText(data.getReply_count());
                        isDig = data.isDig();
                        // Only the liked look is applied here; when not liked, the layout's own
                        // default icon and color stay in place.
                        if (isDig) {
                            digCount.setTextColor(Color.argb(255, 0, 128, 255));
                            Drawable drawable = getResources().getDrawable(AppResources.DrawableRes2.bbs_like_blue);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            digCount.setCompoundDrawables(drawable, null, null, null);
                        }
                        isCollect = data.isCollect();
                        noReply = data.getNoReply();
                        // Runs after isCollect is read from the answer, turning the server state
                        // into the toggle state and the next request.
                        Collect();

                        TextView title = headerView.findViewById(AppResources.IdRes2.text_bbs_list_item_title);
                        TextView type = headerView.findViewById(AppResources.IdRes2.text_bbs_list_item_type);
                        if (containGroup.equals("0")) {
                            type.setVisibility(View.GONE);
                        }
                        else {
                            type.setVisibility(View.VISIBLE);
                        }
                        TextView viewCount = headerView.findViewById(AppResources.IdRes2.text_bbs_iteminfo_lookcount);
                        TextView commentCount = headerView.findViewById(AppResources.IdRes2.text_bbs_iteminfo_commentcount);
                        final PersonAvatarView userheader = headerView.findViewById(AppResources.IdRes2.img_bbs_iteminfo_account);
                        TextView account = headerView.findViewById(AppResources.IdRes2.text_bbs_iteminfo_account);
                        TextView time = headerView.findViewById(AppResources.IdRes2.text_bbs_iteminfo_time);
                        TextView louNo = headerView.findViewById(AppResources.IdRes2.text_bbs_iteminfo_number);
                        WebView content = headerView.findViewById(AppResources.IdRes2.text_bbs_list_item_content);
                        // Fresh clients are set on each rebuild. MyWebViewClient cancels any page
                        // that reports an SSL error.
                        content.setWebViewClient(new MyWebViewClient());
                        content.setWebChromeClient(new MyWebChromeClient());
                        title.setText(data.getTitle());
                        if (floorZeroObj != null) {
                            type.setText(response.getResult().getCategory_name());
                            account.setText(floorZeroObj.getUname());
                            time.setText(floorZeroObj.getCtime());
                            louNo.setText(floorZeroObj.getLou() + "#");
                            // With a user id, the avatar is fetched through the VCard manager.
                            // Without one, the post's small avatar URL is used directly.
                            if (floorZeroObj.getUserID() != null && !TextUtils.isEmpty(floorZeroObj.getUserID()) ) {
                                // The delete bar is made visible only when the poster's id matches
                                // the signed-in account's username. It is never hidden again here.
                                if (floorZeroObj.getUserID().equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getUsername())) {
                                    deleteRelaytiveLayout.setVisibility(View.VISIBLE);
                                }
                                // Runs asynchronously; a null result or an error leaves the avatar
                                // view unchanged. Only a non-null result is posted to the main
                                // thread.
                                RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(floorZeroObj.getUserID(), false, new ResultCallback<UserInfo>() {
                                    @Override
                                    public void onResult(UserInfo userInfo) {
                                        if (userInfo != null) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    userheader.showAvatar(userInfo.getAvatarUrl(), AvatarHelper.getAvatarState(userInfo.getIsActive()));
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String message) {

                                    }
                                });
                            }
                            else {
                                if (floorZeroObj.getAvatar_small() != null) {
                                    userheader.showAvatar(floorZeroObj.getAvatar_small(), PersonAvatarView.AvatarState.USED);
                                }
                            }
                            viewCount.setText(data.getView_count());
                            commentCount.setText(data.getReply_count());
                            // Captured as a final local so the click handler keeps this answer's
                            // id even after later reloads.
                            final String userId = floorZeroObj.getUserID();
                            userAccountLinearlayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (userId != null && !TextUtils.isEmpty(userId)) {
                                        UserInfoPermissionDispatcher.startActivity(BBSItemInfoActivity.this, userId, null);
                                    }
                                }
                            });
                            // The post body is wrapped in a minimal HTML page whose style caps
                            // images at 320 CSS pixels. A null base URL is passed, and the result
                            // is rendered as UTF-8 HTML.
                            content.loadDataWithBaseURL(null, "<html><head><style>img{max-width:320px !important;}</style></head><body>" + floorZeroObj.getContent() + "</body></html>",
                                    "text/html", "utf-8", null);
                        }

                        // The header is added back on every answer, which relies on startLoadData
                        // having removed the previous one first.
                        listView.addHeaderView(headerView);
                        adapter.notifyDataSetChanged();

                        closeProgressDialog();
                        List<BBSReplyData> dataList = response.getResult().getData();
                        if (dataList != null && dataList.size() > 0) {
                            // The first entry is removed before the rest go to the comment list
                            // only when its floor is "1", since it is then the post shown in the
                            // header above, not a reply.
                            if (floorZeroObj != null) {
                                dataList.remove(0);
                            }
                            addData(dataList);
                        }

                        if (response.getResult() != null) {
                            onStopRefreshOrLoad();
                            // Loading more stops when the page is short. Example with pageSize 10:
                            // ten entries with the opening post leave 9 replies, which is not
                            // below 9, so paging stays on; eight entries leave 7, so it turns off.
                            if (dataList == null || dataList.size() < pageSize - 1) {
                                listView.setPullLoadEnable(false);
                            }
                        }
                        else {
                            listView.setPullLoadEnable(false);
                        }
                    }

                });
            }

            @Override
            public void onFailure(final ITCommunityResponse<BBSTopicDetail> response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        needRefreshComment = false;
                        closeProgressDialog();
                        String errorMsg = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c00001", null,
                                BBSItemInfoActivity.this);
                        if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                            RFToast.show(BBSItemInfoActivity.this, errorMsg);
                        }
                    }
                });

            }
        };
        // Reads the inherited pageSize and currPage fields, not startLoadData's parameters,
        // together with the string topic id extra.
        BBSServiceEngine.getInstance().getTopicDetail(callback, getIntent().getStringExtra("topic_id"), pageSize, currPage);
    }

    @Override
    protected ITCommunityBaseAdapter<BBSReplyData> createAdapter(List<BBSReplyData> datas) {
        return new BBSCommentAdapter(this, datas);
    }

    @Override
    protected void startLoadData(int currPage, int pageSize) {
        // Pull-to-refresh is off on this screen. Reloads go through startLoadData, which rebuilds
        // the header each time. This runs on the loader's thread, so the list is changed on the
        // main thread, ahead of the answer that adds the header back.
        runInMain(() -> {
            listView.setPullRefreshEnable(false);
            try {
                getListView().removeHeaderView(headerView);
            }
            catch (Exception e) {
            }
        });
        // Called from the loader thread; the request posts its answer through the Handler, which
        // runs after the header removal queued above.
        initHeadView();
    }

    /**
     * Leaves loading to the WebView defaults, except that a page with an SSL error is cancelled
     * rather than shown.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    /**
     * Each override only calls the default WebChromeClient behavior.
     */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    }

    class JavaScriptInterface {
        /**
         * Parses the value as an int into the message's what field and sends it to the activity
         * Handler. A null value sends nothing, and the second log line runs in both cases.
         */
        public void getContentWidth(String value) {
            if (value != null) {
                Message msg = new Message();
                msg.what = Integer.parseInt(value);
                handler.sendMessage(msg);
                Log.i("tag", msg.what + "///");
            }
            Log.i("tag", "///");
        }
    }
}
