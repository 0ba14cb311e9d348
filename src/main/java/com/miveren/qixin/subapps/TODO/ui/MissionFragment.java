/*
 * Shows one fixed category of missions in a pull-to-refresh list and lets the user change a
 * mission's completion state. The category comes from the constructor or, after the system
 * re-creates the fragment, from the "query_type" argument read in onCreateView. onCreateView then
 * calls initView, which wires the adapter, click handlers and progress dialog and starts the first
 * load. refreshData asks MissionManager for the list on an IO thread and refills the adapter's
 * list on the main thread. A status tap goes through updateMissionStatusDialog to a confirmation
 * whose OK button runs updateMissionStatus, and a MissionUpdateEvent or a swipe reloads the list.
 */
package com.miveren.qixin.subapps.TODO.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.AppResources.StringRes;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.TODO.adapter.MissionListAdapter2;
import com.miveren.qixin.subapps.TODO.db.MissionDBManager;
import com.miveren.qixin.subapps.TODO.db.MissionEntity;
import com.miveren.qixin.subapps.TODO.eventBus.MissionUpdateEvent;
import com.miveren.qixin.subapps.TODO.manager.MissionManager;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private String TAG = MissionFragment.class.getSimpleName();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recycler;
    private MissionListAdapter2 adapter;
    /**
     * The same list object is handed to the adapter in initView and is refilled in place by
     * refreshData, never reassigned afterwards.
     */
    private List<MissionEntity> missions;
    private MissionManager missionManager;
    /**
     * Category to load; it is also passed to the adapter, to getMissionList and to the detail
     * screen, so it must be set before initView runs.
     */
    private MissionDBManager.QueryType queryType;
    /**
     * The dialogs below are created on first use and reused, so later calls only replace their
     * text and buttons.
     */
    private RFSingleButtonDialog singleButtonDialog;
    private RFDialog statusDialog;
    private RFProgressDialog mDialog;

    /**
     * When the system recreates this fragment it uses this constructor; queryType then comes back
     * from the arguments in onCreateView.
     */
    public MissionFragment() {
    }

    /**
     * The bundle key must match the one read in onCreateView, or a re-created fragment would load
     * with a null category.
     */
    public MissionFragment(MissionDBManager.QueryType queryType) {
        this.queryType = queryType;
        Bundle arguments = new Bundle();
        arguments.putSerializable("query_type", queryType);
        setArguments(arguments);
    }

    /**
     * 单按钮提示对话框
     */
    private void MissionSingleDialog(Context context, int msg) {

        // The dialog keeps the context it was first built with, even when a later call passes a
        // different one.
        if (null == singleButtonDialog) {
            singleButtonDialog = new RFSingleButtonDialog(context);
        }
        singleButtonDialog.setContent(context.getResources().getString(msg))
                .setNegativeButton(context.getResources().getString(StringRes.queding), view -> singleButtonDialog.close())
                .show();

    }

    /**
     * Runs from onCreateView after queryType is restored, because the adapter is built with it; it
     * ends by starting the first load.
     */
    private void initView(View view) {

        recycler = view.findViewById(IdRes2.recycler_mission_list);
        refreshLayout = view.findViewById(IdRes2.swipe_refresh_layout_mission_list);
        missions = new ArrayList<>();
        missionManager = RuixinManagerLocator.getInstance().getMissionManager();
        refreshLayout.setOnRefreshListener(this);
        adapter = new MissionListAdapter2(getActivity(), LayoutRes2.ui_mission_list_item2, missions, queryType);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(adapter);
        // The position indexes missions directly, so rows must appear in the same order as that
        // list.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            if (missions.get(position) != null) {
                MissionDetailActivity.startToMissionDetailActivity(getActivity(), missions.get(position), queryType);
            }
        });

        adapter.setStatusOnClickListener((view12, entity) -> {
            // Creators may always change status; other users only once the start time stime is
            // reached, compared with System.currentTimeMillis. If stime is 5000 ms ahead of now,
            // the "not started" notice shows instead of the status dialog.
            if (entity.getIs_creator()) {
                updateMissionStatusDialog(getActivity(), entity);
            } else {
                if (System.currentTimeMillis() < entity.getStime()) {
                    MissionSingleDialog(getActivity(), StringRes.mission_status_not_start);
                } else {
                    updateMissionStatusDialog(getActivity(), entity);
                }
            }
        });

        // Built once; the back key can cancel it but a touch outside cannot.
        if (null == mDialog) {
            mDialog = new RFProgressDialog(getActivity());
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
        }

        // Passes the connectivity state at this moment to the manager.
        refreshData(NetworkUtils.isConnected());
    }

    /**
     * 刷新列表
     *
     * @param networkAvailable 网络是否可用
     */
    private void refreshData(boolean networkAvailable) {

        // Wraps the callback-based getMissionList in an Observable, so the lookup starts on an IO
        // thread and its result or error is handled on the main thread. Each onResult emits one
        // list, and onError ends the stream.
        Observable.create((ObservableEmitter<List<MissionEntity>> mission) ->
                missionManager.getMissionList(queryType,networkAvailable,new ResultCallback<List<MissionEntity>>() {
                    @Override
                    public void onError(int i, String s) {
                        mission.onError(new Throwable(s));
                    }

                    @Override
                    public void onResult(List<MissionEntity> missionEntities) {
                        mission.onNext(missionEntities);
                    }
                }))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<MissionEntity> missionList) -> {
                    // Clearing before adding means an empty result empties the screen rather than
                    // keeping old rows.
                    refreshLayout.setRefreshing(false);
                    missions.clear();
                    missions.addAll(missionList);
                    adapter.setQueryType(queryType);
                    adapter.notifyDataSetChanged();
                }, (Throwable throwable) -> {
                    LogUtils.log(TAG, "refresh MissionList fail");
                    // On failure the current rows stay as they were; only the spinner stops.
                    refreshLayout.setRefreshing(false);
                });


    }

    /**
     * 更新任务状态（任务完成、任务未完成）
     * @param context 上下文
     * @param missionEntity 任务实体
     */
    private void updateMissionStatus(Context context, MissionEntity missionEntity) {

        if (null != mDialog) {
            mDialog.show();
        }

        // The manager call runs on an IO thread, and its Boolean comes back on the main thread
        // after a 200-microsecond delay.
        Observable.just(missionEntity)
                .map((MissionEntity missionEntity1) -> missionManager.updateMissionStatus(missionEntity1))
                .delay(200, TimeUnit.MICROSECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Boolean aBoolean) -> {
                    if (null != mDialog && mDialog.isShowing()) {

                        mDialog.dismiss();
                    }
                    // A false result and a thrown error both end in the same "submit failed"
                    // notice; success shows nothing here.
                    if (!aBoolean)
                        MissionSingleDialog(context, StringRes.mission_submit_fail);
                }, (Throwable throwable) -> {
                    if (null != mDialog && mDialog.isShowing()) {

                        mDialog.dismiss();
                    }
                    MissionSingleDialog(context, StringRes.mission_submit_fail);
                });
    }


    /**
     * 设置任务的状态可否由对话框
     * @param context 上下文
     * @param missionEntity 任务实体
     */
    private void updateMissionStatusDialog(Context context, MissionEntity missionEntity) {

        // An empty msg means no status change is offered, and each branch sets msg only for the
        // cases it allows.
        String msg = "";

        // A completed task can only be reopened by its creator; anyone else gets no dialog.
        if ("STATE_COMPLETED".equals(missionEntity.getTask_state())) {
            if (missionEntity.isIs_creator()) {
                msg = context.getResources().getString(StringRes.mission_status_incomplete);
            }
        } else if ("STATE_UNDONE".equals(missionEntity.getTask_state())) {
            // members_complete_total is JSON holding "members" and "completed"; t is the count
            // still open. Members 3 and completed 2 give t = 1 and the full-complete prompt;
            // members 5 and completed 2 give 3 and the partial prompt; t of 0 or less offers
            // nothing.
            if (missionEntity.isIs_creator() && missionEntity.isIs_executor()) {
                try {
                    JSONObject jsonObject = new JSONObject(missionEntity.getMembers_complete_total());
                    int t = jsonObject.getInt("members") - jsonObject.getInt("completed");
                    if (t == 1) {
                        msg = context.getResources().getString(StringRes.mission_status_complete);
                    } else if (t > 1) {
                        msg = context.getResources().getString(StringRes.mission_status_part_complete);
                    }
                } catch (JSONException e) {

                    // A parse failure leaves msg empty, so the method returns without a dialog.
                    e.printStackTrace();
                }
            } else if (missionEntity.isIs_creator() && !missionEntity.isIs_executor()) {

                // For a creator who is not an executor, members 4 and completed 4 give t = 0 and
                // the full-complete prompt; any open member gives the partial prompt.
                try {
                    JSONObject jsonObject = new JSONObject(missionEntity.getMembers_complete_total());
                    int t = jsonObject.getInt("members") - jsonObject.getInt("completed");
                    if (t == 0) {
                        msg = context.getResources().getString(StringRes.mission_status_complete);
                    } else if (t > 0) {
                        msg = context.getResources().getString(StringRes.mission_status_part_complete);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            } else if (!missionEntity.isIs_creator() && missionEntity.isIs_executor()) {

                // A plain executor toggles on their own is_complete value, not on the task-wide
                // state.
                if ("STATE_COMPLETED".equals(missionEntity.getIs_complete())) {
                    msg = context.getResources().getString(StringRes.mission_status_incomplete);
                } else if ("STATE_UNDONE".equals(missionEntity.getIs_complete())) {
                    msg = context.getResources().getString(StringRes.mission_status_complete);
                }
            }
        }
        if ("".equals(msg)) {
            return;
        }
        if (null == statusDialog) {
            statusDialog = new RFDialog(context);
        }
        // OK starts the update and closes the dialog; the cancel button has no listener.
        statusDialog.setContent(msg).setLeftButton(context.getResources().getString(StringRes.queding), view -> {
            updateMissionStatus(context, missionEntity);
            statusDialog.close();
        })
                .setRightButton(context.getResources().getString(StringRes.quxiao), null).show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes2.fragment_mission, container, false);
        // Restores the category after the system re-creates the fragment through the no-argument
        // constructor.
        if (getArguments() != null) {
            queryType = (MissionDBManager.QueryType) getArguments().getSerializable("query_type");
        }
        // onCreateView can run again on the same instance when the view is rebuilt without
        // onDestroy, so registering twice is avoided.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; events keep arriving while only the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any posted MissionUpdateEvent reloads the current category on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MissionUpdateEvent event) {

        refreshData(NetworkUtils.isConnected());
        LogUtils.log(TAG, "eventBus refresh");
    }


    @Override
    public void onRefresh() {
        // Load-more is turned off before the reload.
        adapter.setEnableLoadMore(false);
        refreshData(NetworkUtils.isConnected());
    }
}
