/*
 * Background work that looks up the real name for the unique_name input and hands both on as
 * unique_name and display_name, the inputs IMInitTask expects. Network errors are retried up to
 * the count in the retry input. Service errors and a missing name fail at once.
 */
package com.miveren.qixin.service.manager.account;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.rfutils.utils.LogUtils;

import java.io.IOException;

public class UserInfoTask extends Worker {

    private static final String TAG = "AuthTask";

    public UserInfoTask(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        LogUtils.d(TAG, "UserInfoTask: " + getId());
        String uniqueName = getInputData().getString("unique_name");

        if (uniqueName != null && !uniqueName.isEmpty()) {
            LogUtils.i(TAG, "userId = " + uniqueName);
            try {
                // The display name taken from the result is the user's real name.
                UserInfo userInfo = RuixinManagerLocator.getInstance().getVCardManager().getUserInfo(uniqueName);
                Data.Builder dataBuilder = new Data.Builder()
                        .putString("unique_name", uniqueName)
                        .putString("display_name", userInfo.getRealName());

                return ListenableWorker.Result.success(dataBuilder.build());
            } catch (IOException e) {
                e.printStackTrace();
                // The retry input sets how many reruns are allowed, and getRunAttemptCount is 0 on
                // the first run. With retry 3, runs 0, 1 and 2 ask for a retry and the fourth run
                // fails; with no retry input, the first IOException fails.
                int currentRetries = getInputData().getInt("retry", 0);
                if (getRunAttemptCount() >= currentRetries) {
                    return ListenableWorker.Result.failure();
                }
                return ListenableWorker.Result.retry();
            } catch (ServiceErrorException e) {
                e.printStackTrace();
                // Service errors fail without any retry, whatever the retry input says.
                return ListenableWorker.Result.failure();
            }
        } else {
            // The failure output carries its message under the error key rather than cause.
            return ListenableWorker.Result.failure(new Data.Builder()
                    .putString("error", "UserInfoTask需要输入参数--userId.")
                    .build());
        }
    }
}
