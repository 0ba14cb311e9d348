/*
 * Shows one schedule's details and runs the viewer's actions on it: accept, refuse, cancel,
 * delete, modify and tag. loadScheduleData fetches the schedule by id and original date, saves it
 * to the local cache and renders it through initData; if the request fails, it renders the cached
 * copy instead. The popup menu and the bottom accept/refuse bar lead into the submit methods. For
 * a recurring schedule (cycle not "NOTSET"), each submit method first shows a scope dialog, and
 * that dialog's callback stores the chosen type in a field and calls the same method again.
 * Successful changes either reload the details or open ScheduleActivity and finish this screen.
 */
package com.miveren.qixin.schedule.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.schedule.ScheduleOACache;
import com.miveren.qixin.schedule.ScheduleRemoteHelper;
import com.miveren.qixin.module.manager.message.MessageSender;
import com.miveren.qixin.schedule.calendar.CalendarUtils;
import com.miveren.qixin.schedule.widget.CycleDeleteDialog;
import com.miveren.qixin.schedule.widget.CycleModifyDialog;
import com.miveren.qixin.schedule.widget.RefuseReasonDialog;
import com.miveren.qixin.schedule.widget.SchedulePopupMenu;
import com.miveren.qixin.scheduledata.constants.ScheduleApiUrls;
import com.miveren.qixin.util.ImMessageUtil;
import com.miveren.qixin.util.ScheduleConstants;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.ScheduleOAEntity;
import com.miveren.qixin.storage.db.entity.ScheduleTagEntity;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.utils.AttachmentOpener;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Registered with ARouter under this path so other modules can open it by route. The caller passes
 * the schedule_id, original_date, isShare, share_user, isCreate and isFromModify extras that
 * onCreate reads.
 */
@Route(path = "/core/common/ScheduleDetailActivity")
public class ScheduleDetailActivity extends BaseFingerprintActivity implements View.OnClickListener, SchedulePopupMenu.ScheduleMenuListener {
    /**
     * Request codes used with startActivityForResult. onActivityResult matches REQUEST_REFRESH,
     * REQUEST_MODIFY, REQUEST_JOIN_DETAIL and REQUEST_TAG_SELECT, and handles only results that
     * come back as RESULT_OK.
     */
    public static final int REQUEST_REFRESH = 1;
    public static final int REQUEST_MODIFY = 2;
    public static final int REQUEST_DELETE = 3;
    public static final int REQUEST_JOIN_DETAIL = 4;
    public static final int REQUEST_TAG_SELECT = 5;

    private ImageView backButton;
    private TextView refuseText;
    private TextView acceptText;
    private TextView operatorButton;
    private TextView scheduleTitle;

    private ImageView natureIcon;
    private TextView natureText;

    private ImageView priorityIcon;
    private TextView priorityText;

    private ImageView allDayIcon;
    private TextView startDateText;
    private TextView endDateText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView timeSpanText;

    private ImageView locationIcon;
    private TextView locationText;

    private ImageView organizerIcon;
    private TextView organizerText;

    private ImageView invitationIcon;
    private TextView invitationText;

    private ImageView remindIcon;
    private TextView remindText;

    private ImageView remarksIcon;
    private TextView remarksText;

    private ImageView appendixIcon;

    private LinearLayout appendixContent;

    private TextView titleText;
    private RadioGroup radioGroup;
    private RadioButton wholeRadio;
    private RadioButton replyRadio;

    private ConstraintLayout bottomLayout;

    private LinearLayout noteContent;

    /**
     * Together with originalDate, identifies which occurrence to fetch. Both come from the launch
     * intent and can be replaced by a REQUEST_MODIFY result.
     */
    private long scheduleId;
    private String originalDate;
    /**
     * Null until the first load ends, either from the server or from ScheduleOACache. initData
     * returns early while it is null, but the click and menu handlers read it directly.
     */
    private ScheduleOAEntity scheduleEntity;

    /**
     * Both lists are refilled by loadReviews on every render. replyReviews holds the subset of
     * allReviews whose type is "REPLY", and the radio group switches which list showNotes draws.
     */
    private List<JSONObject> allReviews = new ArrayList<>();
    private List<JSONObject> replyReviews = new ArrayList<>();
    /**
     * Parses the start_time and end_time strings of the entity. Joda's parseDateTime throws
     * IllegalArgumentException for text that does not match this pattern.
     */
    private DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
    /**
     * Set from the entity's status in initData before initOperator and updateAcceptButtons read
     * it, and also passed to the popup menu.
     */
    private boolean isCancelled = false;
    /**
     * When true, the detail, tag and tag-relate requests send shareUser as user_id instead of the
     * signed-in account's id. submitResponse and submitDelete instead send shareUser as
     * share_user.
     */
    private boolean isShared = false;
    private boolean canOperate = false;
    private boolean isOrganiser = false;
    /**
     * Gate for submitCancel. The first call only shows the reason dialog; the dialog callback sets
     * this to true, stores the reason and calls submitCancel again.
     */
    private boolean cancelConfirmed = false;
    private String shareUser;
    private RefuseReasonDialog refuseReasonDialog;
    private RefuseReasonDialog cancelReasonDialog;
    /**
     * Scope choices for recurring schedules, where an empty string means not chosen yet. Each
     * submit method shows its dialog while the value is empty and clears it after its request so
     * the next attempt asks again. initData presets deleteType to "THIS" for one-off schedules.
     */
    private String cancelType = "", deleteType = "", updateType = "", responseUpdateType = "";
    /**
     * Remembers whether the pending response is ACCEPT or REFUSE so that responseTypeDialog's
     * callback can resubmit the same status after a scope is picked.
     */
    private String userStatus = "";
    private String refuseReason, cancelReason;
    /**
     * When this or isFromModify is true, goBack reopens ScheduleActivity positioned on this
     * schedule rather than passing along is_main_back.
     */
    private boolean isCreateFlow = false;
    private boolean isFromModify = false;
    private CycleDeleteDialog deleteTypeDialog;
    private CycleModifyDialog cancelTypeDialog;
    private CycleDeleteDialog responseTypeDialog;
    private CycleModifyDialog updateTypeDialog;
    boolean isMainBack = false;
    private RelativeLayout tagLayout;
    private FlowLayout tagContent;
    /**
     * Tags currently shown. The list is handed to the tag picker as a parcelable list and replaced
     * by showTags or by a successful tag relate.
     */
    private ArrayList<ScheduleTagEntity> tagList = new ArrayList<>();
    private TextView endDateAllDayText;
    private TextView startDateAllDayText;

