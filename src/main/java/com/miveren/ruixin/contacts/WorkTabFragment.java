/*
 * Builds the work tab: a company name header with a switch popup, a banner carousel from the
 * company setting's picture JSON, a grid of the user's frequent sub-apps, and an expandable list
 * of sub-app categories that leaves out apps already in the grid. Lifecycle methods drive the
 * loading: onViewCreated resolves the major company and the banner, and onResume calls loadData to
 * fill the grid and rebuild the groups from local storage. When the local groups come back empty,
 * loadData goes on to a remote fetch in getSubApplicationData. Remote results and loading state
 * reach the views through stateHandler on the main looper. The static refreshHandler, registered
 * with SubApplicationManager, rebuilds groups on whichever instance is held in currentInstance.
 */
package com.miveren.ruixin.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.eventbus.LabelEvent;
import com.miveren.qixin.module.manager.SubApplicationRepository;
import com.miveren.qixin.module.model.SubAppGroupEntity;
import com.miveren.qixin.service.manager.MultiCompanyManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.CompanySetting;
import com.miveren.qixin.storage.db.entity.UserMultiCompany;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.SubApplicationUnreadManager;
import com.miveren.qixin.subapps.scan.activity.ScanActivity;
import com.miveren.qixin.ui.adapter.SubappFragmentParentAdapter;
import com.miveren.qixin.ui.base.DisposableFragment;
import com.miveren.qixin.ui.widget.PopUpMultiCompanySubapp;
import com.miveren.qixin.utils.PermissionHelper;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.ruixin.activity.MainActivity;
import com.miveren.ruixin.activity.SubAppManageActivity;
import com.miveren.ruixin.adapter.SubAppEntryAdapter;
import com.miveren.ruixin.adapter.WorkPicBannerAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工作页面
 */

