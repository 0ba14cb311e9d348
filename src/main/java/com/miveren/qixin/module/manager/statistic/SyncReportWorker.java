/*
 * Uploads every stored StatisticReport in one request when WorkManager runs it. SyncReportCallback
 * completes the returned future and deletes the uploaded rows on success.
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
import com.miveren.qixin.storage.db.entity.StatisticReport;

import java.util.List;

public class SyncReportWorker extends ListenableWorker {
    SettableFuture<Result> resultFuture;

    public SyncReportWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        resultFuture = SettableFuture.create();
        getBackgroundExecutor().execute(() -> {
            try{
                // The reports are read here and sent through the statistic manager obtained from
                // RuixinManagerLocator, which forwards them to its HTTP API.
                StatisticDb dbHelper = StatisticDb.getInstance(getApplicationContext());

                // The same list object goes to the callback, so a later delete removes exactly
                // what was sent.
                List<StatisticReport> reports = dbHelper.getStatisticReports();

                RuixinManagerLocator.getInstance().getStatisticManager()
                         .uploadReports(reports, new SyncReportCallback(this, dbHelper, reports));
            } catch (Exception e) {
                // Result.failure() ends this run. The rows stay in the database because nothing
                // was deleted.
                resultFuture.set(Result.failure());
            }
        });

        return resultFuture;
    }
}
