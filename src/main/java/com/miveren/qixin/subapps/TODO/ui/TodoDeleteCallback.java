package com.miveren.qixin.subapps.TODO.ui;

import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;

class TodoDeleteCallback implements StringResultCallback {
    final TODOCreateActivity activity;
    final ScheduleEntity bean;

    TodoDeleteCallback(TODOCreateActivity activity, ScheduleEntity bean) {
        this.activity = activity;
        this.bean = bean;
    }

    /**
     * The local record is removed and its system calendar alarm deleted only after the server
     * reports success. On failure both stay.
     */
    @Override
    public void success(String s) {
        activity.mManager.deleteById(activity.todoID);
        activity.deleteSystemCalendarAlarm(bean);

    }

    @Override
    public void failure(String s) {
    }
}
