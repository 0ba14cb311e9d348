/*
 * Shows one pubsub node's message history in a paged list, using the node id, node type and title
 * from the launching intent. Pages of PAGE_SIZE_COUNT messages are fetched through the pubsub
 * manager. The results arrive on the two callbacks built in initCallBack, which schedule their
 * work on the main thread before touching chatMessageList and the adapter. Pull-to-refresh loads
 * page 0 and replaces the list, while load-more asks for the next page and appends it. Each of the
 * two disables the other's trigger while it runs. A broadcast with the unfollow action closes the
 * screen.
 */
package com.miveren.qixin.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.pubsub.PubSubConversation;
import com.miveren.qixin.module.manager.pubsub.PubSubManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.pojo.message.RuixinBaseMessage;
import com.miveren.qixin.storage.db.pojo.message.RuixinPubsubMessage;
import com.miveren.qixin.ui.adapter.RuixinPubSubHistoryQuickAdapter;
import com.miveren.qixin.ui.base.BasePubsubActivity;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class RuixinPubSubHistoryActivity extends BasePubsubActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private static final int PAGE_SIZE_COUNT = 20;
    /**
     * onHeaderRefresh resets this to 0, onFooterMore pre-increments it before each request, and a
     * failed load-more decrements it back.
     */
    private int currentPage = 1;// 加载更多的当前页码
    private String nodeId;
    private String nodeType;
    /**
     * Read from default preferences at creation and written back after each successful refresh.
     */
    private String lastUpdateTime;
    private ResultCallback<List<RuixinPubsubMessage>> onRefreshCallback;
    private ResultCallback<List<RuixinPubsubMessage>> onMoreCallback;
    private SwipeRefreshLayout historyRefreshLayout;
    private RecyclerView historyRecyclerView;
    private RuixinPubSubHistoryQuickAdapter mAdapter;
    /**
     * Backing list that the adapter shares by reference; it is changed only inside the main-thread
     * runnables below, each time followed by notifyDataSetChanged.
     */
    private List<RuixinBaseMessage> chatMessageList;
    private SharedPreferences sp;
    private LinearLayoutManager mLayoutManager;

    private PubSubManager pubSubManger;
    private PubSubConversation pubSub;
    /**
     * Set asynchronously by initPubSubManager; onHeaderRefresh checks it to decide whether the
     * entity must be loaded before messages.
     */
    private PubSubEntity pubSubItem;
    private RelativeLayout pubSubbackRL;
    private TextView pubSubtitleText;
    private String pubSubName = "";
    private IntentFilter mfilter;

    // 取消关注后关闭当前页面
    public BroadcastReceiver unFollowrBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RuixinPubSubHistoryActivity.this.finish();
        }
    };

    private void hideKeyboard() {
        // peekDecorView returns null when the window has no decor yet, and then nothing is hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_ruixin_pubsub_history);


        chatMessageList = new ArrayList<>();

        // The unfollow receiver hears only this action once onResume registers it.
        mfilter = new IntentFilter();
        mfilter.addAction("com.miveren.ruixin.pubsub_unfollow");

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        lastUpdateTime = sp.getString("PUBSUBHISTORY_UPDATE_TIME", "");
        if (lastUpdateTime == null || lastUpdateTime.endsWith("")) {
            lastUpdateTime = DateUtils2.getCurrentTime("yyyy-MM-dd    HH:mm:ss");
        }

        nodeId = getIntent().getStringExtra("NODEID");
        nodeType = getIntent().getStringExtra("NODETYPE");

        pubSubName = getIntent().getStringExtra("title");

        // Order matters: pubSubManger must exist before onHeaderRefresh requests messages, and
        // initView must create mAdapter and the refresh layout before any callback can run against
        // them.
        initPubSubManager();
        initCallBack();

        initView();

        // 进入页面后进行自动刷新
        onHeaderRefresh();


        // The title falls back to a fixed string resource when the intent carries no title.
        if (TextUtils.isEmpty(pubSubName)) {
            pubSubtitleText.setText(getResources().getString(AppResources.StringRes.lishixiaoxi));
        } else {
            pubSubtitleText.setText(pubSubName);
        }
    }

    private void initCallBack() {

        // A refresh result replaces the whole list rather than appending to it.
        onRefreshCallback = new ResultCallback<List<RuixinPubsubMessage>>() {
            @Override
            public void onResult(final List<RuixinPubsubMessage> baseChatMessages) {
                // The work is scheduled on the Android main thread, so list and view changes
                // happen there whatever thread delivers the result.
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                        .createWorker()
                        .schedule(new Runnable() {
                            @Override
                            public void run() {
                                chatMessageList.clear();
                                chatMessageList.addAll(baseChatMessages);
                                mAdapter.notifyDataSetChanged();

                                historyRefreshLayout.setRefreshing(false);
                                // 更新列表最新的时间
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("PUBSUBHISTORY_UPDATE_TIME", lastUpdateTime);
                                editor.commit();

                                // Turns load-more back on after onRefresh switched it off.
                                mAdapter.loadMoreComplete();
                                mAdapter.setEnableLoadMore(true);
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String message) {
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                        .createWorker()
                        .schedule(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the spinner stops and load-more is re-enabled, with
                                // its end footer made clickable.
                                historyRefreshLayout.setRefreshing(false);
                                mAdapter.loadMoreEnd(false);
                                mAdapter.enableLoadMoreEndClick(true);
                                mAdapter.setEnableLoadMore(true);
                            }
                        });
            }
        };
        // 上拉加载更多记录
        onMoreCallback = new ResultCallback<List<RuixinPubsubMessage>>() {

            @Override
            public void onResult(final List<RuixinPubsubMessage> baseChatMessages) {

                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                        .createWorker()
                        .schedule(new Runnable() {
                            @Override
                            public void run() {
                                // Appends the new page after the existing rows, then turns swipe
                                // refresh back on after onLoadMoreRequested disabled it.
                                chatMessageList.addAll(baseChatMessages);
                                mAdapter.notifyDataSetChanged();
                                mAdapter.loadMoreComplete();
                                historyRefreshLayout.setEnabled(true);
                            }
                        });

            }
            @Override
            public void onError(int errorCode, String message) {
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                        .createWorker()
                        .schedule(new Runnable() {
                            @Override
                            public void run() {
                                currentPage--;// 失败后页码不累加，使用之前的页码
                                // The page counter has already been restored, so the next
                                // load-more request asks for the same page again.
                                mAdapter.loadMoreEnd(false);
                                mAdapter.enableLoadMoreEndClick(true);
                                historyRefreshLayout.setEnabled(true);
                            }
                        });

            }
        };
    }

    private void initPubSubManager() {
        // Both the conversation and the manager come from the same locator, and the conversation
        // is given this activity as its context.
        pubSub = RuixinManagerLocator.getInstance().getPubsubManager().openConversation(nodeId);
        pubSub.setContext(this);
        pubSubManger = RuixinManagerLocator.getInstance().getPubsubManager();

        // 获取订阅号实体信息
        pubSubManger.loadEntityByNode(nodeId, new ResultCallback<PubSubEntity>() {
            @Override
            public void onResult(PubSubEntity entity) {
                // If this arrives before onHeaderRefresh checks it, the refresh skips its own
                // entity lookup.
                pubSubItem = entity;
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
    }

    private void initView() {
        // findView
        historyRefreshLayout = findViewById(AppResources.IdRes2.history_swipe_refresh_layout);
        historyRecyclerView = findViewById(AppResources.IdRes2.history_recyclerview);

        pubSubbackRL = findViewById(AppResources.IdRes2.pubsub_back_rl);
        pubSubtitleText = findViewById(AppResources.IdRes2.pubsub_title_text);

        pubSubbackRL.setOnClickListener(this);
        // 开启刷新
        historyRefreshLayout.setRefreshing(true);
        historyRefreshLayout.setOnRefreshListener(this);


        mLayoutManager = new LinearLayoutManager(this);

        historyRecyclerView.setHasFixedSize(true);
        historyRecyclerView.setLayoutManager(mLayoutManager);
        // pubSubItem may still be null here; onHeaderRefresh later passes the loaded entity
        // through setPubSubEntity.
        mAdapter = new RuixinPubSubHistoryQuickAdapter(chatMessageList, pubSubItem, pubSubtitleText.getText().toString());
        // Load-more requests from the adapter call onLoadMoreRequested on this activity.
        mAdapter.setOnLoadMoreListener(this, historyRecyclerView);
        historyRecyclerView.setAdapter(mAdapter);

        // 添加监听器
        historyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {

                    // 控件停止后依旧加载图片
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Fresco.getImagePipeline().resume();
                        break;

                    // 控件拖动后停止加载
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Fresco.getImagePipeline().pause();
                        break;

                    // Settling after a fling is treated like dragging: image loading stays paused
                    // until the list is idle.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Fresco.getImagePipeline().pause();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 上拉加载更多
     */
    private void onFooterMore() {
        // Pre-increment: after a refresh sets the page to 0, the first load-more requests page 1
        // and the next requests page 2.
        int start = ++currentPage;
        pubSubManger.loadMessages(nodeId, start, PAGE_SIZE_COUNT, onMoreCallback);
    }

    /**
     * 下拉刷新
     */
    private void onHeaderRefresh() {
        // Zero is the first page for both branches below.
        currentPage = 0;
        // Without the entity, messages are requested only after it has loaded on an io thread and
        // been handed to the adapter; with it, page 0 is requested directly.
        if (pubSubItem == null) {
            disposableList.add(
                    Observable.<PubSubEntity>create(emitter -> {
                        if (!emitter.isDisposed()) {
                            if (pubSubManger == null) {
                                pubSubManger = RuixinManagerLocator.getInstance().getPubsubManager();
                            }
                            pubSubManger.loadEntityByNode(nodeId, new ResultCallback<PubSubEntity>() {
                                @Override
                                public void onError(int errorCode, String message) {
                                    emitter.onError(new Throwable(message));
                                }

                                @Override
                                public void onResult(PubSubEntity entity) {
                                    emitter.onNext(entity);
                                    emitter.onComplete();
                                }
                            });
                        }
                    })
                            // A failed lookup, or a null entity, ends the stream with no item.
                            .onErrorResumeNext(Observable.<PubSubEntity>empty())
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(pubSubEntity -> {
                                // Messages are requested only after the adapter holds a non-null
                                // entity, so rows are never bound without it.
                                if (pubSubEntity != null) {
                                    mAdapter.setPubSubEntity(pubSubEntity);
                                    //进行刷新
                                    pubSubManger.loadMessages(nodeId, currentPage, PAGE_SIZE_COUNT, onRefreshCallback);
                                }
                            })
            );
        } else {
            pubSubManger.loadMessages(nodeId, 0, PAGE_SIZE_COUNT, onRefreshCallback);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh stays off while load-more runs; the success path, the error path and the
        // early end below each turn it back on.
        historyRefreshLayout.setEnabled(false);
        // 判断列表中是否填满页面，如果填不满则不需要进行监听加载
        int childCount = historyRecyclerView.getChildCount();
        int itemHeight = 0;
        // Sums the heights of the visible rows. For example, three rows of 200 px total 600; in a
        // 1000 px list that does not fill the screen, so load-more ends without a request.
        for (int i = 0; i < childCount; i++) {
            itemHeight += historyRecyclerView.getChildAt(i).getHeight();
        }
        // The next page is fetched only when the content is taller than the list itself.
        if (itemHeight > historyRecyclerView.getHeight()) {
            onFooterMore();
        } else {
            mAdapter.loadMoreEnd(false);
            historyRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onRefresh() {
        // Blocks load-more during the refresh; onRefreshCallback re-enables it on both success and
        // error.
        mAdapter.setEnableLoadMore(false);
        onHeaderRefresh();
    }

    @Override
    protected void onDestroy() {
        hideKeyboard();
        super.onDestroy();
        unregisterReceiver(unFollowrBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(unFollowrBroadcastReceiver, mfilter);
    }

    @Override
    public void onClick(View v) {
        // The back area closes the screen.
        if (v.getId() == AppResources.IdRes2.pubsub_back_rl) {
            finish();
        }
    }
}
