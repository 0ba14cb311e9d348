/*
 * Shows missions in a pull-to-refresh list whose category the user picks from a list dialog, and
 * lets the user change a mission's completion state. onCreateView registers with EventBus and
 * calls initView, which builds the category labels and their matching query types, wires the
 * adapter and click handlers and starts a first load of unfinished missions. refreshData fetches
 * the current queryType through MissionManager on an IO thread and refills the adapter's list on
 * the main thread, and showQueryDialog changes queryType and reloads. Status taps go through
 * updateMissionStatusDialog to a confirmation that runs updateMissionStatus; a MissionUpdateEvent
 * or a swipe reloads the list.
 */
package com.miveren.qixin.subapps.TODO.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.AppResources.StringRes;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.TODO.adapter.MissionListAdapter;
import com.miveren.qixin.subapps.TODO.adapter.SpacesItemDecoration;
import com.miveren.qixin.subapps.TODO.db.MissionDBManager;
import com.miveren.qixin.subapps.TODO.db.MissionEntity;
import com.miveren.qixin.subapps.TODO.eventBus.MissionUpdateEvent;
import com.miveren.qixin.subapps.TODO.manager.MissionManager;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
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

/**
 * 任务列表Fragment
 */
public class MissionListFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private String TAG = MissionListFragment.class.getSimpleName();
    private RelativeLayout rlMissionListQuery;
    private TextView tvMissionListQuery;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recycler;
    private MissionListAdapter adapter;
    /**
     * Same list object the adapter receives in initView; refreshData only clears and refills it.
     */
    private List<MissionEntity> missions;
    private RFListDialog rfListDialog;
    /**
     * Labels shown in the category dialog, index-aligned with queryTypeList.
     */
    private List<String> queryData;
    private MissionManager missionManager;
    /**
     * Currently selected category; showQueryDialog changes it and refreshData reads it on each
     * call.
     */
    private MissionDBManager.QueryType queryType;
    /**
     * Parallel to queryData: the label at index i selects the type at index i.
     */
    private List<MissionDBManager.QueryType> queryTypeList;
    private RFSingleButtonDialog singleButtonDialog;
    private RFDialog statusDialog;
    /**
     * This and the two dialogs above are created on first use and then reused.
     */
    private RFProgressDialog mDialog;

    public MissionListFragment() {
    }

    /**
     * Takes no arguments because the category always starts as unfinished in initView and is
     * changed only through the dialog.
     */
    public static MissionListFragment newInstance() {
        MissionListFragment fragment = new MissionListFragment();
        return fragment;
    }

    /**
     * 单按钮提示对话框
     */
    private void MissionSingleDialog(Context context, int msg) {

        // The dialog keeps the context it was first built with.
        if (null == singleButtonDialog) {
            singleButtonDialog = new RFSingleButtonDialog(context);
        }
        singleButtonDialog.setContent(context.getResources().getString(msg))
                .setNegativeButton(context.getResources().getString(StringRes.queding), view -> singleButtonDialog.close())
                .show();

    }

    /**
     * Builds the category tables before the adapter, since the adapter takes the initial
     * queryType, then starts the first load.
     */
    private void initView(View view) {

        rlMissionListQuery = view.findViewById(IdRes2.rl_mission_list_query);
        tvMissionListQuery = view.findViewById(IdRes2.tv_mission_list_query);
        recycler = view.findViewById(IdRes2.recycler_mission_list);
        refreshLayout = view.findViewById(IdRes2.swipe_refresh_layout_mission_list);
        missions = new ArrayList<>();
        missionManager = RuixinManagerLocator.getInstance().getMissionManager();
        // Every new view starts on unfinished missions, whatever was selected before.
        queryType = MissionDBManager.QueryType.MISSION_STATUS_UNFINISHED;
        // The order here must match queryTypeList. For example, position 2 is the creator label
        // and maps to CREATOR.
        queryData = new ArrayList<>();
        queryData.add(getResources().getString(StringRes.mission_query_type_unfinished));
        queryData.add(getResources().getString(StringRes.mission_query_type_finished));
        queryData.add(getResources().getString(StringRes.mission_query_type_creator));
        queryData.add(getResources().getString(StringRes.mission_query_type_executor));
        queryData.add(getResources().getString(StringRes.mission_query_type_copy));
        // The last label is the cancel row.
        queryData.add(getResources().getString(StringRes.mission_query_cancel));
        queryTypeList = new ArrayList<>();
        queryTypeList.add(MissionDBManager.QueryType.MISSION_STATUS_UNFINISHED);
        queryTypeList.add(MissionDBManager.QueryType.MISSION_STATUS_FINISHED);
        queryTypeList.add(MissionDBManager.QueryType.CREATOR);
        queryTypeList.add(MissionDBManager.QueryType.EXECUTOR);
        queryTypeList.add(MissionDBManager.QueryType.CARBON_COPY);
        // A null placeholder keeps both lists at six entries; showQueryDialog closes on the cancel
        // label before it would read this entry.
        queryTypeList.add(null);
        refreshLayout.setOnRefreshListener(this);
        rlMissionListQuery.setOnClickListener(this);
        // The adapter starts with the initial category; refreshData later passes it the current
        // one through setQueryType.
        adapter = new MissionListAdapter(getActivity(), LayoutRes2.ui_mission_list_item, missions, queryType);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.addItemDecoration(new SpacesItemDecoration(50));
        recycler.setAdapter(adapter);
        // queryType is read when the row is tapped, so the detail screen gets the category
        // currently selected.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            if (missions.get(position) != null) {
                MissionDetailActivity.startToMissionDetailActivity(getActivity(), missions.get(position), queryType);
            }
        });
        // Creators may always change status; others only once System.currentTimeMillis reaches
        // stime. With stime 5000 ms ahead, the "not started" notice shows.
        adapter.setStatusOnClickListener((view12, entity) -> {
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

        if (null == mDialog) {
            mDialog = new RFProgressDialog(getActivity());
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
        }
        // The spinner is turned on here for the first load because refreshData only turns it off.
        refreshLayout.setRefreshing(true);
        refreshData(NetworkUtils.isConnected());
    }


    /**
     * 刷新列表
     *
     * @param networkAvailable 网络是否可用
     */
    private void refreshData(boolean networkAvailable) {

        // queryType is read when the lookup runs, so a load started after a category change
        // fetches the new category.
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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<MissionEntity> missionList) -> {
                    // Clearing first means an empty result empties the list rather than keeping
                    // the previous category's rows.
                    refreshLayout.setRefreshing(false);
                    missions.clear();
                    missions.addAll(missionList);
                    // Reads the field when the result arrives and passes it to the adapter with
                    // the new rows.
                    adapter.setQueryType(queryType);
                    adapter.notifyDataSetChanged();
                }, (Throwable throwable) -> {
                    LogUtils.log(TAG, "refresh MissionList fail");
                    // On failure the old rows remain and only the spinner stops.
                    refreshLayout.setRefreshing(false);
                });


    }


    /**
     * 弹出任务状态选择对话框
     */
    private void showQueryDialog() {
        // Built once with queryData, so the labels shown are those set up in initView.
        if (null == rfListDialog) {
            rfListDialog = new RFListDialog(getActivity(), queryData);
        }
        rfListDialog.show(true);
        // The row click handler is handed to getSonforum each time the dialog opens.
        rfListDialog.getSonforum((parent, view, position, id) -> {
            // Rows are matched by label text: the cancel label only closes, and tapping the label
            // the header already shows closes without reloading.
            if (queryData.get(position).equals(getResources().getString(StringRes.mission_query_cancel))) {
                rfListDialog.close();
            } else if (queryData.get(position).equals(tvMissionListQuery.getText().toString())) {
                rfListDialog.close();
            } else {
                // The header text and queryType change before refreshData runs, so the load uses
                // the new category. Tapping position 3 selects EXECUTOR.
                tvMissionListQuery.setText(queryData.get(position));
                queryType = queryTypeList.get(position);

                refreshData(NetworkUtils.isConnected());
                rfListDialog.close();

            }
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

        // The manager call runs on an IO thread, and its Boolean is handled on the main thread
        // after a 200-microsecond delay.
        Observable.just(missionEntity)
                .map((MissionEntity missionEntity1) ->
                    missionManager.updateMissionStatus(missionEntity1))
                .delay(200,TimeUnit.MICROSECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Boolean aBoolean) -> {
                    if (null != mDialog && mDialog.isShowing()) {

                        mDialog.dismiss();
                    }
                    // A false result and a thrown error both show the same "submit failed" notice;
                    // success shows nothing here.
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

        // msg stays empty when no status change is allowed, and then no dialog appears.
        String msg = "";

        // Only the creator may reopen a completed task.
        if ("STATE_COMPLETED".equals(missionEntity.getTask_state())) {
            if (missionEntity.isIs_creator()) {
                msg = context.getResources().getString(StringRes.mission_status_incomplete);
            }
        } else if ("STATE_UNDONE".equals(missionEntity.getTask_state())) {
            // members_complete_total is JSON with "members" and "completed"; t is the count still
            // open. Members 3 and completed 2 give t = 1 and the full-complete prompt; members 6
            // and completed 1 give 5 and the partial prompt; 0 or less gives nothing.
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

                    // A parse failure leaves msg empty, so nothing is shown.
                    e.printStackTrace();
                }
            } else if (missionEntity.isIs_creator() && !missionEntity.isIs_executor()) {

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

                // A plain executor's choice depends on their own is_complete value, not on the
                // task-wide state.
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
    public void onClick(View v) {

        // The query header is the only view given this listener, so it is the only id handled.
        if (v.getId() == IdRes2.rl_mission_list_query) {
            showQueryDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes2.fragment_mission_list, container, false);
        // onCreateView can run again on the same instance without onDestroy, so registering twice
        // is avoided.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MissionUpdateEvent event) {

        // Reloads whatever category is currently selected.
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