    /**
     * Month-day pattern used for the date labels in both the all-day and the timed layouts.
     */
    private String dateFormatPattern = "MM月dd日";
    private RelativeLayout appendixLayout;
    private RelativeLayout remindLayout;
    private RelativeLayout remarksLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout organizerLayout;
    private RelativeLayout invitationLayout;
    private RelativeLayout cycleLayout;
    private TextView cycleText;
    private MessageSender remindSender;
    /**
     * Passed to the popup menu. It becomes true when the schedule has exactly one participant or
     * its end time has passed.
     */
    private boolean isSingleParticipant = false;
    /**
     * Combined with isCancelled and the end time in updateAcceptButtons to decide whether the
     * accept/refuse bar is shown.
     */
    private boolean showResponseBar = false;
    private RelativeLayout priorityLayout;
    /**
     * Kept in a field so the button lambdas can close the dialog they belong to.
     */
    private RFDialog cycleTagDialog;

    /**
     * The menu receives the acting user (the share user when shared, otherwise the login id) plus
     * canOperate, whether the end time is already past, isSingleParticipant and isCancelled. Its
     * choices come back through onDelete, onCancel, onModify and onTag on this activity.
     */
    private void showOperateMenu(View v) {
        String currentUser = isShared ? shareUser : RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid();
        SchedulePopupMenu schedulePopupMenu = new SchedulePopupMenu(this, scheduleEntity, currentUser);
        DateTime dateTime = dateTimeFormatter.parseDateTime(scheduleEntity.getEnd_time());
        schedulePopupMenu.show(v, canOperate, dateTime.isBeforeNow(), isSingleParticipant, isCancelled);
        schedulePopupMenu.setMenuListener(this);
    }

    /**
     * Builds a label from whole days plus leftover hours and minutes. For example, 09:00 to 10:30
     * the next day gives days 1, hours 25 % 24 = 1 and minutes 90 % 60 = 30, which produces day,
     * hour and minute parts. A zero-length span leaves the label empty.
     */
    private void showTimeSpan(DateTime start, DateTime end) {
        int spanDays = org.joda.time.Days.daysBetween(start, end).getDays();
        // The modulo drops the hours already counted as days, and the minute modulo drops those
        // counted as hours, so each unit shows only its remainder.
        int spanHours = org.joda.time.Hours.hoursBetween(start, end).getHours() % 24;
        int spanMinutes = org.joda.time.Minutes.minutesBetween(start, end).getMinutes() % 60;
        String timeSpan = "";
        if (spanDays > 0)
            timeSpan = spanDays + "天";

        if (spanHours > 0)
            timeSpan += spanHours + "小时";
        if (spanMinutes > 0)
            timeSpan += spanMinutes + "分钟";
        timeSpanText.setText(timeSpan);
    }

