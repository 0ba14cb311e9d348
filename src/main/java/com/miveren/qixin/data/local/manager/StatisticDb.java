package com.miveren.qixin.data.local.manager;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.RuiXinStatisticReport;
import com.miveren.qixin.storage.db.entity.StatisticReport;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.util.List;

/**
 * Usage reports waiting for upload: StatisticReport rows (party build) and RuiXinStatisticReport
 * rows, each in its own table until a sync has sent them.
 */
public class StatisticDb {

    private static volatile StatisticDb instance;

    private final DaoSession daoSession;

    public static StatisticDb getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticDb.class) {
                if (instance == null) {
                    instance = new StatisticDb(context);
                }
            }
        }
        return instance;
    }

    private StatisticDb(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
    }

    /**
     * StatisticReport rows not yet uploaded.
     */
    public long getPendingPbCount() {
        return daoSession.getStatisticReportDao().count();
    }

    /**
     * RuiXinStatisticReport rows not yet uploaded.
     */
    public long getPendingRxCount() {
        return daoSession.getRuiXinStatisticReportDao().count();
    }

    public void saveStatisticReport(StatisticReport report) {
        daoSession.getStatisticReportDao().insert(report);
    }

    public void saveRuiXinReport(RuiXinStatisticReport report) {
        daoSession.getRuiXinStatisticReportDao().insert(report);
    }

    public List<StatisticReport> getStatisticReports() {
        return daoSession.getStatisticReportDao().loadAll();
    }

    public List<RuiXinStatisticReport> getRuiXinReports() {
        return daoSession.getRuiXinStatisticReportDao().loadAll();
    }

    /**
     * Removes the uploaded StatisticReport rows; rows saved since they were read stay.
     */
    public void deleteStatisticReports(List<StatisticReport> reports) {
        daoSession.getStatisticReportDao().deleteInTx(reports);
    }

    /**
     * Removes the uploaded RuiXinStatisticReport rows; rows saved since they were read stay.
     */
    public void deleteRuiXinReports(List<RuiXinStatisticReport> reports) {
        if (reports == null || reports.isEmpty()) {
            return;
        }
        daoSession.getRuiXinStatisticReportDao().deleteInTx(reports);
    }
}
