/*
 * Collects a schedule's fields in a form and saves them, either by creating a new schedule through
 * the remote add call or, when an existing entity arrives in the "schedule" extra, by sending the
 * update call. onCreate picks the mode, fills startTime/endTime and the form, offers a saved draft
 * for new schedules, and then attaches listeners and builds dialogs. User edits go into the shared
 * scheduleEntity and into mirror fields such as cycle, repeatType, remindTime, participantList,
 * fileList and tagList, which submitCreate and updateSchedule read to build request parameters.
 * Child screens for participants, reminders, cycles, tags and files return through
 * onActivityResult, which updates those fields and refreshes the matching views. After a
 * successful save, IM texts go to participants and the screen finishes.
 */
package com.miveren.qixin.schedule.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.ScheduleShareDbManager;
import com.miveren.qixin.schedule.ScheduleOaManager;
import com.miveren.qixin.schedule.ScheduleRemoteHelper;
import com.miveren.qixin.module.manager.group.GroupFileManager;
import com.miveren.qixin.module.manager.message.MessageSender;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.schedule.calendar.CalendarUtils;
import com.miveren.qixin.schedule.widget.ActionSheetDialog;
import com.miveren.qixin.schedule.widget.NoticeSettingDialog;
import com.miveren.qixin.schedule.widget.ScheduleDatePickerDialog;
import com.miveren.qixin.schedule.widget.SchedulePrivacyDialog;
import com.miveren.qixin.schedule.widget.TitleInputDialog;
import com.miveren.qixin.scheduledata.constants.ScheduleApiUrls;
import com.miveren.qixin.util.ImMessageUtil;
import com.miveren.qixin.util.ScheduleConstants;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;
import com.miveren.qixin.storage.db.entity.ScheduleOAEntity;
import com.miveren.qixin.storage.db.entity.ScheduleShareListOAEntity;
import com.miveren.qixin.storage.db.entity.ScheduleTagEntity;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.CameraLauncher;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.qixin.utils.callback.ResultCallback;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 日程创建与编辑
 */
@Route(path = "/core/common/CnpcOACreateScheduleActivity")
public class ScheduleCreateAndEditActivity extends BaseFingerprintActivity implements View.OnClickListener {
    /**
     * Request codes for the child screens started with startActivityForResult. onActivityResult
     * matches the participant codes by their literal values 1 and 4, so renumbering them means
     * changing that switch too.
     */
    private final int requestAddPeople = 1;
    private final int requestPickFile = 2;
    private final int requestRemind = 3;
    private final int requestChangePeople = 4;
    private final int requestCycle = 5;
    private final int requestCodeSix = 6;
    private final int requestTag = 7;
    /**
     * The entity being edited, or a blank one in create mode. Text watchers and radio listeners
     * write into it directly, and it is the object a draft serialises.
     */
    private ScheduleOAEntity scheduleEntity;
    /**
     * In edit mode only location, start, end and title are copied here. updateSchedule compares
     * against exactly these four values to decide whether the notice dialog is needed.
     */
    private ScheduleOAEntity originalEntity = new ScheduleOAEntity(); // 编辑前的日程信息
    /**
     * Sent as is_notify and is_popup_dialog. popupFlag 1 also makes the update success path send
     * IM reminders to participants.
     */
    private int notifyFlag = 1;
    private int popupFlag = 0;
    /**
     * An empty string means no reminder. Otherwise the value is sent as remind_time and rendered
     * by ScheduleConstants.buildRemindText.
     */
    private String remindTime = "";
    private String repeatType = "";
    /**
     * "NOTSET" marks a non-recurring schedule. Any other value makes both save paths add the
     * recurrence parameters.
     */
    private String cycle = "NOTSET";
    private String cycleEndDate = "";
    private String organizerName;

    private TitleInputDialog titleDialog;
    private SchedulePrivacyDialog typeDialog;
    private AlertDialog overTimeDialog;
    /**
     * Only a placeholder: onCreate replaces it in both modes, either with the parsed entity start
     * or with the "localDate" extra.
     */
    private DateTime startTime = DateTime.now();
    private DateTime endTime;
    private DateTime originalEndTime; // 记录编辑前的结束时间
    /**
     * Holds the picked time while overTimeDialog waits for confirmation. pickType says whether it
     * was meant for the start or the end.
     */
    private DateTime pendingDateTime; // 记录跨天时等待确认的时间
    private boolean isEditMode = false;
    private boolean warnPastTime = true; // 控制历史时间提醒弹窗只出现一次
    /**
     * While true, updateSchedule may stop to show conflictDialog. A choice of "0" or "1" sets it
     * to false, so the re-entered updateSchedule goes straight to the request.
     */
    private boolean checkConflict = true; // 控制时间冲突通知弹窗类型
    private boolean isCreatedBySecretary; // 是否代秘书创建日程
    private boolean isShared; // 是否是分享日程
    private int pickType; // 选择的类型，1表示开始时间，2表示结束时间
    private NoticeSettingDialog conflictDialog;
    private int cycleCustom;
    private int cycleGap = 0;
    private String monthType = "";
    private String cycleUnit; // DAY, WEEK, MONTH, YEAR
    private int cycleEndNum; // 限几次
    /**
     * onCreate overwrites this with the "update_type" extra, so it can be null. updateSchedule
     * turns an empty value into FUTURE, and the date listeners treat empty like FUTURE.
     */
    private String updateType = "THIS"; // 修改周期事件打断周期，默认选择“仅此一条日程”
    private MessageSender imSender;
    private boolean isMainBack = false;

    private EditText etTitle;
    private RadioGroup rgNature;
    private RadioButton rbPerson;
    private RadioButton rbPublic;
    private RadioGroup rgPriority;
    private RadioButton rbNormal;
    private RadioButton rbImportant;
    private CheckBox cbAllDay;
    private TextView tvStartDate;
    private TextView tvStartTime;
    private TextView tvEndDate;
    private TextView tvEndTime;
    private EditText etLocation;
    private RelativeLayout layoutInvitation;
    private EditText etRemarks;
    private ImageView ivAddFile;
    private LinearLayout layoutFileContainer;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvOperator;
    private TextView tvRemind;
    private RelativeLayout layoutRemind;
    private TextView tvCycle; // 周期设置，永不重复、天、月、年
    private RelativeLayout layoutCycleRow; // 周期设置那行
    private TextView tvInvitation;
    private RelativeLayout progressBar;
    private RelativeLayout layoutDateStart;
    private RelativeLayout layoutDateEnd;

    /**
     * Each entry is {name, path}, where path is the URL path of the uploaded file. The whole array
     * is sent as file_list.
     */
    private JSONArray fileList = new JSONArray();
    /**
     * Each entry is {user_id, user_name, login_id}; entries copied from an existing schedule may
     * carry more keys. The array is sent as participant_list, and submitCreate may append the
     * organiser or the current user to it.
     */
    private JSONArray participantList = new JSONArray();
    /**
     * Filled by computeRemovedParticipants after a successful update and read by
     * notifyRemovedParticipants.
     */
    private JSONArray removedParticipants = new JSONArray();
    /**
     * Snapshot of the participants when editing began. It is compared with the new selection and
     * consulted for each user's user_status.
     */
    private JSONArray originalParticipants = new JSONArray();  //编辑日程时初始人员数组
    /**
     * Hold the latest attachment between picking and upload. The upload callback replaces filePath
     * with the URL path before addFileAttachment reads both fields.
     */
    private String fileName;
    private String filePath;
    private String uploadModule = "oa_schedule";
    private String dateFormat = "yyyy-MM-dd";
    private String dayFormat = "MM月dd日";
    /**
     * Participants chosen in the picker, keyed by login id. Insertion order decides whose name
     * leads the invitation text.
     */
    private Map<String, UserInfo> selectedPeople = new LinkedHashMap<>();
    /**
     * The same pattern is used to parse entity and local schedule times and to format times sent
     * to the server, so string comparisons against originalEntity line up.
     */
    private DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
    private GroupFileManager fileManager;
    private String photoDir;
    private String photoFileName;

    /**
     * Users handed to the picker screens as their current selection. In edit mode fillForm builds
     * this list from the stored participants.
     */
    private List<UserInfo> selectedUsers = new ArrayList<>();

    private RelativeLayout layoutMenu;
    private RelativeLayout layoutAppendix;
    private RelativeLayout rlAppendix;
    private RelativeLayout layoutCycle;
    private RelativeLayout rlCycle;
    /**
     * One animation instance shared by every section swap. Its listener in initListener clears all
     * six views' animations and decides whether layoutMenu stays visible.
     */
    private Animation layoutAnim;
    private ImageView ivCycleClose;
    private TextView tvNatureNoModify;
    private TextView tvTimeSpan;
    private TextView tvStartWeek;
    private TextView tvEndWeek;
    private RelativeLayout layoutRemarks;
    private RelativeLayout rlRemarks;
    private ImageView ivRemarksClose;
    private TextView tvTagContent;
    private TextView tvTagContentHint;
    private ArrayList<ScheduleTagEntity> tagList = new ArrayList<>();
    /**
     * A single file shared by every draft. saveDraft overwrites it and loadDraft reads it back
     * with Java serialization.
     */
    private String draftPath = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/oa_schedule_draft.txt");
    /**
     * Set once the user accepts a time conflict, so the recursive submitCreate call skips the
     * local overlap scan.
     */
    private boolean conflictConfirmed = false;

    /**
     * Built once in initListener and attached to a new picker dialog on each tap of the start or
     * end row.
     */
    private ScheduleDatePickerDialog.OnDateSelectedListener startDateListener;
    private ScheduleDatePickerDialog.OnDateSelectedListener endDateListener;

