/*
 * Shows one task's details and lets the user toggle its completion, edit or delete it, open its
 * member lists and change its reminder. The task comes from the launching Intent, either as a
 * parcelled MissionEntity or as an id that updateDetail fetches through MissionManager, and
 * setDetail then renders every field. setDetail also decides which controls are visible and fills
 * the "more" menu from the creator, executor and copy flags and the query type. Deleting and
 * status changes run on the io scheduler behind the shared progress dialog and report back on the
 * main thread. Reminder edits return through onActivityResult, and a MissionUpdateEvent on
 * EventBus makes the screen reload from the stored id. initView must run before getIntentInfo,
 * because rendering needs the views, the adapter and the manager that initView creates.
 */
package com.miveren.qixin.subapps.TODO.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.manager.contact.VCardManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.TODO.adapter.MissionDynamicAdapter;
import com.miveren.qixin.subapps.TODO.db.MissionDBManager;
import com.miveren.qixin.subapps.TODO.db.MissionEntity;
import com.miveren.qixin.subapps.TODO.db.MissionMember;
import com.miveren.qixin.subapps.TODO.db.RemindData;
import com.miveren.qixin.subapps.TODO.db.SingleAlertEntity;
import com.miveren.qixin.subapps.TODO.eventBus.MissionUpdateEvent;
import com.miveren.qixin.subapps.TODO.manager.MissionManager;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.ListViewInScrollView;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.t0.CronExpressionBuilder;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务 -> 任务详情页面
 */

public class MissionDetailActivity extends BaseFingerprintActivity implements View.OnClickListener {
    /**
     * Tag passed to LogUtils when fetching a task by id fails.
     */
    private String TAG = MissionDetailActivity.class.getSimpleName();
    private RelativeLayout rlMissionDetailTitleBar;
    private RelativeLayout rlMissionDetailBack;
    private ImageView ivMissionDetailBack;
    private RelativeLayout rlMissionDetailMore;
    private ImageView ivMissionDetailMore;
    private TextView tvMissionDetailTitle;
    private ImageView cbMissionStatus;
    private TextView tvMissionEnvironment;
    private TextView tvMissionLevel;
    private TextView tvMissionIntent;
    private TextView tvMissionName;
    private TextView tvMissionCreator;
    private TextView tvMissionCreateTime;
    private TextView tvMissionStartTime;
    private TextView tvMissionEndTime;
    private TextView tvMissionOverdueTime;
    private RelativeLayout rlMissionExecutor;
    private TextView tvMissionExecutor;
    private RelativeLayout rlMissionCarbonCopy;
    private TextView tvMissionCarbonCopy;
    private RelativeLayout rlMissionAlert;
    private TextView tvMissionAlert;
    private ListViewInScrollView lvMissionDynamic;
    private MissionDynamicAdapter dynamicAdapter;
    private List<MissionMember> dynamicList;
    /**
     * Task id used for reloading on update events and passed to the alert settings screen. It
     * comes from the Intent, or from the entity when only an entity was passed.
     */
    private String missionId;
    private String taskType;
    private String viewSource;
    /**
     * Null when the screen was opened by id. When it is CARBON_COPY the screen is read-only: no
     * more button, no checkbox, and status clicks are ignored.
     */
    private MissionDBManager.QueryType queryType;
    /**
     * Entries of the "more" menu, built by setDetail for creators only. Its size tells
     * showMoreDialog which index means what. It is cleared and refilled in place and never
     * reassigned, so the list object handed to the dialog when it is first created is the one the
     * code keeps filling.
     */
    private List<String> moreData;
    private MissionManager missionManager;
    /**
     * Current reminder settings. They are parsed in setDetail, replaced from the alert screen's
     * result in onActivityResult, and handed back to that screen on the next alert click.
     */
    private RemindData remindData;
    /**
     * Task currently shown. It is replaced when updateDetail fetches a newer copy, and every click
     * handler reads it.
     */
    private MissionEntity mission;
    private RFListDialog rfListDialog;
    private RFSingleButtonDialog singleButtonDialog;
    /**
     * Spinner shown while a delete or status update is in flight. It is created once in initView,
     * and each completion path dismisses it only if it is still showing.
     */
    private RFProgressDialog mDialog;
    private RFDialog statusDialog;
    private VCardManager vCardManager;

    /**
     * Shows a one-button message built from a string resource id. The dialog is created lazily and
     * reused, so repeated failures update the same instance, and its confirm button only closes
     * it.
     */
    private void MissionSingleDialog(Context activity, int content) {
        if (null == singleButtonDialog) {
            singleButtonDialog = new RFSingleButtonDialog(activity);
        }
        singleButtonDialog.setContent(activity.getResources().getString(content))
                .setNegativeButton(activity.getResources().getString(AppResources.StringRes.queding),
                        (view) -> {
                            singleButtonDialog.close();
                        }).show();
    }


