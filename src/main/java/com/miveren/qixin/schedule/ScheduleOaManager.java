/*
 * Keeps the current account's schedule rows in a greenDAO table and serves day, acceptance and
 * free-form queries over them. Every built-in query filters on the Jid column, using the account
 * name that RuixinApp holds at the time of the call. syncSchedules merges a server batch. It works
 * out the day span the batch covers and deletes every stored row that overlaps that span. It then
 * inserts the batch again with fresh table ids. Stored rows that are missing from the batch can
 * first be taken off the device calendar.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleListOAEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.utils.util.CalendarSyncHelper;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Local store of the current account's schedules from the schedule service (greenDAO table of
 * ScheduleListOAEntity, keyed by the account as jid). Days are yyyyMMdd ints.
 */
public class ScheduleOaManager {

    private static ScheduleOaManager instance;
    private final Context context;
    private final DaoSession daoSession;

    private ScheduleOaManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the
        // shorter-lived context it was given.
        this.context = context.getApplicationContext();
        this.daoSession = DaoManager.getInstance().getDaoSession();
    }

    /**
     * Synchronized, so racing first calls build a single instance; after that, any context
     * argument is ignored.
     */
    public static synchronized ScheduleOaManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleOaManager(context);
        }
        return instance;
    }

    /**
     * Read on every query rather than cached, so the queries follow the account that is logged in
     * at the time of the call.
     */
    private String jid() {
        return RuixinApp.getInstance().getAccountName();
    }

    private QueryBuilder<ScheduleListOAEntity> queryBuilder() {
        return daoSession.queryBuilder(ScheduleListOAEntity.class);
    }

    /**
     * The schedules that run on day (start day <= day <= end day), by start time.
     */
    public List<ScheduleListOAEntity> getSchedulesInRange(int day) {
        return queryBuilder().where(ScheduleListOAEntityDao.Properties.Jid.eq(jid()),
                ScheduleListOAEntityDao.Properties.StartDate.le(day),
                ScheduleListOAEntityDao.Properties.EndDate.ge(day))
                .orderAsc(ScheduleListOAEntityDao.Properties.Start_time)
                .list();
    }

    /**
     * The schedules that the user accepted.
     */
    public List<ScheduleListOAEntity> getAcceptedSchedules() {
        return queryBuilder().where(ScheduleListOAEntityDao.Properties.Jid.eq(jid()),
                ScheduleListOAEntityDao.Properties.User_status.eq("ACCEPT"))
                .orderAsc(ScheduleListOAEntityDao.Properties.Start_time)
                .list();
    }

    /**
     * Each condition is ANDed onto one builder. No Jid filter or ordering is added here, and an
     * empty list returns every row in the table.
     */
    public List<ScheduleListOAEntity> querySchedules(List<WhereCondition> conditions) {
        QueryBuilder<ScheduleListOAEntity> builder = queryBuilder();
        for (WhereCondition condition : conditions) {
            builder.where(condition);
        }
        return builder.list();
    }

    public void updateSchedule(ScheduleListOAEntity entity) {
        daoSession.update(entity);
    }

    public void deleteSchedule(ScheduleListOAEntity entity) {
        daoSession.delete(entity);
    }

    /**
     * Replaces the stored schedules of the days that entities cover with entities. A stored
     * schedule of those days that the server no longer sends is deleted, and with
     * syncToCalendar also taken off the device calendar.
     */
    public synchronized void syncSchedules(List<ScheduleListOAEntity> entities, boolean syncToCalendar) {
        // A null or empty batch returns before any query, so an empty server reply never deletes
        // stored schedules.
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // The span runs from the smallest start day to the largest end day. For example, rows
        // covering days 5..7 and 6..9 give first 5 and last 9.
        int first = Integer.MAX_VALUE;
        int last = Integer.MIN_VALUE;
        // An occurrence is identified by schedule id plus original date, so the same schedule id
        // on two original dates gives two distinct keys.
        Set<String> keys = new HashSet<>();
        for (ScheduleListOAEntity entity : entities) {
            first = Math.min(first, entity.getStartDate());
            last = Math.max(last, entity.getEndDate());
            keys.add(entity.getSchedule_id() + "|" + entity.getOriginal_date());
        }
        // This is an overlap test: a stored row whose start is at or before last and whose end is
        // at or after first is picked up, even if it reaches past the span.
        List<ScheduleListOAEntity> stored = queryBuilder().where(ScheduleListOAEntityDao.Properties.Jid.eq(jid()),
                ScheduleListOAEntityDao.Properties.StartDate.le(last),
                ScheduleListOAEntityDao.Properties.EndDate.ge(first)).list();
        List<ScheduleListOAEntity> removed = new ArrayList<>();
        for (ScheduleListOAEntity old : stored) {
            String key = old.getSchedule_id() + "|" + old.getOriginal_date();
            if (!keys.contains(key)) {
                removed.add(old);
            }
        }
        // Calendar removal runs before the database delete and covers only the rows whose key the
        // batch lacks.
        if (syncToCalendar) {
            for (ScheduleListOAEntity old : removed) {
                CalendarSyncHelper.getInstance(context).removeSchedule(old);
            }
        }
        // Every overlapping row is deleted, including rows the batch still contains; those come
        // back through the insert below.
        daoSession.getScheduleListOAEntityDao().deleteInTx(stored);
        for (ScheduleListOAEntity entity : entities) {
            // Clearing the key lets insertInTx assign new table ids instead of reusing ids the
            // entities already carry.
            entity.setTableId(null);
        }
        daoSession.getScheduleListOAEntityDao().insertInTx(entities);
    }
}