public class WorkTabFragment extends DisposableFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "WorkFragment";
    private static final String APP_TYPE = "app";
    /**
     * The what codes handled by stateHandler; refreshHandler also treats 2 and MSG_HIDE_LIST (3)
     * as requests to rebuild the groups.
     */
    private static final int MSG_SHOW_LIST = 2;
    private static final int MSG_HIDE_LIST = 3;
    private static final int MSG_STOP_REFRESH = 5;
    private static final int MSG_REFRESH_ERROR = 6;

    /**
     * Static, so it is shared by every instance; set when a remote fetch starts and cleared by
     * every message stateHandler handles.
     */
    public static boolean isLoading = false;
    private SwipeRefreshLayout refreshLayout;
    private ExpandableListView expandableListView;
    private RelativeLayout loadingLayout;
    private SimpleDraweeView loadingView;
    private RecyclerView bannerRecycler;
    private LinearLayout indicatorLayout;
    private GridView usuallyAppGrid;
    private ImageView scanButton;
    private ImageView personButton;
    private ImageView moreSettingButton;
    private TextView moreAppText;
    /**
     * Set in onStart and onResume and cleared in onPause; refreshHandler only acts while it is
     * non-null.
     */
    private static WorkTabFragment currentInstance;
    private SubappFragmentParentAdapter parentAdapter;
    private SubAppEntryAdapter gridAdapter;
    private SubApplicationRepository subAppDataManager;
    /**
     * Package-private so CompanySwitchCallback can call setMajorCompany and reread the company
     * list.
     */
    MultiCompanyManager companyManager;
    /**
     * Starts true, is set true after a non-empty remote result and is set false when the remote
     * fetch fails.
     */
    private boolean dataLoaded = true;
    /**
     * Frequent apps shown in the grid, also used to leave those apps out of the category groups.
     * It is cleared and refilled in place, so the list object given to SubAppEntryAdapter stays
     * the same.
     */
    private List<SubApplication> cachedApps = new ArrayList<>();
    private PermissionHelper permissionManager;

    //选中的indicator
    private int selectedIndex = 0;

    /**
     * Bound to the main looper so views change on the main thread. Every case clears isLoading,
     * and MSG_STOP_REFRESH and MSG_REFRESH_ERROR do the same work.
     */
    Handler stateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_LIST:
                    isLoading = false;
                    expandableListView.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_LIST:
                    isLoading = false;
                    expandableListView.setVisibility(View.VISIBLE);
                    break;
                case MSG_STOP_REFRESH:
                    isLoading = false;
                    if (null != refreshLayout) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                case MSG_REFRESH_ERROR:
                    isLoading = false;
                    if (null != refreshLayout) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                default:
                    isLoading = false;
            }
        }
    };

    /**
     * Package-private, together with the next three fields, so CompanySwitchCallback and
     * CompanyPopupDismissListener can update the header and the current company.
     */
    TextView companyNameText;
    List<UserMultiCompany> companies;
    ImageView arrowImage;
    /**
     * Key for every storage and network lookup here; it stays null until a major company is found,
     * and loadBanner returns early while it is null.
     */
    String companyId;

    /**
     * Static and built with the no-argument Handler constructor, so it binds to the looper of the
     * thread that initializes this class. SubApplicationManager receives it through bindFragment.
     */
    private static Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 2 has no break, so it rebuilds the groups and then falls into case 1, which
                // rebuilds them again.
                case 2:
                    if (null != currentInstance) {
                        currentInstance.rebuildGroups();
                    }
                case 1:
                    if (null != currentInstance) {
                        currentInstance.rebuildGroups();
                    }
                    break;
                case MSG_HIDE_LIST:
                    if (null != currentInstance) {
                        currentInstance.rebuildGroups();
                    }
                    break;
                default:
            }
            // Runs after every message, including unknown codes, and hands the adapter a fresh
            // LinkedList copy of groupEntities.
            if (null != currentInstance && null != currentInstance.parentAdapter) {
                List<SubAppGroupEntity> toUpdate = new LinkedList<>();
                toUpdate.addAll(currentInstance.groupEntities);
                currentInstance.parentAdapter.setNewData(toUpdate);
                currentInstance.parentAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 有序的分组
     */
    private Set<SubAppGroupEntity> groupEntities;

    /**
     * Marks the dot at selectedIndex as selected at 18dp wide and every other dot at 6dp,
     * converting with the system display metrics; at density 3.0 that is 54px and 18px. It relies
     * on loadBanner adding exactly one dot per picture.
     */
    private void updateIndicatorSelection() {
        //idicator
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                ViewGroup.LayoutParams params = indicatorLayout.getChildAt(i).getLayoutParams();
                if (i == selectedIndex) {
                    indicatorLayout.getChildAt(i).setSelected(true);
                    params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, Resources.getSystem().getDisplayMetrics());
                } else {
                    indicatorLayout.getChildAt(i).setSelected(false);
                    params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, Resources.getSystem().getDisplayMetrics());
                }
                // Setting the params back is what makes the new width take effect.
                indicatorLayout.getChildAt(i).setLayoutParams(params);
            }

    }


    final void loadBanner(){
        List<String> images = new ArrayList<>();
        // Without a company id the banner is left as it was.
        if(companyId == null){
            return;
        }
        CompanySetting companySetting = companyManager.getCompanySetting(companyId);
        // With no setting the banner list is hidden, but the indicator dots are not touched.
        if(companySetting == null){
            bannerRecycler.setVisibility(View.GONE);
            return;
        }
        // Old dots are removed before one dot is added per picture, so the dot count matches the
        // page count.
        indicatorLayout.removeAllViews();
        // The pictures are stored as JSON array text; a null parse result is replaced with an
        // empty array so the loop and size checks still run.
        JSONArray ads = JSON.parseArray(companySetting.getPics());
        if (null == ads) {
            ads = new JSONArray();
        }
        for (int i = 0; i < ads.size(); i++) {
                 // Each picture object is turned back into JSON text, and the adapter receives
                 // these strings.
                 images.add(ads.getJSONObject(i).toJSONString());
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.indicator, indicatorLayout, false);
            indicatorLayout.addView(v);
        }
        // The banner shows with one or more pictures and the dots only with two or more: one
        // picture shows the banner without dots, and none hides both.
        if(ads.size()>0){
            bannerRecycler.setVisibility(View.VISIBLE);
            if(ads.size() > 1){
                indicatorLayout.setVisibility(View.VISIBLE);
            }else{
                indicatorLayout.setVisibility(View.GONE);
            }
        }else{
            bannerRecycler.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
        }
        updateIndicatorSelection();

        final WorkPicBannerAdapter adapter = new WorkPicBannerAdapter(images, getActivity());
        bannerRecycler.setHasFixedSize(true);
        // A horizontal list that PagerSnapHelper, attached below, turns into one-page-at-a-time
        // paging.
        bannerRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        // Drops any fling listener left on the list by an earlier call before snapHelper.attachToRecyclerView runs on
        // it again.
        bannerRecycler.setOnFlingListener(null);
        // Positions are only taken once scrolling settles to idle; the snapped view's adapter
        // position becomes selectedIndex and the dots are redrawn.
        bannerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                View centerView = snapHelper.findSnapView(layoutManager);
                if (centerView != null) {
                    int position = layoutManager.getPosition(centerView);
                    if(newState == RecyclerView.SCROLL_STATE_IDLE){
                        LogUtils.logTag("position", position + "");
                        selectedIndex = position;
                        updateIndicatorSelection();
                    }
                }
            }

        });
        // SnapHelper throws IllegalStateException when the list already has a fling listener,
        // which is why the null reset above has to come first.
        snapHelper.attachToRecyclerView(bannerRecycler);
        bannerRecycler.setAdapter(adapter);
    }


    /**
     * 加载工作栏对应的子应用
     */
    private void getSubApplicationData() {
        // Returns while any fetch is pending; because isLoading is static, a fetch started by
        // another instance also blocks this one.
        if (isLoading) {
            return;
        }
        // Set before the asynchronous call and cleared only when stateHandler handles the message
        // that the result or error path posts.
        isLoading = true;
        // Asks for this company's "app" categories, each mapped to its sub-apps.
        RuixinManagerLocator.getInstance().getSubappProtocolManager().loadSubAppsByCategory(companyId, APP_TYPE, new ResultCallback<Map<SubApplicationCategory, List<SubApplication>>>() {
            @Override
            public void onResult(Map<SubApplicationCategory, List<SubApplication>> map) {
                // This check and the next both mean a non-empty map: the first reveals the list
                // and the second builds the groups.
                if (((null != map) && !map.isEmpty())) {
                    stateHandler.sendEmptyMessage(MSG_SHOW_LIST);
                }
                if (null != map && map.size() > 0) {
                    List<SubAppGroupEntity> collection = new LinkedList<>();
                    List<ISubApplication> subApps;
                    // Each category becomes one group. Apps already in cachedApps are skipped, and
                    // ids with no ISubApplication are dropped.
                    for (Map.Entry<SubApplicationCategory, List<SubApplication>> category : map.entrySet()) {
                        SubAppGroupEntity entity = new SubAppGroupEntity();
                        subApps = new LinkedList<>();
                        // Unlike rebuildGroups, this uses a HashSet, so the order of apps within a
                        // group follows hashing and not the server list.
                        Set<ISubApplication> subApplications = new HashSet<>();
                        for (SubApplication subApp : category.getValue()) {
                            if(cachedApps.contains(subApp)) continue;
                            final ISubApplication iSubApps = SubApplicationManager.getInstance().getISubApplication(subApp.getSubAppId(), companyId);
                            if (null != iSubApps) {
                                // Attaches the fetched record to the runtime app object.
                                iSubApps.setSubApplication(subApp);
                                subApps.add(iSubApps);
                            }
                        }
                        subApplications.addAll(subApps);
                        entity.setTableId(category.getKey().getTableId());
                        entity.setSubAppCategoryId(category.getKey().getSubAppCategoryId());
                        entity.setSubAppCategoryName(category.getKey().getSubAppCategoryName());
                        entity.setSubAppCategoryIndex(category.getKey().getSubAppCategoryIndex());
                        entity.setSubAppGroupId(category.getKey().getSubAppGroupId());
                        entity.setSubApps(subApplications);
                        collection.add(entity);
                    }
                    // The batch is merged into groupEntities, but the adapter receives only this
                    // batch.
                    groupEntities.addAll(collection);
                    parentAdapter.setNewData(collection);
                    dataLoaded = true;
                }
                // Runs even for a null or empty map, so the list redraws with whatever data the
                // adapter already holds.
                parentAdapter.notifyDataSetChanged();
                // Every group is expanded, since loadData disables group clicks and users cannot
                // expand them themselves.
                for (int i = 0; i < parentAdapter.getGroupCount(); i++) {
                    expandableListView.expandGroup(i);
                }
                // Stops the spinner and clears isLoading before the frequent apps are read again.
                stateHandler.sendEmptyMessage(MSG_STOP_REFRESH);
                //获取常用应用
                Set<SubApplication> userSubApps = subAppDataManager.getUserSubApps(companyId, APP_TYPE);
                // Only a non-null result replaces the grid list. gridAdapter is made here when
                // loadData made none.
                if (null != userSubApps) {
                    cachedApps.clear();
                    cachedApps.addAll(userSubApps);
                    if (null == gridAdapter) {
                        gridAdapter = new SubAppEntryAdapter(cachedApps, getActivity());
                        usuallyAppGrid.setAdapter(gridAdapter);
                    } else {
                        gridAdapter.setSubApps(cachedApps);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Posting MSG_REFRESH_ERROR stops the spinner and clears isLoading, so the next
                // fetch can start.
                if (dataLoaded) {
                    dataLoaded = false;
                }
                stateHandler.sendEmptyMessage(MSG_REFRESH_ERROR);
            }
        });
    }

    /**
     * Called from onResume and after a company switch, and reads only local storage. It also sets
     * subAppDataManager, which rebuildGroups and getSubApplicationData use.
     */
    final void loadData() {
        subAppDataManager = RuixinManagerLocator.getInstance().getSubappProtocolManager();

        Set<SubApplication> userSubApps = subAppDataManager.getUserSubApps(companyId, APP_TYPE);

        // When there are no stored frequent apps, the previous grid adapter is kept, which is
        // still null on the first call.
        if (null != userSubApps) {
            cachedApps.clear();
            cachedApps.addAll(userSubApps);
            gridAdapter = new SubAppEntryAdapter(cachedApps, getActivity());
        }
        usuallyAppGrid.setNumColumns(5);
        usuallyAppGrid.setGravity(Gravity.CENTER);
        usuallyAppGrid.setAdapter(gridAdapter);
        // The groups are rebuilt after cachedApps is filled so that the frequent apps are left out
        // of them.
        rebuildGroups();
        List<SubAppGroupEntity> toUpdate = new LinkedList<>();
        toUpdate.addAll(groupEntities);
        // A new parent adapter replaces the list's adapter on every call; reloadDataIfNeeded does
        // nothing until this exists.
        parentAdapter = new SubappFragmentParentAdapter(getActivity(), toUpdate);
        expandableListView.setAdapter(parentAdapter);
        // 关闭progressBar
        loadingLayout.setVisibility(View.GONE);
        for (int i = 0; i < parentAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
        // 禁止再点击已有的 ExpandableList
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        // 如果本地数据为空，重新拉取子应用列表
        if (0 == toUpdate.size()) {
            getSubApplicationData();
        }
    }

    /**
     * Counts unread items for all apps on an io thread and emits the first two counts as an
     * Integer array to an empty main-thread subscriber. The subscription is kept in
     * disposableList.
     */
    private void updateSubAppsUnread() {
        disposableList.add(Observable.create(emitter -> {
            // The counts are only computed while the emitter is not disposed; completion is
            // signalled in every case.
            if (!emitter.isDisposed()) {
                int[] unreadNum = SubApplicationUnreadManager.getInstance(getContext()).filterAllAppUnReadNum();
                Integer[] result = new Integer[unreadNum.length];
                result[0] = unreadNum[0];
                result[1] = unreadNum[1];
                emitter.onNext(result);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integers -> {
                }));
    }

    /**
     * Public so refreshHandler can call it. It rebuilds every group synchronously from local
     * storage for the current companyId.
     */
    public void rebuildGroups() {
        // A fresh ordered set each time. If getCategories returns null the set stays empty, which
        // makes loadData and reloadDataIfNeeded fetch from the network.
        groupEntities = new LinkedHashSet<>();
        List<SubApplicationCategory> categories = subAppDataManager.getCategories(companyId, APP_TYPE);
        List<SubApplication> tmpSubApps;
        if (null != categories) {
            // Hides the default expand arrow on each group.
            expandableListView.setGroupIndicator(null);
            for (SubApplicationCategory category : categories) {
                Set<ISubApplication> subApps = new LinkedHashSet<>();
                SubAppGroupEntity entity = new SubAppGroupEntity();
                tmpSubApps = subAppDataManager.getSubAppsForUser(companyId, category.getSubAppCategoryId());
                for (SubApplication subApp : tmpSubApps) {
                    // 去除在常用中的子应用
                    if(cachedApps.contains(subApp)) continue;
                    // Apps whose id maps to no ISubApplication are dropped; unlike the remote
                    // path, no record is attached here.
                    final ISubApplication iSubApps = SubApplicationManager.getInstance().getISubApplication(subApp.getSubAppId(), companyId);
                    if (null != iSubApps) {
                        subApps.add(iSubApps);
                    }
                }
                entity.setTableId(category.getTableId());
                entity.setSubAppCategoryId(category.getSubAppCategoryId());
                entity.setSubAppCategoryName(category.getSubAppCategoryName());
                entity.setSubAppCategoryIndex(category.getSubAppCategoryIndex());
                entity.setSubAppGroupId(category.getSubAppGroupId());
                entity.setSubApps(subApps);
                groupEntities.add(entity);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        scanButton.setOnClickListener(this);
        personButton.setOnClickListener(this);
        moreAppText.setOnClickListener(this);
        moreSettingButton.setOnClickListener(this);
        // Fresco's "res" scheme takes the drawable resource id as its path.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.loading))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        loadingView.setController(controller);
    }

    /**
     * 触发全局点击事件
     *
     * @param v 点击对象
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_nv_scan_iv:
                // The scanner opens only when requestPermission returns true; 102 is the request
                // code passed along.
                if (permissionManager.requestPermission(Manifest.permission.CAMERA, 102)) {
                    startActivity(new Intent(getActivity(), ScanActivity.class));
                }
                break;
            case R.id.work_nv_person_iv:
                // Assumes the fragment is hosted by MainActivity.
                MainActivity activity = (MainActivity) getActivity();
                activity.toggleDrawer();
                break;
            case R.id.tv_more_app:
            case R.id.iv_more_app_setting:
                // Both the "more apps" text and the settings icon open the manager filtered to
                // "app" groups.
                Intent intent = new Intent();
                intent.putExtra("displayGroups", APP_TYPE);
                intent.setClass(getActivity(), SubAppManageActivity.class);
                startActivity(intent);
                break;
            default:
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_work, container, false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LabelEvent event) {
        // Any LabelEvent triggers a reload; events only arrive between onStart and onStop, while
        // the fragment is registered.
        if (null != event) {
            reloadDataIfNeeded();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab again starts a remote fetch, unless one is already pending.
        if (!hidden) {
            getSubApplicationData();
        }
    }
    @Override
    public void onPause() {
        // Clearing currentInstance and unbinding stops refreshHandler from rebuilding this
        // fragment while it is paused.
        currentInstance = null;
        SubApplicationManager.getInstance().unbindFragment();
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // When parseRuleMap returns false no fetch runs, so the list is shown and the spinner
        // stopped here, or it would keep spinning.
        if (SubApplicationManager.getInstance().parseRuleMap()) {
            LogUtils.log("onRefresh", "getSubApplicationData");
            getSubApplicationData();
        } else {
            stateHandler.sendEmptyMessage(MSG_SHOW_LIST);
            stateHandler.sendEmptyMessage(MSG_STOP_REFRESH);
        }
        LogUtils.log("onRefresh");
    }

    @Override
    public void onResume() {
        // The major company is read again, since a switch may have changed it since the view was
        // created.
        if (null != companyManager) {
            if (companyManager.getMajorCompany() != null) {
                companyId = this.companyManager.getMajorCompany().getCompanyId();
            }
            companies = companyManager.getCompanies();
        }

        if (null != RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany()) {
            companyNameText.setText(RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany().getCompanyName());
        }

        // loadData creates parentAdapter, so the notify call below depends on this order.
        loadData();
        currentInstance = this;
        parentAdapter.notifyDataSetChanged();
        SubApplicationManager.getInstance().bindFragment(this, refreshHandler);
        super.onResume();
    }

    @Override
    public void onStart() {
        currentInstance = this;
        // On the first start parentAdapter is still null, so this does nothing until onResume has
        // run loadData.
        reloadDataIfNeeded();
        // The check avoids EventBus rejecting a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SubApplicationManager.getInstance().bindFragment(this, refreshHandler);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refresh_view);
        expandableListView = view.findViewById(R.id.application_expandable_listview);
        companyNameText = view.findViewById(R.id.tv_multiple_company_name);
        arrowImage = view.findViewById(R.id.iv_arrow);
        scanButton = view.findViewById(R.id.work_nv_scan_iv);
        personButton = view.findViewById(R.id.work_nv_person_iv);
        moreSettingButton = view.findViewById(R.id.iv_more_app_setting);
        moreAppText = view.findViewById(R.id.tv_more_app);
        usuallyAppGrid = view.findViewById(R.id.rv_app_usually);
        bannerRecycler = view.findViewById(R.id.rv_banner);
        indicatorLayout = view.findViewById(R.id.layout_indicator);
        loadingView = view.findViewById(R.id.loading);
        loadingLayout = view.findViewById(R.id.layout_loading);
        // This fragment handles pull-to-refresh through onRefresh.
        refreshLayout.setOnRefreshListener(this);
        companyManager = RuixinManagerLocator.getInstance().getUserMultiCompanyManager();
        permissionManager = new PermissionHelper(getActivity());
        if (null != companyManager) {
            if (companyManager.getMajorCompany() != null) {
                companyId = companyManager.getMajorCompany().getCompanyId();
            }

            companies = companyManager.getCompanies();
        }


        // The switch arrow is active only with more than one company; with one company the arrow
        // is invisible and both click listeners are removed.
        if (null != companies) {
            if (companies.size() > 1) {
                arrowImage.setOnClickListener(companySwitchClickListener);
                companyNameText.setOnClickListener(companySwitchClickListener);
                arrowImage.setVisibility(View.VISIBLE);
            } else {
                arrowImage.setOnClickListener(null);
                companyNameText.setOnClickListener(null);
                arrowImage.setVisibility(View.INVISIBLE);
            }
            if (null != RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany()) {
                companyNameText.setText(RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany().getCompanyName());
            }
        }
        // The banner is loaded here because it needs the view references and the companyId found
        // above.
        loadBanner();
    }

    /**
     * Opens the company popup below the name with the list, the current id and a
     * CompanySwitchCallback. The arrow turns up here and back down in the dismiss listener.
     */
    View.OnClickListener companySwitchClickListener = v -> {
        if (v.getId() == R.id.tv_multiple_company_name
                || v.getId() == R.id.iv_arrow) {
            // An empty or null company list opens nothing.
            if (null != companies && companies.size() > 0) {
                final PopupWindow popupWindow = new PopUpMultiCompanySubapp(getContext(), companies, companyId, APP_TYPE, new CompanySwitchCallback(WorkTabFragment.this));
                popupWindow.setOnDismissListener(new CompanyPopupDismissListener(WorkTabFragment.this));
                popupWindow.showAsDropDown(companyNameText);
                popupWindow.update();
                arrowImage.setImageResource(R.drawable.main_mutliple_company_change_arrow_up);
            }
        }
    };

    /**
     * Does nothing before loadData has created the adapter. With no groups it fetches remotely;
     * otherwise it rebuilds from local storage and gives the adapter a copy.
     */
    public void reloadDataIfNeeded() {
        if (null != parentAdapter) {
            if (groupEntities == null || groupEntities.size() == 0) {
                getSubApplicationData();
            } else {
                rebuildGroups();
                // This local list shadows the field; this.groupEntities is the source being
                // copied.
                final List<SubAppGroupEntity> groupEntities = new LinkedList<>();
                groupEntities.addAll(this.groupEntities);
                parentAdapter.setNewData(groupEntities);
            }
            if (null != parentAdapter) {
                parentAdapter.notifyDataSetChanged();
            }
        }
    }

}
