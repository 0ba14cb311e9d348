/*
 * Shows the profile page of one public account, picked by the "nodeId" intent extra, and lets the
 * user follow it, open its chat or history, pin it, mute it or unfollow it. onCreate opens a
 * conversation for the node, then initView binds the views and starts the notification toggle, and
 * initData loads the entity asynchronously. Each async callback posts its UI work through handler,
 * where setFollowBtnSate shows or hides sections by subscription state. Every click goes through
 * mOnClickListener, which reads the shared fields subscription, subItem, title and mPubSub, and a
 * broadcast receiver closes the page when an unfollow is announced.
 */
package com.miveren.qixin.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.R;
import com.miveren.qixin.callback.SimpleCallback;
import com.miveren.qixin.module.manager.notification.NotificationManager;
import com.miveren.qixin.module.manager.pubsub.PubSubConversation;
import com.miveren.qixin.schedule.RecentMessageCache;
import com.miveren.qixin.module.model.RecentMsgTopBean;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.controller.UserInfoPermissionDispatcher;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.ObjectUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/core/activity/pubsub_info")
public class PubSubInfoActivity extends BaseFingerprintActivity {
    private TextView pubSubtitleTxt;
    private RelativeLayout pubSubbackRL;
    private SimpleDraweeView pubsubInfoImg;
    private ImageView pubsubInfoImgClosed;
    private TextView pubsubInfoDisplayname;
    private TextView pubsubInfoFuntion;
    private TextView pubsubInfoDepartment;
    private RelativeLayout pubsubInfoHistroymessageLayout;
    private RelativeLayout pubsubInfoContactmanagerLayout;
    private RelativeLayout pubsubInfoNewMessageLayout;
    private LinearLayout topCheckboxLayout;

    private CheckBox pubsubNewMessageCheckbox;
    private CheckBox pubsubTopCheckbox;
    private TextView enterPubsubTextView;
    private PubSubEntity subItem;
    private RelativeLayout moreRelativeLayout;
    private Bundle extras;
    private String nodeId;
    private String nodeType;
    private LinearLayout totalLayout;

    private LinearLayout coverLayout;
    private LinearLayout contentLayout;
    private ProgressBar initPrograssBar;
    private TextView message;
    private Button pubSubFollowBtn;

    private Button pubsubInfoMessageLayout;
    private IntentFilter mfilter;

    private PubSubConversation mPubSub;

    /**
     * Placeholder until initData reads the real value. A topMode of 1 makes the pin checkbox
     * unclickable in setFollowBtnSate, and a topState of 1 makes that checkbox show as checked.
     */
    private int topMode = -1;
    private int topState = 2;

    /**
     * 用于跳转界面时判断跳转源
     */
    private String originPage;

    RFProgressDialog miverenProgressDialog;

    Handler handler = new Handler();

    Context context;
    /**
     * Holds the state used by the enter button: 0 means follow on click, 1 means open the chat, 2
     * means approval is pending and the button is disabled. While it stays -1 before loading, a
     * click on the enter button matches neither branch and does nothing.
     */
    int subscription = -1;
    /**
     * Set to the node name once loading succeeds and passed to the history screen. A click before
     * that sends an empty title.
     */
    private String title = "";


    /**
     * 构造保存置顶信息的 RecentMsgTopBean
     */
    private RecentMsgTopBean initChatListTopBean() {
        // Reads subItem, so it may only run after the entity has loaded. pubsubTopCheckboxListener
        // calls it from the onResult runnable, after subItem is assigned. The bean captures
        // topState and topMode as they are at that moment and never sees later changes.
        RecentMsgTopBean recentMsgTopBean = new RecentMsgTopBean();
        recentMsgTopBean.setDisplayName(subItem.getNodeName());
        recentMsgTopBean.setIntroduct(subItem.getDescription());
        recentMsgTopBean.setAvatarUrl(subItem.getAvatar());
        recentMsgTopBean.setTopType(2);
        recentMsgTopBean.setEntryId(subItem.getNodeId());

        recentMsgTopBean.setTopState(topState);
        recentMsgTopBean.setTopMode(topMode);
        recentMsgTopBean.setTopSync(0);


        return recentMsgTopBean;
    }


