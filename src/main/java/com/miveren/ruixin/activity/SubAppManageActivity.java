/*
 * Lets the user edit the sub-applications pinned to their own grid for their major company,
 * staging the changes before they are submitted. onCreate binds the views, sets companyId and
 * calls initData. initData loads the pinned list first, then builds the categorized all-apps list
 * and a recent list of at most eight, and both of these skip pinned apps. The add and delete
 * methods move apps between the static pinned list and the category children and notify the
 * adapters. Grid deletions and both add methods rewrite the "mySubappTemp" preference copy of the
 * pinned list, and postMenu submits that copy. onCreate clears the copy, so each visit starts with
 * nothing staged.
 */
package com.miveren.ruixin.activity;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.manager.SubApplicationRepository;
import com.miveren.qixin.module.manager.SubApplicationRepository;
import com.miveren.qixin.module.model.SubAppManageEntity;
import com.miveren.qixin.schedule.SubApplicationDbManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.qixin.subapps.MySubApplicationManager;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.MyGridView;
import com.miveren.qixin.ui.widget.drag.DragCallback;
import com.miveren.qixin.ui.widget.drag.DragForScrollView;
import com.miveren.qixin.ui.widget.drag.DragGridView;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.ClickUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.PreferenceHelper;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.ruixin.adapter.SubAppDragGridAdapter;
import com.miveren.ruixin.adapter.SubAppManageExpandableAdapter;
import com.miveren.ruixin.adapter.MyAppsAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own swipe-refresh and click listener: onRefresh reloads from the server, and
 * onClick routes the cancel and finish labels.
 */
