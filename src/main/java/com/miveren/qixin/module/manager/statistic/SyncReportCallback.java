package com.miveren.qixin.module.manager.statistic;

import androidx.work.ListenableWorker;

import com.miveren.qixin.data.local.manager.StatisticDb;
import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * Completes the SyncReportWorker future. Either onResult value calls clearStatisticReports and
 * reports success. Only onError fails the run.
 */
class SyncReportCallback implements ResultCallback<Boolean> {
    final SyncReportWorker worker;
    final StatisticDb dbHelper;

    SyncReportCallback(SyncReportWorker worker, StatisticDb dbHelper) {
        this.worker = worker;
        this.dbHelper = dbHelper;
    }

    @Override
    public void onResult(Boolean result) {
        dbHelper.clearStatisticReports();
        worker.resultFuture.set(ListenableWorker.Result.success());
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        worker.resultFuture.set(ListenableWorker.Result.failure());
    }
}
