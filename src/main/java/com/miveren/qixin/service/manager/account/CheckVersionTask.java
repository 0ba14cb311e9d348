/*
 * Background work that asks for a version check and, when the result reports an update, posts it
 * as a sticky VersionEvent so that subscribers registering later still receive it.
 */
package com.miveren.qixin.service.manager.account;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.miveren.qixin.module.eventbus.VersionEvent;
import com.miveren.qixin.subapps.version.VersionManager;
import com.miveren.rfutils.utils.LogUtils;

public class CheckVersionTask extends Worker {
    public CheckVersionTask(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d("AuthTask", "CheckVersionTask: " + getId());
        VersionManager.checkVersion(versionBean -> {
            LogUtils.e("checkVersion", "checkVersion:" + versionBean.isUpdate());
            if (versionBean.isUpdate()) {
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new VersionEvent(versionBean));
            }
        }, true);
        // Success is returned whatever the check finds, and the input data is passed on as output
        // so chained work sees the same inputs.
        return ListenableWorker.Result.success(getInputData());
    }
}
