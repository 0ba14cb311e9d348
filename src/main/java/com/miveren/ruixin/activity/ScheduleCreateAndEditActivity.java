/*
 * Builds the form for creating a new schedule or editing an existing one, then sends it to the
 * schedule server. onCreate picks the mode from the "schedule" intent extra and fills the views
 * from that entity or from a serialized draft, then wires the listeners. Date pickers, dialogs and
 * child activities write back through onActivityResult and the listeners into shared fields such
 * as startTime, endTime, cycle, remindTime, fileList and participantList. The done button runs
 * createSchedule or updateSchedule, which validate, check for time conflicts, build an ArrayMap
 * request and, on success, send IM messages to participants before leaving the screen.
 */
package com.miveren.ruixin.activity;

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
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.schedule.ScheduleShareDbManager;
import com.miveren.qixin.schedule.ScheduleOaManager;
import com.miveren.qixin.schedule.ScheduleRemoteHelper;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.module.manager.group.GroupFileManager;
import com.miveren.qixin.module.manager.message.MessageSender;
import com.miveren.qixin.schedule.activity.ChangeJoinPeopleActivity;
import com.miveren.qixin.schedule.activity.ScheduleActivity;
import com.miveren.qixin.schedule.activity.ScheduleCycleSettingActivity;
import com.miveren.qixin.schedule.activity.ScheduleDetailActivity;
import com.miveren.qixin.schedule.activity.ScheduleRemindSettingActivity;
import com.miveren.qixin.schedule.activity.ScheduleTagActivity;
import com.miveren.qixin.schedule.activity.SelectPeopleActivity;
import com.miveren.qixin.schedule.adapter.SelectTagAdapter;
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
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.CameraLauncher;
import com.miveren.qixin.utils.FileUtils3;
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

import org.apmem.tools.layouts.FlowLayout;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Registered under this ARouter path, so other modules can open the screen by path instead of by
 * class.
 */
@Route(path = "/ruixin/ScheduleCreateAndEditActivity")
public class ScheduleCreateAndEditActivity extends BaseFingerprintActivity implements View.OnClickListener {
    /**
     * Table name passed to uploadFileAsync for every attachment upload.
     */
    private String tableName = "oa_schedule";
    /**
     * Pattern used to parse cycle_end_date when the date pickers check that a pick does not pass
     * the end of the cycle.
     */
    private String dateFormat = "yyyy-MM-dd";
    /**
     * Month-day pattern for the date labels; the weekday name is appended separately, except in
     * all-day mode, where it goes into its own view.
     */
    private String monthDayFormat = "MM月dd日";

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. Each child
     * screen has its own value, and selectPeopleRequest and changePeopleRequest are handled by one
     * branch.
     */
    private final int selectPeopleRequest = 1;
    private final int fileRequest = 2;
    private final int remindRequest = 3;
    private final int changePeopleRequest = 4;
    private final int cycleRequest = 5;
    private final int imageRequest = 6;
    private final int tagRequest = 7;

    /**
     * The entity being edited or built. In edit mode it comes from the intent; otherwise it is a
     * fresh object or a restored draft. The text watchers, radio listeners and dialogs all write
     * into it.
     */
    private ScheduleOAEntity schedule;
    /**
     * Snapshot of location, start, end and title, taken in onCreate before any edit.
     * updateSchedule compares against it to decide whether to ask about notifying participants.
     */
    private ScheduleOAEntity originalSchedule = new ScheduleOAEntity();
    /**
     * Cleared once the user accepts a past start, so the createSchedule rerun skips the prompt.
     */
    private boolean warnPastTime = true;//新建日程时，判断日程开始时间是否比当前时间早，is the time you create the schedule prior to the present,needed warnning..

    /**
     * Defaults to now, but onCreate replaces it with the localDate extra or with the edited
     * schedule's start.
     */
    private DateTime startTime = DateTime.now(); //日程开始时间
    private DateTime endTime; //日程结束时间
    private DateTime originalEndTime;
    private int gap;//间隔时间
    private int custom;
    private int pickTarget;//1:修改了开始时间，  2: 修改了结束时间
    /**
     * Sent as is_popup_dialog. The notice dialog choice or updateSchedule itself sets it, and
     * after a successful update the value 1 also triggers notifyParticipants.
     */
    private int isPopupDialog = 0;//是否弹出对话框提示用户

    /**
     * An empty string means no reminder: both requests then send is_remind 0. Toggling all-day
     * resets it to empty.
     */
    private String remindTime = "";
    private String repeatType = "";//重复方式
    private int cycleEndNum;//次数周期限制
    private String cycleEndDate = "";//结束日期限制
    private int isNotify = 1;//是否通知参与者
    /**
     * Single fixed draft file on external storage. loadDraft reads it and saveDraft overwrites it,
     * so only one draft exists at a time.
     */
    private String draftPath = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/oa_schedule_draft.txt");
    /**
     * Name of the file chosen or photographed last. addFileEntry reads it when the upload result
     * arrives, so it has to be set before upload is called.
     */
    private String fileName;
    private String filePath;//文件中的filepath字段
    /**
     * Each entry is an object with name and path. refreshFiles renders the list and its delete
     * icons remove entries by index.
     */
    private JSONArray fileList = new JSONArray();//job的file_list字段
    private JSONArray participantList = new JSONArray();//参与者
    /**
     * Original participants missing from the final selection. collectNewParticipants fills this
     * list and notifyRemovedParticipants messages each entry.
     */
    private JSONArray newParticipantList = new JSONArray();
    /**
     * Participants as loaded from the edited schedule. It is used to skip people whose user_status
     * is REFUSE and to find people who were removed.
     */
    private JSONArray originalParticipantList = new JSONArray();
    /**
     * Keyed map returned by the people pickers. updateInvitees rebuilds participantList and
     * invitees from it in the map's iteration order.
     */
    private Map<String, UserInfo> selectedPeople = new LinkedHashMap<>();
    private List<UserInfo> invitees = new ArrayList<>();
    /**
     * Parses and formats the yyyy-MM-dd HH:mm strings that schedules store for their start and end
     * times.
     */
    private DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
    private RFDialog dialog;
    private MessageSender remindSession;

    private GroupFileManager fileManager;
    private boolean isEditMode = false;//是否是编辑模式
    /**
     * onCreate overwrites this with the update_type extra, which can leave it null. A null or
     * empty value is treated like FUTURE by the date guards, and updateSchedule replaces it with
     * FUTURE for repeating schedules.
     */
    private String updateType = "THIS";
    /**
     * While true, updateSchedule may stop and show the notice dialog. Choosing either notify
     * option sets it to false, so the rerun goes straight to the request.
     */
    private boolean checkConflict = true;

    private boolean isMainBack = false;

    /**
     * NOTSET marks a schedule that does not repeat. Any other value makes both requests send the
     * cycle fields.
     */
    private String cycle = "NOTSET";
    private String unit;
    private ArrayList<ScheduleTagEntity> tags = new ArrayList<>();

    /**
     * The conflict dialog's confirm button sets this, so the createSchedule rerun skips the
     * overlap scan.
     */
    private boolean conflictConfirmed = false;

    private String monthType = "";
    /**
     * Read from the isShare extra. A shared schedule is checked against the organizer's shared
     * list, and the detail and tag screens receive the organizerNum extra.
     */
    private boolean isShared = false;

    private String organizerName;

    /**
     * Appends the last uploaded file, taken from the shared fileName and filePath fields. It is
     * called from the upload callback, just before refreshFiles redraws the list.
     */
    private void addFileEntry() {
        JSONObject file = new JSONObject();
        file.put("name", fileName);
        file.put("path", filePath);
        fileList.add(file);
    }

    /**
     * Rebuilds participantList and invitees from selectedPeople, clearing both first so people
     * removed in the picker disappear, then refreshes the invitation summary.
     */
    private void updateInvitees() {
        participantList.clear();
        invitees.clear();
        for (String key : selectedPeople.keySet()) {
            UserInfo info = selectedPeople.get(key);
            invitees.add(info);
            JSONObject user = new JSONObject();

            // user_id holds the login id when currentBuildType is 101 and the employee number
            // otherwise. createSchedule and the tag screen make the same choice.
            if (GlobalConfig.currentBuildType == 101) {
                user.put("user_id", info.getLoginid());
            } else {
                user.put("user_id", info.getEmployeeNumber());
            }
            user.put("user_name", info.getRealName());
            user.put("login_id", info.getLoginid());
            participantList.add(user);
        }
        // The summary names only the first invitee plus the total count. Three picks read as the
        // first person's real name followed by 等3人; an empty selection restores the placeholder
        // text and colour.
        if (invitees.size() > 0) {
            String shortNames = "邀请".concat(invitees.get(0).getRealName()).concat("等").concat(String.valueOf(invitees.size())).concat("人");
            invitationText.setText(shortNames);
            invitationText.setTextColor(getResources().getColor(R.color.black));
        } else {
            invitationText.setText(getString(R.string.text_schedule_create_invitation));
            invitationText.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
        }
    }

    /**
     * Passes the all-day flag and the current reminder so the settings screen can offer matching
     * choices. The result returns under remindRequest.
     */
    private void openRemindSettings() {
        Intent intent = new Intent(this, ScheduleRemindSettingActivity.class);
        intent.putExtra("isAllDay", allDayCheck.isChecked());
        intent.putExtra("reminder_time", remindTime);
        startActivityForResult(intent, remindRequest);
    }

    /**
     * Rebuilds every attachment row from fileList on each call, so the index stored on each delete
     * icon always matches its current position in the array.
     */
    private void refreshFiles() {
        fileContainer.removeAllViews();
        if (fileList.size() > 0) fileContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < fileList.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_schedule_appendix, fileContainer, false);
            JSONObject file = fileList.getJSONObject(i);
            TextView name = item.findViewById(R.id.file_name);
            name.setText(file.getString("name"));