    /**
     * Deletes the task in the background. A true result closes this screen, a false result shows
     * the fail2 message, and an exception shows the general failure message.
     */
    private void deleteMission(Context activity, MissionEntity mission) {
        if (mDialog != null) {
            mDialog.show();
        }
        // The map step wraps the manager's synchronous delete call, which returns a Boolean, so
        // that call runs on the io thread while the dialog and finish() run on the main thread.
        Observable.just(mission)
                .map(mision -> missionManager.deleteMission(mission.getTask_id()))
                .delay(200, TimeUnit.MICROSECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // A false result means the manager reported failure without throwing, so the
                    // screen stays open and the user sees a different message from the
                    // thrown-error path below.
                    if (!isSuccess) {
                        MissionSingleDialog(activity, AppResources.StringRes.mission_submit_fail2);
                    } else {
                        finish();
                    }
                }, e -> {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    MissionSingleDialog(activity, AppResources.StringRes.mission_submit_fail);
                });
    }

    /**
     * Reads the launch extras. An id takes priority and triggers a remote fetch, while an entity
     * alone is rendered immediately and supplies missionId. With neither extra nothing is drawn
     * and missionId stays null.
     */
    private void getIntentInfo() {
        mission = getIntent().getParcelableExtra("task_mission_entity");
        queryType = (MissionDBManager.QueryType) getIntent().getSerializableExtra("query_type");
        missionId = getIntent().getStringExtra("task_mission_id");
        // With only an id, mission stays null until updateDetail's callback assigns it, so clicks
        // that read mission depend on that fetch having finished.
        if (missionId != null) {
            updateDetail(missionId);
        } else if (mission != null) {
            setDetail(mission);
            missionId = mission.getTask_id();
        }
    }

    /**
     * Binds the views, routes every clickable area to onClick, creates the empty dynamic list and
     * its adapter, obtains the mission manager and builds the progress dialog. All of this must
     * exist before setDetail or updateDetail run.
     */
    private void initView() {
        rlMissionDetailTitleBar = findViewById(AppResources.IdRes2.rl_mission_detail_title_bar);
        rlMissionDetailBack = findViewById(AppResources.IdRes2.rl_mission_detail_back);
        ivMissionDetailBack = findViewById(AppResources.IdRes2.iv_mission_detail_back);
        rlMissionDetailMore = findViewById(AppResources.IdRes2.rl_mission_detail_more);
        ivMissionDetailMore = findViewById(AppResources.IdRes2.iv_mission_detail_more);
        tvMissionDetailTitle = findViewById(AppResources.IdRes2.tv_mission_detail_title);
        cbMissionStatus = findViewById(AppResources.IdRes2.cb_mission_status);
        tvMissionEnvironment = findViewById(AppResources.IdRes2.tv_mission_environment);
        tvMissionLevel = findViewById(AppResources.IdRes2.tv_mission_level);
        tvMissionIntent = findViewById(AppResources.IdRes2.tv_mission_intent);
        tvMissionName = findViewById(AppResources.IdRes2.tv_mission_name);
        tvMissionCreator = findViewById(AppResources.IdRes2.tv_mission_creator);
        tvMissionCreateTime = findViewById(AppResources.IdRes2.tv_mission_create_time);
        tvMissionStartTime = findViewById(AppResources.IdRes2.tv_mission_start_time);
        tvMissionEndTime = findViewById(AppResources.IdRes2.tv_mission_end_time);
        tvMissionOverdueTime = findViewById(AppResources.IdRes2.tv_mission_overdue_time);
        rlMissionExecutor = findViewById(AppResources.IdRes2.rl_mission_executor);
        tvMissionExecutor = findViewById(AppResources.IdRes2.tv_mission_executor);
        rlMissionCarbonCopy = findViewById(AppResources.IdRes2.rl_mission_carbon_copy);
        tvMissionCarbonCopy = findViewById(AppResources.IdRes2.tv_mission_carbon_copy);
        rlMissionAlert = findViewById(AppResources.IdRes2.rl_mission_alert);
        tvMissionAlert = findViewById(AppResources.IdRes2.tv_mission_alert);
        lvMissionDynamic = findViewById(AppResources.IdRes2.lv_mission_dynamic);
        // The back and more areas, the intent label, the executor, carbon-copy and alert rows, and
        // the status checkbox all share onClick, which tells them apart by view id.
        rlMissionDetailBack.setOnClickListener(this);
        rlMissionDetailMore.setOnClickListener(this);
        tvMissionIntent.setOnClickListener(this);
        rlMissionExecutor.setOnClickListener(this);
        rlMissionCarbonCopy.setOnClickListener(this);
        rlMissionAlert.setOnClickListener(this);
        cbMissionStatus.setOnClickListener(this);
        // Both lists are created here and later refilled in place. The adapter holds dynamicList,
        // so setDetail updates the list shown on screen by clearing and adding rather than by
        // reassigning.
        moreData = new ArrayList<>();
        dynamicList = new ArrayList<>();
        dynamicAdapter = new MissionDynamicAdapter(this, dynamicList);
        lvMissionDynamic.setAdapter(dynamicAdapter);
        missionManager = RuixinManagerLocator.getInstance().getMissionManager();
        // Back can cancel the spinner but a tap outside it cannot. The null check keeps a single
        // instance.
        if (mDialog == null) {
            mDialog = new RFProgressDialog(this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
        }
    }


    /**
     * Renders a task: level badge, intent label, creator, dates, overdue text, member summaries,
     * the sorted completion list, the controls allowed for the user's role, and the reminder
     * summary. It also stores taskType and viewSource for the intent click.
     */
    private void setDetail(MissionEntity mission) {
        tvMissionEnvironment.setText(mission.getTask_type_name());
        // Only LEVEL_1 and LEVEL_2 show a badge. Any other alias, including null, makes it
        // INVISIBLE, which keeps its layout space so neighbouring views do not shift.
        if ("LEVEL_1".equals(mission.getMajor_alias())) {
            tvMissionLevel.setVisibility(View.VISIBLE);
            tvMissionLevel.setText(getResources().getString(AppResources.StringRes.mission_level_important));
            // The badge colour depends on GlobalConfig.currentBuildType being 101. The same level
            // maps to a different drawable in each case, for example LEVEL_1 uses red2 there and
            // blue otherwise.
            if (GlobalConfig.currentBuildType == 101) {
                tvMissionLevel.setBackground(getResources().getDrawable(AppResources.DrawableRes2.shape_mission_level_red2));
            } else {
                tvMissionLevel.setBackground(getResources().getDrawable(AppResources.DrawableRes2.shape_mission_level_blue));
            }
        } else if ("LEVEL_2".equals(mission.getMajor_alias())) {
            tvMissionLevel.setVisibility(View.VISIBLE);
            tvMissionLevel.setText(getResources().getString(AppResources.StringRes.mission_level_very_important));
            if (GlobalConfig.currentBuildType == 101) {
                tvMissionLevel.setBackground(getResources().getDrawable(AppResources.DrawableRes2.shape_mission_level_red3));
            } else {
                tvMissionLevel.setBackground(getResources().getDrawable(AppResources.DrawableRes2.shape_mission_level_red2));
            }
        } else {
            tvMissionLevel.setVisibility(View.INVISIBLE);
        }
        // The variable is reused below for the creator line. Here it holds the intent label, which
        // stays empty when the type alias matches none of the four cases.
        String intent = "";
        taskType = mission.getTask_type_alias();
        viewSource = mission.getView_source();
        switch (mission.getTask_type_alias()) {
            // 组织
            case "2":
                intent = getResources().getString(AppResources.StringRes.mission_intent_group);
                break;
            // 表项
            case "TYPE_ITEM":
                intent = getResources().getString(AppResources.StringRes.mission_intent_pub_sub);
                break;
            // 质大办邮件
            case "4":
                intent = getResources().getString(AppResources.StringRes.mission_intent_parliament);
                break;
            // 邮件
            case "TYPE_MAIL":
                intent = getResources().getString(AppResources.StringRes.mission_intent_mail);
                break;
        }
        tvMissionIntent.setText(intent);
        tvMissionName.setText(mission.getSubject());
        // When the viewer's account equals the creator's admin id, the "created by" line shows the
        // localized word for "me" instead of the creator's user name.
        if (mission.getAccount().equals(mission.getAdmin_id())) {
            String name = getResources().getString(AppResources.StringRes.me);
            intent = getResources().getString(AppResources.StringRes.mission_create_by, name);
        } else {
            intent = getResources().getString(AppResources.StringRes.mission_create_by, mission.getAdmin_username());
        }
        tvMissionCreator.setText(intent);

        String sMissionStart = "";
        String sMissionEnd = "";
        // All-day tasks format their start and end with the weekday pattern, and other tasks use
        // the plain year-month-day pattern. Both take epoch milliseconds from getStime and
        // getEtime.
        if ("YES".equals(mission.getIs_allday())) {
            sMissionStart = DateFormat.format(getResources().getString(AppResources.StringRes.format_year_month_day_week), mission.getStime()).toString();
            sMissionEnd = DateFormat.format(getResources().getString(AppResources.StringRes.format_year_month_day_week), mission.getEtime()).toString();
        } else {
            sMissionStart = DateFormat.format(getResources().getString(AppResources.StringRes.format_year_month_day), mission.getStime()).toString();
            sMissionEnd = DateFormat.format(getResources().getString(AppResources.StringRes.format_year_month_day), mission.getEtime()).toString();
        }
        // Creation time always includes the hour and minute, whatever the all-day flag says.
        String sCreateTime = DateFormat.format(getResources().getString(AppResources.StringRes.mission_format_year_month_day_hour_minute), mission.getCtime()).toString();
        tvMissionCreateTime.setText(sCreateTime);
        tvMissionStartTime.setText(sMissionStart);
        tvMissionEndTime.setText(sMissionEnd);

        // A closed task shows a grey "closed" notice. An undone task shows how long it is overdue.
        // For any other state the overdue view keeps whatever visibility it already had.
        if ("STATE_COMPLETED".equals(mission.getTask_state())) {
            tvMissionOverdueTime.setVisibility(View.VISIBLE);
            tvMissionOverdueTime.setText(getResources().getString(AppResources.StringRes.mission_is_closed));
            tvMissionOverdueTime.setTextColor(getResources().getColor(AppResources.Color2.text_gray));
        } else if ("STATE_UNDONE".equals(mission.getTask_state())) {
            // millisecond. 1s = 1000ms
            double million_seconds = 86400000;
            // The result is the overdue time in days. For example, an end time 216,000,000 ms ago
            // gives 2.5, and one still in the future gives a negative value that hides the label.
            double time = (System.currentTimeMillis() - mission.getEtime()) / million_seconds;
            if (time <= 0) {
                tvMissionOverdueTime.setVisibility(View.GONE);
            } else if (time > 0 && time < 1) {
                tvMissionOverdueTime.setText(getResources().getString(AppResources.StringRes.mission_overdue_less_than_one_day));
                tvMissionOverdueTime.setVisibility(View.VISIBLE);
                tvMissionOverdueTime.setTextColor(getResources().getColor(AppResources.Color2.red));
            } else if (time >= 1) {
                // The day count is cut at the decimal point rather than rounded, so 2.5 becomes
                // "2" and 1.99 becomes "1".
                String data = String.valueOf(time);
                tvMissionOverdueTime.setText(getResources().getString(AppResources.StringRes.mission_overdue, data.substring(0, data.indexOf("."))));
                tvMissionOverdueTime.setVisibility(View.VISIBLE);
                tvMissionOverdueTime.setTextColor(getResources().getColor(AppResources.Color2.red));
            }
        }

        String newexecuteMember = "";
        // The executor summary needs the executor list and the members_complete_total JSON, whose
        // "members" and "completed" strings fill the completed/total ratio.
        List<MissionMember> execute = JsonUtils.fromJsonArray(mission.getExecute_members(), MissionMember.class);
        String sum = "0";
        String complete = "0";
        // If the JSON is missing or malformed, the exception is printed and the ratio falls back
        // to "0" of "0" instead of failing the render.
        try {
            JSONObject json = new JSONObject(mission.getMembers_complete_total());
            sum = json.getString("members");
            complete = json.getString("completed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The summary is the first executor's name, then the and-so-on text with the full count,
        // then the ratio. For example, 3 executors with 1 of 3 done use the arguments "3", "1" and
        // "3". With no executors the text keeps its previous value.
        if (execute != null && execute.size() > 0) {
            String executor = execute.get(0).getUser_name();
            newexecuteMember += executor;
            newexecuteMember += (getResources().getString(AppResources.StringRes.mission_and_so_on, execute.size() + ""));
            newexecuteMember += (getResources().getString(AppResources.StringRes.mission_scale, complete + "", sum + ""));
            tvMissionExecutor.setText(newexecuteMember);
        }
        // 系统返回的数据中 cc_members 是一个列表[]
        List<MissionMember> copy = JsonUtils.fromJsonArray(mission.getCc_members(), MissionMember.class);
        // Copy recipients get the same first name plus count summary but no ratio. An empty list
        // leaves the text unchanged.
        if (copy != null && copy.size() > 0) {
            String executor = copy.get(0).getUser_name();
            executor += (getResources().getString(AppResources.StringRes.mission_and_so_on, copy.size() + ""));
            tvMissionCarbonCopy.setText(executor);
        }
        // The completion list is rebuilt each render: cleared, refilled from sortDynamic (newest
        // completion time first), then the adapter is notified.
        List<MissionMember> dynamicMembers = JsonUtils.fromJsonArray(mission.getExecute_dynamic(), MissionMember.class);
        dynamicList.clear();
        dynamicList.addAll(sortDynamic(dynamicMembers));
        dynamicAdapter.notifyDataSetChanged();
        // 抄送人身份 只能查看详情，既没有右上角的更多按钮，也没有左侧的复选框
        if (MissionDBManager.QueryType.CARBON_COPY.equals(queryType)) {
            rlMissionDetailMore.setVisibility(View.GONE);
            cbMissionStatus.setVisibility(View.INVISIBLE);
        } else {
            // Only the creator gets the more button. For other users moreData stays empty, which
            // the hidden button makes harmless.
            if (mission.isIs_creator()) {
                rlMissionDetailMore.setVisibility(View.VISIBLE);
            } else {
                rlMissionDetailMore.setVisibility(View.GONE);
            }
            // A user who is only a copy recipient cannot toggle status, so the checkbox is
            // INVISIBLE. Everyone else sees it with a background chosen by role and state below.
            if (mission.isIs_copy() && !mission.isIs_creator() && !mission.isIs_executor()) {
                cbMissionStatus.setVisibility(View.INVISIBLE);
            } else {
                cbMissionStatus.setVisibility(View.VISIBLE);
                // For a pure executor, a closed task shows the cantcheck drawables and an open one
                // shows the normal ones. In each case the user's own is_complete picks the checked
                // or unchecked variant.
                if (mission.isIs_executor() && !mission.isIs_creator()) {
                    switch (mission.getTask_state()) {
                        case "STATE_COMPLETED":
                            if ("STATE_COMPLETED".equals(mission.getIs_complete())) {
                                cbMissionStatus.setBackground(getResources().getDrawable(AppResources.DrawableRes2.common_checkbox_cantcheck));
                            } else {
                                cbMissionStatus.setBackground(getResources().getDrawable(AppResources.DrawableRes2.common_checkbox_cantcheck_normal));
                            }
                            break;
                        case "STATE_UNDONE":
                            if ("STATE_COMPLETED".equals(mission.getIs_complete())) {
                                cbMissionStatus.setBackground(getResources().getDrawable(AppResources.DrawableRes2.common_checkbox_checked));
                            } else {
                                cbMissionStatus.setBackground(getResources().getDrawable(AppResources.DrawableRes2.common_checkbox_normal));
                            }
                            break;
                    }
                } else if (mission.isIs_creator()) {
                    // For the creator, the box reflects the whole task's state. The menu for a
                    // closed task holds delete and cancel (2 items), and for an open task modify,
                    // delete and cancel (3 items). showMoreDialog relies on these sizes.
                    switch (mission.getTask_state()) {
                        case "STATE_COMPLETED":
                            cbMissionStatus.setBackground(getResources().getDrawable(AppResources.DrawableRes2.common_checkbox_checked));
                            moreData.clear();
                            moreData.add(getResources().getString(AppResources.StringRes.mission_detail_delete));
                            moreData.add(getResources().getString(AppResources.StringRes.mission_detail_cancel));
                            break;
                        case "STATE_UNDONE":
                            cbMissionStatus.setBackground(getResources().getDrawable(AppResources.DrawableRes2.common_checkbox_normal));
                            moreData.clear();
                            moreData.add(getResources().getString(AppResources.StringRes.mission_detail_modify));
                            moreData.add(getResources().getString(AppResources.StringRes.mission_detail_delete));
                            moreData.add(getResources().getString(AppResources.StringRes.mission_detail_cancel));
                            break;
                    }
                }
            }
        }
        // 日程提醒：无、单次提醒、重复提醒
        if (mission.getRemind() != null) {
            // The reminder is stored as JSON. Any parse or access failure is logged and leaves the
            // alert text as it was. A null status shows "no reminder".
            try {
                remindData = JsonUtils.fromJson3(mission.getRemind(), RemindData.class);
                if (remindData != null && remindData.getRemind_status() != null) {
                    switch (remindData.getRemind_status()) {
                        case "REMIND_STATUS_NORMAL":
                            tvMissionAlert.setText(getString(AppResources.StringRes.mission_alert_none));
                            break;
                        // Picks one time to display: the start alert (task start minus its
                        // offset), otherwise the end alert (task end minus its offset), otherwise
                        // the first enabled absolute time. For example, a start at 10:00 with an
                        // offset of 900,000 ms shows 09:45.
                        case "REMIND_STATUS_SINGLE":
                            long remindTime = 0;
                            if (remindData.getSingle_data().getStart().isIs_alert()) {
                                remindTime = mission.getStime() - remindData.getSingle_data().getStart().getAlert_time();
                            } else if (remindData.getSingle_data().getEnd().isIs_alert()) {
                                remindTime = mission.getEtime() - remindData.getSingle_data().getEnd().getAlert_time();
                            } else if (remindData.getSingle_data().getSingle_time() != null && remindData.getSingle_data().getSingle_time().size() > 0) {
                                for (SingleAlertEntity singleAlertEntity : remindData.getSingle_data().getSingle_time()) {
                                    if (singleAlertEntity.isIs_alert()) {
                                        remindTime = singleAlertEntity.getAlert_time();
                                        break;
                                    }
                                }
                            }
                            // The trailing ellipsis marks that other reminder times may exist
                            // beyond the one shown.
                            tvMissionAlert.setText(DateFormat.format(getResources().getString(AppResources.StringRes.mission_format_year_month_day_week_hour_minute), remindTime).toString() + "...");
                            break;
                        case "REMIND_STATUS_REPEAT":
                            // Every cron expression adds its first time to sb, followed by a
                            // space. date keeps only the description of the last expression
                            // parsed, because each pass overwrites it.
                            List<String> cronExpressions = remindData.getRepeat_data();
                            StringBuffer sb = new StringBuffer();
                            String date = "";
                            if (cronExpressions != null && cronExpressions.size() > 0) {
                                for (String cron : cronExpressions) {
                                    CronExpressionBuilder builder = CronExpressionBuilder.parse(cron);
                                    date = builder.describe(MissionDetailActivity.this);
                                    sb.append(builder.getFirstTime() + " ");
                                }
                            }
                            // Removes the space appended after the last first-time value.
                            sb.deleteCharAt(sb.length() - 1);
                            // Descriptions longer than 5 characters keep their first 4 plus "...".
                            // For example, an 8-character description becomes 4 characters, "...",
                            // then the times. One of exactly 5 characters is shown whole.
                            if (date.length() > 5) {
                                tvMissionAlert.setText(date.substring(0, 4) + "..." + sb.toString());
                            } else {
                                tvMissionAlert.setText(date + sb.toString());
                            }
                            break;
                    }
                } else {
                    tvMissionAlert.setText(getString(AppResources.StringRes.mission_alert_none));
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
    }

    /**
     * Opens the creator menu built by setDetail. The dialog is created once, while the item
     * listener is registered again on every open so it acts on the current moreData size.
     */
    private void showMoreDialog() {
        if (rfListDialog == null) {
            rfListDialog = new RFListDialog(this, moreData);
        }
        rfListDialog.show(true);
        rfListDialog.getSonforum((adapterView, view, i, l) -> {
            // With 3 entries (open task) index 0 is modify and index 1 is delete. With 2 entries
            // (closed task) index 0 is delete. The last index is cancel, which only closes the
            // dialog like every other choice.
            if (moreData.size() == 3) {
                if (i == 0) {
                    MissionCreateActivity.startActivity(this, "TYPE_TASK", mission);
                } else if (i == 1) {
                    deleteMission(this, mission);
                }
            } else if (moreData.size() == 2) {
                if (i == 0) {
                    deleteMission(this, mission);
                }
            }
            rfListDialog.close();
        });
    }

    /**
     * 根据完成时间对任务进行排序（降序）
     */
    private List<MissionMember> sortDynamic(List<MissionMember> dynamics) {
        if (dynamics != null && dynamics.size() > 0) {
            // The comparator reverses natural String order, so entries iterate from the largest
            // key down. Numeric times of equal digit count therefore come out newest first.
            Comparator<String> keyComparator = (key1, key2) -> key2.compareTo(key1);
            TreeMap<String, List<MissionMember>> sortDynamicMap = new TreeMap<>(keyComparator);

            for (MissionMember missionMember : dynamics) {
                // The map is keyed by completion time, so members with the same complete_time
                // share one entry and keep their original order. A null complete_time reaches
                // compareTo in the comparator.
                String timeKey = String.valueOf(missionMember.getComplete_time());
                List<MissionMember> sameTimeMembers = sortDynamicMap.get(timeKey);
                if (sameTimeMembers == null) {
                    sameTimeMembers = new ArrayList<>();
                    sortDynamicMap.put(timeKey, sameTimeMembers);
                }
                sameTimeMembers.add(missionMember);
            }
            // Flattens the groups in key order. Members with equal times stay in their input
            // order, and an empty or null input yields a new empty list.
            List<MissionMember> sortDynamicList = new ArrayList<>();
            for (Map.Entry<String, List<MissionMember>> entry : sortDynamicMap.entrySet()) {
                sortDynamicList.addAll(entry.getValue());
            }
            return sortDynamicList;
        } else {
            return new ArrayList<>();
        }
    }


    /**
     * Opens the screen with an already loaded entity and the list query type that decides
     * carbon-copy read-only mode.
     */
    public static void startToMissionDetailActivity(Context context, MissionEntity mission, MissionDBManager.QueryType queryType) {
        Intent intent = new Intent(context, MissionDetailActivity.class);
        intent.putExtra("task_mission_entity", mission);
        intent.putExtra("query_type", queryType);
        context.startActivity(intent);
    }

    /**
     * Opens the screen by id only. queryType is then null, so carbon-copy restrictions do not
     * apply and the task is fetched remotely.
     */
    public static void startToMissionDetailActivity(Context context, String id) {
        Intent intent = new Intent(context, MissionDetailActivity.class);
        intent.putExtra("task_mission_id", id);
        context.startActivity(intent);
    }

    /**
     * Fetches the task by id and redraws it. The callback-based manager call is wrapped in an
     * Observable so the request starts on the io scheduler and the result is handled on the main
     * thread.
     */
    private void updateDetail(String id) {
        Observable.<MissionEntity>create(emitter -> missionManager.getMission(id, new RuixinResultCallback<MissionEntity>() {
            @Override
            public void onSuccess(MissionEntity mission) {
                // Success emits one value without completing. Failure turns the message into a
                // Throwable, which the subscriber only logs, so the screen keeps its previous
                // content.
                emitter.onNext(mission);
            }

            @Override
            public void onError(String s) {
                emitter.onError(new Throwable(s));
            }
        }))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mission -> {
                    // The fetched entity replaces the field before rendering, so later clicks act
                    // on the fresh copy rather than the one from the Intent.
                    this.mission = mission;
                    setDetail(mission);
                }, e -> LogUtils.error(TAG, e.getMessage()));
    }


    /**
     * Sends a status toggle for the given task in the background with the progress dialog shown. A
     * false result or an exception shows the failure message, and success changes nothing on
     * screen from within this method.
     */
    private void updateMissionStatus(Context activity, MissionEntity mission) {
        if (mDialog != null) {
            mDialog.show();
        }
        Observable.just(mission)
                .map(mision -> missionManager.updateMissionStatus(mission))
                .delay(200, TimeUnit.MICROSECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    if (!isSuccess) {
                        MissionSingleDialog(activity, AppResources.StringRes.mission_submit_fail);
                    }
                }, e -> {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    MissionSingleDialog(activity, AppResources.StringRes.mission_submit_fail);
                });
    }


    /**
     * Picks the confirmation text for a status toggle from role and state. An empty result means
     * the user may not toggle in that case, and no dialog appears.
     */
    private void updateMissionStatusDialog(Context activity, MissionEntity mission) {
        String content = "";
        if ("STATE_COMPLETED".equals(mission.getTask_state())) {
            if (mission.isIs_creator()) {
                content = activity.getResources().getString(AppResources.StringRes.mission_status_incomplete);
            }
        } else if ("STATE_UNDONE".equals(mission.getTask_state())) {
            // sum - complete is the number of members still open. For a creator who is also an
            // executor, exactly 1 open (for example 5 members, 4 done) gives the full-complete
            // text, and more than 1 gives the partial text.
            if (mission.isIs_creator() && mission.isIs_executor()) {
                try {
                    JSONObject json = new JSONObject(mission.getMembers_complete_total());
                    int sum = json.getInt("members");
                    int complete = json.getInt("completed");
                    int completedNumber = sum - complete;
                    if (completedNumber == 1) {
                        content = activity.getResources().getString(AppResources.StringRes.mission_status_complete);
                    } else if (completedNumber > 1) {
                        content = activity.getResources().getString(AppResources.StringRes.mission_status_part_complete);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mission.isIs_creator() && !mission.isIs_executor()) {
                try {
                    JSONObject json = new JSONObject(mission.getMembers_complete_total());
                    int sum = json.getInt("members");
                    int complete = json.getInt("completed");
                    int completedNumber = sum - complete;
                    if (completedNumber == 0) {
                        content = activity.getResources().getString(AppResources.StringRes.mission_status_complete);
                    } else if (completedNumber > 0) {
                        content = activity.getResources().getString(AppResources.StringRes.mission_status_part_complete);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!mission.isIs_creator() && mission.isIs_executor()) {
                if ("STATE_COMPLETED".equals(mission.getIs_complete())) {
                    content = activity.getResources().getString(AppResources.StringRes.mission_status_incomplete);
                } else if ("STATE_UNDONE".equals(mission.getIs_complete())) {
                    content = activity.getResources().getString(AppResources.StringRes.mission_status_complete);
                }
            }
        }
        if ("".equals(content)) {
            return;
        }
        // The status dialog is created once and reused. Confirm starts the update before closing,
        // and the right button has no listener.
        if (statusDialog == null) {
            statusDialog = new RFDialog(activity);
        }
        statusDialog.setContent(content)
                .setLeftButton(activity.getResources().getString(AppResources.StringRes.queding), (view) -> {
                    updateMissionStatus(activity, mission);
                    statusDialog.close();
                })
                .setRightButton(activity.getResources().getString(AppResources.StringRes.quxiao), null)
                .show();
    }

    /**
     * Handles the result of the alert settings screen launched with request code 1001. The new
     * reminder is stored on the in-memory task and the alert summary is redrawn the same way
     * setDetail draws it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            remindData = data.getParcelableExtra("remind_data");
            // Writing the JSON back into mission keeps it consistent with remindData, so a later
            // setDetail on this same entity shows the new reminder.
            mission.setRemind(JsonUtils.toJson3(remindData));
            switch (remindData.getRemind_status()) {
                case "REMIND_STATUS_NORMAL":
                    tvMissionAlert.setText(getString(AppResources.StringRes.mission_alert_none));
                    break;
                case "REMIND_STATUS_SINGLE":
                    long remindTime = 0;
                    if (remindData.getSingle_data().getStart().isIs_alert()) {
                        remindTime = mission.getStime() - remindData.getSingle_data().getStart().getAlert_time();
                    } else if (remindData.getSingle_data().getEnd().isIs_alert()) {
                        remindTime = mission.getEtime() - remindData.getSingle_data().getEnd().getAlert_time();
                    } else if (remindData.getSingle_data().getSingle_time() != null && remindData.getSingle_data().getSingle_time().size() > 0) {
                        for (SingleAlertEntity singleAlertEntity : remindData.getSingle_data().getSingle_time()) {
                            if (singleAlertEntity.isIs_alert()) {
                                remindTime = singleAlertEntity.getAlert_time();
                                break;
                            }
                        }
                    }
                    tvMissionAlert.setText(DateFormat.format(getResources().getString(AppResources.StringRes.mission_format_year_month_day_week_hour_minute), remindTime).toString() + "...");
                    break;
                case "REMIND_STATUS_REPEAT":
                    List<String> cronExpressions = remindData.getRepeat_data();
                    StringBuffer sb = new StringBuffer();
                    String date = "";
                    if (cronExpressions != null && cronExpressions.size() > 0) {
                        for (String cron : cronExpressions) {
                            CronExpressionBuilder builder = CronExpressionBuilder.parse(cron);
                            date = builder.describe(MissionDetailActivity.this);
                            sb.append(builder.getFirstTime() + " ");
                        }
                    }
                    //删除最后一个空格
                    sb.deleteCharAt(sb.length() - 1);
                    if (date.length() > 5) {
                        tvMissionAlert.setText(date.substring(0, 4) + "..." + sb.toString());
                    } else {
                        tvMissionAlert.setText(date + sb.toString());
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable view bound in initView and branches on the view id.
        int id = v.getId();
        if (id == AppResources.IdRes2.rl_mission_detail_back) {
            finish();
        } else if (id == AppResources.IdRes2.rl_mission_detail_more) {
            showMoreDialog();
        } else if (id == AppResources.IdRes2.rl_mission_executor) {
            // Member lists are parsed from the current task each click. A null or empty list shows
            // a toast instead of opening the list screen.
            ArrayList<MissionMember> executor = (ArrayList<MissionMember>) JsonUtils.fromJsonArray(mission.getExecute_members(), MissionMember.class);
            if (executor != null && executor.size() > 0) {
                ExecutorListActivity.startToActivity(this, executor);
            } else {
                RFToast.show(this, getResources().getString(AppResources.StringRes.mission_detail_executor_is_null));
            }
        } else if (id == AppResources.IdRes2.rl_mission_carbon_copy) {
            ArrayList<MissionMember> copy = (ArrayList<MissionMember>) JsonUtils.fromJsonArray(mission.getCc_members(), MissionMember.class);
            if (copy != null && copy.size() > 0) {
                CarbonCopyListActivity.startToActivity(this, copy);
            } else {
                RFToast.show(this, getResources().getString(AppResources.StringRes.mission_detail_copy_is_null));
            }
        } else if (id == AppResources.IdRes2.rl_mission_alert) {
            // From Android M on, the alert screen opens only when the calendar write permission
            // check passes. Earlier versions open it directly. Request code 1001 must match
            // onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionManage.checkPermission(Manifest.permission.WRITE_CALENDAR)) {
                    AlertSettingActivity.startToActivity(MissionDetailActivity.this, remindData, 1001, missionId, mission);
                }
            } else {
                AlertSettingActivity.startToActivity(MissionDetailActivity.this, remindData, 1001, missionId, mission);
            }
        } else if (id == AppResources.IdRes2.cb_mission_status) {
            // Carbon-copy viewers cannot toggle status, even though their checkbox is already
            // invisible.
            if (MissionDBManager.QueryType.CARBON_COPY.equals(queryType))
                return;
            // A non-creator cannot toggle before the task's start time and gets the not-started
            // message instead. The creator may toggle at any time.
            if (!mission.isIs_creator() && System.currentTimeMillis() < mission.getStime()) {
                MissionSingleDialog(MissionDetailActivity.this, AppResources.StringRes.mission_status_not_start);
            } else {
                updateMissionStatusDialog(MissionDetailActivity.this, mission);
            }
        } else if (id == AppResources.IdRes2.tv_mission_intent) {
            // Only table-item tasks with a non-empty view source open that source as a web page
            // under the "path" key. Other intents do nothing.
            if (taskType.equals("TYPE_ITEM") && !StringUtils.isEmpty(viewSource)) {
                Bundle bundle = new Bundle();
                bundle.putString("path", viewSource);
                WebLauncher.openPage(this, bundle);
            }
        }
    }

    /**
     * Registers for MissionUpdateEvent before loading, so updates posted during the initial fetch
     * are received. The guard prevents registering the same instance twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_mission_detail);
        vCardManager = RuixinManagerLocator.getInstance().getVCardManager();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must come first, because getIntentInfo may call setDetail, which writes to the
        // views, and updateDetail, which uses missionManager.
        initView();
        getIntentInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering update events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. A delete event is ignored, and any other event, or a null one,
     * refetches the task by missionId and redraws it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MissionUpdateEvent event) {
        if (event != null) {
            if (!event.isDelete()) {
                updateDetail(missionId);
            }
        } else {
            updateDetail(missionId);
        }
    }
}
