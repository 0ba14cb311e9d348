/*
 * Lets the user pick and reorder the sub-applications in one display group. The drag grid on top
 * shows the user's own apps (indexSelect), and the expandable list below shows every app per
 * category (menuList), with a select flag for the ones the user has. The operation button toggles
 * edit mode. Each add or remove in edit mode saves indexSelect to the "mySubappTemp" preference,
 * and leaving edit mode posts that copy through MySubApplicationManager and clears it. Leaving the
 * screen while editing asks first, and confirming discards the unposted copy. Pull-to-refresh
 * fetches from the server and then rebuilds both lists from the repository.
 */
package com.miveren.qixin.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.schedule.SubApplicationDbManager;
import com.miveren.qixin.module.manager.SubApplicationRepository;
import com.miveren.qixin.module.model.SubAppManageEntity;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.qixin.subapps.MySubApplicationManager;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.ui.adapter.AllSubAppParentAdapter;
import com.miveren.qixin.ui.adapter.MySubAppAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.drag.DragCallback;
import com.miveren.qixin.ui.widget.drag.DragForScrollView;
import com.miveren.qixin.ui.widget.drag.DragGridView;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.global.AppEnvConfig;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.util.ClickUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.PreferenceHelper;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 应用管理
 */

public class SubappManageActivity extends BaseFingerprintActivity implements  SwipeRefreshLayout.OnRefreshListener {
    /**
     * The user's apps in grid order. It is static so the static addEntity and delEntity can change
     * it without an activity. mySubAppAdapter is built on it, and loadMyApps refills it in place
     * rather than replacing it.
     */
    private static List<SubApplication> indexSelect = new ArrayList<>(); // 保存修改后的数据
    private static DragGridView dragGridView;
    /**
     * One entry per category, whose childs are that category's apps. Select is true when the app
     * is also among the user's apps. loadAllApps clears and rebuilds it.
     */
    private static List<SubAppManageEntity> menuList = new ArrayList<>();
    private static AllSubAppParentAdapter menuParentAdapter;
    private static MySubAppAdapter mySubAppAdapter;
    /**
     * Read from the intent. It scopes the server fetch, both repository queries and the final
     * post.
     */
    private String displayGroups;
    private String displayGroupsName;

    private RelativeLayout rlBack;
    private TextView tvOperation;
    private ExpandableListView expandableListView;
    private DragForScrollView dragForScrollView;
    private TextView tvDragName;
    private TextView tvDragTip;
    private SwipeRefreshLayout refreshLayout;
    private SubApplicationRepository subAppModuleManager;

