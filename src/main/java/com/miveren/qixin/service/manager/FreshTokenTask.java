/*
 * WorkManager job that refreshes the session token. It takes unique_name and token from its input
 * data, falls back to the stored token when needed, and calls the auth API synchronously with the
 * account password. It then stores the new token, the current time and expire_time in the "token"
 * preferences and returns the new values as output data.
 */
package com.miveren.qixin.service.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.Data;

import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.network.model.AuthResponse;
import com.miveren.rfutils.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

public class FreshTokenTask extends Worker {

    public FreshTokenTask(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        LogUtils.debug("AuthTask", "FreshToken: " + getId());
        String unique_name = getInputData().getString("unique_name");
        String token = getInputData().getString("token");

        // Fall back to the stored token when the input has none and unique_name is not empty
        if ((token == null || token.isEmpty()) && (unique_name != null && !unique_name.isEmpty())) {
            // The stored token is looked up in the "token" preferences under the key "token", where the
            // login task and this task store it.
            token = getApplicationContext().getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null);
            // Fails with a cause entry instead of sending an empty token.
            if (token == null || token.isEmpty()) {
                return Result.failure(new Data.Builder().putString("cause", "token is NULL").build());
            }
        }
        try {
            AuthResponse authResponse = ApiRegistry.getInstance().getAuthApi().refreshSessionSync(unique_name, token, RuixinManagerLocator.getInstance().getAccountInterface().getPassword());
            Data.Builder output = new Data.Builder();
            output.putString("token", authResponse.getToken());
            output.putString("unique_name", unique_name);
            output.putLong("expire_time", authResponse.getExpire_time());
            // commit writes synchronously and reports whether it succeeded. The token-changed
            // event is posted only when the write succeeded, but the worker returns success either
            // way.
            if (getApplicationContext().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", authResponse.getToken())
                    .putLong("current", System.currentTimeMillis()).putLong("expire_time", authResponse.getExpire_time()).commit()) {
                EventBus.getDefault().post(TokenChangedEven.FRESH);
            }

            return Result.success(output.build());
        } catch (IOException e) {
            e.printStackTrace();
            // The input "retry" value caps the attempts. With retry 2, attempts 0 and 1 are
            // retried and attempt 2 fails; with no value, the first IOException fails at once.
            int max_retry_count = getInputData().getInt("retry", 0);
            if (getRunAttemptCount() >= max_retry_count) {
                return Result.failure();
            } else {
                return Result.retry();
            }
        } catch (ServiceErrorException e) {
            e.printStackTrace();
            return Result.failure();
        }
    }
}
