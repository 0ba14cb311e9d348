/*
 * Runs a keyword search over backlog items and opens the item the user picks. Typing fills a hint
 * list whose rows depend on platformCode. Tapping a hint starts a CoreService.backlogInfo request
 * on a worker thread. Results return as EventBus events on the main thread, where the first search
 * replaces searchResultBacklogList, and refresh or load-more refill or extend it, sort it and
 * reload CacheEngine. Tapping a result looks the item up in CacheEngine by its code, may refresh
 * its service first, and then goToDetail either messages UmappServiceHandler, opens a downloaded
 * attachment, or unpacks resources before opening.
 */
package com.miveren.qixin.subapps.backlog.umapp.activity.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.backlog.request.FileTask;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.adapter.BacklogListAdapter;
import com.miveren.qixin.subapps.backlog.umapp.adapter.BacklogSearchHintAdapter;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.FileEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.ServiceEngine;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.BacklogSearchEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.MoreBacklogSearchEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.UpdateBacklogSearchEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.UpdateInfoEventBus;
import com.miveren.qixin.subapps.backlog.umapp.manager.CommonManager;
import com.miveren.qixin.subapps.backlog.umapp.manager.ResponseAnalysis;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.ui.XListView;
import com.miveren.qixin.subapps.backlog.umapp.utils.BacklogUtils;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomProgressDialog;
import com.miveren.qixin.subapps.backlog.umapp.utils.FieldsService;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogSearchHint;
import com.miveren.qixin.subapps.backlog.umapp.vo.ResourceInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.subapps.backlog.utils.BacklogException;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AttachmentOpener;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.RuixinException.RuixinException;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseFingerprintActivity implements View.OnClickListener {

    private CoreService cs;
    /**
     * platformCode, cellType, state and isShowNaviBar come from the remarks JSON; taskType is set
     * by the chosen search mode; lastUpdateTime is the refresh time shown on the list and saved to
     * preferences.
     */
    private String platformCode, isPaging, cellType, isShowNaviBar, state, lastUpdateTime, taskType, listTitle;
    private TextView empty;
    private ListView searchHintList;
    private EditText searchEditText;
    private Context context;
    private Button searchClearBtn;
    private List<BacklogSearchHint> searchHint;
    private BacklogSearchHintAdapter searchHintAdapter;
    private RelativeLayout searchContent;
    private LinearLayout backlog_none_layout;
    private XListView searchBacklogXListView;
    private ImageView backlog_none_imageView;
    private TextView backlog_none_textView;
    /**
     * Holds the results shown in searchBacklogXListView; displayBacklogList swaps in a new list,
     * while refresh and load-more change this same list in place.
     */
    private List<BacklogInfo> searchResultBacklogList;
    private BacklogListAdapter searchResultBacklogListAdapter;
    /**
     * Holds the list parsed from the most recent search, refresh or load-more response.
     */
    private List<BacklogInfo> backlogListResponse;
    /**
     * Keeps a refresh and a load-more from running at once; onRefreshFinished and onMoreFinished
     * set it back to false.
     */
    private boolean isLoading = false;
    /**
     * Zero-based page index sent with each request, 20 items per page; refresh resets it to 0 and
     * load-more adds one.
     */
    private int pageNo = 0;
    /**
     * code is the code text of the tapped result row and is the key for
     * CacheEngine.getBacklogInfo; attachmentNewUrl is the resource base URL followed by the
     * attachment path.
     */
    private String code, attachmentUrl, attachmentNewUrl;
    /**
     * The one progress dialog field; the hint click creates it once, and showPopupDialog replaces
     * it, so dismiss calls reach whichever dialog was made last.
     */
    private RFProgressDialog mDialog;
    /**
     * The backlog item last tapped; enterDetailTest reads it.
     */
    private BacklogInfo backlog;
    private String dialogFlag = "";
    /**
     * Static, so it outlives this activity; the hint click writes it on the main thread and the
     * search, refresh and load-more threads read it.
     */
    public static String keyword;
    /**
     * Created while the activity is built on the main thread, so runnables posted to it from
     * worker threads run on the main thread.
     */
    private Handler handler = new Handler();
    private Thread searchThread;
    private SharedPreferences sp;
    /**
     * Records whether the last forced service update succeeded; when no resource is found,
     * goToDetail uses it to choose between the c01005 and c01004 messages.
     */
    private boolean updateServiceSuccess = true;
    /**
     * One worker thread, so repeated resource unpack requests wait in a queue instead of running
     * side by side.
     */
    private ExecutorService pool = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering with EventBus comes before any request can start, so no search response
        // event is missed.
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.backlog_search);
        context = this;
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check matters because EventBus throws when the same subscriber
            // registers twice.
            EventBus.getDefault().register(this);
        }
        // Must run before the user types: appendString and the hint click both branch on
        // platformCode.
        analysisRemarks();
        initView();
    }

    /**
     * Reads the "remarks" intent extra as JSON. optString gives an empty string for a missing key.
     * If the text is not valid JSON, the exception is logged and the four fields keep their
     * earlier values.
     */
    private void analysisRemarks() {
        Intent intent = getIntent();
        String remarks = intent.getStringExtra("remarks");
        try{
            JSONObject remarksJSON = new JSONObject(remarks);
            platformCode = remarksJSON.optString("platformCode");
            cellType = remarksJSON.optString("cellType");
            state = remarksJSON.optString("state");
            isShowNaviBar = remarksJSON.optString("isShowNaviBar");

        }catch (JSONException e){
            LogUtils.logException(e);
        }
    }
    private void initView() {
        searchHintList = findViewById(AppResources.IdRes2.search_hint_listview);
        searchEditText = findViewById(AppResources.IdRes2.backlogs_search_edit_text);
        searchClearBtn = findViewById(AppResources.IdRes2.backlogs_search_clear_btn);
        searchContent = findViewById(AppResources.IdRes2.search_content);
        backlog_none_layout = findViewById(AppResources.IdRes2.backlog_none_layout);
        searchBacklogXListView = findViewById(AppResources.IdRes2.search_backlog_listview);
        backlog_none_imageView = findViewById(AppResources.IdRes2.imageView1);
        backlog_none_textView = findViewById(AppResources.IdRes2.textView1);
        empty = findViewById(android.R.id.empty);
        searchClearBtn.setOnClickListener(this);
        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        searchHint = new ArrayList<BacklogSearchHint>();
        searchHintAdapter = new BacklogSearchHintAdapter(this, searchHint);
        //设置下拉刷新
        searchBacklogXListView.setPullLoadEnable(false);
        // Pull-to-refresh is on and pull-to-load-more is off; displayBacklogList shows the footer
        // hint when results arrive.
        searchBacklogXListView.setPullRefreshEnable(true);
        searchBacklogXListView.setRefreshTime(lastUpdateTime);
        // The empty view appears whenever the hint list has no rows; displayBacklogList puts
        // no-result text into it.
        searchHintList.setEmptyView(empty);
        searchHintList.setAdapter(searchHintAdapter);
        //设置相应二级项目关键字查询方法和跳转到对应的关键字查询结果
        searchHintList.setOnItemClickListener(searchListViewOnItemClickListener);
        // Focus is requested before the focus listener is attached, so this first focus does not
        // build hints.
        searchEditText.requestFocus();
        searchEditText.setOnFocusChangeListener(mOnFocusChangeListener);
        searchEditText.addTextChangedListener(mTextWatcher);
        // Loads the last refresh time that onRefreshFinished saved; when none is stored, the
        // current time is used instead.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        lastUpdateTime = sp.getString("backlog_update_time", "");
        if (lastUpdateTime == null || lastUpdateTime.equals("")) {
            lastUpdateTime = DateUtils2.formatCurrentTime("yyyy-MM-dd    HH:mm:ss");
        }

    }

    //关键字查询方法事件监听
    private ListView.OnItemClickListener searchListViewOnItemClickListener
            = new ListView.OnItemClickListener() {

        // The keyword comes from the edit box, not from the tapped row; the row position only
        // picks the mode. Example: on "EastOASRFileMWareHandler", tapping the second hint gives
        // position 1, which runs searchRunnableReceiveFile with taskType "1". A blank keyword
        // returns before any dialog or request.
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            searchEditText.clearFocus();
            keyword = searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            hideKeyboard();
            // The dialog is built only once and then shown again on later searches.
            if (mDialog == null) {
                mDialog = new RFProgressDialog(SearchActivity.this);
                mDialog.setProgressStyle(0);
                mDialog.setMessage(getResources().getString(AppResources.StringRes.sousuozhong));
                mDialog.setIndeterminate(false);
                mDialog.setCancelable(true);
                mDialog.setCanceledOnTouchOutside(false);
            }
            mDialog.show();
            switch (platformCode) {
                case "EastOAMWareHandler":
                    searchThread = new Thread(searchRunnable);
                    break;
                case "EastOASRFileMWareHandler":
                    switch (position) {
                        case 0:
                            searchThread = new Thread(searchRunnableSendFile);
                            break;
                        case 1:
                            searchThread = new Thread(searchRunnableReceiveFile);
                            break;
                    }
                    break;
            }
            // The request runs off the main thread; its result comes back through the
            // BacklogSearchEventBus subscriber.
            searchThread.start();
        }
    };
    /**
     * taskType is still the empty string set by appendString, so the search has no type filter;
     * the last argument marks this request as a first search.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            clearSearchHint();
            CoreService.getInstance().backlogInfo(pageNo, 20, taskType, platformCode, keyword, state, "requestBacklogSearchFirst");

        }
    };
    /**
     * Searches in the sent-file mode, which matches hint row 0 on the file platform.
     */
    Runnable searchRunnableSendFile = new Runnable() {
        @Override
        public void run() {
            taskType = "0";
            clearSearchHint();
            CoreService.getInstance().backlogInfo(pageNo, 20,taskType, platformCode, keyword, state, "requestBacklogSearchFirst");

        }
    };
    /**
     * Searches in the received-file mode, which matches hint row 1 on the file platform.
     */
    Runnable searchRunnableReceiveFile = new Runnable() {
        @Override
        public void run() {
            taskType = "1";
            clearSearchHint();
            CoreService.getInstance().backlogInfo(pageNo, 20, taskType, platformCode, keyword, state, "requestBacklogSearchFirst");

        }
    };

    /**
     * Runs on a search thread, so the hint list is cleared on the main thread through handler;
     * setting the adapter again redraws the now empty list.
     */
    private void clearSearchHint() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                searchHint.clear();
                searchHintList.setAdapter(searchHintAdapter);
            }
        });
    }

    //获取焦点侦听器
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

        // Gaining focus with text in the box shows the hints for that text; losing focus hides the
        // keyboard, which onClick relies on when it clears focus.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == AppResources.IdRes2.backlogs_search_edit_text) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        searchContent.setVisibility(View.GONE);
                    } else {
                        searchClearBtn.setVisibility(View.VISIBLE);
                        searchContent.setVisibility(View.VISIBLE);
                        appendString(searchEditText.getText().toString().trim());
                    }
                } else {
                    hideKeyboard();
                }
            }
        }
    };


    //搜索框里文字改动侦听器
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Only afterTextChanged does work. Blank or whitespace-only text hides the search area.
        // Other text clears the old hints first, so only the rows for the current text remain.
        @Override
        public void afterTextChanged(Editable s) {
            String filterString = s.toString();
            if (TextUtils.isEmpty(filterString.trim())) {
                searchContent.setVisibility(View.GONE);
            } else {
                searchClearBtn.setVisibility(View.VISIBLE);
                searchContent.setVisibility(View.VISIBLE);
                searchHint.clear();
                appendString(filterString);
            }
        }
    };

    /**
     * Shows the hint list and hides the result list. "EastOAMWareHandler" gets one row and resets
     * taskType to the empty string. "EastOASRFileMWareHandler" gets two rows in a fixed order,
     * sent then received, which the hint click switch reads as position 0 and 1. Any other
     * platform adds no rows.
     */
    private void appendString(String filterString) {
        searchHintList.setVisibility(View.VISIBLE);
        searchBacklogXListView.setVisibility(View.GONE);
        if (platformCode.equals("EastOAMWareHandler")) {
            BacklogSearchHint hint = new BacklogSearchHint();
            hint.setSearchContent("搜索 \" " + filterString + " \" ");
            searchHint.add(hint);
            taskType = "";
        } else if (platformCode.equals("EastOASRFileMWareHandler")) {
            BacklogSearchHint hint = new BacklogSearchHint();
            hint.setSearchContent("在发文中搜索 \" " + filterString + " \" ");
            searchHint.add(hint);
            BacklogSearchHint hint1 = new BacklogSearchHint();
            hint1.setSearchContent("在收文中搜索 \" " + filterString + " \" ");
            searchHint.add(hint1);
        }
        searchHintList.setAdapter(searchHintAdapter);
    }

    /**
     * peekDecorView returns null before the window's decor exists, and then nothing is done.
     */
    public void hideKeyboard() {
        View view = getWindow().peekDecorView();//用于获得位于Activity最顶层的View
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Keeps the list it is given as the result list. An empty result hides the result list and
     * shows the hint list with the no-result text. The list is then sorted newest first and loaded
     * into CacheEngine so row taps can look items up by code. A new adapter and listeners are
     * bound each time, and both dialogs are closed. mDialog must already exist, and the hint click
     * makes sure of that.
     */
    private void displayBacklogList(List<BacklogInfo> searchResultBacklogList) {
        this.searchResultBacklogList = searchResultBacklogList;
        Log.i("tag",">>>>>>>>-----e------>>>"+searchResultBacklogList);
        if (searchResultBacklogList.size() == 0) {
            searchBacklogXListView.setVisibility(View.GONE);
            empty.setText(getResources().getString(AppResources.StringRes.myssdxgwj));
            searchHintList.setVisibility(View.VISIBLE);
            searchHintList.setEmptyView(empty);
        } else {
            searchBacklogXListView.setVisibility(View.VISIBLE);
            searchBacklogXListView.mFooterView.mHintView.setVisibility(View.VISIBLE);
        }
        sortList();
        CacheEngine.reloadBacklogs(this.searchResultBacklogList);
        searchResultBacklogListAdapter = new BacklogListAdapter(context, this.searchResultBacklogList, cellType, platformCode,null);
        searchBacklogXListView.setAdapter(searchResultBacklogListAdapter);
        searchBacklogXListView.setOnItemClickListener(listItemClickListener);
        searchBacklogXListView.setXListViewListener(ixListViewListener);
        CustomProgressDialog.dismissNowDialog();
        mDialog.dismiss();
    }

    /**
     * Maps a tapped row to a cached backlog through the code text in its view holder. When the
     * service's needUpdate is "0", a dialog shows while updateServiceInfo runs on a worker thread.
     * On success the backlog is read from the cache again and opened. On BacklogException the
     * message is shown and the item still opens, with updateServiceSuccess false. Any other
     * service opens straight away.
     */
    AdapterView.OnItemClickListener listItemClickListener
            = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            final BacklogListAdapter.BacklogListViewHolder holder= (BacklogListAdapter.BacklogListViewHolder) arg1.getTag();
            if (holder == null)
                return;
            code = holder.textViewCode.getText().toString();
            backlog = CacheEngine.getBacklogInfo(code);
            attachmentUrl = backlog.getAttachmentUrl();
            final String serviceCode = backlog.getServiceCode();
            ServiceInfo service = CacheEngine.getServiceInfo(serviceCode);
            if (service != null&&service.getNeedUpdate()!=null&&service.getNeedUpdate().equals("0")) {
                showPopupDialog(context.getResources().getString(AppResources.StringRes.zzgxzywj));
                // The counter in CommonManager.serviceUpdateNumMap goes up only when it already
                // holds this service code; no new entry is added here.
                Integer serviceUpdateNum = CommonManager.serviceUpdateNumMap.get(serviceCode);
                if (serviceUpdateNum != null) {
                    CommonManager.serviceUpdateNumMap.put(serviceCode, serviceUpdateNum + 1);
                    LogUtils.log("ContactSelectorListViewManager----"+serviceCode+"-----serviceUpdateNum---"+serviceUpdateNum+1);
                }
                mDialog.show();
                backlog = CacheEngine.getBacklogInfo(code);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Boolean success = CoreService.getInstance().updateServiceInfo(CacheEngine.getServiceInfo(serviceCode));
                            if (success) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        backlog = CacheEngine.getBacklogInfo(code);
                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                        }
                                        updateServiceSuccess = true;
                                        goToDetail(serviceCode,backlog);
                                    }
                                });
                            }
                        } catch (final BacklogException e) {
                            // The error text is resolved on the worker thread, and only showing it
                            // is posted to the main thread.
                            final String message = RuixinException.ErrorMessageResolver.getInstance().resolveMessage(e.getErrorCode(), null, context);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                    updateServiceSuccess = false;
                                    if (message != null && !TextUtils.isEmpty(message)) {
                                        RFToast.show(context, message);
                                    }
                                    goToDetail(serviceCode,backlog);
                                }
                            });
                            e.printStackTrace();
                            Log.i("tag", "~~~~~~e~~~~~~" + e);
                        }
                    }
                }).start();
            } else {
                goToDetail(serviceCode,backlog);
            }
        }
    };

    /**
     * Opens a detail page from a local resource. It stores the backlog in CacheEngine and puts its
     * specialJson into FieldsService slot 1. Then it sends UmappServiceHandler a message with what
     * 256. In external-link mode with specialJson, obj is a JSON object holding specialJSON and,
     * if set, servicePath, and arg2 is resMode; in every other case obj is the ResourceInfo.
     */
    private void enterDetailTest(Integer resMode, ServiceInfo info, ResourceInfo res) {
        CacheEngine.setBacklogInfo(backlog);
        FieldsService.clearParamsMap();
        try {
            if (backlog.getSpecialJson() != null) {
                FieldsService.setParamsMap(1, new JSONObject(backlog.getSpecialJson()));
            }
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        Message msg = new Message();
        msg.what = 256;
        if (Constant.SERVICE_RESMODE_EXTERNAL_LINK_TYPE.equals(resMode)) {
            if (backlog.getSpecialJson() != null) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("specialJSON", backlog.getSpecialJson());
                    if (info.getServicePath() != null && !TextUtils.isEmpty(info.getServicePath())) {
                        obj.put("servicePath", info.getServicePath());
                    }
                } catch (JSONException e) {
                    LogUtils.logException(e);
                }
                msg.obj = obj;
                msg.arg2 = resMode;
            } else {
                msg.obj = res;
            }
        } else {
            msg.obj = res;
        }
        // arg1 tells the handler whether to show the navigation bar. For a platformCode containing
        // "RFOAMWareHandler", it is 1 only when the item's ptCode is exactly that string.
        // Otherwise it follows isShowNaviBar, compared without case, so "yes" also gives 1.
        if (platformCode != null && platformCode.contains("RFOAMWareHandler")) {
            if (backlog.getPtCode().equals("RFOAMWareHandler")) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 0;
            }
        } else if (isShowNaviBar != null && isShowNaviBar.equalsIgnoreCase("YES")) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 0;
        }
        UmappServiceHandler.backlogTitle=listTitle;
        UmappServiceHandler.getInstance().sendMessage(msg);

    }

    /**
     * Picks one way to open the item, checked in this order: no ServiceInfo (c01003);
     * external-link mode; link mode four with a detail page URL; a service code equal to the
     * fawenliulan string, which opens an attachment; a known ResourceInfo, opened from local
     * files; and otherwise a c01005 or c01004 message.
     */
    private void goToDetail(final String serviceCode,final BacklogInfo backLog){
        ServiceInfo info = CacheEngine.getServiceInfo(serviceCode);
        if (info != null) {
            String resourceId = info.getEnterResource().toString();
            String backlogServiceCode = backLog.getServiceCode();
            Integer resMode = info.getResMode();
            ResourceInfo res = CacheEngine.selectById(ResourceInfo.class, resourceId);
            // Builds the same message as enterDetailTest, but without arg1 and without filling
            // FieldsService. With no specialJson it shows c01007 and still sends the ResourceInfo.
            if ((resMode != null) && (resMode.equals(Constant.SERVICE_RESMODE_EXTERNAL_LINK_TYPE))) {
                Message msg = new Message();
                msg.what = 256;
                if (backLog.getSpecialJson() != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("specialJSON", backLog.getSpecialJson());
                        if (info.getServicePath() != null && !TextUtils.isEmpty(info.getServicePath())) {
                            obj.put("servicePath", info.getServicePath());
                        }
                    } catch (JSONException e) {
                        LogUtils.logException(e);
                    }
                    msg.obj = obj;
                    msg.arg2 = resMode;
                } else {
                    Toast.makeText(this, RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c01007", null, context), Toast.LENGTH_SHORT).show();
                    msg.obj = res;
                }
                UmappServiceHandler.backlogTitle=listTitle;
                UmappServiceHandler.getInstance().sendMessage(msg);
            } else if ((resMode != null) && (resMode.equals(Constant.SERVICE_RESMODE_EXTERNAL_LINK_TYPE_FOUR))){
                Message msg = new Message();
                msg.what = 256;
                // Mode four needs the item's own detail page URL, which is sent as obj; without
                // one, c01006 is shown and nothing is sent.
                if (backLog.getDetailPageURL() != null) {
                    msg.obj = backLog.getDetailPageURL();
                    msg.arg2 = resMode;
                    UmappServiceHandler.backlogTitle=listTitle;
                    UmappServiceHandler.getInstance().sendMessage(msg);
                } else {
                    Toast.makeText(this, RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c01006", null, context), Toast.LENGTH_SHORT).show();
                }
            } else if (backlogServiceCode.equals(context.getResources().getString(AppResources.StringRes.fawenliulan))) {
                // Fetches the attachment address on a worker thread, keyed by flowType, a fixed
                // AttachTitle and the item's description as wenhao. The attachment opens on the
                // main thread, and any error message is also shown there.
                CacheEngine.setBacklogInfo(backLog);
                CustomProgressDialog.showCustomProgressDialog(context, null, context.getResources().getString(AppResources.StringRes.jiazaizhong), Boolean.FALSE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("flowType", backLog.getFlowType());
                            obj.put("AttachTitle", "oaGetSFDocBySFID");
                            obj.put("wenhao", backLog.getBacklogDesc());
                            try {
                                ServiceResponse response = ServiceEngine.getAttachmentUrl(obj);
                                if (!TextUtils.isEmpty(response.getContent().optString("attachmentUrl"))) {
                                    attachmentUrl = response.getContent().optString("attachmentUrl");
                                    attachmentNewUrl = ServiceEngine.getResourceUrl() + attachmentUrl;
                                    final String attachmentName = backLog.getBacklogName();
                                    // The extension is the text after the last dot, in lower case.
                                    // Example: a path ending "report.PDF" gives "pdf", so the file
                                    // opens as the item's name plus ".pdf". With no dot,
                                    // lastIndexOf gives -1 and the whole path becomes the
                                    // extension.
                                    final String extension = attachmentUrl.substring(attachmentUrl.lastIndexOf(".") + 1,
                                            attachmentUrl.length()).toLowerCase();
                                    final String attachmentname1 = attachmentName + "." + extension;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            new AttachmentOpener(context).openAttachmentDirect(attachmentname1, attachmentNewUrl, extension, null);
                                            CustomProgressDialog.dismissNowDialog();
                                        }
                                    });
                                } else {
                                    final String errorCodeToMessage = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c01008", null, context);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SearchActivity.this, errorCodeToMessage, Toast.LENGTH_SHORT).show();
                                            CustomProgressDialog.dismissNowDialog();
                                        }
                                    });
                                }
                            } catch (final BacklogException e) {
                                final String errorMessage = RuixinException.ErrorMessageResolver.getInstance().resolveMessage(e.getErrorCode(), null, context);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
                                            Toast.makeText(SearchActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                        }
                                        CustomProgressDialog.dismissNowDialog();
                                    }
                                });
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            LogUtils.logException(e);
                        }

                    }
                }).start();
            } else if (res != null) {
                // A missing or zero-length resource file counts as absent. A file that is present
                // opens straight away.
                File file = new File(FileEngine.getBaseDir() + res.getFilePath());
                File baseFile = new File(FileEngine.getBaseDir());
                if (!file.exists() || file.length() == 0) {
                    // Only when the base folder is also absent or empty are resources unpacked;
                    // otherwise c01005 is shown at once.
                    if (!baseFile.exists() || baseFile.length() == 0) {
                        // FileTask.handler is static, so this callback takes the place of any
                        // earlier one. It is made on the main thread, so handleMessage runs there.
                        // An obj of 1 closes the dialog and checks the file again before opening
                        // it.
                        FileTask.handler = new Handler() {
                            @Override
                            public void handleMessage(android.os.Message msg) {
                                if (msg.obj != null && (Integer) msg.obj == 1) {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                    File file = new File(FileEngine.getBaseDir() + res.getFilePath());
                                    if (!file.exists() || file.length() == 0) {
                                        String errorCodeToMessage = RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c01005", null, context);
                                        Toast.makeText(SearchActivity.this, errorCodeToMessage, Toast.LENGTH_SHORT).show();
                                    } else {
                                        enterDetailTest(resMode, info, res);
                                    }
                                }
                            }
                        };
                        showPopupDialog(context.getResources().getString(AppResources.StringRes.zzgxzywj));
                        // Unpacking runs on the single pool thread; failures are only logged, and
                        // the callback's check of the file then decides what the user sees.
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BacklogUtils.decompressionZipAndRevertService(context);
                                } catch (Exception e) {
                                    LogUtils.logException(e);
                                }
                            }
                        });
                    } else {
                        Toast.makeText(SearchActivity.this, RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c01005", null, context), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    enterDetailTest(resMode, info, res);
                }
            } else {
                if (updateServiceSuccess) {
                    Toast.makeText(this, RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c01005", null, context), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c01004", null, context), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, RuixinException.ErrorMessageResolver.getInstance().resolveMessage("c01003", null, context), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pull-to-refresh asks again for page 0 with the same keyword, taskType and state and takes a
     * new timestamp. The UpdateBacklogSearchEventBus subscriber then clears and refills the list.
     * isLoading drops repeat pulls until onRefreshFinished.
     */
    XListView.IXListViewListener ixListViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            if (isLoading) {
                return;
            }
            isLoading = true;
            pageNo = 0;
            lastUpdateTime = DateUtils2.formatCurrentTime("yyyy-MM-dd HH:mm:ss");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CoreService.getInstance().backlogInfo(pageNo, 20,taskType, platformCode, keyword, state, "requestBacklogSearchUpdate");
                }
            }).start();
        }


        // Moves to the next page before the request. The loop leaves iCutItem at the first value
        // of the form 1 + 20k above the current count; 45 items give 61. A request is sent only
        // when isPaging is "YES", compared without case.
        @Override
        public void onLoadMore() {
            if (isLoading) {
                return;
            }
            isLoading = true;
            pageNo++;
            int cur = searchResultBacklogList.size();
            int iCutItem = 1;
            while ((cur) >= iCutItem) {
                iCutItem += 20;
            }
            if (isPaging.equalsIgnoreCase("YES")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CoreService.getInstance().backlogInfo(pageNo, 20,taskType, platformCode, keyword, state, "requestBacklogSearchMore");
                    }
                }).start();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("tag",">>>>>>>>>-----onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 263 runs a refresh as if the user had pulled the list. Result code 276 sends
        // the cached backlog's entry resource to UmappServiceHandler again.
        switch (resultCode) {
            case 263:
                ixListViewListener.onRefresh();
                break;
            case 276:
                BacklogInfo backLog = CacheEngine.getBacklogInfo();
                String serviceCode = backLog.getServiceCode();
                ServiceInfo service = CacheEngine.getServiceInfo(serviceCode);
                ResourceInfo resInfo = CacheEngine.selectById(ResourceInfo.class, service.getEnterResource().toString());
                if (resInfo != null) {
                    Message msg = new Message();
                    msg.what = 256;
                    msg.obj = resInfo;
                    UmappServiceHandler.getInstance().sendMessage(msg);
                }
                Log.i("tag",">>>>>>>>>-----onActivityResult--REFRESH_DETAIL");
                break;
            default:
                break;
        }
    }

    /**
     * Clearing the text triggers afterTextChanged, which hides the search area; clearing focus
     * triggers the focus listener, which hides the keyboard.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.backlogs_search_clear_btn) {
            searchEditText.setText(null);
            searchEditText.clearFocus();
            searchClearBtn.setVisibility(View.GONE);
        } else if (id == AppResources.IdRes2.rl_back) {
            finish(); //结束当前的activity的生命周期
        }
    }

    /**
     * Unregistering stops events from reaching the activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on an EventBus background thread. A successful service-info response is passed to
     * ResponseAnalysis; on failure, its description goes to UmappServiceHandler's custom handler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(final UpdateInfoEventBus event) {
        if (event != null) {
            if (event.getResponse().isSuccess()) {
                ServiceResponse response = event.getResponse();
                if (response != null) {
                    JSONObject content = response.getContent();
                    ResponseAnalysis.getInstance().updateServiceReponseAnalysis(response);
                }
            } else {
                Message msg = new Message();
                msg.obj = event.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
            }
        }
    }

    /**
     * Response to the first search. It runs on the main thread, so displayBacklogList can touch
     * the views directly. A failed response only sends its description to the custom handler, so
     * the search dialog stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BacklogSearchEventBus event) {
        if (event != null) {
            if (event.getResponse().isSuccess()) {
                ServiceResponse response = event.getResponse();
                if (response != null) {
                    JSONObject content = response.getContent();
                    backlogListResponse = ResponseAnalysis.getInstance().backloglistResponseAnalysis(response);
                    displayBacklogList(backlogListResponse);
                    CustomProgressDialog.dismissNowDialog();
                }
            } else {
                Message msg = new Message();
                msg.obj = event.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
            }
        }
    }

    /**
     * Always makes a new dialog and stores it in mDialog, so later dismiss calls close this one.
     */
    public void showPopupDialog(String message) {
        mDialog = new RFProgressDialog(context);
        mDialog.setProgressStyle(0);
        mDialog.setMessage(message);
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Refresh response. The result list is cleared in place and then filled again. It needs
     * displayBacklogList to have run first so the list and its adapter exist. On failure the
     * refresh state still ends, which unlocks isLoading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final UpdateBacklogSearchEventBus event) {
        if (event != null) {
            if (event.getResponse().isSuccess()) {
                ServiceResponse response = event.getResponse();
                if (response != null) {
                    JSONObject content = response.getContent();
                    searchResultBacklogList.clear();
                    backlogListResponse = ResponseAnalysis.getInstance().backloglistResponseAnalysis(response);
                    updateDisplayBacklogList(backlogListResponse);
                    CustomProgressDialog.dismissNowDialog();
                }
            } else {
                Message msg = new Message();
                msg.obj = event.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                onRefreshFinished();
            }
        }
    }

    /**
     * Load-more response. The page is added to the current results without clearing them. On
     * failure the loading state is reset so the user can try again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MoreBacklogSearchEventBus event) {
        if (event != null) {
            if (event.getResponse().isSuccess()) {
                ServiceResponse response = event.getResponse();
                if (response != null) {
                    JSONObject content = response.getContent();
                    backlogListResponse = ResponseAnalysis.getInstance().backloglistResponseAnalysis(response);
                    moreDisplayBacklogList(backlogListResponse);
                    CustomProgressDialog.dismissNowDialog();
                }
            } else {
                Message msg = new Message();
                msg.obj = event.getResponse().getDesc_result();
                UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
                onMoreFinished();
            }
        }
    }

    /**
     * Adds the refreshed items, sorts them, and reloads CacheEngine. An empty response shows the
     * "暂无" layout with listTitle and hides the footer hint. A response with items hides that
     * layout. Either way the same toast appears, the adapter redraws, and the refresh is closed.
     */
    private void updateDisplayBacklogList(List<BacklogInfo> responseBacklogList) {
        searchResultBacklogList.addAll(responseBacklogList);
        sortList();
        CacheEngine.reloadBacklogs(searchResultBacklogList);
        if (responseBacklogList.size() == 0) {
            backlog_none_layout.setVisibility(View.VISIBLE);
            backlog_none_imageView.setContentDescription(listTitle);
            backlog_none_textView.setText("暂无 " + listTitle);
            searchBacklogXListView.setVisibility(View.VISIBLE);
            searchBacklogXListView.mFooterView.mHintView.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), getResources().getString(AppResources.StringRes.ygxwzx), Toast.LENGTH_SHORT).show();
        } else {
            backlog_none_layout.setVisibility(View.GONE);
            searchBacklogXListView.setVisibility(View.VISIBLE);
            searchBacklogXListView.mFooterView.mHintView.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), getResources().getString(AppResources.StringRes.ygxwzx), Toast.LENGTH_SHORT).show();
        }
        searchResultBacklogListAdapter.notifyDataSetChanged();
        searchHint.clear();
        onRefreshFinished();
    }

    /**
     * Sorts the list in place with BackLogComparator, so the newest creation date comes first.
     */
    private void sortList() {
        BackLogComparator mCom = new BackLogComparator();
        Collections.sort(searchResultBacklogList, mCom);
    }

    /**
     * Stops both list animations, clears isLoading, and saves lastUpdateTime under the same
     * preference key that initView reads.
     */
    private void onRefreshFinished() {
        searchBacklogXListView.stopRefresh();
        searchBacklogXListView.stopLoadMore();
        isLoading = false;

        searchBacklogXListView.setRefreshTime(lastUpdateTime);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("backlog_update_time", lastUpdateTime);
        editor.commit();
    }

    /**
     * Orders items by creation day, latest first. Only year, month and day are compared, so items
     * from the same day compare equal. Collections.sort is stable, so those items keep their
     * order.
     */
    public class BackLogComparator implements Comparator<BacklogInfo> {
        @Override
        public int compare(BacklogInfo bl0, BacklogInfo bl1) {
            Date date0 = toDate(bl0);
            Date date1 = toDate(bl1);
            // A date that cannot be parsed sorts after every parsable one.
            if (date0 == null || date1 == null) {
                return date0 == date1 ? 0 : (date0 == null ? 1 : -1);
            }
            return date1.compareTo(date0);
        }

        /**
         * Builds a new formatter on every call. parse reads only the start of the text, so a value
         * that goes on past the day still parses to that day.
         */
        private Date toDate(BacklogInfo info) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return formatter.parse(info.getCreateDate());
            } catch (ParseException e) {
                LogUtils.logException(e);
                return null;
            }
        }
    }

    /**
     * Ends a load-more: it stops the list animations and clears isLoading, and unlike
     * onRefreshFinished it does not touch the saved refresh time.
     */
    private void onMoreFinished() {
        searchBacklogXListView.stopRefresh();
        searchBacklogXListView.stopLoadMore();
        isLoading = false;
    }

    /**
     * Adds the new page and then sorts the whole list again, so new items are placed by date among
     * the ones already shown, not only at the end.
     */
    private void moreDisplayBacklogList(List<BacklogInfo> moreList) {
        searchResultBacklogList.addAll(moreList);
        sortList();
        CacheEngine.reloadBacklogs(searchResultBacklogList);
        Toast.makeText(getApplicationContext(), getResources().getString(AppResources.StringRes.yijiazaigengduo), Toast.LENGTH_SHORT).show();
        searchResultBacklogListAdapter.notifyDataSetChanged();
        onMoreFinished();
    }
}
