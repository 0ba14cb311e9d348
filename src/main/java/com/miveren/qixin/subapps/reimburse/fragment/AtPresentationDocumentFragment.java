/*
 * Shows one tab of reimbursement backlog items in a pull-to-refresh list, with the list data
 * arriving as EventBus events. getTitle parses the "remarks" argument into tab, task-type,
 * platform and paging fields. init and the first background request read those fields, so they
 * only carry argument values if getTitle has run before onCreateView. Three main-thread
 * subscribers handle first load, refresh and load-more: each parses the response and replaces or
 * extends backlogList. backlogList is one shared instance held by the adapter and ListViewManager;
 * it is kept sorted newest-first and mirrored into CacheEngine after every change.
 */
package com.miveren.qixin.subapps.reimburse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.adapter.BacklogListAdapter;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.DBEngine;
import com.miveren.qixin.subapps.backlog.umapp.manager.ListViewManager;
import com.miveren.qixin.subapps.backlog.umapp.manager.ResponseAnalysis;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.ui.XListView;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomProgressDialog;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ResourceInfo;
import com.miveren.qixin.subapps.reimburse.activity.ReimburseMainActivity;
import com.miveren.qixin.subapps.reimburse.eventBus.MorePresentationListEventBus;
import com.miveren.qixin.subapps.reimburse.eventBus.PresentationListEventBus;
import com.miveren.qixin.subapps.reimburse.eventBus.UpdatePresentationListEventBus;
import com.miveren.qixin.ui.fragment.PagerFragment;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.ValueCallback2;
import com.miveren.rfutils.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报销单 报销申请报销列表fragment
 **/
public class AtPresentationDocumentFragment extends PagerFragment {

    /**
     * title name
     */
    private String titleTab;

    /**
     * Layout style from the remarks JSON, handed to the adapter in init.
     */
    private String cellType;

    private String isShowNaviBar;

    /**
     * Only the value "YES" (case-insensitive) turns on pull-to-load-more in init.
     */
    private String isPaging;

    private String tabNameArray;

    /**
     * Tab descriptors from remarks; analysisRemarks reads only index 1 of this array.
     */
    private JSONArray tabObjArray;

    private Activity mActivity;

    /*no data ui*/
    private LinearLayout backlog_none_layout;
    private XListView backlogXListView;
    private ImageView backlog_none_imageView;
    private TextView backlog_none_textView;
    /**
     * Sent as the page index of the first request, with a fixed page size of 20.
     */
    private int pageNo = 0;
    private boolean isLoading = false;
    private String taskType2 = "1";
    private String taskType = "1";//从fragment Arguments 中获取的
    private String keyword = null;
    /**
     * The same instance is given to the adapter and to every ListViewManager, so it is changed in
     * place with clear and addAll and never reassigned; a new list would leave the adapter showing
     * stale rows.
     */
    private List<BacklogInfo> backlogList = new LinkedList<>();
    private SharedPreferences sp;
    /**
     * Stays null until the first-page event arrives or the user pulls to refresh;
     * ixListViewListener creates it lazily in the second case.
     */
    private ListViewManager listViewHelper = null;

    /**
     * 适配器
     */
    private BacklogListAdapter listAdapter;
    /**
     * 列表的响应数据
     */
    private List<BacklogInfo> backlogListResponse;

    private String remarksString;
    /**
     * Copy of the remarks JSON with keyword, taskType and a request-type marker added; passed to
     * ListViewManager for later refresh requests.
     */
    private String remarksAddMore = null;
    //代办Item
    private BacklogInfo backlog;

    /**
     * 上次刷新的时间
     */
    private String lastUpdateTime;

    private String platformCode;
    private String serviceCode;
    private String code;

    private Boolean updateServiceResult;
    private String attachmentUrl;
    private String attachmentNewUrl;
    //待办任务的状态
    private String state;

    private Context context;

