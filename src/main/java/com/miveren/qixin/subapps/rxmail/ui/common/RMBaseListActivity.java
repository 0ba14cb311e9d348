/*
 * Base for mail list pages that syncs mail on pull-to-refresh and keeps the list's scroll position
 * across pause and resume. setXListViewListener attaches the refresh handler. On a pull it sets
 * isLoading, starts a worker thread that first collapses the header and reloads local data on the
 * UI thread, and then, if asked to, calls getMailFromInternet on that worker. getMailFromInternet
 * either syncs through the mail engine, with every view update moved to the UI thread, or runs
 * login verification through initData when no mailbox is logged in. Subclasses assign mRMListview
 * so the position handling in onPause and onResume applies.
 */
package com.miveren.qixin.subapps.rxmail.ui.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceConstants;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceEngine;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailVerifyCallback;
import com.miveren.qixin.subapps.rxmail.model.RMVerifyModel;
import com.miveren.qixin.subapps.rxmail.ui.compose.verify.RMVerifyManager;
import com.miveren.qixin.subapps.rxmail.utils.RMailUtil;
import com.miveren.qixin.subapps.rxmail.widget.RMailLoginDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.xlistview.XListView;
import com.miveren.qixin.utils.DateUtils2;
import com.miveren.rfutils.utils.LogUtils;

/**
 * 邮件列表基类，下拉刷新同步邮件
 */
public class RMBaseListActivity extends RMBaseActivity {

    /**
     * Assigned in onStart, so showPopupDialog must not run before onStart or the dialog gets a
     * null context.
     */
    public Context context;
    /**
     * Stops a second pull from starting another sync while one is running. It is set in onRefresh
     * and cleared in onStopRefreshOrLoad.
     */
    public boolean isLoading = false;

    protected XListView mRMListview;
    /**
     * mPosition and lvChildTop are saved in onPause and restored in onResume. For example, first
     * visible row 12 with its top at -40 comes back with row 12 scrolled 40 pixels above the list
     * top.
     */
    private int mPosition;
    private int lvChildTop;
    /**
     * Built by showPopupDialog and handed to the verify model in initData. If showPopupDialog has
     * not run, that model receives null.
     */
    public RFProgressDialog mDialog;

    /**
     * Passed to the verify model in initData. This class never assigns it, so a subclass must set
     * it first.
     */
    public RMailLoginDialog popupDialog;

    /**
     * 下拉刷新，下载邮件
     */
    public void getMailFromInternet(final XListView listView, final NotifyDataSetChanged dataSetChanged) {
        /**
         * 已登录邮箱则同步邮件，否则先验证登录
         */
        if (RMailUtil.getInstance().isMailLogin()) {

            // Every callback that ends the sync reaches onStopRefreshOrLoad, which is the
            // only place isLoading goes back to false.
            RXMailServiceEngine.getInstance(getApplicationContext()).onlyAndSyncEmail(
                    RXMailServiceConstants.currentAccount,
                    new RXMailVerifyCallback() {

                        @Override
                        public void unexpectedError(String message) {
                            // Engine callbacks are not assumed to arrive on the UI thread, so
                            // every path that touches the list goes through runOnUiThread.
                            LogUtils.logTrace("---------unexpectedError---------");
                            stopRefreshOnUiThread(listView);
                        }

                        @Override
                        public void noMail(String account) {
                            LogUtils.logTrace("---------noMail---------");
                            RMBaseListActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(),getResources().getString(AppResources.StringRes.meiyouxinyoujian), Toast.LENGTH_LONG).show();
                                    onStopRefreshOrLoad(listView);

                                }
                            });
                        }

