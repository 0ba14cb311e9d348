/*
 * Shows one platform's backlog items as a tab inside a view pager, with loading, pull-to-refresh
 * and load-more. Each time the tab becomes visible it shows a progress dialog and requests the
 * first page from CoreService on a new thread. Results come back as EventBus events, which
 * ResponseAnalysis parses and which are then applied through the handler: a first load replaces
 * the list, a refresh clears and refills it, and a load-more appends to it. Each of these paths
 * sorts the shared backlogList newest first and passes it to CacheEngine. Failures forward the
 * server's error description to UmappServiceHandler's custom handler.
 */
package com.miveren.qixin.subapps.backlog.umapp.activity.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.AppResources.StringRes;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.adapter.BacklogListAdapter;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.BacklogCountEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.BacklogEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.MoreBacklogEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.UpdateBacklogEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.UpdateInfoEventBus;
import com.miveren.qixin.subapps.backlog.umapp.manager.ListViewManager;
import com.miveren.qixin.subapps.backlog.umapp.manager.ResponseAnalysis;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.ui.XListView;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.Platform;
import com.miveren.qixin.subapps.backlog.umapp.vo.ResourceInfo;
import com.miveren.qixin.ui.base.BaseViewpagerFragment;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.RuixinException.ErrorMessageResolver;
import com.miveren.qixin.utils.ValueCallback2;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;


public class BacklogFragment extends BaseViewpagerFragment {
    /**
     * Only flagBacklogListUpdating changes behaviour: showPopupDialog then makes the dialog
     * non-cancelable. onActivityResult sets it before a refresh, and a successful refresh event
     * resets it to "".
     */
    private String dialogFlag = "";
    private static final String flagBacklogServiceUpdating = "BACKLOGSERVICEUPDATING";
    private static final String flagBacklogListUpdating = "BACKLOGLISTUPDATING";
    private static final String flagBacklogListLoading = "BACKLOGLISTLOADING";
    private View view;
    private RFProgressDialog mDialog;

    /**
     * taskType and keyword stay null in this code, so requests pass null for both, and org.json's
     * put with a null value leaves no such key in remarksAddMoreJson.
     */
    private String taskType = null;
    private String keyword = null;
    private String hintMsg = "\u6682\u65f6\u672a\u83b7\u53d6";

    private String remarksString, remarksAddMore;
    private JSONObject remarksAddMoreJson;
    private String platformCode;
    private String isHasSearch;
    private String listTitle;
    private String isPaging;
    private String isShowNaviBar;
    private String cellType;
    private String state;

    /**
     * Stays 0 here, so every visible-tab request asks for page 0 with a page size of 20.
     */
    private int pageNo = 0;
    private String lastUpdateTime;
    private SharedPreferences sp;
    /**
     * The one list shared with the adapter and ListViewManager, both of which receive this
     * reference. It is mutated in place with clear and addAll rather than reassigned, so those
     * holders see every change.
     */
    private List<BacklogInfo> backlogList = new LinkedList<>();

    private LinearLayout backlog_none_layout, backlogHintLinearLayout;
    private ImageView backlog_none_imageView;
    private TextView backlog_none_textView, backlogHintTextView;
    private XListView backlogXListView;
    /**
     * Latest parsed page. It is written on the event's thread and read later inside the posted
     * runnable.
     */
    private List<BacklogInfo> backlogListResponse;
    private BacklogListAdapter backlogListAdapter;
    private ListViewManager listViewHelper = null;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment. Posted UI updates run there.
     */
    private Handler handler = new Handler();
    private ExecutorService pool = Executors.newSingleThreadExecutor();
    /**
     * Static, so every instance shares it. onActivityResult reads it as the list position to
     * remove for result code 264.
     */
    public static int currentBacklog;

