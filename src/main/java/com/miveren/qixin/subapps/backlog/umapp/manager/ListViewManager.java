/*
 * Drives a pull-to-refresh backlog list and opens the detail view for a tapped item. The
 * constructor parses a JSON remarks string into query filters, and refresh or load-more asks
 * CoreService for a page of 20 items on a new thread. A tap may first refresh the item's service
 * definition when its cached needUpdate flag is "0". goToDetail then picks a route from the
 * service's resMode or service code: post a message to UmappServiceHandler, open an attachment
 * fetched from the server, or unpack local resources before opening. The handler, the progress
 * dialog, isLoading, the current backlog and updateServiceSuccess are shared between UI callbacks
 * and worker threads, and results come back through handler.post.
 */
package com.miveren.qixin.subapps.backlog.umapp.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.subapps.backlog.request.FileTask;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.activity.common.BacklogFragment;
import com.miveren.qixin.subapps.backlog.umapp.adapter.BacklogListAdapter;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.FileEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.ServiceEngine;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.ui.XListView;
import com.miveren.qixin.subapps.backlog.umapp.utils.BacklogUtils;
import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.utils.CustomProgressDialog;
import com.miveren.qixin.subapps.backlog.umapp.utils.FieldsService;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ResourceInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.subapps.backlog.utils.BacklogException;
import com.miveren.qixin.subapps.reimburse.activity.ReimburseMainActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.AttachmentOpener;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.qixin.utils.RuixinException.ErrorMessageResolver;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewManager implements XListView.IXListViewListener {
    /**
     * showPopupDialog compares dialogFlag against flagBacklogListUpdating to decide whether the
     * dialog can be cancelled.
     */
    private static final String flagBacklogListLoading = "BACKLOGLISTLOADING";
    private static final String flagBacklogListUpdating = "BACKLOGLISTUPDATING";
    private static final String flagBacklogServiceUpdating = "BACKLOGSERVICEUPDATING";

    private Context context;
    private XListView xLixtView;
    private List<BacklogInfo> backlogList;
    private String remarks;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this manager. Worker threads hand UI work back through it.
     */
    private Handler handler = new Handler();
    /**
     * Blocks overlapping refresh and load-more requests. Only onMoreFinished and onRefreshFinished
     * clear it, so the owner must call one of them after each page arrives or later pulls are
     * ignored.
     */
    private boolean isLoading = false;
    /**
     * Zero-based page index. Refresh resets it to 0 and load-more increments it first, so the
     * first load-more after a refresh requests page 1.
     */
    private int pageNo = 0;

    /**
     * These filters are filled from remarks. optString turns a missing key into an empty string,
     * and they stay null if remarks fails to parse.
     */
    private String taskType = null;
    private String platformCode = null;
    private String keyword = null;
    private String state = null;
    private String isShowNaviBar = null;
    private String listTitle = null;

    private String serviceCode;

    /**
     * Replaced by every showPopupDialog call and may also be injected with setmDialog. It can be
     * null before either happens, hence the null checks before dismiss.
     */
    private RFProgressDialog mDialog;

    /**
     * A single worker thread, so queued zip decompressions run one at a time in submission order.
     */
    private ExecutorService pool = Executors.newSingleThreadExecutor();

    private String dialogFlag = "";

    /**
     * Captured when a refresh starts and shown as the refresh time once it finishes.
     */
    private String lastUpdateTime;

    /**
     * Set only by the tap path after a service update attempt. With no resource found, goToDetail
     * uses it to choose between error codes c01005 and c01004.
     */
    private boolean updateServiceSuccess = true;

    /**
     * Handles a tap on a list row. It records the selection, refreshes a flagged service first if
     * needed, then calls goToDetail.
     */
    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Rows that carry no view holder tag are ignored.
            if (view.getTag() == null) {
                return;
            }

            final BacklogListAdapter.BacklogListViewHolder holder = (BacklogListAdapter.BacklogListViewHolder) view.getTag();
            code = holder.textViewCode.getText().toString();
            // The list position is shifted down by one before indexing, so position 1 maps to
            // backlogList index 0. The same index is published to the static currentBacklog
            // fields.
            backlog = backlogList.get(position - 1);
            BacklogFragment.currentBacklog = position - 1;
            ReimburseMainActivity.currentBacklog = position - 1;
            serviceCode = backlog.getServiceCode();

            ServiceInfo serviceInfo = CacheEngine.getServiceInfo(serviceCode);
            // needUpdate "0" is the same marker that setServiceNeedUpdate writes, so a service
            // flagged after a failed open is refreshed on the next tap.
            if (serviceInfo != null && serviceInfo.getNeedUpdate() != null && serviceInfo.getNeedUpdate().equals("0")) {
                showPopupDialog(context.getResources().getString(AppResources.StringRes.zzgxzywj));

                // The tap count is only incremented when an entry already exists.
                // setServiceNeedUpdate seeds it with 0.
                Integer serviceUpdateNum = CommonManager.serviceUpdateNumMap.get(serviceCode);
                if (serviceUpdateNum != null) {
                    CommonManager.serviceUpdateNumMap.put(serviceCode, serviceUpdateNum + 1);
                    LogUtils.debug("ContactSelectorListViewManager----" + serviceCode + "-----serviceUpdateNum---" + serviceUpdateNum + 1);
                }

                mDialog.show();

                backlog = backlogList.get(position - 1);
                // The service update runs off the UI thread, and each outcome is posted back
                // through handler.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Boolean updateFlag = CoreService.getInstance().updateServiceInfo(CacheEngine.getServiceInfo(serviceCode));
                            // When updateServiceInfo returns false, nothing is posted, so no
                            // detail opens and the dialog is not dismissed here.
                            if (updateFlag) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The item is re-read from the captured position on the UI
                                        // thread just before navigating.
                                        backlog = backlogList.get(position - 1);
                                        if (mDialog != null) mDialog.dismiss();
                                        updateServiceSuccess = true;
                                        goToDetail(serviceCode, backlog);
                                    }
                                });
                            }

                        } catch (BacklogException e) {
                            // A failed update still opens the detail, but with
                            // updateServiceSuccess false. If the resource is then missing,
                            // goToDetail reports c01004 rather than c01005.
                            final String message = ErrorMessageResolver.getInstance().resolveMessage(e.getErrorCode(), null, context);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDialog != null) mDialog.dismiss();
                                    updateServiceSuccess = false;

                                    if (message != null && !TextUtils.isEmpty(message)) {
                                        RFToast.show(context, message);
                                    }

                                    goToDetail(serviceCode, backlog);
                                }
                            });
                            e.printStackTrace();
                            Log.i("tag", "~~~~~~e~~~~~~" + e);
                        }
                    }
                }).start();
            } else {
                // Services that are not flagged open straight away, without a dialog or an update.
                goToDetail(serviceCode, backlog);
            }
        }
    };
    private BacklogInfo backlog;

    private String code;

    private String attachmentUrl;

    private String attachmentNewUrl;

    private String requestTypeForBacklogList = null;

    /**
     * Registers itself as the refresh/load-more listener and the row click listener, then parses
     * remarks. The list is held by reference and indexed on each tap, so it must stay in step with
     * the adapter's data.
     */
    public ListViewManager(Context context, XListView xlistView, List<BacklogInfo> list, String remarks) {
        this.context = context;
        this.xLixtView = xlistView;
        this.backlogList = list;
        xLixtView.setXListViewListener(this);
        xLixtView.setOnItemClickListener(listItemClickListener);
        this.remarks = remarks;
        analysisReamrks();
    }

    /**
     * A malformed remarks string is only logged, which leaves every filter null.
     */
    private void analysisReamrks() {
        try {
            JSONObject json = new JSONObject(remarks);
            platformCode = json.optString("platformCode");
            state = json.optString("state");
            isShowNaviBar = json.optString("isShowNaviBar");
            listTitle = json.optString("listTitle");
            requestTypeForBacklogList = json.optString("requestTypeForBacklogList");
            keyword = json.optString("keyword");
            taskType = json.optString("taskType");
        } catch (JSONException e) {
            LogUtils.error(e);
        }
    }

    /**
     * Exposes the handler so callers can post UI work on the same thread this manager uses.
     */
    public Handler getHandler() {
        return handler;
    }


    public RFProgressDialog getmDialog() {
        return mDialog;
    }

    /**
     * 上拉加载更多监听
     */
    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        pageNo = pageNo + 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CoreService.getInstance().backlogInfo((pageNo), 20, taskType, platformCode, keyword, state, requestTypeForBacklogList + "More");
            }
        }).start();
    }

    /**
     * 上拉加载更多完成，调用
     */
    public void onMoreFinished() {
        // Both indicators are stopped because either gesture may be active. Clearing isLoading
        // re-enables pulls.
        xLixtView.stopRefresh();
        xLixtView.stopLoadMore();
        isLoading = false;
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        pageNo = 0;
        lastUpdateTime = DateUtils2.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        new Thread(new Runnable() {
            @Override
            public void run() {
                CoreService.getInstance().backlogInfo((pageNo), 20, taskType, platformCode, keyword, state, requestTypeForBacklogList + "Update");
            }
        }).start();
    }

    /**
     * 下拉刷新完成，调用
     */
    public void onRefreshFinished() {
        // Must be called after a refresh completes. The displayed refresh time is the moment the
        // refresh started, not when it ended.
        xLixtView.stopRefresh();
        xLixtView.stopLoadMore();
        isLoading = false;
        xLixtView.setRefreshTime(lastUpdateTime);
    }

    /**
     * Work posted after this goes to the new handler. Runnables already queued stay on the old
     * one.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The dialog set here is the one the tap path shows and dismisses, until showPopupDialog
     * replaces it.
     */
    public void setmDialog(RFProgressDialog mDialog) {
        this.mDialog = mDialog;
    }

    /**
     * Caches the backlog and seeds FieldsService slot 1 with its special JSON, then routes by
     * service. resMode EXTERNAL_LINK_TYPE sends special JSON, resMode EXTERNAL_LINK_TYPE_FOUR
     * sends the detail URL, and a service code equal to the fawenliulan string fetches an
     * attachment. Any other service opens a local resource, unpacking it first if needed. A
     * service missing from the cache ends with error c01003.
     */
    public void goToDetail(final String serviceCode, final BacklogInfo backlog) {
        final ServiceInfo service = CacheEngine.getServiceInfo(serviceCode);
        CacheEngine.setBacklogInfo(backlog);
        // Parameters are cleared first so values from a previously opened item are not reused. A
        // malformed special JSON is logged and leaves the map empty.
        FieldsService.clearParamsMap(); // clear params before used
        try {
            if (backlog.getSpecialJson() != null) {
                FieldsService.setParamsMap(1, new JSONObject(backlog.getSpecialJson()));
            }
        } catch (JSONException e) {
            LogUtils.error(e);
        }


        if (service != null) {
            // The entry resource id looks up the cached ResourceInfo, which may be null. Only the
            // last branch and the missing special JSON case use it.
            String resourceId = service.getEnterResource().toString();
            final String backlogServiceCode = backlog.getServiceCode();
            final Integer resMode = service.getResMode();
            final ResourceInfo res = CacheEngine.selectById(ResourceInfo.class, resourceId);

            if (resMode != null && resMode.equals(Constant.SERVICE_RESMODE_EXTERNAL_LINK_TYPE)) {
                final Message message = new Message();
                // Every open request built in this class uses what 256.
                message.what = 256;

                if (backlog.getSpecialJson() != null) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("specialJSON", backlog.getSpecialJson());
                        if (service.getServicePath() != null && !TextUtils.isEmpty(service.getServicePath())) {
                            data.put("servicePath", service.getServicePath());
                        }
                    } catch (JSONException e) {
                        LogUtils.error(e);
                    }
                    message.obj = data;
                    message.arg2 = resMode;
                    // Matching ignores case, so "yes" gives arg1 1. A null or empty value gives 0.
                    if (isShowNaviBar != null && isShowNaviBar.equalsIgnoreCase("YES"))
                        message.arg1 = 1;
                    else
                        message.arg1 = 0;
                } else {
                    // Without special JSON the service is flagged for update and a toast is shown.
                    // The message is still sent, carrying res with arg1 and arg2 left at 0.
                    String message1 = ErrorMessageResolver.getInstance().resolveMessage("c01007", null, context);
                    setServiceNeedUpdate(serviceCode);
                    LogUtils.error("backlog.getSpecialJson()==null");
                    android.widget.Toast.makeText(context, message1, android.widget.Toast.LENGTH_SHORT).show();
                    message.obj = res;
                }
                // The static title is set before sending so the handler can read it when the
                // message arrives.
                UmappServiceHandler.backlogTitle = listTitle;
                UmappServiceHandler.getInstance().sendMessage(message);
            } else if (resMode != null && resMode.equals(Constant.SERVICE_RESMODE_EXTERNAL_LINK_TYPE_FOUR)) {
                final Message message = new Message();
                message.what = 256;
                // This mode uses the item's own detail page URL. When it is absent, the service is
                // flagged and nothing is sent.
                if (backlog.getDetailPageURL() != null) {
                    message.obj = backlog.getDetailPageURL();
                    message.arg2 = resMode;
                    if (isShowNaviBar != null && isShowNaviBar.equalsIgnoreCase("YES"))
                        message.arg1 = 1;
                    else
                        message.arg1 = 0;
                    UmappServiceHandler.backlogTitle = listTitle;
                    UmappServiceHandler.getInstance().sendMessage(message);
                } else {
                    String message1 = ErrorMessageResolver.getInstance().resolveMessage("c01006", null, context);
                    setServiceNeedUpdate(serviceCode);
                    LogUtils.error("backlog.getDetailPageURL()==null");
                    android.widget.Toast.makeText(context, message1, android.widget.Toast.LENGTH_SHORT).show();
                }
            } else if (backlogServiceCode.equals(context.getResources().getString(AppResources.StringRes.fawenliulan))) {

                // The dialog is dismissed on the UI thread by each of the three outcomes below.
                CustomProgressDialog.showCustomProgressDialog(context, null, context.getResources().getString(AppResources.StringRes.jiazaizhong), false);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The request carries the item's flowType, a fixed AttachTitle, and
                            // the item description as wenhao.
                            JSONObject jo = new JSONObject();
                            jo.put("flowType", backlog.getFlowType());
                            jo.put("AttachTitle", "oaGetSFDocBySFID");
                            jo.put("wenhao", backlog.getBacklogDesc());
                            ServiceResponse response = null;
                            try {
                                response = ServiceEngine.getAttachmentUrl(jo);
                                if (!TextUtils.isEmpty(response.getContent().optString("attachmentUrl"))) {
                                    attachmentUrl = response.getContent().optString("attachmentUrl");
                                    // The download URL is the server resource base joined with the
                                    // relative attachment path. Both are kept in fields.
                                    attachmentNewUrl = ServiceEngine.getResourceUrl() + attachmentUrl;
                                    final String title = backlog.getBacklogName();
                                    // The format is the text after the last dot, lowercased, so
                                    // "/doc/a.PDF" gives "pdf" and the name becomes the item title
                                    // plus ".pdf". With no dot, lastIndexOf gives -1 and the whole
                                    // path is used.
                                    final String format = attachmentUrl.substring(attachmentUrl.lastIndexOf(".") + 1, attachmentUrl.length()).toLowerCase();
                                    final String attachmentName = title + "." + format;
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            new AttachmentOpener(context).openAttachmentDirect(attachmentName, attachmentNewUrl, format, null);
                                            CustomProgressDialog.dismissNowDialog();
                                        }
                                    });
                                } else {
                                    // An empty URL flags the service, and the toast is shown on
                                    // the UI thread.
                                    final String message = ErrorMessageResolver.getInstance().resolveMessage("c01008", null, context);
                                    setServiceNeedUpdate(serviceCode);
                                    LogUtils.error("attachmentUrl is empty");
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
                                            CustomProgressDialog.dismissNowDialog();
                                        }
                                    });
                                }
                            } catch (BacklogException e) {
                                // The error code from the exception is resolved into text, and the
                                // toast is only shown if text comes back.
                                final String message = ErrorMessageResolver.getInstance().resolveMessage(e.getErrorCode(), null, context);
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (message != null && !TextUtils.isEmpty(message)) {
                                            android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
                                        }

                                        CustomProgressDialog.dismissNowDialog();
                                    }
                                });
                                e.printStackTrace();
                            }
                        } catch (JSONException e1) {
                            LogUtils.error(e1);
                        }
                    }
                }).start();

            } else {
                if (res != null) {
                    // The resource file sits under the base directory. The second File is that
                    // base directory itself.
                    final File file = new File(FileEngine.getBaseDir() + res.getFilePath());
                    final File file1 = new File(FileEngine.getBaseDir());
                    // A present, non-empty resource file opens directly. Otherwise, a non-empty
                    // base directory means error c01005, and anything else triggers unpacking.
                    if (file.exists() && file.length() != 0) {
                        /*正常流程*/
                        enterDetailTest(resMode, service, res);
                    } else {
                        /*资源目录已存在*/
                        if (file1.exists() && file1.length() != 0) {
                            String message = ErrorMessageResolver.getInstance().resolveMessage("c01005", null, context);
                            setServiceNeedUpdate(serviceCode);
                            String logContent = "";
                            if (!file1.exists()) {
                                logContent = FileEngine.getBaseDir() + res.getFilePath() + ":不存在";
                            } else if (file1.length() == 0) {
                                logContent = FileEngine.getBaseDir() + res.getFilePath() + ":length==0";
                            }
                            LogUtils.error(logContent);
                            android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
                        }/*资源目录不存在*/
                        else {
                            // Installs a static callback on FileTask before decompression starts.
                            // Since it is created on the UI thread, handleMessage runs there. Only
                            // obj equal to 1 is acted on, and the file is then checked again
                            // before opening.
                            FileTask.handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.obj != null && ((Integer) msg.obj) == 1) {
                                        if (mDialog != null) mDialog.dismiss();
                                        /*返回1 解压成功*/
                                        File file3 = new File(FileEngine.getBaseDir() + res.getFilePath());
                                        if (!file3.exists() || file3.length() == 0) {
                                            String message = ErrorMessageResolver.getInstance().resolveMessage("c01005", null, context);
                                            setServiceNeedUpdate(serviceCode);
                                            String logContent = "";
                                            if (!file3.exists()) {
                                                logContent = FileEngine.getBaseDir() + res.getFilePath() + ":不存在";
                                            } else if (file3.length() == 0) {
                                                logContent = FileEngine.getBaseDir() + res.getFilePath() + ":length==0";
                                            }
                                            LogUtils.error(logContent);
                                            android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
                                        } else {
                                            enterDetailTest(resMode, service, res);
                                        }
                                    }
                                }
                            };
                            // The dialog is shown before the job is queued and dismissed only by a
                            // result of 1.
                            showPopupDialog(context.getResources().getString(AppResources.StringRes.zzgxzywj));
                            pool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Decompression runs on the pool thread, and any exception
                                        // is logged only.
                                        BacklogUtils.decompressionZipAndRevertService(context);
                                    } catch (Exception e) {
                                        LogUtils.error(e);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // updateServiceSuccess is never reset here, so a direct call sees whatever the
                    // last tap left, initially true.
                    if (updateServiceSuccess) {
                        String message = ErrorMessageResolver.getInstance().resolveMessage("c01005", null, context);
                        setServiceNeedUpdate(serviceCode);
                        LogUtils.error("res==null,updateServiceSuccess=true");
                        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
                    } else {
                        String message = ErrorMessageResolver.getInstance().resolveMessage("c01004", null, context);
                        setServiceNeedUpdate(serviceCode);
                        LogUtils.error("res==null,updateServiceSuccess=false");
                        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            // Unlike the other failures, an unknown service is not flagged for update because
            // there is no cached entry to mark.
            String message = ErrorMessageResolver.getInstance().resolveMessage("c01003", null, context);
            LogUtils.error("service==null");
            android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    //标记服务需要更新
    private void setServiceNeedUpdate(String serviceCode) {
        // Marks the cached service with needUpdate "0" and copies its current version into the old
        // and new version fields. It also stamps server time and writes the entry to
        // ServiceEngine.serviceMap and the cache. Resetting the tap counter to 0 lets the click
        // listener start counting from scratch.
        ServiceInfo serviceInfo = CacheEngine.getServiceInfo(serviceCode);
        serviceInfo.setNeedUpdate("0");
        if (serviceInfo != null && serviceInfo.getVersionNumber() != null) {
            serviceInfo.setOldVersionNumber(serviceInfo.getVersionNumber());
        }
        serviceInfo.setNewVersionNumber(serviceInfo.getVersionNumber());
        serviceInfo.setOperateUpdateTime(ServerTimeHelper.getInstance().getServerTime());
        ServiceEngine.serviceMap.put(serviceInfo.getServiceCode(), serviceInfo);
        CacheEngine.updateServiceInfo(serviceInfo);
        CommonManager.serviceUpdateNumMap.put(serviceInfo.getServiceCode(), 0);
    }

    /**
     * Sends the open message for a local resource. It reads the backlog field set by the click
     * listener, not goToDetail's argument. Special JSON replaces res only for EXTERNAL_LINK_TYPE,
     * and the equals call is made on the constant so a null resMode falls through to res.
     */
    private void enterDetailTest(Integer resMode, ServiceInfo service, ResourceInfo res) {
        final Message message = new Message();
        message.what = 256;
        if (Constant.SERVICE_RESMODE_EXTERNAL_LINK_TYPE.equals(resMode)) {
            if (backlog.getSpecialJson() != null) {
                JSONObject data = new JSONObject();
                try {
                    data.put("specialJSON", backlog.getSpecialJson());
                    if (service.getServicePath() != null && !TextUtils.isEmpty(service.getServicePath())) {
                        data.put("servicePath", service.getServicePath());
                    }
                } catch (JSONException e) {
                    LogUtils.error(e);
                }
                message.obj = data;
                message.arg2 = resMode;
            } else {
                message.obj = res;
            }
        } else {
            message.obj = res;
        }
        // For an RFOAMWareHandler platform, arg1 depends on an exact ptCode match. platformCode
        // "RFOAMWareHandler,X" with ptCode "X" gives 0.
        if (platformCode != null && platformCode.contains("RFOAMWareHandler")) {
            if (backlog.getPtCode().equals("RFOAMWareHandler")) {
                message.arg1 = 1;
            } else {
                message.arg1 = 0;
            }
        } else {
            if (isShowNaviBar != null && isShowNaviBar.equalsIgnoreCase("YES"))
                message.arg1 = 1;
            else
                message.arg1 = 0;
        }
        UmappServiceHandler.backlogTitle = listTitle;
        UmappServiceHandler.getInstance().sendMessage(message);
    }

    /**
     * Each call builds and shows a new dialog and overwrites mDialog, so an earlier dialog can no
     * longer be dismissed through it. The back key cancels it unless dialogFlag equals the
     * updating flag, and touching outside never cancels.
     */
    public void showPopupDialog(String msg) {
        mDialog = new RFProgressDialog(context);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage(msg);
        mDialog.setIndeterminate(false);
        if (dialogFlag.equals(flagBacklogListUpdating)) {
            mDialog.setCancelable(false);
        } else {
            mDialog.setCancelable(true);
        }
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }
}
