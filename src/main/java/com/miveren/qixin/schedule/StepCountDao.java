/*
 * Wraps the greenDAO StepCountEntityDao behind a lazily built singleton. Rows are looked up by
 * their date string. A caller reads with findByDate and then chooses insert for a new row or
 * update for an existing one.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.StepCountEntity;
import com.miveren.qixin.storage.db.greendao.dao.StepCountEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.util.List;

/**
 * Daily step counts, one row per date (yyyy-MM-dd), plus the row that keeps the sensor's
 * baseline.
 */
public class StepCountDao {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile StepCountDao instance;

    private final StepCountEntityDao dao;

    public static StepCountDao getInstance(Context context) {
        if (instance == null) {
            synchronized (StepCountDao.class) {
                if (instance == null) {
                    instance = new StepCountDao(context);
                }
            }
        }
        return instance;
    }

    private StepCountDao(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        // The DaoManager is initialised with the context before its session is read.
        daoManager.init(context);
        dao = daoManager.getDaoSession().getStepCountEntityDao();
    }

    /**
     * The row of the date, or null.
     */
    public StepCountEntity findByDate(String date) {
        // limit(1) keeps the query to a single row; if a date were stored twice, the first row
        // returned is used.
        List<StepCountEntity> list = dao.queryBuilder()
                .where(StepCountEntityDao.Properties.CurDate.eq(date))
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    public long insert(StepCountEntity entity) {
        // Returns the row id that greenDAO assigns to the inserted row.
        return dao.insert(entity);
    }

    public void update(StepCountEntity entity) {
        dao.update(entity);
    }
}