    /**
     * Runs in up to three passes: reason dialog, scope dialog for a recurring schedule, then the
     * request. Each dialog callback calls back into this method.
     */
    private void submitCancel() {
        if (!cancelConfirmed) {
            cancelReasonDialog.show();
            return;
        }
        // One-off schedules skip the scope question and send an empty cancel_type.
        if (!"NOTSET".equals(scheduleEntity.getCycle()) && TextUtils.isEmpty(cancelType)) {
            cancelTypeDialog.show();
            return;
        }
        // Sends the occurrence's original date and its start and end times so the server can
        // identify which occurrence of the schedule is being cancelled.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("schedule_id", scheduleEntity.getSchedule_id());
        params.put("cancel_reason", cancelReason);
        params.put("original_date", scheduleEntity.getOriginal_date());
        params.put("cycle", scheduleEntity.getCycle());
        params.put("cancel_type", cancelType);
        params.put("start_time", scheduleEntity.getStart_time());
        params.put("end_time", scheduleEntity.getEnd_time());
        ScheduleRemoteHelper.getInstance(getBaseContext()).requestCancel(ScheduleApiUrls.CANCEL_SCHEDULE_URL, params, new StringResultCallback() {
            @Override
            public void failure(String error) {
                // Clears the scope so a retry asks for it again. The toast is posted with
                // runOnUiThread because the callback's thread is not assumed to be the UI thread.
                cancelType = "";
                runOnUiThread(() -> Toast.makeText(ScheduleDetailActivity.this, error, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void success(String data) {
                // Participants are notified over IM before the list screen opens and this activity
                // finishes.
                sendCancelRemind();
                cancelType = "";
                Intent intent = new Intent(getBaseContext(), ScheduleActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The picker's result returns to onActivityResult under REQUEST_TAG_SELECT, where the new tag
     * list is posted to the server.
     */
    private void openTagSelect() {
        Intent intent = new Intent(ScheduleDetailActivity.this, ScheduleTagActivity.class);
        intent.putParcelableArrayListExtra("selectTag", tagList);
        String userId = "";
        if (isShared) {
            userId = shareUser;
            intent.putExtra("user_id", userId);
        } else {
            // The user id depends on the build type: a value of 101 sends the login id, and any
            // other value sends the employee number. loadScheduleData, submitResponse and the tag
            // relate request use the same rule.
            if (GlobalConfig.currentBuildType == 101) {
                userId = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid();
                intent.putExtra("user_id", userId);
            } else {
                userId = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getEmployeeNumber();
                intent.putExtra("user_id", userId);
            }
        }
        startActivityForResult(intent, REQUEST_TAG_SELECT);
    }

    /**
     * Called from onCreate, onNewIntent, after a response is submitted, and for several activity
     * results. Every completed request ends by calling initData on the UI thread.
     */
    private void loadScheduleData() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("schedule_id", scheduleId);
        params.put("original_date", originalDate);
        if (isShared) {
            String userId = shareUser;
            params.put("user_id", userId);
        } else {
            if (GlobalConfig.currentBuildType == 101) {
                String userId = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid();
                params.put("user_id", userId);
            } else {
                String userId = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getEmployeeNumber();
                params.put("user_id", userId);
            }
        }
        ScheduleRemoteHelper.getInstance(this).requestDetail(ScheduleApiUrls.SCHEDULE_DETAIL_URL, params, new StringResultCallback() {
            @Override
            public void failure(String error) {
                // The fallback looks up the cache by scheduleId alone. If nothing is cached, the
                // entity becomes null and initData leaves the screen as it was apart from the
                // error toast.
                scheduleEntity = ScheduleOACache.getInstance(ScheduleDetailActivity.this).findFirstByScheduleId(scheduleId);
                runOnUiThread(() -> {
                    Toast.makeText(ScheduleDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                    initData();
                });
            }

            @Override
            public void success(String data) {
                // The server copy replaces the in-memory entity and is written to the cache, so a
                // later failed load can still show it.
                scheduleEntity = JSON.parseObject(data, ScheduleOAEntity.class);
                ScheduleOACache.getInstance(ScheduleDetailActivity.this).saveOrUpdate(scheduleEntity);
                runOnUiThread(() -> initData());
            }
        });
    }

    /**
     * Derives isSingleParticipant, showResponseBar and the user's own accept/refuse status from
     * the participant_list JSON, then styles the bottom bar to match.
     */
    private void updateAcceptButtons() {
        DateTime end_date = dateTimeFormatter.parseDateTime(scheduleEntity.getEnd_time());
        JSONArray participantList = JSON.parseArray(scheduleEntity.getParticipant_list());
        // A missing participant list returns before the bar's visibility and the user's status are
        // touched.
        if (participantList == null) {
            return;
        }
        if (participantList.size() == 1 || end_date.isBeforeNow()) {
            isSingleParticipant = true;
        }
        // The bar is wanted when viewing a shared schedule, when there are several participants,
        // or when the only participant is not the creator. A creator who is the sole participant
        // gets no bar.
        if (isShared) {
            showResponseBar = true;
        } else {
            if (participantList.size() > 1) {
                showResponseBar = true;
            } else {
                if (!scheduleEntity.getCreate_user().equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid())) {
                    showResponseBar = true;
                } else {
                    if (participantList.size() == 1) {
                        showResponseBar = false;
                    }
                }
            }

        }
        // Copies the matching participant's user_status into the entity. Shared views match
        // user_id against shareUser, and own views match login_id against the signed-in login id.
        // If no participant matches, the previous value stays.
        for (int i = 0; i < participantList.size(); i++) {
            JSONObject json = participantList.getJSONObject(i);
            if (isShared) {
                if (shareUser.equals(json.getString("user_id"))) {
                    scheduleEntity.setAcceptOrRefuse(json.getString("user_status"));
                }
            } else {
                if (RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid().equals(json.getString("login_id"))) {
                    scheduleEntity.setAcceptOrRefuse(json.getString("user_status"));
                }
            }

        }

        // Cancelled or already ended schedules never show the bar, even when showResponseBar is
        // true.
        if (isCancelled || (dateTimeFormatter.parseDateTime(scheduleEntity.getEnd_time())).isBeforeNow() || !showResponseBar) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            // The state already chosen is shown in the detail colour and made unclickable, while
            // the opposite button stays active so the user can switch. An unknown status enables
            // both buttons.
            if ("ACCEPT".equals(scheduleEntity.getAcceptOrRefuse())) {
                acceptText.setClickable(false);
                refuseText.setClickable(true);
                acceptText.setTextColor(getResources().getColor(AppResources.Color2.schdule_detail_color));
                acceptText.setText(getString(AppResources.StringRes.schedule_accept_yet));
                refuseText.setTextColor(getResources().getColor(AppResources.Color2.black));
                refuseText.setText(getString(AppResources.StringRes.schedule_refuse));
            } else if ("REFUSE".equals(scheduleEntity.getAcceptOrRefuse())) {
                refuseText.setClickable(false);
                acceptText.setClickable(true);
                refuseText.setTextColor(getResources().getColor(AppResources.Color2.schdule_detail_color));
                refuseText.setText(getString(AppResources.StringRes.schedule_refuse_yet));
                acceptText.setTextColor(getResources().getColor(AppResources.Color2.black));
                acceptText.setText(getString(AppResources.StringRes.schedule_accept));
            } else {
                refuseText.setClickable(true);
                acceptText.setClickable(true);
                refuseText.setTextColor(getResources().getColor(AppResources.Color2.black));
                refuseText.setText(getString(AppResources.StringRes.schedule_refuse));
                acceptText.setTextColor(getResources().getColor(AppResources.Color2.black));
                acceptText.setText(getString(AppResources.StringRes.schedule_accept));
            }
        }
    }

    /**
     * Both branches open ScheduleActivity on tab 1 for shared schedules and tab 0 otherwise, then
     * finish. In the create or modify flow, the target schedule and date are passed only when the
     * entity has loaded.
     */
    private void goBack() {
        if (isCreateFlow || isFromModify) {
            if (scheduleEntity != null) {
                Intent intent = new Intent(this, ScheduleActivity.class);
                if (isShared) {
                    intent.putExtra("pageIndex", 1);
                } else {
                    intent.putExtra("pageIndex", 0);
                }
                intent.putExtra("schedule_id", scheduleEntity.getSchedule_id());
                intent.putExtra("date", scheduleEntity.getStart_time());
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, ScheduleActivity.class);
            if (getIntent() != null) {
                // The flag is re-read from the launch intent on each back press and forwarded
                // unchanged.
                isMainBack = getIntent().getBooleanExtra("is_main_back", false);
            }
            intent.putExtra("is_main_back", isMainBack);
            if (isShared) {
                intent.putExtra("pageIndex", 1);
            } else {
                intent.putExtra("pageIndex", 0);
            }

            startActivity(intent);
        }

        finish();
    }

    /**
     * Draws one row per entry in file_list, each read for its "name" and "path". The section is
     * hidden when the list is missing or empty.
     */
    private void refreshAppendix() {
        appendixContent.removeAllViews();
        JSONArray array = JSON.parseArray(scheduleEntity.getFile_list());

        if (array == null || array.isEmpty()) {
            appendixLayout.setVisibility(View.GONE);
            return;
        }
        appendixLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < array.size(); i++) {
            View view = LayoutInflater.from(this).inflate(AppResources.LayoutRes2.item_schedule_appendix, appendixContent, false);
            JSONObject object = array.getJSONObject(i);
            TextView tvFileName = view.findViewById(AppResources.IdRes2.file_name);
            ImageView fileDel = view.findViewById(AppResources.IdRes2.file_del);
            tvFileName.setText(object.getString("name"));
            // The delete icon of the shared row layout is hidden because this screen only opens
            // attachments.
            fileDel.setVisibility(View.GONE);
            // The row's index is stored as its tag, and the click listener reads the tag back to
            // pick the matching JSON entry.
            view.setTag(i);
            view.setOnClickListener(v -> {
                operateAttachment(array.getJSONObject((int) v.getTag()).getString("name"), array.getJSONObject((int) v.getTag()).getString("path"));
            });
            appendixContent.addView(view);
        }
    }

    private void initToolbar() {
        backButton.setOnClickListener(this);
        titleText.setText(getString(AppResources.StringRes.schedule_detail));
    }

    /**
     * Renders the whole entity. The title block must run first because it sets isCancelled, which
     * initOperator and updateAcceptButtons read.
     */
    private void initData() {
        if (scheduleEntity == null) {
            return;
        }
        refreshAppendix();
        // A status of "1" marks a cancelled schedule; the title gets a bracketed prefix and
        // strikethrough. A refused schedule gets a different prefix with the same strikethrough.
        if (scheduleEntity.getStatus().equals("1")) {
            scheduleTitle.setText("[已取消]".concat(scheduleEntity.getTitle()));
            scheduleTitle.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            isCancelled = true;
        } else {
            if ("REFUSE".equals(scheduleEntity.getAcceptOrRefuse())) {
                scheduleTitle.setText("[已拒绝]".concat(scheduleEntity.getTitle()));
                scheduleTitle.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                isCancelled = false;
            } else {
                scheduleTitle.setText(scheduleEntity.getTitle());
                isCancelled = false;
            }
        }

        initOperator();

        updateAcceptButtons();
        natureText.setText("PRIVATE".equals(scheduleEntity.getType()) ? getString(AppResources.StringRes.schedule_personal) : getString(AppResources.StringRes.schedule_public));

        // "UNSELECTED" hides the priority row. "GENERAL" shows the normal label in one colour, and
        // any other value shows the important label in another.
        if (scheduleEntity.getPriority().equals("UNSELECTED")) {
            priorityLayout.setVisibility(View.GONE);
        } else {
            priorityLayout.setVisibility(View.VISIBLE);
            priorityText.setText("GENERAL".equals(scheduleEntity.getPriority()) ? getString(AppResources.StringRes.schedule_priority_normal) : getString(AppResources.StringRes.schedule_priority_important));
            priorityText.setTextColor("GENERAL".equals(scheduleEntity.getPriority()) ? getResources().getColor(AppResources.Color2.color_1ca0f2) : getResources().getColor(AppResources.Color2.color_FF8020));
        }
        DateTime start_date = dateTimeFormatter.parseDateTime(scheduleEntity.getStart_time());
        DateTime end_date = dateTimeFormatter.parseDateTime(scheduleEntity.getEnd_time());
        // All-day schedules show only dates plus weekday names. Timed ones combine date and
        // weekday on one line and show HH:mm times separately.
        if (scheduleEntity.getAll_day() == 1) {
            startTimeText.setVisibility(View.GONE);
            endTimeText.setVisibility(View.GONE);
            startDateAllDayText.setVisibility(View.VISIBLE);
            endDateAllDayText.setVisibility(View.VISIBLE);
            startDateAllDayText.setText(start_date.toLocalDate().toString(dateFormatPattern));
            endDateAllDayText.setText(end_date.toLocalDate().toString(dateFormatPattern));
            startDateText.setText(CalendarUtils.getWeekdayName(start_date.getDayOfWeek()));
            endDateText.setText(CalendarUtils.getWeekdayName(end_date.getDayOfWeek()));
            // The extra minute is added to the end only for the span. If an all-day end is stored
            // as 23:59, a one-day schedule then measures 24 hours and reads as exactly one day
            // rather than 23 hours 59 minutes.
            showTimeSpan(start_date, end_date.plusMinutes(1));
        } else {
            startDateAllDayText.setVisibility(View.GONE);
            endDateAllDayText.setVisibility(View.GONE);
            startTimeText.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
            startDateText.setText(start_date.toLocalDate().toString(dateFormatPattern) + CalendarUtils.getWeekdayName(start_date.getDayOfWeek()));
            endDateText.setText(end_date.toLocalDate().toString(dateFormatPattern) + CalendarUtils.getWeekdayName(end_date.getDayOfWeek()));
            startTimeText.setText(start_date.toLocalTime().toString("HH:mm"));
            endTimeText.setText(end_date.toLocalTime().toString("HH:mm"));
            showTimeSpan(start_date, end_date);
        }
        // Location, remarks and reminder rows are hidden when their text is empty or null.
        if (TextUtils.isEmpty(scheduleEntity.getLocation())) {
            locationLayout.setVisibility(View.GONE);
        } else {
            locationLayout.setVisibility(View.VISIBLE);
            locationText.setText(scheduleEntity.getLocation());
        }
        if (TextUtils.isEmpty(scheduleEntity.getRemark())) {
            remarksLayout.setVisibility(View.GONE);
        } else {
            remarksLayout.setVisibility(View.VISIBLE);
            remarksText.setText(scheduleEntity.getRemark());
        }
        if (TextUtils.isEmpty(scheduleEntity.getRemind_time())) {
            remindLayout.setVisibility(View.GONE);
        } else {
            remindLayout.setVisibility(View.VISIBLE);
            remindText.setText(ScheduleConstants.buildRemindText(scheduleEntity.getRemind_time(), scheduleEntity.getRemind_way(), this));
        }
        organizerText.setText(scheduleEntity.getOrganiser_name());
        // The invitation line shows the total invited and how many accepted. For example, 3
        // accepted, 1 refused and 2 without response gives a total of 6 with 3 accepted.
        int accept_num = scheduleEntity.getAccept_num();
        int refuse_num = scheduleEntity.getRefuse_num();
        int no_response_num = scheduleEntity.getNo_response_num() ;
        invitationText.setText(getString(AppResources.StringRes.schedule_detail_people_tip, accept_num + refuse_num + no_response_num, accept_num));
        // One-off schedules hide the repeat row and preset deleteType to "THIS", so a delete still
        // sends a delete_type without asking for a scope.
        if ("NOTSET".equals(scheduleEntity.getCycle())) {
            cycleLayout.setVisibility(View.GONE);
            deleteType = "THIS";
        } else {
            cycleLayout.setVisibility(View.VISIBLE);
            String cycleText = ScheduleConstants.buildRepeatText(scheduleEntity.getCycle(), Integer.valueOf(scheduleEntity.getGap()), scheduleEntity.getRepeat_type(), scheduleEntity.getCycle_end_num(), scheduleEntity.getCycle_end_date(), this);
            this.cycleText.setText(cycleText);
        }
        // loadReviews refills the lists and radio counts before the full list is drawn, and the
        // stored tag JSON is drawn last.
        loadReviews();
        showNotes(allReviews);
        showTags(scheduleEntity.getTag_list());
    }

    /**
     * Switching the radio button redraws the notes from the list already built, without a new
     * request.
     */
    private void initListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == AppResources.IdRes2.rb_whole) {
                    showNotes(allReviews);
                } else if (checkedId == AppResources.IdRes2.reply) {
                    showNotes(replyReviews);
                }
            }
        });
        this.refuseText.setOnClickListener(this);
        this.acceptText.setOnClickListener(this);
        this.invitationLayout.setOnClickListener(this);
    }

