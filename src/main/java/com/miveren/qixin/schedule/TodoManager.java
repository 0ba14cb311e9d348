/*
 * Keeps to-do items in step across a schedule server, a local schedule database and the Android
 * system calendar. Insert, update and delete build a parameter map holding the account token and a
 * service name, post it through ToWorkApiClient, and report through a callback. The three list
 * methods fetch items from the server. When the reply is the text "fail" they return rows from
 * ScheduleDbManager instead. Otherwise they drop local rows the server no longer lists, write one
 * calendar event with a reminder for each alert time, and insert or update the local row with the
 * new event IDs. All of them use the shared activity, and the list methods also read the
 * preferences that getInstance opens.
 */
package com.miveren.qixin.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.callback.SimpleResultCallback;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpapi.ToWorkApiClient;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TodoManager {
    /**
     * Created by the first getInstance call. Later calls return this same object, keeping the
     * activity it was first given and ignoring their own argument.
     */
    private static TodoManager instance = null;
    private static SharedPreferences prefs = null;
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * 时间格式
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
    /**
     * Supplies the ContentResolver for every calendar insert and delete, and is the context passed
     * to ScheduleDbManager.
     */
    private Activity activity;

    /**
     * Sets only the activity. The static prefs is left as getInstance set it, so the list methods
     * depend on getInstance having run at least once.
     */
    public TodoManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates the instance lazily with no locking. Only the activity of the call that creates it
     * is stored, along with the preferences opened from that activity.
     */
    public static TodoManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new TodoManager(activity);
            prefs = activity.getSharedPreferences("TODO", Activity.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * 创建日程
     */
    public void insertTodo(ScheduleEntity todoSummary, StringResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", String.valueOf(todoSummary.getType()));
        params.put("first_alert_time", String.valueOf(todoSummary.getFirstAlertTime()));
        params.put("content_id", String.valueOf(todoSummary.getContentID()));
        params.put("create_time", String.valueOf(todoSummary.getCreateTime()));
        params.put("notification_array", todoSummary.getNotificationArray());
        params.put("task_time_range", todoSummary.getTaskTimeRange());
        params.put("title", todoSummary.getTitle());
        params.put("source", todoSummary.getSource());
        params.put("pubsub_name", todoSummary.getPubsubName());
        params.put("share_summary", todoSummary.getShareSummary());
        params.put("share_pic", todoSummary.getSharePic());
        params.put("pubsub_avatar", todoSummary.getPubsubAvatar());
        params.put("meeting_id", todoSummary.getMeetingID());
        params.put("last_alert_time", String.valueOf(todoSummary.getLastAlertTime()));
        params.put("remark", todoSummary.getRemark());
        params.put("account_id", todoSummary.getJid());
        params.put("enable_outer_share", String.valueOf(todoSummary.getEnableOuterShare()));
        params.put("rx_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        params.put("service", "App.Schedule_v2_CURD.Insert");
        String requestBody = JsonUtils.mapToJsonString(params);
        // The method returns only after the client hands back the reply text, so callers wait for
        // the network round trip.
        String text = ToWorkApiClient.getInstance().postForResult(requestBody);
        // A null or empty reply goes to failure with an empty message, and nothing is parsed.
        if (TextUtils.isEmpty(text)) {
            callback.failure("");
        } else {
            JSONObject object = JSON.parseObject(text);
            ScheduleEntity entity = new ScheduleEntity();
            entity.setTodoID(object.getIntValue("todo_id"));
            entity.setType(object.getIntValue("type"));
            // Alert times stay as the millis from the reply here. The list methods instead turn
            // them into yyyyMMddHHmm digits.
            entity.setFirstAlertTime(object.getLong("first_alert_time"));
            entity.setContentID(object.getIntValue("content_id"));
            entity.setCreateTime(String.valueOf(object.getLong("create_time")));
            // Drops the first and last characters of the array text, so "[111,222]" becomes
            // "111,222". That comma form is what the list methods later split and parse.
            entity.setNotificationArray(object.getString("notification_array").substring(1, object.getString("notification_array").length() - 1));
            entity.setTaskTimeRange(object.getString("task_time_range"));
            entity.setTitle(object.getString("title"));
            entity.setSource(object.getString("source"));
            entity.setPubsubName(object.getString("pubsub_name"));
            entity.setShareSummary(object.getString("share_summary"));
            entity.setSharePic(object.getString("share_pic"));
            entity.setPubsubAvatar(object.getString("pubsub_avatar"));
            entity.setMeetingID(object.getString("meeting_id"));
            entity.setEventIDArray(object.getString("event_id_array"));
            entity.setLastAlertTime(object.getLong("last_alert_time"));
            entity.setRemark(object.getString("remark"));
            entity.setJid(object.getString("account_id"));
            entity.setEnableOuterShare(object.getIntValue("enable_outer_share"));
            // The entity goes to the caller as a JSON string. The local database and the system
            // calendar are not written by this method.
            callback.success(JSON.toJSONString(entity));
        }
    }

    /**
     * 更新日程
     */
    public void updateTodo(ScheduleEntity todoSummary, StringResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("todo_id", todoSummary.getTodoID());
        params.put("type", todoSummary.getType());
        params.put("first_alert_time", todoSummary.getFirstAlertTime());
        params.put("content_id", String.valueOf(todoSummary.getContentID()));
        params.put("create_time", String.valueOf(todoSummary.getCreateTime()));
        params.put("notification_array", todoSummary.getNotificationArray());
        params.put("task_time_range", todoSummary.getTaskTimeRange());
        params.put("title", todoSummary.getTitle());
        params.put("source", todoSummary.getSource());
        params.put("pubsub_name", todoSummary.getPubsubName());
        params.put("share_summary", todoSummary.getShareSummary());
        params.put("share_pic", todoSummary.getSharePic());
        params.put("pubsub_avatar", todoSummary.getPubsubAvatar());
        params.put("meeting_id", todoSummary.getMeetingID());
        params.put("event_id_array", todoSummary.getEventIDArray());
        params.put("last_alert_time", String.valueOf(todoSummary.getLastAlertTime()));
        params.put("remark", todoSummary.getRemark());
        params.put("account_id", todoSummary.getJid());
        params.put("enable_outer_share", String.valueOf(todoSummary.getEnableOuterShare()));
        params.put("rx_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        params.put("service", "App.Schedule_v2_CURD.Update");
        String requestBody = JsonUtils.mapToJsonString(params);
        // Reply handling matches insertTodo: empty text fails, and any other text is parsed into a
        // new entity that is passed back as JSON.
        String text = ToWorkApiClient.getInstance().postForText(requestBody);
        if (TextUtils.isEmpty(text)) {
            callback.failure("");
        } else {
            JSONObject object = JSON.parseObject(text);
            ScheduleEntity entity = new ScheduleEntity();
            entity.setTodoID(object.getIntValue("todo_id"));
            entity.setType(object.getIntValue("type"));
            entity.setFirstAlertTime(object.getLong("first_alert_time"));
            entity.setContentID(object.getIntValue("content_id"));
            entity.setCreateTime(String.valueOf(object.getLong("create_time")));
            entity.setNotificationArray(object.getString("notification_array").substring(1, object.getString("notification_array").length() - 1));
            entity.setTaskTimeRange(object.getString("task_time_range"));
            entity.setTitle(object.getString("title"));
            entity.setSource(object.getString("source"));
            entity.setPubsubName(object.getString("pubsub_name"));
            entity.setShareSummary(object.getString("share_summary"));
            entity.setSharePic(object.getString("share_pic"));
            entity.setPubsubAvatar(object.getString("pubsub_avatar"));
            entity.setMeetingID(object.getString("meeting_id"));
            entity.setEventIDArray(object.getString("event_id_array"));
            entity.setLastAlertTime(object.getLong("last_alert_time"));
            entity.setRemark(object.getString("remark"));
            entity.setJid(object.getString("account_id"));
            entity.setEnableOuterShare(object.getIntValue("enable_outer_share"));
            callback.success(JSON.toJSONString(entity));
        }
    }

    /**
     * 删除日程
     */
    public void deleteTodo(ScheduleEntity todoSummary, StringResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Only the id, the token and the service name are sent. The boolean from postForSuccess
        // picks the callback, and each callback is given an empty string. Calendar events and
        // local rows are left as they are.
        params.put("todo_id", todoSummary.getTodoID());
        params.put("rx_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        params.put("service", "App.Schedule_v2_CURD.Delete");
        String requestBody = JsonUtils.mapToJsonString(params);
        if (ToWorkApiClient.getInstance().postForSuccess(requestBody)) {
            callback.success("");
        } else {
            callback.failure("");
        }
    }

    /**
     * 删除日程对应的系统日历事件及提醒
     */
    public void removeCalendarEvents(ScheduleEntity day) {
        // Called by the list methods with a row read from the database, so the IDs deleted are the
        // ones stored for that row.
        ContentResolver contentResolver = activity.getContentResolver();
        String eventIDArray = day.getEventIDArray();
        // IDs are comma-joined as the list methods write them, so "11,12" removes events 11 and
        // 12. Each part must parse as a long, or Long.parseLong throws and the remaining IDs are
        // skipped.
        String[] eventIds = eventIDArray.split(",");
        for (int i = 0; i < eventIds.length; i++) {
            long eventId = Long.parseLong(eventIds[i]);
            // Deletes the event by its own URI, then the reminder rows whose EVENT_ID matches, so
            // no reminders for that event are left behind.
            contentResolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
            contentResolver.delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventId)});
        }
    }

    /**
     * 根据日期获取日程任务
     *
     * @param page
     * @param perpage
     * @param jid
     * @param year
     * @param month
     * @param day
     */
    @SuppressLint("MissingPermission")
    public ArrayList<ScheduleEntity> getCurrentDayTodoList(final int page, final int perpage, final String jid, final String year, final String month, final String day) {
        // Requests one page of items for the given account and day. The date arrives as year,
        // month and day strings and is used both for the request and for the offline filter.
        Map<String, Object> params = new HashMap<>();
        params.put("rx_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        params.put("page", page);
        params.put("perpage", perpage);
        params.put("service", "App.Schedule_v2_CURD.GetList");
        Calendar calendar = Calendar.getInstance();
        // Month is one-based in the arguments and zero-based in Calendar, hence the minus one. The
        // time of day stays at the current clock time, and the boundary below cuts it away.
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        // Day boundary sent to the server. The millis are shifted forward by the zone's raw offset,
        // cut to whole days, moved to the next midnight, then shifted back by the offset. With
        // 100,000,000 ms and a +8 h offset (28,800,000 ms): 128,800,000 / 86,400,000 = 1, +1 = 2,
        // 2 × 86,400,000 = 172,800,000, minus 28,800,000 gives 144,000,000. getRawOffset excludes daylight saving,
        // so only the standard offset is applied.
        params.put("last_alert_time", ((calendar.getTimeInMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 60 * 60 * 1000) + 1) * 24 * 60 * 60 * 1000 - TimeZone.getDefault().getRawOffset());
        String requestBody = JsonUtils.mapToJsonString(params);
        // The exact text "fail" selects the offline path. Empty text skips both branches and gives
        // an empty list. Any other text must be JSON with an "items" array.
        String text = ToWorkApiClient.getInstance().postForStatus(requestBody);
        ArrayList<ScheduleEntity> entityArrayList = new ArrayList<>();
        if ("fail".equals(text)) {
            //拿取本地存储日程---提醒
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            Calendar calendarSdk = Calendar.getInstance();
            List<ScheduleEntity> summary = new ArrayList<>();
            //存储被选取的提醒
            List<String> alert = new ArrayList<>();
            Map<String, ScheduleEntity> map = new HashMap<>();
            // Offline path: returns the stored rows for the day, ordered by alert time, without
            // touching the system calendar.
            List<ScheduleEntity> allSchedule = getScheduleDbManager().getAlertsByJidForDay(jid, calendar);
            for (int i = 0; i < allSchedule.size(); i++) {
                ScheduleEntity todoSummary = allSchedule.get(i);
                //原始数据
                String notificationArray = todoSummary.getNotificationArray();
                String[] split = notificationArray.split(",");
                // Keeps only the first alert time of each entity that falls on the requested day,
                // so an entity is listed at most once. The parts are compared as strings against
                // the formatted digits, so month and day must be zero-padded: "3" never equals
                // "03".
                for (int j = 0; j < split.length; j++) {
                    String s = split[j];
                    // Each alert string must be a millis value. It is formatted in the device
                    // zone, so the day match follows local time.
                    calendarSdk.setTimeInMillis(Long.parseLong(s));
                    Date date1 = calendarSdk.getTime();
                    String format = sdf.format(date1);
                    String nowYear = format.substring(0, 4);
                    String nowMonth = format.substring(4, 6);
                    String nowDay = format.substring(6, 8);
                    if (year.equals(nowYear) && month.equals(nowMonth) && day.equals(nowDay)) {
                        // The _i suffix keeps keys distinct when two entities share one alert
                        // time, so neither overwrites the other in the map.
                        alert.add(s + "_" + i);
                        map.put(s + "_" + i, todoSummary);
                        break;
                    }
                }
            }
            // Sorts the keys as strings. Keys whose millis have the same number of digits order by
            // alert time, so the day's items come out earliest first, with ties ordered by the
            // index text.
            Collections.sort(alert);
            for (int i = 0; i < alert.size(); i++) {
                summary.add(map.get(alert.get(i)));
            }
            entityArrayList.addAll(summary);
            return entityArrayList;
        }
        if (!TextUtils.isEmpty(text)) {
            JSONObject object = JSON.parseObject(text);
            // Each item becomes a new entity. The same list later drives the calendar writes and
            // the database writes.
            JSONArray items = object.getJSONArray("items");
            for (int i = 0; i < items.size(); i++) {
                ScheduleEntity entity = new ScheduleEntity();
                JSONObject jsonObject = items.getJSONObject(i);
                entity.setType(jsonObject.getIntValue("type"));
                entity.setTodoID(jsonObject.getIntValue("todo_id"));
                // The shared dateFormat turns the millis into yyyyMMddHHmm digits in the device
                // zone, read back as one long, so an alert at 14:30 ends in 1430. create_time
                // stays as raw millis in this method.
                entity.setFirstAlertTime(Long.parseLong(dateFormat.format(jsonObject.getLong("first_alert_time"))));
                entity.setContentID(jsonObject.getIntValue("content_id"));
                entity.setCreateTime(String.valueOf(jsonObject.getLong("create_time")));
                entity.setNotificationArray(jsonObject.getString("notification_array").substring(1, jsonObject.getString("notification_array").length() - 1));
                entity.setTaskTimeRange(jsonObject.getString("task_time_range"));
                entity.setTitle(jsonObject.getString("title"));
                entity.setSource(jsonObject.getString("source"));
                entity.setPubsubName(jsonObject.getString("pubsub_name"));
                entity.setShareSummary(jsonObject.getString("share_summary"));
                entity.setSharePic(jsonObject.getString("share_pic"));
                entity.setPubsubAvatar(jsonObject.getString("pubsub_avatar"));
                entity.setMeetingID(jsonObject.getString("meeting_id"));
                entity.setEventIDArray(jsonObject.getString("event_id_array"));
                entity.setLastAlertTime(Long.parseLong(dateFormat.format(jsonObject.getLong("last_alert_time"))));
                entity.setRemark(jsonObject.getString("remark"));
                entity.setJid(jsonObject.getString("account_id"));
                entity.setEnableOuterShare(jsonObject.getIntValue("enable_outer_share"));
                entityArrayList.add(entity);
            }

            List<ScheduleEntity> allScheduleData = getScheduleDbManager().getAlertsByJidForDay(jid, calendar);
            for (ScheduleEntity scheduleEntity : allScheduleData) {
                boolean flag = true;
                for (int i = 0; i < entityArrayList.size(); i++) {
                    if (scheduleEntity.getTodoID() == entityArrayList.get(i).getTodoID()) {
                        flag = false; // 此id在服务端数据中存在
                        break;
                    }
                }
                //服务端已不存在该日程，删除本地日历事件和记录
                if (flag) {
                    // get(0) needs at least one row stored under that calendar id. The events
                    // removed are the IDs stored on that first row.
                    removeCalendarEvents(getScheduleDbManager().getByCalendarId(scheduleEntity.getCalendarID()).get(0));
                    //根据日历的ID删除本地记录
                    getScheduleDbManager().deleteByCalendarId(scheduleEntity.getCalendarID());
                }
            }

            // Writes each server item to the system calendar and the local database. An exception
            // in any step is logged and skips only the rest of that item, so the steps already
            // done stay in place.
            for (int i = 0; i < entityArrayList.size(); i++) {
                try {
                    List<Long> mIDArray = new ArrayList<>();
                    ScheduleEntity item = entityArrayList.get(i);
                    // 准备添加的日历的账户（任意日历）
                    long calID = prefs.getLong("calID", -1l);
                    ContentResolver contentresolver = activity.getContentResolver();
                    String notificationArray = item.getNotificationArray();
                    String[] split = notificationArray.split(",");
                    String title = item.getTitle();
                    for (int j = 0; j < split.length; j++) {
                        String s = split[j];
                        // Each alert becomes a one-minute event that starts at the alert millis
                        // and ends 60,000 ms later; a start of 120,000 ends at 180,000.
                        long endTime = Long.parseLong(s) + 1 * 60 * 1000;
                        //向日历中添加事件
                        ContentValues values = new ContentValues();
                        values.put(CalendarContract.Events.TITLE, title);
                        values.put(CalendarContract.Events.CALENDAR_ID, calID);
                        values.put(CalendarContract.Events.DTSTART, s);
                        values.put(CalendarContract.Events.DTEND, endTime);
                        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                        // The provider returns the new row's URI. Its last path segment is the
                        // event ID used for the reminder and kept for later removal.
                        Uri uri = contentresolver.insert(CalendarContract.Events.CONTENT_URI, values);
                        //事件的id
                        long eventID = Long.parseLong(uri.getLastPathSegment());
                        values.clear();
                        //添加提醒
                        ContentValues values1 = new ContentValues();
                        // A reminder set zero minutes before start fires at the alert time itself,
                        // using the alert method.
                        values1.put(CalendarContract.Reminders.MINUTES, 0);
                        values1.put(CalendarContract.Reminders.EVENT_ID, eventID);//事件ID
                        values1.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                        contentresolver.insert(CalendarContract.Reminders.CONTENT_URI, values1);
                        mIDArray.add(eventID);
                        values1.clear();
                    }
                    //插入新增数据到数据库
                    ScheduleEntity byTodoId = getScheduleDbManager().getByTodoId(item.getTodoID());
                    long CALENDAR_ID = -1;
                    if (byTodoId != null) {
                        CALENDAR_ID = byTodoId.getCalendarID();
                    }
                    //删除以前的设置的计划
                    if (CALENDAR_ID != -1) {
                        //处理更新
                        removeCalendarEvents(getScheduleDbManager().getByCalendarId(CALENDAR_ID).get(0));
                    }
                    //更新填充ID
                    StringBuilder idArray = new StringBuilder();
                    // Joins the new IDs with commas and no trailing comma, so 11, 12 and 13 become
                    // "11,12,13", the form that removeCalendarEvents splits.
                    for (int j = 0; j < mIDArray.size(); j++) {
                        idArray.append(mIDArray.get(j));
                        if (j != mIDArray.size() - 1) {
                            idArray.append(",");
                        }
                    }
                    item.setEventIDArray(idArray.toString());
                    //插入数据库
                    if (CALENDAR_ID != -1) {
                        //说明todo的存在
                        item.setCalendarID(CALENDAR_ID);
                        // Keeps the existing calendar id on the item, so later lookups by calendar
                        // id find the updated row.
                        getScheduleDbManager().updateSchedule(item);
                    } else {
                        //说明todo的不存在
                        getScheduleDbManager().insertSchedule(item);
                    }
                } catch (Exception e) {
                    // Only a fixed message is logged; the exception itself is not passed on.
                    LogUtils.d("data_error", "RXTODOManager__getCurrentDayTodoList");
                }
            }
        }
        // Holds every parsed server item, whether or not its calendar and database steps
        // succeeded.
        return entityArrayList;
    }

    /**
     * Same flow as the day list, but for the home list: no paging or date is sent, and both the
     * offline path and the reconciliation use getPendingAlertsByJid instead of one day's rows.
     */
    @SuppressLint("MissingPermission")
    public ArrayList<ScheduleEntity> getDefaultListTodo(final String jid) {
        Map<String, Object> params = new HashMap<>();
        params.put("rx_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        params.put("service", "App.Schedule_v2_CURD.GetHomeList");
        String requestBody = JsonUtils.mapToJsonString(params);
        String text = ToWorkApiClient.getInstance().postForPayload(requestBody);
        ArrayList<ScheduleEntity> entityArrayList = new ArrayList<>();
        // On "fail" the stored rows are returned as the database gives them, with no day filter or
        // sort.
        if ("fail".equals(text)) {
            //拿取本地存储日程---提醒
            List<ScheduleEntity> allScheduleData = getScheduleDbManager().getPendingAlertsByJid(jid);
            entityArrayList.addAll(allScheduleData);
            return entityArrayList;
        }
        // Empty text returns an empty list, and the local rows and calendar are left as they are.
        if (!TextUtils.isEmpty(text)) {
            JSONObject object = JSON.parseObject(text);
            JSONArray items = object.getJSONArray("items");
            for (int i = 0; i < items.size(); i++) {
                ScheduleEntity entity = new ScheduleEntity();
                JSONObject jsonObject = items.getJSONObject(i);
                entity.setType(jsonObject.getIntValue("type"));
                entity.setTodoID(jsonObject.getIntValue("todo_id"));
                entity.setFirstAlertTime(Long.parseLong(dateFormat.format(jsonObject.getLong("first_alert_time"))));
                entity.setContentID(jsonObject.getIntValue("content_id"));
                // Unlike the day list, create_time is also turned into yyyyMMddHHmm digits here
                // and kept as a string.
                entity.setCreateTime(dateFormat.format(jsonObject.getLong("create_time")));
                entity.setNotificationArray(jsonObject.getString("notification_array").substring(1, jsonObject.getString("notification_array").length() - 1));
                entity.setTaskTimeRange(jsonObject.getString("task_time_range"));
                entity.setTitle(jsonObject.getString("title"));
                entity.setSource(jsonObject.getString("source"));
                entity.setPubsubName(jsonObject.getString("pubsub_name"));
                entity.setShareSummary(jsonObject.getString("share_summary"));
                entity.setSharePic(jsonObject.getString("share_pic"));
                entity.setPubsubAvatar(jsonObject.getString("pubsub_avatar"));
                entity.setMeetingID(jsonObject.getString("meeting_id"));
                entity.setEventIDArray(jsonObject.getString("event_id_array"));
                entity.setLastAlertTime(Long.parseLong(dateFormat.format(jsonObject.getLong("last_alert_time"))));
                entity.setRemark(jsonObject.getString("remark"));
                entity.setJid(jsonObject.getString("account_id"));
                entity.setEnableOuterShare(jsonObject.getIntValue("enable_outer_share"));
                entityArrayList.add(entity);
            }

            List<ScheduleEntity> allScheduleData = getScheduleDbManager().getPendingAlertsByJid(jid);
            for (ScheduleEntity scheduleEntity : allScheduleData) {
                boolean flag = true;
                for (int i = 0; i < entityArrayList.size(); i++) {
                    if (scheduleEntity.getTodoID() == entityArrayList.get(i).getTodoID()) {
                        flag = false; // 此id在服务端数据中存在
                        break;
                    }
                }
                //服务端已不存在该日程，删除本地日历事件和记录
                if (flag) {
                    removeCalendarEvents(getScheduleDbManager().getByCalendarId(scheduleEntity.getCalendarID()).get(0));
                    //根据日历的ID删除本地记录
                    getScheduleDbManager().deleteByCalendarId(scheduleEntity.getCalendarID());
                }
            }

            // Writes fresh events for each item and then removes the old ones, in the same order
            // and for the same reason as in the day list. An exception skips only that item after
            // a log line.
            for (int i = 0; i < entityArrayList.size(); i++) {
                try {
                    List<Long> mIDArray = new ArrayList<>();
                    ScheduleEntity item = entityArrayList.get(i);
                    // 准备添加的日历的账户（任意日历）
                    long calID = prefs.getLong("calID", -1l);
                    ContentResolver contentresolver = activity.getContentResolver();
                    String notificationArray = item.getNotificationArray();
                    String[] split = notificationArray.split(",");
                    String title = item.getTitle();
                    for (int j = 0; j < split.length; j++) {
                        String s = split[j];
                        long endTime = Long.parseLong(s) + 1 * 60 * 1000;
                        //向日历中添加事件
                        ContentValues values = new ContentValues();
                        values.put(CalendarContract.Events.TITLE, title);
                        values.put(CalendarContract.Events.CALENDAR_ID, calID);
                        values.put(CalendarContract.Events.DTSTART, s);
                        values.put(CalendarContract.Events.DTEND, endTime);
                        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                        Uri uri = contentresolver.insert(CalendarContract.Events.CONTENT_URI, values);
                        //事件的id
                        long eventID = Long.parseLong(uri.getLastPathSegment());
                        values.clear();
                        //添加提醒
                        ContentValues values1 = new ContentValues();
                        values1.put(CalendarContract.Reminders.MINUTES, 0);
                        values1.put(CalendarContract.Reminders.EVENT_ID, eventID);//事件ID
                        values1.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                        contentresolver.insert(CalendarContract.Reminders.CONTENT_URI, values1);
                        mIDArray.add(eventID);
                        values1.clear();
                    }
                    //插入新增数据到数据库
                    ScheduleEntity byTodoId = getScheduleDbManager().getByTodoId(item.getTodoID());
                    long CALENDAR_ID = -1;
                    if (byTodoId != null) {
                        CALENDAR_ID = byTodoId.getCalendarID();
                    }
                    //删除以前的设置的事件
                    if (CALENDAR_ID != -1) {
                        //处理更新
                        removeCalendarEvents(getScheduleDbManager().getByCalendarId(CALENDAR_ID).get(0));
                    }
                    //更新填充ID
                    StringBuilder idArray = new StringBuilder();
                    for (int j = 0; j < mIDArray.size(); j++) {
                        idArray.append(mIDArray.get(j));
                        if (j != mIDArray.size() - 1) {
                            idArray.append(",");
                        }
                    }
                    item.setEventIDArray(idArray.toString());
                    //插入数据库
                    if (CALENDAR_ID != -1) {
                        //说明todo的存在
                        item.setCalendarID(CALENDAR_ID);
                        getScheduleDbManager().updateSchedule(item);
                    } else {
                        //说明todo的不存在
                        getScheduleDbManager().insertSchedule(item);
                    }
                } catch (Exception e) {
                    LogUtils.d("data_error", "RXTODOManager__getDefaultListTodo");
                }
            }
        }
        // The parsed home items are returned even when some calendar or database writes for them
        // failed.
        return entityArrayList;
    }

    /**
     * Sends array to the server as notification_array and also parses it locally as a JSON array
     * of millis values. It needs at least one element, because the first element is read before
     * any branch.
     */
    @SuppressLint("MissingPermission")
    public ArrayList<ScheduleEntity> getDefaultListTodoWithWeek(final String jid, String array, SimpleResultCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("rx_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        params.put("service", "App.Schedule_v2_CURD.GetHomeList");
        params.put("notification_array", array);
        String requestBody = JsonUtils.mapToJsonString(params);
        String text = ToWorkApiClient.getInstance().postForPayload(requestBody);
        ArrayList<ScheduleEntity> entityArrayList = new ArrayList<>();
        //获取提醒当前年月
        JSONArray jsonArray = JSON.parseArray(array);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        Calendar calendar = Calendar.getInstance();
        // Only the first element is used locally. It sets the calendar, and its first six digits,
        // yyyyMM, become the month key for the offline query.
        calendar.setTimeInMillis(Long.parseLong(jsonArray.getString(0)));
        Date time = calendar.getTime();
        String format = sdf.format(time);
        format = format.substring(0, 6);


        // On "fail" the month's stored rows are returned as they are, and the callback is not run.
        if ("fail".equals(text)) {
            //拿取本地存储日程---提醒
            List<ScheduleEntity> allScheduleData = getScheduleDbManager().getAlertsByJidAndMonth(jid, format);
            entityArrayList.addAll(allScheduleData);
            return entityArrayList;
        }
        if (!TextUtils.isEmpty(text)) {
            JSONObject object = JSON.parseObject(text);
            JSONArray items = object.getJSONArray("items");
            for (int i = 0; i < items.size(); i++) {
                ScheduleEntity entity = new ScheduleEntity();
                JSONObject jsonObject = items.getJSONObject(i);
                entity.setType(jsonObject.getIntValue("type"));
                entity.setTodoID(jsonObject.getIntValue("todo_id"));
                // Uses the local sdf, which has the same pattern as dateFormat, to turn alert and
                // create times into yyyyMMddHHmm digits.
                entity.setFirstAlertTime(Long.parseLong(sdf.format(jsonObject.getLong("first_alert_time"))));
                entity.setContentID(jsonObject.getIntValue("content_id"));
                entity.setCreateTime(sdf.format(jsonObject.getLong("create_time")));
                entity.setNotificationArray(jsonObject.getString("notification_array").substring(1, jsonObject.getString("notification_array").length() - 1));
                entity.setTaskTimeRange(jsonObject.getString("task_time_range"));
                entity.setTitle(jsonObject.getString("title"));
                entity.setSource(jsonObject.getString("source"));
                entity.setPubsubName(jsonObject.getString("pubsub_name"));
                entity.setShareSummary(jsonObject.getString("share_summary"));
                entity.setSharePic(jsonObject.getString("share_pic"));
                entity.setPubsubAvatar(jsonObject.getString("pubsub_avatar"));
                entity.setMeetingID(jsonObject.getString("meeting_id"));
                entity.setEventIDArray(jsonObject.getString("event_id_array"));
                entity.setLastAlertTime(Long.parseLong(sdf.format(jsonObject.getLong("last_alert_time"))));
                entity.setRemark(jsonObject.getString("remark"));
                entity.setJid(jsonObject.getString("account_id"));
                entity.setEnableOuterShare(jsonObject.getIntValue("enable_outer_share"));
                entityArrayList.add(entity);
            }

            // Reconciliation covers only the local rows on the day of the first array element,
            // while the offline path above reads the whole month.
            List<ScheduleEntity> allScheduleData = getScheduleDbManager().getAlertsByJidForDay(jid, calendar);
            for (ScheduleEntity scheduleEntity : allScheduleData) {
                boolean flag = true;
                for (int i = 0; i < entityArrayList.size(); i++) {
                    if (scheduleEntity.getTodoID() == entityArrayList.get(i).getTodoID()) {
                        flag = false; // 此id在服务端数据中存在
                        break;
                    }
                }
                //服务端已不存在该日程，删除本地日历事件和记录
                if (flag) {
                    removeCalendarEvents(getScheduleDbManager().getByCalendarId(scheduleEntity.getCalendarID()).get(0));
                    //根据日历的ID删除本地记录
                    getScheduleDbManager().deleteByCalendarId(scheduleEntity.getCalendarID());
                }
            }

            // Writes events for each item and swaps out the old ones as the other list methods do.
            // The log tag names this method, so failures can be told apart.
            for (int i = 0; i < entityArrayList.size(); i++) {
                try {
                    List<Long> mIDArray = new ArrayList<>();
                    ScheduleEntity item = entityArrayList.get(i);
                    // 准备添加的日历的账户（任意日历）
                    long calID = prefs.getLong("calID", -1l);
                    ContentResolver contentresolver = activity.getContentResolver();
                    String notificationArray = item.getNotificationArray();
                    String[] split = notificationArray.split(",");
                    String title = item.getTitle();
                    for (int j = 0; j < split.length; j++) {
                        String s = split[j];
                        long endTime = Long.parseLong(s) + 1 * 60 * 1000;
                        //向日历中添加事件
                        ContentValues values = new ContentValues();
                        values.put(CalendarContract.Events.TITLE, title);
                        values.put(CalendarContract.Events.CALENDAR_ID, calID);
                        values.put(CalendarContract.Events.DTSTART, s);
                        values.put(CalendarContract.Events.DTEND, endTime);
                        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                        Uri uri = contentresolver.insert(CalendarContract.Events.CONTENT_URI, values);
                        //事件的id
                        long eventID = Long.parseLong(uri.getLastPathSegment());
                        values.clear();
                        //添加提醒
                        ContentValues values1 = new ContentValues();
                        values1.put(CalendarContract.Reminders.MINUTES, 0);
                        values1.put(CalendarContract.Reminders.EVENT_ID, eventID);//事件ID
                        values1.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                        contentresolver.insert(CalendarContract.Reminders.CONTENT_URI, values1);
                        mIDArray.add(eventID);
                        values1.clear();
                    }
                    //插入新增数据到数据库
                    ScheduleEntity byTodoId = getScheduleDbManager().getByTodoId(item.getTodoID());
                    long CALENDAR_ID = -1;
                    if (byTodoId != null) {
                        CALENDAR_ID = byTodoId.getCalendarID();
                    }
                    //删除以前的设置的事件
                    if (CALENDAR_ID != -1) {
                        //处理更新
                        removeCalendarEvents(getScheduleDbManager().getByCalendarId(CALENDAR_ID).get(0));
                    }
                    //更新填充ID
                    StringBuilder idArray = new StringBuilder();
                    for (int j = 0; j < mIDArray.size(); j++) {
                        idArray.append(mIDArray.get(j));
                        if (j != mIDArray.size() - 1) {
                            idArray.append(",");
                        }
                    }
                    item.setEventIDArray(idArray.toString());
                    //插入数据库
                    if (CALENDAR_ID != -1) {
                        //说明todo的存在
                        item.setCalendarID(CALENDAR_ID);
                        getScheduleDbManager().updateSchedule(item);
                    } else {
                        //说明todo的不存在
                        getScheduleDbManager().insertSchedule(item);
                    }
                } catch (Exception e) {
                    LogUtils.d("data_error", "RXTODOManager__getDefaultListTodoWithWeek");
                }
            }
        }
        // Runs after the server path, including when the text was empty and nothing was parsed. A
        // null callback is allowed.
        if (callback != null)
            callback.onSuccess();
        return entityArrayList;
    }

    /**
     * 获取日程数据库管理类
     */
    public ScheduleDbManager getScheduleDbManager() {
        // Looked up through ScheduleDbManager.getInstance with the stored activity on every call.
        // The list methods call it for each read and write.
        return ScheduleDbManager.getInstance(activity);
    }

    public void doNothing(Map<String, String> map) {
    }
}
