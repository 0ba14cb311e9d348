/*
 * Completes a SyncOAReportWorker's pending future from the upload result, deleting the uploaded
 * RuiXin-format rows only when the result is true.
 */
package com.miveren.qixin.module.manager.statistic;

import androidx.work.ListenableWorker;

import com.miveren.qixin.data.local.manager.StatisticDb;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.List;

class SyncOAReportCallback implements ResultCallback<Boolean> {
    final SyncOAReportWorker worker;
    /**
     * These are the exact rows that were uploaded. Rows saved after the worker read the table are
     * not in the list and stay for the next run.
     */
    final List reports;
    final StatisticDb dbHelper;

    SyncOAReportCallback(SyncOAReportWorker worker, StatisticDb dbHelper, List reports) {
        this.worker = worker;
        this.dbHelper = dbHelper;
        this.reports = reports;
    }

    @Override
    public void onResult(Boolean result) {
        // result is unboxed here, so a null result would throw instead of completing the future.
        if (result){
            dbHelper.deleteRuiXinReports(reports);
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
