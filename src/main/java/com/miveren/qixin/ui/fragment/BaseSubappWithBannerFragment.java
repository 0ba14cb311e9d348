/*
 * Shows the sub-applications of one display group for the user's major company in a grid under a
 * banner and title, with pull-to-refresh. Rows are read from the local store by loadDBData into
 * the subApps list that the grid adapter is built on. A fetch by category refreshes that store and
 * then the same list. The static handler and static currentFragment let SubApplicationManager push
 * updates to whichever instance last started or resumed, so binding in onStart and onResume and
 * clearing in onPause must stay paired. Database change events received between onStart and onStop
 * also trigger a reload.
 */
package com.miveren.qixin.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.eventbus.DBEventBusManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.ui.activity.SubappManageActivity;
import com.miveren.qixin.ui.adapter.SubappFragmentGridAdapter;
import com.miveren.qixin.ui.base.DisposableFragment;
import com.miveren.qixin.ui.widget.GridViewInScrollView;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;

public class BaseSubappWithBannerFragment extends DisposableFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The instance the static handler updates. It is set in onStart and onResume and cleared in
     * onPause; while it is null, handler messages change nothing.
     */
    protected static BaseSubappWithBannerFragment currentFragment;
    private List<SubApplication> subApps;
    private static final int SUCC = 2; // 展示GridView
    /**
     * The same value 3 is the bare case 3 in the static handler, where it triggers a single
     * reload.
     */
    private static final int NO_SUB_APPS = 3;
    protected TextView groupTitleTV;
    protected ImageView bannerIV;
    private ImageView appIV;
    protected String displayGroups;
    private GridViewInScrollView appsGV;// 子应用网格视图
    private SubappFragmentGridAdapter applicationFragmentAdapter;// 子应用网格适配器

    private LinearLayout allSubappLayout;
    private SwipeRefreshLayout refreshLayout;
    private RFProgressDialog mDialog;
    /**
     * Cleared only when a refresh succeeds; a failed refresh leaves its value unchanged.
     */
    public static boolean isRefresh = false;
    private static final int REFRESH_SUCC = 5;
    private static final int REFRESH_FAIL = 6;

    private String companyId;
    private ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();

    /**
     * Shared by all instances and handed to SubApplicationManager in bindFragment. Message 2
     * (SUCC) falls through into case 1, so it reloads from the store twice, while 1 and 3 reload
     * once. For any message, the adapter is then given the current list and redrawn, provided an
     * instance is bound and its view has been built.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCC:
                    if (null != currentFragment) {
                        currentFragment.loadDBData();
                    }
                    // 继续执行下一分支，再加载一次
                case 1:
                    if (null != currentFragment) {
                        currentFragment.loadDBData();
                    }
                    break;
                case 3:
                    if (null != currentFragment) {
                        currentFragment.loadDBData();
                    }
                    break;
            }
            if (null != currentFragment && currentFragment.applicationFragmentAdapter != null) {
                currentFragment.applicationFragmentAdapter.setNewData(currentFragment.subApps);
                currentFragment.applicationFragmentAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Loads this group's sub-applications for companyId. On success the grid is made visible only
     * for a non-empty map; an empty map neither shows nor hides it. The list is then refilled from
     * the store and the spinner stopped. On error only the spinner stops and the list is left
     * untouched.
     */
    private void getSubApplicationData() {
        RuixinManagerLocator.getInstance().getSubappProtocolManager().loadSubAppsByCategory(companyId, displayGroups, new ResultCallback<Map<SubApplicationCategory, List<SubApplication>>>() {
            @Override
            public void onError(int errorCode, String desc) {
                subAppsHandler.sendEmptyMessage(REFRESH_FAIL);
            }

            @Override
            public void onResult(Map<SubApplicationCategory, List<SubApplication>> result) {
                if (result != null && !result.isEmpty()) {
                    subAppsHandler.sendEmptyMessage(SUCC);
                }
                loadDBData();
                applicationFragmentAdapter.notifyDataSetChanged();
                subAppsHandler.sendEmptyMessage(REFRESH_SUCC);
            }
        });
    }

    /**
     * Bound to the main looper, so these view changes run on the UI thread whichever thread sent
     * the message.
     */
    Handler subAppsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCC:
                    appsGV.setVisibility(View.VISIBLE); // 显示子应用网格视图
                    break;
                case NO_SUB_APPS:
                    appsGV.setVisibility(View.GONE); // 隐藏子应用网格视图
                    break;
                case REFRESH_SUCC: {
                    BaseSubappWithBannerFragment.isRefresh = false;
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }
                break;
                // Failure only stops the spinner. Unlike success, it neither resets isRefresh nor
                // dismisses the dialog.
                case REFRESH_FAIL:
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
            }
        }
    };

    /**
     * Replaces the contents of subApps in place with the installed sub-applications for this
     * company and group, in the set's iteration order. The list object stays the one passed to the
     * adapter in onViewCreated, and callers must notify the adapter themselves. A null set keeps
     * the old rows. subApps must already exist, so this only works after onViewCreated.
     */
    public void loadDBData() {
        Set<SubApplication> list = RuixinManagerLocator.getInstance().getSubappProtocolManager().getInstalledSubApps(companyId, displayGroups);
        if (list != null) {
            subApps.clear();
            subApps.addAll(list);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the root's layout_ attributes are not resolved against the
        // container.
        return inflater.inflate(AppResources.LayoutRes2.fragment_tab_subapp_with_banner, null, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // After unbinding, updates pushed while paused are not applied to this instance.
        currentFragment = null;
        SubApplicationManager.getInstance().unbindFragment();
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // When parseRuleMap returns false, nothing is fetched: the grid is shown and the refresh
        // finished at once with the rows already loaded.
        if (SubApplicationManager.getInstance().parseRuleMap()) {
            getSubApplicationData();
        } else {
            subAppsHandler.sendEmptyMessage(SUCC);
            subAppsHandler.sendEmptyMessage(REFRESH_SUCC);
        }
        LogUtils.log("onRefresh");
    }

    @Override
    public void onResume() {
        // Reloads before binding, so the list is current when the manager next posts to the static
        // handler.
        currentFragment = this;
        reloadDataIfNeeded();
        SubApplicationManager.getInstance().bindFragment(currentFragment,
                handler);
        super.onResume();
    }

    @Override
    public void onStart() {
        // Binding already happens at start, before resume. The SubApplication database
        // registration made here is removed in onStop.
        currentFragment = this;
        SubApplicationManager.getInstance().bindFragment(currentFragment,
                handler);
        DBEventBusManager.getInstance().registerObject(SubApplication.class,
                this);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        DBEventBusManager.getInstance().unregisterObject(SubApplication.class,
                this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        groupTitleTV = view.findViewById(AppResources.IdRes2.application_group_name);
        appsGV = view.findViewById(AppResources.IdRes2.application_grid_view);
        appIV = view.findViewById(AppResources.IdRes2.application_group_icon);
        bannerIV = view.findViewById(AppResources.IdRes2.application_banner_imageview);
        refreshLayout = view.findViewById(AppResources.IdRes2.refresh_view);
        allSubappLayout = view.findViewById(AppResources.IdRes2.subapp_all_layout);

        // The list and companyId must both exist before loadDBData runs and before the adapter is
        // built, because loadDBData filters by companyId and fills this list.
        subApps = new ArrayList<>();
        companyId = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany().getCompanyId();
        loadDBData();

        applicationFragmentAdapter = new SubappFragmentGridAdapter(getActivity(),
                subApps, AppResources.LayoutRes2.fragment_tab_subapp_with_banner_gridview_item);

        appsGV.setAdapter(applicationFragmentAdapter);
        refreshLayout.setOnRefreshListener(this);
        // Opens SubappManageActivity for the same group, passing its key and the title shown here.
        allSubappLayout.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("displayGroups", displayGroups);
            intent.putExtra("displayGroupsName", groupTitleTV.getText());
            intent.setClass(getActivity(), SubappManageActivity.class);
            startActivity(intent);
        });
        appsGV.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Pull-to-refresh is allowed only when the grid sits fully at the top, meaning
                // position 0 is first and its top edge is at 0. For example, after scrolling by 10
                // pixels the first child's top is -10, so refresh is disabled. With no children at
                // all it is also disabled.
                boolean enable = false;
                if (appsGV != null && appsGV.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = appsGV.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = appsGV.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });

    }

    /**
     * Does nothing until onViewCreated has built the adapter. An empty list starts a fetch whose
     * result arrives later; otherwise rows are re-read from the store and handed to the adapter.
     * In both paths the adapter redraws at once, so on the fetch path it still shows the empty
     * list.
     */
    protected void reloadDataIfNeeded() {
        if (this.applicationFragmentAdapter != null) {
            if (null == this.subApps || this.subApps.size() == 0) {
                getSubApplicationData();
            } else {
                loadDBData();
                this.applicationFragmentAdapter.setNewData(this.subApps);
            }
            if (this.applicationFragmentAdapter != null) {
                this.applicationFragmentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 数据库广播监听
     */
    @Subscribe
    public void subapplicationDB(DBEventBusManager.DBChangeEvent<SubApplication> change) {
        // All five listed change types reload the same way; any other type is ignored.
        switch (change.type) {
            case DELETE:
            case APPEND:
            case UPDATE:
            case INSERT:
            case ALLDATA:
                reloadDataIfNeeded();
                break;
        }
    }

}