                        @Override
                        public void loginSuccessful() {
                            LogUtils.logTrace("---------loginSuccessful---------");

                            RMBaseListActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // dataSetChanged is optional, and with null only the refresh
                                    // header is stopped.
                                    if (dataSetChanged != null) {
                                        dataSetChanged.showOrHideTv(false);
                                        dataSetChanged.updataList();
                                    }
                                    onStopRefreshOrLoad(listView);

                                }
                            });
                        }

                        @Override
                        public void loginFailed(String message) {
                            LogUtils.logTrace("---------loginFailed---------");
                            stopRefreshOnUiThread(listView);
                        }

                        @Override
                        public void certifiSuccessful() {
                            LogUtils.logTrace("---------certifiSuccessful---------");
                        }

                        @Override
                        public void certifiFailed(String message) {
                            LogUtils.logTrace("---------certifiFailed---------");
                            stopRefreshOnUiThread(listView);

                        }
                    });
        } else {
            // Runs on the caller's thread. From onRefresh that is the worker thread, which
            // initData needs because it installs a looper there.
            initData();
        }
    }


    /**
     * Implemented by the list page. Both methods are called only on the UI thread.
     */
    public interface NotifyDataSetChanged {
        void updataList();
        void showOrHideTv(boolean isShow);
    }

    /**
     * Fills a verify model with the current user and this page's dialogs, then runs the verify
     * manager's runnable. Looper.prepare throws if the thread already has a looper, so this must
     * not be reached on the main thread. Looper.loop then blocks the thread until that looper
     * quits.
     */
    private void initData() {
        RMVerifyModel model = new RMVerifyModel();
        model.setContext(this);
        model.setUserEmail(RuixinApp.getInstance().getEmail());
        model.setUserName(RuixinApp.getInstance().getRealname());
        model.setGotoComposeType(4);
        model.setEditTextPopupDialog(popupDialog);
        model.setProgressDialog(mDialog);
        Looper.prepare();
        RMVerifyManager.getInstance(model).runnable.run();
        Looper.loop();
    }

    @Override
    protected void onPause() {

        if (mRMListview != null) {
            // Records the first visible row and its pixel offset before the activity leaves the
            // foreground.
            mPosition = mRMListview.getFirstVisiblePosition();
            View itemView = mRMListview.getChildAt(0);
            // An empty list has no child, and then the offset falls back to 0.
            lvChildTop = (itemView == null) ? 0 : (itemView.getTop());
        }
        super.onPause();

    }

    @Override
    protected void onResume() {

        if (mRMListview != null) {
            // Restored before super.onResume, so the list is already positioned when EventBus
            // registration happens.
            mRMListview.setSelectionFromTop(mPosition, lvChildTop);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        context = this;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Must run on the UI thread because it changes views. It is the one place that clears
     * isLoading and sets the refresh-time label to a fixed resource string.
     */
    public void onStopRefreshOrLoad(XListView listView) {
        //刷新完成，取消刷新标识
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getResources().getString(AppResources.StringRes.ganggang));
        isLoading = false;
    }

    /**
     * Lets engine callbacks end the refresh from any thread.
     */
    private void stopRefreshOnUiThread(final XListView listView) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onStopRefreshOrLoad(listView);
            }
        });
    }

    /**
     * 邮件刷新监听器，
     */
    protected void setXListViewListener(final XListView listView, final NotifyDataSetChanged dataSetChanged, final boolean isRefresh) {
        // With isRefresh false, a pull only reloads local data and never contacts the mail server.
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                if (dataSetChanged != null) {
                    dataSetChanged.showOrHideTv(false);
                }
                // The label shows the pull's start time until onStopRefreshOrLoad replaces it.
                listView.setRefreshTime(DateUtils2.getCurrentTime("yyyy-MM-dd    HH:mm:ss"));
                // onRefresh runs on the UI thread, so this check and the set below cannot
                // interleave with each other. A pull made while a sync is running only collapses
                // the header.
                if (!isLoading) {
                    isLoading = true;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            // Posted before the network sync so the header closes and local mail
                            // shows at once. Synced results reload the list again in
                            // loginSuccessful.
                            RMBaseListActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    //刷新完成，取消刷新标识
                                    listView.stopRefresh();
                                    if (dataSetChanged != null) {
                                        dataSetChanged.updataList();
                                    }
                                }
                            });

                            // getMailFromInternet runs on this worker thread, not the UI thread.
                            if (isRefresh) {
                                getMailFromInternet(listView, dataSetChanged);
                            }
                        }
                    }).start();
                } else {
                    if (dataSetChanged != null) {
                        dataSetChanged.showOrHideTv(false);
                    }
                    onStopRefreshOrLoad(listView);
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
    }


    /**
     * Shows a spinner that the back key can cancel but a touch outside cannot. It is stored in
     * mDialog so initData can pass it to the verify flow.
     */
    public void showPopupDialog() {

        mDialog = new RFProgressDialog(context);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("登录中...");
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);//可以取消
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }
}