    /**
     * 公众账号资料
     */
    private void initData() {

        // Both values are read synchronously before the async load starts, so they are already set
        // when setFollowBtnSate runs inside onResult.
        topState = RuixinManagerLocator.getInstance().getPubsubManager().getAttentionCount(nodeId);
        topMode = RuixinManagerLocator.getInstance().getPubsubManager().getAttentionState(nodeId);
        // handler is created while the activity is constructed, so each callback below posts its
        // view work to that thread instead of touching views from the callback's own thread.
        mPubSub.loadEntity(new ResultCallback<PubSubEntity>() {
            @Override
            public void onError(final int errorCode, final String errorMessage) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (miverenProgressDialog != null && miverenProgressDialog.isShowing()) {
                                miverenProgressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            LogUtils.error(e);
                        }
                        // Only onResult hides coverLayout, so after a failure the cover stays up
                        // with the spinner hidden and the failure text shown in place of the
                        // content.
                        RFToast.show(context, getResources().getString(R.string.jiazaishibai));
                        initPrograssBar.setVisibility(View.GONE);
                        message.setText(getResources().getString(R.string.jiazaishibai));

                    }
                });

            }

            @Override
            public void onResult(final PubSubEntity pubSubEntity) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding the cover reveals the content that was kept behind it since
                        // initView.
                        coverLayout.setVisibility(View.GONE);
                        subItem = pubSubEntity;
                        title = pubSubEntity.getNodeName();
                        pubsubInfoDisplayname.setText(pubSubEntity.getNodeName());
                        // Each full-width comma, ideographic full stop, enumeration comma and
                        // curly quote gets a space on both sides, and the full-width colon gets an
                        // ideographic space before it and a plain space after. For example, "A，B"
                        // becomes "A ， B". A null description is shown as empty text.
                        String description = pubSubEntity.getDescription() == null ? "" : pubSubEntity.getDescription().replaceAll("\uff0c", " \uff0c ").replaceAll("\u3002", " \u3002 ").replaceAll("\u3001", " \u3001 ").replaceAll("\u201c", " \u201c ").replaceAll("\u201d", " \u201d ").replaceAll("\uff1a", "\u3000\uff1a ");
                        pubsubInfoFuntion.setText(description);
                        pubsubInfoDepartment.setText(pubSubEntity.getPublisher());
                        // Saved before setFollowBtnSate so later clicks on the enter button act on
                        // the loaded state.
                        subscription = pubSubEntity.getSubState();

                        setFollowBtnSate(pubSubEntity.getSubState());

                        // A node of type 2 that the user has not subscribed to hides the whole
                        // detail block and shows the closed image. For example, type 2 with
                        // subState 0 is hidden, and type 2 with subState 1 is visible. A null type
                        // leaves the block as the layout defined it.
                        if (pubSubEntity.getNodeType() != null) {
                            if (pubSubEntity.getNodeType() == 2 && pubSubEntity.getSubState() != 1) {
                                totalLayout.setVisibility(View.GONE);
                                pubsubInfoImgClosed.setVisibility(View.VISIBLE);
                            } else {
                                totalLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs after setFollowBtnSate, so for type 3 it overrides whatever that
                        // call set: the enter text, enabled state and the more button always
                        // appear. The more menu also leaves out unfollow for type 3.
                        if (pubSubEntity.getNodeType() != null && pubSubEntity.getNodeType() == 3) {
                            enterPubsubTextView.setText(getResources().getString(R.string.pubsub_enter));
                            enterPubsubTextView.setEnabled(true);
                            moreRelativeLayout.setVisibility(View.VISIBLE);
                        }
                        String uri = pubSubEntity.getAvatar();
                        // An empty avatar URI falls back to the bundled default drawable.
                        if (ObjectUtils.isNotEmpty(uri)) {
                            pubsubInfoImg.setImageURI(uri);
                        } else {
                            pubsubInfoImg.setImageURI(FileUtils3.getResourceUri(R.drawable.common_pubsub_avatar));
                        }

                        // The listener is attached only after setFollowBtnSate has set the pin
                        // checkbox, so that first programmatic setChecked does not call setTop or
                        // cancelTop.
                        pubsubTopCheckboxListener();
                    }
                });

            }

        });

    }

    /**
     * 初始化通知
     */
    private void initNotification() {
        // Fetches the remote notify flag for type 3 and this node on the IO scheduler and applies
        // it to the checkbox on the main thread. Errors are swallowed, so the box keeps its layout
        // default. The result arrives after this method returns, when the listener below is
        // already attached, so a result that changes the box also runs the save and remote update.
        NotificationManager.getInstance(this).updateEntityNotifyRemote(3, nodeId)
                .compose(observable -> observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())).subscribe(aBoolean -> pubsubNewMessageCheckbox.setChecked(aBoolean), throwable -> {
        });


        pubsubNewMessageCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                //保存到数据库后通知界面更新信息栏目的通知按钮
                NotificationManager.getInstance(PubSubInfoActivity.this).saveNotifyEnabled(nodeId, NotificationManager.NotifyType.ENTITY, isChecked);

                // The local save comes first and the remote update second. The checkbox's current
                // state equals isChecked here.
                NotificationManager.getInstance(PubSubInfoActivity.this).setEntityNotifyRemote(3, nodeId, NotificationManager.NotifyType.ENTITY, pubsubNewMessageCheckbox.isChecked());


            }
        });

    }

    /**
     * 初始化组件
     */
    private void initView() {

        pubSubtitleTxt = findViewById(R.id.pubsub_title_text);
        pubSubbackRL = findViewById(R.id.pubsub_back_rl);
        pubsubInfoImg = findViewById(R.id.pubsub_info_img);
        pubsubInfoImgClosed = findViewById(R.id.pubsub_info_img_closed);
        pubsubInfoDisplayname = findViewById(R.id.pubsub_info_displayname);
        pubsubInfoFuntion = findViewById(R.id.pubsub_info_funtion);
        pubsubInfoDepartment = findViewById(R.id.pubsub_info_department);
        pubsubInfoHistroymessageLayout = findViewById(R.id.pubsub_info_histroymessage_layout);
        pubsubInfoContactmanagerLayout = findViewById(R.id.pubsub_info_contactmanager_layout);
        pubsubInfoNewMessageLayout = findViewById(R.id.pubsub_info_newMessage_layout);
        topCheckboxLayout = findViewById(R.id.pubsub_info_top_layout);
        pubsubNewMessageCheckbox = findViewById(R.id.pubsub_info_newMessage_checkbox);
        pubsubTopCheckbox = findViewById(R.id.pubsub_info_top_checkbox);

        totalLayout = findViewById(R.id.pubsub_info_total_layout);

        coverLayout = findViewById(R.id.coverLayout);
        contentLayout = findViewById(R.id.contentLayout);
        initPrograssBar = findViewById(R.id.initPrograssBar);
        message = findViewById(R.id.message);

        moreRelativeLayout = findViewById(R.id.pubsub_more_rl);
        enterPubsubTextView = findViewById(R.id.enter_pubsub_textview);
        // Needs pubsubNewMessageCheckbox to be bound already, which happens above.
        initNotification();

        //开始加载
        coverLayout.setVisibility(View.VISIBLE);

        pubSubbackRL.setOnClickListener(mOnClickListener);
        pubsubInfoImgClosed.setVisibility(View.GONE);

        moreRelativeLayout.setVisibility(View.GONE);
        pubsubInfoHistroymessageLayout.setOnClickListener(mOnClickListener);
        pubsubInfoContactmanagerLayout.setOnClickListener(mOnClickListener);

        moreRelativeLayout.setOnClickListener(mOnClickListener);
        enterPubsubTextView.setOnClickListener(mOnClickListener);
        // Uses context, which onCreate assigns before calling initView. A null context here would
        // break the dialog.
        miverenProgressDialog = new RFProgressDialog(context);


        // For build type 108 the contact-manager row starts hidden. setFollowBtnSate later sets
        // this row's visibility again once the entity has loaded.
        if (GlobalConfig.currentBuildType == 108) {
            pubsubInfoContactmanagerLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pubsub_info);
        // The launching intent must carry extras, since every value below is read from them
        // without a null check. The keys are "nodeId", "NODETYPE" and "originPage".
        extras = getIntent().getExtras();
        nodeId = extras.getString("nodeId");
        nodeType = extras.getString("NODETYPE");
        //获取跳转源
        originPage = extras.getString("originPage");

        context = PubSubInfoActivity.this;

        // The conversation must exist before initData, which loads through mPubSub, and before any
        // click that uses it. onDestroy closes it.
        mPubSub = RuixinManagerLocator.getInstance().getPubsubManager().openConversation(nodeId);
        initView();
        initData();
        // Only builds the filter. onResume registers the receiver with it and onDestroy
        // unregisters it.
        mfilter = new IntentFilter();
        mfilter.addAction("com.miveren.ruixin.pubsub_unfollow");
    }

    @Override
    protected void onDestroy() {
        // mPubSub comes from openConversation in onCreate and is closed here before the activity is
        // torn down.
        if (mPubSub != null) {
            mPubSub.close();
        }

        super.onDestroy();
        unregisterReceiver(unFollowrBroadcastReceiver);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int viewId = view.getId();
            // Closes with a slide-out-to-the-right animation instead of the default transition.
            if (viewId == R.id.pubsub_back_rl) {

                finish();
                overridePendingTransition(0, R.anim.slide_right_out);

            } else if (viewId == R.id.enter_pubsub_textview) {
                try {
                    //非关注状态 执行关注操作
                    if (subscription == 0) {
                        //没有关注
                        miverenProgressDialog.setMessage(getResources().getString(R.string.chulizhong));
                        miverenProgressDialog.show();
                        mPubSub.setNotifyEnabled(true, new ResultCallback<Integer>() {
                            @Override
                            public void onResult(final Integer integer) {

                                handler.post(() -> {
                                    subscription = integer;
                                    setFollowBtnSate(integer);

                                    try {
                                        if (miverenProgressDialog != null && miverenProgressDialog.isShowing()) {
                                            miverenProgressDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        LogUtils.error(e);
                                    }

                                });
                            }

                            @Override
                            public void onError(final int i, final String s) {

                                handler.post(() -> {
                                    try {
                                        if (miverenProgressDialog != null && miverenProgressDialog.isShowing()) {
                                            miverenProgressDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        LogUtils.error(e);
                                    }
                                    RFToast.show(context, getResources().getString(R.string.clsbqjcwllj));
                                });
                            }
                        });

                    } else if (subscription == 1) {

                        // When this page was opened from the chat screen, finishing returns to
                        // that chat instead of stacking a second one.
                        if ("RuixinPubSubChatActivity".equals(originPage)) {
                            finish();
                        } else {
                            Intent pubsubIntent = new Intent();
                            pubsubIntent.setClass(PubSubInfoActivity.this, RuixinPubSubChatActivity.class);
                            pubsubIntent.putExtra("NODEID", nodeId);
                            startActivity(pubsubIntent);
                            finish();
                        }

                    }

                } catch (Exception e) {
                    LogUtils.error(e);
                }
            } else if (viewId == R.id.pubsub_info_img || viewId == R.id.pubsub_info_displayname) {

            } else if (viewId == R.id.pubsub_info_histroymessage_layout) {

                Intent historyIntent = new Intent();
                historyIntent.putExtra("title", title);
                historyIntent.setClass(PubSubInfoActivity.this, RuixinPubSubHistoryActivity.class);
                historyIntent.putExtra("NODEID", nodeId);
                // Concatenation turns a missing NODETYPE extra into the text "null" instead of a
                // null extra.
                historyIntent.putExtra("NODETYPE", nodeType + "");
                // Uses request code 100. No result handling for it appears in this class.
                startActivityForResult(historyIntent, 100);

                //统计 - 点击联系人信息页面的消息记录功能
                RuixinManagerLocator.getInstance().getStatisticManager().recordSimpleEvent("EnterContactsInfoMessageHistory");

            } else if (viewId == R.id.pubsub_info_newMessage_layout) {

            } else if (viewId == R.id.pubsub_info_contactmanager_layout) {
                //跳转联系人管理界面

                //管理员不存在时弹窗提示
                if (!StringUtils.isEmpty(subItem.getAdministrator())) {
                    UserInfoPermissionDispatcher.startActivity(PubSubInfoActivity.this, AccountUtils.toLoginAccount(subItem.getAdministrator(), RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getIndex()), null, R.anim.slide_right_in, R.anim.alpha_out);
                } else {
                    RFToast.show(context, getResources().getString(R.string.noadmin));
                }


            } else if (viewId == R.id.pubsub_more_rl) {
                // The menu always has "clear content" at index 0. "Unfollow" is added at index 1
                // only when the entity is loaded and its type is not 3.
                List<String> moreList = new ArrayList<>();
                moreList.clear();
                moreList.add(getResources().getString(R.string.pubsub_clear_content));
                if (mPubSub.getEntity() != null && mPubSub.getEntity().getNodeType() != 3) {

                    moreList.add(getResources().getString(R.string.pubsub_not_attention));
                }
                // After the first add the list always has at least one item, so this check always
                // passes.
                if (ObjectUtils.isNotEmpty(moreList) && moreList.size() > 0) {
                    RFListDialog sonforumMoreDiglog = new RFListDialog(PubSubInfoActivity.this, moreList);
                    sonforumMoreDiglog.show(true);
                    sonforumMoreDiglog.getSonforum(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Index 0 calls subscribeNode for this node and toasts success.
                            // Failures are ignored. Any other index can only be the unfollow
                            // entry, which opens the confirmation dialog.
                            if (position == 0) {
                                RuixinManagerLocator.getInstance().getPubsubManager().subscribeNode(nodeId, new SimpleCallback() {
                                    @Override
                                    public void onSuccess() {
                                        RFToast.show(PubSubInfoActivity.this, getResources().getString(R.string.qingchuchenggong));
                                    }

                                    @Override
                                    public void onFailed(String errMsg) {

                                    }
                                });
                            } else {
                                try {
                                    doUnfollow();

                                } catch (Exception e) {
                                    LogUtils.error(e);
                                }
                            }
                            // The menu closes after any item. The actions above continue
                            // asynchronously.
                            sonforumMoreDiglog.close();
                        }
                    });
                }
            }

        }
    };

    /**
     * 设置顶部 关注 按钮状态
     */
    final void setFollowBtnSate(int state) {
        // State 1 (followed) shows the pin, notify, contact-manager and more rows and sets the pin
        // box from topState and its clickability from topMode. State 2 hides them and disables the
        // button while approval is pending. Any other value hides them and shows the subscribe
        // text.
        if (state == 1) {
            topCheckboxLayout.setVisibility(View.VISIBLE);
            pubsubInfoNewMessageLayout.setVisibility(View.VISIBLE);
            pubsubInfoContactmanagerLayout.setVisibility(View.VISIBLE);
            moreRelativeLayout.setVisibility(View.VISIBLE);
            enterPubsubTextView.setText(R.string.pubsub_enter);
            // For example, topState 1 gives a checked box, and any other value gives an unchecked
            // one.
            if (topState == 1) {
                pubsubTopCheckbox.setChecked(true);
            } else {
                pubsubTopCheckbox.setChecked(false);
            }
            // A topMode of 1 locks the pin box, and any other value, including the -1 default,
            // leaves it clickable.
            if (topMode != 1) {
                pubsubTopCheckbox.setClickable(true);
            } else {
                pubsubTopCheckbox.setClickable(false);
            }
        } else if (state == 2) {
            topCheckboxLayout.setVisibility(View.GONE);
            pubsubInfoNewMessageLayout.setVisibility(View.GONE);
            moreRelativeLayout.setVisibility(View.GONE);
            pubsubInfoContactmanagerLayout.setVisibility(View.GONE);

            enterPubsubTextView.setText(R.string.pubsub_subscribe_approving);
            enterPubsubTextView.setEnabled(false);
        } else {
            pubsubInfoContactmanagerLayout.setVisibility(View.GONE);
            topCheckboxLayout.setVisibility(View.GONE);
            pubsubInfoNewMessageLayout.setVisibility(View.GONE);
            moreRelativeLayout.setVisibility(View.GONE);
            enterPubsubTextView.setText(R.string.pubsub_subscribe);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume with the unfollow action filter. onDestroy holds the matching
        // unregister.
        registerReceiver(unFollowrBroadcastReceiver, mfilter);
    }

    /**
     * 收到取消关注广播后关闭本界面
     */
    public BroadcastReceiver unFollowrBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action closes this page, wherever the unfollow
            // happened.
            PubSubInfoActivity.this.finish();
        }
    };

    /**
     * 取关公众账号
     */
    public void doUnfollow() {
        // The left button keeps following and only closes the dialog. The right button runs the
        // unfollow with a progress dialog.
        RFDialog dialog = new RFDialog(this);
        dialog.setContent(getResources().getString(R.string.sfqxgz))
                .setLeftButton(getResources().getString(R.string.jixuguanzhu), view -> {
                    dialog.close();
                })
                .setRightButton(getResources().getString(R.string.quxiaoguanzhu), view -> {

                    try {
                        miverenProgressDialog.setMessage(getResources().getString(R.string.chulizhong));
                        // The confirmation is closed and the progress dialog shown only when
                        // progress is not already showing. Otherwise the confirmation stays open
                        // while the request runs.
                        if (!miverenProgressDialog.isShowing()) {
                            dialog.close();
                            miverenProgressDialog.show();
                        }
                        // The returned state is applied before leaving the page. Party builds then
                        // open the followed-accounts list with "isChat" set to "1" and a title,
                        // and other builds route to the main activity. The page finishes either
                        // way.
                        mPubSub.setNotifyEnabled(false, new ResultCallback<Integer>() {
                            @Override
                            public void onResult(final Integer integer) {
                                handler.post(() -> {
                                    subscription = integer;
                                    setFollowBtnSate(integer);

                                    try {

                                        if (miverenProgressDialog != null && miverenProgressDialog.isShowing()) {
                                            miverenProgressDialog.dismiss();

                                        }

                                    } catch (IllegalArgumentException e) {
                                        LogUtils.error(e);
                                    } catch (Exception e) {
                                        LogUtils.error(e);
                                    }

                                    Intent intent = new Intent();
                                    intent.putExtra("isChat", "1");
                                    if (GlobalConfig.isPartyBuild) {
                                        intent.setClass(PubSubInfoActivity.this, PubSubAttentionActivity.class);
                                        intent.putExtra("title", getResources().getString(R.string.ygzgzh));
                                        startActivity(intent);
                                    } else {

                                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/rx/MainActivity").navigation();
                                    }
                                    finish();


                                });


                            }

                            @Override
                            public void onError(final int i, final String s) {
                                handler.post(() -> {
                                    try {

                                        // The confirmation dialog is closed only if the progress
                                        // dialog was showing. The failure toast appears in every
                                        // case.
                                        if (miverenProgressDialog != null && miverenProgressDialog.isShowing()) {
                                            dialog.close();
                                            miverenProgressDialog.dismiss();
                                        }

                                    } catch (Exception e) {
                                        LogUtils.error(e);
                                    }
                                    RFToast.show(context, getResources().getString(R.string.clsbqjcwllj));

                                });
                            }
                        });


                    } catch (Exception e) {
                        LogUtils.error(e);
                    }
                }).show();
        // Colors are applied after show and reuse the same dialog instance, which the chained
        // setters return.
        dialog.setTextLeftColor(ContextCompat.getColor(this, R.color.pubsub_not_attention_text_color))
                .setTextRightColor(ContextCompat.getColor(this, R.color.pb_red));
    }

    /* 添加置顶状态位  */
    private void pubsubTopCheckboxListener() {
        // The bean is built once per load and passed to every later toggle, so setTop and
        // cancelTop always get the name, avatar and top flags captured at that moment.
        RecentMessageCache topManager = RecentMessageCache.getInstance(this);
        final RecentMsgTopBean recentMsgTopBean = initChatListTopBean();
        pubsubTopCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Checking the box raises the account in the top sequence. Unchecking passes the
                // same bean to cancelTop.
                topManager.setTop(2, recentMsgTopBean);
            } else {

                topManager.cancelTop(recentMsgTopBean);
            }
        });
    }

}
