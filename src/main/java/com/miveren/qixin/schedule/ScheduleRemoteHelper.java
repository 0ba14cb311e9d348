/*
 * Sends to-do, workflow, ICS approval and schedule-sharing requests to server addresses, and
 * removes events from the device calendar. Every request method passes its address, params and
 * callback unchanged to requestAsyncG on the system API from ApiRegistry, either directly or
 * through the private send. None of them checks its arguments or returns a value, so replies and
 * failures reach the caller only through the callback. deleteCalendarEvents is the one local
 * operation: it deletes calendar events and their reminders through the ContentResolver of the
 * stored context.
 */
package com.miveren.qixin.schedule;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.ArrayMap;

import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;

import java.text.SimpleDateFormat;

import org.jetbrains.annotations.NotNull;

public class ScheduleRemoteHelper {
    private static ScheduleRemoteHelper instance;
    /**
     * Shared by all instances and opened only in getInstance, so it stays null when the
     * constructor is called directly.
     */
    private static SharedPreferences sharedPreferences;
    private Context context;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");

    public ScheduleRemoteHelper(Context context) {
        // The context is kept for deleteCalendarEvents, which takes its ContentResolver from it;
        // getInstance keeps only the context of its first call.
        this.context = context;
    }

    public static ScheduleRemoteHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleRemoteHelper(context);
            sharedPreferences = context.getSharedPreferences("TODO", Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * 请求获取未办结的待办任务列表
     */
    public void getUnfinishedTodoList(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        // The address selects the server operation and params are passed on as the request
        // parameters. Whatever the server sends back is delivered to callback, which must not be
        // null.
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 请求获取已办工作流列表
     */
    public void getDoneWorkflowList(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        // Same forwarding as getUnfinishedTodoList; these requests differ only in the address and
        // params the caller supplies.
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 请求获取待办详细信息
     */
    public void getTodoDetail(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        // Nothing is added to params here, so any identifier the server needs must already be in
        // the map.
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 发送删除待办请求
     */
    public void deleteTodo(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        // Only the server-side to-do is targeted; device calendar events are removed separately,
        // with deleteCalendarEvents.
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 保存待办到服务器的请求
     */
    public void saveTodo(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 删除系统日历应用数据库日历事件和日历提醒
     */
    public void deleteCalendarEvents(ScheduleEntity rc) {
        ContentResolver cr = context.getContentResolver();

        // The id list is a comma-separated string; for example, "12,13" deletes event 12 and its
        // reminders, then event 13 and its reminders. Each part must be a plain number. An empty
        // string, a leading comma or a part with spaces makes Long.parseLong throw
        // NumberFormatException, and events handled before that part stay deleted.
        String[] eIDArray = rc.getEventIDArray().split(",");
        for (int i = 0; i < eIDArray.length; i++) {
            long evtid = Long.parseLong(eIDArray[i]);
            Uri eventDelUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, evtid);
            // Deleting through the calendar provider needs calendar write permission; without it
            // the resolver throws SecurityException.
            cr.delete(eventDelUri, null, null);

            // Reminders are matched by the id of the event they belong to.
            Uri reminderDelUri = CalendarContract.Reminders.CONTENT_URI;
            // The event id is bound as a selection argument rather than written into the where
            // text.
            cr.delete(reminderDelUri, CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(evtid)});
        }
    }

    /**
     * 获取待办业务详细信息
     */
    public void getTodoBusinessDetail(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 获取工号信息
     */
    public void getJobNumberInfo(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * ICS-获取待办业务详细信息
     */
    public void getIcsTodoBusinessDetail(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        // The ICS methods use the same transport as the other to-do calls; only the address and
        // params set them apart.
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * ICS-获取已办待办/工作流详细信息
     */
    public void getIcsDoneDetail(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * ICS-签批待办业务
     */
    public void icsApproveTodo(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        // Returns nothing, so success or failure of the approval is known only when callback runs.
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * ICS-会签待办业务
     */
    public void icsCountersignTodo(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 抄送待办
     */
    public void ccTodo(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 转办待办
     */
    public void transferTodo(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 退回待办
     */
    public void returnTodo(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 终止待办
     */
    public void terminateTodo(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 获取待办流程描述
     */
    public void getTodoProcessDescription(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 取消会签
     */
    public void cancelCountersign(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 替签
     */
    public void signOnBehalf(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 代填
     */
    public void fillOnBehalf(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 催办
     */
    public void urgeTodo(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 待办跳转
     */
    public void jumpTodo(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }

    /**
     * 增加日程
     */
    public void addSchedule(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        // addSchedule and add behave the same. send adds nothing beyond the requestAsyncG call
        // that the to-do methods above make directly.
        send(address, params, callback);
    }

    /**
     * 增加日程
     */
    public void add(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        send(address, params, callback);
    }

    /**
     * 更新日程
     */
    public void updateSchedule(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        send(address, params, callback);
    }

    /**
     * 更新日程或共享日程协编
     */
    public void update(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        // update, updateData, fetch, queryData, query, request and requestList all forward through
        // send; which server operation runs depends only on address and params.
        send(address, params, callback);
    }

    /**
     * 保存共享日程协编
     */
    public void updateData(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        send(address, params, callback);
    }

    /**
     * 查询共享日程协编列表
     */
    public void fetch(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        send(address, params, callback);
    }

    /**
     * 查询共享日程协编列表
     */
    public void queryData(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        send(address, params, callback);
    }

    /**
     * 查询日程传递列表
     */
    public void query(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        send(address, params, callback);
    }

    /**
     * 查询日程标签列表
     */
    public void request(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        send(address, params, callback);
    }

    /**
     * 查询日程传递列表
     */
    public void requestList(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        send(address, params, callback);
    }

    /**
     * 增加日程分享
     */
    public void requestAdd(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        // requestAdd, requestUpdate and requestDelete act on the server only; no local database
        // row is touched here.
        send(address, params, callback);
    }

    /**
     * 更新日程分享或日程
     */
    public void requestUpdate(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        send(address, params, callback);
    }

    /**
     * 删除日程分享
     */
    public void requestDelete(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        send(address, params, callback);
    }

    /**
     * 查询日程详情
     */
    public void requestDetail(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        send(address, params, callback);
    }

    /**
     * 提交参与者状态或删除日程
     */
    public void requestSubmit(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        // Whether this submits a participant status or deletes the schedule is decided by the
        // address and params, not by this method.
        send(address, params, callback);
    }

    /**
     * 关联日程标签
     */
    public void requestRelateTag(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        send(address, params, callback);
    }

    /**
     * 取消日程
     */
    public void requestCancel(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        // Cancelling on the server does not touch device calendar events; deleteCalendarEvents
        // removes those.
        send(address, params, callback);
    }

    /**
     * 更新参与者状态
     */
    public void post(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        // Makes the same requestAsyncG call as every other method here; this class does not choose
        // the request method.
        send(address, params, callback);
    }

    /**
     * Posts params to a schedule service address through the system API; the callback runs on its
     * worker thread.
     */
    private void send(String address, ArrayMap<String, Object> params, @NotNull StringResultCallback callback) {
        ApiRegistry.getInstance().getSystemApi().requestAsyncG(address, params, callback);
    }
}
