/*
 * Keeps the schedules other users share with the current account, in a greenDAO table keyed by
 * that account's name. Reads filter by the account and the sharing user. A save replaces the
 * account's whole set in one delete followed by one insert.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.storage.db.entity.ScheduleShareListOAEntity;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleShareListOAEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.util.List;

/**
 * Local store of the schedules that other users share with the current account (greenDAO table
 * of ScheduleShareListOAEntity).
 */
public class ScheduleShareDbManager {

    private static ScheduleShareDbManager instance;
    private final DaoSession daoSession;

    private ScheduleShareDbManager(Context context) {
        this.daoSession = DaoManager.getInstance().getDaoSession();
    }

    /**
     * Synchronized lazy singleton. The constructor does not keep the context it is given.
     */
    public static synchronized ScheduleShareDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleShareDbManager(context);
        }
        return instance;
    }

    /**
     * The stored schedules that shareUser shares with me, by start time.
     */
    public List<ScheduleShareListOAEntity> getSharedSchedules(String shareUser) {
        return daoSession.queryBuilder(ScheduleShareListOAEntity.class)
                .where(ScheduleShareListOAEntityDao.Properties.Jid.eq(RuixinApp.getInstance().getAccountName()),
                        ScheduleShareListOAEntityDao.Properties.Share_user.eq(shareUser))
                .orderAsc(ScheduleShareListOAEntityDao.Properties.Start_time)
                .list();
    }

    /**
     * Delegates to getSharedSchedules, so the two methods return the same list.
     */
    public List<ScheduleShareListOAEntity> getShareSchedules(String shareUser) {
        return getSharedSchedules(shareUser);
    }

    /**
     * Replaces all stored shared schedules of the current account with entities.
     */
    public synchronized void saveSharedSchedules(List<ScheduleShareListOAEntity> entities) {
        // The account name is read once, so the delete and the stamped rows below use the same
        // account.
        String jid = RuixinApp.getInstance().getAccountName();
        ScheduleShareListOAEntityDao dao = daoSession.getScheduleShareListOAEntityDao();
        // Removes the account's rows from every share user, not only those in entities. An empty
        // entities list therefore leaves the account with no shared rows.
        dao.deleteInTx(daoSession.queryBuilder(ScheduleShareListOAEntity.class)
                .where(ScheduleShareListOAEntityDao.Properties.Jid.eq(jid)).list());
        for (ScheduleShareListOAEntity entity : entities) {
            entity.setTableId(null);
            // Each row is stamped with the current account, whatever Jid it arrived with.
            entity.setJid(jid);
        }
        dao.insertInTx(entities);
    }
}
