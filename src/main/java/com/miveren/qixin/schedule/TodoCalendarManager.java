package com.miveren.qixin.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.module.todo.manager.ITodoUpdatOperate;
import com.miveren.qixin.callback.SimpleResultCallback;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpapi.ToWorkApiClient;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds one Activity, which supplies both the content resolver for the calendar provider and the
 * context for the schedule database, plus a formatter that list parsing shares.
 */
public class TodoCalendarManager {

    /**
     * Set only by the first getInstance call, so any later call gets back the manager bound to the
     * first Activity, whatever Activity it passes.
     */
    private static TodoCalendarManager instance;
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    private Activity activity;
    /**
     * Static and assigned only inside getInstance; the list methods read the long "calID" from it,
     * so an object built only through the public constructor sees it set only if getInstance has
     * already run.
     */
    private static SharedPreferences prefs;
    /**
     * Formats epoch milliseconds in the default time zone as a 12-digit yyyyMMddHHmm string; the
     * list methods parse that string back into a long, so their alert times hold numbers in that
     * digit layout rather than epoch values.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");

    /**
     * Stores the Activity but does not load prefs, unlike getInstance.
     */
    public TodoCalendarManager(Activity activity) {
        this.activity = activity;
    }

    public static TodoCalendarManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new TodoCalendarManager(activity);
            prefs = activity.getSharedPreferences("TODO", Context.MODE_PRIVATE);
        }
        return instance;
    }



    /**
     * insertTodo reporting to an ITodoUpdatOperate: 200 and the saved to-do on success.
     */
    public void insertTodo(ScheduleEntity todo, ITodoUpdatOperate operate) {
        insertTodo(todo, toCallback(operate));
    }

    /**
     * updateTodo reporting to an ITodoUpdatOperate: 200 and the saved to-do on success.
     */
    public void updateTodo(ScheduleEntity todo, ITodoUpdatOperate operate) {
        updateTodo(todo, toCallback(operate));
    }

    /**
     * deleteTodo reporting to an ITodoUpdatOperate.
     */
    public void deleteTodo(ScheduleEntity todo, ITodoUpdatOperate operate) {
        deleteTodo(todo, toCallback(operate));
    }

    /**
     * Maps success to code 200 with the callback value (the saved entity as JSON, or an empty
     * string for delete) and failure to -1 with its message, which the calls in this class always
     * pass as an empty string.
     */
    private StringResultCallback toCallback(final ITodoUpdatOperate operate) {
        return new StringResultCallback() {
            @Override
            public void success(String value) {
                operate.onTodoUpdate(200, value);
            }

            @Override
            public void failure(String message) {
                operate.onTodoUpdate(-1, message);
            }
        };
    }

    /**
     * 链接api 添加一条新的待提醒事件
     */
    public void insertTodo(ScheduleEntity todo, StringResultCallback callback) {
        // Number fields are sent as strings through String.valueOf, and text fields as they are,
        // so a null text field goes into the map as null.
        Map<String, Object> map = new HashMap<>();

        map.put("type", String.valueOf(todo.getType()));
        map.put("first_alert_time", String.valueOf(todo.getFirstAlertTime()));
        map.put("content_id", String.valueOf(todo.getContentID()));
        map.put("create_time", String.valueOf(todo.getCreateTime()));
        map.put("notification_array", todo.getNotificationArray());
        map.put("task_time_range", todo.getTaskTimeRange());
        map.put("title", todo.getTitle());
        map.put("source", todo.getSource());
        map.put("pubsub_name", todo.getPubsubName());
        map.put("share_summary", todo.getShareSummary());
        map.put("share_pic", todo.getSharePic());
        map.put("pubsub_avatar", todo.getPubsubAvatar());
        map.put("meeting_id", todo.getMeetingID());
        map.put("last_alert_time", String.valueOf(todo.getLastAlertTime()));
        map.put("remark", todo.getRemark());

        // The server field account_id carries the entity's jid.
        map.put("account_id", todo.getJid());
        //enable_outer_share  int  是否允许外部人员查看
        map.put("enable_outer_share", String.valueOf(todo.getEnableOuterShare()));
        //以下为公共部分
        map.put("rx_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        map.put("service", "App.Schedule_v2_CURD.Insert");
        String params = JsonUtils.mapToJsonString(map);
        // postForResult gives back the response text; a null or empty result counts as failure and
        // the callback gets an empty message.
        String  response = ToWorkApiClient.getInstance().postForResult(params);
        if(TextUtils.isEmpty(response)){
            callback.failure("");
        }else{
            JSONObject jsonObject = JSON.parseObject(response);
            ScheduleEntity entity = new ScheduleEntity();
            entity.setTodoID(jsonObject.getIntValue("todo_id"));
            entity.setType(jsonObject.getIntValue("type"));
            entity.setFirstAlertTime(jsonObject.getLong("first_alert_time"));
            entity.setContentID(jsonObject.getIntValue("content_id"));
            entity.setCreateTime(String.valueOf(jsonObject.getLong("create_time")));
            // notification_array comes back as JSON array text such as
            // "[1700000000000,1700003600000]"; the substring removes the first and last
            // characters, which gives "1700000000000,1700003600000", the comma-separated form that
            // the calendar code later splits.
            String  array = jsonObject.getString("notification_array");
            entity.setNotificationArray(array.substring(1,array.length() - 1));
            entity.setTaskTimeRange(jsonObject.getString("task_time_range"));
            entity.setTitle(jsonObject.getString("title"));
            entity.setSource(jsonObject.getString("source"));
            entity.setPubsubName(jsonObject.getString("pubsub_name"));
            entity.setShareSummary(jsonObject.getString("share_summary"));
            entity.setSharePic(jsonObject.getString("share_pic"));
            entity.setPubsubAvatar(jsonObject.getString("pubsub_avatar"));
            entity.setMeetingID(jsonObject.getString("meeting_id"));
            entity.setEventIDArray(jsonObject.getString("event_id_array"));
            entity.setLastAlertTime(jsonObject.getLong("last_alert_time"));
            entity.setRemark(jsonObject.getString("remark"));
            entity.setJid(jsonObject.getString("account_id"));
            entity.setEnableOuterShare(jsonObject.getIntValue("enable_outer_share"));
            // Here the alert times stay as the server's epoch values; only the list methods
            // reformat them to yyyyMMddHHmm.
            callback.success(JSON.toJSONString(entity));
         }

    }

    /**
     * 删除一条日程待办
     */
    public void deleteTodo(ScheduleEntity todo,StringResultCallback callback){
        Map<String, Object> map = new HashMap<>();
        map.put("todo_id", todo.getTodoID());
        map.put("rx_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        map.put("service", "App.Schedule_v2_CURD.Delete");
        String params = JsonUtils.mapToJsonString(map);
        // postForSuccess gives only a boolean, so both outcomes reach the callback with an empty
        // string.
        boolean success = ToWorkApiClient.getInstance().postForSuccess(params);
        if(success){
            callback.success("");
        }else{
            callback.failure("");
        }

    }

    /**
     * 根据日历数据库中的id 删除日历对应的数据
     */
    public void deleteCalendarEvents(ScheduleEntity todo){
       // Does nothing for a null entity or one with no stored event IDs.
       if(todo != null && !StringUtils.isEmpty(todo.getEventIDArray())){
            ContentResolver cr = activity.getContentResolver();
            // The IDs are calendar-provider event row IDs joined by commas in the list methods,
            // for example "41,42"; any piece that does not parse as a long throws out of this
            // method.
            String[] eventArray =  todo.getEventIDArray().split(",");
            for(int i = 0 ; i < eventArray.length ; i++){
                long eventID = Long.parseLong(eventArray[i]);
                // The event row is deleted by its content URI, then every reminder row whose
                // EVENT_ID matches that event.
                cr.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID),null,null);
                cr.delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventID)});
             }
        }
    }

    /**
     * 获取某天需要提示的列表, 请求失败时读取本地数据库
     */
    @SuppressLint("MissingPermission")
    public ArrayList<ScheduleEntity> getCurrentDayTodoList(int currentPage,int number,String jid, String year,String month,String day){
        // Asks the server for one page of the day's items; page and perpage are passed through
        // unchanged.
        Map<String, Object> map = new HashMap<>();
        map.put("rx_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        map.put("page", currentPage);
        map.put("perpage", number);
        map.put("service", "App.Schedule_v2_CURD.GetList");
        Calendar c = Calendar.getInstance();
        // The month argument is one-based and becomes Calendar's zero-based index, so "3" becomes
        // 2. The hour and minute stay those of the current moment, which is what c later passes to
        // the local day query.
        c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        //计算下一天零点的毫秒值
        Calendar nextDay = (Calendar) c.clone();
        nextDay.set(Calendar.HOUR_OF_DAY, 0);
        nextDay.set(Calendar.MINUTE, 0);
        nextDay.set(Calendar.SECOND, 0);
        nextDay.set(Calendar.MILLISECOND, 0);
        // Adding a day after zeroing the clock lets Calendar roll the date forward, so the last
        // day of a month moves to the first day of the next month.
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        long time = nextDay.getTimeInMillis();
        // The server receives the end of the requested day in epoch milliseconds.
        map.put("last_alert_time", time);
        String params = JsonUtils.mapToJsonString(map);
        // The literal "fail" from postForStatus selects the offline path; any other empty result
        // yields an empty list without touching the database.
        String result = ToWorkApiClient.getInstance().postForStatus(params);
        ArrayList<ScheduleEntity> todoList = new ArrayList<>();
        // Offline, the day's local rows are ordered by the first of their notification times that
        // falls on the requested day.
        if("fail".equals(result)){
              SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
              Calendar calendar = Calendar.getInstance();
              List<String> pendingTimes = new ArrayList<>();
              List<ScheduleEntity> resultList = new ArrayList<>();
              Map<String, ScheduleEntity> timeScheduleMap = new HashMap<>();
              List<ScheduleEntity> entities = getTodoDatabase().getAlertsByJidForDay(jid, c);
              for (int i = 0; i < entities.size(); i++) {
                  ScheduleEntity entity = entities.get(i);
                  // Each stored notification time is epoch milliseconds; the list is stored
                  // comma-separated.
                  String[] timeArray = entity.getNotificationArray().split(",");
                  for (int j = 0; j < timeArray.length; j++) {
                      String timeString = timeArray[j];
                      calendar.setTimeInMillis(Long.parseLong(timeString));
                      String dateString = dateFormat.format(calendar.getTime());
                      // Year, month and day are cut from the 12-digit string at offsets 0–4, 4–6
                      // and 6–8 and compared as text, so they match only when the arguments use
                      // the same zero-padded form, such as "03" and not "3".
                      String year1 = dateString.substring(0, 4);
                      String month1 = dateString.substring(4, 6);
                      String day1 = dateString.substring(6, 8);
                      if (year.equals(year1) && month.equals(month1) && day.equals(day1)) {
                          // The key adds the entity's index, so two entities sharing a time keep
                          // a slot each.
                          pendingTimes.add(timeString + "," + i);
                          timeScheduleMap.put(timeString + "," + i, entity);
                          // Only the first time in the requested day is used, which puts each
                          // entity in the result at most once.
                          break;
                      }
                  }
              }
              // The string sort is chronological while the timestamps have the same digit count,
              // since they then compare digit by digit. Equal times fall back to the index text,
              // so "…,10" sorts before "…,2".
              Collections.sort(pendingTimes);
              for (int i = 0; i < pendingTimes.size(); i++) {
                  ScheduleEntity scheduleEntity = timeScheduleMap.get(pendingTimes.get(i));
                  resultList.add(scheduleEntity);
              }
              todoList.addAll(resultList);
              return todoList;
             }
        if(!TextUtils.isEmpty(result)){
            // Items are read from the "items" array of the response object.
            JSONArray jsonArray = JSON.parseObject(result).getJSONArray("items");
            for(int i = 0 ; i < jsonArray.size(); i++){
               ScheduleEntity entity = new ScheduleEntity();
               JSONObject jsonObject = jsonArray.getJSONObject(i);
               entity.setType(jsonObject.getIntValue("type"));
               entity.setTodoID(jsonObject.getIntValue("todo_id"));
               //服务器传过来的时间戳 转换为 yyyyMMddHHmm 格式
               entity.setFirstAlertTime(Long.parseLong(dateFormat.format(jsonObject.getLong("first_alert_time"))));
               entity.setContentID(jsonObject.getIntValue("content_id"));
               entity.setCreateTime(String.valueOf(jsonObject.getLong("create_time")));
               String  array = jsonObject.getString("notification_array");
               // The brackets are stripped exactly as in insertTodo, so the calendar loop can
               // split the times.
               entity.setNotificationArray(array.substring(1,array.length() - 1));
               entity.setTaskTimeRange(jsonObject.getString("task_time_range"));
               entity.setTitle(jsonObject.getString("title"));
               entity.setSource(jsonObject.getString("source"));
               entity.setPubsubName(jsonObject.getString("pubsub_name"));
               entity.setShareSummary(jsonObject.getString("share_summary"));
               entity.setSharePic(jsonObject.getString("share_pic"));
               entity.setPubsubAvatar(jsonObject.getString("pubsub_avatar"));
               entity.setMeetingID(jsonObject.getString("meeting_id"));
               entity.setEventIDArray(jsonObject.getString("event_id_array"));
               // The last alert time is also converted to the yyyyMMddHHmm number, while the
               // creation time here stays an epoch-millisecond string.
               entity.setLastAlertTime(Long.parseLong(dateFormat.format(jsonObject.getLong("last_alert_time"))));
               entity.setRemark(jsonObject.getString("remark"));
               entity.setJid(jsonObject.getString("account_id"));
               entity.setEnableOuterShare(jsonObject.getIntValue("enable_outer_share"));
               todoList.add(entity);

            }
            //下面操作用来删除 服务器上已经干掉的 用户的提醒
            List<ScheduleEntity> compareTodos = getTodoDatabase().getAlertsByJidForDay(jid, c);
            for (int i = 0; i < compareTodos.size(); i++) {
                boolean needDelete = true;
                ScheduleEntity entity = compareTodos.get(i);
                for (int j = 0; j < todoList.size(); j++) {
                    if (entity.getTodoID() == todoList.get(j).getTodoID()) {
                        needDelete = false;
                        break;
                    }
                }
                if (needDelete) {
                    // The calendar events are deleted before the row, because the event ID list is
                    // read from the row.
                    List<ScheduleEntity> queryEntity = getTodoDatabase().getByCalendarId(entity.getCalendarID());
                    ScheduleEntity scheduleEntity = queryEntity.get(0);
                    deleteCalendarEvents(scheduleEntity);
                    getTodoDatabase().deleteByCalendarId(entity.getCalendarID());
                }
            }
            // For each server item, new calendar events are created first, then the events
            // recorded on the item's existing local row are removed, and then the row is updated
            // or inserted with the new IDs.
            for(int m = 0; m < todoList.size();m++){
                   try {
                       List<Long> eventIdList = new ArrayList<>();

                       ScheduleEntity todo = todoList.get(m);
                       // The calendar ID comes from preferences, with -1 when nothing has been
                       // stored under "calID".
                       long calID = prefs.getLong("calID", -1);

                       ContentResolver cr = activity.getContentResolver();
                       String[] timeArray = todo.getNotificationArray().split(",");
                       String eventTitle = todo.getTitle();
                       for (int i = 0; i < timeArray.length; i++) {
                           long sysTime = Long.parseLong(timeArray[i]);
                           // Each notification time starts its own one-minute event, so a start of
                           // 1700000000000 ends at 1700000060000.
                           long end = sysTime + 60 * 1000;
                           ContentValues values = new ContentValues();
                           values.put(CalendarContract.Events.TITLE, eventTitle);
                           values.put(CalendarContract.Events.CALENDAR_ID, calID);
                           values.put(CalendarContract.Events.DTSTART, timeArray[i]);
                           values.put(CalendarContract.Events.DTEND, end);
                           values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                           // The provider returns the URI of the new row; its last path segment is
                           // the event ID that the reminder and the saved ID list refer to.
                           Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                           long eventID = Long.parseLong(uri.getLastPathSegment());
                           values.clear();

                           ContentValues valuesReminder = new ContentValues();
                           // Zero minutes puts the alert at the event's start time.
                           valuesReminder.put(CalendarContract.Reminders.MINUTES, 0);
                           valuesReminder.put(CalendarContract.Reminders.EVENT_ID, eventID);
                           valuesReminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                           cr.insert(CalendarContract.Reminders.CONTENT_URI, valuesReminder);
                           eventIdList.add(eventID);
                           valuesReminder.clear();
                       }
                       long originCalendarID = -1;
                       ScheduleEntity scheduleEntity = getTodoDatabase().getByTodoId(todo.getTodoID());
                       if (scheduleEntity != null) {
                           originCalendarID = scheduleEntity.getCalendarID();
                       }
                       // Only the events recorded on the earlier row are deleted, so the events
                       // just created for this item remain.
                       if (originCalendarID != -1) {
                           List<ScheduleEntity> queryEntity = getTodoDatabase().getByCalendarId(originCalendarID);
                           ScheduleEntity originEntity = queryEntity.get(0);
                           deleteCalendarEvents(originEntity);
                       }
                       // Joins the new IDs with commas and no trailing comma, so [41, 42] becomes
                       // "41,42", the format deleteCalendarEvents splits.
                       StringBuilder stringBuilder = new StringBuilder();
                       for (int i = 0; i < eventIdList.size(); i++) {
                           stringBuilder.append(eventIdList.get(i));
                           if (i != eventIdList.size() - 1) {
                               stringBuilder.append(",");
                           }
                       }
                       todo.setEventIDArray(stringBuilder.toString());
                       if(originCalendarID != -1){
                           todo.setCalendarID(originCalendarID);
                           getTodoDatabase().updateSchedule(todo);
                       }else{
                           getTodoDatabase().insertSchedule(todo);
                       }
                   }catch (Exception e){
                       LogUtils.log("data_error","RXTODOManager__getCurrentDayTodoList");
                   }
              }

         }
        // The returned list is the server's items; those processed without error also carry their
        // new event IDs.
        return todoList;

    }



    /**
     * 获取首页的任务列表, 请求失败时读取本地数据库
     */
    @SuppressLint("MissingPermission")
    public ArrayList<ScheduleEntity> getDefaultListTodo(String jid){
        // The home list request has no paging or date; it sends only the token and the service
        // name.
        Map<String, Object> map = new HashMap<>();
        map.put("rx_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        map.put("service", "App.Schedule_v2_CURD.GetHomeList");
        String  params = JsonUtils.mapToJsonString(map);
        String result = ToWorkApiClient.getInstance().postForStatus(params);
        ArrayList<ScheduleEntity> todoList = new ArrayList<>();
         // Offline, the local pending alerts for the jid are returned as they are.
         if("fail".equals(result)){
             todoList.addAll(getTodoDatabase().getPendingAlertsByJid(jid));
             return todoList;
         }
        if(!TextUtils.isEmpty(result)){
            JSONArray jsonArray = JSON.parseObject(result).getJSONArray("items");
            for(int i = 0 ; i < jsonArray.size(); i++){
                ScheduleEntity entity = new ScheduleEntity();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                entity.setType(jsonObject.getIntValue("type"));
                entity.setTodoID(jsonObject.getIntValue("todo_id"));
                //服务器传过来的时间戳 转换为 yyyyMMddHHmm 格式
                entity.setFirstAlertTime(Long.parseLong(dateFormat.format(jsonObject.getLong("first_alert_time"))));
                entity.setContentID(jsonObject.getIntValue("content_id"));
                // Unlike the day list, the creation time here is also turned into the yyyyMMddHHmm
                // string.
                entity.setCreateTime(dateFormat.format(jsonObject.getLong("create_time")));
                String  array = jsonObject.getString("notification_array");
                entity.setNotificationArray(array.substring(1,array.length() - 1));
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
                todoList.add(entity);
            }

            //下面操作用来删除 服务器上已经干掉的 用户的提醒
            List<ScheduleEntity> compareTodos = getTodoDatabase().getPendingAlertsByJid(jid);
            for(int i = 0 ; i < compareTodos.size() ; i++){
                boolean needDelete = true;
                ScheduleEntity entity = compareTodos.get(i);
                for(int j = 0 ; j < todoList.size() ; j++){
                    if(entity.getTodoID() == todoList.get(j).getTodoID()){
                         needDelete = false;
                         break;
                    }
                }
                if(needDelete){
                    //首先查询数据库 拿到对应的日历数据
                    List<ScheduleEntity> queryEntity = getTodoDatabase().getByCalendarId(entity.getCalendarID());
                    ScheduleEntity scheduleEntity = queryEntity.get(0);
                    deleteCalendarEvents(scheduleEntity);
                    getTodoDatabase().deleteByCalendarId(entity.getCalendarID());
                }
            }
            // The same per-item calendar sync as in getCurrentDayTodoList: create new events and
            // reminders, delete the old row's events, then save the row.
            for(int m = 0; m < todoList.size();m++){
                   try {
                       List<Long> eventIdList = new ArrayList<>();

                       ScheduleEntity todo = todoList.get(m);
                       // Read again for each item, with -1 when the calendar ID was never stored.
                       long calID = prefs.getLong("calID", -1);

                       ContentResolver cr = activity.getContentResolver();
                       String[] timeArray = todo.getNotificationArray().split(",");
                       String eventTitle = todo.getTitle();
                       for (int i = 0; i < timeArray.length; i++) {
                           long sysTime = Long.parseLong(timeArray[i]);
                           // Each event lasts one minute from its notification time.
                           long end = sysTime + 60 * 1000;
                           ContentValues values = new ContentValues();
                           values.put(CalendarContract.Events.TITLE, eventTitle);
                           values.put(CalendarContract.Events.CALENDAR_ID, calID);
                           values.put(CalendarContract.Events.DTSTART, timeArray[i]);
                           values.put(CalendarContract.Events.DTEND, end);
                           values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                           Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                           long eventID = Long.parseLong(uri.getLastPathSegment());
                           values.clear();

                           ContentValues valuesReminder = new ContentValues();
                           valuesReminder.put(CalendarContract.Reminders.MINUTES, 0);
                           valuesReminder.put(CalendarContract.Reminders.EVENT_ID, eventID);
                           valuesReminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                           cr.insert(CalendarContract.Reminders.CONTENT_URI, valuesReminder);
                           eventIdList.add(eventID);
                           valuesReminder.clear();
                       }
                       long originCalendarID = -1;
                       ScheduleEntity scheduleEntity = getTodoDatabase().getByTodoId(todo.getTodoID());
                       if (scheduleEntity != null) {
                           originCalendarID = scheduleEntity.getCalendarID();
                       }
                       if (originCalendarID != -1) {
                           List<ScheduleEntity> queryEntity = getTodoDatabase().getByCalendarId(originCalendarID);
                           ScheduleEntity originEntity = queryEntity.get(0);
                           deleteCalendarEvents(originEntity);
                       }
                       StringBuilder stringBuilder = new StringBuilder();
                       for (int i = 0; i < eventIdList.size(); i++) {
                           stringBuilder.append(eventIdList.get(i));
                           if (i != eventIdList.size() - 1) {
                               stringBuilder.append(",");
                           }
                       }
                       // The saved row points only at the events created in this pass.
                       todo.setEventIDArray(stringBuilder.toString());
                       if(originCalendarID != -1){
                           todo.setCalendarID(originCalendarID);
                           getTodoDatabase().updateSchedule(todo);
                       }else{
                           getTodoDatabase().insertSchedule(todo);
                       }

                   }catch (Exception e){
                       // Logged per item; the remaining items are still processed.
                       LogUtils.log("data_error","RXTODOManager__getDefaultListTodo");
                   }
               }


            }

        return todoList;
    }


    /**
     * 获取待办事项列表, 请求失败时按月份读取本地数据库
     */
    @SuppressLint("MissingPermission")
    public ArrayList<ScheduleEntity> getDefaultListTodoWithWeek(String jid, String notificationArray, SimpleResultCallback callback){
        // notificationArray is JSON array text of epoch-millisecond times; it is sent to the
        // server unchanged and also parsed here to pick a local date.
        Map<String, Object> map = new HashMap<>();
        map.put("rx_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        map.put("service", "App.Schedule_v2_CURD.GetHomeList");
        map.put("notification_array", notificationArray);
        String  params = JsonUtils.mapToJsonString(map);
        String result = ToWorkApiClient.getInstance().postForStatus(params);
        ArrayList<ScheduleEntity> todoList = new ArrayList<>();
        //取时间戳数组中第一个时间对应的日期
        JSONArray jsonArray = JSON.parseArray(notificationArray);
        // A local formatter with the same pattern as the field; the parsing below uses this one.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        Calendar c = Calendar.getInstance();
        // The first element fixes c, including its time of day; the offline path and the local
        // reconciliation depend on that one timestamp.
        c.setTimeInMillis(Long.parseLong(jsonArray.getString(0)));
        String dateString = dateFormat.format(c.getTime());
         if("fail".equals(result)){
             // The offline query takes the yyyyMM prefix, the first six characters of the
             // formatted first time, so it returns the whole month's local rows.
             todoList.addAll(getTodoDatabase().getAlertsByJidAndMonth(jid,dateString.substring(0,6)));
             return todoList;
         }
        if(!TextUtils.isEmpty(result)){
            // The server items go to a separately named array so that the parsed request times
            // stay available.
            JSONArray jsonArray1 = JSON.parseObject(result).getJSONArray("items");
            for(int i = 0 ; i < jsonArray1.size(); i++){
                ScheduleEntity entity = new ScheduleEntity();
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                entity.setType(jsonObject.getIntValue("type"));
                entity.setTodoID(jsonObject.getIntValue("todo_id"));
                //服务器传过来的时间戳 转换为 yyyyMMddHHmm 格式
                entity.setFirstAlertTime(Long.parseLong(dateFormat.format(jsonObject.getLong("first_alert_time"))));
                entity.setContentID(jsonObject.getIntValue("content_id"));
                entity.setCreateTime(dateFormat.format(jsonObject.getLong("create_time")));
                String  array = jsonObject.getString("notification_array");
                entity.setNotificationArray(array.substring(1,array.length() - 1));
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
                todoList.add(entity);
            }

            //下面操作用来删除 服务器上已经干掉的 用户的提醒
            List<ScheduleEntity> compareTodos = getTodoDatabase().getAlertsByJidForDay(jid,c);
            // Only local rows on the day of the first requested time are compared with the server
            // list; local rows on other days are left unchanged by this method.
            for(int i = 0 ; i < compareTodos.size() ; i++){
                boolean needDelete = true;
                ScheduleEntity entity = compareTodos.get(i);
                for(int j = 0 ; j < todoList.size() ; j++){
                    if(entity.getTodoID() == todoList.get(j).getTodoID()){
                        needDelete = false;
                        break;
                    }
                }
                if(needDelete){
                    //首先查询数据库 拿到对应的日历数据
                    List<ScheduleEntity> queryEntity = getTodoDatabase().getByCalendarId(entity.getCalendarID());
                    ScheduleEntity scheduleEntity = queryEntity.get(0);
                    deleteCalendarEvents(scheduleEntity);
                    getTodoDatabase().deleteByCalendarId(entity.getCalendarID());
                }
            }
            // The same per-item calendar sync as in the other list methods.
            for(int m = 0; m < todoList.size();m++){
                try {
                    List<Long> eventIdList = new ArrayList<>();

                    ScheduleEntity todo = todoList.get(m);
                    // The calendar ID is read per item, with -1 as the default.
                    long calID = prefs.getLong("calID", -1);

                    ContentResolver cr = activity.getContentResolver();
                    String[] timeArray = todo.getNotificationArray().split(",");
                    String eventTitle = todo.getTitle();
                    for (int i = 0; i < timeArray.length; i++) {
                        long sysTime = Long.parseLong(timeArray[i]);
                        // One-minute event starting at the notification time.
                        long end = sysTime + 60 * 1000;
                        ContentValues values = new ContentValues();
                        values.put(CalendarContract.Events.TITLE, eventTitle);
                        values.put(CalendarContract.Events.CALENDAR_ID, calID);
                        values.put(CalendarContract.Events.DTSTART, timeArray[i]);
                        values.put(CalendarContract.Events.DTEND, end);
                        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                        long eventID = Long.parseLong(uri.getLastPathSegment());
                        values.clear();

                        ContentValues valuesReminder = new ContentValues();
                        valuesReminder.put(CalendarContract.Reminders.MINUTES, 0);
                        valuesReminder.put(CalendarContract.Reminders.EVENT_ID, eventID);
                        valuesReminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                        cr.insert(CalendarContract.Reminders.CONTENT_URI, valuesReminder);
                        eventIdList.add(eventID);
                        valuesReminder.clear();
                    }
                    long originCalendarID = -1;
                    ScheduleEntity scheduleEntity = getTodoDatabase().getByTodoId(todo.getTodoID());
                    if (scheduleEntity != null) {
                        originCalendarID = scheduleEntity.getCalendarID();
                    }
                    if (originCalendarID != -1) {
                        List<ScheduleEntity> queryEntity = getTodoDatabase().getByCalendarId(originCalendarID);
                        ScheduleEntity originEntity = queryEntity.get(0);
                        deleteCalendarEvents(originEntity);
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < eventIdList.size(); i++) {
                        stringBuilder.append(eventIdList.get(i));
                        if (i != eventIdList.size() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                    // The new comma-joined event IDs replace whatever the server sent in
                    // event_id_array.
                    todo.setEventIDArray(stringBuilder.toString());
                    if(originCalendarID != -1){
                        todo.setCalendarID(originCalendarID);
                        getTodoDatabase().updateSchedule(todo);
                    }else{
                        getTodoDatabase().insertSchedule(todo);
                    }

                }catch (Exception e){
                    // The error is logged and the loop continues with the next item.
                    LogUtils.log("data_error","RXTODOManager__getDefaultListTodoWithWeek");
                }
            }


        }
        // Reached after the online path, including an empty result; the offline branch returns
        // earlier and never calls the callback.
        if(callback != null){
            callback.onSuccess();
         }
        return todoList;
    }


    /**
     * A ScheduleDbManager is obtained through getInstance with the stored Activity on every call,
     * not cached in a field here.
     */
    public ScheduleDbManager getTodoDatabase(){
        return ScheduleDbManager.getInstance(activity);
    }



    /**
     * 更新一条待提醒事件
     */
    public void updateTodo(ScheduleEntity todo, StringResultCallback callback){
        Map<String, Object> map = new HashMap<>();

        map.put("todo_id", todo.getTodoID());
        map.put("type", todo.getType());
        map.put("first_alert_time", todo.getFirstAlertTime());
        map.put("content_id", String.valueOf(todo.getContentID()));
        map.put("create_time", String.valueOf(todo.getCreateTime()));
        map.put("notification_array", todo.getNotificationArray());
        map.put("task_time_range", todo.getTaskTimeRange());
        map.put("title", todo.getTitle());
        map.put("source", todo.getSource());
        map.put("pubsub_name", todo.getPubsubName());
        map.put("share_summary", todo.getShareSummary());
        map.put("share_pic", todo.getSharePic());
        map.put("pubsub_avatar", todo.getPubsubAvatar());
        map.put("meeting_id", todo.getMeetingID());
        map.put("event_id_array", todo.getEventIDArray());
        map.put("last_alert_time", String.valueOf(todo.getLastAlertTime()));
        map.put("remark", todo.getRemark());
        map.put("account_id", todo.getJid());
        //enable_outer_share  int  是否允许外部人员查看
        map.put("enable_outer_share", String.valueOf(todo.getEnableOuterShare()));

        //以下为公共部分
        map.put("rx_token", RuixinManagerLocator.getInstance().getAccountInterface().token());
        map.put("service", "App.Schedule_v2_CURD.Update");
        String  params = JsonUtils.mapToJsonString(map);
        // postForText returns the response text; an empty or null result is reported as failure
        // with an empty message.
        String result = ToWorkApiClient.getInstance().postForText(params);
        if(TextUtils.isEmpty(result)){
            callback.failure("");
        }else{
               // The updated item is rebuilt from the response in the same way as after insert, so
               // the caller receives the server's version of every field.
               JSONObject jsonObject = JSON.parseObject(result);
               ScheduleEntity entity = new ScheduleEntity();
               entity.setTodoID(jsonObject.getIntValue("todo_id"));
               entity.setType(jsonObject.getIntValue("type"));
               entity.setFirstAlertTime(jsonObject.getLong("first_alert_time"));
               entity.setContentID(jsonObject.getIntValue("content_id"));
               entity.setCreateTime(String.valueOf(jsonObject.getLong("create_time")));
               String array =  jsonObject.getString("notification_array");
               // The brackets around the notification times are removed so the comma-separated
               // list matches the format stored elsewhere.
               entity.setNotificationArray(array.substring(1,array.length() - 1));
               entity.setTaskTimeRange(jsonObject.getString("task_time_range"));
               entity.setTitle(jsonObject.getString("title"));
               entity.setSource(jsonObject.getString("source"));
               entity.setPubsubName(jsonObject.getString("pubsub_name"));
               entity.setShareSummary(jsonObject.getString("share_summary"));
               entity.setSharePic(jsonObject.getString("share_pic"));
               entity.setPubsubAvatar(jsonObject.getString("pubsub_avatar"));
               entity.setMeetingID(jsonObject.getString("meeting_id"));
               entity.setEventIDArray(jsonObject.getString("event_id_array"));
               entity.setLastAlertTime(jsonObject.getLong("last_alert_time"));
               entity.setRemark(jsonObject.getString("remark"));
               entity.setJid(jsonObject.getString("account_id"));
               entity.setEnableOuterShare(jsonObject.getIntValue("enable_outer_share"));
               // The success payload is the rebuilt entity as JSON, with its alert times kept as
               // the server's values.
               callback.success(JSON.toJSONString(entity));

         }

    }

    public void handleParams(Map<String,String> params){

    }


}