    /**
     * Save path for edit mode. It checks title and type, pins all-day times, builds the update
     * parameters, may stop for the notice dialog, and then posts the update. conflictDialog's
     * choice calls this method again with checkConflict false.
     */
    private void updateSchedule() {
        // A missing title or type shows the matching dialog and stops. The dialogs' dismiss
        // listeners re-enable tvOperator, which was disabled on tap.
        if (TextUtils.isEmpty(scheduleEntity.getTitle())) {
            if (!titleDialog.isShowing()) {
                titleDialog.show();
            }
            return;
        }

        if (TextUtils.isEmpty(scheduleEntity.getType())) {
            if (!typeDialog.isShowing()) {
                typeDialog.show();
            }
            return;
        }

        //全天日程，开始时间结束时间设为当天00:01~23:59:59
        if (scheduleEntity.getAll_day() == 1) {
            // All-day edits become 00:01 to 23:59:59. Because only minutes are formatted, for
            // example start 10:30 and end 15:00 on the same day are sent as 00:01 and 23:59.
            // submitCreate uses 00:00 for the start instead.
            startTime = startTime.withTime(0, 1, 0, 0);
            endTime = endTime.withTime(23, 59, 59, 0);
        }

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("title", scheduleEntity.getTitle());
        params.put("type", scheduleEntity.getType());
        params.put("schedule_id", scheduleEntity.getSchedule_id());
        params.put("original_date", scheduleEntity.getOriginal_date());
        params.put("all_day", scheduleEntity.getAll_day());
        params.put("start_time", startTime.toString("yyyy-MM-dd HH:mm"));
        params.put("end_time", endTime.toString("yyyy-MM-dd HH:mm"));
        params.put("organiser_id", scheduleEntity.getOrganiser_id());
        params.put("organiser_name", scheduleEntity.getOrganiser_name());
        params.put("cycle", cycle);
        // Recurrence fields are sent only for recurring schedules. gap and unit are added only for
        // DAY, MONTH and YEAR, so any other cycle value sends neither.
        if (!"NOTSET".equals(cycle)) {
            params.put("custom", cycleCustom);
            params.put("repeat_type", repeatType);
            switch (cycle) {
                case "DAY":
                case "MONTH":
                case "YEAR":
                    params.put("gap", cycleGap);
                    params.put("unit", cycleUnit);
                    break;
                default:
                    break;
            }

            // A null update type, as when the intent lacked the extra, is sent as FUTURE.
            if (TextUtils.isEmpty(updateType)) {
                updateType = "FUTURE";
            }
            params.put("update_type", updateType);
            // The end rule adds its own field: LIMITNUMBER sends the occurrence count and ENDDAY
            // sends the end date. Any other repeat type adds nothing.
            switch (repeatType) {
                case "LIMITNUMBER":
                    params.put("cycle_end_num", cycleEndNum);
                    break;
                case "ENDDAY":
                    params.put("cycle_end_date", cycleEndDate);
                    break;
            }
        }

        if (TextUtils.isEmpty(remindTime)) {
            params.put("is_remind", "0");
        } else {
            params.put("is_remind", "1");
            params.put("remind_time", remindTime);
            params.put("remind_way", "IM");
        }
        // The entity gets the same minute-precision strings, so the comparison with originalEntity
        // below works on identically formatted values.
        scheduleEntity.setStart_time(startTime.toString("yyyy-MM-dd HH:mm"));
        scheduleEntity.setEnd_time(endTime.toString("yyyy-MM-dd HH:mm"));

        if (!TextUtils.isEmpty(scheduleEntity.getPriority())) {
            params.put("priority", scheduleEntity.getPriority());
        }
        if (!TextUtils.isEmpty(scheduleEntity.getLocation())) {
            params.put("location", scheduleEntity.getLocation());
        }
        // Remark is always sent, as "" when empty, so a cleared remark reaches the server. The
        // create path omits it instead.
        if (!TextUtils.isEmpty(scheduleEntity.getRemark())) {
            params.put("remark", scheduleEntity.getRemark());
        } else {
            params.put("remark", "");
        }


        params.put("file_list", fileList);
        params.put("participant_list", participantList);
        params.put("month_type", monthType);

        // 有其他参与人且时间或地点有变化时，先弹出通知设置
        boolean firstJudge = participantList.size() > 1 || (participantList.size() == 1 && (!scheduleEntity.getOrganiser_id().equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid()) || !scheduleEntity.getCreate_user().equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid())));
        // A changed location, start or end with other people involved pauses for conflictDialog
        // and returns. A change of title alone only forces notify on, with no popup.
        if (checkConflict && (!TextUtils.equals(scheduleEntity.getLocation(), originalEntity.getLocation()) || !scheduleEntity.getStart_time().equals(originalEntity.getStart_time()) || !scheduleEntity.getEnd_time().equals(originalEntity.getEnd_time())) && firstJudge) {
            notifyFlag = 1;
            popupFlag = 1;
            conflictDialog.show();
            return;
        } else if (checkConflict && !scheduleEntity.getTitle().equals(originalEntity.getTitle())) {
            notifyFlag = 1;
            popupFlag = 0;
        }

        params.put("is_popup_dialog", popupFlag);
        params.put("is_notify", notifyFlag);

        if (tagList.size() > 0) {
            params.put("tag_list", JSON.toJSON(tagList));
        }

        // On failure the button is re-enabled with a toast. On success the returned schedule_id
        // and original_date go into the result intent, and the activity finishes after notifying
        // participants.
        ScheduleRemoteHelper.getInstance(this).update(ScheduleApiUrls.UPDATE_SCHEDULE_URL, params, new StringResultCallback() {
            @Override
            public void failure(String msg) {
                runOnUiThread(() -> {
                    Toast.makeText(ScheduleCreateAndEditActivity.this, msg, Toast.LENGTH_SHORT).show();
                    tvOperator.setEnabled(true);
                });
            }

            @Override
            public void success(String response) {
                Intent intent = new Intent();
                long scheduleId = JSON.parseObject(response).getLong("schedule_id");
                String originalDate = JSON.parseObject(response).getString("original_date");
                intent.putExtra("schedule_id", scheduleId);
                intent.putExtra("original_date", originalDate);
                intent.putExtra("isFromModify", true);
                setResult(RESULT_OK, intent);
                // Runs before the UI block is posted, so removedParticipants is already filled
                // when notifyRemovedParticipants reads it.
                computeRemovedParticipants();
                runOnUiThread(() -> {
                    tvOperator.setEnabled(true);
                    if (popupFlag == 1) {
                        sendRemindIm();
                    }
                    notifyRemovedParticipants();
                });
                finish();
            }
        });
    }

    /**
     * The reminder screen gets the all-day flag and the current value. Its "reminder_time" result
     * is stored under requestRemind in onActivityResult.
     */
    private void openRemindSetting() {
        Intent intent = new Intent(this, ScheduleRemindSettingActivity.class);
        intent.putExtra("isAllDay", cbAllDay.isChecked());
        intent.putExtra("reminder_time", remindTime);
        startActivityForResult(intent, requestRemind);
    }

    /**
     * Reads the fileName and filePath fields, so it must run after the upload callback has set
     * filePath to the URL path.
     */
    private void addFileAttachment() {
        JSONObject object = new JSONObject();
        object.put("name", fileName);
        object.put("path", filePath);
        fileList.add(object);
    }

    /**
     * Rebuilds participantList and selectedUsers from selectedPeople, which drops earlier entries,
     * including any current-user entry added by submitCreate. user_id is the login id on build
     * type 101 and the employee number otherwise.
     */
    private void refreshParticipants() {
        participantList.clear();
        selectedUsers.clear();
        for (String loginId : selectedPeople.keySet()) {
            UserInfo user = selectedPeople.get(loginId);
            selectedUsers.add(user);
            JSONObject object = new JSONObject();
            object.put("user_id", GlobalConfig.currentBuildType == 101 ? user.getLoginid() : user.getEmployeeNumber());
            object.put("user_name", user.getRealName());
            object.put("login_id", user.getLoginid());
            participantList.add(object);
        }
        if (selectedUsers.size() > 0) {
            // For example, a selection of three users whose first real name is X shows "邀请X等3人".
            String info = "邀请".concat(selectedUsers.get(0).getRealName()).concat("等").concat(String.valueOf(selectedUsers.size())).concat("人");
            tvInvitation.setText(info);
            tvInvitation.setTextColor(getResources().getColor(AppResources.Color2.black));
        } else {
            tvInvitation.setText(getString(AppResources.StringRes.text_schedule_create_invitation));
            tvInvitation.setTextColor(getResources().getColor(AppResources.Color2.main_tab_text_normal));
        }
    }

    /**
     * Rebuilds one row per attachment and toggles between the attachment section and its
     * placeholder. Each delete removes one entry and calls this method again.
     */
    private void refreshFileList() {
        layoutFileContainer.removeAllViews();
        if (fileList.size() > 0) layoutFileContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < fileList.size(); i++) {
            View fileView = LayoutInflater.from(this).inflate(AppResources.LayoutRes2.item_schedule_appendix, layoutFileContainer, false);
            JSONObject object = fileList.getJSONObject(i);
            TextView tvName = fileView.findViewById(AppResources.IdRes2.file_name);
            tvName.setText(object.getString("name"));
            ImageView ivDel = fileView.findViewById(AppResources.IdRes2.file_del);
            // The row index is stored as the delete button's tag. Each delete rebuilds every row,
            // so the tags stay in step with fileList positions.
            ivDel.setTag(i);
            ivDel.setOnClickListener(v -> {
                fileList.remove((int) v.getTag());
                refreshFileList();
            });
            layoutFileContainer.addView(fileView);
            layoutFileContainer.invalidate();
        }
        // With no rows left, the placeholder returns with the animation and the section hides.
        // Otherwise the placeholder is swapped for the section only if it is still showing.
        if (layoutFileContainer.getChildCount() == 0) {
            if (layoutMenu.getVisibility() == View.GONE) {
                layoutMenu.setVisibility(View.VISIBLE);
            }
            rlAppendix.setVisibility(View.VISIBLE);
            rlAppendix.startAnimation(layoutAnim);
            layoutAppendix.setVisibility(View.GONE);
            layoutFileContainer.setVisibility(View.INVISIBLE);
        } else {
            if (rlAppendix.getVisibility() == View.VISIBLE && layoutAppendix.getVisibility() == View.GONE) {
                rlAppendix.setVisibility(View.GONE);
                layoutAppendix.setVisibility(View.VISIBLE);
                layoutAppendix.startAnimation(layoutAnim);
            }
        }
    }

    /**
     * Drafts are kept only for new schedules that already have a title. Edits of existing
     * schedules are never drafted.
     */
    private void saveDraftIfNeeded() {
        if (!isEditMode && (scheduleEntity != null && !TextUtils.isEmpty(scheduleEntity.getTitle()))) {
            saveDraft(scheduleEntity);
        }
    }

    /**
     * Cancel re-enables the save button. Confirm sets conflictConfirmed and calls submitCreate
     * again, which then skips the overlap scan.
     */
    private void showTimeConflictDialog() {
        new AlertDialog.Builder(this).setMessage(getString(AppResources.StringRes.schedule_create_time_conflict_dialog_tip)).setTitle(getString(AppResources.StringRes.schedule_create_time_conflict_dialog_title)).setNegativeButton(getString(AppResources.StringRes.quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvOperator.setEnabled(true);
                dialog.dismiss();
            }
        }).setPositiveButton(getString(AppResources.StringRes.schedule_create_time_conflict_dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                conflictConfirmed = true;
                submitCreate();
            }
        }).show();
    }

    /**
     * Asks for any openable content. The result arrives under requestPickFile, and a device with
     * no handler gets a toast instead of a crash.
     */
    private void openFilePicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, requestPickFile);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getResources().getString(AppResources.StringRes.qazwjglq), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the text as start, a dash, end and the title in 《》. All-day schedules use the date
     * only, other schedules add HH:mm. The current user and anyone whose original status is REFUSE
     * are skipped.
     */
    private void sendRemindIm() {
        if (participantList.size() > 0) {
            String startDay;
            String endDay;
            if (cbAllDay.isChecked()) {
                startDay = startTime.toString("yyyy年MM月dd日");
                endDay = endTime.toString("yyyy年MM月dd日");
            } else {
                startDay = startTime.toString("yyyy年MM月dd日 HH:mm");
                endDay = endTime.toString("yyyy年MM月dd日 HH:mm");
            }
            String scheduleInfo = startDay + "—" + endDay + "《" + etTitle.getText().toString() + "》";

            for (int i = 0; i < participantList.size(); i++) {
                String loginId = participantList.getJSONObject(i).getString("login_id");
                if (!loginId.equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid())) {
                    if (isNotRefused(loginId)) {
                        imSender = RuixinManagerLocator.getInstance().getChatManager().createSession(loginId);
                        // Edit mode uses the change template and create mode the new-schedule
                        // template, both filled with the same scheduleInfo.
                        if (isEditMode) {
                            imSender.sendText(String.format(getResources().getString(AppResources.StringRes.change_schedule_remind_im), scheduleInfo));

                        } else {
                            imSender.sendText(String.format(getResources().getString(AppResources.StringRes.schedule_remind_im), scheduleInfo));
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows two sheet items: the first, labelled as the album, opens the file picker, and the
     * second opens the camera.
     */
    private void ShowPickDialog() {
        new ActionSheetDialog(ScheduleCreateAndEditActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(true).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                openFilePicker();

            }
        }).addSheetItem("相机", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                takePhoto();
            }
        }).show();
    }

    /**
     * Tells each removed participant, except the current user and earlier refusers, that they were
     * taken off. The text holds only the start and title.
     */
    private void notifyRemovedParticipants() {
        if (removedParticipants != null && removedParticipants.size() > 0) {
            String startDay;
            if (cbAllDay.isChecked()) {
                startDay = startTime.toString("yyyy年MM月dd日");
            } else {
                startDay = startTime.toString("yyyy年MM月dd日 HH:mm");
            }

            String scheduleInfo = startDay + "《" + etTitle.getText().toString() + "》";
            for (int i = 0; i < removedParticipants.size(); i++) {
                String loginId = removedParticipants.getJSONObject(i).getString("login_id");
                if (!loginId.equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid())) {
                    if (isNotRefused(loginId)) {
                        imSender = RuixinManagerLocator.getInstance().getChatManager().createSession(loginId);
                        imSender.sendText(String.format(getResources().getString(AppResources.StringRes.schedule_del_people_im), scheduleInfo));
                    }

                }

            }
        }
    }

    /**
     * Writes the whole entity with Java serialization over the single draft file. IO errors are
     * printed and ignored. Saving a blank entity leaves a draft with an empty title, which
     * onCreate does not offer.
     */
    private void saveDraft(ScheduleOAEntity schedule) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(new File(draftPath)));
            oos.writeObject(schedule);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * NOTSET shows the no-repeat text and brings back the placeholder if it is hidden. Any other
     * cycle shows the text built by ScheduleConstants.buildRepeatText in the expanded section.
     */
    private void refreshCycleText() {
        if ("NOTSET".equals(cycle)) {
            tvCycle.setText(getString(AppResources.StringRes.schedule_cycle_no));
            if (rlCycle.getVisibility() != View.VISIBLE) {
                layoutCycle.setVisibility(View.GONE);
                rlCycle.setVisibility(View.VISIBLE);
                rlCycle.startAnimation(layoutAnim);
            }
        } else {
            String cycleText = ScheduleConstants.buildRepeatText(cycle, cycleGap, repeatType, cycleEndNum, cycleEndDate, ScheduleCreateAndEditActivity.this);
            tvCycle.setText(cycleText);
            layoutCycle.setVisibility(View.VISIBLE);
            layoutCycle.startAnimation(layoutAnim);
            rlCycle.setVisibility(View.GONE);
        }
    }

    /**
     * Copies a stored entity into the widgets and lists. loadFromEntity must already have set
     * remindTime and the cycle fields, because the refresh calls at the end read them.
     */
    private void fillForm(ScheduleOAEntity entity) {
        selectedUsers.clear();

        if (!TextUtils.isEmpty(entity.getTitle())) {
            etTitle.setText(entity.getTitle());
            etTitle.setSelection(etTitle.getText().length());
        }
        if (!TextUtils.isEmpty(entity.getType())) {
            switch (entity.getType()) {
                case "PRIVATE":
                    rbPerson.setChecked(true);
                    break;
                case "PUBLIC":
                    rbPublic.setChecked(true);
                    break;
                default:
                    break;
            }
        }
        if (!TextUtils.isEmpty(entity.getPriority())) {
            switch (entity.getPriority()) {
                case "GENERAL":
                    rbNormal.setChecked(true);
                    break;
                case "IMPORTANT":
                    rbImportant.setChecked(true);
                    break;
                default:
                    break;
            }
        }
        if (!TextUtils.isEmpty(entity.getLocation())) {
            etLocation.setText(entity.getLocation());
        }
        if (!TextUtils.isEmpty(entity.getRemark())) {
            etRemarks.setText(entity.getRemark());
            // A non-empty remark expands the remarks section in place of its placeholder.
            if (rlRemarks.getVisibility() == View.VISIBLE && layoutRemarks.getVisibility() == View.GONE) {
                rlRemarks.setVisibility(View.GONE);
                layoutRemarks.setVisibility(View.VISIBLE);
                layoutRemarks.startAnimation(layoutAnim);
            }
        }

        // Participants are appended to both participantList and originalParticipants, so the
        // original snapshot matches what was loaded. A null parse result is skipped.
        JSONArray jsonArray = JSON.parseArray(entity.getParticipant_list());
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                participantList.add(jsonArray.getJSONObject(i));
                originalParticipants.add(jsonArray.getJSONObject(i));
            }
            if (jsonArray.size() > 0) {
                // Uses the stored user_name of the first entry. For example, two stored
                // participants whose first name is Y show "邀请Y等2人".
                String invitation = "邀请".concat(jsonArray.getJSONObject(0).getString("user_name").concat("等").concat(String.valueOf(jsonArray.size()))).concat("人");
                tvInvitation.setText(invitation);
                tvInvitation.setTextColor(getResources().getColor(AppResources.Color2.black));

                for (int j = 0; j < jsonArray.size(); j++) {
                    JSONObject object = jsonArray.getJSONObject(j);
                    // user_id is stored as the employee number here, whatever the build type, so
                    // the picker sees the stored id in that slot.
                    UserInfo userInfo = new UserInfo();
                    userInfo.setLoginid(object.getString("login_id"));
                    userInfo.setRealName(object.getString("user_name"));
                    userInfo.setEmployeeNumber(object.getString("user_id"));
                    selectedUsers.add(userInfo);
                }
            }
        }
        // fileList is replaced by the parsed array, so stored entries keep whatever keys they were
        // saved with.
        JSONArray array = JSON.parseArray(entity.getFile_list());
        if (array != null) {
            fileList = array;
            refreshFileList();
        } else {
            fileList = new JSONArray();
        }

        refreshRemindText();
        refreshCycleText();

        tagList.clear();
        // Stored tags replace the current list. An absent or empty tag_list leaves it empty, and
        // the hint shows.
        List<ScheduleTagEntity> tags = JSON.parseArray(entity.getTag_list(), ScheduleTagEntity.class);
        if (tags != null && tags.size() > 0) {
            tagList.addAll(tags);
        }
        refreshTagText();
    }

    /**
     * An empty remindTime shows the default prompt text. Otherwise the text comes from
     * ScheduleConstants with the IM channel.
     */
    private void refreshRemindText() {
        if (TextUtils.isEmpty(remindTime)) {
            tvRemind.setText(getString(AppResources.StringRes.text_schedule_create_remind));
        } else {
            String remindText = ScheduleConstants.buildRemindText(remindTime, "IM", this);
            tvRemind.setText(remindText);
        }
    }

    /**
     * Tag names are joined with commas and no trailing comma, for example tags A and B give "A,B".
     * The hint shows only when there are no tags.
     */
    private void refreshTagText() {
        String tagStr = "";
        for (int i = 0; i < tagList.size(); i++) {
            if (i == tagList.size() - 1) {
                tagStr = tagStr.concat(tagList.get(i).getTag_name());
            } else {
                tagStr = tagStr.concat(tagList.get(i).getTag_name()).concat(",");
            }

        }
        tvTagContent.setText(tagStr);
        tvTagContentHint.setVisibility(tagList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void showCycleEndBeforeStartToast() {
        RFToast.show(ScheduleCreateAndEditActivity.this, "起始日期不能晚于周期截止时间");
    }

    /**
     * Refreshes only the four date and time labels. Duration is refreshed separately by
     * refreshDuration.
     */
    private void refreshDateTimeViews() {
        tvStartDate.setText(startTime.toString(dayFormat) + CalendarUtils.getWeekdayName(startTime.getDayOfWeek()));
        tvStartTime.setText(startTime.toString("HH:mm"));
        tvEndDate.setText(endTime.toString(dayFormat) + CalendarUtils.getWeekdayName(endTime.getDayOfWeek()));
        tvEndTime.setText(endTime.toString("HH:mm"));
    }

    /**
     * Must run after initView and after layoutAnim is loaded. onCreate calls it after the form is
     * filled, so filling the form does not trigger these listeners.
     */
    private void initListener() {
        // In edit mode, focusing the title calls ImMessageUtil.deleteMessage with a key chosen by
        // whether the schedule repeats.
        etTitle.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && isEditMode) {
                // 编辑日程：标题获得焦点
                if ("NOTSET".equals(scheduleEntity.getCycle())) {
                    ImMessageUtil.deleteMessage("ChangeRCMenu1");
                } else {
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC3");
                }
            }
        });

        layoutRemarks.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && isEditMode) {
                // 编辑日程：备注获得焦点
                if ("NOTSET".equals(scheduleEntity.getCycle())) {
                    ImMessageUtil.deleteMessage("ChangeRCMenu6");
                } else {
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC8");
                }
            }
        });

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only non-empty text is copied, so erasing the field leaves the last non-empty
                // title in scheduleEntity.
                if (scheduleEntity != null && editable.length() > 0) {
                    scheduleEntity.setTitle(editable.toString());
                }
            }
        });
        etLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change is copied, including empty text, so location and remark follow the
                // fields exactly.
                scheduleEntity.setLocation(editable.toString());
            }
        });
        etRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                scheduleEntity.setRemark(editable.toString());
            }
        });

        // The type can be chosen only when creating. In edit mode the buttons are made
        // unclickable, and onCreate also hides the group behind a read-only label.
        if (!isEditMode) {
            rgNature.setOnCheckedChangeListener((radioGroup, checkedId) -> {
                if (checkedId == AppResources.IdRes2.rb_schedule_person) {
                    scheduleEntity.setType("PRIVATE");
                    ImMessageUtil.deleteMessage("RCTotal0");
                } else if (checkedId == AppResources.IdRes2.rb_schedule_public) {
                    scheduleEntity.setType("PUBLIC");
                    ImMessageUtil.deleteMessage("RCTotal1");
                }
            });
        } else {
            rbPerson.setClickable(false);
            rbPublic.setClickable(false);
        }
        rgPriority.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == AppResources.IdRes2.rb_priority_normal) {
                scheduleEntity.setPriority("GENERAL");
            } else if (checkedId == AppResources.IdRes2.rb_priority_important) {
                scheduleEntity.setPriority("IMPORTANT");
            }
        });

        // Start picker result. For an ENDDAY recurrence edited as FUTURE or with no update type, a
        // start after the cycle end date is rejected. The start is then applied and the end is
        // pushed or checked.
        startDateListener = result -> {
            if ("ENDDAY".equals(scheduleEntity.getRepeat_type()) && (TextUtils.isEmpty(updateType) || updateType.equals("FUTURE"))) {
                // cycle_end_date is parsed with the yyyy-MM-dd pattern, so the stored string must
                // match that pattern or parsing throws.
                if (result.toLocalDate().isAfter(LocalDate.parse(scheduleEntity.getCycle_end_date(), DateTimeFormat.forPattern(dateFormat)))) {
                    showCycleEndBeforeStartToast();
                    return;
                }
            }
            pickType = 1;
            tvStartDate.setText(result.toString(dayFormat) + CalendarUtils.getWeekdayName(result.getDayOfWeek()));
            startTime = result;
            tvStartTime.setText(result.toString("HH:mm"));
            // If the end is less than an hour after the new start, it moves to start plus one
            // hour. For example, start 14:00 with end 14:30 gives end 15:00 on the start's date.
            if (endTime.isBefore(startTime.plusHours(1))) {
                tvEndDate.setText(result.toString(dayFormat) + CalendarUtils.getWeekdayName(result.getDayOfWeek()));
                endTime = result.plusHours(1);
                tvEndTime.setText(endTime.toString("HH:mm"));
            } else if (!"NOTSET".equals(cycle) && endTime.isAfter(startTime.plusDays(1))) {
                pendingDateTime = result;
                overTimeDialog.show();
            }
            // All-day duration runs from the start's midnight to the midnight after the end day,
            // so a single day shows "1天".
            if (cbAllDay.isChecked()) {
                refreshDuration(startTime.withTimeAtStartOfDay(), endTime.plusDays(1).withTimeAtStartOfDay());
            } else {
                refreshDuration(startTime, endTime);
            }
        };
        // End picker result. An end equal to or before the start is rejected, the same cycle-end
        // check as for the start applies, and a recurring span over a day goes to overTimeDialog.
        endDateListener = new ScheduleDatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(DateTime result) {
                if (result.getMillis() - startTime.getMillis() <= 0) {
                    RFToast.show(ScheduleCreateAndEditActivity.this, "结束时间必须大于开始时间");
                    return;
                }
                if ("ENDDAY".equals(scheduleEntity.getRepeat_type()) && (TextUtils.isEmpty(updateType) || updateType.equals("FUTURE"))) {
                    if (result.toLocalDate().isAfter(LocalDate.parse(scheduleEntity.getCycle_end_date(), DateTimeFormat.forPattern(dateFormat)))) {
                        showCycleEndBeforeStartToast();
                        return;
                    }
                }
                pickType = 2;
                // Here startTime stays fixed. The confirm handler of overTimeDialog uses pickType
                // 2 to rebuild the start one hour before the pending end.
                if (!"NOTSET".equals(cycle) && result.isAfter(startTime.plusDays(1))) {
                    pendingDateTime = result;
                    overTimeDialog.show();
                } else {
                    endTime = result;
                    tvEndDate.setText(result.toString(dayFormat) + CalendarUtils.getWeekdayName(result.getDayOfWeek()));
                    tvEndTime.setText(result.toString("HH:mm"));
                    if (cbAllDay.isChecked()) {
                        refreshDuration(startTime.withTimeAtStartOfDay(), endTime.plusDays(1).withTimeAtStartOfDay());
                    } else {
                        refreshDuration(startTime, endTime);
                    }
                }
            }
        };
        // Toggling all-day clears any reminder, because the reminder screen offers its choices
        // based on the all-day flag it receives.
        cbAllDay.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            scheduleEntity.setAll_day(isChecked ? 1 : 0);
            // 切换全天时清空已设置的提醒
            remindTime = "";
            refreshRemindText();

            // All-day mode hides the time labels and moves the weekday names into separate views.
            // Leaving it puts the weekday back into the date text.
            if (isChecked) {
                tvStartWeek.setVisibility(View.VISIBLE);
                tvEndWeek.setVisibility(View.VISIBLE);
                tvStartTime.setVisibility(View.GONE);
                tvEndTime.setVisibility(View.GONE);
                tvStartDate.setText(startTime.toString(dayFormat));
                tvEndDate.setText(endTime.toString(dayFormat));
                tvStartWeek.setText(CalendarUtils.getWeekdayName(startTime.getDayOfWeek()));
                tvEndWeek.setText(CalendarUtils.getWeekdayName(endTime.getDayOfWeek()));
                refreshDuration(startTime.withTimeAtStartOfDay(), endTime.plusDays(1).withTimeAtStartOfDay());
            } else {
                tvStartDate.setText(startTime.toString(dayFormat) + CalendarUtils.getWeekdayName(startTime.getDayOfWeek()));
                tvEndDate.setText(endTime.toString(dayFormat) + CalendarUtils.getWeekdayName(endTime.getDayOfWeek()));
                tvStartWeek.setVisibility(View.GONE);
                tvEndWeek.setVisibility(View.GONE);
                tvStartTime.setVisibility(View.VISIBLE);
                tvEndTime.setVisibility(View.VISIBLE);
                refreshDuration(startTime, endTime);
            }
        });
        // All click handling goes through onClick, which dispatches on the view id.
        layoutInvitation.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvOperator.setOnClickListener(this);
        ivAddFile.setOnClickListener(this);
        layoutRemind.setOnClickListener(this);
        layoutCycleRow.setOnClickListener(this);
        layoutDateStart.setOnClickListener(this);
        layoutDateEnd.setOnClickListener(this);
        rlAppendix.setOnClickListener(this);
        rlCycle.setOnClickListener(this);
        ivCycleClose.setOnClickListener(this);
        rlRemarks.setOnClickListener(this);
        ivRemarksClose.setOnClickListener(this);
        tvTagContent.setOnClickListener(this);
        tvTagContentHint.setOnClickListener(this);

        // Whenever any section animation ends, all six views drop their animations. layoutMenu
        // hides only when all three placeholders are gone.
        layoutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutAppendix.clearAnimation();
                layoutCycle.clearAnimation();
                layoutRemarks.clearAnimation();
                rlAppendix.clearAnimation();
                rlCycle.clearAnimation();
                rlRemarks.clearAnimation();

                if (rlRemarks.getVisibility() == View.GONE && rlCycle.getVisibility() == View.GONE && rlAppendix.getVisibility() == View.GONE) {
                    // 三个占位的都没出现，gone掉
                    layoutMenu.setVisibility(View.GONE);
                } else {
                    layoutMenu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Must run right after setContentView and before anything reads these fields. layoutCycleRow
     * and layoutCycle resolve the same id, so they refer to one view.
     */
    private void initView() {
        etTitle = findViewById(AppResources.IdRes2.et_title);
        rgNature = findViewById(AppResources.IdRes2.rg_schedule_nature);
        rbPerson = findViewById(AppResources.IdRes2.rb_schedule_person);
        rbPublic = findViewById(AppResources.IdRes2.rb_schedule_public);
        rgPriority = findViewById(AppResources.IdRes2.rg_schedule_priority);
        rbNormal = findViewById(AppResources.IdRes2.rb_priority_normal);
        rbImportant = findViewById(AppResources.IdRes2.rb_priority_important);
        cbAllDay = findViewById(AppResources.IdRes2.switch_all_day);
        tvStartDate = findViewById(AppResources.IdRes2.tv_start_date);
        tvStartTime = findViewById(AppResources.IdRes2.tv_start_time);
        tvEndDate = findViewById(AppResources.IdRes2.tv_end_date);
        tvEndTime = findViewById(AppResources.IdRes2.tv_end_time);
        etLocation = findViewById(AppResources.IdRes2.et_location);
        layoutInvitation = findViewById(AppResources.IdRes2.layout_invitation);
        etRemarks = findViewById(AppResources.IdRes2.et_remarks);
        ivAddFile = findViewById(AppResources.IdRes2.iv_add_file);
        layoutFileContainer = findViewById(AppResources.IdRes2.layout_file_container);
        ivBack = findViewById(AppResources.IdRes2.iv_back);
        tvTitle = findViewById(AppResources.IdRes2.tv_title);
        tvOperator = findViewById(AppResources.IdRes2.tv_operator);
        tvRemind = findViewById(AppResources.IdRes2.tv_remind);
        layoutRemind = findViewById(AppResources.IdRes2.layout_remind);
        layoutCycleRow = findViewById(AppResources.IdRes2.layout_cycle);
        tvInvitation = findViewById(AppResources.IdRes2.tv_invitation);
        progressBar = findViewById(AppResources.IdRes2.progressBar);
        layoutDateStart = findViewById(AppResources.IdRes2.layout_date_start);
        layoutDateEnd = findViewById(AppResources.IdRes2.layout_date_end);
        tvCycle = findViewById(AppResources.IdRes2.tv_cycle);
        tvNatureNoModify = findViewById(AppResources.IdRes2.tv_nature_no_modify);

        layoutMenu = findViewById(AppResources.IdRes2.layout_menu);
        layoutAppendix = findViewById(AppResources.IdRes2.layout_appendix);
        rlAppendix = findViewById(AppResources.IdRes2.rl_appendix);
        layoutCycle = findViewById(AppResources.IdRes2.layout_cycle);
        ivCycleClose = findViewById(AppResources.IdRes2.iv_cycle_close);
        rlCycle = findViewById(AppResources.IdRes2.rl_cycle);
        layoutRemarks = findViewById(AppResources.IdRes2.layout_remarks);
        ivRemarksClose = findViewById(AppResources.IdRes2.iv_remarks_close);
        rlRemarks = findViewById(AppResources.IdRes2.rl_remarks);
        tvTagContent = findViewById(AppResources.IdRes2.tv_tag_content);
        tvTagContentHint = findViewById(AppResources.IdRes2.tv_tag_content_hint);
        tvTimeSpan = findViewById(AppResources.IdRes2.tv_time_span);
        tvStartWeek = findViewById(AppResources.IdRes2.tv_start_week);
        tvEndWeek = findViewById(AppResources.IdRes2.tv_end_week);
    }

    /**
     * Breaks the span into whole days, leftover hours and leftover minutes, and leaves out zero
     * parts. For example, 1 day 3 h 20 min gives 1 day, 27 h and 1640 min; the modulo steps reduce
     * these to 3 h and 20 min, so the text is "1天3小时20分钟". A span under one minute gives an empty
     * text.
     */
    private void refreshDuration(DateTime startTime, DateTime endTime) {
        // 计算时间跨度
        int span = Days.daysBetween(startTime, endTime).getDays();
        int hours = Hours.hoursBetween(startTime, endTime).getHours();
        int minutes = Minutes.minutesBetween(startTime, endTime).getMinutes();
        String spanText = span > 0 ? span + "天" : "";
        hours = hours % 24;
        spanText = hours > 0 ? spanText + hours + "小时" : spanText;
        minutes = minutes % 60;
        spanText = minutes > 0 ? spanText + minutes + "分钟" : spanText;

        tvTimeSpan.setText(spanText);
    }

    /**
     * Save path for new schedules. It checks title and type, warns once about a past start, scans
     * local schedules for overlaps, builds the parameters, adds the organiser and the current
     * user, and then posts the add call.
     */
    private void submitCreate() {
        if (TextUtils.isEmpty(scheduleEntity.getTitle())) {
            if (!titleDialog.isShowing()) {
                titleDialog.show();
            }
            return;
        }
        if (TextUtils.isEmpty(scheduleEntity.getType())) {
            if (!typeDialog.isShowing()) {
                typeDialog.show();
            }
            return;
        }

        // 选择过去时间，给提示
        if (warnPastTime) {
            if (startTime.isBeforeNow()) {
                new AlertDialog.Builder(this).setMessage(getString(AppResources.StringRes.schedule_create_time_past_tip)).setPositiveButton(getString(AppResources.StringRes.queding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        warnPastTime = false;
                        submitCreate();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(AppResources.StringRes.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tvOperator.setEnabled(true);
                        dialog.dismiss();
                    }
                }).show();
                return;
            }
        }

        // 检查时间冲突
        List<ScheduleListOAEntity> localScheduleList = null;
        List<ScheduleShareListOAEntity> localShareScheduledList = null;

        // Own schedules come from the accepted local list and skip any that have already ended.
        // Shared creation checks the stored schedules of the organizerNum user without that check.
        // A confirmed conflict skips both scans.
        if (!isShared && !conflictConfirmed) {
            localScheduleList = ScheduleOaManager.getInstance(this).getAcceptedSchedules();
            for (int i = 0; i < localScheduleList.size(); i++) {
                ScheduleListOAEntity entity = localScheduleList.get(i);
                DateTime localStart = DateTime.parse(entity.getStart_time(), dateTimeFormatter);
                DateTime localEnd = DateTime.parse(entity.getEnd_time(), dateTimeFormatter);
                if (!localEnd.isBeforeNow()) {
                    // Three overlap cases are checked with inclusive bounds: the new start inside
                    // an existing slot, the new end inside it, or the new slot covering it. For
                    // example, an existing 10:00–11:00 and a new 11:00–12:00 conflict because the
                    // start equals localEnd.
                    if ((startTime.isAfter(localStart) || startTime.isEqual(localStart)) && (startTime.isBefore(localEnd) || startTime.isEqual(localEnd))) {
                        showTimeConflictDialog();
                        return;
                    }
                    if ((endTime.isAfter(localStart) || endTime.isEqual(localStart)) && (endTime.isBefore(localEnd) || endTime.isEqual(localEnd))) {
                        showTimeConflictDialog();
                        return;
                    }

                    // 本地日程被待创建日程完全覆盖包含
                    if (startTime.isBefore(localStart) && endTime.isAfter(localEnd)) {
                        showTimeConflictDialog();
                        return;
                    }
                }
            }
        } else if (isShared && !conflictConfirmed) {
            // 分享日程检查时间冲突
            localShareScheduledList = ScheduleShareDbManager.getInstance(this).getSharedSchedules(getIntent().getStringExtra("organizerNum"));
            for (int i = 0; i < localShareScheduledList.size(); i++) {
                ScheduleShareListOAEntity entity = localShareScheduledList.get(i);
                DateTime localStart = DateTime.parse(entity.getStart_time(), dateTimeFormatter);
                DateTime localEnd = DateTime.parse(entity.getEnd_time(), dateTimeFormatter);
                if ((startTime.isAfter(localStart) || startTime.isEqual(localStart)) && (startTime.isBefore(localEnd) || startTime.isEqual(localEnd))) {
                    showTimeConflictDialog();
                    return;
                }
                if ((endTime.isAfter(localStart) || endTime.isEqual(localStart)) && (endTime.isBefore(localEnd) || endTime.isEqual(localEnd))) {
                    showTimeConflictDialog();
                    return;
                }
                if (startTime.isBefore(localStart) && endTime.isAfter(localEnd)) {
                    showTimeConflictDialog();
                    return;
                }
            }
        }

        // The three conditions call ImMessageUtil.deleteMessage with different keys: both ends
        // today, both on the same other day, or on different days.
        if (startTime.toLocalDate().isEqual(LocalDate.now()) && endTime.toLocalDate().isEqual(LocalDate.now())) {
            ImMessageUtil.deleteMessage("SetRCTime0");
        }
        if (!startTime.toLocalDate().isEqual(LocalDate.now()) && !endTime.toLocalDate().isEqual(LocalDate.now()) && startTime.toLocalDate().isEqual(endTime.toLocalDate())) {
            ImMessageUtil.deleteMessage("SetRCTime2");
        }
        if (!startTime.toLocalDate().isEqual(endTime.toLocalDate())) {
            ImMessageUtil.deleteMessage("SetRCTime1");
        }

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("title", scheduleEntity.getTitle());
        params.put("type", scheduleEntity.getType());
        params.put("all_day", scheduleEntity.getAll_day());
        //全天开始结束时间
        if (scheduleEntity.getAll_day() == 1) {
            // All-day creation sends 00:00 to 23:59, since 23:59:59 is formatted without seconds.
            startTime = startTime.withMillisOfDay(0);
            endTime = endTime.withTime(23, 59, 59, 0);
        }
        params.put("start_time", startTime.toString("yyyy-MM-dd HH:mm"));
        params.put("end_time", endTime.toString("yyyy-MM-dd HH:mm"));
        // When created on behalf of someone, the organiser comes from the organizerNum and
        // organizerName extras. The organiser is added as a participant unless their number
        // already appears as a user_id.
        if (isCreatedBySecretary) {
            String organizerNum = getIntent().getStringExtra("organizerNum");
            params.put("organiser_id", organizerNum);
            params.put("organiser_name", organizerName);

            if (!containsParticipant(organizerNum)) {
                JSONObject object = new JSONObject();
                object.put("user_id", organizerNum);
                object.put("user_name", organizerName);
                object.put("login_id", getIntent().getStringExtra("loginId"));
                participantList.add(object);
            }
        } else {

            // Build type 101 identifies users by login id and other builds by employee number, the
            // same rule used for participant user_id.
            if (GlobalConfig.currentBuildType == 101) {
                params.put("organiser_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid());
            } else {
                params.put("organiser_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getEmployeeNumber());
            }

            params.put("organiser_name", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getRealName());
        }

        params.put("cycle", cycle);
        if (!"NOTSET".equals(cycle)) {
            params.put("custom", cycleCustom);
            params.put("repeat_type", repeatType);
            switch (cycle) {
                case "DAY":
                    params.put("gap", cycleGap);
                    params.put("unit", cycleUnit);
                    break;
                case "MONTH":
                    params.put("gap", cycleGap);
                    params.put("unit", cycleUnit);
                    break;
                case "YEAR":
                    params.put("gap", cycleGap);
                    params.put("unit", cycleUnit);
                    break;
                default:
                    break;
            }
            switch (repeatType) {
                case "LIMITNUMBER":
                    params.put("cycle_end_num", cycleEndNum);
                    break;
                case "ENDDAY":
                    params.put("cycle_end_date", cycleEndDate);
                    break;
            }
        }

        if (TextUtils.isEmpty(remindTime)) {
            params.put("is_remind", "0");
        } else {
            // All-day reminders are sent as an Integer, so remindTime must be a decimal string
            // there or Integer.valueOf throws.
            if (scheduleEntity.getAll_day() == 1) {
                params.put("is_remind", "1");
                params.put("remind_time", Integer.valueOf(remindTime));
                params.put("remind_way", "IM");
            } else {
                params.put("is_remind", "1");
                params.put("remind_time", remindTime);
                params.put("remind_way", "IM");
            }
        }
        scheduleEntity.setStart_time(startTime.toString("yyyy-MM-dd HH:mm"));
        scheduleEntity.setEnd_time(endTime.toString("yyyy-MM-dd HH:mm"));
        if (!TextUtils.isEmpty(scheduleEntity.getPriority())) {
            params.put("priority", scheduleEntity.getPriority());
        }
        if (!TextUtils.isEmpty(scheduleEntity.getLocation())) {
            params.put("location", scheduleEntity.getLocation());
        }
        // An empty remark is left out of the create request entirely, unlike the update path.
        if (!TextUtils.isEmpty(scheduleEntity.getRemark())) {
            params.put("remark", scheduleEntity.getRemark());
        }

        if (fileList.size() > 0) {
            params.put("file_list", fileList);
        }
        // The current user joins as a participant unless an entry's user_id already equals their
        // login id, or the schedule is created for someone else.
        if (!containsParticipant(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid())) {
            if (!isCreatedBySecretary) {
                JSONObject object = new JSONObject();
                if (GlobalConfig.currentBuildType == 101) {
                    object.put("user_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid());
                } else {
                    object.put("user_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getEmployeeNumber());
                }
                object.put("user_name", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getRealName());
                object.put("login_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid());
                participantList.add(object);
            }
        }
        params.put("participant_list", participantList);
        params.put("month_type", monthType);

        if (tagList.size() > 0) {
            params.put("tag_list", JSON.toJSON(tagList));
        }
        ScheduleRemoteHelper scheduleHelper = ScheduleRemoteHelper.getInstance(this);
        // On failure the button is re-enabled with a toast. On success the draft is cleared, IM
        // texts are sent, and the detail screen opens for the new schedule.
        scheduleHelper.add(ScheduleApiUrls.ADD_SCHEDULE_URL, params, new StringResultCallback() {
            @Override
            public void failure(String msg) {
                runOnUiThread(() -> {
                    tvOperator.setEnabled(true);
                    Toast.makeText(ScheduleCreateAndEditActivity.this, msg, Toast.LENGTH_SHORT).show();

                });
            }

            @Override
            public void success(String response) {
                LogUtils.i("schedule", response);
                runOnUiThread(() -> tvOperator.setEnabled(true));

                // The draft is overwritten with a blank entity before the response is checked, so
                // even an empty response clears it.
                saveDraft(new ScheduleOAEntity());       //清空草稿
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                long scheduleId = JSON.parseObject(response).getLong("schedule_id");
                String originalDate = JSON.parseObject(response).getString("original_date");
                scheduleEntity.setSchedule_id(scheduleId);

                sendRemindIm();

                // The detail screen gets the new id, original_date and share flags. Shared
                // schedules also carry the organiser number as share_user.
                Intent intent = new Intent(ScheduleCreateAndEditActivity.this, ScheduleDetailActivity.class);
                intent.putExtra("schedule_id", scheduleId);
                intent.putExtra("original_date", originalDate);
                intent.putExtra("isShare", isShared);
                intent.putExtra("isFromModify", false);
                if (isShared) {
                    intent.putExtra("share_user", getIntent().getStringExtra("organizerNum"));
                }
                intent.putExtra("isCreate", true);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Copies reminder and recurrence fields from scheduleEntity into the mirror fields. Empty
     * strings keep the current defaults, while gap, end count and month type are always copied. It
     * must run before fillForm.
     */
    private void loadFromEntity() {
        if (!TextUtils.isEmpty(scheduleEntity.getRemind_time())) {
            remindTime = scheduleEntity.getRemind_time();
        }
        if (!TextUtils.isEmpty(scheduleEntity.getRepeat_type())) {
            repeatType = scheduleEntity.getRepeat_type();
        }
        if (!TextUtils.isEmpty(scheduleEntity.getCycle_end_date())) {
            cycleEndDate = scheduleEntity.getCycle_end_date();
        }
        if (!TextUtils.isEmpty(scheduleEntity.getCycle())) {
            cycle = scheduleEntity.getCycle();
        }
        if (!TextUtils.isEmpty(scheduleEntity.getUnit())) {
            cycleUnit = scheduleEntity.getUnit();
        }
        cycleEndNum = scheduleEntity.getCycle_end_num();
        cycleGap = scheduleEntity.getGap();
        monthType = scheduleEntity.getMonth_type();
    }

    /**
     * Passes the current recurrence and the end date. The cycle screen's choices come back under
     * requestCycle.
     */
    private void openCycleSetting() {
        Intent intent = new Intent(this, ScheduleCycleSettingActivity.class);
        intent.putExtra("cycle", cycle);
        intent.putExtra("gap", cycleGap);
        intent.putExtra("repeat_type", repeatType);
        intent.putExtra("unit", cycleUnit);
        intent.putExtra("cycle_end_num", cycleEndNum);
        intent.putExtra("endDate", endTime.toLocalDate());
        intent.putExtra("cycle_end_date", cycleEndDate);
        intent.putExtra("month_type", monthType);
        startActivityForResult(intent, requestCycle);
    }

    // 从草稿文件中加载缓存日程数据
    private ScheduleOAEntity loadDraft(ScheduleOAEntity entity) {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(new File(draftPath)));
            entity = (ScheduleOAEntity) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return entity;
    }

    /**
     * Collects original participants whose login id is missing from selectedPeople. An empty
     * selectedPeople, meaning the picker never returned a selection, marks nobody as removed. For
     * example, original A, B, C with a new pick of A, C adds B.
     */
    private void computeRemovedParticipants() {
        for (int i = 0; i < originalParticipants.size(); i++) {
            JSONObject object = originalParticipants.getJSONObject(i);
            String loginId = object.getString("login_id");
            if (selectedPeople.size() > 0 && !selectedPeople.containsKey(loginId)) {
                removedParticipants.add(object);
            }
        }
    }

    /**
     * Picks a photo folder and a millisecond-based .jpg name. onActivityResult rebuilds the file
     * from photoDir and photoFileName under request code 105, so both fields must keep their
     * values until then.
     */
    private void takePhoto() {
        //先创建拍照的保存目录
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //如果有sd卡
            photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CNPCOA_PHOTO/pics";
        } else {
            photoDir = getApplication().getFilesDir().getAbsolutePath() + "/CNPCOA_PHOTO/pics";
        }
        File dirFile = new File(photoDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        photoFileName = System.currentTimeMillis() + ".jpg";
        File outPutFile = new File(photoDir, photoFileName);
        if (outPutFile.exists()) {
            outPutFile.delete();
        }
        // Without mounted external storage the camera is not launched, and only a toast appears.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            RFToast.show(ScheduleCreateAndEditActivity.this, getResources().getString(AppResources.StringRes.no_sdcard));
        } else {
            CameraLauncher.getInstance().takePhoto(this, outPutFile);
        }
    }

    /**
     * Shows the modify or create title, with the organiser's name in parentheses when creating on
     * their behalf.
     */
    private void initTitleBar() {
        String title = isEditMode ? getString(AppResources.StringRes.schedule_modify) : getString(AppResources.StringRes.schedule_create);
        if (isCreatedBySecretary) {
            title = title.concat("(").concat(organizerName).concat(")");
        }
        tvTitle.setText(title);
        tvOperator.setText(getText(AppResources.StringRes.wancheng));
        tvOperator.setVisibility(View.VISIBLE);
    }

    /**
     * A zero-length file is refused. Otherwise the attachment section is shown with a progress bar
     * while the file uploads under the oa_schedule module.
     */
    private void upload(String filePath, RuixinMessage.MsgType msgType, RuiXinEnum.FileType fileType) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.length() == 0) {
                RFToast.show(ScheduleCreateAndEditActivity.this, "文件大小异常", 1000);
                return;
            }
        }
        if (layoutAppendix.getVisibility() != View.VISIBLE) {
            rlAppendix.setVisibility(View.GONE);
            layoutAppendix.setVisibility(View.VISIBLE);
            layoutAppendix.startAnimation(layoutAnim);
        }
        progressBar.setVisibility(View.VISIBLE);

        //上传文件
        fileManager.uploadFileAsync(uploadModule, msgType, fileType, filePath, new ResultCallback<String>() {

            @Override
            public void onResult(String object) {
                LogUtils.d("上传：" + object);
                // Only the path part of download_url is kept, so the scheme, host and query are
                // dropped. If the URL is malformed, the full string stays in filePath.
                ScheduleCreateAndEditActivity.this.filePath = JSON.parseObject(object).getString("download_url");
                try {
                    URL url = new URL(ScheduleCreateAndEditActivity.this.filePath);
                    ScheduleCreateAndEditActivity.this.filePath = url.getPath();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // fileName was set by onActivityResult before the upload started, so the new entry
                // pairs it with this path.
                addFileAttachment();
                runOnUiThread(() -> {
                    refreshFileList();
                    progressBar.setVisibility(View.GONE);
                });
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.d("上传：" + msg + " : " + code);
                runOnUiThread(() -> {
                    Toast.makeText(ScheduleCreateAndEditActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                });
            }

            @Override
            public void onProgress(long totalfilesize, long uploadfilesize, boolean status) {
                LogUtils.d("上传：" + totalfilesize + " : " + uploadfilesize + " : " + status);
            }
        });
    }

    /**
     * Files over 100 MiB (104,857,600 bytes) are refused with a toast. Any other file is uploaded
     * as a generic file.
     */
    private void copyAndUpload(String oldPath) {
        File file = new File(oldPath);
        if (file.exists()) {
            if (file.length() > (1024 * 1024 * 100)) {
                RFToast.show(ScheduleCreateAndEditActivity.this, getString(AppResources.StringRes.group_file_max_size_string), 1000);
                return;
            }
        }
        upload(oldPath, RuixinMessage.MsgType.FILE, RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE);
    }

    /**
     * Linear match on user_id only. A caller passing a login id matches only where user_id holds
     * the login id.
     */
    private boolean containsParticipant(String userId) {
        for (int i = 0; i < participantList.size(); i++) {
            JSONObject js = participantList.getJSONObject(i);
            if (userId.equals(js.getString("user_id")))
                return true;
        }
        return false;
    }

    /**
     * Returns false only for a login id found in the original list with user_status REFUSE. People
     * added during this session always count as not refused.
     */
    private boolean isNotRefused(String login_id) {
        for (int i = 0; i < originalParticipants.size(); i++) {
            JSONObject acceptJsonObject = originalParticipants.getJSONObject(i);
            if (login_id.equals(acceptJsonObject.getString("login_id"))) {
                if ("REFUSE".equals(acceptJsonObject.getString("user_status")))
                    return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are bound, then the mode is set from the "schedule" extra, then
        // times and form are filled, and only then are listeners and dialogs created.
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_create_schedule);
        fileManager = RuixinManagerLocator.getInstance().getFileManager();
        isShared = getIntent().getBooleanExtra("isShare", false);
        // A non-null "schedule" extra selects edit mode. Its absence starts a blank entity for
        // creation.
        scheduleEntity = (ScheduleOAEntity) getIntent().getSerializableExtra("schedule");
        updateType = getIntent().getStringExtra("update_type");

        initView();
        layoutAnim = AnimationUtils.loadAnimation(this, AppResources.AnimRes2.schedule_layout_anim);

        if (scheduleEntity != null) {
            isEditMode = true; // 编辑模式
            // Only the four fields compared in updateSchedule are copied into the snapshot.
            originalEntity.setLocation(scheduleEntity.getLocation());
            originalEntity.setStart_time(scheduleEntity.getStart_time());
            originalEntity.setEnd_time(scheduleEntity.getEnd_time());
            originalEntity.setTitle(scheduleEntity.getTitle());
            loadFromEntity();
        } else {
            isEditMode = false;
            scheduleEntity = new ScheduleOAEntity();
        }

        if (isEditMode) {
            // Stored times must match "yyyy-MM-dd HH:mm", or parseDateTime throws and the screen
            // fails to open.
            DateTime parsedStart = dateTimeFormatter.parseDateTime(scheduleEntity.getStart_time());
            DateTime parsedEnd = dateTimeFormatter.parseDateTime(scheduleEntity.getEnd_time());
            startTime = parsedStart;
            endTime = parsedEnd;
            originalEndTime = parsedEnd;

            tvStartDate.setText(parsedStart.toString(dayFormat) + CalendarUtils.getWeekdayName(parsedStart.getDayOfWeek()));
            tvEndDate.setText(parsedEnd.toString(dayFormat) + CalendarUtils.getWeekdayName(parsedEnd.getDayOfWeek()));
            tvStartTime.setText(parsedStart.toString("HH:mm"));
            tvEndTime.setText(parsedEnd.toString("HH:mm"));
            refreshDuration(startTime, endTime);

            // Listeners are attached later, so checking the box here neither clears remindTime nor
            // runs the view swap. That is why the time labels are hidden directly.
            if (scheduleEntity.getAll_day() == 1) {
                cbAllDay.setChecked(true);
                tvStartTime.setVisibility(View.GONE);
                tvEndTime.setVisibility(View.GONE);
            }

            tvNatureNoModify.setVisibility(View.VISIBLE);
            tvNatureNoModify.setText("PUBLIC".equals(scheduleEntity.getType()) ? getString(AppResources.StringRes.schedule_public) : getString(AppResources.StringRes.schedule_personal));
            rgNature.setVisibility(View.GONE);

            fillForm(scheduleEntity);

            // 区别编辑日程是否有周期性
            if ("NOTSET".equals(scheduleEntity.getCycle())) {
                if (startTime.toLocalDate().isEqual(LocalDate.now())) {
                    ImMessageUtil.deleteMessage("ChangeRCMenu7");
                } else {
                    ImMessageUtil.deleteMessage("ChangeRCMenu8");
                }
            } else {
                if (startTime.toLocalDate().isEqual(LocalDate.now())) {
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC9");
                } else if (startTime.toLocalDate().isAfter(LocalDate.now())) {
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC10");
                }
            }
        } else {
            // Create mode expects a serialised DateTime in "localDate" and starts with a one-hour
            // slot.
            startTime = (DateTime) getIntent().getSerializableExtra("localDate");
            endTime = startTime.plusHours(1);
            originalEndTime = startTime.plusHours(1);
            // 读取草稿
            ScheduleOAEntity tempEntity = loadDraft(null);
            refreshDateTimeViews();
            refreshDuration(startTime, endTime);

            isCreatedBySecretary = getIntent().getBooleanExtra("isBeCreateBySecretary", false);
            organizerName = getIntent().getStringExtra("organizerName");

            // Creating on someone's behalf forces PUBLIC and shows the read-only type label
            // instead of the choice.
            if (isCreatedBySecretary) {
                tvNatureNoModify.setVisibility(View.VISIBLE);
                rgNature.setVisibility(View.GONE);
                scheduleEntity.setType("PUBLIC");
            } else {
                tvNatureNoModify.setVisibility(View.GONE);
                rgNature.setVisibility(View.VISIBLE);
            }

            scheduleEntity.setPriority("GENERAL");
            // The priority group is checked before its listener exists, so the entity's priority
            // is set directly on the line above.
            rgPriority.check(AppResources.IdRes2.rb_priority_normal);

            // A draft with a title is offered. Accepting swaps in the draft entity and refills the
            // form, but times stay those from the intent because loadFromEntity does not touch
            // them. Declining overwrites the draft with the current blank entity.
            if (tempEntity != null && !TextUtils.isEmpty(tempEntity.getTitle())) {
                final ScheduleOAEntity finalTempEntity = tempEntity;
                new AlertDialog.Builder(this).setMessage(getString(AppResources.StringRes.schedule_create_draft_tip)).setPositiveButton(getString(AppResources.StringRes.queding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scheduleEntity = finalTempEntity;
                        loadFromEntity();
                        fillForm(scheduleEntity);
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(AppResources.StringRes.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveDraft(scheduleEntity);
                    }
                }).show();
            }
        }
        initListener();
        initTitleBar();

        // Setting the title from the dialog retries creation immediately through submitCreate.
        titleDialog = new TitleInputDialog(this, view -> {
            scheduleEntity.setTitle(((EditText) view).getText().toString());
            submitCreate();
        });
        typeDialog = new SchedulePrivacyDialog(this, nature -> {
            scheduleEntity.setType(nature);
            submitCreate();
        });
        // When the type dialog closes, the button is re-enabled and the title and type radios are
        // synced with the entity.
        typeDialog.setOnDismissListener(dialog -> {
            tvOperator.setEnabled(true);
            if (!TextUtils.isEmpty(scheduleEntity.getTitle())) {
                etTitle.setText(scheduleEntity.getTitle());
                etTitle.setSelection(etTitle.getText().length());
            }
            if ("PRIVATE".equals(scheduleEntity.getType())) {
                rbPerson.setChecked(true);
            } else if ("PUBLIC".equals(scheduleEntity.getType())) {
                rbPublic.setChecked(true);
            }
        });
        titleDialog.setOnDismissListener(dialog -> tvOperator.setEnabled(true));

        // Choice "0" saves without a popup, "1" saves and sends IM reminders, and "-1" cancels and
        // re-enables the button. position must parse as an integer.
        conflictDialog = new NoticeSettingDialog(this, new OnChoiceListener() {
            @Override
            public void onChoice(String position) {
                switch (Integer.valueOf(position)) {
                    case 0:
                        checkConflict = false;
                        popupFlag = 0;
                        updateSchedule();
                        conflictDialog.dismiss();
                        break;
                    case 1:
                        checkConflict = false;
                        popupFlag = 1;
                        updateSchedule();
                        conflictDialog.dismiss();
                        break;
                    case -1:
                        checkConflict = true;
                        tvOperator.setEnabled(true);
                        conflictDialog.dismiss();
                        break;
                }
            }
        });

        // For recurring schedules, confirming rebuilds a one-hour window around the pending pick.
        // For example, an end picked at 09:00 gives start 08:00 and end 09:00. For NOTSET it only
        // closes.
        overTimeDialog = new AlertDialog.Builder(this).setMessage(getString(AppResources.StringRes.schedule_cycle_over24hour_alert)).setPositiveButton(getString(AppResources.StringRes.queding), (dialog, which) -> {
            if ("NOTSET".equals(cycle)) {
                dialog.dismiss();
            } else {
                // 周期日程不能超过一天，按所选时间重置为一小时
                if (pickType == 1) {
                    startTime = pendingDateTime;
                    endTime = pendingDateTime.plusHours(1);
                    refreshDateTimeViews();
                } else if (pickType == 2) {
                    endTime = pendingDateTime;
                    startTime = pendingDateTime.minusHours(1);
                    refreshDateTimeViews();
                }
            }
        }).setNegativeButton(getString(AppResources.StringRes.quxiao), (dialog, which) -> {
            dialog.dismiss();
        }).create();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Hardware back saves a draft when needed and finishes, without reopening the schedule
        // list as the title-bar back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            saveDraftIfNeeded();
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Each branch matches a view id. In edit mode, several branches also call
        // ImMessageUtil.deleteMessage with a key chosen by whether the schedule repeats.
        if (view.getId() == AppResources.IdRes2.layout_invitation) {
            if (isEditMode) {
                // 编辑日程：点击参与人
                if ("NOTSET".equals(scheduleEntity.getCycle())) {
                    ImMessageUtil.deleteMessage("ChangeRCMenu3");
                } else {
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC5");
                }
            }
            Intent intent;

            // Edit mode opens the participant change screen and creation opens the picker. Both
            // return a "people" map handled by the shared case in onActivityResult.
            if (isEditMode) {
                intent = new Intent(this, ChangeJoinPeopleActivity.class);
                intent.putExtra("people", (Serializable) selectedUsers);
                intent.putExtra("operator", 2);
                startActivityForResult(intent, requestChangePeople);
            } else {
                intent = new Intent(this, SelectPeopleActivity.class);
                intent.putExtra("title", getString(AppResources.StringRes.add_participant));
                intent.putExtra("operator", 2);
                intent.putExtra("people", (Serializable) selectedUsers);
                startActivityForResult(intent, requestAddPeople);
            }
        } else if (view.getId() == AppResources.IdRes2.iv_back) {
            // In create mode the list screen reopens on page 1 for shared schedules and page 0
            // otherwise, passing the is_main_back extra on.
            saveDraftIfNeeded();
            if (!isEditMode) {
                Intent intent = new Intent(this, ScheduleActivity.class);
                if(getIntent() != null){
                    isMainBack = getIntent().getBooleanExtra("is_main_back",false);
                }
                if (isShared){
                    intent.putExtra("pageIndex", 1);
                }else {
                    intent.putExtra("pageIndex", 0);
                }
                intent.putExtra("is_main_back",isMainBack);
                startActivity(intent);
            }
            finish();
        } else if (view.getId() == AppResources.IdRes2.tv_operator) {
            // 防止多次点击完成
            tvOperator.setEnabled(false);
            if (isEditMode)
                updateSchedule();
            else
                submitCreate();
        } else if (view.getId() == AppResources.IdRes2.layout_date_start) {
            if (isEditMode) {
                // 编辑日程：点击开始时间
                if ("NOTSET".equals(scheduleEntity.getCycle())) {
                    ImMessageUtil.deleteMessage("ChangeRCMenu2");
                } else {
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC4");
                }
            }
            // The picker offers time selection only when the schedule is not all-day.
            ScheduleDatePickerDialog picker = new ScheduleDatePickerDialog(this, startTime, scheduleEntity.getAll_day() == 0);
            picker.setOnDateSelectedListener(startDateListener);
            picker.show();
        } else if (view.getId() == AppResources.IdRes2.layout_date_end) {
            if (isEditMode) {
                // 编辑日程：点击结束时间
                if ("NOTSET".equals(scheduleEntity.getCycle())) {
                    ImMessageUtil.deleteMessage("ChangeRCMenu2");
                } else {
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC4");
                }
            }
            ScheduleDatePickerDialog picker = new ScheduleDatePickerDialog(this, endTime, scheduleEntity.getAll_day() == 0);
            picker.setOnDateSelectedListener(endDateListener);
            picker.show();
        } else if (view.getId() == AppResources.IdRes2.iv_add_file || view.getId() == AppResources.IdRes2.rl_appendix) {
            if (isEditMode) {
                // 编辑日程：点击附件
                if ("NOTSET".equals(scheduleEntity.getCycle())) {
                    ImMessageUtil.deleteMessage("ChangeRCMenu4");
                } else {
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC6");
                }
            }
            ShowPickDialog();
        } else if (view.getId() == AppResources.IdRes2.layout_remind) {
            openRemindSetting();
        } else if (view.getId() == AppResources.IdRes2.rl_cycle || view.getId() == AppResources.IdRes2.layout_cycle) {
            if (isEditMode) {
                // 编辑日程：点击周期
                if ("NOTSET".equals(scheduleEntity.getCycle())) {
                    ImMessageUtil.deleteMessage("ChangeRCMenu5");
                } else {
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC7");
                }
                // An edit limited to this one occurrence cannot change the recurrence, so a toast
                // appears instead.
                if ("THIS".equals(updateType)) {
                    Toast.makeText(ScheduleCreateAndEditActivity.this, getString(AppResources.StringRes.schedule_cycle_modify_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                ImMessageUtil.deleteMessage("ClickRCMenu13");
            }
            // A span longer than one day cannot repeat, so overTimeDialog is shown instead of the
            // cycle screen.
            if (startTime.plusDays(1).isBefore(endTime)) {
                overTimeDialog.show();
            } else {
                openCycleSetting();
            }
        } else if (view.getId() == AppResources.IdRes2.iv_cycle_close) {
            if (layoutMenu.getVisibility() == View.GONE) {
                layoutMenu.setVisibility(View.VISIBLE);
            }
            // Clearing the recurrence resets the cycle, gap, repeat type and count in both the
            // fields and the entity. cycleEndDate and cycleUnit keep their old values.
            cycle = "NOTSET";
            cycleGap = 0;
            repeatType = "";
            cycleEndNum = 0;
            scheduleEntity.setCycle(cycle);
            scheduleEntity.setRepeat_type(repeatType);
            layoutCycle.setVisibility(View.GONE);
            rlCycle.setVisibility(View.VISIBLE);
            rlCycle.startAnimation(layoutAnim);
        } else if (view.getId() == AppResources.IdRes2.rl_remarks) {
            rlRemarks.setVisibility(View.GONE);
            layoutRemarks.setVisibility(View.VISIBLE);
            layoutRemarks.startAnimation(layoutAnim);
            showKeyboard(etRemarks);
        } else if (view.getId() == AppResources.IdRes2.iv_remarks_close) {
            if (layoutMenu.getVisibility() == View.GONE) {
                layoutMenu.setVisibility(View.VISIBLE);
            }
            layoutRemarks.setVisibility(View.GONE);
            rlRemarks.setVisibility(View.VISIBLE);
            rlRemarks.startAnimation(layoutAnim);
            hideKeyboard(etRemarks);
            // Closing the remarks section also empties the remark. The update path then sends ""
            // and the create path omits it.
            scheduleEntity.setRemark("");
            etRemarks.setText("");
        } else if (view.getId() == AppResources.IdRes2.tv_tag_content || view.getId() == AppResources.IdRes2.tv_tag_content_hint) {
            Intent intent = new Intent(this, ScheduleTagActivity.class);
            if (isShared) {
                intent.putExtra("user_id", getIntent().getStringExtra("organizerNum"));
            } else {
                if (GlobalConfig.currentBuildType == 101) {
                    intent.putExtra("user_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid());

                } else {
                    intent.putExtra("user_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getEmployeeNumber());
                }
            }
            // The tag screen gets the current tags and a user id chosen by the same shared and
            // build-type rules as the organiser id.
            intent.putParcelableArrayListExtra("selectTag", tagList);
            startActivityForResult(intent, requestTag);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera result: the photo path is rebuilt from the saved fields, checked against
                // the 100 MiB limit and uploaded as an image.
                case 105:
                    File outPutFile = new File(photoDir, photoFileName);
                    fileName = outPutFile.getName();
                    if (outPutFile.exists() && outPutFile.length() > (1024 * 1024 * 100)) {
                        RFToast.show(this, getString(AppResources.StringRes.group_file_max_size_string), 1000);
                        return;
                    }
                    upload(outPutFile.getPath(), RuixinMessage.MsgType.IMAGE, RuiXinEnum.FileType.FILE_TYPE_IMAGE);
                    break;
                // Participant results replace selectedPeople only when the returned map is
                // non-empty. If data or the "people" extra is absent, control falls into the file
                // branch below, whose try block logs any exception.
                case 1:
                case 4:
                    // add participants
                    if (data != null && data.getSerializableExtra("people") != null) {
                        if (((Map) data.getSerializableExtra("people")).size() > 0) {
                            selectedPeople = (Map<String, UserInfo>) data.getSerializableExtra("people");
                            refreshParticipants();
                        }
                        break;
                    }
                    // falls through
                case requestPickFile:
                    try {
                        String path = FileUtils3.getPathFromUri(data.getData());
                        File file = new File(path);
                        fileName = file.getName();
                        if (file.exists()) {
                            if (file.length() > (1024 * 1024 * 100)) {
                                RFToast.show(this, getString(AppResources.StringRes.group_file_max_size_string), 1000);
                                return;
                            }
                        }
                        // The extension is the text after the last dot, lowercased; for example
                        // "IMG.PNG" gives "png". Only jpg and png go up as images.
                        String fileType = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
                        if ("jpg".equals(fileType) || "png".equals(fileType)) {
                            upload(path, RuixinMessage.MsgType.IMAGE, RuiXinEnum.FileType.FILE_TYPE_IMAGE);
                        } else {
                            copyAndUpload(path);
                        }
                    } catch (Exception e) {
                        LogUtils.i(e.getMessage());
                    }
                    break;
                case requestRemind:
                    if (data != null) {
                        remindTime = data.getStringExtra("reminder_time");
                        scheduleEntity.setRemind_time(remindTime);
                        refreshRemindText();
                    }
                    break;
                // Every recurrence value is copied into both the mirror fields and scheduleEntity,
                // so drafts and the date listeners see the new rule.
                case requestCycle:
                    if (data != null) {
                        cycle = data.getStringExtra("cycle");
                        cycleGap = data.getIntExtra("gap", 0);
                        repeatType = data.getStringExtra("repeat_type");
                        cycleEndNum = data.getIntExtra("cycle_end_num", 0);
                        cycleEndDate = data.getStringExtra("cycle_end_date");
                        cycleUnit = data.getStringExtra("unit");
                        monthType = data.getStringExtra("month_type");
                        scheduleEntity.setCycle(cycle);
                        scheduleEntity.setRepeat_type(repeatType);
                        scheduleEntity.setCycle_end_date(cycleEndDate);
                        scheduleEntity.setUnit(cycleUnit);
                        scheduleEntity.setMonth_type(monthType);
                        scheduleEntity.setGap(cycleGap);
                        scheduleEntity.setCycle_end_num(cycleEndNum);
                        refreshCycleText();
                    }
                    break;
                case requestTag:
                    if (data != null) {
                        tagList.clear();
                        tagList.addAll(data.getParcelableArrayListExtra("tagList"));
                        refreshTagText();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Focuses the field and asks the input method to show the keyboard implicitly.
     */
    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard from whichever view currently has focus, using that view's window token.
     */
    public void hideKeyboard(EditText edtSearch) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Callback for NoticeSettingDialog. The position string is parsed as an integer in onCreate,
     * where 0, 1 and -1 are handled.
     */
    public interface OnChoiceListener {
        void onChoice(String position);
    }
}
