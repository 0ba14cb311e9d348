/*
 * Shows a list of pending items (backlog entries), configured by a JSON "remarks" extra in the
 * launching Intent. onCreate parses that JSON into fields, wires the views in init, shows a
 * progress dialog and requests the first page (page 0, size 20) from CoreService on a background
 * thread. Results arrive as EventBus events: the first-load event fills the list and creates the
 * ListViewManager, the update event clears and refills it after a refresh, and the more event
 * appends to it. Every fill path adds into the shared backlogList, re-sorts it newest first and
 * stores it in CacheEngine before the adapter redraws. Failures send the error description to
 * UmappServiceHandler's custom handler and close the dialog or the list's spinner.
 */
package com.miveren.qixin.subapps.backlog.umapp.activity.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.adapter.BacklogListAdapter;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.DBEngine;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.BacklogCountEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.BacklogEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.MoreBacklogEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.UpdateBacklogEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.UpdateInfoEventBus;
import com.miveren.qixin.subapps.backlog.umapp.manager.CommonManager;
import com.miveren.qixin.subapps.backlog.umapp.manager.ComponentFactory;
import com.miveren.qixin.subapps.backlog.umapp.manager.ComponentInterface;
import com.miveren.qixin.subapps.backlog.umapp.manager.ListViewManager;
import com.miveren.qixin.subapps.backlog.umapp.manager.ResponseAnalysis;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.ui.XListView;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomHandler;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ResourceInfo;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.utils.ValueCallback2;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BacklogActivity extends BacklogBaseFragmentActivity {
    /**
     * These are values for dialogFlag; only flagBacklogListUpdating is ever compared, in
     * showPopupDialog, where it makes the dialog non-cancelable.
     */
    private static final String flagBacklogListLoading = "BACKLOGLISTLOADING";
    private static final String flagBacklogServiceUpdating = "BACKLOGSERVICEUPDATING";
    private static final String flagBacklogListUpdating = "BACKLOGLISTUPDATING";
    private XListView backlogXListView;
    private BacklogListAdapter backlogListAdapter;
    private LinearLayout backlog_none_layout;
    private ImageButton backlog_back;
    private TextView backlogTitle;
    private RFProgressDialog mDialog;

    private RelativeLayout backlogSearch;
    private String code;
    private String cellType;
    /**
     * Written in an event handler and read later inside a posted Runnable, so each handler
     * reassigns it just before posting.
     */
    private List<BacklogInfo> backlogListResponse;
    /**
     * The one list shared with the adapter, ListViewManager and CacheEngine; it is only changed in
     * place (addAll, clear, remove), so the references they hold stay current.
     */
    private List<BacklogInfo> backlogList = new LinkedList<BacklogInfo>();
    private String platformCode;
    private String isHasSearch;
    private String listTitle;
    private String isPaging;
    private String isShowNaviBar;
    private Context context;
    /**
     * Static and read in onActivityResult, where the entry at this index is removed after a
     * deletion; it must be a valid index into backlogList at that moment, or remove throws
     * IndexOutOfBoundsException.
     */
    public static int currentBacklog; // 当前点击的待办在列表中的位置
    private BacklogInfo backlog;
    private String serviceCode;
    private String remarksAddMore;
    private JSONObject remarksAddMoreJson;
    private TextView backlog_none_textView;
    private ImageView backlog_none_imageView;
    private SharedPreferences sp;
    private String lastUpdateTime;
    private FrameLayout backlogTitleLayout;
    private LinearLayout backlogHintLinearLayout;
    private TextView backlogHintTextView; // xml布局中的待办提示

    /**
     * Sent as the page index with the first request; nothing in this class advances it.
     */
    private int pageNo = 0;
    private String taskType = null;
    private String state;
    private String keyword = null; //检索关键字
    private boolean isLoading = false;

    private ComponentInterface componentView = null; // 当前还没有用到
    private ListViewManager listViewHelper = null;
    /**
     * Created while the activity is constructed, so it is bound to the main looper; event handlers
     * post their UI work through it.
     */
    private Handler handler = new Handler();
    private String remarksString;
    /**
     * Starts as "" so the equals check in showPopupDialog never meets null; it is set to "" again
     * once a refresh completes.
     */
    private String dialogFlag = "";
    private String hintMsg = "暂时未获取";
    /**
     * Tapping the root list layout closes the screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.IdRes2.backlog_list_layout) {
                finish();
            }
        }
    };

	/**
	 * Parses the "remarks" extra twice: one copy feeds the display settings, the other gets
	 * request keys added and is serialized into remarksAddMore for ListViewManager. If the extra
	 * is not valid JSON, the exception is logged and the fields keep their earlier values, null
	 * for most. init then calls isPaging.equalsIgnoreCase, so it depends on this parse succeeding.
	 */
	private void analysisReamrks(){
		Intent mIntent = getIntent();
		try {
			JSONObject remarksJson = new JSONObject(mIntent.getStringExtra("remarks"));
			remarksAddMoreJson = new JSONObject(mIntent.getStringExtra("remarks")); // 获取intent中带的remarks内容
			// keyword and taskType are still null here; org.json's put with a null value removes
			// the key rather than storing it, so neither key appears in remarksAddMore.
			remarksAddMoreJson.put("keyword", keyword);
			remarksAddMoreJson.put("taskType", taskType);
			// The first request in onCreate passes "requestBacklogFirst", while the remarks handed
			// to ListViewManager carry "requestBacklog".
			remarksAddMoreJson.put("requestTypeForBacklogList", "requestBacklog");
			remarksAddMore = remarksAddMoreJson.toString();
			remarksString = mIntent.getStringExtra("remarks");
			// Overwrites the default hint even when the extra is absent, in which case hintMsg
			// becomes null and init hides the hint bar.
			hintMsg = mIntent.getStringExtra("hintMsg");
			// optString returns "" for a missing key, so these fields become empty strings, not
			// null, whenever the JSON parsed.
			platformCode = remarksJson.optString("platformCode");
			isHasSearch = remarksJson.optString("isHasSearch");
			listTitle = remarksJson.optString("listTitle");
			isPaging = remarksJson.optString("isPaging");
			isShowNaviBar = remarksJson.optString("isShowNaviBar");
			cellType = remarksJson.optString("cellType");
			state = remarksJson.optString("state");

		} catch (JSONException e) {
			LogUtils.logException(e);
		}
	}

    /**
     * Shows the first page: it appends, picks the empty view or the list, sorts, caches and builds
     * a fresh adapter. With 0 items the "none" layout shows a string resource followed by
     * listTitle, the footer hint is hidden and pull-to-load is turned off. With 5 items the "none"
     * layout is hidden, the footer hint is shown and pull-to-load is turned on.
     */
    private void displayBacklogList(List<BacklogInfo> backlogs) {
        backlogList.addAll(backlogs);
        if (backlogs.size() == 0) {// 首次加载为空时展现的图片
			backlog_none_layout.setVisibility(View.VISIBLE);
			backlog_none_imageView.setContentDescription(listTitle);
			backlog_none_textView.setText(getResources().getString(AppResources.StringRes.zanwu) + listTitle);
			backlogXListView.setVisibility(View.VISIBLE);
			backlogXListView.mFooterView.mHintView.setVisibility(View.GONE);
        } else {
			backlog_none_layout.setVisibility(View.GONE);
			backlogXListView.setVisibility(View.VISIBLE);
			backlogXListView.mFooterView.mHintView.setVisibility(View.VISIBLE);
        }
        // Sorting comes before caching and before the adapter is built, so both see the
        // newest-first order.
        sortList(); // 排序
        CacheEngine.reloadBacklogs(backlogList);
        // The adapter gets backlogList itself, so later in-place changes only need
        // notifyDataSetChanged.
        backlogListAdapter = new BacklogListAdapter(context, backlogList,
                cellType, platformCode, null);
        backlogXListView.setAdapter(backlogListAdapter);

		// This replaces the isPaging choice made in init: any non-empty first page enables loading
		// more, even when isPaging was not "YES".
		if (backlogs.size() == 0) {
			backlogXListView.setPullLoadEnable(false);
		} else {
			backlogXListView.setPullLoadEnable(true);
		}
    }

    /**
     * Must run after analysisReamrks, because it reads isPaging, hintMsg, listTitle and
     * remarksString.
     */
    private void init() {
        backlogXListView = findViewById(AppResources.IdRes2.backlog_listview);
		backlog_none_layout = findViewById(AppResources.IdRes2.backlog_none_layout);
		backlogTitleLayout = findViewById(AppResources.IdRes2.backlog_title_layout);
		backlog_none_imageView = findViewById(AppResources.IdRes2.imageView1);
		backlog_none_textView = findViewById(AppResources.IdRes2.textView1);

		backlogHintLinearLayout = findViewById(AppResources.IdRes2.backlog_hint_layout);
		backlogHintLinearLayout.setVisibility(View.GONE);
		backlogHintTextView = findViewById(AppResources.IdRes2.backlog_hint_tv);

        // Case-insensitive, so "yes" and "YES" both enable pull-to-load at the start.
        if (isPaging.equalsIgnoreCase("YES")) {
            backlogXListView.setPullLoadEnable(true);
        } else {
            backlogXListView.setPullLoadEnable(false);
        }
        sp = PreferenceManager.getDefaultSharedPreferences(this); // 获取存储时间
        backlog_back = findViewById(AppResources.IdRes2.backlog_back);

		RelativeLayout backlog_list_layout = findViewById(AppResources.IdRes2.backlog_list_layout);
		backlog_list_layout.setOnClickListener(clickListener);

        // Reads the last refresh time from the default shared preferences under
        // "backlog_update_time"; this class never writes that key. When it is empty, the current
        // time in the given pattern is shown.
        lastUpdateTime = sp.getString("backlog_update_time", "");// 获取上次更新时间
        if (lastUpdateTime == null || lastUpdateTime.equals("")) {
            lastUpdateTime = DateUtils2.getCurrentTime("yyyy-MM-dd    HH:mm:ss"); // 如果为空,以当前时间显示
        }
        backlogXListView.setRefreshTime(lastUpdateTime); // 时间显示方法

		// TextUtils.isEmpty already treats null as empty; the hint bar is shown only for a
		// non-empty hintMsg.
		if (hintMsg != null && !TextUtils.isEmpty(hintMsg)){
			backlogHintLinearLayout.setVisibility(View.VISIBLE);
			backlogHintTextView.setText(hintMsg);
		} else {
			backlogHintLinearLayout.setVisibility(View.GONE);
		}

        backlogTitle = findViewById(AppResources.IdRes2.backlog_title);
        backlogTitle.setText(listTitle); // 顶部标题的赋值

        // 创建页面组件
        ComponentFactory componentViewFactory = new ComponentFactory();
        // The factory receives this activity, the title layout and the raw remarks string; the
        // component it returns is only stored.
        componentView = componentViewFactory.createComponentView(this, backlogTitleLayout, remarksString);

        CommonManager.storageToMap();
    }

    /**
     * 排序列表
     */
    private void sortList() {
        // Orders entries newest first; see BackLogComparator.
        Comparator<BacklogInfo> bookComparator = new BackLogComparator();
        Collections.sort(backlogList, bookComparator);
    }

    /************** 列表事件监听 ************/
    XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {

        // Reuses the ListViewManager or creates one over the same backlogList and remarksAddMore.
        // The refresh is closed by onRefreshFinished, which runs in updateDisplayBacklogList or in
        // the update failure branch.
        @Override
        public void onRefresh() {
            if (listViewHelper != null) {
                listViewHelper.onRefresh();
            } else {
                listViewHelper = new ListViewManager(BacklogActivity.this, backlogXListView, backlogList, remarksAddMore);
                listViewHelper.onRefresh();
            }
        }

        @Override
        public void onLoadMore() {
        }
    };

    /**
     * 再更多列表时调用
     *
     * @param backlogsMore
     */
    private void moreDisplayBacklogList(List<BacklogInfo> backlogsMore) {
        // Appends the next page, then re-sorts the whole list, so new entries fall into place by
        // creation date instead of staying at the end. Example: existing entries created on days 3
        // and 1 plus a new one from day 2 end up ordered 3, 2, 1.
        backlogList.addAll(backlogsMore);
        sortList();
        CacheEngine.reloadBacklogs(backlogList);// 更新缓存中的数据
        Toast.makeText(getApplicationContext(), getResources().getString(AppResources.StringRes.yijiazaigengduo), Toast.LENGTH_SHORT).show();
        // The adapter is null if this runs before the first page has been displayed.
        if (backlogListAdapter != null) {
            backlogListAdapter.notifyDataSetChanged();
        }
        if(listViewHelper != null) {
            listViewHelper.onMoreFinished();
        }

		// An empty page turns pull-to-load off, so 0 new items ends paging, while 1 or more keeps
		// it on.
		if (backlogsMore.size() == 0) {
			backlogXListView.setPullLoadEnable(false);
		} else {
			backlogXListView.setPullLoadEnable(true);
		}
    }

    /**
     * Parses both createDate strings and compares them in reverse, putting later dates first. When
     * either date is empty or parsing throws, it returns 0 and treats the pair as equal.
     * Collections.sort is stable, so such entries keep their relative order.
     */
    public class BackLogComparator implements Comparator<BacklogInfo> {
        @Override
        public int compare(BacklogInfo book1, BacklogInfo book2) {

            if (StringUtils.isNotEmpty(book1.getCreateDate()) && StringUtils.isNotEmpty(book2.getCreateDate())) {

                try {
                    Date date1 = DateUtils2.parseDate(book1.getCreateDate());
                    Date date2 = DateUtils2.parseDate(book2.getCreateDate());

                    // Reversed arguments: if book1 is newer, date2.compareTo(date1) is negative
                    // and book1 sorts first.
                    return date2.compareTo(date1);

                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }

            return 0;
        }
    }

    /**
     * 刷新列表
     *
     * @param backlogs
     */
    private void updateDisplayBacklogList(List<BacklogInfo> backlogs) {
        // The update event handler clears backlogList before posting this, so the addAll leaves
        // only the fresh results. It also needs backlogListAdapter and listViewHelper to be
        // non-null, and both are set after the first page loads.
        backlogList.addAll(backlogs);
        sortList();
        CacheEngine.reloadBacklogs(backlogList);

        if (backlogs.size() == 0) {// 首次加载为空时展现的图片
            backlog_none_layout.setVisibility(View.VISIBLE);
            backlog_none_imageView.setContentDescription(listTitle);
            // A literal is used here, unlike displayBacklogList, which takes the prefix from a
            // string resource.
            backlog_none_textView.setText("暂无 " + listTitle);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), getResources().getString(AppResources.StringRes.ygxwzx), Toast.LENGTH_SHORT).show();
        } else {
            backlog_none_layout.setVisibility(View.GONE);
            backlogXListView.setVisibility(View.VISIBLE);
            backlogXListView.mFooterView.mHintView.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), getResources().getString(AppResources.StringRes.ygxwzx), Toast.LENGTH_SHORT).show();
        }
        // The adapter already holds backlogList, so a notify is enough; no new adapter is built.
        backlogListAdapter.notifyDataSetChanged();
        listViewHelper.onRefreshFinished();

		if (backlogs.size() == 0) {
			backlogXListView.setPullLoadEnable(false);
		} else {
			backlogXListView.setPullLoadEnable(true);
		}
    }

    /**
     * Switches on resultCode, not requestCode. 263 removes the clicked entry if it was deleted and
     * then refreshes under a non-cancelable dialog; 264 only removes it; 276 forwards the current
     * entry's service entry resource to UmappServiceHandler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 263:// 更新列表
                // Constant.deleteBacklog is a shared static flag; only the value "1" triggers
                // removal of the entry at currentBacklog.
                if (Constant.deleteBacklog.equals("1")) { // 如果删除了当前的代办

                    backlogList.remove(currentBacklog);
                    backlogListAdapter.notifyDataSetChanged();
                }
                if (ixListViewListener != null) {
                    // *自动刷新
                    dialogFlag = flagBacklogListUpdating;
                    showPopupDialog(getResources().getString(AppResources.StringRes.gengxinzhong));
                    // ixListViewListener is set by a field initializer, so this branch always runs
                    // for result 263.
                    ixListViewListener.onRefresh();
                }
                break;
            case 264:
                if (Constant.deleteBacklog.equals("1")) { // 如果删除了当前的代办
                    backlogList.remove(currentBacklog);
                    backlogListAdapter.notifyDataSetChanged();
                }
                break;
            case 276:

                // Chain: the cached current entry gives a service code, which gives service info,
                // whose entry resource id string is looked up as a ResourceInfo.
                ResourceInfo resourceInfo = CacheEngine.selectById(ResourceInfo.class,
                        CacheEngine.getServiceInfo(CacheEngine.getBacklogInfo().getServiceCode())
                                .getEnterResource().toString());
                if (resourceInfo != null) {
                    Message message = new Message();
                    // Sent with what = 256 and the resource as obj; nothing is sent when the
                    // lookup returns null.
                    message.what = 256;
                    message.obj = resourceInfo;
                    UmappServiceHandler.getInstance().sendMessage(message);
                }
                break;
        }
    }

    /**
     * Order matters: the layout must be set before init looks up views, and analysisReamrks must
     * fill the fields before init and the first request read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.backlog_show_list);
        UmappServiceHandler.getInstance().setCurrentActivity(this);
        context = this;
        DBEngine.initDbEngine(this);
        analysisReamrks();
        init();

        // 加载进度对话框
        showPopupDialog(listTitle + getString(AppResources.StringRes.jiazaizhongqingshaohou));

        // The request runs off the main thread with page 0, page size 20, null taskType and
        // keyword, and platformCode and state taken from remarks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CoreService.getInstance().backlogInfo(pageNo, 20, taskType, platformCode, keyword, state, "requestBacklogFirst");
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * POSTING mode runs on whichever thread posted the event. Success only passes the response to
     * ResponseAnalysis; failure forwards the error text and closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(UpdateInfoEventBus event) {
        if (event != null) {
            if (event.getResponse().isSuccess()) { // 数据请求成功的情况
                ServiceResponse response = event.getResponse();
                if (response != null) {
                    response.getContent();
                    // 更新信息请求结果解析
                    ResponseAnalysis.getInstance().updateServiceReponseAnalysis(response);
                }

            } else {
                Message msg = new Message();
                msg.obj = event.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(BacklogEventBus event) {
        if (event != null) {
            if (event.getResponse().isSuccess()) { // 数据请求成功的情况
                ServiceResponse response = event.getResponse();
                if (response != null) {
                    response.getContent();
                    backlogListResponse = ResponseAnalysis.getInstance().backloglistResponseAnalysis(response);// 获取请求到的信息
                    handler.post(new Runnable() {// 在主线程中展示

                        @Override
                        public void run() {
                            displayBacklogList(backlogListResponse);
                            if (mDialog != null) {// 关闭dialog
                                mDialog.dismiss();
                            }
                            // Built after the first page is shown, replacing any manager that an
                            // earlier onRefresh created.
                            listViewHelper = new ListViewManager(BacklogActivity.this, backlogXListView, backlogList, remarksAddMore);
                        }
                    });
                }
            } else {
                Message msg = new Message();
                msg.obj = event.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                if (mDialog != null) {// 关闭dialog
                    mDialog.dismiss();
                }
            }
        }
    }

    /**
     * Points UmappServiceHandler back at this activity and a fresh CustomHandler each time the
     * screen resumes, so error messages are routed here after returning from another screen.
     */
    @Override
    protected void onResume() {
        UmappServiceHandler.getInstance().setCurrentActivity(this);
        CustomHandler customHandler = new CustomHandler(context);
        UmappServiceHandler.getInstance().setCustomHandler(customHandler);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Does the same re-registration as onResume, on start.
        UmappServiceHandler.getInstance().setCurrentActivity(this);
        CustomHandler customHandler = new CustomHandler(context);
        UmappServiceHandler.getInstance().setCustomHandler(customHandler);
    }

    /**
     * 提示对话框
     *
     * @param show_message
     */
    public void showPopupDialog(String show_message) {

        // Each call builds a new dialog and overwrites mDialog, so the handlers dismiss only the
        // most recent one.
        mDialog = new RFProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage(show_message);

        mDialog.setIndeterminate(false);
        // Only the automatic refresh after result 263 blocks the back button; in every case,
        // touching outside never cancels.
        if (dialogFlag.equals(flagBacklogListUpdating)) {
            mDialog.setCancelable(false);
        } else {
            mDialog.setCancelable(true);
        }
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UpdateBacklogEventBus event) {
        if (event != null) {
            if (event.getResponse().isSuccess()) { // 数据请求成功的情况
                ServiceResponse response = event.getResponse();
                if (response != null) {
                    response.getContent();
                    // The list is cleared before the results are parsed, so the posted
                    // updateDisplayBacklogList refills it from empty.
                    backlogList.clear();
                    backlogListResponse = ResponseAnalysis.getInstance().backloglistResponseAnalysis(response);// 获取请求到的信息
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            updateDisplayBacklogList(backlogListResponse);
                            if (mDialog != null) {// 关闭dialog
                                mDialog.dismiss();
                            }
                            // Reset so that later dialogs are cancelable again.
                            dialogFlag = "";
                        }
                    });

                }
            } else {
                Message msg = new Message();
                msg.obj = event.getResponse().getDesc_result();// 把错误描述作为消息发送出去
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                if (mDialog != null) {// 关闭dialog
                    mDialog.dismiss();
                }
                // Stops the refresh spinner on failure; listViewHelper must already exist here.
                listViewHelper.onRefreshFinished();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MoreBacklogEventBus event) {
        if (event != null) {
            if (event.getResponse().isSuccess()) { // 数据请求成功的情况
                ServiceResponse response = event.getResponse();
                if (response != null) {
                    response.getContent();
                    backlogListResponse = ResponseAnalysis.getInstance().backloglistResponseAnalysis(response);// 获取请求到的信息
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            moreDisplayBacklogList(backlogListResponse);
                            if (mDialog != null) {// 关闭dialog
                                mDialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                Message msg = new Message();
                msg.obj = event.getResponse().getDesc_result();// 把错误描述作为消息发送出去
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                listViewHelper.onMoreFinished();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BacklogCountEventBus event) {
        if (event != null) {
            if (event.getResponse().isSuccess()) {
                ServiceResponse response = event.getResponse();
                if (response != null) {
                    Toast.makeText(this, response.getContent().toString(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Message msg = new Message();
                msg.obj = event.getResponse().getDesc_result();// 把错误描述作为消息发送出去
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                listViewHelper.onMoreFinished();
            }
        }
    }

    /**
     * Prints the received count to standard output; obj must be non-null, because toString is
     * called on it.
     */
    ValueCallback2<Integer> getBacklogCount = new ValueCallback2<Integer>() {
        @Override
        public void doWith(Integer obj) {
            System.out.println(obj.toString());
        }
    };
}
