/*
 * Runs a chat screen for one public account (pubsub node), identified by the "NODEID" intent
 * extra. The view model supplies the node entity and the message list as LiveData. Messages are
 * diffed into the RecyclerView adapter. The entity's JSON menu string is parsed into up to three
 * bottom buttons with pop-up sub-lists. Typed text and menu clicks become JSON objects that
 * convertInteractiveBean turns into interactive beans for an RXCommandManager. The conversation
 * from PubSubManager is opened in initData, onResume or onNewIntent and closed in onStop; back
 * navigation routes to a main page chosen by origin page and build flag.
 */
package com.miveren.qixin.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.module.interactive.menu.RXMenuPubSubAPIPlugin;
import com.miveren.qixin.module.interactive.utils.RXInteractiveConvert;
import com.miveren.qixin.module.manager.ShareManager;
import com.miveren.qixin.module.manager.pubsub.PubSubConversation;
import com.miveren.qixin.module.manager.pubsub.PubSubManager;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.subapps.pubsub.entities.PubSubMenu;
import com.miveren.qixin.ui.adapter.RuixinPubSubChatAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.handler.RXMenuHandler;
import com.miveren.qixin.ui.handler.RuixinPubSubMenuHandler;
import com.miveren.qixin.ui.listener.OnRecycleItemClickListener;
import com.miveren.qixin.ui.widget.WrapContentLinearLayoutManager;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's item-click listener, the click listener for the two menu/input switch
 * buttons, and the share callback that reports forward results.
 */
public class RuixinPubSubChatActivity extends BaseFingerprintActivity implements OnRecycleItemClickListener, View.OnClickListener, ShareManager.ShareIntentCallback {
    /**
     * Read by backLastPage; the value "PubSubSubApplication" makes back simply finish, and any
     * other value, including null, routes to a main page.
     */
    private String originPage = "";

    /**
     * Set in initView from the account manager and used to fetch the current user's card;
     * onNewIntent falls back to the app's account name when it is still null.
     */
    private String accountJid;

    private Context mContext;
    private RFProgressDialog mDialog;
    private PubSubManager pubSubManager;

    /**
     * Created during field initialization, on the thread that builds the activity; onNewIntent
     * posts through it so the entity-load callbacks touch views and toasts on the main thread.
     */
    private Handler mHandler = new Handler();

    private RelativeLayout pubSubInfoLayout;

    private TextView pubSubtitleText;

    /**
     * 头部返回按钮
     */
    private RelativeLayout pubSubbackLayout;

    /**
     * 聊天消息列表
     */
    private RecyclerView recyclerView;

    /**
     * 消息输入框
     */
    private EditText msgEdit;

    private Button sendBtn;

    /**
     * 聊天消息列表适配器
     */
    private RuixinPubSubChatAdapter adapter;

    /**
     * 公众号消息列表
     */
    private List<RuixinPubsubMessage> list = new ArrayList<>();

    private LinearLayout menuLayout;
    private LinearLayout interactiveLayout;
    private LinearLayout twomenuLayout;
    private Button switchInput;
    private Button switchMenu;

    // 用于判断公众号是该次是否是发送状态
    private boolean isSendClick = false;
    /**
     * Reset to true by clear() before each send and set to false in onPause.
     */
    private boolean isOnce = true;
    /**
     * Guard that lets createMenu build the bottom menu at most once per activity instance.
     */
    private boolean isCreated = false;
    /**
     * Built in onCreate with the unfollow action and registered with the receiver in each
     * onResume.
     */
    private IntentFilter mfilter;
    private int currentPosition = 0;
    /**
     * Filled asynchronously by the card fetch in initData; until it arrives, the email menu action
     * sends empty strings for the user's email and real name.
     */
    private UserInfo contact = null;

