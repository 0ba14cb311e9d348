package com.miveren.qixin.subapps.TODO.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;

class TodoCreateCallback implements StringResultCallback {
    final TODOCreateActivity activity;

    TodoCreateCallback(TODOCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(String result) {
        activity.runOnUiThread(() -> {
            activity.todoDone.setEnabled(true);
        });
        // Parsing happens on the callback's thread, separately from the button update posted
        // above.
        JSONObject jsObject = JSON.parseObject(result);
        ScheduleEntity b = JSON.toJavaObject(jsObject, ScheduleEntity.class);
        activity.addSystemCalenderAlarm(b);
    }

    @Override
    public void failure(String msg) {
        activity.runOnUiThread(() -> {
            activity.todoDone.setEnabled(true);
        });
    }
}
