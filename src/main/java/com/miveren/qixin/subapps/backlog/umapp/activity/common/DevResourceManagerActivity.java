/*
 * Shows the services the server reports for each platform, compares them with the local cache to
 * flag new and outdated ones, and lets the user update one service at a time. onCreate builds the
 * views, registers for EventBus events and starts a background fetch through CoreService. The
 * response reaches onEventMainThread, which parses platform codes and services and regroups them
 * per platform against the reloaded cache; the handler then fills the spinner and the list. A
 * row's update callback stores the chosen service in chooseServiceInfo and sends an update
 * request. The matching UpdateInfoEventBus response writes files and cache, then swaps the entry
 * in platformInfoMapFromLocal.
 */
package com.miveren.qixin.subapps.backlog.umapp.activity.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.miveren.qixin.R;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.adapter.ResourceListAdapter;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.DBEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.FileEngine;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.ServiceInfoEventBus;
import com.miveren.qixin.subapps.backlog.umapp.eventBus.UpdateInfoEventBus;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.ui.XListView;
import com.miveren.qixin.subapps.backlog.umapp.vo.PlatformInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ResourceInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.subapps.backlog.utils.BacklogException;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @explain:资源管理
 */
public class DevResourceManagerActivity extends BaseFingerprintActivity {