    /**
     * Must run after setContentView and before any method that touches these views, which is why
     * onCreate calls it first.
     */
    private void initView() {
        backButton = findViewById(AppResources.IdRes2.iv_back);
        titleText = findViewById(AppResources.IdRes2.tv_title);
        operatorButton = findViewById(AppResources.IdRes2.tv_operator);

        scheduleTitle = findViewById(AppResources.IdRes2.schedule_title);

        natureIcon = findViewById(AppResources.IdRes2.iv_nature);
        natureText = findViewById(AppResources.IdRes2.tv_nature);

        priorityIcon = findViewById(AppResources.IdRes2.iv_priority);
        priorityText = findViewById(AppResources.IdRes2.priority);
        priorityLayout = findViewById(AppResources.IdRes2.layout_priority);

        allDayIcon = findViewById(AppResources.IdRes2.iv_all_day);
        startTimeText = findViewById(AppResources.IdRes2.tv_start_time);
        endTimeText = findViewById(AppResources.IdRes2.tv_end_time);
        startDateText = findViewById(AppResources.IdRes2.tv_start_date);
        endDateText = findViewById(AppResources.IdRes2.tv_end_date);
        timeSpanText = findViewById(AppResources.IdRes2.tv_time_span);

        locationLayout = findViewById(AppResources.IdRes2.layout_location);
        locationIcon = findViewById(AppResources.IdRes2.iv_location);
        locationText = findViewById(AppResources.IdRes2.tv_location);

        organizerLayout = findViewById(AppResources.IdRes2.layout_organizer);
        organizerIcon = findViewById(AppResources.IdRes2.iv_organizer);
        organizerText = findViewById(AppResources.IdRes2.tv_organizer);

        invitationLayout = findViewById(AppResources.IdRes2.layout_invitation);
        invitationIcon = findViewById(AppResources.IdRes2.iv_invitation);
        invitationText = findViewById(AppResources.IdRes2.tv_invitation);

        remindLayout = findViewById(AppResources.IdRes2.layout_remind);
        remindIcon = findViewById(AppResources.IdRes2.iv_remind);
        remindText = findViewById(AppResources.IdRes2.tv_remind);

        remarksLayout = findViewById(AppResources.IdRes2.layout_remarks);
        remarksIcon = findViewById(AppResources.IdRes2.iv_remarks);
        remarksText = findViewById(AppResources.IdRes2.tv_remarks);

        appendixLayout = findViewById(AppResources.IdRes2.layout_appendix);
        appendixIcon = findViewById(AppResources.IdRes2.iv_appendix);
        appendixContent = findViewById(AppResources.IdRes2.layout_appendix_content);

        radioGroup = findViewById(AppResources.IdRes2.radiogroup);
        wholeRadio = findViewById(AppResources.IdRes2.rb_whole);
        replyRadio = findViewById(AppResources.IdRes2.reply);

        bottomLayout = findViewById(AppResources.IdRes2.layout_bottom);

        noteContent = findViewById(AppResources.IdRes2.layout_note_content);

        acceptText = findViewById(AppResources.IdRes2.tv_accept);
        refuseText = findViewById(AppResources.IdRes2.tv_refuse);

        cycleText = findViewById(AppResources.IdRes2.tv_cycle);
        cycleLayout = findViewById(AppResources.IdRes2.layout_cycle);
        tagContent = findViewById(AppResources.IdRes2.layout_tag_content);
        tagLayout = findViewById(AppResources.IdRes2.layout_tag);
        endDateAllDayText = findViewById(AppResources.IdRes2.tv_end_date_allday);
        startDateAllDayText = findViewById(AppResources.IdRes2.tv_start_date_allday);
    }

