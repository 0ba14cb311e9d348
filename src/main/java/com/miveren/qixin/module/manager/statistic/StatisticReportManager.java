/*
 * Collects usage events, buffers them in the local statistics database and hands them to
 * WorkManager for upload. recordEvent and recordSimpleEvent build a report in one of two formats,
 * chosen by build type, and push it into a processor. That processor's subscriber saves the report
 * on an io thread and counts it. Once the count of unsent rows reaches the threshold, a one-time
 * upload job is queued, and scheduleSync queues a periodic one. The workers call back into
 * uploadReports or uploadRuiXinReports, and a succeeded job resets the count through the workInfos
 * observer.
 */
package com.miveren.qixin.module.manager.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.data.local.manager.StatisticDb;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpapi.contract.StatisticReportApi;
import com.miveren.qixin.storage.db.entity.RuiXinStatisticReport;
import com.miveren.qixin.storage.db.entity.StatisticReport;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.rfutils.utils.ObjectUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.processors.PublishProcessor;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StatisticReportManager extends BaseMessageManager implements
                                                              StatisticReporter {
    /**
     * This is the number of unsent rows at which an immediate upload is queued. With the count at
     * 99, the next saved report makes it 100 and triggers the job.
     */
    private static final int FLUSH_THRESHOLD = 100;

    private StatisticReportApi httpApi;
    /**
     * Moves report saving off the caller's thread. onBackpressureBuffer keeps every report queued
     * in memory if the database falls behind.
     */
    private PublishProcessor<StatisticReport> reportProcessor;
    private PublishProcessor<RuiXinStatisticReport> ruiXinReportProcessor;

    private StatisticDb statisticDb;
    /**
     * Counts unsent rows as this manager knows them. It is seeded from the database in init,
     * raised by each saved report of either format, and set to 0 when a tracked upload succeeds.
     */
    private long pendingCount;
    /**
     * Relays the state of each threshold-triggered upload to the observer set up in the
     * constructor. Sources are added and removed only on the main thread.
     */
    private final MediatorLiveData<WorkInfo> workInfos = new MediatorLiveData<>();

    private String clickLogPrefix = GlobalConfig.isPartyBuild ? "PB.CLICK." : "RX.CLICK.";

    /**
     * Every upload job, one-time or periodic, waits for a connected network.
     */
    private Constraints workConstraints = new Constraints.Builder()
                                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                                    .build();

    public StatisticReportManager(StatisticReportApi httpApi) {
        this.httpApi = httpApi;
        reportProcessor = PublishProcessor.create();
        // The try/catch inside the consumer keeps one failing save from terminating the
        // subscription, which would otherwise stop every later report from being handled.
        reportProcessor.onBackpressureBuffer()
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(report -> {
                    try {
                        handleReport(report);
                    } catch (Exception e) {
                        Log.e("StatisticReportManager", "handleReport failed", e);
                    }
                }, throwable -> {

                });

        ruiXinReportProcessor = PublishProcessor.create();
        ruiXinReportProcessor.onBackpressureBuffer()
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(report -> {
                    try {
                        handleRuiXinReport(report);
                    } catch (Exception e) {
                        Log.e("StatisticReportManager", "handleRuiXinReport failed", e);
                    }
                }, throwable -> {

                });

       // LiveData.observe must be called on the main thread, so this manager has to be constructed
       // there. The observer lives as long as the process lifecycle.
       workInfos.observe(ProcessLifecycleOwner.get(), workInfo -> {
            if (workInfo != null) {
                WorkInfo.State state = workInfo.getState();
                if (state == WorkInfo.State.SUCCEEDED) {
                    // Any successful job resets the count, even if reports were saved while it
                    // ran. Those rows stay in the database for the next upload, because the
                    // callback deletes only the list it sent.
                    pendingCount = 0;
                }
            }
        });

    }

    @Override
    public void init(Context context, RuixinConnection ruixinConnection) {
        super.init(context, ruixinConnection);
        statisticDb = StatisticDb.getInstance(mContext);
        // The starting count depends on isPartyBuild, so rows left from an earlier run still count
        // toward the threshold.
        if (GlobalConfig.isPartyBuild) {
            pendingCount = statisticDb.getPendingPbCount();
        } else {
            pendingCount = statisticDb.getPendingRxCount();
        }
    }

    @Override
    public void connected() {
        super.connected();
    }

    @Override
    public void onLogin(String account, String password) {
        super.onLogin(account, password);
    }

    private void handleReport(StatisticReport report) {
        // Before init, statisticDb is null, and the report is dropped without being saved or
        // counted.
        if (ObjectUtils.isNotNull(statisticDb)) {
            statisticDb.saveStatisticReport(report);
            //report执行上传工作
            pendingCount++;
            // Until an upload succeeds, the count stays at or above 100, so each further report
            // queues again. KEEP makes those requests no-ops while a job with the unique name max
            // is still pending or running.
            if (pendingCount >= FLUSH_THRESHOLD) {
                OneTimeWorkRequest uniqueSyncRequest =
                        new OneTimeWorkRequest.Builder(SyncReportWorker.class)
                                .setConstraints(workConstraints)
                                .addTag("max")
                                .build();

                // Both report formats share the unique name max, so at most one threshold upload
                // of either kind is unfinished at a time.
                WorkManager.getInstance(mContext)
                           .enqueueUniqueWork("max", ExistingWorkPolicy.KEEP, uniqueSyncRequest);

                LiveData<WorkInfo> statusById = WorkManager.getInstance(mContext)
                                                           .getWorkInfoByIdLiveData(uniqueSyncRequest.getId());

                // MediatorLiveData.addSource and setValue require the main thread, so the wiring
                // is posted there from the io thread. The source is removed once its job finishes.
                new Handler(Looper.getMainLooper()).post(() -> workInfos.addSource(statusById, workInfo -> {
                    if (workInfo != null) {
                        workInfos.setValue(workInfo);
                        if (workInfo.getState().isFinished()) {
                            workInfos.removeSource(statusById);
                        }
                    }
                }));
            }
        }
    }

    private void handleRuiXinReport(RuiXinStatisticReport report) {
        if (ObjectUtils.isNotNull(statisticDb)) {
            statisticDb.saveRuiXinReport(report);
            //report执行上传工作
            pendingCount++;
            // Uses the same threshold logic as handleReport, but the job is SyncOAReportWorker,
            // which uploads the RuiXin-format rows.
            if (pendingCount >= FLUSH_THRESHOLD) {
                OneTimeWorkRequest uniqueSyncRequest =
                        new OneTimeWorkRequest.Builder(SyncOAReportWorker.class)
                                .setConstraints(workConstraints)
                                .addTag("max")
                                .build();

                WorkManager.getInstance(mContext)
                           .enqueueUniqueWork("max", ExistingWorkPolicy.KEEP, uniqueSyncRequest);

                LiveData<WorkInfo> statusById = WorkManager.getInstance(mContext)
                                                           .getWorkInfoByIdLiveData(uniqueSyncRequest.getId());

                new Handler(Looper.getMainLooper()).post(() -> workInfos.addSource(statusById, workInfo -> {
                    if (workInfo != null) {
                        workInfos.setValue(workInfo);
                        if (workInfo.getState().isFinished()) {
                            workInfos.removeSource(statusById);
                        }
                    }
                }));
            }
        }
    }

    private void discardReports(List<StatisticReport> reports) {
    }

    @Override
    public void recordEvent(String action, JSONObject jsonObject) {
        // 如果没有账号，则不记录也不发给后台
        if (userId() == null) {
            return;
        }

        // 构建类型为110时使用RuiXin格式的日志
        if (GlobalConfig.currentBuildType != 110) {
            // Any build type other than 110 uses this format. The full payload is stored as JSON
            // text, so jsonObject must be non-null.
            StatisticReport report = new StatisticReport();
            report.setAction(action);
            report.setUserId(userId());
            report.setDate(Calendar.getInstance().getTime());
            report.setVersion(AppUtils.getAppVersion());
            report.setDevice_sn(DeviceUtils.getDeviceSn());
            report.setJson_string(jsonObject.toJSONString());

            // Returns at once. Saving and counting happen later on an io thread, in arrival order.
            reportProcessor.onNext(report);
        } else {
            RuiXinStatisticReport report = new RuiXinStatisticReport();
            report.setEvent_type(action);
            report.setUserId(userId());
            // The log timestamp is whole seconds since the epoch, as a string: 12,345,678 ms
            // becomes "12345".
            report.setLog_timestamp(String.valueOf(Calendar.getInstance().getTime().getTime() / 1000));
            report.setApp_version(AppUtils.getAppVersion());
            report.setDevice_os_version(DeviceUtils.getDeviceSn());
            report.setOther_info(jsonObject.toJSONString());

            ruiXinReportProcessor.onNext(report);
        }
    }

    @Override
    public void recordSimpleEvent(String action) {
        // 如果没有账号，则不记录也不发给后台
        if (userId() == null) {
            return;
        }

        // 构建类型为110时使用RuiXin格式的日志
        if (GlobalConfig.currentBuildType != 110) {

            // Same as recordEvent, but without the JSON payload, so no JSON field is set in either
            // format.
            StatisticReport report = new StatisticReport();
            report.setAction(action);
            report.setUserId(userId());
            report.setDate(Calendar.getInstance().getTime());
            report.setVersion(AppUtils.getAppVersion());
            report.setDevice_sn(DeviceUtils.getDeviceSn());

            reportProcessor.onNext(report);
        } else {
            RuiXinStatisticReport report = new RuiXinStatisticReport();
            report.setEvent_type(action);
            report.setUserId(userId());
            report.setLog_timestamp(String.valueOf(Calendar.getInstance().getTime().getTime() / 1000));
            report.setApp_version(AppUtils.getAppVersion());
            report.setDevice_os_version(DeviceUtils.getDeviceSn());

            ruiXinReportProcessor.onNext(report);
        }
    }

    @Override
    public void scheduleSync() {
        // t only measures how long scheduling takes, and the elapsed milliseconds are logged
        // below.
        long t = Calendar.getInstance().getTimeInMillis();

        PeriodicWorkRequest request;
        if (GlobalConfig.currentBuildType != 110){
            // The worker class follows the same build-type split as recordEvent, so the periodic
            // job uploads the format being recorded.
            request = new PeriodicWorkRequest.Builder(SyncReportWorker.class, 6, TimeUnit.HOURS)
                    .addTag("Statistic")
                    .setConstraints(workConstraints)
                    .build();
        } else {
            request = new PeriodicWorkRequest.Builder(SyncOAReportWorker.class, 6, TimeUnit.HOURS)
                    .addTag("Statistic")
                    .setConstraints(workConstraints)
                    .build();
        }

        // REPLACE cancels any existing periodic job named Statistic and enqueues this one, so each
        // call restarts the six-hour period.
        WorkManager.getInstance(mContext)
                   .enqueueUniquePeriodicWork("Statistic",
                      ExistingPeriodicWorkPolicy.REPLACE,
                      request);

        Log.e("time", "StatisticReportManager" + (Calendar.getInstance().getTimeInMillis() - t));
    }

    @Override
    public void uploadReports(List<StatisticReport> reports, ResultCallback<Boolean> callback) {
        // Called by SyncReportWorker. A true result makes its callback delete exactly the uploaded
        // rows; anything else leaves them in place.
        httpApi.saveReports(reports, callback);
    }

    @Override
    public void uploadRuiXinReports(List<RuiXinStatisticReport> reports, ResultCallback<Boolean> callback) {
        // Same contract for the RuiXin-format rows, called by SyncOAReportWorker.
        httpApi.uploadRuixinReports(reports, callback);
    }
}