    /**
     * No arguments are set here; the caller must attach a Bundle with "remarks", because
     * analysisRemarks reads getArguments() without a null check.
     */
    public static AtPresentationDocumentFragment newInstance() {
        AtPresentationDocumentFragment fragment = new AtPresentationDocumentFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that DBEngine, the preferences and the adapter in onCreateView get a Context
        // from the attached Activity.
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmappServiceHandler.getInstance().setCurrentActivity(getActivity());
        context = getActivity();
        // The isRegistered guard stops a second register call if onCreate runs again; onDestroy
        // undoes the registration.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(AtPresentationDocumentFragment.this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(AtPresentationDocumentFragment.this);
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The database engine is set up before any list work, since the list results are written
        // through CacheEngine.
        DBEngine.initDbEngine(mActivity);
        final View view = inflater.inflate(AppResources.LayoutRes.reimburse_presentation_document_fragment, container, false);

        init(view);
        // The network call runs off the main thread. Its last argument tags this as the first-page
        // request, and the result reaches this class only through the EventBus subscribers below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CoreService.getInstance().backlogInfo(pageNo, 20, taskType, platformCode, keyword, state, "requestPresentationFirst");
            }
        }).start();
        return view;
    }

    /**
     * Acts on resultCode, not requestCode. 263 drops ReimburseMainActivity.currentBacklog when
     * Constant.deleteBacklog is "1" and then refreshes. 264 drops and refreshes only when that
     * flag is set. 276 looks up the entry resource of the cached backlog's service and posts it to
     * UmappServiceHandler as message 256. The refresh cases assume listViewHelper already exists.
     */
    public void onActivityResultForFragment(int requestCode, int resultCode, Intent data) {
        Log.i("tag", ">>>>>>>>>-----" + "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 263:
                if (Constant.deleteBacklog.equals("1")) {
                    backlogList.remove(ReimburseMainActivity.currentBacklog);
                    listViewHelper.onRefresh();
                }
                listViewHelper.onRefresh();
                break;
            case 264:
                if (Constant.deleteBacklog.equals("1")) {
                    backlogList.remove(ReimburseMainActivity.currentBacklog);
                    listViewHelper.onRefresh();
                }
                break;
            case 276:
                ResourceInfo resource = CacheEngine.selectById(ResourceInfo.class,
                        CacheEngine.getServiceInfo(CacheEngine.getBacklogInfo().getServiceCode()).getEnterResource().toString());
                if (resource != null) {
                    Message msg = new Message();
                    msg.what = 256;
                    msg.obj = resource;
                    UmappServiceHandler.getInstance().sendMessage(msg);
                }

                Log.i("tag", ">>>>>>>>>-----" + "onActivityResult--" + "REFRESH_DETAIL");
                break;
        }
    }


    /**
     * First-page handler. It replaces the list contents and then builds a fresh ListViewManager
     * over the same backlogList. On failure it sends the server's description text to the custom
     * handler and only closes the progress dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PresentationListEventBus presentationListEventBus) {
        if (presentationListEventBus != null) {
            if (presentationListEventBus.getResponse().isSuccess()) {
                ServiceResponse response = presentationListEventBus.getResponse();
                if (response != null) {
                    String content = String.valueOf(response.getContent());
                    backlogListResponse = ResponseAnalysis.getInstance().backloglistResponseAnalysis(response);

                    displayBacklogList(backlogListResponse);
                    CustomProgressDialog.dismissNowDialog();
                    listViewHelper = new ListViewManager(getActivity(), backlogXListView, backlogList, remarksAddMore);

                }
            } else {
                Message msg = new Message();
                msg.obj = presentationListEventBus.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                CustomProgressDialog.dismissNowDialog();
            }
        }
    }

    /**
     * Refresh handler. It clears backlogList before appending, so the list ends up holding only
     * the new response, and it ends the refresh state through listViewHelper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdatePresentationListEventBus updateListEventBus) {
        if (updateListEventBus != null) {
            if (updateListEventBus.getResponse().isSuccess()) {
                ServiceResponse response = updateListEventBus.getResponse();
                if (response != null) {
                    String content = String.valueOf(response.getContent());
                    backlogList.clear();
                    backlogListResponse = ResponseAnalysis.getInstance().backloglistResponseAnalysis(response);

                    updateDisplayBacklogList(backlogListResponse);

                    CustomProgressDialog.dismissNowDialog();
                }
            } else {
                Message msg = new Message();
                msg.obj = updateListEventBus.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                // Ends the pull-to-refresh state even on failure; otherwise the list header would
                // stay in its loading state.
                listViewHelper.onRefreshFinished();
                CustomProgressDialog.dismissNowDialog();
            }
        }
    }

    /**
     * Load-more handler. It appends the parsed page to the current list instead of replacing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MorePresentationListEventBus morePresentationListEventBus) {
        if (morePresentationListEventBus != null) {
            if (morePresentationListEventBus.getResponse().isSuccess()) {
                ServiceResponse response = morePresentationListEventBus.getResponse();
                if (response != null) {
                    String content = String.valueOf(response.getContent());
                    backlogListResponse = ResponseAnalysis.getInstance().backloglistResponseAnalysis(response);

                    moreDisplayBacklogList(backlogListResponse);
                    CustomProgressDialog.dismissNowDialog();
                }
            } else {
                Message msg = new Message();
                msg.obj = morePresentationListEventBus.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                // Ends the load-more state on failure, just as a successful load does in
                // moreDisplayBacklogList.
                listViewHelper.onMoreFinished();
                CustomProgressDialog.dismissNowDialog();
            }
        }
    }

    ValueCallback2<Integer> getBacklogCount = new ValueCallback2<Integer>() {

        @Override
        public void doWith(Integer t) {
            System.out.println(t.toString());
        }
    };

    /**
     * Pull-to-refresh can fire before the first-page event has created listViewHelper, so
     * onRefresh creates it on demand over the shared backlogList.
     */
    XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            if (listViewHelper == null) {
                listViewHelper = new ListViewManager(getActivity(), backlogXListView, backlogList, remarksAddMore);
            }
            listViewHelper.onRefresh();

        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * Returns early without changing any field when "remarks" is absent. Example: remarks
     * {"platformCode":"P","tabObjArray":[{"tabName":"A","tabValue":"0"},{"tabName":"B","tabValue":"2"}]}
     * gives titleTab "B" and taskType "2". Because keyword is null, org.json's put removes that
     * key, so remarksAddMore has no keyword entry.
     */
    private void analysisRemarks() {
        remarksString = getArguments().getString("remarks");
        if (remarksString == null) {
            return;
        }
        try {
            // json is only read, while json2 is re-serialized as remarksAddMore with three extra
            // keys. taskType is written into json2 again once the tab entry below has set it, so
            // remarksAddMore carries the tab's value.
            JSONObject json = new JSONObject(getArguments().getString("remarks"));
            JSONObject json2 = new JSONObject(getArguments().getString("remarks"));
            json2.put("keyword", keyword);
            json2.put("taskType", taskType);
            json2.put("requestTypeForBacklogList", "requestPresentation");
            remarksAddMore = json2.toString();
            platformCode = json.optString("platformCode");
            if (json.optJSONArray("tabObjArray") != null
                    && !TextUtils.isEmpty(json.optJSONArray("tabObjArray").toString())) {
                tabObjArray = json.optJSONArray("tabObjArray");
                // getString(1) turns the second entry back into text, which is then parsed again.
                // With fewer than two entries a JSONException is caught, and isShowNaviBar,
                // isPaging, cellType and state stay unset.
                JSONObject tabObj = new JSONObject(tabObjArray.getString(1));
                titleTab = tabObj.optString("tabName");
                taskType = tabObj.optString("tabValue");
            } else {
                // Fallback when there is no tabObjArray: the title is the second name in
                // tabNameArray, and taskType is fixed at "1".
                tabNameArray = json.optString("tabNameArray");
                JSONArray titleArray = new JSONArray(tabNameArray);
                titleTab = titleArray.getString(1);
                taskType = "1";
            }
            // Rewritten here so that remarksAddMore carries the taskType chosen above, not the
            // default set before the branch.
            json2.put("taskType", taskType);
            remarksAddMore = json2.toString();

            isShowNaviBar = json.optString("isShowNaviBar");
            isPaging = json.optString("isPaging");
            cellType = json.optString("cellType");
            state = json.optString("state");
        } catch (JSONException e1) {
            LogUtils.logException(e1);
        }
    }

    private void init(final View view) {
        backlog_none_layout = view.findViewById(AppResources.IdRes2.reimburse_none_layout);
        backlogXListView = view.findViewById(AppResources.IdRes2.reimburse_listview);
        backlog_none_imageView = view.findViewById(AppResources.IdRes2.imageView1);
        backlog_none_textView = view.findViewById(AppResources.IdRes2.textView1);
        // "YES" 代表需要分页
        if (isPaging != null && "YES".equalsIgnoreCase(isPaging)) {
            backlogXListView.setPullLoadEnable(true);
        } else {
            backlogXListView.setPullLoadEnable(false);
        }
        backlogXListView.setPullRefreshEnable(true);
        // The stored refresh time is shown if present; otherwise the current time is shown, in the
        // spaced format given here.
        sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        lastUpdateTime = sp.getString("backlog_update_time", "");
        if (lastUpdateTime == null || lastUpdateTime.isEmpty()) {
            lastUpdateTime = DateUtils2.formatCurrentTime("yyyy-MM-dd    HH:mm:ss");
        }
        backlogXListView.setRefreshTime(lastUpdateTime);
        // cellType, platformCode and taskType are read once here, so later changes to these fields
        // do not reach the adapter.
        listAdapter = new BacklogListAdapter(mActivity, backlogList, cellType, platformCode, taskType);
        backlogXListView.setAdapter(listAdapter);
        backlogXListView.setXListViewListener(ixListViewListener);
    }

    /**
     * Each call parses the remarks again and resets the tab-related fields, so calling it is what
     * fills those fields.
     */
    @Override
    public String getTitle() {

        analysisRemarks();

        return titleTab;
    }

    /**
     * A null list leaves backlogList empty and shows a "refresh" toast. An empty list shows the
     * none layout and hides the footer hint, while the list view stays visible. Every case then
     * sorts, caches and notifies the adapter.
     */
    private void displayBacklogList(List<BacklogInfo> list) {
        backlogList.clear();
        if (list != null) {
            backlogList.addAll(list);
        }

        if (list == null) {
            Toast.makeText(getActivity(), getResources().getString(AppResources.StringRes.qingshuaxin), Toast.LENGTH_SHORT).show();
        } else if (list.size() == 0) {
            backlog_none_layout.setVisibility(View.VISIBLE);//设置LinearLayout布局显示出来，
            backlog_none_imageView.setContentDescription(titleTab);
            backlog_none_textView.setText(getResources().getString(AppResources.StringRes.zanwu) + titleTab);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.GONE);//设置ListView的上拉界面隐藏不显示；
            listAdapter.notifyDataSetChanged();
        } else {
            backlog_none_layout.setVisibility(View.GONE);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.VISIBLE);
        }
        sortList();
        CacheEngine.reloadBacklogs(backlogList);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * list must be non-null because addAll is called on it directly; the merged list is sorted
     * again, so appended rows can land in the middle.
     */
    private void moreDisplayBacklogList(List<BacklogInfo> list) {
        backlogList.addAll(list);
        sortList();
        CacheEngine.reloadBacklogs(backlogList);
        Toast.makeText(getActivity(), getResources().getString(AppResources.StringRes.yijiazaigengduo), Toast.LENGTH_SHORT).show();
        listAdapter.notifyDataSetChanged();
        listViewHelper.onMoreFinished();
    }

    /**
     * Called after the caller has cleared backlogList, so the emptiness check on list also
     * describes the whole list. The same toast is shown in both branches.
     */
    private void updateDisplayBacklogList(List<BacklogInfo> list) {
        backlogList.addAll(list);
        sortList();
        CacheEngine.reloadBacklogs(backlogList);
        if (list.size() == 0) {
            backlog_none_layout.setVisibility(View.VISIBLE);//设置LinearLayout布局显示出来，
            backlog_none_imageView.setContentDescription(titleTab);
            backlog_none_textView.setText(getResources().getString(AppResources.StringRes.zanwu) + titleTab);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.GONE);//设置ListView的上拉界面隐藏不显示；
            Toast.makeText(getActivity(), getResources().getString(AppResources.StringRes.ygxwzx), Toast.LENGTH_SHORT).show();
        } else {
            backlog_none_layout.setVisibility(View.GONE);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), getResources().getString(AppResources.StringRes.ygxwzx), Toast.LENGTH_SHORT).show();

        }

        listAdapter.notifyDataSetChanged();
        listViewHelper.onRefreshFinished();
    }

    /**
     * Sorts in place so the adapter's list reference stays valid.
     */
    private void sortList() {
        Comparator<BacklogInfo> comparator = new BackLogComparator();
        Collections.sort(backlogList, comparator);
    }

    /**
     * Orders rows by createDate in "yyyy-MM-dd" form, newest first, by comparing d2 to d1: a row
     * from a later day sorts before one from an earlier day. Rows on the same day compare equal.
     * If either date fails to parse, the pair also counts as equal (0). A new SimpleDateFormat is
     * built on each call.
     */
    public class BackLogComparator implements Comparator<BacklogInfo> {
        @Override
        public int compare(BacklogInfo user1, BacklogInfo user2) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d1 = format.parse(user1.getCreateDate());
                Date d2 = format.parse(user2.getCreateDate());
                return d2.compareTo(d1);
            } catch (ParseException e) {
                LogUtils.logException(e);
            }
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so events stop reaching this fragment after it is
        // destroyed.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(AtPresentationDocumentFragment.this);
    }
}