    /**
     * Refresh is delegated to ListViewManager. If the first load has not built one yet, it is
     * created here over the same backlogList and remarksAddMore.
     */
    XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            if (listViewHelper != null) {
                listViewHelper.onRefresh();
            } else {
                listViewHelper = new ListViewManager(getActivity(), backlogXListView, backlogList, remarksAddMore);
                listViewHelper.onRefresh();
            }

        }

        @Override
        public void onLoadMore() {
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(LayoutRes2.fragment_backlog, container, false);
        EventBus eventBus = EventBus.getDefault();
        // The guard avoids registering twice, which EventBus rejects with an exception when the
        // fragment's view is recreated.
        if (!eventBus.isRegistered(this)) eventBus.register(this);
        ErrorMessageResolver.getInstance().loadErrorMessages(getActivity());
        analysisReamrks();
        initView(view);
        return view;
    }

    /**
     * Reads the "tabInfo" Platform and the "remarks" JSON string from the arguments. optString
     * returns "" for absent keys, so {"isPaging":"YES"} yields isPaging "YES" and cellType "". A
     * JSONException is only logged, and every field not yet assigned keeps its previous value.
     */
    private void analysisReamrks() {
        Bundle mBundle = getArguments();
        Platform tabInfo = (Platform) mBundle.getSerializable("tabInfo");
        try {
            JSONObject remarksJsonObject = new JSONObject(mBundle.getString("remarks"));
            // Parsed a second time so this copy can gain the extra request keys while
            // remarksJsonObject keeps only the original ones.
            remarksAddMoreJson = new JSONObject(mBundle.getString("remarks"));
            remarksAddMoreJson.put("keyword", keyword);
            remarksAddMoreJson.put("taskType", taskType);
            remarksAddMoreJson.put("requestTypeForBacklogList", "requestBacklog");
            remarksAddMoreJson.put("platformCode", tabInfo.getPlatformCode());
            remarksAddMore = remarksAddMoreJson.toString();
            remarksString = mBundle.getString("remarks");
            // Replaces the default hint with the argument, which may be null. initView checks for
            // that before showing the hint bar.
            hintMsg = mBundle.getString("hintMsg");
            platformCode = tabInfo.getPlatformCode();
            isHasSearch = remarksJsonObject.optString("isHasSearch");
            listTitle = remarksJsonObject.optString("listTitle");
            isPaging = remarksJsonObject.optString("isPaging");
            isShowNaviBar = remarksJsonObject.optString("isShowNaviBar");
            cellType = remarksJsonObject.optString("cellType");
            state = remarksJsonObject.optString("state");
        } catch (JSONException e) {

            LogUtils.logException(e);
        }
    }

    private void initView(View view) {
        backlogHintLinearLayout = view
                .findViewById(IdRes2.backlog_hint_layout);
        backlogHintTextView = view
                .findViewById(IdRes2.backlog_hint_tv);
        backlogXListView = view.findViewById(IdRes2.backlog_listview);
        backlog_none_layout = view
                .findViewById(IdRes2.backlog_none_layout);
        backlog_none_imageView = view
                .findViewById(IdRes2.imageView1);
        backlog_none_textView = view
                .findViewById(IdRes2.textView1);
        backlogHintLinearLayout.setVisibility(View.GONE);

        // Matching ignores case, so "YES" and "yes" both enable pull-to-load, and any other value,
        // including "", disables it.
        if (isPaging.equalsIgnoreCase("YES")) {
            backlogXListView.setPullLoadEnable(true);
        } else {
            backlogXListView.setPullLoadEnable(false);
        }
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The last refresh time comes from the "backlog_update_time" preference. If it is missing
        // or empty, the current time is shown instead.
        lastUpdateTime = sp.getString("backlog_update_time", "");
        if (lastUpdateTime == null || lastUpdateTime.equals("")) {
            lastUpdateTime = DateUtils2.getCurrentTime("yyyy-MM-dd    HH:mm:ss");
        }
        backlogXListView.setRefreshTime(lastUpdateTime);

        // The hint bar is shown only when hintMsg has text.
        if (hintMsg == null || TextUtils.isEmpty(hintMsg)) {
            backlogHintLinearLayout.setVisibility(View.GONE);
        } else {
            backlogHintLinearLayout.setVisibility(View.VISIBLE);
            backlogHintTextView.setText(hintMsg);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);


    }

    /**
     * POSTING mode runs this on whichever thread posted the event. On success the response goes to
     * ResponseAnalysis; on failure the error text goes to the custom handler and any open dialog
     * is dismissed.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(UpdateInfoEventBus response) {
        if (response != null) {
            if (response.getResponse().isSuccess()) {
                ServiceResponse resp = response.getResponse();

                if (resp != null) {
                    resp.getContent();
                    ResponseAnalysis.getInstance().updateServiceReponseAnalysis(
                            resp);
                }
            } else {
                Message msg = new Message();
                msg.obj = response.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(BacklogEventBus response) {
        if (response != null) {
            if (response.getResponse().isSuccess()) {
                ServiceResponse resp = response.getResponse();
                if (resp != null) {
                    resp.getContent();
                    backlogListResponse = ResponseAnalysis.getInstance()
                            .backloglistResponseAnalysis(resp);
                    handler.post(() -> {
                        displayBacklogList(backlogListResponse);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        listViewHelper = new ListViewManager(getActivity(), backlogXListView, backlogList, remarksAddMore);
                    });
                }
            } else {
                Message msg = new Message();
                msg.obj = response.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }

    }

    /**
     * Every time the tab becomes visible, a dialog titled listTitle plus the loading text is shown
     * and page pageNo is requested on a new thread, tagged "requestBacklogFirst". When the tab is
     * hidden, a dialog that is still showing is dismissed.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isFragmentVisible) {
        if (isFragmentVisible) {
            String loadingTxt = listTitle + getString(StringRes.jiazaizhongqingshaohou);
            showPopupDialog(loadingTxt);
            new Thread(() -> {
                CoreService.getInstance().backlogInfo(pageNo, 20, taskType, platformCode, keyword, state, "requestBacklogFirst");
            }).start();
        } else {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    ValueCallback2<Integer> getBacklogCount = new ValueCallback2<Integer>() {
        @Override
        public void doWith(Integer param) {
            System.out.println(param.toString());
        }
    };

    /**
     * Each call builds a new dialog and overwrites mDialog, so later dismiss calls reach only the
     * newest one. Touching outside never cancels it, and the back key cancels it unless dialogFlag
     * marks a list update.
     */
    public void showPopupDialog(String title) {
        mDialog = new RFProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage(title);
        mDialog.setIndeterminate(false);
        if (dialogFlag.equals(flagBacklogListUpdating)) {
            mDialog.setCancelable(false);
        } else {
            mDialog.setCancelable(true);
        }
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * backlogList is cleared immediately on the main thread, so the posted
     * updateDisplayBacklogList, which only appends, effectively replaces the contents. The failure
     * branch ends the pull-to-refresh state through listViewHelper, and dialogFlag is reset only
     * on success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateBacklogEventBus response) {
        if (response != null) {
            if (response.getResponse().isSuccess()) {
                ServiceResponse resp = response.getResponse();
                if (resp != null) {
                    resp.getContent();
                    backlogList.clear();
                    backlogListResponse = ResponseAnalysis.getInstance()
                            .backloglistResponseAnalysis(resp);
                    handler.post(() -> {
                        updateDisplayBacklogList(backlogListResponse);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        dialogFlag = "";
                    });
                }
            } else {

                Message msg = new Message();
                msg.obj = response.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                listViewHelper.onRefreshFinished();
            }
        }
    }

    /**
     * On success the new page is appended through moreDisplayBacklogList. On failure the error is
     * reported and the load-more footer is released through listViewHelper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MoreBacklogEventBus response) {
        if (response != null) {
            if (response.getResponse().isSuccess()) {
                ServiceResponse resp = response.getResponse();
                if (resp != null) {
                    resp.getContent();
                    backlogListResponse = ResponseAnalysis.getInstance()
                            .backloglistResponseAnalysis(resp);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            moreDisplayBacklogList(backlogListResponse);
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                Message msg = new Message();
                msg.obj = response.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                listViewHelper.onMoreFinished();
            }
        }
    }

    /**
     * On success the raw content JSON is shown in a toast. On failure the error is reported and
     * the load-more state is ended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BacklogCountEventBus response) {
        if (response != null) {
            if (response.getResponse().isSuccess()) {
                ServiceResponse resp = response.getResponse();
                if (resp != null) {
                    JSONObject data = resp.getContent();
                    Toast.makeText(getActivity(),
                            data.toString(),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Message msg = new Message();
                msg.obj = response.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                listViewHelper.onMoreFinished();
            }
        }
    }

    /**
     * The parameter shadows the field, so the size checks test the incoming page while
     * this.backlogList is refilled from it. With 0 items, the empty layout shows the zanwushuju
     * text, the footer hint is hidden and pull-to-load is turned off. With 5 items, the empty
     * layout is hidden and pull-to-load is turned on, regardless of the isPaging value applied in
     * initView.
     */
    private void displayBacklogList(List<BacklogInfo> backlogList) {
        this.backlogList.clear();
        this.backlogList.addAll(backlogList);
        if (backlogList.size() == 0) {
            backlog_none_layout.setVisibility(View.VISIBLE);
            backlog_none_imageView.setContentDescription(listTitle);
            backlog_none_textView.setText(getActivity().getResources().getString(StringRes.zanwushuju));
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.GONE);
        } else {
            backlog_none_layout.setVisibility(View.GONE);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.VISIBLE);
        }
        sortList();
        CacheEngine.reloadBacklogs(this.backlogList);
        // A new adapter is created on every first load, bound to the shared list after it has been
        // sorted and cached.
        backlogListAdapter = new BacklogListAdapter(getActivity(), this.backlogList, cellType, platformCode, null);
        backlogXListView.setAdapter(backlogListAdapter);
        if (backlogList.size() == 0) {
            backlogXListView.setPullLoadEnable(false);
        } else {
            backlogXListView.setPullLoadEnable(true);
        }
    }

    /**
     * Dispatch is on resultCode, not requestCode. 264 removes the current item when
     * Constant.deleteBacklog is "1"; 263 shows a non-cancelable updating dialog and triggers a
     * refresh; 276 looks up the cached current backlog's service, loads its entry ResourceInfo
     * from the cache, and, if one is found, sends it to UmappServiceHandler as message 256.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 264:
                if (Constant.deleteBacklog.equals("1")) {
                    // currentBacklog is an int, so List.remove(int) removes by position rather
                    // than by object.
                    this.backlogList.remove(currentBacklog);
                    backlogListAdapter.notifyDataSetChanged();
                }
                break;
            case 263:
                if (ixListViewListener != null) {
                    // Set before showPopupDialog so the updating dialog is created non-cancelable.
                    dialogFlag = flagBacklogListUpdating;
                    showPopupDialog(getActivity().getResources().getString(StringRes.gengxinzhong));
                    ixListViewListener.onRefresh();
                }
                break;
            case 276:
                String ek = CacheEngine.getServiceInfo(CacheEngine.getBacklogInfo().getServiceCode()).getEnterResource().toString();
                final ResourceInfo view = CacheEngine.selectById(ResourceInfo.class, ek);
                if (view != null) {
                    Message viewMsg = new Message();
                    viewMsg.what = 256;
                    viewMsg.obj = view;
                    UmappServiceHandler.getInstance().sendMessage(viewMsg);
                }
                break;
            default:
                break;
        }

    }

    /**
     * The whole list is re-sorted after appending, so the new items are merged into date order
     * rather than left at the end. An empty incoming page turns pull-to-load off, which stops
     * further load-more requests, and any non-empty page turns it back on.
     */
    private void moreDisplayBacklogList(List<BacklogInfo> backlogList) {

        this.backlogList.addAll(backlogList);
        sortList();
        CacheEngine.reloadBacklogs(this.backlogList);
        Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(StringRes.yijiazaigengduo),
                Toast.LENGTH_SHORT).show();

        if (backlogListAdapter != null) {
            backlogListAdapter.notifyDataSetChanged();
        }
        if (listViewHelper != null) {
            listViewHelper.onMoreFinished();
        }
        if (backlogList.size() == 0) {
            backlogXListView.setPullLoadEnable(false);
        } else {
            backlogXListView.setPullLoadEnable(true);
        }
    }


    /**
     * Appends into the list that the refresh event handler has already cleared. The empty-state
     * text is the fixed prefix followed by listTitle, and both branches show the same "updated"
     * toast.
     */
    private void updateDisplayBacklogList(List<BacklogInfo> backlogList) {

        this.backlogList.addAll(backlogList);
        sortList();
        CacheEngine.reloadBacklogs(this.backlogList);
        if (backlogList.size() == 0) {
            backlog_none_layout.setVisibility(View.VISIBLE);
            backlog_none_imageView.setContentDescription(listTitle);
            backlog_none_textView.setText("\u6682\u65e0 " + listTitle);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.GONE);
            Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(StringRes.ygxwzx),
                    Toast.LENGTH_SHORT).show();
        } else {
            backlog_none_layout.setVisibility(View.GONE);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(StringRes.ygxwzx),
                    Toast.LENGTH_SHORT).show();
        }
        if (backlogListAdapter != null) {
            backlogListAdapter.notifyDataSetChanged();
        }
        // Called without a null check. A refresh started through ixListViewListener has already
        // created listViewHelper if it was missing.
        listViewHelper.onRefreshFinished();
        if (backlogList.size() == 0) {
            backlogXListView.setPullLoadEnable(false);
        } else {
            backlogXListView.setPullLoadEnable(true);
        }
    }

    /**
     * Orders items newest first by creation date. Items whose date is empty or fails to parse come
     * after dated items and compare as equal to each other.
     */
    public class BackLogComparator implements Comparator<BacklogInfo> {
        /**
         * With A dated earlier and B dated later, compare(A, B) returns date B compared with date
         * A, which is positive, so B sorts first. compare(undated, dated) returns 1, placing the
         * undated item after.
         */
        @Override
        public int compare(BacklogInfo lhs, BacklogInfo rhs) {

            Date date1 = toDate(lhs);
            Date date2 = toDate(rhs);
            if (date1 == null && date2 == null) {
                return 0;
            }
            if (date1 == null) {
                return 1;
            }
            if (date2 == null) {
                return -1;
            }
            // newest first
            return date2.compareTo(date1);
        }

        /**
         * An empty date skips parsing. A parse exception is logged and the item is treated as
         * undated.
         */
        private Date toDate(BacklogInfo info) {
            if (StringUtils.isNotEmpty(info.getCreateDate())) {
                try {
                    return DateUtils2.parseDate(info.getCreateDate());
                } catch (Exception e) {

                    LogUtils.logException(e);
                }
            }
            return null;
        }
    }

    /**
     * Sorts backlogList in place, and the adapter sees the result because it holds the same list.
     * Collections.sort is stable, so items that compare equal, such as two undated ones, keep
     * their current relative order.
     */
    private void sortList() {
        BackLogComparator comp = new BackLogComparator();
        Collections.sort(backlogList, comp);
    }


}