    private static final String TAG = "DevResourceManagerActivity";
    private XListView mListView;
    /**
     * Codes of services whose server version is higher than the cached version; the adapter holds
     * this same list, so it is cleared in place, never replaced.
     */
    private List<String> isUpdateLists;
    /**
     * Flat list of every service in the latest server response, each stamped with the code of the
     * platform it was nested under.
     */
    private List<ServiceInfo> serviceServiceInfolists;
    /**
     * Codes of services with no cached entry; shared with the adapter like isUpdateLists.
     */
    private List<String> newServiceInfoLists;
    /**
     * Platform codes in server order; they fill the spinner and are the keys of
     * platformInfoMapFromLocal.
     */
    private String[] itemPlatforms;
    /**
     * List backing the adapter; it is refilled in place so the adapter's reference keeps showing
     * current data.
     */
    private List<ServiceInfo> chooseServiceInfoLists;
    /**
     * Platform code mapped to the rows shown for it, using the cached entry when one exists and
     * the server entry otherwise.
     */
    private Map<String, List<ServiceInfo>> platformInfoMapFromLocal;
    private Spinner spinnerPlatform;
    private ArrayAdapter spinnerAdapter;
    private RelativeLayout rl_back_login;
    /**
     * Code of the platform whose services the list shows; the handler reads it to pick the map
     * entry.
     */
    private String mCurrentPlatform;
    private ResourceListAdapter listAdapter;
    private static final int CODE_SPINNER_OK = 1;
    private static final int CODE_SERVICE_ERROR = 4;
    private static final int CODE_LISTVIEWDATE_OK = 6;
    private RFProgressDialog mDialog;

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so every message below runs on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_SPINNER_OK:
                    spinnerPlatform.setPrompt("请选择platform");
                    // Only the first platform list creates the adapter and selects index 0; later
                    // ones just notify the existing adapter.
                    if (spinnerAdapter == null) {
                        spinnerAdapter = new ArrayAdapter<>(DevResourceManagerActivity.this, android.R.layout.simple_spinner_item, itemPlatforms);
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerPlatform.setAdapter(spinnerAdapter);
                        spinnerPlatform.setSelection(0, true);
                        // Recording index 0 here lets the selection listener's equality check
                        // ignore the callback for that same item.
                        mCurrentPlatform = itemPlatforms[0];
                    } else {
                        spinnerAdapter.notifyDataSetChanged();
                    }
                    break;
                // Failure path shared by the fetch, parse and update flows: close the progress
                // dialog, end pull-refresh and show a toast.
                case CODE_SERVICE_ERROR:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    mListView.stopRefresh();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.wlcclhzfwqmyfh), Toast.LENGTH_SHORT).show();
                    break;
                case CODE_LISTVIEWDATE_OK:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // Ends the pull-refresh animation and stamps the refresh time before the data
                    // changes.
                    onLoad();
                    // The list is refilled rather than replaced because the adapter keeps the
                    // reference it was built with.
                    if (chooseServiceInfoLists == null) {
                        chooseServiceInfoLists = new ArrayList<>();
                    } else {
                        chooseServiceInfoLists.clear();
                    }
                    chooseServiceInfoLists.addAll(platformInfoMapFromLocal.get(mCurrentPlatform));
                    if (listAdapter == null) {
                        listAdapter = new ResourceListAdapter(chooseServiceInfoLists, isUpdateLists, newServiceInfoLists, DevResourceManagerActivity.this);
                        mListView.setAdapter(listAdapter);
                    } else {
                        listAdapter.notifyDataSetChanged();
                    }
                    // The callback is set again on every refresh; it records the tapped service so
                    // the update response knows which entry to replace.
                    listAdapter.setUpdateCallBack(new ResourceListAdapter.UpdateCallBack() {
                        @Override
                        public void update(ServiceInfo serviceInfo) {
                            chooseServiceInfo = serviceInfo;
                            if (chooseServiceInfo != null) {
                                updateSingleServiceInfo(serviceInfo);
                            }
                        }
                    });
                    break;
            }
        }
    };
    /**
     * Service whose update request is in flight; updateDBServiceInfo and onEvent read it when the
     * response arrives.
     */
    private ServiceInfo chooseServiceInfo = null;
    /**
     * Server version of chooseServiceInfo parsed from the latest update response.
     */
    private ServiceInfo newInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initData and initListener, which show a dialog and attach
        // listeners to them.
        initView();
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
    * @methodsName: getServiceInfoFromService
    * @description: 得到全部service相关信息
    */
    private void getServiceInfoFromService() {
        // The request runs off the main thread; nothing is returned here, and the list is
        // refreshed when a ServiceInfoEventBus event reaches onEventMainThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();
                CoreService.getInstance().getServiceInfo(params);
            }
        }).start();
    }

    /**
     * POSTING runs on whichever thread posted the event, so the list data change and refresh are
     * handed to mHandler instead of running here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(UpdateInfoEventBus event) {
        if (event != null && event.getResponse() != null && event.getResponse().isSuccess()) {
            // File and cache writes happen here, on the posting thread, before any UI state is
            // touched.
            boolean isUpdateServiceInfo = updateDBServiceInfo(event.getResponse());
            if (isUpdateServiceInfo) {
                // Field values are copied into finals so the posted runnable replaces the entry
                // that was current when this response was handled.
                final ServiceInfo oldInfo = chooseServiceInfo;
                final ServiceInfo updatedInfo = newInfo;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String platformCode = oldInfo.getPlatformCode();
                        String serviceCode = oldInfo.getServiceCode();
                        List<ServiceInfo> serviceInfos = platformInfoMapFromLocal.get(platformCode);
                        // Reinserting at the old index keeps row order; an entry at index 2 is
                        // removed and its new version put back at index 2.
                        int serviceIndex = serviceInfos.indexOf(oldInfo);
                        serviceInfos.remove(oldInfo);
                        serviceInfos.add(serviceIndex, updatedInfo);
                        platformInfoMapFromLocal.put(platformCode, serviceInfos);
                        //更新UI界面数据
                        if (isUpdateLists.contains(serviceCode)) {
                            isUpdateLists.remove(serviceCode);
                        } else if (newServiceInfoLists.contains(serviceCode)) {
                            newServiceInfoLists.remove(serviceCode);
                        }
                        mHandler.sendEmptyMessage(CODE_LISTVIEWDATE_OK);
                    }
                });
            } else {
                mHandler.sendEmptyMessage(CODE_SERVICE_ERROR);
            }
        } else {
            mHandler.sendEmptyMessage(CODE_SERVICE_ERROR);
        }
    }

    /**
    * @methodsName: updateDBServiceInfo
    * @description: 更新本地创建以及文件更新
    */
    private boolean updateDBServiceInfo(ServiceResponse response) {
        // Returns true only when the response parsed and every required file update succeeded, so
        // the cache was written.
        boolean isUpdate = false;
        if (newInfo != null) {
            newInfo = null;
        }
        newInfo = JsonUtils.fromJson3(response.getContent().toString(), ServiceInfo.class);
        // Reads the cached entry before it is overwritten, so its version can be compared with the
        // new one.
        ServiceInfo oServiceInfo = CacheEngine.getServiceInfo(chooseServiceInfo.getServiceCode());
        // Copies the platform code of the chosen row so the swapped entry stays under the same map
        // key.
        newInfo.setPlatformCode(chooseServiceInfo.getPlatformCode());
        Integer resModeInfo = newInfo.getResMode();
        boolean isAdd = false;
        // When FileEngine.checkMode accepts resMode with mode 1, the loop skips per-resource file
        // updates and one page file update runs afterwards.
        if (FileEngine.checkMode(resModeInfo, 1)) {
            isAdd = true;
        }
        try {
            // Every parsed entry of the "add" array is collected, whether or not its file was
            // rewritten.
            List<ResourceInfo> resourceInfoList = new LinkedList<>();
            JSONArray resources = response.getContent().getJSONArray("add");
            boolean access = true;
            for (int i = 0; i < resources.length(); i++) {
                try {
                    JSONObject entry = resources.getJSONObject(i);
                    ResourceInfo resourceInfo = JsonUtils.fromJson3(entry.toString(), ResourceInfo.class);
                    resourceInfoList.add(resourceInfo);
                    // 资源文件仅在新增或版本更新时逐个更新
                    if (!isAdd && (oServiceInfo == null || newInfo.getVersionNumber() > oServiceInfo.getVersionNumber())) {
                        // After the first failed file update the remaining files are skipped and
                        // access stays false.
                        if (access) {
                            access = FileEngine.updateFile(resourceInfo);
                        } else {
                            access = false;
                        }

                    }
                } catch (JSONException e) {
                    // A malformed entry is logged and skipped; the loop goes on with the next one.
                    Log.e("SERVICE", e.getMessage(), e);
                }
            }
            // 更新页面文件
            if (isAdd) {
                access = FileEngine.updateFile(newInfo);
            }
            // The cache is written only if every file update in the loop succeeded. In page mode
            // no file update runs in the loop, and access takes the page file update's result.
            if (access == true) {
                newInfo.setNeedUpdate("1");
                CacheEngine.updateServiceInfo(newInfo);
                CacheEngine.updateResources(resourceInfoList);
                isUpdate = true;
            }
        } catch (JSONException e) {
            // A response without an "add" array ends here with isUpdate false, and the caller
            // reports an error.
            LogUtils.logException(e);
        }
        return isUpdate;
    }

    /**
    * @methodsName: updateSingleServiceInfo
    * @description: 单个资源更新
    */
    private void updateSingleServiceInfo(ServiceInfo info) {
        // The dialog is dismissed by the handler when a list refresh or error message arrives.
        showPopupDialog("资源更新中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = CoreService.getInstance().updateServiceInfo(info);
                    // A false result is reported at once; otherwise the outcome is expected
                    // through onEvent.
                    if (!result) {
                        mHandler.sendEmptyMessage(CODE_SERVICE_ERROR);
                    }
                } catch (BacklogException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(CODE_SERVICE_ERROR);
                }
            }
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceInfoEventBus event) {
        if (event != null && event.getResponse() != null && event.getResponse().isSuccess()) {
            parserServiceInfoFromService(event.getResponse());
            // On a first load whose parse failed the map is still null, so only the error message
            // goes out.
            if (platformInfoMapFromLocal != null) {
                mHandler.sendEmptyMessage(CODE_LISTVIEWDATE_OK);
            }
        } else {
            mHandler.sendEmptyMessage(CODE_SERVICE_ERROR);
        }
    }

    /**
    * @methodsName: parserServiceInfoFromService
    * @description: 解析Service返回的相关信息
    */
    private void parserServiceInfoFromService(ServiceResponse response) {
        if (serviceServiceInfolists == null) {
            serviceServiceInfolists = new ArrayList<>();
        } else {
            serviceServiceInfolists.clear();
        }

        try {
            //解析platform和service相关信息
            JSONArray platformArray = response.getContent().getJSONArray("platforms");
            List<String> platforms_code = new ArrayList<>();
            for (int i = 0; i < platformArray.length(); i++) {
                //得到相应的platform
                JSONObject object = platformArray.getJSONObject(i);
                PlatformInfo platform = new Gson().fromJson(object.toString(), PlatformInfo.class);
                platforms_code.add(platform.getPlatformCode());
                //解析service相关信息
                JSONArray serviceArray = object.getJSONArray("services");
                if (serviceArray.length() != 0) {
                    for (int j = 0; j < serviceArray.length(); j++) {
                        JSONObject object2 = serviceArray.getJSONObject(j);
                        ServiceInfo serviceInfo;
                        serviceInfo = new Gson().fromJson(object2.toString(), ServiceInfo.class);
                        // Services are nested under their platform in the response, so the
                        // platform code is stamped on each one here.
                        serviceInfo.setPlatformCode(platform.getPlatformCode());
                        serviceServiceInfolists.add(serviceInfo);
                    }
                }
            }
            itemPlatforms = new String[platforms_code.size()];
            itemPlatforms = platforms_code.toArray(itemPlatforms);
            // This runs on the main thread, so the message is queued and handled after
            // parseServiceInfo has built the map.
            mHandler.sendEmptyMessage(CODE_SPINNER_OK);
            parseServiceInfo(serviceServiceInfolists);
        } catch (JSONException e) {
            LogUtils.logException(e);
            // The map from an earlier parse is kept, so the caller may still queue a list refresh
            // after this error.
            mHandler.sendEmptyMessage(CODE_SERVICE_ERROR);
        }
    }

    /**
    * @methodsName: parseServiceInfo
    * @description: 解析得到相应的service数据源
    */
    private void parseServiceInfo(List<ServiceInfo> serviceInfoList) {
        //待更新数据
        if (isUpdateLists == null && newServiceInfoLists == null) {
            // Both flag lists are created together on first use and later cleared in place,
            // keeping the adapter's references valid.
            isUpdateLists = new ArrayList<>();
            newServiceInfoLists = new ArrayList<>();
        } else {
            isUpdateLists.clear();
            newServiceInfoLists.clear();
        }

        if (platformInfoMapFromLocal == null) {
            platformInfoMapFromLocal = new HashMap<>();
        } else {
            platformInfoMapFromLocal.clear();
        }

        // The cache is reloaded from the database so comparisons use the latest stored versions.
        DBEngine.initDbEngine(this);
        CacheEngine.reloadCache(true);

        // Each platform scans the whole service list, so the cost grows with platforms times
        // services.
        for (int i = 0; i < itemPlatforms.length; i++) {
            List<ServiceInfo> chooseServiceInfo = new ArrayList<>();
            for (ServiceInfo serviceInfo : serviceInfoList) {
                if (itemPlatforms[i] == serviceInfo.getPlatformCode()) {
                    ServiceInfo info = CacheEngine.getServiceInfo(serviceInfo.getServiceCode());
                    // Not cached: the code is flagged as new and the server entry is shown.
                    if (info == null) {
                        newServiceInfoLists.add(serviceInfo.getServiceCode());
                        chooseServiceInfo.add(serviceInfo);
                    } else {
                        // Server version 5 against cached version 4 flags the code for update,
                        // while the row still shows the cached version 4 entry.
                        if (serviceInfo.getVersionNumber() > info.getVersionNumber()) {
                            isUpdateLists.add(serviceInfo.getServiceCode());
                        }
                        // Cached entries get the platform code of the group they are placed in.
                        info.setPlatformCode(itemPlatforms[i]);
                        chooseServiceInfo.add(info);
                    }
                }
            }
            platformInfoMapFromLocal.put(itemPlatforms[i], chooseServiceInfo);
        }

    }

    /**
    * @methodsName: showPopupDialog
    * @description: 进度查询
    */
    public void showPopupDialog(String message) {
        // Each call builds a new dialog and stores it in mDialog, which the handler dismisses.
        mDialog = new RFProgressDialog(this);
        mDialog.setProgressStyle(0);
        mDialog.setMessage(message);
        mDialog.setIndeterminate(false);
        // Back can close the dialog, but a touch outside it cannot.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void initData() {
        showPopupDialog(getResources().getString(R.string.shujujiazaizhong));
        getServiceInfoFromService();
    }

    private void initListener() {
        rl_back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        spinnerPlatform.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reselecting the current platform does nothing; a different one refreshes the
                // list from the existing map without a new fetch.
                if (mCurrentPlatform.equals(itemPlatforms[position])) {
                    return;
                }
                mCurrentPlatform = itemPlatforms[position];
                mHandler.sendEmptyMessage(CODE_LISTVIEWDATE_OK);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the full fetch; load-more is disabled in initView, so
                // onLoadMore stays empty.
                getServiceInfoFromService();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Refresh time is shown as local date and time to the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String dateString = format.format(date);
        mListView.setRefreshTime(dateString);
    }

    private void initView() {
        setContentView(R.layout.activity_dev_resource_manager);
        rl_back_login = findViewById(R.id.rl_back_login);
        mListView = findViewById(R.id.xlv_service);
        // The empty view shows while the adapter has no rows, including before the first response.
        mListView.setEmptyView(findViewById(R.id.empty_view));

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);

        spinnerPlatform = findViewById(R.id.spinner_choose_platform);
    }
}
