/*
 * Background work that signs the IM connection in. It checks the unique_name and display_name
 * inputs, which are the same keys UserInfoTask puts out, fetches server information for them, and
 * logs the connection in with the reply. The worker thread blocks on a latch until a callback
 * fires, so the returned result reflects how the fetch went.
 */
package com.miveren.qixin.service.manager.account;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.CountDownLatch;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.manager.engine.connection.RuixinConnectionImpl;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

public class IMInitTask extends Worker {


    private static final String TAG = "AuthTask";

    private RuixinConnectionImpl connection;

    public IMInitTask(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

        // Taken in the constructor, so doWork logs in on this same connection object.
        connection = RuixinManagerLocator.getInstance().getConnectionManager();

        RuixinManagerLocator.getInstance().ensureConnection();
    }

    @NonNull
    @Override
    public Result doWork() {
        LogUtils.d(TAG, "IMInitTask: " + getId());

        Data.Builder mData = new Data.Builder();

        String uniqueName = getInputData().getString("unique_name");
        String displayName = getInputData().getString("display_name");

        //输入参数检查
        if (uniqueName ==null || uniqueName.isEmpty() || displayName ==null || displayName.isEmpty()) {
            return ListenableWorker.Result.failure(mData.putString("cause", "IM 初始化参数为空").build());
        }

        RuixinManagerLocator.getInstance().ensureConnection();
        // The config arrives through a callback, and the returned result waits for and reflects its
        // outcome.
        final String[] error = new String[1];
        // Starts at one; each callback path counts it down once, which releases the await below.
        final CountDownLatch latch = new CountDownLatch(1);
        ApiRegistry.getInstance().getAuthApi().fetchServerInfo(uniqueName, displayName, new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                // The finally releases the latch even if login throws, so doWork is not left
                // waiting on that path.
                try {
                    connection.login(uniqueName, result);
                } finally {
                    latch.countDown();
                }
            }

            @Override
            public void onError(int code, String message) {
                // Stored in a one-element array because the anonymous callback can only write back
                // through a holder referenced by an effectively final local.
                error[0] = "IM 服务信息获取失败: " + code + " " + message;
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before failing, so the caller can still see that the
            // thread was interrupted.
            Thread.currentThread().interrupt();
            return ListenableWorker.Result.failure(mData.putString("cause", "IM 初始化被中断").build());
        }
        if (error[0] != null) {
            return ListenableWorker.Result.failure(mData.putString("cause", error[0]).build());
        }

        return ListenableWorker.Result.success();
    }
}
