/*
 * Stores OA to-do schedule rows through the greenDAO session of the shared DaoManager.
 * queryByConditions is the common query: it ANDs its conditions and orders by TableId, highest
 * first. saveOrUpdate uses it to match a row by schedule_id plus start_time and reuse that row's
 * table id for an in-place update, inserting when nothing matches. deleteByTableId uses it to find
 * the rows to delete. The two schedule-id finders query the DAO directly.
 */
package com.miveren.qixin.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.miveren.qixin.storage.db.entity.ScheduleOAEntity;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleOAEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.jetbrains.annotations.NotNull;

/**
 * OA待办事项增删改查。
 */
public class ScheduleOACache {
    private static final String TAG = "ScheduleOADBManager";
    private DaoSession daoSession;

    private static SharedPreferences sharedPreferences;

    private Activity activity;
    private static ScheduleOACache instance;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public ScheduleOACache(Activity activity) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(activity);
        this.activity = activity;
        daoSession = daoManager.getDaoSession();
    }

    public static ScheduleOACache getInstance(Activity activity) {
        if (instance == null) {
            instance = new ScheduleOACache(activity);
            // The instance and the SharedPreferences file are created together on the first call,
            // from that call's activity; activities passed later are ignored.
            sharedPreferences = activity.getSharedPreferences("TODO", Context.MODE_PRIVATE);
        }
        return instance;
    }

    public void deleteByTableId(ScheduleOAEntity rc) {
        List<WhereCondition> conditions = new ArrayList<>();
        conditions.add(ScheduleOAEntityDao.Properties.TableId.eq(rc.getTableId()));

        // Every row whose TableId equals rc's is deleted, one at a time and without a transaction.
        // Exceptions from the query or a delete reach the caller.
        List<ScheduleOAEntity> mScheduleOAEntity = queryByConditions(conditions);

        Iterator<ScheduleOAEntity> it = mScheduleOAEntity.iterator();

        while (it.hasNext()) {
            ScheduleOAEntity repeatContent = it.next();
            daoSession.delete(repeatContent);
        }
    }

    public ScheduleOAEntity findByScheduleId(long id) {
        List<ScheduleOAEntity> tempList;

        // No ordering is applied, so when several rows share a schedule_id, the row returned is
        // not fixed. findFirstByScheduleId below runs the same query.
        tempList = daoSession.getScheduleOAEntityDao().queryBuilder()
                .where(ScheduleOAEntityDao.Properties.Schedule_id.eq(id)).build().forCurrentThread().list();
        if (tempList != null && tempList.size() > 0)
            return tempList.get(0);
        return null;

    }

    public ScheduleOAEntity findFirstByScheduleId(long id) {
        List<ScheduleOAEntity> tempList;

        tempList = daoSession.getScheduleOAEntityDao().queryBuilder()
                .where(ScheduleOAEntityDao.Properties.Schedule_id.eq(id)).build().forCurrentThread().list();
        if (tempList != null && tempList.size() > 0)
            return tempList.get(0);
        else
            return null;
    }

    public boolean saveOrUpdate(ScheduleOAEntity s) {
        List<WhereCondition> conditon = new ArrayList<>();
        WhereCondition sameSchedule = ScheduleOAEntityDao.Properties.Schedule_id.eq(s.getSchedule_id());
        WhereCondition sameStart = ScheduleOAEntityDao.Properties.Start_time.eq(s.getStart_time());
        conditon.add(sameSchedule);
        conditon.add(sameStart);
        // A match needs both schedule_id and start_time to be equal, so the same schedule at
        // another start time becomes a new row. Rows come highest TableId first. Example: if rows
        // 4 and 9 both match, s takes tableId 9 and is written over row 9, while row 4 stays.
        List<ScheduleOAEntity> data = queryByConditions(conditon);
        if (data != null && data.size() > 0) {
            s.setTableId(data.get(0).getTableId());
            update(s);
        } else {
            insert(s);
        }
        // Always true, even when update logged a failure and returned false. An exception from
        // insert or from the query is not caught and reaches the caller.
        return true;
    }

    public boolean insert(ScheduleOAEntity rc) {
        long nid = -1;
        nid = daoSession.insert(rc);
        return (nid != -1);
    }

    public List<ScheduleOAEntity> queryByConditions(@NotNull List<WhereCondition> conditions) {
        QueryBuilder queryBuilder = daoSession.queryBuilder(ScheduleOAEntity.class);
        // Conditions are ANDed; an empty list selects every row, while a null list throws.
        for (int i = 0; i < conditions.size(); i++) {
            queryBuilder.where(conditions.get(i));
        }
        return queryBuilder.orderDesc(ScheduleOAEntityDao.Properties.TableId).build().forCurrentThread().list();
    }

    public boolean update(ScheduleOAEntity rc) {
        try {
            daoSession.update(rc);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
