/*
 * Lets the user pick how a mission reminds them: no reminder, a single reminder or a repeating
 * one. The choice is then either returned to the caller or saved straight to the mission. Each
 * radio tab sets remindStatus and shows the matching child fragment in one container, and the done
 * button reads that fragment's data. The launch intent supplies any earlier reminder to restore,
 * plus a request code that picks how done behaves. Repeat times travel as cron-style strings built
 * and read through CronExpressionBuilder, with the two pares* methods converting between those
 * strings and RepeatData.
 */
package com.miveren.qixin.subapps.TODO.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.miveren.qixin.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.subapps.TODO.db.MissionEntity;
import com.miveren.qixin.subapps.TODO.db.RemindData;
import com.miveren.qixin.subapps.TODO.db.RepeatData;
import com.miveren.qixin.subapps.TODO.manager.MissionManager;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.qixin.utils.t0.CronExpressionBuilder;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class AlertSettingActivity extends BaseFingerprintActivity implements View.OnClickListener {
    private String TAG = AlertSettingActivity.class.getSimpleName();
    private RelativeLayout rlAlertSettingCancel;
    private TextView tvAlertSettingTitle;
    private RelativeLayout rlAlertSettingDone;
    private RadioButton rbAlertSettingNormal;
    private RadioButton rbAlertSettingSingle;
    private RadioButton rbAlertSettingRepeat;
    private List<RadioButton> radioBtnList;
    private FrameLayout flAlertSettingContainer;
    private RemindData remindData;
    /**
     * Holds the selected tab's status; it is one of three fixed strings that the switches in this
     * class compare against, and it starts at the no-reminder value.
     */
    private String remindStatus = "REMIND_STATUS_NORMAL";
    /**
     * Arguments handed to a child fragment when showFragment creates it; only getIntentInfo fills
     * it, so fragments first opened from a tab click get whatever it held then, possibly null.
     */
    private Bundle args;
    private RFSingleButtonDialog singleButtonDialog;
    private RFProgressDialog rfProgressDialog;
    private MissionManager missionManager;
    private String missionId;
    private MissionEntity mission;
    /**
     * Chooses what the done button does: 1002 returns the reminder as a result, 1001 saves it to
     * the mission, and any other value, including the default 0, makes done do nothing.
     */
    private int alertSettingRequestCode;
    /**
     * Collects the update subscription so onDestroy can drop it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_setting);
        // Views must be bound first, because getIntentInfo changes the done button's visibility
        // and the radio tabs.
        initView();
        getIntentInfo();
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops a pending save callback from dismissing dialogs or finishing an
        // activity that is already destroyed.
        disposables.clear();
        super.onDestroy();
    }


    /**
     * Lazily creates one dialog with the first context given and reuses it afterwards, only
     * swapping its message text for the resource id.
     */
    private void MissionSingleDialog(Context context, int id) {
        if (singleButtonDialog == null) {
            singleButtonDialog = new RFSingleButtonDialog(context);
        }
        singleButtonDialog.setContent(context.getResources().getString(id))
                          .setNegativeButton(context.getResources().getString(R.string.queding),
                                  v -> singleButtonDialog.close())
                          .show();
    }

    /**
     * Builds a fresh RemindData from the current tab and returns it to the caller; for the
     * no-reminder tab only the status is set. The child fragment is found by the same tag that
     * showFragment used to add it.
     */
    private void alertSettingDone() {
        RemindData remindData = new RemindData();
        remindData.setRemind_status(remindStatus);
        switch (remindStatus) {
            case "REMIND_STATUS_SINGLE":
                SingleAlertFragment singleAlertFragment = (SingleAlertFragment) getSupportFragmentManager().findFragmentByTag(
                        SingleAlertFragment.TAG);
                // With no time chosen the user is prompted and the activity stays open, so no
                // result is sent.
                if (singleAlertFragment.getSingleData() == null) {
                    MissionSingleDialog(this, R.string.mission_please_choose_reminder_time);
                    return;
                }
                remindData.setSingle_data(singleAlertFragment.getSingleData());
                break;
            case "REMIND_STATUS_REPEAT":
                RepeatAlertFragment repeatAlertFragment = (RepeatAlertFragment) getSupportFragmentManager().findFragmentByTag(
                        RepeatAlertFragment.TAG);
                if (repeatAlertFragment.getRepeatData() == null) {
                    MissionSingleDialog(this, R.string.mission_please_choose_reminder_time);
                    return;
                }
                // Repeat data is stored as a list of expression strings, one per chosen time of
                // day.
                remindData.setRepeat_data(paresRepeatDataToString(repeatAlertFragment.getRepeatData()));
                break;
        }
        // The caller reads the result under the same "remind_data" key that startToActivity uses
        // to pass it in.
        Intent intent = new Intent();
        intent.putExtra("remind_data", remindData);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the launch extras, hides the done button for missions that are already completed, and
     * restores the earlier reminder's tab and fragment.
     */
    private void getIntentInfo() {
        missionId = getIntent().getStringExtra("task_mission_id");
        remindData = getIntent().getParcelableExtra("remind_data");
        alertSettingRequestCode = getIntent().getIntExtra("alert_setting_request_code", 0);
        mission = getIntent().getParcelableExtra("task_mission_entity");
        if (mission != null) {
            // A creator loses the done button once the task state is completed. An executor loses
            // it when either its own completion flag or the task state is completed. Without a
            // mission entity the layout's own visibility is left alone.
            if (mission.isIs_creator() && ("STATE_COMPLETED".equals(mission.getTask_state()))) {
                rlAlertSettingDone.setVisibility(View.GONE);
            } else if (mission.isIs_executor() && ("STATE_COMPLETED".equals(mission.getIs_complete())
                    || "STATE_COMPLETED".equals(mission.getTask_state()))) {
                rlAlertSettingDone.setVisibility(View.GONE);
            } else {
                rlAlertSettingDone.setVisibility(View.VISIBLE);
            }
        }
        if (remindData != null) {
            if (remindData.getRemind_status() != null) {
                remindStatus = remindData.getRemind_status();
                // The saved single or repeat data goes into args so that the fragment created next
                // starts with the earlier choice.
                args = new Bundle();
                switch (remindStatus) {
                    case "REMIND_STATUS_NORMAL":
                        highLightTab(rbAlertSettingNormal);
                        // Runs after highLightTab, so the no-reminder tab ends up blue instead of
                        // the white that highLightTab gives a selected tab.
                        rbAlertSettingNormal.setTextColor(getResources().getColor(R.color.shape_mission_level_blue));
                        showFragment(null, null);
                        break;
                    case "REMIND_STATUS_SINGLE":
                        args.putParcelable("single_data", remindData.getSingle_data());
                        highLightTab(rbAlertSettingSingle);
                        showFragment(SingleAlertFragment.class.getName(), SingleAlertFragment.TAG);
                        break;
                    case "REMIND_STATUS_REPEAT":
                        // The stored strings are turned back into RepeatData; an empty or null
                        // list becomes null.
                        args.putParcelable("repeat_data", paresStringToRepeatData(remindData.getRepeat_data()));
                        highLightTab(rbAlertSettingRepeat);
                        showFragment(RepeatAlertFragment.class.getName(), RepeatAlertFragment.TAG);
                        break;
                }
            }
        }
    }


    /**
     * Checks only the given button and gives it white text; every other tab in radioBtnList is
     * unchecked and gets the normal text colour.
     */
    private void highLightTab(RadioButton radioButton) {
        for (RadioButton button : radioBtnList) {
            if (button == radioButton) {
                button.setChecked(true);
                button.setTextColor(getResources().getColor(R.color.white));
            } else {
                button.setChecked(false);
                button.setTextColor(getResources().getColor(R.color.mission_right_text_color));
            }
        }
    }

    private void initView() {
        rlAlertSettingCancel = findViewById(R.id.rl_alert_setting_cancel);
        tvAlertSettingTitle = findViewById(R.id.tv_alert_setting_title);
        rlAlertSettingDone = findViewById(R.id.rl_alert_setting_done);
        rbAlertSettingNormal = findViewById(R.id.rb_alert_setting_normal);
        rbAlertSettingSingle = findViewById(R.id.rb_alert_setting_single);
        rbAlertSettingRepeat = findViewById(R.id.rb_alert_setting_repeat);
        flAlertSettingContainer = findViewById(R.id.fl_alert_setting_container);
        // The list order does not matter; it only lets highLightTab walk all three tabs.
        radioBtnList = new ArrayList<>();
        radioBtnList.add(rbAlertSettingNormal);
        radioBtnList.add(rbAlertSettingSingle);
        radioBtnList.add(rbAlertSettingRepeat);
        rlAlertSettingCancel.setOnClickListener(this);
        rlAlertSettingDone.setOnClickListener(this);
        rbAlertSettingNormal.setOnClickListener(this);
        rbAlertSettingSingle.setOnClickListener(this);
        rbAlertSettingRepeat.setOnClickListener(this);
        // The manager is taken from the shared locator and is used later by updateAlertSetting.
        missionManager = RuixinManagerLocator.getInstance().getMissionManager();
    }

    /**
     * Produces one expression per entry in the time list. The hour and minute are read in the
     * device time zone after the shift, then extended with month days or weekdays according to the
     * repeat status.
     */
    private List<String> paresRepeatDataToString(RepeatData repeatData) {
        List<String> expressionList = new ArrayList<>();
        for (long time : repeatData.getTimeList()) {
            Calendar calendar = Calendar.getInstance();
            // shift back by eight hours before reading hour and minute
            calendar.setTimeInMillis(time - 28800000L);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            CronExpressionBuilder builder;
            // The "day" case and any unknown status give only minute and hour, with no day
            // restriction.
            switch (repeatData.getRepeatStatus()) {
                case "moon":
                    builder = CronExpressionBuilder.create()
                                                   .addMinute(minute)
                                                   .addHour(hour)
                                                   .addDaysOfMonth(repeatData.getMoonList());
                    break;
                case "week":
                    builder = CronExpressionBuilder.create()
                                                   .addMinute(minute)
                                                   .addHour(hour)
                                                   .addDaysOfWeek(repeatData.getWeekList());
                    break;
                case "day":
                    builder = CronExpressionBuilder.create().addMinute(minute).addHour(hour);
                    break;
                default:
                    builder = CronExpressionBuilder.create().addMinute(minute).addHour(hour);
                    break;
            }
            expressionList.add(builder.toExpressionString());
        }
        return expressionList;
    }

    /**
     * Reverses paresRepeatDataToString: each expression contributes its first minute and first
     * hour as a millisecond offset from midnight, and its day fields decide the repeat status.
     */
    private RepeatData paresStringToRepeatData(List<String> timeStringList) {
        if (timeStringList != null && timeStringList.size() > 0) {
            RepeatData repeatData = new RepeatData();
            List<Long> timeLongList = new ArrayList<>();
            for (String timeString : timeStringList) {
                CronExpressionBuilder cronExpressionBuilder = CronExpressionBuilder.parse(timeString);
                List<Integer> minuteList = new ArrayList<>(cronExpressionBuilder.getMinutes());
                // Only the first value in each set is used, so an expression listing several
                // minutes or hours keeps just one.
                int minutes = minuteList.get(0);
                List<Integer> hourList = new ArrayList<>(cronExpressionBuilder.getHours());
                int hours = hourList.get(0);
                // For example, minute 30 and hour 9 give 30 × 60,000 + 9 × 3,600,000 = 34,200,000
                // ms; no eight-hour shift is added back here.
                long time = 1000L * 60 * minutes + 1000L * 60 * 60 * hours;
                timeLongList.add(time);
                // Month days take priority over weekdays. Each list is copied only from the first
                // expression that has it, and the status is set at that same point.
                if (cronExpressionBuilder.getDaysOfMonth() != null
                        && cronExpressionBuilder.getDaysOfMonth().size() > 0) {
                    if (repeatData.getMoonList() == null) {
                        repeatData.setMoonList(new ArrayList<>(cronExpressionBuilder.getDaysOfMonth()));
                        repeatData.setRepeatStatus("moon");
                    }
                } else if (cronExpressionBuilder.getDaysOfWeek() != null
                        && cronExpressionBuilder.getDaysOfWeek().size() > 0) {
                    if (repeatData.getWeekList() == null) {
                        repeatData.setWeekList(new ArrayList<>(cronExpressionBuilder.getDaysOfWeek()));
                        repeatData.setRepeatStatus("week");
                    }
                } else {
                    // An expression with neither day field sets the status to day, even if an
                    // earlier one had set moon or week.
                    repeatData.setRepeatStatus("day");
                }
            }
            repeatData.setTimeList(timeLongList);
            return repeatData;
        } else {
            return null;
        }
    }

    /**
     * Shows the fragment class with the given tag in the container, reusing an instance already
     * held by the fragment manager. A null class name hides the container instead, and that is how
     * the no-reminder tab is displayed.
     */
    private void showFragment(String fragment, String tag) {
        if (fragment != null) {
            flAlertSettingContainer.setVisibility(View.VISIBLE);
            Fragment targetF = getSupportFragmentManager().findFragmentByTag(tag);
            if (targetF == null) {
                // A new instance gets the current args, which is how restored single or repeat
                // data reaches the fragment.
                targetF = Fragment.instantiate(this, fragment, args);
            }
            //通过fragmentManager获取fragment事务
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            Fragment visibleF = getSupportFragmentManager().findFragmentById(R.id.fl_alert_setting_container);
            // The first visible fragment in the manager's list replaces the container lookup as
            // the one to hide.
            for (Fragment item : fragmentList) {
                if (item.isVisible()) {
                    visibleF = item;
                    break;
                }
            }
            if (visibleF != null) {
                // If the wanted fragment is already showing, nothing is committed. The container
                // was still made visible above.
                if (Objects.requireNonNull(visibleF.getTag()).equals(tag)) {
                    return;
                } else {
                    // Hiding instead of removing keeps each fragment's entered data alive when the
                    // user switches tabs and comes back.
                    transaction.hide(visibleF);                                     //隐藏当前显示的Fragment
                }
            }
            if (targetF.isAdded()) {                                         //跳转的目标Fragment如果存在的话,显示它
                transaction.show(targetF);
            } else {
                //向容器中添加或替换fragment
                transaction.add(R.id.fl_alert_setting_container, targetF, tag);
            }
            // Committing now means findFragmentByTag can find the fragment at once, which the done
            // handlers rely on.
            transaction.commitNowAllowingStateLoss();                                                 //别忘了提交事务
        } else {
            flAlertSettingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Full launch used when editing an existing mission; the mission entity drives the done
     * button's visibility and missionId is the task that updateAlertSetting saves to.
     */
    public static void startToActivity(Activity activity, RemindData remindData, int requestCode, String missionId,
            MissionEntity mission) {
        Intent intent = new Intent(activity, AlertSettingActivity.class);
        intent.putExtra("remind_data", remindData);
        intent.putExtra("alert_setting_request_code", requestCode);
        intent.putExtra("task_mission_id", missionId);
        intent.putExtra("task_mission_entity", mission);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Lighter launch without mission details, so no visibility rule applies and missionId stays
     * null.
     */
    public static void startToActivity(Activity activity, RemindData remindData, int requestCode) {
        Intent intent = new Intent(activity, AlertSettingActivity.class);
        intent.putExtra("remind_data", remindData);
        intent.putExtra("alert_setting_request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Checks the data the same way alertSettingDone does, then saves the reminder to the mission
     * in the background and closes the screen on success.
     */
    private void updateAlertSetting() {
        // The entity sent to the manager carries only the task id and the reminder JSON.
        final MissionEntity missionEntity = new MissionEntity();
        missionEntity.setTask_id(missionId);
        RemindData remindData = new RemindData();
        remindData.setRemind_status(remindStatus);
        switch (remindStatus) {
            case "REMIND_STATUS_SINGLE":
                SingleAlertFragment singleAlertFragment = (SingleAlertFragment) getSupportFragmentManager().findFragmentByTag(
                        SingleAlertFragment.TAG);
                if (singleAlertFragment.getSingleData() == null) {
                    MissionSingleDialog(this, R.string.mission_please_choose_reminder_time);
                    return;
                }
                remindData.setSingle_data(singleAlertFragment.getSingleData());
                break;
            case "REMIND_STATUS_REPEAT":
                RepeatAlertFragment repeatAlertFragment = (RepeatAlertFragment) getSupportFragmentManager().findFragmentByTag(
                        RepeatAlertFragment.TAG);
                if (repeatAlertFragment.getRepeatData() == null) {
                    MissionSingleDialog(this, R.string.mission_please_choose_reminder_time);
                    return;
                }
                remindData.setRepeat_data(paresRepeatDataToString(repeatAlertFragment.getRepeatData()));
                break;
        }
        // The spinner dialog is built once and reused by later saves.
        if (rfProgressDialog == null) {
            rfProgressDialog = new RFProgressDialog(this);
            rfProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            rfProgressDialog.setIndeterminate(false);
            rfProgressDialog.setCancelable(true);
            rfProgressDialog.setCanceledOnTouchOutside(false);
        }
        rfProgressDialog.show();
        missionEntity.setRemind(JsonUtils.toJson3(remindData));
        disposables.add(Observable.just(missionEntity)
         .map(mission -> missionManager.updateMission(mission))
         .subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(result -> {
             if (rfProgressDialog != null && rfProgressDialog.isShowing()) {
                 rfProgressDialog.dismiss();
             }
             // A false result keeps the screen open and shows the failure message, just as a
             // thrown error does.
             if (!result) {
                 MissionSingleDialog(context, R.string.mission_submit_fail);
             } else {
                 finish();
             }
         }, throwable -> {
             if (rfProgressDialog != null && rfProgressDialog.isShowing()) {
                 rfProgressDialog.dismiss();
             }
             // Errors show the same failure message and are also logged with the throwable's
             // message.
             MissionSingleDialog(context, R.string.mission_submit_fail);
             LogUtils.e(TAG, throwable.getMessage());
         }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_alert_setting_cancel) {
            finish();
        } else if (id == R.id.rl_alert_setting_done) {
            // Done either hands the data back to the caller (1002) or saves it directly (1001),
            // depending on the code the activity was started with.
            switch (alertSettingRequestCode) {
                case 1002:
                    alertSettingDone();
                    break;
                case 1001:
                    updateAlertSetting();
                    break;
            }
        } else if (id == R.id.rb_alert_setting_normal) {
            highLightTab(rbAlertSettingNormal);
            rbAlertSettingNormal.setTextColor(getResources().getColor(R.color.shape_mission_level_blue));
            // The no-reminder tab only changes status and hides the container; the other fragments
            // stay hidden in the manager with their data kept.
            remindStatus = "REMIND_STATUS_NORMAL";
            showFragment(null, null);
        } else if (id == R.id.rb_alert_setting_single) {
            highLightTab(rbAlertSettingSingle);
            remindStatus = "REMIND_STATUS_SINGLE";
            showFragment(SingleAlertFragment.class.getName(), SingleAlertFragment.TAG);
        } else if (id == R.id.rb_alert_setting_repeat) {
            highLightTab(rbAlertSettingRepeat);
            remindStatus = "REMIND_STATUS_REPEAT";
            showFragment(RepeatAlertFragment.class.getName(), RepeatAlertFragment.TAG);
        }
    }

}
