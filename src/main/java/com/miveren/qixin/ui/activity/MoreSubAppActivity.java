/*
 * Shows every sub-application the user can open, grouped by category in a four-column grid, with a
 * header above it for the user's own app list. That header has two forms: a horizontal strip of
 * icons in normal mode and a draggable four-column grid in edit mode. Each onStart rebuilds the
 * category list through queryAllApplication and reloads the user's apps from the workbench manager
 * into the static mySubApplications list. The edit grid, the drag callback, the click handlers and
 * isSelected all read or change that one list in place. Entering edit mode snapshots the list,
 * Cancel restores the snapshot, and Done saves it through MySubApplicationManager.
 */
package com.miveren.qixin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.miveren.qixin.R;
import com.miveren.qixin.module.manager.SubApplicationRepository;
import com.miveren.qixin.module.manager.workbench.WorkbenchDataManager;
import com.miveren.qixin.module.model.WorkBenchBean;
import com.miveren.qixin.service.manager.MultiCompanyManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.qixin.subapps.MySubApplicationManager;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.ui.adapter.EditMySubAppAdapter;
import com.miveren.qixin.ui.adapter.MoreSubAppHeaderSingleIconAdapter;
import com.miveren.qixin.ui.adapter.SubAppManagerAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.rfutils.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部应用
 *
 */

