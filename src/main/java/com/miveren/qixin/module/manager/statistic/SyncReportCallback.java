package com.miveren.qixin.module.manager.statistic;

import androidx.work.ListenableWorker;

import com.miveren.qixin.data.local.manager.StatisticDb;
import com.miveren.qixin.storage.db.entity.StatisticReport;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;

/**
 * Completes the SyncReportWorker future from the upload result. Rows are deleted only on a true
 * result, and only the list that was uploaded, so reports saved meanwhile wait for the next run.
 */
class SyncReportCallback implements ResultCallback<Boolean> {
    final SyncReportWorker worker;
    final StatisticDb dbHelper;
    final List<StatisticReport> reports;

    SyncReportCallback(SyncReportWorker worker, StatisticDb dbHelper, List<StatisticReport> reports) {
        this.worker = worker;
        this.dbHelper = dbHelper;
        this.reports = reports;
    }

    @Override
    public void onResult(Boolean result) {
        if (result) {
            dbHelper.deleteStatisticReports(reports);
            worker.resultFuture.set(ListenableWorker.Result.success());
        } else {
            worker.resultFuture.set(ListenableWorker.Result.failure());
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        worker.resultFuture.set(ListenableWorker.Result.failure());
    }
}
