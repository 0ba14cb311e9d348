/*
 * Uploads every stored RuiXin-format report in one request when WorkManager runs it. The job
 * finishes only when SyncOAReportCallback or the catch block sets the future.
 */
package com.miveren.qixin.module.manager.statistic;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;
import com.miveren.qixin.data.local.manager.StatisticDb;
import com.miveren.qixin.service.manager.RuixinManagerLocator;

import java.util.List;

public class SyncOAReportWorker extends ListenableWorker {
    /**
     * startWork leaves this open, and the callback completes it, possibly on another thread.
     * WorkManager treats the job as running until then.
     */
    SettableFuture<Result> resultFuture;

    public SyncOAReportWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * SettableFuture is a library-internal WorkManager class, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        resultFuture = SettableFuture.create();
        getBackgroundExecutor().execute(() -> {
            try{
                StatisticDb dbHelper = StatisticDb.getInstance(getApplicationContext());

                // startWork is called on the main thread, so the database read runs on the
                // background executor instead.
                List reports = dbHelper.getRuiXinReports();

                RuixinManagerLocator.getInstance().getStatisticManager()
                         .uploadRuiXinReports(reports, new SyncOAReportCallback(this, dbHelper, reports));
            } catch (Exception e) {
                // Covers failures before the upload starts, such as the database or manager
                // lookup. Once the upload is underway, only the callback completes the future.
                resultFuture.set(Result.failure());
            }
        });

        return resultFuture;
    }
}