    /**
     * The major company's id, used by every repository and server query on this screen.
     */
    private String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_subapp_manage);
        initView();
        // This must run before initData, because loadAllApps and the server fetch both pass
        // companyId.
        companyId = RuixinManagerLocator.getInstance().getUserMultiCompanyManager().getMajorCompany().getCompanyId();
        initData();
        // The button text is the only edit-mode flag. Text equal to bianji means not editing, and
        // every mode check on this screen compares against it. Entering edit mode switches both
        // adapters and turns refresh off. Leaving it turns them back and posts the edits.
        tvOperation.setOnClickListener(view -> {
            if (getString(AppResources.StringRes.bianji).equals(tvOperation.getText().toString())) {
                tvOperation.setText(getString(AppResources.StringRes.wancheng));
                tvDragTip.setText(getString(AppResources.StringRes.aztdtzpx));
                mySubAppAdapter.setEdit();
                if (menuParentAdapter != null) {
                    menuParentAdapter.setEdit();
                }
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(false);
                }

            } else {
                tvOperation.setText(getString(AppResources.StringRes.bianji));
                tvDragTip.setText(getString(AppResources.StringRes.djjrdygn));
                mySubAppAdapter.endEdit();
                if (menuParentAdapter != null) {
                    menuParentAdapter.endEdit();
                }
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(true);
                }
                // Edits are committed only here. Leaving by back or the back button never posts
                // them.
                postMenu();
            }

        });
        // Behaves the same as the hardware back key in onKeyDown.
        rlBack.setOnClickListener(view -> {
            if (getString(AppResources.StringRes.bianji).equals(tvOperation.getText().toString())) {
               finish();
            } else {
                new RFDialog(SubappManageActivity.this)
                        .setContent(getString(AppResources.StringRes.qrbbcbjjg))
                        .setLeftButton(getString(AppResources.StringRes.cancel), null)
                        .setRightButton(getString(AppResources.StringRes.queding), v2 -> {
                            // Clearing the working copy drops the unposted edits before the screen
                            // closes.
                            PreferenceHelper.getInstance("mySubappTemp").clear();
                            finish();
                        }).show();
            }
        });

    }

    /**
     * This needs initView done first, since it writes to tvDragName and the list views. Each list
     * is loaded before its adapter is created, so the adapters start with data.
     */
    private void initData() {
        displayGroups = getIntent().getStringExtra("displayGroups");
        displayGroupsName = getIntent().getStringExtra("displayGroupsName");
        subAppModuleManager = RuixinManagerLocator.getInstance().getSubappProtocolManager();
        tvDragName.setText(getString(AppResources.StringRes.wode) + displayGroupsName);
        loadMyApps();
        initMyAppsView();
        loadAllApps();
        initAllAppsView();

    }

    /**
     * The map the server returns is ignored. On success both lists are reloaded from the local
     * repository instead, and the adapters are then notified.
     */
    private void getSubApplicationData() {
        //请求更新应用数据
        RuixinManagerLocator.getInstance().getSubappProtocolManager()
                .loadSubAppsGrouped(companyId, displayGroups, new ResultCallback<Map<String, List<SubApplication>>>() {

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // On error only the spinner stops, and both lists keep their current
                        // contents.
                        AndroidSchedulers.mainThread().createWorker().schedule(()
                                -> refreshLayout.setRefreshing(false));
                    }

                    @Override
                    public void onResult(Map<String, List<SubApplication>> result) {
                        loadMyApps();
                        loadAllApps();
                        // Adapter notifications and the spinner are posted to the main thread, so
                        // they run there whichever thread delivers the callback.
                        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                            if (mySubAppAdapter != null) {
                                mySubAppAdapter.notifyDataSetChanged();
                            }
                            if (menuParentAdapter != null) {
                                menuParentAdapter.notifyDataSetChanged();
                            }

                            refreshLayout.setRefreshing(false);
                        });

                    }
                });
    }

    private void initView() {
        dragGridView = findViewById(AppResources.IdRes2.gridview);
        dragForScrollView = findViewById(AppResources.IdRes2.sv_index);
        rlBack = findViewById(AppResources.IdRes2.rl_back_pubsub_context);
        tvOperation = findViewById(AppResources.IdRes2.tv_manage_oprate);
        tvDragName = findViewById(AppResources.IdRes2.tv_drag_name);
        tvDragTip = findViewById(AppResources.IdRes2.tv_drag_tip);
        expandableListView = findViewById(AppResources.IdRes2.expandableListView);
        refreshLayout = findViewById(AppResources.IdRes2.refresh_view);
        // The initial text bianji puts the screen in view mode.
        tvOperation.setText(getString(AppResources.StringRes.bianji));
        refreshLayout.setOnRefreshListener(this);
        // Refresh is enabled only while the scroll view is at the top and not in edit mode. A downward swipe over
        // scrolled content then scrolls back instead of refreshing.
        if (dragForScrollView != null) {
            dragForScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
                if (refreshLayout != null) {
                    if (dragForScrollView.getScrollY() == 0
                            && getString(AppResources.StringRes.bianji).equals(tvOperation.getText().toString())){
                        refreshLayout.setEnabled(true);
                    }else{
                        refreshLayout.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * The adapter is created over the static menuList, so later rebuilds in loadAllApps show after
     * notifyDataSetChanged.
     */
    private void initAllAppsView() {
        menuParentAdapter = new AllSubAppParentAdapter(this, menuList);
        expandableListView.setAdapter(menuParentAdapter);
        // 全部设置展开
        for (int i = 0; i < menuParentAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i); // 关键步骤2,初始化时，将ExpandableListView以展开的方式呈现
        }

        // Returning true consumes the group click, so a group can never be collapsed by tapping
        // it.
        expandableListView.setOnGroupClickListener((expandableListView, view, i, l) -> {
            SubAppManageEntity myDataEntity = menuList.get(i);
            return true;
        });
    }

    private void initMyAppsView() {
        mySubAppAdapter = new MySubAppAdapter(this, indexSelect);
        dragGridView.setAdapter(mySubAppAdapter);
        // Drag positions are passed to the scroll view. Refresh is turned off both at the start
        // and at the end, because a drag happens only in edit mode and refresh stays off while
        // editing.
        dragGridView.setDragCallback(new DragCallback() {
            @Override
            public void startDrag(int startDragPosition) {
                LogUtils.logWithTag("start drag at ", startDragPosition + "");
                dragForScrollView.startDrag(startDragPosition);
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(false);
                }
            }

            @Override
            public void endDrag(int endDragPosition) {
                LogUtils.logWithTag("end drag at ", endDragPosition + "");
                dragForScrollView.endDrag(endDragPosition);
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        // A long press starts a drag only in edit mode, that is when the text is wancheng.
        // Returning false leaves the event unconsumed.
        dragGridView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (refreshLayout != null) {
                refreshLayout.setEnabled(false);
            }
            if (getString(AppResources.StringRes.wancheng).equals(tvOperation.getText().toString())) {
                dragGridView.startDrag(position);
            }
            return false;
        });
        // In edit mode a tap removes the app. Outside edit mode a tap opens it.
        dragGridView.setOnItemClickListener((parent, view, position, id) -> {
            if (mySubAppAdapter.getEditStatue()) {
                // The last remaining app cannot be removed. With one app in the list a toast is
                // shown and nothing changes.
                if (getMySubAppsSize() == 1){
                    RFToast.show(this,getString(AppResources.StringRes.zsytjygzyy));
                }else {
                    // The select flag in the all-apps list is cleared first, matched by name. The
                    // entry is then removed by position, and the working copy is saved.
                    delEntity(indexSelect.get(position));
                    indexSelect.remove(position);
                    PreferenceHelper.getInstance("mySubappTemp").put("mySubappTemp", (Serializable) indexSelect);
                }
            } else {
                // Fast repeated taps are ignored. An id with no registered ISubApplication opens
                // nothing.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                SubApplicationManager iSubApplicationManager = SubApplicationManager.getInstance();
                ISubApplication iSubApplication = iSubApplicationManager.getISubApplication(indexSelect.get(position).getSubAppId());
                if (iSubApplication != null)
                    iSubApplication.enterSubApplication(this);
            }
        });
    }

    /**
     * 添加
     */
    public static void addEntity(SubAppManageEntity entity) {
        // Looks up the stored record by the current user id and the entity id, and appends it to
        // the end of the user's apps.
        SubApplicationDbManager subApplicationDbManager = SubApplicationDbManager.getInstance(RuixinApp.getContext());
        SubApplication subApplication = subApplicationDbManager.getByAccountAndSubAppId(RuixinManagerLocator.getInstance().getAccountInterface().userId(), entity.getId());
        indexSelect.add(subApplication);
        PreferenceHelper.getInstance("mySubappTemp").put("mySubappTemp", (Serializable) indexSelect);
        // Matching is by title, so every child with that title is flagged, in every category.
        for (int i = 0; i < menuList.size(); i++) {
            for (int j = 0; j < menuList.get(i).getChilds().size(); j++) {
                if (menuList.get(i).getChilds().get(j).getTitle().equals(entity.getTitle())) {
                    menuList.get(i).getChilds().get(j).setSelect(true);
                }
            }
        }
        // Both adapters must already exist; initData creates them.
        menuParentAdapter.notifyDataSetChanged();
        mySubAppAdapter.notifyDataSetChanged();
    }


    /**
     * Removes the user's apps whose subAppId equals the entity id, then saves the working copy.
     * menuList flags are not changed here.
     */
    public static void delEntity(SubAppManageEntity entity) {
        for (int i = 0; i < indexSelect.size(); i++) {
            if (entity.getId().equals(indexSelect.get(i).getSubAppId())) {
                indexSelect.remove(i);
            }
        }
        PreferenceHelper.getInstance("mySubappTemp").put("mySubappTemp", (Serializable) indexSelect);
        if (menuParentAdapter != null) {
            menuParentAdapter.notifyDataSetChanged();
        }
        mySubAppAdapter.notifyDataSetChanged();
    }

    /**
     * Only clears the select flag of all-apps entries whose title equals the app's name. Removing
     * the app from indexSelect is left to the caller.
     */
    public void delEntity(SubApplication entity) {
        for (int i = 0; i < menuList.size(); i++) {
            for (int j = 0; j < menuList.get(i).getChilds().size(); j++) {
                if (menuList.get(i).getChilds().get(j).getTitle().equals(entity.getSubAppName())) {
                    menuList.get(i).getChilds().get(j).setSelect(false);
                }
            }
        }
        if (menuParentAdapter != null) {
            menuParentAdapter.notifyDataSetChanged();
        }
        mySubAppAdapter.notifyDataSetChanged();
    }

    /**
     * Returns -1 only if indexSelect is null. The caller uses a value of 1 to block removing the
     * last app.
     */
    public static int getMySubAppsSize(){
        if (indexSelect != null){
            return indexSelect.size();
        }
        return -1;
    }

    /**
     * Builds menuList from the repository. If categories is null, menuList stays empty. An
     * exception stops the loop, and the categories already added stay in the list.
     */
    private void loadAllApps() {
        List<SubApplicationCategory> categories = subAppModuleManager.getCategories(companyId, displayGroups);
        expandableListView.setGroupIndicator(null);
        menuList.clear();
        if (categories != null) {
            try {
                for (SubApplicationCategory subApplicationCategory : categories) {
                    SubAppManageEntity parent = new SubAppManageEntity();
                    parent.setTitle(subApplicationCategory.getSubAppCategoryName());
                    // The group id comes from getSubAppGroupId, while the apps below are fetched
                    // by category id.
                    parent.setId(subApplicationCategory.getSubAppGroupId());
                    List<SubApplication> subApps = subAppModuleManager.getSubAppsForUser(companyId,subApplicationCategory.getSubAppCategoryId());
                    if (subApps != null) {
                        List<SubAppManageEntity> datas = new ArrayList<>();
                        for (SubApplication subApp : subApps) {
                            if (GlobalConfig.isPartyBuild
                                    && (AppEnvConfig.todoServiceCode.equals(subApp.getSubAppId()) ||
                                    AppEnvConfig.messageServiceCode.equals(subApp.getSubAppId()) ||
                                    AppEnvConfig.noticeSystemId.equals(subApp.getSubAppId()))) {
                                continue;
                            }
                            SubAppManageEntity info = new SubAppManageEntity();
                            info.setId(subApp.getSubAppId());
                            info.setTitle(subApp.getSubAppName());
                            info.setSort(subApp.getSubAppIndex() + "");
                            // The initial select flag comes from hasSubApps for the app's id.
                            boolean hasApp = subAppModuleManager.hasSubApps(subApp.getSubAppId());
                            if (hasApp) {
                                info.setSelect(true);
                            } else {
                                info.setSelect(false);
                            }
                            datas.add(info);
                        }

                        // If the repository returns null apps, the category is still added,
                        // without setChilds being called.
                        parent.setChilds(datas);
                    }

                    menuList.add(parent);
                }
            } catch (Exception e) {
                LogUtils.printException(e);
            }
        }
    }

    /**
     * A null result leaves indexSelect as it was. Otherwise it is replaced in place with the set's
     * contents, in the set's iteration order.
     */
    private void loadMyApps() {
        Set<SubApplication> subAppsByAccount = subAppModuleManager.getSubAppsByAccount(displayGroups);
        if (subAppsByAccount != null) {
            indexSelect.clear();
            indexSelect.addAll(subAppsByAccount);
        }
    }

    /**
     * Back is handled here and never passed to super, so default back handling does not run. Other
     * keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getString(AppResources.StringRes.bianji).equals(tvOperation.getText().toString())) {
                 finish();
            } else {
                new RFDialog(SubappManageActivity.this)
                        .setContent(getString(AppResources.StringRes.qrbbcbjjg))
                        .setLeftButton(getString(AppResources.StringRes.cancel), null)
                        .setRightButton(getString(AppResources.StringRes.queding), v2 -> {
                            PreferenceHelper.getInstance("mySubappTemp").clear();
                            finish();
                        }).show();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        getSubApplicationData();
    }

    /**
     * Posts the saved working copy for displayGroups and then clears it. If the read, the cast or
     * the update throws, the exception is logged and the working copy stays.
     */
    protected void postMenu() {
        try {
            List<SubApplication> subapps = (List<SubApplication>) PreferenceHelper.getInstance("mySubappTemp").getSerializable("mySubappTemp");
            MySubApplicationManager.getInstance().updateMySubapps(this, subapps,displayGroups);
            PreferenceHelper.getInstance("mySubappTemp").clear();
        } catch (Exception e) {
            LogUtils.printException(e);
        }

    }
}