    /**
     * The user counts as organiser when the signed-in login id equals either organiser_id or
     * create_user. canOperate additionally requires the schedule not to be cancelled, and for
     * shared schedules a relation value of 1 turns it off.
     */
    private void initOperator() {
        if (scheduleEntity.getOrganiser_id().equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid()) || scheduleEntity.getCreate_user().equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid())) {
            isOrganiser = true;
        }
        operatorButton.setVisibility(View.VISIBLE);

        if (isOrganiser && !isCancelled) {
            canOperate = true;
            if (isShared) {
                if (scheduleEntity.getRelation() == 1) {
                    canOperate = false;
                }
            }
        } else {
            canOperate = false;
        }
        // The operator button becomes an icon-only "more" button. 20 dp is converted to pixels for
        // the left padding; at a display density of 3 that is 60 px.
        operatorButton.setText("");
        operatorButton.setBackgroundResource(AppResources.DrawableRes2.icon_more);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        operatorButton.setPadding(padding, 0, 0, 0);
        operatorButton.setOnClickListener(this);
    }

    /**
     * Clears and redraws the notes from the given list, showing create_time and message for each.
     * An empty list leaves the section blank.
     */
    private void showNotes(List<JSONObject> notes) {
        noteContent.removeAllViews();
        for (int i = 0; i < notes.size(); i++) {
            View view = LayoutInflater.from(this).inflate(AppResources.LayoutRes2.item_schedule_detail_note, noteContent, false);
            TextView tvContent = view.findViewById(AppResources.IdRes2.tv_note_content);
            TextView tvTime = view.findViewById(AppResources.IdRes2.tv_note_time);
            tvTime.setText(notes.get(i).getString("create_time"));
            tvContent.setText(notes.get(i).getString("message"));
            noteContent.addView(view);
        }
    }

    /**
     * Opens the create-schedule page through ARouter with the entity and the chosen scope.
     * updateType is cleared straight away so the next modify asks for the scope again.
     */
    private void sendUpdate() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("schedule", scheduleEntity);
        bundle.putString("update_type", updateType);
        ARouter.getInstance().build(RoutePaths.getCreateSchedulePath()).with(bundle).navigation();
        updateType = "";
    }

    /**
     * A recurring schedule needs responseUpdateType first; the scope dialog's callback sets it and
     * calls back with the status kept in userStatus.
     */
    private void submitResponse(String status) {
        if (!"NOTSET".equals(scheduleEntity.getCycle()) && TextUtils.isEmpty(responseUpdateType)) {
            responseTypeDialog.show();
            return;
        }
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("user_status", status);
        params.put("schedule_id", scheduleEntity.getSchedule_id());
        params.put("original_date", scheduleEntity.getOriginal_date());
        // Unlike the other requests, user_id here ignores isShared. The shared user goes
        // separately as share_user, alongside is_share set to 1 or 0.
        if (GlobalConfig.currentBuildType == 101) {
            String userId = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid();
            params.put("user_id", userId);
        } else {
            String userId = RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getEmployeeNumber();
            params.put("user_id", userId);
        }
        params.put("cycle", scheduleEntity.getCycle());
        params.put("update_type", responseUpdateType);
        // Filled only by the refuse dialog, so an accept sends whatever value is currently held.
        params.put("refuse_reason", refuseReason);
        params.put("is_share", isShared ? 1 : 0);
        params.put("start_time", scheduleEntity.getStart_time());
        params.put("end_time", scheduleEntity.getEnd_time());
        if (isShared)
            params.put("share_user", shareUser);
        ScheduleRemoteHelper.getInstance(this).requestSubmit(ScheduleApiUrls.UPDATE_PARTICIPANT_STATUS_URL, params, new StringResultCallback() {
            @Override
            public void failure(String error) {
                responseUpdateType = "";
                runOnUiThread(() -> Toast.makeText(ScheduleDetailActivity.this, error, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void success(String data) {
                // A successful response reloads the details so the bar and the title show the new
                // status.
                loadScheduleData();
                responseUpdateType = "";
            }
        });
    }

    /**
     * Sends each participant other than the signed-in user an IM built from the cancel-reminder
     * resource. Its argument is the start and end joined by a dash, followed by the title in
     * angle-style quotation marks. All-day schedules format only the dates, and timed ones add
     * HH:mm.
     */
    private void sendCancelRemind() {
        JSONArray participantList = JSON.parseArray(scheduleEntity.getParticipant_list());
        // Nothing is sent when the participant list is missing or empty.
        if (participantList == null || participantList.size() <= 0) {
            return;
        }
        String start_date, end_date, scheduleDateTime;
        if (scheduleEntity.getAll_day() == 1) {
            start_date = dateTimeFormatter.parseDateTime(scheduleEntity.getStart_time()).toString("yyyy年MM月dd日");
            end_date = dateTimeFormatter.parseDateTime(scheduleEntity.getEnd_time()).toString("yyyy年MM月dd日");
        } else {
            start_date = dateTimeFormatter.parseDateTime(scheduleEntity.getStart_time()).toString("yyyy年MM月dd日 HH:mm");
            end_date = dateTimeFormatter.parseDateTime(scheduleEntity.getEnd_time()).toString("yyyy年MM月dd日 HH:mm");
        }
        scheduleDateTime = start_date + "—" + end_date;

        String title = "《" + scheduleEntity.getTitle().toString() + "》";
        String scheduleInfo = scheduleDateTime + title;
        for (int i = 0; i < participantList.size(); i++) {
            JSONObject json = participantList.getJSONObject(i);
            String loginId = json.getString("login_id");
            // Matching is by login_id, so the canceller never messages themself.
            if (!loginId.equals(RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid())) {
                // Each participant gets a new chat session, and the field keeps only the last one
                // created.
                remindSender = RuixinManagerLocator.getInstance().getChatManager().createSession(loginId);
                remindSender.sendText(String.format(getResources().getString(AppResources.StringRes.cancel_schedule_remind_im), scheduleInfo));
            }
        }
    }

    /**
     * Rebuilds both review lists from review_list JSON and writes their sizes into the two radio
     * labels. A missing list yields zero counts.
     */
    private void loadReviews() {
        allReviews.clear();
        replyReviews.clear();

        JSONArray reviews = JSON.parseArray(scheduleEntity.getReview_list());
        if (reviews != null) {
            for (int i = 0; i < reviews.size(); i++) {
                JSONObject review = reviews.getJSONObject(i);
                allReviews.add(review);
                if ("REPLY".equals(review.getString("type"))) {
                    replyReviews.add(review);
                }
            }
        }

        wholeRadio.setText(getString(AppResources.StringRes.whole_num, allReviews.size()));
        replyRadio.setText(getString(AppResources.StringRes.reply_num, replyReviews.size()));
    }

    /**
     * Empty text or "[]" hides the tag row. Otherwise tagList is replaced with the parsed tags and
     * one view per tag is added to the flow layout.
     */
    private void showTags(String tagsJson) {
        if (TextUtils.isEmpty(tagsJson) || "[]".equals(tagsJson)) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            tagList.clear();
            tagContent.removeAllViews();
            List<ScheduleTagEntity> tags = JSON.parseArray(tagsJson, ScheduleTagEntity.class);
            // parseArray can return null, so the list is filled only when parsing produced a list.
            if (tags != null) {
                tagList.addAll(tags);
            }
            for (int i = 0; i < tagList.size(); i++) {
                View view = createTagView(tagList.get(i), i == 0);
                tagContent.addView(view);
            }
        }
    }

    /**
     * The inflated layout's root is itself the TextView. Tapping a tag opens ScheduleActivity with
     * that tag as an extra, using a slide transition.
     */
    private View createTagView(ScheduleTagEntity tag, boolean isFirst) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(AppResources.LayoutRes2.item_schedule_detail_tag, tagContent, false);
        TextView tv = (TextView) view;

        tv.setText(tag.getTag_name());
        tv.setOnClickListener(view1 -> {
            Intent intent = new Intent(this, ScheduleActivity.class);
            intent.putExtra("tag", tag);
            startActivity(intent);
            overridePendingTransition(AppResources.AnimRes2.slide_right_in, AppResources.AnimRes2.slide_left_out);
        });
        return view;
    }

    /**
     * Popup menu callback; the scope dialog and the request are handled in submitDelete.
     */
    @Override
    public void onDelete() {
        submitDelete();
    }

    /**
     * Hands the file to AttachmentOpener together with the suffix derived in operateAttachment.
     */
    public void browseAttachment(String attachmentName, String attachmentPath, String attachmentSuffix) {
        AttachmentOpener attachmentOpener = new AttachmentOpener(this);
        attachmentOpener.openAttachmentDirect(attachmentName, attachmentPath, attachmentSuffix, null);
    }

    @Override
    public void onCancel() {
        submitCancel();
    }

    /**
     * Parameters are built before the scope check. When a recurring schedule still needs a scope,
     * the map is dropped and the dialog's callback calls this method again.
     */
    private void submitDelete() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("schedule_id", scheduleEntity.getSchedule_id());
        params.put("original_date", scheduleEntity.getOriginal_date());
        params.put("cycle", scheduleEntity.getCycle());
        params.put("start_time", scheduleEntity.getStart_time());
        params.put("end_time", scheduleEntity.getEnd_time());
        if (isShared) {
            params.put("share_user", shareUser);
        }
        if (!"NOTSET".equals(scheduleEntity.getCycle()) && TextUtils.isEmpty(deleteType)) {
            deleteTypeDialog.show();
            return;
        }
        params.put("delete_type", deleteType);
        // Shared schedules go to the share delete endpoint and return to tab 1; own schedules use
        // the normal endpoint and tab 0. Both pass the start time as the date to show.
        if (isShared) {
            ScheduleRemoteHelper.getInstance(this).requestSubmit(ScheduleApiUrls.DELETE_SCHEDULE_SHARE_URL, params, new StringResultCallback() {
                @Override
                public void failure(String error) {
                    deleteType = "";
                    runOnUiThread(() -> Toast.makeText(ScheduleDetailActivity.this, error, Toast.LENGTH_SHORT).show());
                }

                @Override
                public void success(String data) {
                    deleteType = "";
                    Intent intent = new Intent(ScheduleDetailActivity.this, ScheduleActivity.class);
                    intent.putExtra("pageIndex", 1);
                    intent.putExtra("date", scheduleEntity.getStart_time());
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            ScheduleRemoteHelper.getInstance(this).requestSubmit(ScheduleApiUrls.DELETE_SCHEDULE_URL, params, new StringResultCallback() {
                @Override
                public void failure(String error) {
                    runOnUiThread(() -> Toast.makeText(ScheduleDetailActivity.this, error, Toast.LENGTH_SHORT).show());
                }

                @Override
                public void success(String data) {
                    Intent intent = new Intent(ScheduleDetailActivity.this, ScheduleActivity.class);
                    intent.putExtra("pageIndex", 0);
                    intent.putExtra("date", scheduleEntity.getStart_time());
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Only RESULT_OK is handled, and super is called for every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_REFRESH:
                    loadScheduleData();
                    updateType = "";
                    break;
                case REQUEST_MODIFY:
                    // A modify result may point at a different occurrence or schedule, so the id
                    // and original date are replaced before reloading.
                    if (data != null) {
                        scheduleId = data.getLongExtra("schedule_id", 0);
                        originalDate = data.getStringExtra("original_date");
                        isFromModify = data.getBooleanExtra("isFromModify", false);
                    }
                    loadScheduleData();
                    updateType = "";
                    break;
                case REQUEST_JOIN_DETAIL:
                    loadScheduleData();
                    updateType = "";
                    break;
                case REQUEST_TAG_SELECT:
                    if (data != null) {
                        ArrayMap<String, Object> params = new ArrayMap<>();
                        params.put("schedule_id", scheduleId);
                        if (isShared) {
                            params.put("user_id", shareUser);
                        } else {
                            if (GlobalConfig.currentBuildType == 101) {
                                params.put("user_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getLoginid());
                            } else {
                                params.put("user_id", RuixinManagerLocator.getInstance().getAccountInterface().getUserInfo().getEmployeeNumber());
                            }
                        }
                        // fastjson converts the picked parcelable tag list into a JSON array for
                        // the tag_list field.
                        params.put("tag_list", JSON.toJSON(data.getParcelableArrayListExtra("tagList")));
                        ScheduleRemoteHelper.getInstance(this).requestRelateTag(ScheduleApiUrls.RELATE_TAG_URL, params, new StringResultCallback() {
                            @Override
                            public void failure(String error) {
                                runOnUiThread(() -> Toast.makeText(ScheduleDetailActivity.this, error, Toast.LENGTH_SHORT).show());
                            }

                            @Override
                            public void success(String result) {
                                // The local tags change only after the server accepts them; they
                                // are then redrawn on the UI thread from their JSON form.
                                tagList.clear();
                                tagList.addAll(data.getParcelableArrayListExtra("tagList"));
                                runOnUiThread(() -> showTags(JSON.toJSONString(tagList)));
                            }
                        });
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Refuse opens the reason dialog, whose callback submits REFUSE. Accept submits at once. The
     * operator button opens the popup menu, and the invitation row opens JoinDetailActivity, whose
     * result triggers a reload.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.iv_back) {
            goBack();
        } else if (id == AppResources.IdRes2.tv_refuse) {
            ImMessageUtil.deleteMessage("RCResponse1");
            refuseReasonDialog.show();
        } else if (id == AppResources.IdRes2.tv_accept) {
            ImMessageUtil.deleteMessage("RCResponse1");
            userStatus = "ACCEPT";
            submitResponse("ACCEPT");
        } else if (id == AppResources.IdRes2.tv_operator) {
            showOperateMenu(operatorButton);
        } else if (id == AppResources.IdRes2.layout_invitation) {
            Intent intent = new Intent(this, JoinDetailActivity.class);
            intent.putExtra("schedule", scheduleEntity);
            startActivityForResult(intent, REQUEST_JOIN_DETAIL);
        }
    }


    /**
     * Views and listeners are bound before the asynchronous load starts. The dialogs are built
     * afterwards, and each callback stores its value in the matching field before calling back
     * into its submit method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_schedule_detail);
        ImMessageUtil.deleteMessage("RCPODetails1");
        initView();
        initToolbar();
        initListener();
        scheduleId = getIntent().getLongExtra("schedule_id", 0);
        originalDate = getIntent().getStringExtra("original_date");
        isShared = getIntent().getBooleanExtra("isShare", false);
        shareUser = getIntent().getStringExtra("share_user");
        isCreateFlow = getIntent().getBooleanExtra("isCreate", false);
        isFromModify = getIntent().getBooleanExtra("isFromModify", false);
        loadScheduleData();
        refuseReasonDialog = new RefuseReasonDialog(this, v -> {
            refuseReason = ((EditText) v).getText().toString();
            userStatus = "REFUSE";
            submitResponse("REFUSE");
        }, getString(AppResources.StringRes.schedule_refuse_reason_alert_tips), getString(AppResources.StringRes.refuse_reason));
        cancelReasonDialog = new RefuseReasonDialog(this, v -> {
            cancelConfirmed = true;
            cancelReason = ((EditText) v).getText().toString();
            submitCancel();
        }, getString(AppResources.StringRes.schedule_cancel_reason_alert_tips), getString(AppResources.StringRes.cancel_reason));
        // The lambda parameter shadows the field, so this.cancelType is needed to store the
        // choice.
        cancelTypeDialog = new CycleModifyDialog(this, cancelType -> {
            this.cancelType = cancelType;
            submitCancel();
        });
        updateTypeDialog = new CycleModifyDialog(this, updateType -> {
            this.updateType = updateType;
            sendUpdate();
        });
        deleteTypeDialog = new CycleDeleteDialog(this, deleteType -> {
            this.deleteType = deleteType;
            submitDelete();
        });
        responseTypeDialog = new CycleDeleteDialog(this, responseUpdateType -> {
            this.responseUpdateType = responseUpdateType;
            submitResponse(userStatus);
        });
    }

    /**
     * Back key releases go through goBack so the list screen is reopened, and the event is
     * consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reloads with the scheduleId and originalDate already held.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadScheduleData();
    }

    /**
     * The suffix is the lowercased text after the last dot; for example, "Plan.PDF" gives "pdf". A
     * name without a dot yields the whole name lowercased, because lastIndexOf returns -1.
     */
    public void operateAttachment(String attachmentName, String attachmentPath) {
        String attachmentSuffix = attachmentName.substring(attachmentName.lastIndexOf(".") + 1, attachmentName.length()).toLowerCase();
        browseAttachment(attachmentName, attachmentPath, attachmentSuffix);
    }

    /**
     * The message key removed depends on whether the schedule repeats. A recurring schedule
     * without a scope shows the scope dialog, whose callback calls sendUpdate.
     */
    @Override
    public void onModify() {
        if ("NOTSET".equals(scheduleEntity.getCycle())) {
            ImMessageUtil.deleteMessage("ChangeRCMenu0");
        } else {
            ImMessageUtil.deleteMessage("ChangeCyclelistRCMenu0");
        }
        if (!"NOTSET".equals(scheduleEntity.getCycle()) && TextUtils.isEmpty(updateType)) {
            updateTypeDialog.show();
            return;
        }
        sendUpdate();
    }

    /**
     * Recurring schedules first show a confirmation dialog whose left button continues to the tag
     * picker and whose right button only closes it. One-off schedules open the picker directly.
     */
    @Override
    public void onTag() {
        if (!"NOTSET".equals(scheduleEntity.getCycle())) {
            cycleTagDialog = new RFDialog(this)
                    .setContent(getResources().getString(AppResources.StringRes.schedule_cycle_tag_hint))
                    .setLeftButton(getResources().getString(AppResources.StringRes.jixu), v -> {
                        openTagSelect();
                        cycleTagDialog.close();
                    })
                    .setRightButton(getResources().getString(AppResources.StringRes.quxiao), view -> cycleTagDialog.close());
            cycleTagDialog.show();
        } else {
            openTagSelect();
        }
    }
}