    // 广播，取消关注当前公众号后关闭当前页面
    public BroadcastReceiver unFollowrBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };


    private LinearLayout leftll;
    private LinearLayout centerll;
    private LinearLayout rightll;

    private LinearLayout chat_twomenu_right;
    private LinearLayout chat_twomenu_center;
    private LinearLayout chat_twomenu_left;

    private ImageView leftiv;
    private ImageView centeriv;
    private ImageView rightiv;

    private TextView lefttv;
    private TextView centertv;
    private TextView righttv;

    private ListView leftLv;
    private ListView centerLv;
    private ListView rightLv;

    /**
     * Top-level menus appended by createMenu in JSON order; index 0, 1 and 2 map to the left,
     * center and right buttons in createMenuKeyboard.
     */
    private List<PubSubMenu> listMenu = new ArrayList<>();
    /**
     * Set by the view-model observer or by onNewIntent; handleBottomMenuDistribute reads its node
     * id and name for several menu types.
     */
    private PubSubEntity pubSubItemV2;

    /**
     * One pair of slide animations shared by every menu bar, list and input-bar transition.
     */
    private Animation animIn;
    private Animation animOut;
    private List<String> pubsubItemIdList = new ArrayList<>();
    private String menuCommand = null;

    private String nodeId;
    private RuixinPubSubMenuHandler pubSubMenuHandler;
    private RXCommandManager commandManager;
    private RXCommandManager commandMenuManager;

    /**
     * Obtained with the factory's create() rather than a ViewModelProvider lookup, so each
     * onCreate gets a fresh instance that is not kept across configuration changes.
     */
    private RuixinPubSubChatActivityViewModel viewModel;
    /**
     * Kept in fields so onNewIntent can detach the observer from the old node's LiveData and
     * attach the same observer to the new node's.
     */
    private androidx.lifecycle.LiveData<List<RuixinPubsubMessage>> messagesLiveData;
    private Observer<List<RuixinPubsubMessage>> messagesObserver;

    /**
     * The open conversation for nodeId; onStop closes it and sets it to null, and onResume,
     * interaction and onNewIntent reopen it.
     */
    private PubSubConversation pubSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruixin_pubsub_chat);
        mContext = this;

        initView();

        // Command managers are created before any data arrives, so menu clicks dispatched after
        // the entity loads always find them set.
        initInteractiveMenuManager();

        pubSubManager = RuixinManagerLocator.getInstance().getPubsubManager();
        nodeId = getIntent().getStringExtra("NODEID");
        originPage = getIntent().getStringExtra("originPage");
        mfilter = new IntentFilter();

        mfilter.addAction("com.miveren.ruixin.pubsub_unfollow");
        // Only the unfollow action is listened for; its receiver finishes the activity.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(RuixinPubSubChatActivityViewModel.class);
        viewModel.init(nodeId);

        initData();
    }

    @SuppressLint("CheckResult")
    private void initData() {
        // Opens the node's conversation and gives it this activity as context before any send can
        // use it.
        pubSub = pubSubManager.openConversation(nodeId);
        pubSub.setContext(this);
        // The adapter receives the same list instance that the message observer later mutates in
        // place; its name starts empty and is filled in when the entity arrives.
        adapter = new RuixinPubSubChatAdapter(this, list, "", this);
        recyclerView.setAdapter(adapter);

        // Each emission of a non-null entity records its type for the info page, tries to build
        // the menu (a no-op after the first success) and sets the title; a null entity shows the
        // generic public-account title instead.
        viewModel.pubsubEntity().observe(this, pubSubItemV2 -> {
            if (pubSubItemV2 != null) {
                this.pubSubItemV2 = pubSubItemV2;
                nodeType = pubSubItemV2.getNodeType();
                LogUtils.log("获取公众号详情成功" + this.pubSubItemV2.getMenu());
                //获取公众号详情成功，创建底部菜单
                createMenu(this.pubSubItemV2);

                if (pubSubtitleText != null && this.pubSubItemV2 != null) {
                    pubSubtitleText.setText(this.pubSubItemV2.getNodeName());
                }
                if (adapter != null) {
                    adapter.setPubSubName(this.pubSubItemV2.getNodeName());
                }
            } else {
                pubSubtitleText.setText(getResources().getString(R.string.gongzhonghao));
            }
        });

        messagesLiveData = viewModel.messages();
        // The observer is stored in messagesObserver so onNewIntent can re-register this exact
        // instance on the new node's LiveData.
        messagesLiveData.observe(this, messagesObserver = new Observer<List<RuixinPubsubMessage>>() {
            @Override
            public void onChanged(List<RuixinPubsubMessage> ruixinPubsubMessages) {
                // Compares the current adapter list (old) with the emitted list (new). Items are
                // matched by id, and a matched item counts as unchanged when its server time is
                // equal.
                DiffUtil.Callback callback = new DiffUtil.Callback() {
                    @Override
                    public boolean areContentsTheSame(int p1, int p2) {
                        return list.get(p1).getMsgServerTime() == ruixinPubsubMessages.get(p2).getMsgServerTime();
                    }

                    @Override
                    public boolean areItemsTheSame(int p1, int p2) {
                        return list.get(p1).getId() == ruixinPubsubMessages.get(p2).getId();
                    }

                    @Override
                    public int getNewListSize() {
                        return ruixinPubsubMessages.size();
                    }

                    @Override
                    public int getOldListSize() {
                        return list.size();
                    }
                };
                // The diff is computed before list.clear() because the callback reads the old
                // contents from list; clearing first would make the old size 0 and every item
                // would look inserted. Passing true also detects moved items.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback, true);
                // The list is refilled in place, not replaced, because it is the instance handed
                // to the adapter's constructor. The diff is dispatched only after the new contents
                // are in place. For example, old 3 items and new 4 with one new id give a single
                // insert notification.
                list.clear();
                list.addAll(ruixinPubsubMessages);
                diffResult.dispatchUpdatesTo(adapter);
                // After every update the list jumps, without animation, to the last row so the
                // newest message is visible.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        });

        // Uses accountJid, which initView set; a null result leaves contact unchanged, and an
        // error is only logged.
        RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(accountJid, false, new ResultCallback<UserInfo>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.error(s);
            }

            @Override
            public void onResult(UserInfo userInfo) {
                if (userInfo != null) {
                    contact = userInfo;
                }
            }
        });

    }

    /**
     * 初始化公众号菜单交互模块的Manager
     */
    private void initInteractiveMenuManager() {

        //聊天窗口的操作回调
        pubSubMenuHandler = new RuixinPubSubMenuHandler(this);
        commandManager = new RXCommandManager(this, pubSubMenuHandler);
        //注册公众号菜单插件
        commandManager.registerPlugin(RXMenuPubSubAPIPlugin.class);

        RXMenuHandler menuHandler = new RXMenuHandler(this, null, null, null);
        commandMenuManager = new RXCommandManager(this, menuHandler);
        commandMenuManager.registerPlugin(RuixinCommandAPIPlugin.class);

    }

    /**
     * Binds the views, sets the list's layout and touch behaviour, wires the buttons, and hides
     * all menu parts until createMenu finds menu data.
     */
    private void initView() {
        pubSubbackLayout = findViewById(R.id.pubsub_back_rl);
        pubSubInfoLayout = findViewById(R.id.pubsub_info_rl);
        pubSubtitleText = findViewById(R.id.pubsub_title_text);
        recyclerView = findViewById(R.id.pubsub_chat_list);
        msgEdit = findViewById(R.id.chat_content_et);
        sendBtn = findViewById(R.id.chat_msg_send_btn);

        menuLayout = findViewById(R.id.chtat_menu_ll);
        interactiveLayout = findViewById(R.id.chtat_interactive_ll);

        twomenuLayout = findViewById(R.id.chat_twomenu); // 两级菜单

        switchInput = findViewById(R.id.chat_menu_btn);
        switchMenu = findViewById(R.id.chat_interactive_btn);

        leftll = findViewById(R.id.chat_menu_left);
        centerll = findViewById(R.id.chat_menu_center);
        rightll = findViewById(R.id.chat_menu_right);

        leftiv = findViewById(R.id.chat_menu_left_img);
        centeriv = findViewById(R.id.chat_menu_center_img);
        rightiv = findViewById(R.id.chat_menu_right_img);

        lefttv = findViewById(R.id.chat_menu_left_text);
        centertv = findViewById(R.id.chat_menu_center_text);
        righttv = findViewById(R.id.chat_menu_right_text);

        leftLv = findViewById(R.id.chat_twomenu_left_lv);
        centerLv = findViewById(R.id.chat_twomenu_center_lv);
        rightLv = findViewById(R.id.chat_twomenu_right_lv);

        chat_twomenu_right = findViewById(R.id.chat_twomenu_right);
        chat_twomenu_center = findViewById(R.id.chat_twomenu_center);
        chat_twomenu_left = findViewById(R.id.chat_twomenu_left);


        switchInput.setOnClickListener(this);
        switchMenu.setOnClickListener(this);

        // Read here, before initData uses it to fetch the user's card.
        accountJid = RuixinManagerLocator.getInstance().getAccountManager().userId();

        // Kept as a field so onPause can ask it for the last visible position.
        layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // One-element arrays let the touch lambda below store values across events, since captured
        // locals must be effectively final.
        final float[] x = {0};
        final float[] y = {0};
        final int mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        // Hides the keyboard once a move event's raw coordinates reach the touch slop. Returning
        // false leaves the RecyclerView to handle the touch and scroll as usual.
        recyclerView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    event.getRawX();
                    event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    x[0] = Math.abs(0 - event.getRawX());
                    y[0] = Math.abs(0 - event.getRawY());

                    if (x[0] >= mTouchSlop || y[0] >= mTouchSlop) {
                        hideKeyboard();
                    }
                    break;
            }

            return false;
        });
        // A drop in the list's bottom edge, such as when the soft keyboard opens, triggers a
        // smooth scroll to the last message. The scroll is posted so it runs after the layout
        // pass, and it is skipped when the adapter is empty.
        recyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            //列表底部上移时滚动到最后一条
            if (bottom < oldBottom) {
                recyclerView.post(() -> {
                    if (adapter.getItemCount() > 0) {
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                });
            }
        });

        pubSubbackLayout.setOnClickListener(mOnClickListener);

        // Opens the info page only when nodeId is known. nodeType is sent as text and stays "0"
        // until the entity observer has run.
        pubSubInfoLayout.setOnClickListener(v -> {
            Bundle bundle = new Bundle();

            if (nodeId != null) {
                bundle.putString("nodeId", nodeId);
                bundle.putString("originPage", "RuixinPubSubChatActivity");
                bundle.putString("NODETYPE", "" + nodeType);
                ARouter.getInstance().build(RoutePaths.getPubsubInfoPath()).with(bundle).navigation();
            }
        });

        // The send button starts disabled; mTextWatcher enables it as soon as the box holds any
        // character.
        sendBtn.setOnClickListener(mOnClickListener);
        sendBtn.setEnabled(false);

        msgEdit.addTextChangedListener(mTextWatcher);

        // 菜单栏
        switchMenu.setVisibility(View.GONE);
        // 动画
        animIn = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.push_bottom_in);
        animOut = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.push_bottom_out);
        // 按钮
        leftll.setVisibility(View.GONE);
        centerll.setVisibility(View.GONE);
        rightll.setVisibility(View.GONE);
        // 菜单项
        chat_twomenu_right.setVisibility(View.GONE);
        chat_twomenu_center.setVisibility(View.GONE);
        chat_twomenu_left.setVisibility(View.GONE);

    }

    /**
     * Enables send for any non-empty text, whitespace included. For example, "   " enables the
     * button, but the send handler trims it to empty and does nothing.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                sendBtn.setEnabled(false);
            } else {
                sendBtn.setEnabled(true);
            }
        }
    };

    /**
     * Shared by the back layout and the send button; the branch for the info layout sits beside
     * the info layout's own lambda listener.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            int i = v.getId();
            if (i == R.id.pubsub_back_rl) {
                backLastPage();
            } else if (i == R.id.chat_msg_send_btn) {
                // 发布信息
                if (StringUtils.isNotEmpty(msgEdit.getText().toString().trim())) {
                    if (NetworkUtils.isNetworkConnected()) {// 检测网络
                        // 发送输入内容
                        interaction(true, null);
                    } else {
                        RFToast.show(RuixinPubSubChatActivity.this, RuixinPubSubChatActivity.this.getText(R.string.no_connection_login_again));
                    }

                    hideKeyboard();
                }
            } else if (i == R.id.pubsub_info_rl) {
                if (nodeId != null) {
                    hideKeyboard();
                    bundle.putString("nodeid", nodeId);
                    bundle.putString("originPage", "RuixinPubSubChatActivity");
                    ARouter.getInstance().build(RoutePaths.getPubsubInfoPath()).with(bundle).navigation();
                }
            }
        }
    };

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 菜单与输入框切换
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.chat_interactive_btn) {
            showMenu();
        } else if (i == R.id.chat_menu_btn) {
            leftLv.setVisibility(View.GONE);
            centerLv.setVisibility(View.GONE);
            rightLv.setVisibility(View.GONE);

            menuLayout.startAnimation(animOut);
            menuLayout.setVisibility(View.GONE);

            interactiveLayout.setVisibility(View.VISIBLE);
            interactiveLayout.startAnimation(animIn);
        }
    }

    @Override
    public void onClick(View view, int position) {
        clickPosition = position;
        clickPositionOff = view.getTop();
    }

    @Override
    public void onLongClick(View view, int position) {
    }

    /**
     * 点击系统返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backLastPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回到进入前的页面
     */
    private void backLastPage() {
        hideKeyboard();

        if ("PubSubSubApplication".equals(originPage)) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            Intent intent = new Intent();
            if (!GlobalConfig.isPartyBuild) {
                ARouter.getInstance().build(RoutePaths.getMainPath()).withString("isChat", "1")
                        .withTransition(R.anim.slide_left_in, R.anim.slide_right_out)
                        .navigation(RuixinPubSubChatActivity.this, new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                RuixinPubSubChatActivity.this.finish();
                            }
                        });
            } else {
                if (AppEnvConfig.noneId.equals(nodeId) ||
                        AppEnvConfig.fallbackId.equals(nodeId)) {
                    ARouter.getInstance().build(RoutePaths.getMainPath())
                            .withInt("chatType", RuixinMessage.ChatType.PUBSUB.getIndex())
                            .withString("popupMenuType", "pubsubMenuType")
                            .withString("isChat", "1").withTransition(R.anim.slide_left_in, R.anim.slide_right_out)
                            .navigation(RuixinPubSubChatActivity.this, new NavCallback() {
                                @Override
                                public void onArrival(Postcard postcard) {
                                    RuixinPubSubChatActivity.this.finish();
                                }
                            });
                } else {
                    ARouter.getInstance().build(RoutePaths.pbMainPath)
                            .withInt("chatType", RuixinMessage.ChatType.PUBSUB.getIndex())
                            .withString("popupMenuType", "pubsubMenuType")
                            .withString("isChat", "1").withTransition(R.anim.slide_left_in, R.anim.slide_right_out)
                            .navigation(RuixinPubSubChatActivity.this, new NavCallback() {
                                @Override
                                public void onArrival(Postcard postcard) {
                                    RuixinPubSubChatActivity.this.finish();
                                }
                            });
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        nodeId = intent.getStringExtra("NODEID");
        originPage = intent.getStringExtra("originPage");
        viewModel.init(nodeId);
        // Detaching first stops the old node's messages from being diffed into the list after the
        // switch.
        messagesLiveData.removeObservers(this);
        messagesLiveData = viewModel.messages();
        messagesLiveData.observe(this, messagesObserver);
        if (null == accountJid) {
            accountJid = RuixinApp.getInstance().getAccountName();
        }
        // The old conversation is closed but the field still points to it until onResult replaces
        // it; onStop or a later send may run in between.
        if (null != pubSub) {
            pubSub.close();
        }

        if (pubSubManager == null) {
            pubSubManager = RuixinManagerLocator.getInstance().getPubsubManager();
        }


        pubSubManager.loadEntityByNode(nodeId, new ResultCallback<PubSubEntity>() {
            @Override
            public void onError(int i, String s) {
                // A load failure only shows a toast; title, menu and conversation keep the
                // previous node's state.
                mHandler.post(() -> RFToast.show(context, getResources().getString(R.string.jzsbqjcwllj)));
            }

            @Override
            public void onResult(PubSubEntity pubSubEntity) {
                mHandler.post(() -> {
                    pubSubItemV2 = pubSubEntity;

                    pubSub = pubSubManager.openConversation(nodeId);
                    if (pubSub != null) {
                        pubSub.setContext(RuixinPubSubChatActivity.this);
                    }

                    // createMenu returns at once if isCreated is already true, so after the first
                    // successful build the bottom menu is not rebuilt for the new entity.
                    createMenu(pubSubItemV2);
                    pubSubtitleText.setText(pubSubEntity.getNodeName());

                });
            }
        });

    }

    /**
     * 发送输入框内容的交互请求
     */
    private void interaction(boolean isInput, PubSubMenu pubSubMenu) {
        // 清除
        clear();
        isSendClick = true;
        try {
            JSONObject menuInteractive = new JSONObject();
            String menuID = "";
            if (isInput) {
                if (null == pubSub) {
                    if (pubSubManager != null) {
                        pubSub = pubSubManager.openConversation(nodeId);
                        if (pubSub != null) {
                            pubSub.setContext(this);
                        }
                    }
                    return;
                }
                menuID = msgEdit.getText().toString().trim();
                msgEdit.setText("");
                sendBtn.setEnabled(false);
            }
            menuInteractive.put("isInput", 1);
            menuInteractive.put("key", menuID);
            menuInteractive.put("type", 1);
            menuInteractive.put("interactiveNameInner", "interactivePubSub");
            convertInteractiveBean("sendHttpRequest", menuInteractive);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除
     */
    private void clear() {
        lvChildTop = 0;
        isOnce = true;
    }

    /*
     *
     * 创建底部菜单
     */
    private void createMenu(final PubSubEntity item) {
        if (StringUtils.isEmpty(item)
                || StringUtils.isEmpty(item.getMenu())) {
            return;
        }

        // The flag is set before parsing, so a failed parse also blocks later attempts for this
        // instance.
        if (isCreated) {
            return;
        }
        isCreated = true;
        try {
            LogUtils.log("创建菜单实体" + item.getMenu());
            JSONArray jsonArray = JSON.parseArray(item.getMenu());
            // A null parse result ends the build with listMenu empty and the menu hidden.
            if (null == jsonArray) {
                return;
            }
            // 最多显示3个一级菜单
            int length = 3;
            if (jsonArray.size() <= 3) {
                length = jsonArray.size();
            }
            // Each index reveals its matching column before the entry is read, so a column stays
            // visible even if reading that entry fails.
            for (int i = 0; i < length; i++) {
                if (i == 0) {
                    chat_twomenu_left.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    chat_twomenu_center.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    chat_twomenu_right.setVisibility(View.VISIBLE);
                }
                PubSubMenu pubSubMenu = new PubSubMenu();
                List<PubSubMenu> subMenuList = new ArrayList<PubSubMenu>();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                pubSubMenu.setMenuid(jsonObject.getIntValue("menu_id"));
                pubSubMenu.setName(jsonObject.getString("name"));
                pubSubMenu.setParentid(jsonObject.getIntValue("parent_id"));
                pubSubMenu.setCommand(jsonObject.getString("command"));
                pubSubMenu.setSequence(jsonObject.getIntValue("sequence"));
                pubSubMenu.setType(jsonObject.getIntValue("type"));
                pubSubMenu.setIsClick(jsonObject.getIntValue("is_click"));
                // A missing "sub" key returns null; such entries get subCount 0 and no sub-list,
                // and createMenuKeyboard hides their arrow icon.
                JSONArray sub = jsonObject.getJSONArray("sub");
                if (null != sub) {
                    pubSubMenu.setSubCount(sub.size());
                    for (int j = 0; j < sub.size(); j++) {
                        PubSubMenu subMenu = new PubSubMenu();
                        JSONObject subObject = sub.getJSONObject(j);
                        subMenu.setMenuid(subObject.getIntValue("menu_id"));
                        subMenu.setName(subObject.getString("name"));
                        subMenu.setParentid(subObject.getIntValue("parent_id"));
                        subMenu.setCommand(subObject.getString("command"));
                        subMenu.setSequence(subObject.getIntValue("sequence"));
                        subMenu.setType(subObject.getIntValue("type"));
                        subMenu.setIsClick(subObject.getIntValue("is_click"));
                        subMenuList.add(subMenu);
                    }
                    pubSubMenu.setSubList(subMenuList);
                } else {
                    pubSubMenu.setSubCount(0);
                }
                // Entries are appended in JSON order, and the isCreated guard keeps a second pass
                // from duplicating them.
                listMenu.add(pubSubMenu);
            }
            createMenuKeyboard();

        } catch (JSONException e) {
            LogUtils.error(e);
        } catch (NullPointerException e) {
            LogUtils.error(e);
        }
    }

    /**
     * 创建菜单
     */
    private void createMenuKeyboard() {
        LogUtils.log("绘制菜单");
        if (listMenu.size() != 0) {
            switchMenu.setVisibility(View.VISIBLE);
            twomenuLayout.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < listMenu.size(); i++) {

            PubSubMenu pubSubMenu = listMenu.get(i);

            if (i == 0) {
                leftll.setVisibility(View.VISIBLE);
                lefttv.setText(pubSubMenu.getName());
                if (pubSubMenu.getSubCount() == 0) {
                    leftiv.setVisibility(View.GONE);
                }
                leftll.setOnClickListener(v -> {
                    // 隐藏菜单
                    centerLv.setAnimation(animOut);
                    centerLv.setVisibility(View.GONE);
                    rightLv.setAnimation(animOut);
                    rightLv.setVisibility(View.GONE);

                    if (leftLv.getVisibility() == View.VISIBLE) {
                        // 菜单是显示状态
                        leftLv.setAnimation(animOut);
                        leftLv.setVisibility(View.GONE);

                    } else {
                        // 菜单是隐藏状态
                        leftLv.setAnimation(animIn);
                        leftLv.setVisibility(View.VISIBLE);

                    }

                    onMenuClickFeedback(pubSubMenu.getIsClick(), pubSubMenu.getMenuid());
                    // Runs on every click, whether the list was just opened or closed, so an entry
                    // without sub items dispatches its action each time it is tapped.
                    addBottomMenuView(leftLv, pubSubMenu);
                });
            }
            if (i == 1) {
                centerll.setVisibility(View.VISIBLE);
                centertv.setText(pubSubMenu.getName());
                if (pubSubMenu.getSubCount() == 0) {
                    centeriv.setVisibility(View.GONE);
                }
                centerll.setOnClickListener(v -> {
                    // 隐藏菜单
                    leftLv.setAnimation(animOut);
                    leftLv.setVisibility(View.GONE);
                    rightLv.setAnimation(animOut);
                    rightLv.setVisibility(View.GONE);

                    if (centerLv.getVisibility() == View.VISIBLE) {
                        // 菜单是显示状态
                        centerLv.setAnimation(animOut);
                        centerLv.setVisibility(View.GONE);

                    } else {
                        // 菜单是隐藏状态
                        centerLv.setAnimation(animIn);
                        centerLv.setVisibility(View.VISIBLE);
                    }

                    twomenuLayout.setVisibility(View.VISIBLE);
                    twomenuLayout.startAnimation(animIn);

                    onMenuClickFeedback(pubSubMenu.getIsClick(), pubSubMenu.getMenuid());
                    addBottomMenuView(centerLv, pubSubMenu);
                });
            }
            if (i == 2) {
                rightll.setVisibility(View.VISIBLE);
                righttv.setText(pubSubMenu.getName());
                if (pubSubMenu.getSubCount() == 0) {
                    rightiv.setVisibility(View.GONE);
                }
                rightll.setOnClickListener(v -> {
                    // 隐藏菜单
                    centerLv.setAnimation(animOut);
                    centerLv.setVisibility(View.GONE);
                    leftLv.setAnimation(animOut);
                    leftLv.setVisibility(View.GONE);

                    if (rightLv.getVisibility() == View.VISIBLE) {
                        // 菜单是显示状态
                        rightLv.setAnimation(animOut);
                        rightLv.setVisibility(View.GONE);

                    } else {
                        // 菜单是隐藏状态
                        rightLv.setAnimation(animIn);
                        rightLv.setVisibility(View.VISIBLE);

                    }

                    twomenuLayout.setVisibility(View.VISIBLE);
                    twomenuLayout.startAnimation(animIn);

                    onMenuClickFeedback(pubSubMenu.getIsClick(), pubSubMenu.getMenuid());
                    addBottomMenuView(rightLv, pubSubMenu);
                });
            }
        }

        if (listMenu.size() != 0) {
            switchMenu.setVisibility(View.VISIBLE);
            twomenuLayout.setVisibility(View.VISIBLE);
            showMenu();
        }
    }

    /**
     * Reports a menu click to the server only when isClick is 0 and menuId is non-zero. The
     * request can throw IOException, so it runs as an app background task; for example menu 42 is
     * sent as "42" with the current nodeId. Failures are logged and not shown to the user.
     */
    private void onMenuClickFeedback(int isClick, int menuId) {
        if (0 == isClick) {
            //isClick = 0 才会发送以下命令
            if (menuId == 0) {
                return;
            }

            RuixinApp.getInstance().execTask(() -> {
                try {
                    pubSubManager.requestSubscribe(menuId + "", nodeId);
                } catch (IOException e) {
                    LogUtils.error(e);
                } catch (ServiceErrorException e) {
                    LogUtils.error(e);
                }
            });
        }
    }

    /**
     * 显示菜单
     */
    private void showMenu() {
        LogUtils.log("显示公众号交互菜单");
        Runnable showRunnble = () -> {
            leftLv.setVisibility(View.GONE);
            centerLv.setVisibility(View.GONE);
            rightLv.setVisibility(View.GONE);

            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.startAnimation(animIn);

            twomenuLayout.setVisibility(View.VISIBLE);

            interactiveLayout.startAnimation(animOut);
            interactiveLayout.setVisibility(View.GONE);

            hideKeyboard();
        };
        AndroidSchedulers.mainThread().createWorker().schedule(showRunnble);
    }

    /**
     * mPosition and lvChildTop are saved in onPause; clear() resets lvChildTop to 0.
     */
    private int mPosition;
    private int lvChildTop;
    private WrapContentLinearLayoutManager layoutManager;
    private int clickPosition = 0;
    private int clickPositionOff = 0;

    @Override
    protected void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !FingerprintValidateActivity.isNeedFingerPrint()) {
            mPosition = layoutManager.findLastVisibleItemPosition();
            View view = recyclerView.getChildAt(0);
            lvChildTop = (view == null ? 0 : view.getTop());
            isOnce = false;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(unFollowrBroadcastReceiver, mfilter);

        if (null == pubSub && null != pubSubManager) {
            pubSub = pubSubManager.openConversation(nodeId);
            if (pubSub != null) {
                pubSub.setContext(this);
            }
        }

        com.alibaba.fastjson.JSONObject target = new com.alibaba.fastjson.JSONObject();

        target.put("target_id", nodeId);

        RuixinManagerLocator.getInstance().getStatisticManager().recordEvent(GlobalConfig.isPartyBuild
                ? "EnterPBPubsub"
                : "EnterRXPubsub", target);
    }

    @Override
    protected void onStop() {
        if (null != pubSub) {
            pubSub.close();
            pubSub = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(unFollowrBroadcastReceiver);
    }

    /**
     * 加入底部的菜单视图
     */
    public void addBottomMenuView(final ListView lv, final PubSubMenu pubSubMenu) {

        // Any type other than 51, including a top-level entry with no sub items, goes straight to
        // handleBottomMenuDistribute.
        if (pubSubMenu.getType() == 51) {
            ListAdapter listViewAdapter = null;
            List<String> menuList = new ArrayList<String>();

            List<PubSubMenu> subMenuList = pubSubMenu.getSubList();
            for (int j = 0; j < subMenuList.size(); j++) {
                menuList.add(subMenuList.get(j).getName());
            }
            listViewAdapter = new ArrayAdapter<String>(context,
                    R.layout.pubsub_twomenu_listitem,
                    menuList);
            lv.setAdapter(listViewAdapter);
            lv.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    PubSubMenu subMenu = subMenuList.get(position);
                    lv.setAnimation(animOut);
                    lv.setVisibility(View.GONE);
                    onMenuClickFeedback(subMenu.getIsClick(), subMenu.getMenuid());
                    addBottomMenuView(lv, subMenu);
                }
            });

        } else {
            handleBottomMenuDistribute(pubSubMenu);
        }
    }


    /**
     * Adds the common callback and id fields, using the given name as both interactiveName and
     * menuID. The activity's nodeId overwrites any nodeId the caller put. The object is re-parsed
     * from its JSON text because the converter takes an org.json object; the current conversation
     * is attached and the bean runs through commandManager. Parse errors from either library are
     * only printed.
     */
    public void convertInteractiveBean(String menuID, JSONObject menuInteractive) {
        try {
            menuInteractive.put("menuClickCallback", "commonCallback");
            menuInteractive.put("interactiveID", "");
            menuInteractive.put("interactiveDetailID", "");
            menuInteractive.put("interactiveName", menuID);
            menuInteractive.put("menuID", menuID);
            menuInteractive.put("nodeId", nodeId);
            RuixinInteractiveBean interactiveBean =
                    RXInteractiveConvert.parseJsonObjecToBean
                            (new org.json.JSONObject(menuInteractive.toJSONString()));
            interactiveBean.setPubSub(pubSub);
            if (commandManager != null)
                commandManager.execute(interactiveBean);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copied from the entity in the view-model observer; it stays 0 until then and is sent to the
     * info page as text.
     */
    private int nodeType;

    /**
     * 按菜单类型分发底部菜单的点击
     */
    public void handleBottomMenuDistribute(PubSubMenu pubSubMenu) {
        try {
            JSONObject menuInteractive = new JSONObject();
            switch (pubSubMenu.getType()) {
                // Like typed input but with isInput 0; the menu's command string is sent as the
                // key, together with the menu's own type.
                case 13:
                    clear();
                    isSendClick = true;
                    String menuID = pubSubMenu.getCommand();
                    int type = pubSubMenu.getType();
                    menuInteractive.put("isInput", 0);
                    menuInteractive.put("key", menuID);
                    menuInteractive.put("type", type);
                    menuInteractive.put("nodeId", pubSubItemV2.getNodeId());
                    menuInteractive.put("interactiveNameInner", "interactivePubSub");

                    convertInteractiveBean("sendHttpRequest", menuInteractive);

                    break;
                // Sends the command string as a text message under the "message" name.
                case 3:
                    menuInteractive.put("text", pubSubMenu.getCommand());
                    menuInteractive.put("nodeId", pubSubItemV2.getNodeId());
                    menuInteractive.put("interactiveNameInner", "sendText");
                    convertInteractiveBean("message", menuInteractive);
                    break;

                // Treats the command string as a URL and adds the node's id and name for the page
                // that opens it.
                case 8:
                    menuInteractive.put("url_browser", pubSubMenu.getCommand());
                    menuInteractive.put("pubSubItemId", pubSubItemV2.getNodeId());
                    if (pubSubItemV2 != null) {
                        menuInteractive.put("pubSubitemName", pubSubItemV2.getNodeName());
                    } else {
                        menuInteractive.put("pubSubitemName", null);
                    }

                    menuInteractive.put("interactiveNameInner", "urlJump");
                    convertInteractiveBean("operate", menuInteractive);
                    break;

                //http模式
                case 31:
                    menuInteractive.put("HttpGetmenuId", pubSubMenu.getMenuid());
                    menuInteractive.put("nodeId", pubSubItemV2.getNodeId());

                    menuInteractive.put("interactiveNameInner", "http");

                    convertInteractiveBean("sendHttpRequest", menuInteractive);
                    break;

                // The command string is parsed as a complete interactive JSON and run by
                // commandMenuManager; an empty command does nothing, and any failure is only
                // logged.
                case 14:
                    // 菜单命令为交互指令的JSON
                    try {
                        if (StringUtils.isNotEmpty(pubSubMenu.getCommand())) {
                            RuixinInteractiveBean interactiveBean =
                                    RXInteractiveConvert.parseJsonObjecToBean
                                            (new org.json.JSONObject(pubSubMenu.getCommand()));
                            if (commandMenuManager != null)
                                commandMenuManager.execute(interactiveBean);

                        }
                    } catch (Exception e) {
                        LogUtils.error(e);
                    }
                    break;
                // The command string is used as the sub-app id.
                case 11: // 自定义子应用
                    menuInteractive.put("subAppId", pubSubMenu.getCommand());

                    menuInteractive.put("interactiveNameInner", "subAppJump");

                    convertInteractiveBean("operate", menuInteractive);
                    break;
                // Uses contact when the card fetch has completed; before that, email and real name
                // are sent as empty strings.
                case 10: // 发送邮件
                    menuInteractive.put("emailCommand", pubSubMenu.getCommand());
                    menuInteractive.put("userEmail", contact != null ? contact.getEmail() : "");
                    menuInteractive.put("userRealName", contact != null ? contact.getRealName() : "");

                    menuInteractive.put("interactiveNameInner", "sendEmail");

                    convertInteractiveBean("operate", menuInteractive);
                    break;

                // The command string is used as the contact's JID for the card page.
                case 12: // 名片跳转
                    menuInteractive.put("contactJid", pubSubMenu.getCommand());

                    menuInteractive.put("interactiveNameInner", "vcardJump");

                    convertInteractiveBean("operate", menuInteractive);
                    break;
            }//end switch
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void intentFinish(String content, String phone, int id) {
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {

            if (RuixinManagerLocator.getInstance().isConnected()) {
                RFToast.show(context, getString(R.string.zhuanfachenggong));
            } else {
                RFToast.show(context, getString(R.string.zhuanfashibai));
            }

        });
    }
}