public class MoreSubAppActivity extends BaseFingerprintActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public final static String TAG = "MoreSubAppActivity";
    /**
     * Flat list behind mAdapter, in the order: a category entry, that category's app entries, the
     * next category, and so on, then one divider at the end. mAdapter keeps a reference to this
     * list object, so it is cleared and refilled rather than replaced.
     */
    private List<MultiItemEntity> subApplications = new ArrayList<>();
    private List<SubApplication> normalSubApplications = new ArrayList<>();
    /**
     * Static, so isSelected can read it without an instance. The edit adapter is built on this
     * same object, so every change to it must be made in place and followed by a notify call.
     */
    private static List<SubApplication> mySubApplications = new ArrayList<>();
    //进入编辑状态前的我的应用，取消编辑时恢复
    private List<SubApplication> mySubApplicationsBeforeEdit = new ArrayList<>();
    //工作台自定义数据管理类
    private WorkbenchDataManager homePageCusomManager;
    private SubAppManagerAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView applicationListView;
    private TextView editCancelTv;//编辑状态的取消
    private TextView editDoneTv;//编辑状态的完成
    private TextView normalTitleTv;//section标题
    private ImageView backImage;//返回
    private TextView editTitleTv;//编辑标题
    private View normalLayout;//正常状态的布局
    private View editLayout;//编辑状态的布局
    private MoreSubAppHeaderSingleIconAdapter normalMySubAppAdapter;//添加到我的应用简单列表adapter
    private EditMySubAppAdapter editMySubAppAdapter;//添加到我的应用可拖拽adapter
    private ItemTouchHelper itemTouchHelper;//调用ItemTouchHelper
    private boolean isEdit = false;//判断是否处于编辑状态
    /**
     * Stays null when there is no major company, and is then passed unchanged to the repository
     * queries.
     */
    private String companyId;
    /**
     * Read from the "displayGroups" intent extra and passed on only when edits are saved.
     */
    private String displayGroups;
    private String displayGroupsName;
    /**
     * Group name passed to getCategories to select which categories this screen lists.
     */
    private static final String RUIXIN_SUBAPP_GROUP_NAME = "app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_sub_app);
        MultiCompanyManager multiCompanyManager = RuixinManagerLocator.getInstance().getUserMultiCompanyManager();
        homePageCusomManager = RuixinManagerLocator.getInstance().getCustomPageManager();
        // Both the manager and its major company may be missing, so each is checked before reading
        // the id.
        if (multiCompanyManager != null && multiCompanyManager.getMajorCompany() != null) {
            companyId = multiCompanyManager.getMajorCompany().getCompanyId();
        }
        Intent intent = getIntent();
        displayGroups = intent.getStringExtra("displayGroups");
        // Only builds the views and adapters here; the data is loaded in onStart, which runs after
        // this.
        initView();
    }

    /**
     * @param editable 是否可编辑
     */
    private void editViewStatus(boolean editable) {
        // Switches only the title bar: Cancel, Done and the edit title appear together, while the
        // normal title and the back arrow are hidden. The header's two layouts are switched
        // separately in onClick.
        editCancelTv.setVisibility(editable ? View.VISIBLE : View.GONE);
        editDoneTv.setVisibility(editable ? View.VISIBLE : View.GONE);
        editTitleTv.setVisibility(editable ? View.VISIBLE : View.GONE);
        normalTitleTv.setVisibility(editable ? View.GONE : View.VISIBLE);
        backImage.setVisibility(editable ? View.GONE : View.VISIBLE);
    }

    /**
     * 初始化apapter的Header
     */
    private void initAdapterHeader() {
        // Inflated against the list so it gets RecyclerView layout params, but with attachToRoot
        // false, because the adapter adds it as a header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_more_subapp_layout, applicationListView, false);
        normalLayout = headerView.findViewById(R.id.normal_layout);
        editLayout = headerView.findViewById(R.id.edit_layout);
        //默认进来是非编辑状态
        normalLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        TextView editMySubAppTv = headerView.findViewById(R.id.my_subapp_edit_tv);//我的应用编辑TextView
        RecyclerView normalMySubAppList = headerView.findViewById(R.id.single_icon_my_subapp_list);//我的应用已经添加的子应用列表
        RecyclerView editMySubAppList = headerView.findViewById(R.id.my_subapp_edit_list);//我的应用编辑列表
        editMySubAppTv.setOnClickListener(this);
        //*****************************正常状态下的初始化******************************************
        //设置单icon状态下我的应用横向列表-添加到我的应用
        normalMySubAppList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        normalMySubAppList.setItemAnimator(new DefaultItemAnimator());
        normalMySubAppList.setHasFixedSize(true);
        normalMySubAppAdapter = new MoreSubAppHeaderSingleIconAdapter(this);
        // At first the strip is bound to the shared list itself; each call to
        // setNormalSingleIconList then swaps in a copy.
        normalMySubAppAdapter.setData(mySubApplications);
        normalMySubAppList.setAdapter(normalMySubAppAdapter);
        //*****************************编辑状态下的初始化******************************************
        //设置我的应用可编辑列表
        //只需要habdle滑动事件，禁止左右滑动事件
        editMySubAppList.setLayoutManager(new GridLayoutManager(this, 4));
        editMySubAppList.setItemAnimator(new DefaultItemAnimator());
        editMySubAppList.setHasFixedSize(true);
        editMySubAppAdapter = new EditMySubAppAdapter(mySubApplications);
        editMySubAppList.setAdapter(editMySubAppAdapter);
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Dragging is allowed in all four directions, and the swipe flags are 0, so
                // swiping is disabled and onSwiped is left empty.
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Moves one item and shifts the others. Example: [A,B,C] moved from 0 to 2 removes
                // A to give [B,C], then inserts it at 2 to give [B,C,A]. This treats adapter
                // positions as indices into the shared list.
                mySubApplications.add(toPosition, mySubApplications.remove(fromPosition));
                editMySubAppAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });
        itemTouchHelper.attachToRecyclerView(editMySubAppList);
        editMySubAppAdapter.setAdapterClickLisener(new EditMySubAppAdapter.OnItemClickListener() {
            @Override
            public void onClickEvent(View view, int position, RecyclerView.ViewHolder viewHolder) {
                // A tap in the edit grid removes that app from the user's list. The strip and the
                // main grid are then refreshed so both show the shorter list.
                mySubApplications.remove(position);
                editMySubAppAdapter.notifyDataSetChanged();
                //正常状态下的我的应用列表简单版更新
                setNormalSingleIconList();
                //更新子应用列表更新
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClickEvent(View view, int position, RecyclerView.ViewHolder viewHolder) {
                // A long press starts a drag on the pressed item through the touch helper.
                itemTouchHelper.startDrag(viewHolder);
            }
        });
        // Needs mAdapter to exist already, which is why initView creates it before calling this
        // method.
        mAdapter.setHeaderView(headerView);
    }

    private void initData() {
        // Cleared in place because mAdapter holds this same list object.
        if (subApplications != null && !subApplications.isEmpty()) {
            subApplications.clear();
        }
        queryAllApplication();//查询所有子应用
        // The main grid is notified here, while queryMySubApp notifies the header adapters itself.
        mAdapter.notifyDataSetChanged();
        queryMySubApp();//查询我的应用
    }

    private void initView() {
        backImage = findViewById(R.id.back_img);
        editCancelTv = findViewById(R.id.edit_cancel_tv);
        editDoneTv = findViewById(R.id.edit_done_tv);
        normalTitleTv = findViewById(R.id.normal_title_tv);
        editTitleTv = findViewById(R.id.edit_title_tv);
        editTitleTv.setText("编辑应用");
        editCancelTv.setOnClickListener(this);
        editDoneTv.setOnClickListener(this);
        backImage.setOnClickListener(this);
        editViewStatus(false);
        swipeRefreshLayout = findViewById(R.id.list_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        applicationListView = findViewById(R.id.application_list);

        // Gets the subApplications reference, so later clears and refills show up after a notify.
        mAdapter = new SubAppManagerAdapter(subApplications);
        applicationListView.setHasFixedSize(true);
        applicationListView.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mAdapter.getItemViewType(position);
                // App entries fill one of the four columns, and every other view type takes the
                // full row. Example: a category with 5 apps shows a full-width title, a row of 4
                // icons, then a row with 1 icon.
                return type == WorkBenchBean.WorkBenchType.APPLICATION_NAME.getType() ? 1 : 4;
            }
        });
        applicationListView.setAdapter(mAdapter);
        applicationListView.setLayoutManager(manager);
        //初始化adapter的Header
        initAdapterHeader();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkBenchBean data = (WorkBenchBean) adapter.getItem(position);
                if (data == null) {
                    return;
                }
                // In edit mode a tap on an app adds it to the user's list unless it is already
                // there. In normal mode a tap opens the app. Category and divider entries do
                // nothing in either mode.
                if (isEdit) {
                    WorkBenchBean clickEntity = (WorkBenchBean) adapter.getItem(position);
                    if (clickEntity == null) {
                        return;
                    }
                    int type = clickEntity.getItemType();
                    if (WorkBenchBean.WorkBenchType.APPLICATION_NAME.getType() == type) {
                        // The entry stores an ISubApplication, so the underlying SubApplication is
                        // taken from it for the list.
                        SubApplication application = clickEntity.getSubApplication().getSubApplication();
                        // contains relies on SubApplication equality, so an app already in the
                        // list is not added a second time.
                        if (!mySubApplications.contains(application)) {
                            mySubApplications.add(application);
                            editMySubAppAdapter.notifyDataSetChanged();
                            setNormalSingleIconList();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    int type = data.getItemType();
                    if (type == WorkBenchBean.WorkBenchType.APPLICATION_NAME.getType()) {
                        ISubApplication subApp = data.getSubApplication();
                        // Passes this activity as the context the sub-application is launched
                        // from.
                        subApp.enterSubApplication(MoreSubAppActivity.this);
                    }
                }
            }
        });
    }

    /**
     * 判断是否添加当前子应用
     */
    public static boolean isSelected(SubApplication subApplication) {
        // Reads the shared static list, so the answer follows whatever the current screen last put
        // there.
        return mySubApplications.contains(subApplication);
    }

    /**
     * 查询所有子应用
     */
    private void queryAllApplication() {
        SubApplicationRepository subAppManager = RuixinManagerLocator.getInstance().getSubappProtocolManager();
        // When this returns null nothing is added, not even the divider. An empty list adds only
        // the divider.
        List<SubApplicationCategory> categories = subAppManager.getCategories(companyId, RUIXIN_SUBAPP_GROUP_NAME);
        if (categories != null) {
            for (SubApplicationCategory category : categories) {
                List<SubApplication> subApplications = subAppManager.getSubAppsForUser(companyId, category.getSubAppCategoryId());
                // Categories with no apps for this user are skipped, so no heading appears without
                // icons.
                if (subApplications == null || subApplications.isEmpty()) {
                    continue;
                }
                WorkBenchBean workBenchBean = new WorkBenchBean();
                workBenchBean.setType(WorkBenchBean.WorkBenchType.APPLICATION_CATEGORY);
                workBenchBean.setSubApplicationCategory(category);
                this.subApplications.add(workBenchBean);
                for (SubApplication subApplication : subApplications) {
                    // The item shown is whatever the sub-application manager returns for the
                    // stored app id.
                    ISubApplication localSubApp = SubApplicationManager.getInstance().getISubApplication(subApplication.getSubAppId());
                    WorkBenchBean appBenchBean = new WorkBenchBean();
                    appBenchBean.setType(WorkBenchBean.WorkBenchType.APPLICATION_NAME);
                    appBenchBean.setSubApplication(localSubApp);
                    this.subApplications.add(appBenchBean);
                }
            }
            WorkBenchBean dividerBenchBean = new WorkBenchBean();
            dividerBenchBean.setType(WorkBenchBean.WorkBenchType.APPLICATION_DIVIDER);
            // Added once, after all categories, whenever the category list was non-null.
            this.subApplications.add(dividerBenchBean);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen comes back into view, for example after returning from an
        // opened app, so both lists are reloaded each time.
        initData();
    }

    /**
     * 获取我的应用
     */
    private void queryMySubApp() {
        List<SubApplication> myApplications = homePageCusomManager.getMySubApplications();
        // The result always replaces the contents of the static list, even when it is empty.
        mySubApplications.clear();
        mySubApplications.addAll(myApplications);
        editMySubAppAdapter.notifyDataSetChanged();
        setNormalSingleIconList();

    }

    /**
     * 设置正常状态下的我的应用列表简单版
     */
    private void setNormalSingleIconList() {
        List<SubApplication> subApplicationList;
        // More than six apps gives the first six plus one extra icon-only item. For example, 9
        // apps produce 7 items. Six or fewer are copied as they are.
        if (mySubApplications.size() > 6) {
            subApplicationList = new ArrayList<>(mySubApplications.subList(0, 6));
            //如果大于，需要手动添加至7个元素，添加图标，现在本地加载
            SubApplication subApplication = new SubApplication();
            String icon = "res://" + AppUtils.getAppPackageName() + "/" + R.drawable.more_subapp_icon;
            subApplication.setSubAppIcon(icon);
            subApplicationList.add(subApplication);
        } else {
            subApplicationList = new ArrayList<>(mySubApplications);
        }
        //对数据更新进行diff
        List<SubApplication> oldSubAppList = normalMySubAppAdapter.getData();
        // Computes the difference between the strip's current data and the new list, with move
        // detection on. It runs before setData, while the old list is still in the adapter.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MoreSubAppHeaderSingleIconAdapter.AdapterDiffCallback(oldSubAppList, subApplicationList), true);
        normalMySubAppAdapter.setData(subApplicationList);
        // Sent after setData, so the adapter already returns the new items when the change events
        // arrive.
        diffResult.dispatchUpdatesTo(normalMySubAppAdapter);
    }

    @Override
    public void onRefresh() {
        //如果是编辑状态，下拉不起作用，不刷新
        if (isEdit) {
            // Pull-to-refresh is turned off in edit mode, and the spinner is stopped at once so it
            // does not keep spinning.
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        if (subApplications != null && !subApplications.isEmpty()) {
            subApplications.clear();
        }
        initData();
        // Loading runs on this thread, so the spinner can be stopped as soon as initData returns.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.my_subapp_edit_tv) {//进入到编辑状态
            // A copy, so later drags, adds and removes do not change the snapshot that Cancel
            // restores.
            mySubApplicationsBeforeEdit = new ArrayList<>(mySubApplications);
            isEdit = true;
            editViewStatus(true);
            //左上角切换到编辑状态
            normalLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            mAdapter.setEditStatus();
        } else if (viewId == R.id.back_img) {//返回
            finish();
        } else if (viewId == R.id.edit_cancel_tv) {
            //取消编辑,回到正常状态,不保存当前的数据
            isEdit = false;
            editViewStatus(false);
            normalLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            // Restored in place because the edit adapter holds this same list object.
            mySubApplications.clear();
            mySubApplications.addAll(mySubApplicationsBeforeEdit);
            editMySubAppAdapter.notifyDataSetChanged();
            setNormalSingleIconList();
            mAdapter.cancelEditStatus();
            mAdapter.notifyDataSetChanged();
        } else if (viewId == R.id.edit_done_tv) {
            //保存编辑
            isEdit = false;
            editViewStatus(false);
            normalLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            // Saves the current order and contents with the display group from the intent. No
            // restore is needed, because the shared list already holds the edited result.
            MySubApplicationManager.getInstance().updateMySubapps(this, mySubApplications, displayGroups);
            //正常状态下的更新列表
            setNormalSingleIconList();
            mAdapter.cancelEditStatus();
        }
    }

}
