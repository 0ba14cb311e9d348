/*
 * Shows pending backlog entries in a pager tab. getTitle parses the "remarks" argument into tab
 * title, task type, platform code and flags, onCreateView builds the list and requests a first
 * page of 20 on a background thread, and greenrobot EventBus handlers on the main thread parse
 * each returned ServiceResponse into BacklogInfo entries. First-load, refresh and load-more
 * results all go into the one backlogList that the adapter and the ListViewManager share, which is
 * then sorted newest day first and passed to CacheEngine. init and the first request read fields
 * that only analysisRemarks sets, so getTitle must run before onCreateView.
 */
package com.miveren.qixin.subapps.reimburse.fragment;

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

import com.miveren.qixin.R;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.adapter.BacklogListAdapter;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.DBEngine;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.BacklogEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.MoreBacklogEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.UpdateBacklogEventBus;
import com.miveren.qixin.subapps.backlog.umapp.manager.ListViewManager;
import com.miveren.qixin.subapps.backlog.umapp.manager.ResponseAnalysis;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.service.asynctask.UpdateServiceAsynServiceCallback;
import com.miveren.qixin.subapps.backlog.umapp.ui.XListView;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomProgressDialog;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ResourceInfo;
import com.miveren.qixin.subapps.reimburse.activity.ReimburseMainActivity;
import com.miveren.qixin.ui.fragment.PagerFragment;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.ValueCallback2;
import com.miveren.rfutils.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtPendingDocumentFragment extends PagerFragment {

    private CoreService cs;
    /**
     * Only read by the first request in onCreateView and never changed here, so that request
     * always asks for page 0.
     */
    private int pageNo = 0;
    private boolean isLoading = false;
    /**
     * Starts as "0"; analysisRemarks replaces it with the first tab's tabValue, and it is passed
     * to both the adapter and the first request.
     */
    private String taskType = "0";
    /**
     * Never assigned in this class, so the first request is sent with a null keyword.
     */
    private String keyword = null;
    public String backlogTitle;

    public String remarksString;
    public String isShowNaviBar;  //是否显示title导航栏
    public String isPaging;   //是否分页加载
    public String cellType;
    public String platformCode;
    public String tabNameArray;
    public String listTitle; //代办列表的title
    public String attachmentUrl;
    public String attachmentNewUrl;
    public String titleTab;  //栏目名字
    /**
     * Filled from the remarks "state" key and passed as the state argument of the first request.
     */
    public String state;

    /**栏目数据解析*/
    private JSONArray tabObjArray;

    /**
     * Last list parsed from a response; each event handler overwrites it before displaying.
     */
    private List<BacklogInfo> backlogListResponse;

    /**
     * Remarks JSON plus keyword, taskType and requestTypeForBacklogList, handed to each
     * ListViewManager as its request parameters.
     */
    private String remarksAddMore;

    private BacklogInfo backlog;

    private Context context;

    private BacklogListAdapter listAdapter;
    private XListView backlogXListView;
    private LinearLayout backlog_none_layout;
    private ImageView backlog_none_imageView;
    private TextView backlog_none_textView;

    // 最后一次更新数据的时间
    private String lastUpdateTime;

    private Boolean updateServiceResult;

    private SharedPreferences sp;

    private UpdateServiceAsynServiceCallback updateServiceAsynServiceCallbackSingle;

    // 获取列表存储list
    private List<BacklogInfo> backlogList = new LinkedList<BacklogInfo>();

    /**
     * Stays null until the first successful BacklogEventBus, which creates it; refresh and
     * load-more results are finished through it.
     */
    private ListViewManager listViewHelper = null;

    ValueCallback2<Integer> getBacklogCount = new ValueCallback2<Integer>() {
        @Override
        public void doWith(Integer result) {
            System.out.println(result.toString());
        }
    };

    /**
     * Creates the fragment with no arguments; the caller must attach a Bundle holding "remarks"
     * before getTitle runs, because analysisRemarks dereferences getArguments() without a check.
     */
    public static AtPendingDocumentFragment newInstance() {
        AtPendingDocumentFragment f = new AtPendingDocumentFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Points the shared UmappServiceHandler at the hosting activity before any request is
        // started.
        UmappServiceHandler.getInstance().setCurrentActivity(getActivity());

        context = getActivity();
        // The isRegistered check prevents a second registration, which greenrobot EventBus rejects
        // with an exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DBEngine.initDbEngine(getActivity());

        View view = inflater.inflate(R.layout.reimburse_pending_document_fragment, container, false);

        init(view);

        // The first request runs off the main thread with page size 20 and the tag
        // "requestBacklogFirst"; it reads taskType, platformCode and state when the thread starts,
        // so these reflect the remarks only if getTitle was called earlier.
        new Thread(new Runnable(){
            @Override
            public void run() {
                CoreService coreService = CoreService.getInstance();
                coreService.backlogInfo(pageNo, 20, taskType, platformCode, keyword, state, "requestBacklogFirst");
            }
        }).start();

        return view;
    }


    @Override
    public String getTitle(){
        // Re-parses the arguments on every call, so each getTitle also resets taskType,
        // platformCode, the flags and remarksAddMore from the Bundle.
        analysisRemarks();
        return titleTab;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the event handlers stop receiving after the
        // fragment is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 解析备注 json 串
     */
    private void analysisRemarks(){
        remarksString = getArguments().getString("remarks");
        listTitle = getArguments().getString("listTitle");



        if (remarksString != null) {
            try {
                //取出 栏目的 位置参数
                JSONObject jsonObject = new JSONObject(getArguments().getString("remarks"));

                //将 请求代办列表的参数（关键字和类型）加进去
                JSONObject backlogRequest = new JSONObject(getArguments().getString("remarks"));
                // The taskType put here is replaced once the tab parse further down has set it.
                // org.json's put with a null value removes the key, so a
                // null keyword leaves "keyword" out of remarksAddMore.
                backlogRequest.put("keyword", keyword);
                backlogRequest.put("taskType", taskType);
                // Tags these parameters as "requestBacklog", unlike the "requestBacklogFirst" tag
                // of the first request in onCreateView.
                backlogRequest.put("requestTypeForBacklogList", "requestBacklog");
                remarksAddMore = backlogRequest.toString();


                //platformCode解析
                if(jsonObject.optString("platformCode") != null) {

                    // optString returns an empty string for a missing key, never null, so this
                    // check always passes and a missing platformCode becomes empty rather than
                    // null.
                    platformCode = jsonObject.optString("platformCode");
                }


                //栏目名字解析

                if(jsonObject.optJSONArray("tabObjArray") != null && !TextUtils.isEmpty(jsonObject.optJSONArray("tabObjArray").toString())) {

                    //获取栏目名字
                    tabObjArray = jsonObject.optJSONArray("tabObjArray");

                    // Only the first tab is read. An empty tabObjArray makes getString(0) throw
                    // JSONException, which the catch logs, leaving titleTab and taskType
                    // unchanged. Example: tabObjArray [{"tabName":"Pending","tabValue":"2"}] gives
                    // titleTab "Pending" and taskType "2".
                    JSONObject firstTab = new JSONObject(tabObjArray.getString(0));

                    titleTab = firstTab.optString("tabName");

                    taskType = firstTab.optString("tabValue");

                } else {

                    //获取所有栏目的名称
                    tabNameArray = jsonObject.optString("tabNameArray");

                    // If tabNameArray is missing, optString yields "" and the JSONArray
                    // constructor throws, so parsing ends in the catch with titleTab not set.
                    JSONArray namearray = new JSONArray(tabNameArray);

                    titleTab = namearray.getString(0);

                    // Without tab objects the task type falls back to "0", whatever the tab names
                    // are.
                    taskType = "0";

                }
                // Put again after the tab parse so remarksAddMore carries the tab's taskType; if a
                // JSONException hits before this line, remarksAddMore keeps the earlier string
                // with the old taskType.
                backlogRequest.put("taskType", taskType);
                remarksAddMore = backlogRequest.toString();

                //列表title显示的判断
                if(jsonObject.optString("isShowNaviBar") != null) {

                    isShowNaviBar = jsonObject.optString("isShowNaviBar");
                }

                // isPaging is read by init to decide whether load-more is enabled.
                if(jsonObject.optString("isPaging") != null) {

                    isPaging = jsonObject.optString("isPaging");
                }

                if(jsonObject.optString("cellType") != null) {

                    cellType = jsonObject.optString("cellType");
                }

                if(jsonObject.optString("state") != null) {

                    state = jsonObject.optString("state");
                }

            } catch (JSONException e) {
               // Parsing stops at the first failure: fields assigned before it keep their new
               // values, later fields keep their old ones.
               LogUtils.e(e);

            }
        }
    }

    private void init(View view) {
        backlog_none_layout = view.findViewById(R.id.reimburse_none_layout);
        backlogXListView = view.findViewById(R.id.reimburse_listview);
        backlog_none_imageView = view.findViewById(R.id.imageView1);
        backlog_none_textView = view.findViewById(R.id.textView1);

        // Load-more is on only when isPaging equals "YES" in any letter case; null (getTitle not
        // yet called) or any other value turns it off, while pull-to-refresh is always on.
        if(isPaging != null && isPaging.equalsIgnoreCase("YES")) {

            backlogXListView.setPullLoadEnable(true);
        } else {
            backlogXListView.setPullLoadEnable(false);
        }
        backlogXListView.setPullRefreshEnable(true);

        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        lastUpdateTime = sp.getString("backlog_update_time", "");
        if (lastUpdateTime == null || lastUpdateTime.endsWith("")) {
            lastUpdateTime = DateUtils2.formatCurrentTime(
                    "yyyy-MM-dd    HH:mm:ss");
        }
        backlogXListView.setRefreshTime(lastUpdateTime);

        // The adapter gets backlogList itself, so each clear, addAll and sort on it followed by
        // notifyDataSetChanged changes what the list shows; cellType, platformCode and taskType
        // are passed with their values at this moment.
        listAdapter = new BacklogListAdapter(getActivity(), backlogList, cellType, platformCode, taskType);
        backlogXListView.setAdapter(listAdapter);

        backlogXListView
                .setXListViewListener(ixListViewListener);
    }

    // 下拉刷新及加载更多的接口回调
    XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {


            // Before the first successful load there is no ListViewManager, so pulling to refresh
            // does nothing.
            if (listViewHelper != null)
                listViewHelper.onRefresh();


        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * 添加到代办列表
     */
    private void displayBacklogList(List<BacklogInfo> responseList) {
        // Replaces the contents of the shared list with the response rather than appending.
        backlogList.clear();
        backlogList.addAll(responseList);

        if (responseList == null) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.qingshuaxin),
                    Toast.LENGTH_SHORT).show();


        } else if (responseList.size() == 0) {

            // An empty result shows the placeholder reading R.string.zanwu followed by the tab
            // title, and hides the footer hint.
            backlog_none_layout.setVisibility(View.VISIBLE);
            backlog_none_imageView.setContentDescription(titleTab);
            backlog_none_textView.setText(getResources().getString(R.string.zanwu) + titleTab);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.GONE);
            listAdapter.notifyDataSetChanged();
        } else {

            backlog_none_layout.setVisibility(View.GONE);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.VISIBLE);
        }

        // Sorting comes before caching and notifying, so CacheEngine and the adapter both see the
        // newest-first order.
        sortList();
        CacheEngine.reloadBacklogs(backlogList);
        Log.i("tag", ">>>>>>>>>>>---atPendignDocumentFragment进入了重新加载代办列表");

        listAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BacklogEventBus evt) {
        if (evt != null) {
            if (evt.getResponse().isSuccess()) {

                final ServiceResponse responseList = evt.getResponse();
                if (responseList == null) {
            /* 没有记录数据 */

                } else {
                    responseList.getContent();
                    backlogListResponse = ResponseAnalysis.getInstance()
                            .backloglistResponseAnalysis(responseList);
                    displayBacklogList(backlogListResponse);
                    CustomProgressDialog.dismissNowDialog();

                    // A new ListViewManager is built on every successful first load, sharing
                    // backlogList and remarksAddMore; later refresh and load-more results are
                    // finished through it.
                    listViewHelper = new ListViewManager(
                            getActivity(), backlogXListView, backlogList,
                            remarksAddMore);
                }
                return;
            } else {
                // On failure the response's description is posted as msg.obj to the custom handler
                // and the progress dialog is closed; listViewHelper is left as it was.
                Message msg = new Message();
                msg.obj = evt.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler()
                        .sendMessage(msg);
                CustomProgressDialog.dismissNowDialog();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UpdateBacklogEventBus evt) {
        if (evt != null) {
            if (evt.getResponse().isSuccess()) {

                ServiceResponse responseList = evt.getResponse();
                if (responseList == null) {
            /* 没有记录数据 */

                } else {
                    responseList.getContent();
                    // Clearing here and then appending in updateDisplayBacklogList replaces the
                    // list with the refreshed entries.
                    backlogList.clear();
                    backlogListResponse = ResponseAnalysis.getInstance()
                            .backloglistResponseAnalysis(responseList);
                    updateDisplayBacklogList(backlogListResponse);
                    CustomProgressDialog.dismissNowDialog();
                }
                return;
            } else {
                Message msg = new Message();
                msg.obj = evt.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler()
                        .sendMessage(msg);
                // Dereferences listViewHelper, so a failed refresh expects an earlier successful
                // first load to have created it.
                listViewHelper.onRefreshFinished();
                CustomProgressDialog.dismissNowDialog();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MoreBacklogEventBus evt) {
        if (evt != null) {
            if (evt.getResponse().isSuccess()) {

                final ServiceResponse responseList = evt.getResponse();
                if (responseList == null) {
            /* 没有记录数据 */

                } else {
                    responseList.getContent();
                    backlogListResponse = ResponseAnalysis.getInstance()
                            .backloglistResponseAnalysis(responseList);
                    // Load-more adds to the existing entries instead of replacing them.
                    moreDisplayBacklogList(backlogListResponse);
                    CustomProgressDialog.dismissNowDialog();
                }
                return;
            } else {
                Message msg = new Message();
                msg.obj = evt.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler()
                        .sendMessage(msg);
                listViewHelper.onMoreFinished();
                CustomProgressDialog.dismissNowDialog();
            }
        }
    }

    /**
     * 再次刷新显示
     *
     * @param responseList
     */
    private void updateDisplayBacklogList(List<BacklogInfo> responseList) {
        // The caller already cleared backlogList, so after this append the list holds only the
        // refreshed entries, and responseList's size equals the list size.
        backlogList.addAll(responseList);
        sortList();
        CacheEngine.reloadBacklogs(backlogList);
        if (responseList.size() == 0) {
            backlog_none_layout.setVisibility(View.VISIBLE);
            backlog_none_imageView.setContentDescription(titleTab);
            backlog_none_textView.setText(getResources().getString(R.string.zanwu) + titleTab);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.GONE);
            // Both branches show the same R.string.ygxwzx toast; only the placeholder and footer
            // hint visibility differ.
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.ygxwzx),
                    Toast.LENGTH_SHORT).show();
        } else {
            backlog_none_layout.setVisibility(View.GONE);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.ygxwzx),
                    Toast.LENGTH_SHORT).show();

        }

        listAdapter.notifyDataSetChanged();;
        // Ends the pull-to-refresh state; needs the listViewHelper created by a first load.
        listViewHelper.onRefreshFinished();

    }

    /**
     * 加载更多后显示
     *
     */
    private void moreDisplayBacklogList(List<BacklogInfo> moreBacklogList) {
        // New entries are appended and the whole list re-sorted, so loaded items can land anywhere
        // in the list, not only at the end.
        backlogList.addAll(moreBacklogList);

        sortList();

        CacheEngine.reloadBacklogs(backlogList);

        Toast.makeText(getActivity(),
                getResources().getString(R.string.yijiazaigengduo),
                Toast.LENGTH_SHORT).show();
        listAdapter.notifyDataSetChanged();
        // Ends the load-more state; like the refresh path, it needs listViewHelper to exist.
        listViewHelper.onMoreFinished();

    }

    public void onActivityResultForFragment(final int requestCode, final int resultCode, final Intent data) {
        Log.i("tag",">>>>>>>>>-----onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case 263:

                if (Constant.deleteBacklog.equals("1")) {
                    backlogList.remove(ReimburseMainActivity.currentBacklog);
                    listViewHelper.onRefresh();
                }
                listViewHelper.onRefresh();
                break;
            // 264 refreshes only when deleteBacklog is "1"; otherwise the list is left as it is.
            case 264:

                if (Constant.deleteBacklog.equals("1")){
                    backlogList.remove(ReimburseMainActivity.currentBacklog);
                    listViewHelper.onRefresh();

                }

                break;

            case 276: {
                // Finds the service for CacheEngine's current backlog, then the ResourceInfo for
                // that service's enter resource, and sends it with what 256 to
                // UmappServiceHandler; when no ResourceInfo is found, nothing is sent.
                ResourceInfo info = CacheEngine.selectById(ResourceInfo.class,
                        CacheEngine.getServiceInfo(CacheEngine.getBacklogInfo().getServiceCode()).getEnterResource().toString());
                if (info != null) {
                    Message msg = new Message();
                    msg.what = 256;
                    msg.obj = info;
                    UmappServiceHandler.getInstance().sendMessage(msg);
                }
                break;
            }
        }
    }

    private void sortList(){
        // Sorts backlogList in place, newest creation day first; Collections.sort is stable, so
        // entries from the same day keep their previous relative order.
        BackLogComparator comparator = new BackLogComparator();
        Collections.sort(backlogList, comparator);
    }
    /**
     * 按照待办创建的时间进行排序
     *
     */


    public class BackLogComparator implements Comparator<BacklogInfo> {

        @Override
        public int compare(BacklogInfo b1, BacklogInfo b2) {
            // Only the leading yyyy-MM-dd part is compared. If b1 is strictly later it sorts
            // first; the same day compares equal. An unparsable date is logged and returns 0.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return formatter.parse(b2.getCreateDate()).compareTo(formatter.parse(b1.getCreateDate()));
            } catch (ParseException e) {
                LogUtils.e(e);
            }
            return 0;
        }
    }

}
