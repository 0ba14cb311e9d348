/*
 * Builds the workbench tab: a four-column grid of sub-application tiles under a header holding
 * shortcut buttons and an image banner. onViewCreated wires the views, the adapter and the click
 * handlers. On each onStart and pull-to-refresh, initData empties the shared subApplications list
 * and refills it in one of three modes picked by homePageCusomManager.getCustomPageCount(). It
 * then reloads the banner, and the caller calls notifyDataSetChanged. The banner's auto-play runs
 * between onStart and onStop, and its click handler reads bannerEntityList by the same positions
 * as the image URLs.
 */
package com.miveren.qixin.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.R;
import com.miveren.qixin.module.manager.SubApplicationRepository;
import com.miveren.qixin.module.manager.workbench.WorkbenchDataManager;
import com.miveren.qixin.module.model.WorkBenchBean;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.MultiCompanyManager;
import com.miveren.qixin.storage.db.entity.UserMultiCompany;
import com.miveren.qixin.storage.db.entity.WorkBenchBannerEntity;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.moresubapp.MoreSubApplication;
import com.miveren.qixin.subapps.scan.activity.ScanActivity;
import com.miveren.qixin.ui.activity.FeedbackActivity;
import com.miveren.qixin.ui.activity.GroupListActivity;
import com.miveren.qixin.ui.activity.PubSubAttentionActivity;
import com.miveren.qixin.ui.adapter.WorkBenchExpandableAdapter;
import com.miveren.qixin.ui.base.DisposableFragment;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchFragment extends DisposableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final String TAG = "WorkbenchFragment";
    /**
     * Group name passed to getCategories, so only categories in this group are loaded in the
     * all-applications mode.
     */
    private static final String RUIXIN_SUBAPP_GROUP_NAME = "app";

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView applicationListView;
    private WorkBenchExpandableAdapter mAdapter;
    /**
     * Flat row list backing the adapter, with a category heading followed by its app tiles. It is
     * cleared and refilled rather than replaced, and each rebuild is followed by
     * notifyDataSetChanged.
     */
    private List<MultiItemEntity> subApplications = new ArrayList<>();
    private SubApplicationRepository subAppModuleManager;
    private MultiCompanyManager userMultiCompanyManager;
    /**
     * Stays null when there is no multi-company manager or no major company, and is then passed as
     * null to the repository queries.
     */
    private String companyId;
    private List<UserMultiCompany> companies;
    private WorkbenchDataManager homePageCusomManager;
    private RelativeLayout titleBarLayout;
    private Banner banner;
    /**
     * Kept in the same order as bannerImageUrls, because a banner click position indexes this list
     * to find the entity behind the picture shown.
     */
    private List<WorkBenchBannerEntity> bannerEntityList = new ArrayList<>();
    private List<String> bannerImageUrls = new ArrayList<>();

    public WorkbenchFragment() {
    }

    /**
     * 查询所有分类及其下的应用
     */
    private void queryAllApplication() {
        subAppModuleManager = RuixinManagerLocator.getInstance().getSubappProtocolManager();
        // A null result adds nothing, leaving the grid empty apart from the header.
        List<SubApplicationCategory> allCategories = subAppModuleManager.getCategories(companyId, RUIXIN_SUBAPP_GROUP_NAME);
        if (null != allCategories) {
            for (SubApplicationCategory subAppCategory : allCategories) {
                List<SubApplication> subAppList = subAppModuleManager.getSubAppsForUser(companyId, subAppCategory.getSubAppCategoryId());
                //如果子分类为空，跳过
                if (subAppList == null || subAppList.isEmpty()) {
                    // Skipping here means a category with no apps gets no heading row either.
                    continue;
                }
                //子分类
                WorkBenchBean subCategoryMode = new WorkBenchBean();
                subCategoryMode.setType(WorkBenchBean.WorkBenchType.APPLICATION_CATEGORY);
                subCategoryMode.setSubApplicationCategory(subAppCategory);
                // The heading is added before its apps, so each heading sits directly above the
                // tiles it groups.
                subApplications.add(subCategoryMode);
                //应用
                for (SubApplication eachSubApp : subAppList) {
                    ISubApplication subApplication = SubApplicationManager.getInstance().getISubApplication(eachSubApp.getSubAppId());
                    WorkBenchBean subAppMode = new WorkBenchBean();
                    subAppMode.setType(WorkBenchBean.WorkBenchType.APPLICATION_NAME);
                    subAppMode.setSubApplication(subApplication);
                    subApplications.add(subAppMode);
                }
            }
        }
    }

    /**
     * 常用
     */
    private void frequentApplication() {
        List<SubApplication> frequentSubAppList = homePageCusomManager.getSubApplications();
        // With no frequent apps this mode adds no heading and no More tile.
        if (frequentSubAppList == null || frequentSubAppList.isEmpty()) {
            return;
        }
        WorkBenchBean subAppCategory = new WorkBenchBean();
        subAppCategory.setType(WorkBenchBean.WorkBenchType.APPLICATION_CATEGORY);
        SubApplicationCategory subApplicationCategory = new SubApplicationCategory();
        subApplicationCategory.setSubAppCategoryName("常用应用");
        subAppCategory.setSubApplicationCategory(subApplicationCategory);
        subApplications.add(subAppCategory);
        // At most 11 tiles are shown, so with the More tile the section fills up to three rows of
        // four. For example, 15 apps give 11 tiles plus More, making 12.
        int sizeToIndex = frequentSubAppList.size() >= 11 ? 11 : frequentSubAppList.size();
        List<SubApplication> subList = frequentSubAppList.subList(0, sizeToIndex);
        for (SubApplication eachSubApp : subList) {
            ISubApplication subApplication = SubApplicationManager.getInstance().getISubApplication(eachSubApp.getSubAppId());
            WorkBenchBean subAppMode = new WorkBenchBean();
            subAppMode.setType(WorkBenchBean.WorkBenchType.APPLICATION_NAME);
            subAppMode.setSubApplication(subApplication);
            subApplications.add(subAppMode);
        }
        // The More tile is appended only after a non-empty frequent list.
        addMoreApplication();
    }

    /**
     * 自定义
     */
    private void customApplication() {
        WorkBenchBean subAppCategory = new WorkBenchBean();
        subAppCategory.setType(WorkBenchBean.WorkBenchType.APPLICATION_CATEGORY);
        SubApplicationCategory subApplicationCategory = new SubApplicationCategory();
        subApplicationCategory.setSubAppCategoryName("我的应用");
        subAppCategory.setSubApplicationCategory(subApplicationCategory);
        // Unlike the frequent mode, this heading is added even when no apps follow.
        subApplications.add(subAppCategory);
        List<SubApplication> customSubAppList = homePageCusomManager.getMySubApplications();
        // Falls back to the frequent list when the user has chosen no apps.
        if (customSubAppList == null || customSubAppList.isEmpty()) {
            customSubAppList = homePageCusomManager.getSubApplications();
        }
        // Guards against both sources being null, so the section then holds only the heading and
        // the More tile.
        if (customSubAppList == null) {
            customSubAppList = new ArrayList<>();
        }
        // Same cap of 11 as the frequent mode. For example, 3 apps give 3 tiles plus More.
        int sizeToIndex = customSubAppList.size() >= 11 ? 11 : customSubAppList.size();

        for (SubApplication eachSubApp : customSubAppList.subList(0, sizeToIndex)) {
            ISubApplication subApplication = SubApplicationManager.getInstance().getISubApplication(eachSubApp.getSubAppId());
            WorkBenchBean subAppMode = new WorkBenchBean();
            subAppMode.setType(WorkBenchBean.WorkBenchType.APPLICATION_NAME);
            subAppMode.setSubApplication(subApplication);
            subApplications.add(subAppMode);
        }
        addMoreApplication();
    }

    /**
     * 添加更多应用
     */
    private void addMoreApplication() {
        // The More entry is a normal app-name row, so it takes one grid cell and is opened by the
        // same click handler as any app.
        WorkBenchBean subAppMode = new WorkBenchBean();
        subAppMode.setType(WorkBenchBean.WorkBenchType.APPLICATION_NAME);
        MoreSubApplication moreApplication = new MoreSubApplication();
        subAppMode.setSubApplication(moreApplication);
        subApplications.add(subAppMode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workbench_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.list_refresh_layout);
        // Refresh is handled by onRefresh below, which needs the adapter and banner that are set
        // up later in this method.
        refreshLayout.setOnRefreshListener(this);

        applicationListView = view.findViewById(R.id.application_list);
        titleBarLayout = view.findViewById(R.id.title_bar_layout);
        homePageCusomManager = RuixinManagerLocator.getInstance().getCustomPageManager();
        userMultiCompanyManager = RuixinManagerLocator.getInstance().getUserMultiCompanyManager();
        // Company data is read once here, so a change of major company only shows after the view
        // is created again.
        if (userMultiCompanyManager != null) {
            if (userMultiCompanyManager.getMajorCompany() != null) {
                companyId = userMultiCompanyManager.getMajorCompany().getCompanyId();
            }
            companies = userMultiCompanyManager.getCompanies();
        }
        // The title bar is shown only when the manager reports exactly one sub-app.
        boolean showTitlebarLayout = (homePageCusomManager.getSubAppCount() == 1);
        showTitlebarLayout(showTitlebarLayout);
        // The adapter is given the shared list, which stays empty until onStart calls initData.
        mAdapter = new WorkBenchExpandableAdapter(subApplications);
        applicationListView.setHasFixedSize(true);
        applicationListView.setItemAnimator(new DefaultItemAnimator());
        // Four columns: app tiles take one span each, and any other row type spans the whole
        // width.
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 4);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Uses the adapter's view type for the position, so the lookup stays consistent
                // with what the adapter renders.
                int type = mAdapter.getItemViewType(position);
                if (type == WorkBenchBean.WorkBenchType.APPLICATION_NAME.getType()) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });
        applicationListView.setAdapter(mAdapter);
        applicationListView.setLayoutManager(lm);
        // Must run after mAdapter exists, because it attaches the header to it and creates the
        // banner that initBannerInfo later fills.
        initAdapterHeader();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Casts to WorkBenchBean, which holds because the list is only filled with
                // WorkBenchBean rows.
                WorkBenchBean hasAppList = (WorkBenchBean) adapter.getItem(position);
                if (hasAppList == null) {
                    return;
                }
                // Heading rows are ignored, so only app tiles and the More tile react to taps.
                if (hasAppList.getItemType() == WorkBenchBean.WorkBenchType.APPLICATION_NAME.getType()) {
                    hasAppList.getSubApplication().enterSubApplication(getActivity());
                }
            }
        });
    }

    /**
     * 是否显示标题栏
     */
    private void showTitlebarLayout(boolean showTitlebarLayout) {
        titleBarLayout.setVisibility(showTitlebarLayout ? View.VISIBLE : View.GONE);
    }

    private void initAdapterHeader() {
        // Inflated with the RecyclerView as parent but not attached, so its layout params fit the
        // list before setHeaderView adds it.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_work_bench_header, applicationListView, false);
        headerView.findViewById(R.id.scan_layout).setOnClickListener(this);
        headerView.findViewById(R.id.file_layout).setOnClickListener(this);
        headerView.findViewById(R.id.chat_layout).setOnClickListener(this);
        headerView.findViewById(R.id.pubsub_layout).setOnClickListener(this);
        banner = headerView.findViewById(R.id.banner);
        // Slides change every 3000 ms. Auto-play itself is started and stopped in onStart and
        // onStop.
        banner.setDelayTime(3000)
                .isAutoPlay(true)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        //点击banner跳转
                        WorkBenchBannerEntity entity = bannerEntityList.get(position);
                        String actionType = entity.getActionType();
                        // Type "1" opens the entity's actionContent as the page path. Only "1" and
                        // "6" lead anywhere here.
                        if ("1".equals(actionType)) {//跳转到网页
                            Bundle bundle = new Bundle();
                            bundle.putString("path", entity.getActionContent());
                            WebLauncher.openPage(getActivity(), bundle);
                        } else if ("2".equals(actionType)) {

                        } else if ("3".equals(actionType)) {

                        } else if ("4".equals(actionType)) {

                        } else if ("5".equals(actionType)) {

                        } else if ("6".equals(actionType)) {
                            // Type "6" opens the feedback screen.
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), FeedbackActivity.class);
                            startActivity(intent);
                        }
                    }
                })
                .setImageLoader(new ImageLoader() {
                    @Override
                    public ImageView createImageView(Context context) {
                        // Returns a SimpleDraweeView so that setImageURI below loads the image
                        // through Fresco.
                        SimpleDraweeView imageView = new SimpleDraweeView(context);
                        return imageView;
                    }

                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        // The path cast to String holds because setImages is only given
                        // bannerImageUrls, a list of strings.
                        imageView.setImageURI(Uri.parse((String) path));
                    }

                });
        // Hidden until initBannerInfo finds at least one banner.
        banner.setVisibility(View.GONE);
        mAdapter.setHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Each shortcut in the header is matched by its view id.
        if (i == R.id.scan_layout) {//扫一扫
            scan();
        } else if (i == R.id.file_layout) {//文件传输助手
            // File transfer only shows a toast and opens no screen.
            ToastUtils.showToast("文件传输");
        } else if (i == R.id.chat_layout) {//群聊
            groupChatList();
        } else if (i == R.id.pubsub_layout) {//公众号
            pubsubList();
        }
    }

    /**
     * 群聊
     */
    private void groupChatList() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), GroupListActivity.class);
        startActivity(intent);
        // Applies the slide-up transition to the activity that hosts this fragment.
        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
    }

    /**
     * 公众号列表
     */
    private void pubsubList() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PubSubAttentionActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Emptied first, so each call rebuilds the whole grid instead of appending to it.
        subApplications.clear();
        // Any value other than 0, 1 or 2 matches no case and leaves the grid empty.
        int result = homePageCusomManager.getCustomPageCount();
        switch (result) {
            case 0://全部应用
                queryAllApplication();
                break;
            case 1://自定义
                customApplication();
                break;
            case 2://常用
                frequentApplication();
                break;
        }
        // The banner is reloaded on every call, whatever the mode.
        initBannerInfo();
    }

    /**
     * 初始化banner信息
     */
    private void initBannerInfo() {
        List<WorkBenchBannerEntity> bannerInfoList = homePageCusomManager.getBanners();
        // When empty, the banner is hidden but the previous entity and URL lists are kept.
        if (bannerInfoList == null || bannerInfoList.isEmpty()) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            // Both lists are cleared and refilled together from the same source, so their
            // positions stay aligned.
            bannerEntityList.clear();
            bannerImageUrls.clear();
            bannerEntityList.addAll(bannerInfoList);
            for (WorkBenchBannerEntity bannerEntity : bannerInfoList) {
                bannerImageUrls.add(bannerEntity.getPicUrl());
            }
            // start() rebuilds the banner from the new URL list.
            banner.setImages(bannerImageUrls)
                    .start();
        }
    }

    /**
     * 扫一扫，需要相机权限
     */
    private void scan() {
        // Asks for the camera at each tap. The scanner opens only if access is granted, otherwise
        // a toast explains why.
        new RxPermissions(getActivity()).request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ScanActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
            } else {//未授权
                ToastUtils.showToast("需要相机权限才可以扫一扫");
            }
        });
    }

    @Override
    public void onRefresh() {
        // initData clears the list as well, so this check only empties it early.
        if (null != subApplications && !subApplications.isEmpty()) {
            subApplications.clear();
        }

        // Reloads from the managers, then notifyDataSetChanged redraws the grid from the rebuilt
        // list.
        initData();
        mAdapter.notifyDataSetChanged();
        // Ends the spinner at once, because the reload above runs on the calling thread.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads every time the fragment becomes visible, so changes made on other screens show
        // on return.
        initData();
        mAdapter.notifyDataSetChanged();
        // Guards auto-play, since banner is only set once initAdapterHeader has run.
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the slides while the fragment is not visible. onStart resumes them.
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }
}