            ImageView delete = item.findViewById(R.id.file_del);
            // Each delete icon carries its index. Removing an entry and calling refreshFiles
            // renumbers the rest: deleting index 0 of three turns the old index 2 into 1.
            delete.setTag(i);
            delete.setOnClickListener(v -> {
                fileList.remove((int) v.getTag());
                refreshFiles();
            });
            fileContainer.addView(item);
            fileContainer.invalidate();
        }

        // With no rows left, the empty attachment entry comes back with the slide animation and
        // the menu row is forced visible. Otherwise the filled section replaces the empty one only
        // if the empty one was still showing, so the animation does not replay.
        if (fileContainer.getChildCount() == 0) {
            if (menuLayout.getVisibility() == View.GONE) {
                menuLayout.setVisibility(View.VISIBLE);
            }
            appendixEmptyLayout.setVisibility(View.VISIBLE);
            appendixEmptyLayout.startAnimation(slideAnimation);
            appendixLayout.setVisibility(View.GONE);
            fileContainer.setVisibility(View.INVISIBLE);
        } else if (appendixEmptyLayout.getVisibility() == View.VISIBLE && appendixLayout.getVisibility() == View.GONE) {
            appendixEmptyLayout.setVisibility(View.GONE);
            appendixLayout.setVisibility(View.VISIBLE);
            appendixLayout.startAnimation(slideAnimation);
        }
    }

    /**
     * Writes a draft only in create mode and only when a title exists. Leaving an untitled form
     * therefore keeps whatever draft file was there before.
     */
    private void saveDraftIfNeeded() {
        //only save the draft for create action
        if (!isEditMode && schedule != null && !TextUtils.isEmpty(schedule.getTitle())) {
            saveDraft(schedule);
        }
    }

    /**
     * Cancel re-enables the done button that onClick disabled. Confirm sets conflictConfirmed and
     * reruns createSchedule, which then skips the overlap scan and continues on to the request.
     */
    private void showTimeConflictDialog() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.schedule_create_time_conflict_dialog_tip)).setTitle(getString(R.string.schedule_create_time_conflict_dialog_title))
                .setNegativeButton(getString(R.string.quxiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doneButton.setEnabled(true);
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.schedule_create_time_conflict_dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                conflictConfirmed = true;
                createSchedule();
            }
        }).show();
    }

    /**
     * Writes the entity to draftPath with Java serialization, replacing the previous content.
     * Write errors are only printed, and the stream is closed in finally in every case.
     */
    private void saveDraft(ScheduleOAEntity entity) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(new File(draftPath)));
            oos.writeObject(entity);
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
     * Reads the serialized entity back. A missing or unreadable file, or an unknown class, returns
     * defaultEntity instead of throwing.
     */
    private ScheduleOAEntity loadDraft(ScheduleOAEntity defaultEntity) {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(new File(draftPath)));
            return (ScheduleOAEntity) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return defaultEntity;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks any app that handles ACTION_GET_CONTENT for openable content of any type. If no such
     * app exists, a toast is shown instead; otherwise the result returns under fileRequest.
     */
    private void openFilePicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//设置类型，这里是任意类型，任意后缀的可以这样写
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, fileRequest);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.qazwjglq), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first sheet item opens the system content picker and the second starts the camera
     * through openCamera. Tapping outside the sheet dismisses it.
     */
    private void ShowPickDialog() {
        new ActionSheetDialog(ScheduleCreateAndEditActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(true).
                addSheetItem("相册", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        openFilePicker();
                    }
                }).addSheetItem("相机", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                openCamera();
            }
        }).show();
    }

    /**
     * Sends one IM text per participant, built from the form's current values. Times are formatted
     * with or without hour and minute depending on the all-day switch, and the change template or
     * the new template is chosen by mode.
     */
    private void notifyParticipants() {
        if (participantList.size() > 0) {
            String start, end;
            if (allDayCheck.isChecked()) {
                start = startTime.toString("yyyy年MM月dd日");
                end = endTime.toString("yyyy年MM月dd日");
            } else {
                start = startTime.toString("yyyy年MM月dd日 HH:mm");
                end = endTime.toString("yyyy年MM月dd日 HH:mm");
            }
            String content = start + "—" + end + "《" + titleEdit.getText().toString() + "》";
            for (int i = 0; i < participantList.size(); i++) {
                JSONObject user = participantList.getJSONObject(i);
                String loginId=user.getString("login_id");
                //participant can't be myself,and the message will not be sent to 'refused' participant.
                if (!loginId.equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid())
                        && isNotRefused(loginId)) {
                    // The current user and anyone marked REFUSE are skipped. isNotRefused only
                    // looks at originalParticipantList, so people added in this session are always
                    // messaged. A session is created per recipient and remindSession keeps only
                    // the last one.
                    remindSession = RuixinManagerLocator.getInstance().getChatManager().createSession(loginId);
                    if (isEditMode) {
                        remindSession.sendText(String.format(getResources().getString(R.string.change_schedule_remind_im), content));
                    } else {
                        remindSession.sendText(String.format(getResources().getString(R.string.schedule_remind_im), content));
                    }

                }
            }
        }
    }

    /**
     * Messages each original participant that collectNewParticipants gathered, using only the
     * start time and the title. It skips the current user and anyone who refused, the same way
     * notifyParticipants does.
     */
    private void notifyRemovedParticipants() {
        if (newParticipantList != null && newParticipantList.size() > 0) {
            String start;
            if (allDayCheck.isChecked()) {
                start = startTime.toString("yyyy年MM月dd日");
            } else {
                start = startTime.toString("yyyy年MM月dd日 HH:mm");
            }
            String content = start + "《" + titleEdit.getText().toString() + "》";
            for (int i = 0; i < newParticipantList.size(); i++) {
                JSONObject user = newParticipantList.getJSONObject(i);
                String loginId=user.getString("login_id");
                //participant can't be myself,and the message will not be sent to 'refused' participant.
                if (!loginId.equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid())
                        && isNotRefused(loginId)) {
                    remindSession = RuixinManagerLocator.getInstance().getChatManager().createSession(loginId);
                    remindSession.sendText(String.format(getResources().getString(R.string.schedule_del_people_im), content));
                }
            }
        }
    }

    /**
     * Rejects files over 100 MiB (1024*1024*100 = 104,857,600 bytes) with a toast and uploads
     * anything else as a plain file. A path that does not exist skips the size test and goes to
     * upload.
     */
    private void copyAndUpload(String path) {
        File file = new File(path);
        if (file.exists() && file.length() > 1024 * 1024 * 100) {
            RFToast.show(this, getString(R.string.group_file_max_size_string), 1000);
        } else {
            upload(path, RuixinMessage.MsgType.FILE, RuiXinEnum.FileType.FILE_TYPE_LOCAL_FILE);
        }
    }

    /**
     * Copies a schedule's title, type, priority, location, remark, participants, files, reminder,
     * cycle and tags into the views. Empty strings leave the current view values as they are.
     */
    private void fillFields(ScheduleOAEntity job) {
        invitees.clear();
        if (!TextUtils.isEmpty(job.getTitle())) {
            titleEdit.setText(job.getTitle());
            titleEdit.setSelection(titleEdit.getText().length());
        }if (!TextUtils.isEmpty(job.getType())) {
            switch (job.getType()) {
                case "PRIVATE":
                    personalRadio.setChecked(true);
                    break;
                case "PUBLIC":
                    publicRadio.setChecked(true);
                    break;
            }
        }
        if (!TextUtils.isEmpty(job.getPriority())) {
            switch (job.getPriority()) {
                case "IMPORTANT":
                    importantRadio.setChecked(true);
                    break;
                case "GENERAL":
                    normalRadio.setChecked(true);
                    break;
            }
        }
        if (!TextUtils.isEmpty(job.getLocation())) {
            locationEdit.setText(job.getLocation());
        }
        if (!TextUtils.isEmpty(job.getRemark())) {
            remarksEdit.setText(job.getRemark());
            // The remarks section is revealed only while its empty placeholder is still showing,
            // so a second fill does not replay the animation.
            if (remarksEmptyLayout.getVisibility() == View.VISIBLE && remarksLayout.getVisibility() == View.GONE) {
                remarksEmptyLayout.setVisibility(View.GONE);
                remarksLayout.setVisibility(View.VISIBLE);
                remarksLayout.startAnimation(slideAnimation);
            }
        }
        // participant_list is a JSON array string. Each entry is appended to both participantList
        // and originalParticipantList, and neither list is cleared first.
        JSONArray userList = JSON.parseArray(job.getParticipant_list());
        if (userList != null) {
            for (int i = 0; i < userList.size(); i++) {
                participantList.add(userList.getJSONObject(i));
                originalParticipantList.add(userList.getJSONObject(i));
            }
            if (userList.size() > 0) {
                String shortNames = "邀请";
                shortNames = shortNames.concat(userList.getJSONObject(0).getString("user_name").concat("等").concat(String.valueOf(userList.size()))).concat("人");
                invitationText.setText(shortNames);
                invitationText.setTextColor(getResources().getColor(R.color.black));
                // The UserInfo objects rebuilt here carry only login id, real name and employee
                // number. This is what the people pickers later receive through invitees.
                for (int i = 0; i < userList.size(); i++) {
                    JSONObject user = userList.getJSONObject(i);
                    UserInfo info = new UserInfo();
                    info.setLoginid(user.getString("login_id"));
                    info.setRealName(user.getString("user_name"));
                    info.setEmployeeNumber(user.getString("user_id"));
                    invitees.add(info);
                }
            }
        }
        // A null file_list parses to null and becomes an empty array, so later size checks and
        // adds on fileList keep working.
        fileList = JSON.parseArray(job.getFile_list());
        if (fileList != null) {
            refreshFiles();
        } else {
            fileList = new JSONArray();
        }
        // Both methods read remindTime and the cycle fields, so loadScheduleFields has to run
        // before fillFields.
        updateRemindText();
        updateCycleText();
        tags.clear();
        // tag_list is parsed into ScheduleTagEntity objects, and updateTagViews then adds one chip
        // per tag.
        List<ScheduleTagEntity> temp = JSON.parseArray(job.getTag_list(),ScheduleTagEntity.class);
        if (temp != null && temp.size() >0) {
            tags.addAll(temp);
        }
        updateTagViews();
    }

    /**
     * Any result other than RESULT_OK is ignored, so cancelling a child screen leaves the form
     * unchanged. Every other case dispatches on requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case selectPeopleRequest:
            case changePeopleRequest:
                if (data != null && data.getSerializableExtra("people") != null) {
                    // An empty map does not replace selectedPeople, so the previous participants
                    // stay.
                    if (((Map) data.getSerializableExtra("people")).size() > 0) {
                        selectedPeople = (Map<String, UserInfo>) data.getSerializableExtra("people");
                        updateInvitees();
                    }
                    break;
                }
                // 未返回参与人时，继续按选择文件的结果处理

            case fileRequest:
                try {
                    // The URI is resolved to a file path. Any failure in this block, including a
                    // null data intent, is caught and only logged.
                    String path = FileUtils3.getPathFromUri(data.getData());
                    File file = new File(path);
                    fileName = file.getName();
                    if (file.exists() && file.length() > 1024 * 1024 * 100) {
                        RFToast.show(this, getString(R.string.group_file_max_size_string), 1000);
                    } else {
                        // The extension is the text after the last dot, lowercased: a.PNG gives
                        // png and is uploaded as an image. With no dot the whole lowercased path
                        // is compared, so the file goes up as a plain file.
                        String type = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
                        if ("jpg".equals(type) || "png".equals(type)) {
                            upload(path, RuixinMessage.MsgType.IMAGE, RuiXinEnum.FileType.FILE_TYPE_IMAGE);
                        } else {
                            copyAndUpload(path);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                }
                break;

            case remindRequest:
                if (data != null) {
                    remindTime = data.getStringExtra("reminder_time");
                    // Stored both in the field and on the entity, so a later draft save keeps the
                    // reminder.
                    schedule.setRemind_time(remindTime);
                    updateRemindText();
                }
                break;
            // Reads back the file that openCamera named through photoDir and photoFileName and
            // uploads it as an image, under the same 100 MiB limit.
            case 105:
                File file = new File(photoDir, photoFileName);
                fileName = file.getName();
                if (file.exists() && file.length() > 1024 * 1024 * 100) {
                    RFToast.show(this, getString(R.string.group_file_max_size_string), 1000);
                } else {
                    upload(file.getPath(), RuixinMessage.MsgType.IMAGE, RuiXinEnum.FileType.FILE_TYPE_IMAGE);
                }
                break;
            case cycleRequest:
                if (data != null) {
                    // Every cycle value is copied into both the fields used to build requests and
                    // the entity that drafts serialize, then the cycle summary is refreshed.
                    cycle = data.getStringExtra("cycle");
                    gap = data.getIntExtra("gap", 0);
                    repeatType = data.getStringExtra("repeat_type");
                    cycleEndNum = data.getIntExtra("cycle_end_num", 0);
                    cycleEndDate = data.getStringExtra("cycle_end_date");
                    unit = data.getStringExtra("unit");
                    monthType = data.getStringExtra("month_type");
                    schedule.setCycle(cycle);
                    schedule.setRepeat_type(repeatType);
                    schedule.setCycle_end_date(cycleEndDate);
                    schedule.setUnit(unit);
                    schedule.setMonth_type(monthType);
                    schedule.setGap(gap);
                    schedule.setCycle_end_num(cycleEndNum);
                    updateCycleText();
                }
                break;

            case tagRequest:
                //日程标签发生变化
                if (data != null) {
                    // The flow layout is emptied before the new list is added, because
                    // updateTagViews only appends views.
                    tags.clear();
                    tagFlowLayout2.removeAllViews();
                    tags.addAll(data.getParcelableArrayListExtra("tagList"));
                    updateTagViews();
                }
                break;
            default:
                break;
        }
    }

    private EditText titleEdit;
    private RadioGroup natureGroup;
    private RadioGroup priorityGroup;
    private RadioButton normalRadio;
    private RadioButton importantRadio;
    private CheckBox allDayCheck;
    private TextView startDateText;
    private TextView startTimeText;
    private TextView endDateText;
    private TextView endTimeText;
    private EditText locationEdit;
    private RelativeLayout invitationLayout;
    private EditText remarksEdit;
    private ImageView addFileIcon;
    private LinearLayout fileContainer;
    private ImageView backIcon;
    private TextView titleText;
    private TextView doneButton;
    private TextView remindText;
    private RelativeLayout remindLayout;
    private RelativeLayout cycleRowLayout;
    private TextView invitationText;
    private RelativeLayout progressLayout;
    private RelativeLayout startDateLayout;
    private RelativeLayout endDateLayout;
    private TextView cycleText;
    private TextView natureNoModifyText;
    private RadioButton personalRadio;
    private RadioButton publicRadio;
    private RelativeLayout menuLayout;
    private RelativeLayout appendixLayout;
    private RelativeLayout appendixEmptyLayout;
    private RelativeLayout cycleLayout;
    private ImageView cycleCloseIcon;
    private RelativeLayout cycleEmptyLayout;
    private RelativeLayout remarksLayout;
    private ImageView remarksCloseIcon;
    private RelativeLayout remarksEmptyLayout;

    private TextView tagHintText;

    private FlowLayout tagFlowLayout2;

    private SelectTagAdapter adapter; //选择标签adapter

    /**
     * Copies the reminder and cycle settings from schedule into fields. Blank strings keep the
     * field defaults, while cycleEndNum, gap and monthType are always copied.
     */
    private void loadScheduleFields() {
        if (!TextUtils.isEmpty(schedule.getRemind_time())) {
            remindTime = schedule.getRemind_time();
        }

        if (!TextUtils.isEmpty(schedule.getRepeat_type())) {
            repeatType = schedule.getRepeat_type();
        }

        if (!TextUtils.isEmpty(schedule.getCycle_end_date())) {
            cycleEndDate = schedule.getCycle_end_date();
        }

        if (!TextUtils.isEmpty(schedule.getCycle())) {
            cycle = schedule.getCycle();
        }

        if (!TextUtils.isEmpty(schedule.getUnit())) {
            unit = schedule.getUnit();
        }
        cycleEndNum = schedule.getCycle_end_num();
        gap = schedule.getGap();
        monthType = schedule.getMonth_type();

    }

    private TextView timeSpanText;

    private TextView startWeekText;
    private TextView endWeekText;

    private NoticeSettingDialog timeConflictDialog;

    /**
     * Time that was picked but held back while cycleOverDialog asks. The dialog's confirm button
     * applies it as start or end according to pickTarget.
     */
    private DateTime pendingTime;

    private AlertDialog cycleOverDialog;

    private void showDateError() {
        RFToast.show(this, "起始日期不能晚于周期截止时间");
    }

    /**
     * Sends the current cycle settings and the end date as a LocalDate, so the settings screen
     * starts from them. The result returns under cycleRequest.
     */
    private void openCycleSettings() {
        Intent intent = new Intent(this, ScheduleCycleSettingActivity.class);
        intent.putExtra("cycle", cycle);
        intent.putExtra("gap", gap);
        intent.putExtra("repeat_type", repeatType);
        intent.putExtra("unit", unit);
        intent.putExtra("cycle_end_num", cycleEndNum);
        intent.putExtra("endDate", endTime.toLocalDate());
        intent.putExtra("cycle_end_date", cycleEndDate);
        intent.putExtra("month_type", monthType);
        startActivityForResult(intent, cycleRequest);
    }

    /**
     * For NOTSET, the empty entry is shown and animated only if it was not already visible. For
     * any other cycle, the buildRepeatText summary is shown and the section animates on every
     * call.
     */
    private void updateCycleText() {
        if ("NOTSET".equals(cycle)) {
            cycleText.setText(getString(R.string.schedule_cycle_no));
            if (cycleEmptyLayout.getVisibility() != View.VISIBLE) {
                cycleLayout.setVisibility(View.GONE);
                cycleEmptyLayout.setVisibility(View.VISIBLE);
                cycleEmptyLayout.startAnimation(slideAnimation);
            }
        } else {
            cycleText.setText(ScheduleConstants.buildRepeatText(cycle, gap, repeatType, cycleEndNum, cycleEndDate, this));
            cycleLayout.setVisibility(View.VISIBLE);
            cycleLayout.startAnimation(slideAnimation);
            cycleEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Focus is requested first so the input method has a target view.
     */
    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard using the window token of whichever view currently has focus. It does
     * nothing if the input method is inactive or nothing has focus.
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (ScheduleCreateAndEditActivity.this.getCurrentFocus() != null) {

                if (ScheduleCreateAndEditActivity.this.getCurrentFocus().getWindowToken() != null) {

                    imm.hideSoftInputFromWindow(ScheduleCreateAndEditActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Adds each original participant whose login_id is not a key of selectedPeople. If
     * selectedPeople is empty, because the picker was never used or returned nothing, no one is
     * collected.
     */
    private void collectNewParticipants() {
        for (int i = 0; i < originalParticipantList.size(); i++) {
            JSONObject originalParticipant = originalParticipantList.getJSONObject(i);
            String loginId = originalParticipant.getString("login_id");
            if (selectedPeople.size() > 0 && !selectedPeople.containsKey(loginId)) {
                newParticipantList.add(originalParticipant);
            }
        }
    }

    /**
     * Joins tag names with commas (two tags become name1,name2), clears the hint when any tag
     * exists and appends one chip per tag to the flow layout.
     */
    private void updateTagViews() {
        String tagNames = "";
        for (int i = 0; i < tags.size(); i++) {
            if (i == tags.size() - 1) {
                tagNames = tagNames.concat(tags.get(i).getTag_name());
            } else {
                tagNames = tagNames.concat(tags.get(i).getTag_name()).concat(",");
            }
        }

        if (tags.size() > 0) {
            tagHintText.setHint("");//清空
        } else {
            tagHintText.setHint(getString(R.string.tv_tag_hint));
        }

        for (int i = 0; i < tags.size(); i++) {
            tagFlowLayout2.addView(createTagView(tags.get(i), i == 0));
        }
    }


    /**
     * Inflates one tag chip using the flow layout's parameters without attaching it; the caller
     * adds it.
     */
    private View createTagView(ScheduleTagEntity tag1, boolean isFirst) {
        final View view = (TextView) LayoutInflater.from(this).inflate(R.layout.item_new_tag,
                tagFlowLayout2, false);
        ((TextView) view).setText(tag1.getTag_name());
        return view;
    }

    /**
     * Writes both dates with their weekday names and both HH:mm times from startTime and endTime.
     */
    private void updateDateViews() {
        startDateText.setText(startTime.toString(monthDayFormat) + CalendarUtils.getWeekDayName(startTime.getDayOfWeek()));
        startTimeText.setText(startTime.toString("HH:mm"));
        endDateText.setText(endTime.toString(monthDayFormat) + CalendarUtils.getWeekDayName(endTime.getDayOfWeek()));
        endTimeText.setText(endTime.toString("HH:mm"));
    }

    /**
     * Shows the span as days, hours and minutes. For 09:00 to 11:30 the next day: daysBetween is
     * 1, hoursBetween 26 % 24 gives 2 and minutesBetween 1590 % 60 gives 30, producing 1天2小时30分钟.
     */
    private void updateTimeSpan(DateTime start, DateTime end) {
        int days = Days.daysBetween(start, end).getDays();
        // Hours and minutes are taken modulo 24 and 60, so each unit shows only what remains after
        // the larger unit.
        int hours = Hours.hoursBetween(start, end).getHours() % 24;
        int minutes = Minutes.minutesBetween(start, end).getMinutes() % 60;
        String text = "";
        if (days > 0) {
            text = days + "天";
        }
        if (hours > 0) {
            text += hours + "小时";
        }
        if (minutes > 0) {
            text += minutes + "分钟";
        }
        // Units that are zero are left out, so a zero or negative span leaves the label empty.
        timeSpanText.setText(text);
    }

    private TitleInputDialog titleDialog;

    private SchedulePrivacyDialog typeDialog;

    /**
     * Read from the isBeCreateBySecretary extra in create mode only, so it stays false while
     * editing.
     */
    private boolean isBeCreatedBySecretary;

    /**
     * Matches userId against each entry's user_id field only; an empty list returns false.
     */
    private boolean isParticipant(String userId) {
        for (int i = 0; i < participantList.size(); i++) {
            JSONObject participant = participantList.getJSONObject(i);
            if (userId.equals(participant.getString("user_id"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false only when an original participant with this login_id has user_status REFUSE.
     * Anyone not in the original list counts as not refused.
     */
    private boolean isNotRefused(String loginId) {
        for (int i = 0; i < originalParticipantList.size(); i++) {
            JSONObject participant = originalParticipantList.getJSONObject(i);
            if (loginId.equals(participant.getString("login_id"))) {
                if ("REFUSE".equals(participant.getString("user_status"))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs the creation checks in order and stops at the first one that opens a dialog. Each
     * dialog calls back into this method, which relies on warnPastTime, conflictConfirmed and the
     * entity fields to skip the steps already passed.
     */
    private void createSchedule() {
        if (TextUtils.isEmpty(schedule.getTitle())) {
            if (!titleDialog.isShowing()) {
                titleDialog.show();
            }
            return;
        }

        if (TextUtils.isEmpty(schedule.getType())) {
            if (!typeDialog.isShowing()) {
                typeDialog.show();
            }
            return;
        }

        // A start earlier than now prompts once. Accepting clears warnPastTime and reruns;
        // cancelling re-enables the done button.
        if (warnPastTime && startTime.isBeforeNow()) {
            dialog = new RFDialog(this)
                    .setContent(getResources().getString(R.string.schedule_create_time_past_tip))
                    .setLeftButton(getResources().getString(R.string.queding), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            warnPastTime = false;
                            createSchedule();
                            dialog.close();
                        }
                    }).setRightButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doneButton.setEnabled(true);
                            dialog.close();
                        }
                    });
            dialog.show();
            return;
        }

        // Shared schedules are compared with the organizer's shared list and the others with the
        // user's accepted schedules. Both scans are skipped once the user has confirmed a
        // conflict.
        if(isShared){
            if(!conflictConfirmed && isShared){
                List<ScheduleShareListOAEntity> jobList = ScheduleShareDbManager.getInstance(this).getShareSchedules(getIntent().getStringExtra("organizerNum"));
                for (int i = 0; i < jobList.size(); i++) {
                    ScheduleShareListOAEntity job = jobList.get(i);
                    DateTime otherStart = DateTime.parse(job.getStart_time(), dateTimeFormatter);
                    DateTime otherEnd = DateTime.parse(job.getEnd_time(), dateTimeFormatter);
                    // Overlap counts touching ends: a new 10:00–11:00 against an existing
                    // 11:00–12:00 matches because the end equals otherStart. The third test
                    // catches a new range that fully encloses an existing one.
                    if (((startTime.isAfter(otherStart) || startTime.isEqual(otherStart))
                            && (startTime.isBefore(otherEnd) || startTime.isEqual(otherEnd)))
                            || ((endTime.isAfter(otherStart) || endTime.isEqual(otherStart))
                            && (endTime.isBefore(otherEnd) || endTime.isEqual(otherEnd)))
                            || (startTime.isBefore(otherStart) && endTime.isAfter(otherEnd))) {
                        showTimeConflictDialog();
                        return;
                    }
                }
            }
        }
        else {
            if (!conflictConfirmed) {
                List<ScheduleListOAEntity> jobList = ScheduleOaManager.getInstance(this).getAcceptedSchedules();
                for (int i = 0; i < jobList.size(); i++) {
                    ScheduleListOAEntity job = jobList.get(i);
                    DateTime otherStart = DateTime.parse(job.getStart_time(), dateTimeFormatter);
                    DateTime otherEnd = DateTime.parse(job.getEnd_time(), dateTimeFormatter);
                    // 如果结束时间为现在之前，就不算是一个冲突
                    if (otherEnd.isBeforeNow()) continue;
                    if (((startTime.isAfter(otherStart) || startTime.isEqual(otherStart))
                            && (startTime.isBefore(otherEnd) || startTime.isEqual(otherEnd)))
                            || ((endTime.isAfter(otherStart) || endTime.isEqual(otherStart))
                            && (endTime.isBefore(otherEnd) || endTime.isEqual(otherEnd)))
                            || (startTime.isBefore(otherStart) && endTime.isAfter(otherEnd))) {
                        showTimeConflictDialog();
                        return;
                    }
                }
            }
        }

        // deleteMessage is called with a key chosen by the span: both ends today, both on one
        // other day, or start and end on different days.
        if(startTime.toLocalDate().isEqual(LocalDate.now()) &&
                endTime.toLocalDate().isEqual(LocalDate.now())){
            ImMessageUtil.deleteMessage("SetRCTime0");
        }
        if(!startTime.toLocalDate().isEqual(LocalDate.now()) &&
                !endTime.toLocalDate().isEqual(LocalDate.now()) &&
                startTime.toLocalDate().isEqual(endTime.toLocalDate())
        ){
            ImMessageUtil.deleteMessage("SetRCTime2");
        }
        if(!startTime.toLocalDate().isEqual(endTime.toLocalDate())){

            ImMessageUtil.deleteMessage("SetRCTime1");
        }
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("title", schedule.getTitle());
        map.put("type", schedule.getType());
        map.put("all_day", schedule.getAll_day());
        // All-day schedules are sent as the whole day: the start moves to 00:00 and the end to
        // 23:59:59, which the HH:mm string shows as 23:59.
        if (schedule.getAll_day() == 1) {
            startTime = startTime.withMillisOfDay(0);
            endTime = endTime.withTime(23, 59, 59, 0);//结束时间为当天最后时间
        }
        map.put("start_time", startTime.toString("yyyy-MM-dd HH:mm"));
        map.put("end_time", endTime.toString("yyyy-MM-dd HH:mm"));
        // When a secretary creates the schedule, the organizer comes from the organizerNum and
        // organizerName extras. That person is added as a participant if their id is not already a
        // user_id in the list.
        if (isBeCreatedBySecretary) {
            //如果是秘书帮助创建，则秘书作为参与人加入
            String secretaryId = getIntent().getStringExtra("organizerNum");
            map.put("organiser_id", getIntent().getStringExtra("organizerNum"));
            map.put("organiser_name", organizerName);
            //判断秘书信息是否已经存在participantList中.
            if (!isParticipant(secretaryId)) {
                JSONObject secretary = new JSONObject();
                secretary.put("user_id", getIntent().getStringExtra("organizerNum"));
                secretary.put("user_name", organizerName);
                secretary.put("login_id", getIntent().getStringExtra("loginId"));
                participantList.add(secretary);
            }
        } else {

            // Otherwise the current user is the organizer, identified by login id or employee
            // number using the same build check as participants.
            if (GlobalConfig.currentBuildType == 101) {
                map.put("organiser_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid());
            } else {
                map.put("organiser_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getEmployeeNumber());
            }
            map.put("organiser_name", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getRealName());
        }

        map.put("cycle", cycle);
        if (!"NOTSET".equals(cycle)) {
            map.put("custom", custom);
            map.put("repeat_type", repeatType);

            // Only DAY, MONTH and YEAR send gap and unit; any other cycle value sends neither.
            switch (cycle) {
                case "DAY":
                case "MONTH":
                    map.put("gap", gap);
                    map.put("unit", unit);
                    break;
                case "YEAR":
                    map.put("gap", gap);
                    map.put("unit", unit);
                    break;
            }
            // ENDDAY sends the end date and LIMITNUMBER sends the repetition count; other repeat
            // types send neither.
            switch (repeatType) {
                case "ENDDAY":
                    map.put("cycle_end_date", cycleEndDate);
                    break;
                case "LIMITNUMBER":
                    map.put("cycle_end_num", cycleEndNum);
                    break;
            }
        }
        if (TextUtils.isEmpty(remindTime)) {
            map.put("is_remind", "0");
        } else {
            // For all-day schedules, remind_time is converted with Integer.valueOf before sending;
            // otherwise the string is sent as it is.
            if (schedule.getAll_day() == 1) {
                map.put("is_remind", "1");
                map.put("remind_time", Integer.valueOf(remindTime));
                map.put("remind_way", "IM");
            } else {
                map.put("is_remind", "1");
                map.put("remind_time", remindTime);
                map.put("remind_way", "IM");
            }
        }
        // The entity keeps the normalized times too, so it matches what was sent.
        schedule.setStart_time(startTime.toString("yyyy-MM-dd HH:mm"));
        schedule.setEnd_time(endTime.toString("yyyy-MM-dd HH:mm"));
        if (!TextUtils.isEmpty(schedule.getPriority())) {
            map.put("priority", schedule.getPriority());
        }
        if (!TextUtils.isEmpty(schedule.getLocation())) {
            map.put("location", schedule.getLocation());
        }
        if (!TextUtils.isEmpty(schedule.getRemark())) {
            map.put("remark", schedule.getRemark());
        }

        if (fileList.size() > 0) {
            map.put("file_list", fileList);
        }
        // The current user is added as a participant unless their login id already appears as a
        // user_id, or a secretary is creating the schedule for someone else.
        if (!isParticipant(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid()) && !isBeCreatedBySecretary) {
            JSONObject host = new JSONObject();
            if (GlobalConfig.currentBuildType == 101) {
                host.put("user_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid());
            } else {
                host.put("user_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getEmployeeNumber());
            }
            host.put("user_name", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getRealName());
            host.put("login_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid());
            participantList.add(host);
        }
        map.put("participant_list", participantList);
        map.put("month_type", monthType);
        if (tags.size() > 0) {
            map.put("tag_list", JSON.toJSON(tags));
        }
        // failure re-enables the done button and shows the server message on the UI thread.
        // success handles the reply further below.
        ScheduleRemoteHelper.getInstance(this).addSchedule(ScheduleApiUrls.ADD_SCHEDULE_URL, map, new StringResultCallback() {
            @Override
            public void failure(String message) {
                runOnUiThread(() -> {
                    doneButton.setEnabled(true);
                    Toast.makeText(ScheduleCreateAndEditActivity.this, message, Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void success(String message) {//创建日程成功，跳转到日程详情界面
                LogUtils.e("schedule", message);
                runOnUiThread(() -> doneButton.setEnabled(true));
                // The draft file is overwritten with an empty entity, so the next create screen
                // finds no titled draft and shows no prompt.
                saveDraft(new ScheduleOAEntity());
                // An empty reply stops here, after the done button is re-enabled, and the screen
                // stays open.
                if (TextUtils.isEmpty(message)) {
                    return;
                }

                // The reply carries schedule_id and original_date, which identify the new schedule
                // on the detail screen. isCreate and isFromModify tell that screen how it was
                // reached.
                long scheduleId = JSON.parseObject(message).getLong("schedule_id");
                String originalDate = JSON.parseObject(message).getString("original_date");
                schedule.setSchedule_id(scheduleId);
                notifyParticipants();
                Intent intent = new Intent(ScheduleCreateAndEditActivity.this, ScheduleDetailActivity.class);
                intent.putExtra("schedule_id", scheduleId);
                intent.putExtra("original_date", originalDate);
                intent.putExtra("isShare",isShared);
                intent.putExtra("isFromModify",false);
                if(isShared) intent.putExtra("share_user", getIntent().getStringExtra("organizerNum"));
                intent.putExtra("isCreate",true);
                startActivity(intent);
                finish();
            }
        });

    }

    private ScheduleDatePickerDialog.OnDateSelectedListener startDateListener;

    private ScheduleDatePickerDialog.OnDateSelectedListener endDateListener;

    /**
     * One Animation instance shared by every section reveal. Its end listener, set in
     * initListener, clears all of them and recomputes whether the menu row shows.
     */
    Animation slideAnimation;

    public interface OnOptionSelectedListener {
        void onSelected(String option);
    }

    /**
     * Order matters here. Views are bound before the animation loads, fields are filled before
     * initListener attaches the watchers and the all-day listener, and the dialogs are created
     * last because only user actions open them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_schedule_new);
        fileManager = RuixinManagerLocator.getInstance().getFileManager();

        isShared = getIntent().getBooleanExtra("isShare",false);

        schedule = (ScheduleOAEntity) getIntent().getSerializableExtra("schedule");
        updateType = getIntent().getStringExtra("update_type");
        initView();

        //通过AnimationUtils.loadAnimation()方法来加载并创建一个Animation对象
        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.schedule_layout_anim);
        // A schedule extra means edit mode. Only four fields are copied into originalSchedule, for
        // the later change test.
        if (schedule != null) {
            isEditMode = true;
            originalSchedule.setLocation(schedule.getLocation());
            originalSchedule.setStart_time(schedule.getStart_time());
            originalSchedule.setEnd_time(schedule.getEnd_time());
            originalSchedule.setTitle(schedule.getTitle());
            loadScheduleFields();
        } else {
            isEditMode = false;
            schedule = new ScheduleOAEntity();
        }

        if (isEditMode) {

            // Stored times are parsed with the yyyy-MM-dd HH:mm formatter, so a different format
            // throws here.
            DateTime start = dateTimeFormatter.parseDateTime(schedule.getStart_time());
            DateTime end = dateTimeFormatter.parseDateTime(schedule.getEnd_time());
            startTime = start;
            endTime = end;
            originalEndTime = endTime;
            startDateText.setText(start.toString(monthDayFormat) + CalendarUtils.getWeekDayName(start.getDayOfWeek()));
            endDateText.setText(end.toString(monthDayFormat) + CalendarUtils.getWeekDayName(end.getDayOfWeek()));
            startTimeText.setText(start.toString("HH:mm"));
            endTimeText.setText(end.toString("HH:mm"));
            updateTimeSpan(startTime, endTime);
            // The all-day switch is set before its listener exists, so the loaded reminder is not
            // cleared.
            if (schedule.getAll_day() == 1) {//全天日程
                allDayCheck.setChecked(true);
                startTimeText.setVisibility(View.GONE);
                endTimeText.setVisibility(View.GONE);
            }
            // The privacy type cannot change while editing: the radio group is hidden behind a
            // read-only label.
            natureNoModifyText.setVisibility(View.VISIBLE);
            natureNoModifyText.setText("PUBLIC".equals(schedule.getType()) ? getString(R.string.schedule_public) : getString(R.string.schedule_personal));
            natureGroup.setVisibility(View.GONE);
            fillFields(schedule);

            // The deleteMessage key depends on whether the schedule repeats and whether it starts
            // today or later.
            if ("NOTSET".equals(schedule.getCycle())) {
                if (startTime.toLocalDate().isEqual(LocalDate.now())) {
                    ImMessageUtil.deleteMessage("ChangeRCMenu7");
                }else {
                    ImMessageUtil.deleteMessage("ChangeRCMenu8");
                }
            }else {
                if(startTime.toLocalDate().isEqual(LocalDate.now())){
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC9");
                }
                else if(startTime.toLocalDate().isAfter(LocalDate.now())){
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC10");
                }
            }
        } else {
            // New schedules start at the localDate extra, cast to DateTime, and last one hour by
            // default.
            startTime = (DateTime) getIntent().getSerializableExtra("localDate");
            endTime = startTime.plusHours(1);
            originalEndTime = startTime.plusHours(1);
            // A missing or unreadable draft yields null, which skips the restore prompt below.
            ScheduleOAEntity job = loadDraft(null);
            updateDateViews();
            updateTimeSpan(startTime, endTime);
            isBeCreatedBySecretary = getIntent().getBooleanExtra("isBeCreateBySecretary", false);

            organizerName = getIntent().getStringExtra("organizerName");
            if (!isBeCreatedBySecretary) {
                natureNoModifyText.setVisibility(View.GONE);
                natureGroup.setVisibility(View.VISIBLE);

            } else {
                // Schedules a secretary creates are fixed to PUBLIC, and the type choice is
                // hidden.
                natureNoModifyText.setVisibility(View.VISIBLE);
                natureGroup.setVisibility(View.GONE);
                schedule.setType("PUBLIC");

            }
            schedule.setPriority("GENERAL");
            priorityGroup.check(R.id.rb_priority_normal);
            // Confirm replaces schedule with the draft and fills the form. Cancel saves the
            // current blank entity over the file, so that draft is not offered again.
            if (job != null && !TextUtils.isEmpty(job.getTitle())) {
                dialog = new RFDialog(this)
                        .setContent(getResources().getString(R.string.schedule_create_draft_tip))
                        .setLeftButton(getResources().getString(R.string.queding), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                schedule = job;
                                loadScheduleFields();
                                fillFields(schedule);
                                dialog.close();
                            }
                        }).setRightButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.close();
                                saveDraft(schedule);
                            }
                        });
                dialog.show();
            }
        }
        initListener();
        updateTitleBar();
        // The dialog hands back its EditText. The title is stored on the entity and creation is
        // retried.
        titleDialog = new TitleInputDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText newTitleEdit = (EditText) v;
                schedule.setTitle(newTitleEdit.getText().toString());
                createSchedule();
            }
        });
        // The chosen privacy type is stored on the entity and creation is retried.
        typeDialog = new SchedulePrivacyDialog(this, new com.miveren.qixin.schedule.activity.ScheduleCreateAndEditActivity.OnChoiceListener() {
            @Override
            public void onChoice(String selectedType) {
                schedule.setType(selectedType);
                createSchedule();
            }
        });

        // On dismiss, the done button is enabled again and the title and type radios are synced
        // from the entity, which the dialogs may have just changed.
        typeDialog.setOnDismissListener(di -> {
            doneButton.setEnabled(true);
            if (!TextUtils.isEmpty(schedule.getTitle())) {
                titleEdit.setText(schedule.getTitle());
                titleEdit.setSelection(titleEdit.getText().length());
            }
            if ("PRIVATE".equals(schedule.getType())) {
                personalRadio.setChecked(true);
            } else if ("PUBLIC".equals(schedule.getType())) {
                publicRadio.setChecked(true);
            }
        });

        titleDialog.setOnDismissListener(di -> {
            doneButton.setEnabled(true);
        });

        // The dialog reports a string that is parsed as an int. -1 cancels and keeps checking; 0
        // and 1 turn checking off, set is_popup_dialog to that value and rerun updateSchedule.
        timeConflictDialog = new NoticeSettingDialog(this, result -> {
            switch (Integer.valueOf(result)) {
                case -1:
                    checkConflict = true;
                    doneButton.setEnabled(true);
                    timeConflictDialog.dismiss();
                    break;
                case 0:
                    checkConflict = false;
                    isPopupDialog = 0;//不通知
                    updateSchedule();
                    timeConflictDialog.dismiss();
                    break;
                case 1:
                    checkConflict = false;
                    isPopupDialog = 1;//通知
                    updateSchedule();
                    timeConflictDialog.dismiss();
                    break;
            }
        });

        // Shown when a repeating schedule would span more than a day. For NOTSET it just closes.
        // Otherwise pickTarget decides whether pendingTime becomes the start, with the end one
        // hour later, or the end, with the start one hour earlier.
        cycleOverDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.schedule_cycle_over24hour_alert))
                .setPositiveButton(getString(R.string.queding), (dialog, which) -> {
                    if ("NOTSET".equals(cycle)) {
                        dialog.dismiss();
                    } else {
                        if (pickTarget == 1) {
                            startTime = pendingTime;
                            endTime = startTime.plusHours(1);
                            updateDateViews();
                        } else if (pickTarget == 2) {
                            endTime = pendingTime;
                            startTime = endTime.minusHours(1);
                            updateDateViews();
                        }
                    }
                }).setNegativeButton(getString(R.string.quxiao), (dialog1, which) -> dialog1.dismiss()).create();
    }

    /**
     * Attaches focus and text watchers, radio listeners, the two date-picker callbacks, the
     * all-day switch handler, the click routing and the animation end listener.
     */
    private void initListener() {
        // Focus on the title in edit mode calls deleteMessage with a key that depends on whether
        // the schedule repeats; the other edit-mode handlers follow the same pattern.
        titleEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (isEditMode) {
                    if ("NOTSET".equals(schedule.getCycle())) {
                        ImMessageUtil.deleteMessage("ChangeRCMenu1");
                    } else {
                        ImMessageUtil.deleteMessage("ChangeCyclelistRC3");
                    }
                }
            }
        });
        remarksLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (isEditMode) {
                    if ("NOTSET".equals(schedule.getCycle())) {
                        ImMessageUtil.deleteMessage("ChangeRCMenu6");
                    } else {
                        ImMessageUtil.deleteMessage("ChangeCyclelistRC8");
                    }
                }
            }
        });
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (schedule != null) {
                    if (s.length() > 0) {
                        schedule.setTitle(s.toString());
                    }
                }
            }
        });
        locationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Location and remark are copied to the entity on every change, including when the
                // text becomes empty.
                schedule.setLocation(s.toString());
            }
        });
        remarksEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                schedule.setRemark(s.toString());
            }
        });
        // The type radios update the entity only in create mode; in edit mode they are made
        // unclickable.
        if (!isEditMode) {
            natureGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.rb_schedule_person) {
                    schedule.setType("PRIVATE");
                    ImMessageUtil.deleteMessage("RCTotal0");
                } else if (checkedId == R.id.rb_schedule_public) {
                    schedule.setType("PUBLIC");
                    ImMessageUtil.deleteMessage("RCTotal1");
                }
            });
        } else {
            personalRadio.setClickable(false);
            publicRadio.setClickable(false);
        }


        priorityGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_priority_normal) {
                schedule.setPriority("GENERAL");
            } else if (checkedId == R.id.rb_priority_important) {
                schedule.setPriority("IMPORTANT");
            }
        });

        // Applies a picked start. The check below refuses a start past cycle_end_date for an
        // ENDDAY cycle when creating or when updateType is FUTURE, and shows a toast instead.
        startDateListener = selectedDate -> {
            if ("ENDDAY".equals(schedule.getRepeat_type())
                    && (TextUtils.isEmpty(updateType) || updateType.equals("FUTURE"))
                    && selectedDate.toLocalDate().isAfter(LocalDate.parse(schedule.getCycle_end_date(), DateTimeFormat.forPattern(dateFormat)))) {
                //周期性日程出现此种情况，返回不做处理，并返回提示
                showDateError();
                return;
            }
            pickTarget = 1;
            startDateText.setText(selectedDate.toString(monthDayFormat) + CalendarUtils.getWeekDayName(selectedDate.getDayOfWeek()));
            startTime = selectedDate;
            startTimeText.setText(selectedDate.toString("HH:mm"));
            // If the end is less than an hour after the new start, it is pushed to start plus one
            // hour: picking 15:00 with an end at 15:30 moves the end to 16:00.
            if (endTime.isBefore(startTime.plusHours(1))) {//开始时间距离结束时间，不足一小时
                endDateText.setText(selectedDate.toString(monthDayFormat) + CalendarUtils.getWeekDayName(selectedDate.getDayOfWeek()));
                endTime = selectedDate.plusHours(1);
                endTimeText.setText(endTime.toString("HH:mm"));
            } else if (!"NOTSET".equals(cycle)) {
                // For a repeating schedule whose end lies more than a day after the new start, the
                // pick is parked in pendingTime and cycleOverDialog decides; the start has already
                // been applied by then.
                if (endTime.isAfter(startTime.plusDays(1))) {
                    pendingTime = selectedDate;
                    cycleOverDialog.show();
                }
            }

            // All-day spans count whole days, from the start of the start day to the start of the
            // day after the end, so a one-day event shows 1天.
            if (allDayCheck.isChecked()) {
                updateTimeSpan(startTime.withTimeAtStartOfDay(), endTime.plusDays(1).withTimeAtStartOfDay());
            } else {
                updateTimeSpan(startTime, endTime);
            }
        };

        endDateListener = selectedDate -> {
            // An end equal to or before the start is refused with a toast and nothing changes.
            if (selectedDate.getMillis() - startTime.getMillis() <= 0) {
                RFToast.show(ScheduleCreateAndEditActivity.this, "结束时间必须大于开始时间");
                return;
            }
            if ("ENDDAY".equals(schedule.getRepeat_type())
                    && (TextUtils.isEmpty(updateType) || updateType.equals("FUTURE"))
                    && selectedDate.toLocalDate().isAfter(LocalDate.parse(schedule.getCycle_end_date(), DateTimeFormat.forPattern(dateFormat)))) {
                //周期性日程出现此种情况
                showDateError();
                return;
            }
            pickTarget = 2;
            // For repeating schedules, an end more than a day after the start is not applied here.
            // cycleOverDialog may set it instead and pull the start back to one hour before.
            if (!"NOTSET".equals(cycle) && selectedDate.isAfter(startTime.plusDays(1))) {
                pendingTime = selectedDate;
                cycleOverDialog.show();
                return;
            }
            endTime = selectedDate;
            endDateText.setText(selectedDate.toString(monthDayFormat) + CalendarUtils.getWeekDayName(selectedDate.getDayOfWeek()));
            endTimeText.setText(selectedDate.toString("HH:mm"));
            if (allDayCheck.isChecked()) {
                updateTimeSpan(startTime.withTimeAtStartOfDay(), endTime.plusDays(1).withTimeAtStartOfDay());
            } else {
                updateTimeSpan(startTime, endTime);
            }
        };

        // Toggling all-day stores 0 or 1 on the entity and clears the reminder, which the settings
        // screen offers according to isAllDay. It also swaps the date labels between combined and
        // separate weekday display.
        allDayCheck.setOnCheckedChangeListener((button, isChecked) -> {
            schedule.setAll_day(isChecked ? 1 : 0);
            remindTime = "";
            updateRemindText();
            if (isChecked) {
                startWeekText.setVisibility(View.VISIBLE);
                endWeekText.setVisibility(View.VISIBLE);

                startTimeText.setVisibility(View.GONE);
                endTimeText.setVisibility(View.GONE);
                startDateText.setText(startTime.toString(monthDayFormat));
                endDateText.setText(endTime.toString(monthDayFormat));
                startWeekText.setText(CalendarUtils.getWeekDayName(startTime.getDayOfWeek()));
                endWeekText.setText(CalendarUtils.getWeekDayName(endTime.getDayOfWeek()));
                updateTimeSpan(startTime.withTimeAtStartOfDay(), endTime.plusDays(1).withTimeAtStartOfDay());
            } else {
                startDateText.setText(startTime.toString(monthDayFormat) + CalendarUtils.getWeekDayName(startTime.getDayOfWeek()));
                endDateText.setText(endTime.toString(monthDayFormat) + CalendarUtils.getWeekDayName(endTime.getDayOfWeek()));
                startWeekText.setVisibility(View.GONE);
                endWeekText.setVisibility(View.GONE);

                startTimeText.setVisibility(View.VISIBLE);
                endTimeText.setVisibility(View.VISIBLE);
                updateTimeSpan(startTime, endTime);
            }
        });

        // Every clickable row routes to onClick, which dispatches on the view id.
        invitationLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        addFileIcon.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        cycleRowLayout.setOnClickListener(this);
        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        appendixEmptyLayout.setOnClickListener(this);
        cycleEmptyLayout.setOnClickListener(this);
        cycleCloseIcon.setOnClickListener(this);
        remarksEmptyLayout.setOnClickListener(this);
        remarksCloseIcon.setOnClickListener(this);
        tagFlowLayout2.setOnClickListener(this);
        tagHintText.setOnClickListener(this);


        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing every section's animation lets the shared Animation be started again.
                // The menu row is hidden only when the remarks, cycle and attachment placeholders
                // are all gone.
                appendixLayout.clearAnimation();
                cycleLayout.clearAnimation();
                remarksLayout.clearAnimation();

                appendixEmptyLayout.clearAnimation();
                cycleEmptyLayout.clearAnimation();
                remarksEmptyLayout.clearAnimation();

                if (remarksEmptyLayout.getVisibility() == View.GONE &&
                        cycleEmptyLayout.getVisibility() == View.GONE && appendixEmptyLayout.getVisibility() == View.GONE) {
                    menuLayout.setVisibility(View.GONE);

                } else {
                    menuLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The title reads create or modify by mode, with the organizer name in parentheses when a
     * secretary is creating the schedule.
     */
    private void updateTitleBar() {
        String title = isEditMode ? getString(R.string.schedule_modify) : getString(R.string.schedule_create);
        title = isBeCreatedBySecretary ? title.concat("(").concat(organizerName).concat(")") : title;
        titleText.setText(title);
        doneButton.setText(getText(R.string.wancheng));
        doneButton.setVisibility(View.VISIBLE);
    }

    /**
     * An empty remindTime shows the placeholder; otherwise buildRemindText formats it for the IM
     * reminder way.
     */
    private void updateRemindText() {
        if (TextUtils.isEmpty(remindTime)) {
            remindText.setText(getString(R.string.text_schedule_create_remind));
        } else {
            remindText.setText(ScheduleConstants.buildRemindText(remindTime, "IM", this));
        }
    }

    /**
     * Binds every view field. It must run before anything in onCreate touches a view.
     */
    private void initView() {
        titleEdit = findViewById(R.id.et_title);
        natureGroup = findViewById(R.id.rg_schedule_nature);
        personalRadio = findViewById(R.id.rb_schedule_person);
        publicRadio = findViewById(R.id.rb_schedule_public);
        priorityGroup = findViewById(R.id.rg_schedule_priority);
        normalRadio = findViewById(R.id.rb_priority_normal);
        importantRadio = findViewById(R.id.rb_priority_important);
        allDayCheck = findViewById(R.id.switch_all_day);
        startDateText = findViewById(R.id.tv_start_date);
        startTimeText = findViewById(R.id.tv_start_time);
        endDateText = findViewById(R.id.tv_end_date);
        endTimeText = findViewById(R.id.tv_end_time);
        locationEdit = findViewById(R.id.et_location);
        invitationLayout = findViewById(R.id.layout_invitation);
        remarksEdit = findViewById(R.id.et_remarks);
        addFileIcon = findViewById(R.id.iv_add_file);
        fileContainer = findViewById(R.id.layout_file_container);
        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        doneButton = findViewById(R.id.tv_operator);
        remindText = findViewById(R.id.tv_remind);
        remindLayout = findViewById(R.id.layout_remind);
        cycleRowLayout = findViewById(R.id.layout_cycle);
        invitationText = findViewById(R.id.tv_invitation);
        progressLayout = findViewById(R.id.progressBar);
        startDateLayout = findViewById(R.id.layout_date_start);
        endDateLayout = findViewById(R.id.layout_date_end);
        cycleText = findViewById(R.id.tv_cycle);
        natureNoModifyText = findViewById(R.id.tv_nature_no_modify);
        menuLayout = findViewById(R.id.layout_menu);
        appendixLayout = findViewById(R.id.layout_appendix);
        appendixEmptyLayout = findViewById(R.id.rl_appendix);
        // Same id as cycleRowLayout, so both fields refer to one view.
        cycleLayout = findViewById(R.id.layout_cycle);
        cycleCloseIcon = findViewById(R.id.iv_cycle_close);
        cycleEmptyLayout = findViewById(R.id.rl_cycle);
        remarksLayout = findViewById(R.id.layout_remarks);
        remarksCloseIcon = findViewById(R.id.iv_remarks_close);
        remarksEmptyLayout = findViewById(R.id.rl_remarks);
        tagHintText = findViewById(R.id.tv_tag_hint);
        tagFlowLayout2 = findViewById(R.id.flow_layout);
        timeSpanText = findViewById(R.id.tv_time_span);
        startWeekText = findViewById(R.id.tv_start_week);
        endWeekText = findViewById(R.id.tv_end_week);
    }

    /**
     * Prepares a file for a new photo and hands it to CameraLauncher. The result is read back by
     * the branch that uses photoDir and photoFileName.
     */
    private void openCamera() {
        //1.获取到图片要保存的文件夹路径
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Photos go to a folder on external storage when it is mounted, otherwise under the
            // app's files directory; the folder is created if it is missing.
            photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/CNPCOA_PHOTO/pics";
        } else {
            photoDir = getApplication().getFilesDir().getAbsolutePath() + "/CNPCOA_PHOTO/pics";
        }
        //判断路径是否存在
        File file = new File(photoDir);
        if (!file.exists()) {
            //如果路径不存在则新建
            file.mkdirs();
        }
        //2.设置图片完整路径地址
        photoFileName = System.currentTimeMillis() + ".jpg";
        // The name is the current time in milliseconds plus .jpg. Any existing file with that name
        // is deleted first.
        File photoFile = new File(photoDir, photoFileName);
        if (photoFile.exists()) {
            photoFile.delete();
        }
        // When storage is not mounted, only a toast is shown and no photo is taken.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            RFToast.show(this, getResources().getString(R.string.no_sdcard));
        } else {
            CameraLauncher.getInstance().takePhoto(this, photoFile);
        }
    }

    /**
     * Uploads one file. The result callback stores the returned path and adds an entry to
     * fileList, while the error callback shows a toast; both hide the progress overlay on the UI
     * thread.
     */
    private void upload(String path, RuixinMessage.MsgType fileType, RuiXinEnum.FileType type) {
        // Only an existing zero-length file is rejected here; a path that does not exist still
        // goes on to the upload call.
        File file = new File(path);
        // 空文件检查
        if (file.exists() && file.isFile() && file.length() == 0) {
            RFToast.show(this, "文件大小异常", 1000);
            return;
        }
        if (appendixLayout.getVisibility() != View.VISIBLE) {
            appendixEmptyLayout.setVisibility(View.GONE);
            appendixLayout.setVisibility(View.VISIBLE);
            appendixLayout.startAnimation(slideAnimation);
        }
        progressLayout.setVisibility(View.VISIBLE);
        fileManager.uploadFileAsync(tableName, fileType, type, path, new com.miveren.qixin.utils.callback.ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                LogUtils.A("上传：" + result);
                // download_url is reduced to its path component. If it is not a valid URL, the
                // full string is kept.
                filePath = JSON.parseObject(result).getString("download_url");
                try {
                    URL url = new URL(filePath);
                    filePath = url.getPath();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // The entry is added on the callback thread before the UI thread redraws the list.
                addFileEntry();
                runOnUiThread(() -> {
                    refreshFiles();
                    progressLayout.setVisibility(View.GONE);
                });
            }

            @Override
            public void onError(int code, String message) {
                LogUtils.A("上传：" + message + " : " + code);
                runOnUiThread(() -> {
                    Toast.makeText(ScheduleCreateAndEditActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    progressLayout.setVisibility(View.GONE);
                });
            }

            @Override
            public void onProgress(long current, long total, boolean done) {
                LogUtils.A("上传：" + current + " : " + total + " : " + done);
            }
        });
    }
    private String photoDir;

    private String photoFileName;

    /**
     * Dispatches clicks by view id to the people pickers, back navigation, save, date pickers,
     * attachment picker, reminder and cycle settings, cycle and remark toggles, and tag selection.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_invitation) {
            if (isEditMode) {
                if ("NOTSET".equals(schedule.getCycle())) {
                    ImMessageUtil.deleteMessage("ChangeRCMenu3");
                } else {
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC5");
                }
            }

            if (isEditMode) {
                Intent intent = new Intent(ScheduleCreateAndEditActivity.this, ChangeJoinPeopleActivity.class);
                // Edit mode opens the change screen and create mode opens the select screen. Both
                // receive the current invitees and reply with a people map.
                intent.putExtra("people", (Serializable) invitees);
                intent.putExtra("operator", 2);
                startActivityForResult(intent, changePeopleRequest);
            } else {
                Intent intent = new Intent(ScheduleCreateAndEditActivity.this, SelectPeopleActivity.class);
                intent.putExtra("title", getString(R.string.add_participant));
                intent.putExtra("operator", 2);
                intent.putExtra("people", (Serializable) invitees);
                startActivityForResult(intent, selectPeopleRequest);
            }
        } else if (id == R.id.iv_back) {
            // Leaving by the back icon saves a draft when allowed. In create mode it also opens
            // the schedule list on the shared tab (1) or the own tab (0), forwarding is_main_back.
            saveDraftIfNeeded();
            if (!isEditMode) { // 如果是创建日程界面, 返回到日程列表
                Intent intent = new Intent(ScheduleCreateAndEditActivity.this, ScheduleActivity.class);
                if (getIntent() != null) {
                    isMainBack = getIntent().getBooleanExtra("is_main_back", false);
                }
                if(isShared){
                    intent.putExtra("pageIndex",1);
                }
                else {
                    intent.putExtra("pageIndex",0);
                }
                intent.putExtra("is_main_back", isMainBack);
                startActivity(intent);
            }
            finish();
        } else if (id == R.id.tv_operator) {
            // The button stays disabled until the request finishes or a cancelled dialog
            // re-enables it, so repeated taps do not send twice.
            doneButton.setEnabled(false);
            if (isEditMode) {
                updateSchedule();
            } else {
                createSchedule();
            }
        } else if (id == R.id.layout_date_start) {
            if (isEditMode) {
                if ("NOTSET".equals(schedule.getCycle())) {
                    ImMessageUtil.deleteMessage("ChangeRCMenu2");
                } else {
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC4");
                }
                // The start date cannot change when editing with update type THIS; the end date
                // has no such check.
                if ("THIS".equals(updateType)) {
                    Toast.makeText(ScheduleCreateAndEditActivity.this, getString(R.string.schedule_cycle_modify_tip), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The picker includes a time part only for timed schedules.
            ScheduleDatePickerDialog dialog = new ScheduleDatePickerDialog(ScheduleCreateAndEditActivity.this, startTime, schedule.getAll_day() == 0);
            dialog.setOnDateSelectedListener(startDateListener);
            dialog.show();
        } else if (id == R.id.layout_date_end) {
            if (isEditMode) {
                if ("NOTSET".equals(schedule.getCycle())) {
                    ImMessageUtil.deleteMessage("ChangeRCMenu2");
                } else {
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC4");
                }
            }
            ScheduleDatePickerDialog dialog = new ScheduleDatePickerDialog(ScheduleCreateAndEditActivity.this, endTime, schedule.getAll_day() == 0);
            dialog.setOnDateSelectedListener(endDateListener);
            dialog.show();
        } else if (id == R.id.iv_add_file || id == R.id.rl_appendix) {
            if (isEditMode) {
                if ("NOTSET".equals(schedule.getCycle())) {
                    ImMessageUtil.deleteMessage("ChangeRCMenu4");
                } else {
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC6");
                }
            }
            ShowPickDialog();
        } else if (id == R.id.layout_remind) {
            openRemindSettings();
        } else if (id == R.id.rl_cycle || id == R.id.layout_cycle) {
            if (isEditMode) {
                if ("NOTSET".equals(schedule.getCycle())) {
                    ImMessageUtil.deleteMessage("ChangeRCMenu5");
                } else {
                    ImMessageUtil.deleteMessage("ChangeCyclelistRC7");
                }
            }else {
                ImMessageUtil.deleteMessage("ClickRCMenu13");
            }
            // A range longer than a day blocks the cycle settings: start 09:00 with the end at
            // 10:00 the next day gives start plus one day 09:00, which is before 10:00, so
            // cycleOverDialog shows.
            if (startTime.plusDays(1).isBefore(endTime)) {
                cycleOverDialog.show();
            } else {
                openCycleSettings();
            }
        } else if (id == R.id.iv_cycle_close) {
            if(menuLayout.getVisibility() == View.GONE){
                menuLayout.setVisibility(View.VISIBLE);
            }
            // Closing the cycle resets cycle, gap, repeat type and count, plus the entity's cycle
            // and repeat type; cycleEndDate, unit and monthType keep their values.
            cycle = "NOTSET";
            gap = 0;
            repeatType = "";
            cycleEndNum = 0;
            schedule.setCycle("NOTSET");
            schedule.setRepeat_type(repeatType);
            cycleLayout.setVisibility(View.GONE);
            cycleEmptyLayout.setVisibility(View.VISIBLE);
            cycleEmptyLayout.startAnimation(slideAnimation);
        } else if (id == R.id.rl_remarks) {
            remarksEmptyLayout.setVisibility(View.GONE);
            remarksLayout.setVisibility(View.VISIBLE);
            remarksLayout.startAnimation(slideAnimation);
            showKeyboard(remarksEdit);
        } else if (id == R.id.iv_remarks_close) {
            if(menuLayout.getVisibility() == View.GONE){
                menuLayout.setVisibility(View.VISIBLE);
            }
            remarksLayout.setVisibility(View.GONE);
            remarksEmptyLayout.setVisibility(View.VISIBLE);
            remarksEmptyLayout.startAnimation(slideAnimation);
            hideKeyboard(remarksEdit);
            schedule.setRemark("");
            remarksEdit.setText("");
        } else if (id == R.id.tv_tag_hint) {
            Intent intent = new Intent(ScheduleCreateAndEditActivity.this, ScheduleTagActivity.class);
            // Tags are loaded for the organizer of a shared schedule, otherwise for the current
            // user by login id or employee number.
            if (isShared) intent.putExtra("user_id",getIntent().getStringExtra("organizerNum"));
            else if (GlobalConfig.currentBuildType == 101) {
                intent.putExtra("user_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid());
            }else {
                intent.putExtra("user_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getEmployeeNumber());
            }
            intent.putParcelableArrayListExtra("selectTag", tags);

            startActivityForResult(intent, tagRequest);
        }
    }

    /**
     * The back key saves a draft when allowed and finishes directly, without opening the schedule
     * list the way the back icon does.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            saveDraftIfNeeded();
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Mirrors createSchedule for edits: it validates title and type, normalizes all-day times,
     * builds the update map and may stop to ask about notifying participants before sending.
     */
    private void updateSchedule() {

        if (TextUtils.isEmpty(schedule.getTitle())) {
            if (!titleDialog.isShowing()) {
                titleDialog.show();
            }
            return;
        }

        if (TextUtils.isEmpty(schedule.getType())) {
            if (!typeDialog.isShowing()) {
                typeDialog.show();
            }
            return;
        }
        // All-day edits are sent from 00:01 to 23:59:59 of their days.
        if (schedule.getAll_day() == 1) {
            startTime = startTime.withTime(0, 1, 0, 0);
            endTime = endTime.withTime(23, 59, 59, 0);
        }
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("title", schedule.getTitle());
        map.put("type", schedule.getType());
        map.put("schedule_id", schedule.getSchedule_id());
        map.put("original_date", schedule.getOriginal_date());
        map.put("all_day", schedule.getAll_day());
        map.put("start_time", startTime.toString("yyyy-MM-dd HH:mm"));
        map.put("end_time", endTime.toString("yyyy-MM-dd HH:mm"));
        map.put("organiser_id", schedule.getOrganiser_id());
        map.put("organiser_name", schedule.getOrganiser_name());
        map.put("cycle", cycle);
        if (!"NOTSET".equals(cycle)) {
            map.put("custom", custom);
            map.put("repeat_type", repeatType);
            switch (cycle) {
                case "DAY":
                    map.put("gap", gap);
                    map.put("unit", unit);
                    break;
                case "MONTH":
                    map.put("gap", gap);
                    map.put("unit", unit);
                    break;
                case "YEAR":
                    map.put("gap", gap);
                    map.put("unit", unit);
                    break;
            }
            //当日程为周期性时
            if (TextUtils.isEmpty(updateType)) {
                // Repeating schedules always send update_type, defaulting to FUTURE when none was
                // passed in.
                updateType = "FUTURE";//set default value
            }
            map.put("update_type", updateType);
            switch (repeatType) {
                case "ENDDAY":
                    map.put("cycle_end_date", cycleEndDate);
                    break;
                case "LIMITNUMBER":
                    map.put("cycle_end_num", cycleEndNum);
                    break;
            }
        }
        if (TextUtils.isEmpty(remindTime)) {
            map.put("is_remind", "0");
        } else {
            map.put("is_remind", "1");
            map.put("remind_time", remindTime);
            map.put("remind_way", "IM");
        }
        schedule.setStart_time(startTime.toString("yyyy-MM-dd HH:mm"));
        schedule.setEnd_time(endTime.toString("yyyy-MM-dd HH:mm"));

        if (!TextUtils.isEmpty(schedule.getPriority())) {
            map.put("priority", schedule.getPriority());
        }
        if (!TextUtils.isEmpty(schedule.getLocation())) {
            map.put("location", schedule.getLocation());
        }
        // remark is always sent, as an empty string when cleared, whereas createSchedule omits an
        // empty remark.
        if (!TextUtils.isEmpty(schedule.getRemark())) {
            map.put("remark", schedule.getRemark());
        } else {
            map.put("remark", "");
        }
        map.put("file_list", fileList);
        map.put("participant_list", participantList);
        map.put("month_type", monthType);

        // 有其他参与者时才需要通知
        boolean isNotifyAttendance = false;
        // Notifying applies with two or more participants, or with one when the organizer or the
        // creator is not the current user by login id.
        if (participantList.size() > 1) {
            isNotifyAttendance = true;
        } else if (participantList.size() == 1) {
            //只有一个参与者时，主持人或创建人不是当前用户才算有其他参与者
            if (!schedule.getOrganiser_id().equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid())
                    || !schedule.getCreate_user().equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid())) {
                isNotifyAttendance = true;
            }
        }

        // If location, start or end differs from originalSchedule and others would be notified,
        // the notice dialog is shown and the request waits for the choice. Start and end were
        // rewritten above, so normalized values are compared; a title-only change sets
        // is_popup_dialog to 0.
        if (checkConflict &&
                !(TextUtils.equals(schedule.getLocation(), originalSchedule.getLocation()) && schedule.getStart_time().equals(originalSchedule.getStart_time())
                        && schedule.getEnd_time().equals(originalSchedule.getEnd_time())) && isNotifyAttendance) {
            isNotify = 1;
            isPopupDialog = 1;
            timeConflictDialog.show();
            return;
        } else {
            if (checkConflict && !schedule.getTitle().equals(originalSchedule.getTitle())) {
                isNotify = 1;
                isPopupDialog = 0;
            }
        }
        map.put("is_popup_dialog", isPopupDialog);
        map.put("is_notify", isNotify);
        if (tags.size() > 0) {
            map.put("tag_list", JSON.toJSON(tags));
        }

        ScheduleRemoteHelper.getInstance(this).updateSchedule(ScheduleApiUrls.UPDATE_SCHEDULE_URL, map, new StringResultCallback() {
            @Override
            public void failure(String message) {
                runOnUiThread(() -> {
                    Toast.makeText(ScheduleCreateAndEditActivity.this, message, Toast.LENGTH_SHORT).show();
                    doneButton.setEnabled(true);
                });
            }

            @Override
            public void success(String message) {
                Intent intent = new Intent();
                long scheduleId = JSON.parseObject(message).getLong("schedule_id");
                String originalDate = JSON.parseObject(message).getString("original_date");
                intent.putExtra("schedule_id", scheduleId);
                intent.putExtra("original_date", originalDate);
                intent.putExtra("isFromModify", true);
                // The result is set before finish, so the calling screen receives the schedule id
                // and original date.
                setResult(RESULT_OK, intent);
                // Removed participants are collected from the final selection before any message
                // goes out; both message steps run on the UI thread.
                collectNewParticipants();
                runOnUiThread(() -> {
                    doneButton.setEnabled(true);
                    if (isPopupDialog == 1) {
                        notifyParticipants();
                    }
                    notifyRemovedParticipants();
                });
                finish();
            }
        });
    }
}