public class SubAppManageActivity extends BaseFingerprintActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private ExpandableListView allAppsList;
    private MyGridView recentGrid;
    /**
     * This field is static, as are the three adapters and the pinned and all-apps lists, so every
     * instance of the screen shares them and each onCreate replaces them.
     */
    private static DragGridView myAppsGrid;
    private DragForScrollView scrollView;
    private TextView tvCancel;
    private TextView tvFinish;
    private TextView tvRecent;

    private static MyAppsAdapter myAppsAdapter; //我的功能固定Grid

    private static SubAppManageExpandableAdapter allAppsAdapter;//所有应用小程序List

    private static SubAppDragGridAdapter recentAppsAdapter; //最近小程序Grid

    /**
     * Pinned apps in display order. The list is changed in place and never reassigned, because
     * MyAppsAdapter and SubAppDragGridAdapter hold this same instance and only need
     * notifyDataSetChanged to show changes.
     */
    private static List<SubApplication> mySubApps = new ArrayList<SubApplication>();//我的常用

    private List<SubApplication> recentApps = new ArrayList<>();//最近app

    /**
     * Holds one entity per category, whose children are unpinned apps. It is the same instance
     * that allAppsAdapter holds, so loadAllApps clears and refills it rather than replacing it.
     */
    private static List<SubAppManageEntity> allAppEntities = new ArrayList<SubAppManageEntity>(); //所有的APP

    /**
     * Read from the launching intent and passed to both loaders and to the submit in postMenu.
     */
    private String displayGroups;
    private String displayGroupsName;
    /**
     * Type filter that loadMyApps passes to getUserSubApps.
     */
    private static final String APP_TYPE = "app";

    private String companyId;
    private SubApplicationRepository subAppManager;

    @Override
    public void onRefresh() {
        getSubApplicationData();
    }

    /**
     * Rebuilds recentApps from the database's recently used list for this user and company, drops
     * apps already pinned and keeps at most eight. For example, 11 recent apps with 2 of them
     * pinned leave 9, which is cut to 8. The heading is shown only when something remains.
     */
    private void refreshRecentApps() {
        recentApps.clear();
        List<SubApplication> subApps = SubApplicationDbManager.getInstance(this).listRecentlyUsed(RuixinManagerLocator.getInstance().getAccountInterface().userId(), companyId);
        //移除掉已经添加的小程序
        for (int i = 0; i < mySubApps.size(); i++) {
            SubApplication mySubApp = mySubApps.get(i);
            // For each pinned app the inner break removes only the first recent entry with the
            // same id.
            for (Iterator<SubApplication> iterator = subApps.iterator(); iterator.hasNext(); ) {
                SubApplication subApplication = iterator.next();
                if (mySubApp.getSubAppId().equals(subApplication.getSubAppId())) {
                    iterator.remove();
                    break;
                }
            }

        }

        if (subApps.size() > 8) {

            recentApps.addAll(subApps.subList(0, 8));
        } else {
            recentApps.addAll(subApps);
        }

        if (recentApps.size() > 0) {
            tvRecent.setVisibility(View.VISIBLE);
        } else {
            tvRecent.setVisibility(View.GONE);
        }
    }

    /**
     * The edit-mode tap handler uses this count to refuse removing the last pinned app.
     */
    public static int getMySubAppsSize() {
        if (null != mySubApps) {
            return mySubApps.size();
        }
        return -1;
    }

    /**
     * Reloads grouped apps for the company and display groups. On a result it rereads the pinned
     * and all-apps lists, then posts the adapter notifications to the Android main thread through
     * an RxAndroid worker, because views may only be touched there.
     */
    private void getSubApplicationData() {
        RuixinManagerLocator.getInstance().getSubappProtocolManager().loadSubAppsGrouped(companyId, displayGroups, new ResultCallback<Map<String, List<SubApplication>>>() {
            @Override
            public void onResult(Map<String, List<SubApplication>> result) {
                loadMyApps();
                loadAllApps();
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() ->{
                    if (myAppsAdapter != null) {
                        myAppsAdapter.notifyDataSetChanged();
                    }
                    if(allAppsAdapter !=null)allAppsAdapter.notifyDataSetChanged();
                });

            }

            // Errors are ignored, so both lists keep their previous contents.
            @Override
            public void onError(int errorCode, String msg) {
            }
        });
    }


    /**
     * Builds the all-apps adapter and expands every group. Returning true from the group-click
     * listener consumes the click, so the groups stay expanded.
     */
    private void initAllAppsView() {
        allAppsAdapter = new SubAppManageExpandableAdapter(this, allAppEntities);
        allAppsList.setAdapter(allAppsAdapter);
        for (int i = 0; i < allAppsAdapter.getGroupCount(); i++) {
            allAppsList.expandGroup(i);
        }
        allAppsList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            SubAppManageEntity subAppManageEntity = allAppEntities.get(groupPosition);
            return true;
        });
    }

    /**
     * Order matters here. subAppManager must be set before the loaders use it, and loadMyApps must
     * run before loadAllApps and refreshRecentApps because both filter out pinned apps.
     */
    private void initData() {
        displayGroups = getIntent().getStringExtra("displayGroups");
        displayGroupsName = getIntent().getStringExtra("displayGroupsName");
        subAppManager = RuixinManagerLocator.getInstance().getSubappProtocolManager();
        loadMyApps();
        initMyAppsView();
        loadAllApps();
        initAllAppsView();
        refreshRecentApps();
        recentAppsAdapter = new SubAppDragGridAdapter(this, recentApps, mySubApps);
        // Recent apps are laid out five per row.
        recentGrid.setNumColumns(5);
        recentGrid.setGravity(Gravity.CENTER);
        recentGrid.setAdapter(recentAppsAdapter);
    }

    /**
     * A long press gives haptic feedback plus a 100 ms vibration and starts a drag. The drag
     * callback forwards the start and end positions to the scroll view.
     */
    private void initMyAppsView() {
        myAppsAdapter = new MyAppsAdapter(this, mySubApps);
        myAppsGrid.setAdapter(myAppsAdapter);
        recentGrid.setAdapter(recentAppsAdapter);
        myAppsGrid.setDragCallback(new DragCallback() {
            @Override
            public void startDrag(int startPosition) {
                LogUtils.debug("start drag at ", "" + startPosition);
                scrollView.startDrag(startPosition);
            }

            @Override
            public void endDrag(int endPosition) {
                LogUtils.debug("end drag at ", "" + endPosition);
                scrollView.endDrag(endPosition);
            }
        });

        myAppsGrid.setOnItemLongClickListener((parent, view, position, id) -> {
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(100);
            myAppsGrid.startDrag(position);
            return true;
        });

        // In edit mode a tap unpins the item unless it is the only one left. Outside edit mode a
        // tap opens the sub-application, and fast repeat taps are dropped.
        myAppsGrid.setOnItemClickListener((parent, view, position, id) -> {
            if (myAppsAdapter.isEditMode()) {

                if (getMySubAppsSize() == 1) {
                    RFToast.show(this, getString(R.string.sub_app_del_tip));
                } else {
                    delEntity(mySubApps.get(position));
                    // Rewrites the staged copy after the removal, because
                    // delEntity(SubApplication) does not do this itself.
                    PreferenceHelper.getInstance("mySubappTemp").putObject("mySubappTemp", (Serializable) mySubApps);
                }
            } else {
                if (ClickUtils.isFastClick()) {
                    return;
                }

                // The lookup is by id. A null result, meaning no handler is registered for that
                // id, makes the tap do nothing.
                ISubApplication iSubApplication = SubApplicationManager
                        .getInstance()
                        .getISubApplication(mySubApps.get(position).getSubAppId());
                if (null != iSubApplication) {
                    iSubApplication.enterSubApplication(SubAppManageActivity.this);
                }

            }
        });
    }


    /**
     * Only binds views. It must run before initData, which configures these views.
     */
    private void initView() {
        myAppsGrid = findViewById(R.id.gridview);
        scrollView = findViewById(R.id.sv_index);
        tvCancel = findViewById(R.id.tv_cancel);
        tvFinish = findViewById(R.id.tv_finish);
        allAppsList = findViewById(R.id.expandableListView);
        recentGrid = findViewById(R.id.recnet);
        tvRecent = findViewById(R.id.tv_recent);
    }


    /**
     * Rebuilds allAppEntities with one entity per category, titled with the category name and
     * keyed by its group id. Each category's children are the user's apps for it, minus hidden and
     * already pinned ones. A null category list leaves the list empty. An exception stops the
     * loop, keeps the categories built so far and logs the error.
     */
    private void loadAllApps() {
        List<SubApplicationCategory> list = subAppManager.getCategories(companyId, displayGroups);
        allAppsList.setGroupIndicator(null);
        allAppEntities.clear();

        if (list == null) {
            return;
        }

        try {
            for (SubApplicationCategory category : list) {
                SubAppManageEntity entity = new SubAppManageEntity();
                entity.setTitle(category.getSubAppCategoryName());
                entity.setId(category.getSubAppGroupId());

                List<SubApplication> subApplications = subAppManager.getSubAppsForUser(companyId, category.getSubAppCategoryId());
                // A category whose app list is null is still added, but without children set.
                if (null != subApplications) {
                    List<SubAppManageEntity> childs = new ArrayList<>();
                    for (SubApplication subApplication : subApplications) {
                        //开关打开时不显示这几个小程序
                        if (GlobalConfig.hideFixedSubApps && (AppEnvConfig.firstHiddenSubAppId.equals(subApplication.getSubAppId()) || AppEnvConfig.secondHiddenSubAppId.equals(subApplication.getSubAppId()) || AppEnvConfig.thirdHiddenSubAppId.equals(subApplication.getSubAppId()))) {
                        } else {
                            //已增加的小程序 不再显示
                            if (mySubApps.contains(subApplication)) {
                                // The membership test relies on SubApplication's equals.
                                continue;
                            }
                            SubAppManageEntity subAppEntity = new SubAppManageEntity();
                            subAppEntity.setId(subApplication.getSubAppId());
                            subAppEntity.setTitle(subApplication.getSubAppName());
                            // The sort key is stored as the string form of the app index.
                            subAppEntity.setSort("" + subApplication.getSubAppIndex());
                            subAppEntity.setSubAppIconUrl(subApplication.getSubAppIcon());
                            // Marks the child selected when the app is installed for this company.
                            if (subAppManager.isSubAppInstalled(subApplication.getSubAppId(), companyId)) {
                                subAppEntity.setSelect(true);
                            } else {
                                subAppEntity.setSelect(false);
                            }
                            childs.add(subAppEntity);
                        }

                    }
                    entity.setChilds(childs);
                }
                allAppEntities.add(entity);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * Replaces the pinned list with the user's app-type set, in the set's iteration order. A null
     * set leaves the list empty.
     */
    private void loadMyApps() {
        mySubApps.clear();
        Set<SubApplication> subApplications = subAppManager.getUserSubApps(companyId, APP_TYPE);
        if (subApplications != null) {
            mySubApps.addAll(subApplications);
        }
    }

    /**
     * Pins an app, restages the list and removes the first all-apps child with the same id. The
     * labeled break stops after that one match across all categories. It then refreshes the recent
     * list, which now excludes the app, and notifies all three adapters.
     */
    public void addMySubApp(SubApplication subApplication) {
        mySubApps.add(subApplication);
        PreferenceHelper.getInstance("mySubappTemp").putObject("mySubappTemp", (Serializable) mySubApps);

        //只移除第一个匹配项
        outer:
        for (int i = 0; i < allAppEntities.size(); i++) {
            List<SubAppManageEntity> childs = allAppEntities.get(i).getChilds();
            for (Iterator<SubAppManageEntity> iterator = childs.iterator(); iterator.hasNext(); ) {
                SubAppManageEntity childEntity = iterator.next();
                if (childEntity.getId().equals(subApplication.getSubAppId())) {
                    iterator.remove();
                    break outer;
                }
            }
        }
        refreshRecentApps();
        recentAppsAdapter.notifyDataSetChanged();
        allAppsAdapter.notifyDataSetChanged();
        myAppsAdapter.notifyDataSetChanged();
    }

    /**
     * Works like addMySubApp but starts from a list entity. The SubApplication is fetched from the
     * database by user, entity id and company, and nothing changes if it is not found. The child
     * to remove is matched by title, not id, and the first match in category order is taken.
     */
    public void addEntity(SubAppManageEntity subAppManageEntity) {
        SubApplication subApplication = SubApplicationDbManager.getInstance(RuixinApp.getContext()).getByAccountSubAppIdCompany(RuixinManagerLocator.getInstance().getAccountInterface().userId(), subAppManageEntity.getId(), companyId);
        if (null == subApplication) {
            return;
        }
        mySubApps.add(subApplication);
        PreferenceHelper.getInstance("mySubappTemp").putObject("mySubappTemp", (Serializable) mySubApps);

        //只移除第一个匹配项
        outer:
        for (int i = 0; i < allAppEntities.size(); i++) {
            List<SubAppManageEntity> childs = allAppEntities.get(i).getChilds();
            for (Iterator<SubAppManageEntity> iterator = childs.iterator(); iterator.hasNext(); ) {
                SubAppManageEntity childEntity = iterator.next();
                if (childEntity.getTitle().equals(subAppManageEntity.getTitle())) {
                    iterator.remove();
                    break outer;
                }
            }
        }
        refreshRecentApps();
        recentAppsAdapter.notifyDataSetChanged();
        allAppsAdapter.notifyDataSetChanged();
        myAppsAdapter.notifyDataSetChanged();

    }

    /**
     * Unpins an app and adds it back as a child to every category whose title equals the name of
     * the app's target category. The re-added child is not marked selected, and the staged copy is
     * not rewritten here.
     */
    public void delEntity(SubApplication subApplication) {
        mySubApps.remove(subApplication);

        for (int i = 0; i < allAppEntities.size(); i++) {
            if (subApplication.category.getTarget().getSubAppCategoryName().equals(allAppEntities.get(i).getTitle())) {
                SubAppManageEntity subAppEntity = new SubAppManageEntity();
                subAppEntity.setId(subApplication.getSubAppId());
                subAppEntity.setTitle(subApplication.getSubAppName());
                subAppEntity.setSort("" + subApplication.getSubAppIndex());
                subAppEntity.setSubAppIconUrl(subApplication.getSubAppIcon());
                allAppEntities.get(i).getChilds().add(subAppEntity);
            }
        }

        if (allAppsAdapter != null) allAppsAdapter.notifyDataSetChanged();
        myAppsAdapter.notifyDataSetChanged();
        refreshRecentApps();
        recentAppsAdapter.notifyDataSetChanged();
    }

    /**
     * Unpins by id and restages the list. Unlike the other overload, it does not return the app to
     * the category list or refresh the recent list.
     */
    public void delEntity(SubAppManageEntity subAppEntity) {
        //按id从mySubApps里面删除
        for (int i = 0; i < mySubApps.size(); i++) {
            if (subAppEntity.getId().equals(mySubApps.get(i).getSubAppId())) {
                mySubApps.remove(i);
            }

        }
        PreferenceHelper.getInstance("mySubappTemp").putObject("mySubappTemp", (Serializable) mySubApps);
        if (allAppsAdapter != null) allAppsAdapter.notifyDataSetChanged();
        myAppsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        // Cancel closes without submitting, and finish submits through postMenu.
        switch (view.getId()) {
            case R.id.tv_cancel:
                this.finish();
                break;
            case R.id.tv_finish:
                postMenu();
                break;
            default:
                break;
        }
    }

    /**
     * companyId comes from the major company and must be set before initData reads it. All
     * adapters exist after initData, so the screen opens already in edit mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_app_manager);
        PreferenceHelper.getInstance("mySubappTemp").clear();
        initView();
        companyId = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany().getCompanyId();
        initData();

        tvCancel.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        myAppsAdapter.enterEditMode();
        recentAppsAdapter.enterEditMode();
        if (allAppsAdapter != null) allAppsAdapter.enterEditMode();
    }

    /**
     * 提交常用功能
     */
    protected void postMenu() {
        // Reads back the staged list and submits it with the display groups and company. The store
        // is cleared and the screen closed only if no exception occurs; otherwise the screen stays
        // open and the error is logged.
        try {
            List<SubApplication> subApps = (List<SubApplication>) PreferenceHelper.getInstance("mySubappTemp").getObject("mySubappTemp");
            MySubApplicationManager.getInstance().updateMySubapps(this, subApps, displayGroups, companyId);
            PreferenceHelper.getInstance("mySubappTemp").clear();
            this.finish();
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without submitting; onCreate clears the staged list on the next open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
