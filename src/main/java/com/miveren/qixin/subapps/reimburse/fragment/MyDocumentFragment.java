/*
 * Shows one pager tab listing backlog entries, with its title, task type and display options read
 * from a "remarks" JSON argument. getTitle parses that argument and must run before onCreateView,
 * because init reads isPaging and builds the adapter from cellType, platformCode and taskType,
 * which only analysisRemarks sets. onCreateView starts the first-page request on a background
 * thread. Three EventBus subscriptions handle the first load, a pull-to-refresh and a load-more on
 * the main thread. Their success paths refill or extend the one shared backlogList, sort it newest
 * day first, pass it to CacheEngine.reloadBacklogs and notify the adapter.
 */
package com.miveren.qixin.subapps.reimburse.fragment;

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

import com.miveren.qixin.R;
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
import com.miveren.qixin.subapps.reimburse.eventBus.MoreMyDocumentEventBus;
import com.miveren.qixin.subapps.reimburse.eventBus.MyDocumentEventBus;
import com.miveren.qixin.subapps.reimburse.eventBus.UpdateMyDocumentEventBus;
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDocumentFragment extends PagerFragment {

    private String attachmentNewUrl;
    private String attachmentUrl;
    private List<BacklogInfo> backlogListResponse;     // 当前页的代办列表
    private XListView backlogXListView;                // 代办列表ListView
    private BacklogListAdapter listAdapter;            // 代办列表适配器
    private LinearLayout backlog_none_layout;
    private ImageView backlog_none_imageView;
    private TextView backlog_none_textView;
    /**
     * Only read, as 0, by the first request in onCreateView; nothing here advances it.
     */
    private int pageNo = 0;                            // 代办列表页号
    private boolean isLoading = false;
    private String code;
    private String platformCode;
    private String serviceCode;
    private String tabNameArray;
    /**
     * Tab objects from remarks; entry 2 supplies this tab's tabName and tabValue.
     */
    private JSONArray tabObjArray;
    private String titleTab;
    private String isShowNaviBar;
    private String isPaging;
    private String cellType;
    /**
     * Starts as "2" and is set back to "2" when remarks carries only tabNameArray; otherwise it
     * becomes tabValue of entry 2 of tabObjArray. Sent with the first request and handed to the
     * adapter.
     */
    private String taskType = "2";
    private String keyword = "";
    /**
     * The same list object is given to the adapter and to every ListViewManager, so the handlers
     * change it with clear and addAll rather than assigning a new list, then call
     * notifyDataSetChanged.
     */
    private List<BacklogInfo> backlogList = new LinkedList<BacklogInfo>();
    /**
     * Null until a successful initial-load event or the first pull-to-refresh creates it; the
     * refresh and load-more failure paths and onActivityResultForFragment call it directly, so
     * they rely on one of those having happened.
     */
    private ListViewManager listViewHelper = null;
    private String remarksString;
    /**
     * Remarks JSON plus keyword, taskType and requestTypeForBacklogList, handed to each
     * ListViewManager; stays null when there is no remarks argument.
     */
    private String remarksAddMore = null;
    private String lastUpdateTime;                // 列表刷新时间
    private SharedPreferences sp;
    /**
     * Read from remarks and sent as a filter with the first-page request.
     */
    private String state;
    private Boolean updateServiceResult;

    /**
     * Creates the fragment with no arguments; analysisRemarks reads getArguments(), so the caller
     * must attach a Bundle holding "remarks" before getTitle runs.
     */
    public static MyDocumentFragment newInstance() {
        MyDocumentFragment fragment = new MyDocumentFragment();
        return fragment;
    }

    public MyDocumentFragment() {
    }

    private BacklogInfo backlog;

    @Override
    public String getTitle() {
        // Re-parses remarks on every call, so it also resets taskType, isPaging, cellType and the
        // other fields that init and the requests read.
        analysisRemarks();
        return titleTab;
    }

    // 解析remarks参数
    private void analysisRemarks() {
        // When the Bundle has no "remarks" string nothing is parsed, and titleTab and isPaging
        // stay null.
        remarksString = this.getArguments().getString("remarks");
        if (remarksString != null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(getArguments().getString("remarks"));
                // A second parse of the same text, so the extra request keys go into
                // remarksAddMore without altering jsonObject.
                JSONObject addMoreJsonObject = new JSONObject(
                        getArguments().getString("remarks"));
                // taskType is put into remarksAddMore again below, once the tab's tabValue has
                // been read.
                addMoreJsonObject.put("keyword", keyword);
                addMoreJsonObject.put("taskType", taskType);
                addMoreJsonObject.put("requestTypeForBacklogList",
                        "requestMyDocument");
                remarksAddMore = addMoreJsonObject.toString();
                platformCode = jsonObject.optString("platformCode");
                // Prefers tabObjArray. Index 2 makes this the third tab, and fewer than three
                // entries throws JSONException, which is caught below and leaves isShowNaviBar,
                // isPaging, cellType and state untouched by this call.
                if (jsonObject.optJSONArray("tabObjArray") != null && !TextUtils.isEmpty(jsonObject.optJSONArray("tabObjArray").toString())) {
                    tabObjArray = jsonObject.optJSONArray("tabObjArray");
                    // Entry 2 is read as text and parsed again into an object holding tabName and
                    // tabValue.
                    JSONObject taskTypeObj = new JSONObject(tabObjArray.getString(2));
                    titleTab = taskTypeObj.optString("tabName");
                    taskType =  taskTypeObj.optString("tabValue");
                } else {
                    // Fallback: tabNameArray is a JSON array string whose entry 2 gives only the
                    // title, so taskType goes back to "2".
                    tabNameArray = jsonObject.optString("tabNameArray");
                    JSONArray tabNameArrayJsonArray = new JSONArray(tabNameArray);
                    titleTab = tabNameArrayJsonArray.getString(2);
                    taskType = "2";
                }
                addMoreJsonObject.put("taskType", taskType);
                remarksAddMore = addMoreJsonObject.toString();
                isShowNaviBar = jsonObject.optString("isShowNaviBar");
                isPaging = jsonObject.optString("isPaging");
                cellType = jsonObject.optString("cellType");
                state = jsonObject.optString("state");
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 在该Fragment中使用服务，一定要初始化数据库引擎
        DBEngine.initDbEngine(getActivity());
        View view = inflater.inflate(R.layout.reimburse_presentation_document_fragment, container, false);
        // Wires the views and adapter that the event handlers below update.
        init(view);
        // The request runs off the main thread and returns nothing here; the list fills only when
        // a subscribed event is delivered on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks for page pageNo (0) with 20 items, filtered by taskType, platformCode,
                // keyword (empty) and state.
                CoreService.getInstance().backlogInfo(pageNo, 20, taskType, platformCode,
                        keyword, state, "requestMyDocumentFirst");
            }
        }).start();
        return view;
    }


    /**
     * Binds the empty-state views and the XListView and attaches the adapter and refresh listener;
     * a null isPaging throws NullPointerException here, so analysisRemarks must have set it.
     */
    private void init(View view) {
        backlog_none_layout = view.findViewById(R.id.reimburse_none_layout);
        backlogXListView = view.findViewById(R.id.reimburse_listview);
        backlog_none_imageView = view.findViewById(R.id.imageView1);
        backlog_none_textView = view.findViewById(R.id.textView1);
        // Pull-up loading is on only when isPaging is YES in any letter case; pull-down refresh is
        // turned on unconditionally.
        if (isPaging.equalsIgnoreCase("YES")) {
            backlogXListView.setPullLoadEnable(true);
        } else {
            backlogXListView.setPullLoadEnable(false);
        }
        backlogXListView.setPullRefreshEnable(true);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The header's refresh time is read from default SharedPreferences under
        // backlog_update_time.
        lastUpdateTime = sp.getString("backlog_update_time", "");
        if (lastUpdateTime == null || lastUpdateTime.endsWith("")) {
            lastUpdateTime = DateUtils2.formatNow("yyyy-MM-dd    HH:mm:ss");
        }
        backlogXListView.setRefreshTime(lastUpdateTime);
        // The adapter takes the shared backlogList and the cellType, platformCode and taskType
        // values as they stand at this point.
        listAdapter = new BacklogListAdapter(getActivity(),
                backlogList, cellType, platformCode, taskType);
        backlogXListView.setAdapter(listAdapter);
        backlogXListView.setXListViewListener(ixListViewListener);
    }

    public void onActivityResultForFragment(int requestCode, int resultCode, Intent intent) {
        Log.i("tag", ">>>>>>>>>-----onActivityResult");
        super.onActivityResult(requestCode, resultCode, intent);
        // Branches on resultCode alone; requestCode is not consulted.
        switch (resultCode) {
            case 264:
                // When Constant.deleteBacklog is "1", ReimburseMainActivity.currentBacklog is
                // dropped from the list before refreshing.
                if (Constant.deleteBacklog.equals("1")) {
                    backlogList.remove(ReimburseMainActivity.currentBacklog);
                    listViewHelper.onRefresh();
                }
                break;
            // Unlike 264, this case refreshes even when nothing was removed, and refreshes twice
            // when something was.
            case 263:
                if (Constant.deleteBacklog.equals("1")) {
                    backlogList.remove(ReimburseMainActivity.currentBacklog);
                    listViewHelper.onRefresh();
                }
                listViewHelper.onRefresh();
                break;
            case 276:
                // 更新某条待办详情
                ResourceInfo resourceInfo = CacheEngine
                        .selectById(ResourceInfo.class, CacheEngine
                                .getServiceInfo(
                                        CacheEngine.getBacklogInfo()
                                                .getServiceCode())
                                .getEnterResource().toString());
                // resourceInfo is looked up in the cache through the cached backlog's serviceCode
                // and that service's enter resource; only a found entry is posted, as message what
                // 256, to UmappServiceHandler.
                if (resourceInfo != null) {
                    Message message = new Message();
                    message.what = 256;
                    message.obj = resourceInfo;
                    UmappServiceHandler.getInstance().sendMessage(message);
                }
                Log.i("tag", ">>>>>>>>>-----onActivityResult--REFRESH_DETAIL");
                break;
        }
    }

    // 列表刷新监听
    XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
        // Builds the ListViewManager on the first pull if no initial-load event has done so, and
        // reuses it afterwards; both paths give it backlogList and remarksAddMore.
        @Override
        public void onRefresh() {
            if (listViewHelper != null) {
                listViewHelper.onRefresh();
            } else {
                listViewHelper = new ListViewManager(getActivity(), backlogXListView, backlogList,
                        remarksAddMore);
                listViewHelper.onRefresh();
            }
        }

        @Override
        public void onLoadMore() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters so no events reach the fragment after it is destroyed; pairs with the
     * registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Initial-load result: on success the list is parsed, shown and the progress dialog closed; on
     * failure the error text is posted and the dialog closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyDocumentEventBus event) {
        if (event != null) {
            // 判断请求结果是否正常
            if (event.getResponse().isSuccess()) {
                // 获取响应对象ServiceResponse中的content
                ServiceResponse response = event.getResponse();
                if (response != null) {
                    response.getContent();
                    // 解析获取的待办列表
                    backlogListResponse = ResponseAnalysis.getInstance()
                            .backloglistResponseAnalysis(response);
                    displayBacklogList(backlogListResponse);
                    CustomProgressDialog.dismissNowDialog();
                    // A fresh manager is built on each initial load, so the refresh listener from
                    // then on uses this one.
                    listViewHelper = new ListViewManager(getActivity(), backlogXListView, backlogList,
                            remarksAddMore);
                }
            } else {
                // The failure text travels as message obj to UmappServiceHandler's custom handler,
                // with what left at 0.
                Message message = new Message();
                message.obj = event.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler()
                        .sendMessage(message);
                CustomProgressDialog.dismissNowDialog();
            }

        }
    }

    // 刷新代办列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateMyDocumentEventBus event) {
        if (event != null) {
            if (event.getResponse().isSuccess()) {
                ServiceResponse response = event.getResponse();
                if (response != null) {
                    response.getContent();
                    // Clearing before parsing means updateDisplayBacklogList's addAll replaces the
                    // list rather than extending it.
                    backlogList.clear();
                    backlogListResponse = ResponseAnalysis.getInstance()
                            .backloglistResponseAnalysis(response);
                    updateDisplayBacklogList(backlogListResponse);
                    CustomProgressDialog.dismissNowDialog();
                }
            } else {
                Message message = new Message();
                message.obj = event.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler()
                        .sendMessage(message);
                // Ends the pull-refresh state on failure too, so the list leaves its refreshing
                // state.
                listViewHelper.onRefreshFinished();
                CustomProgressDialog.dismissNowDialog();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MoreMyDocumentEventBus event) {
        // Load-more result: success appends the new page, while failure reports the text and calls
        // onMoreFinished.
        if (event != null) {
            // 判断请求结果是否正常
            if (event.getResponse().isSuccess()) {
                // 获取响应对象ServiceResponse中的content
                ServiceResponse response = event.getResponse();
                if (response != null) {
                    response.getContent();
                    // 解析获取的待办列表
                    backlogListResponse = ResponseAnalysis.getInstance()
                            .backloglistResponseAnalysis(response);
                    moreDisplayBacklogList(backlogListResponse);
                    CustomProgressDialog.dismissNowDialog();
                }
            } else {
                Message message = new Message();
                message.obj = event.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler()
                        .sendMessage(message);
                listViewHelper.onMoreFinished();
                CustomProgressDialog.dismissNowDialog();
            }
        }

    }

    // 加载更多数据
    private void moreDisplayBacklogList(List<BacklogInfo> backlogListResponse) {
        // Appends without removing duplicates, then re-sorts the whole list, so new rows
        // interleave with older ones by date.
        backlogList.addAll(backlogListResponse);
        sortList();
        // CacheEngine receives the full merged list, not only the new page.
        CacheEngine.reloadBacklogs(backlogList);
        Toast.makeText(getActivity(), getResources().getString(R.string.yijiazaigengduo),
                Toast.LENGTH_SHORT).show();
        listAdapter.notifyDataSetChanged();
        listViewHelper.onMoreFinished();
    }

    // 初始化加载列表
    private void displayBacklogList(List<BacklogInfo> backlogListResponse) {
        // Cleared and refilled in place so the shared list matches this response.
        backlogList.clear();
        backlogList.addAll(backlogListResponse);
        if (backlogListResponse == null) {
            Toast.makeText(getActivity(), getResources().getString(R.string.qingshuaxin),
                    Toast.LENGTH_SHORT).show();
        } else if (backlogListResponse.size() == 0) {
            // An empty result keeps the list visible but shows the empty-state layout with the
            // R.string.zanwu text followed by titleTab, and hides the footer hint.
            backlog_none_layout.setVisibility(View.VISIBLE);
            backlog_none_imageView.setContentDescription(titleTab);
            backlog_none_textView.setText(getResources().getString(R.string.zanwu) + titleTab);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.GONE);
            listAdapter.notifyDataSetChanged();
        } else {
            // Non-empty: the empty-state layout is hidden and the footer hint shown again.
            backlog_none_layout.setVisibility(View.GONE);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.VISIBLE);
        }
        // Sorting happens before caching, so CacheEngine and the adapter see the same order.
        sortList();
        CacheEngine.reloadBacklogs(backlogList);
        Log.i("tag", ">>>>>>>>>>>---atPrensentationDocumentFragment进入了重新加载代办列表");
        listAdapter.notifyDataSetChanged();
    }

    // 下拉刷新后执行
    private void updateDisplayBacklogList(List<BacklogInfo> backlogListResponse) {
        // Relies on the caller having cleared backlogList, so afterwards it holds just the
        // refreshed page, sorted.
        backlogList.addAll(backlogListResponse);
        sortList();
        CacheEngine.reloadBacklogs(backlogList);
        // Same empty and non-empty view switching as displayBacklogList; both branches show the
        // same R.string.ygxwzx toast.
        if (backlogListResponse.size() == 0) {
            backlog_none_layout.setVisibility(View.VISIBLE);
            backlog_none_imageView.setContentDescription(titleTab);
            backlog_none_textView.setText(getResources().getString(R.string.zanwu) + titleTab);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getResources().getString(R.string.ygxwzx),
                    Toast.LENGTH_SHORT).show();
        } else {
            backlog_none_layout.setVisibility(View.GONE);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), getResources().getString(R.string.ygxwzx),
                    Toast.LENGTH_SHORT).show();
        }
        listAdapter.notifyDataSetChanged();
        // Ends the pull-refresh state only after the adapter has been told of the new rows.
        listViewHelper.onRefreshFinished();
    }



    /**
     * Orders by createDate, newest day first, by flipping BackLogComparatorImpl: when lhs falls on
     * a later day, the helper gives 1 and compare returns -1, placing lhs ahead.
     */
    public class BackLogComparator implements Comparator<BacklogInfo> {

        @Override
        public int compare(BacklogInfo lhs, BacklogInfo rhs) {
            // "yyyy-MM-dd" parses only the leading date, so any time text after it is ignored and
            // rows from one day compare equal.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Only 1 and -1 are swapped; 0, from equal days or a parse failure, stays 0.
            switch (BackLogComparatorImpl(lhs, rhs, sdf)) {
                case 1:
                    // lhs大于rhs
                    return -1;
                case -1:
                    return 1;
            }
            return 0;
        }

    }

    /**
     * Returns 1, -1 or 0 for a later, earlier or same day. A ParseException is logged and counted
     * as equal, and because Collections.sort is stable, equal rows keep their previous relative
     * order.
     */
    private int BackLogComparatorImpl(BacklogInfo lhs, BacklogInfo rhs,
                                      SimpleDateFormat sdf) {

        try {
            Date lhsDate = sdf.parse(lhs.getCreateDate());
            Date rhsDate = sdf.parse(rhs.getCreateDate());
            if (lhsDate.after(rhsDate)) {
                return 1;
            } else if (lhsDate.before(rhsDate)) {
                return -1;
            }
            // 同一天的两条视为相等
            return 0;
        } catch (ParseException e) {
            LogUtils.logException(e);
        }
        return 0;
    }

    /**
     * Sorts backlogList in place; each display method calls it before CacheEngine.reloadBacklogs
     * and notifyDataSetChanged.
     */
    private void sortList() {
        BackLogComparator comparator = new BackLogComparator();
        Collections.sort(backlogList, comparator);
    }

    /**
     * Callback that only prints the Integer it receives to standard output.
     */
    ValueCallback2<Integer> getBacklogCount = new ValueCallback2<Integer>() {

        @Override
        public void doWith(Integer obj) {
            System.out.println(obj.toString());
        }
    };

}
