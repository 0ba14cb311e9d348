/*
 * Keeps schedule notification rows in the greenDAO session of the shared DaoManager, matched by
 * schedule_id. saveOrUpdate looks up an existing row with findByScheduleId. If one exists, it
 * copies the incoming fields onto that row and calls update; if not, it inserts the incoming
 * object. queryNotifies, delete and updateAll are plain helpers around the same session.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.ScheduleNotify;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.ScheduleNotifyDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.rfutils.utils.LogUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 日程通知数据库缓存操作类
 */

public class ScheduleNotifyCache {
    private static ScheduleNotifyCache instance;
    private DaoSession daoSession;

    public ScheduleNotifyCache(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
    }

    public static ScheduleNotifyCache getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleNotifyCache(context);
        }
        return instance;
    }

    /**
     * 保存或更新数据
     */
    public void saveOrUpdate(ScheduleNotify po){
        // Only the first row with this schedule_id is considered; any other rows with the same id
        // are left untouched.
        ScheduleNotify po2 = findByScheduleId(po.getSchedule_id());
        //数据已存在,更新
        if (po2 != null) {
            // Only these eight fields are copied, and po itself is not written; any other field of
            // po is ignored, so the stored row keeps its old value there.
            po2.setEndTime(po.getEndTime());
            po2.setLocation(po.getLocation());
            po2.setCreator(po.getCreator());
            po2.setOriginal_date(po.getOriginal_date());
            po2.setStartTime(po.getStartTime());
            po2.setTitle(po.getTitle());
            po2.setCycle(po.getCycle());
            po2.setIsRecrive(po.getIsRecrive());
            update(po2);
        } else {//不存在,插入
            // insertOrReplace writes po as a new row, or replaces the row that already has po's
            // primary key.
            daoSession.insertOrReplace(po);
        }
    }

    /**
     * 根据条件查询通知
     */
    public List<ScheduleNotify> queryNotifies(List<WhereCondition> conditions) {
        QueryBuilder queryBuilder = daoSession.queryBuilder(ScheduleNotify.class);
        List<ScheduleNotify> data = null;
        try {
            // Conditions are joined with AND, and a null or empty list selects every notification.
            // A failing query is logged and returns null, not an empty list.
            if (conditions != null && conditions.size() > 0) {
                for (int i = 0; i < conditions.size(); i++) {
                    queryBuilder = queryBuilder.where(conditions.get(i));
                }
                data = queryBuilder.build().forCurrentThread().list();
            } else {
                data = queryBuilder.build().forCurrentThread().list();
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return data;
    }

    /**
     * 根据schedule_id查找数据
     */
    public ScheduleNotify findByScheduleId(String id) {
        List<ScheduleNotify> tempList;
        // No ordering is applied, so when several rows match, the one returned is not fixed.
        // Unlike queryNotifies, this runs without forCurrentThread and lets exceptions reach the
        // caller.
        tempList = daoSession.queryBuilder(ScheduleNotify.class)
                .where(ScheduleNotifyDao.Properties.Schedule_id.eq(id)).list();
        if (tempList != null && tempList.size() > 0){
            return tempList.get(0);
        }else{
            return null;
        }
    }

    /**
     * 删除数据
     */
    public void delete(ScheduleNotify po){
        daoSession.delete(po);
    }

    /**
     * 更新数据
     */
    public boolean update(ScheduleNotify po){
        try{
            daoSession.update(po);
            return true;
        }catch (Exception e){
            LogUtils.e(e);
            return false;
        }
    }

    /**
     * 逐条更新
     */
    public void updateAll(List<ScheduleNotify> pos){
        // Each row is updated on its own, with no shared transaction. A failed update is logged
        // and the loop moves on, so only some rows may end up updated. pos must not be null.
        for (ScheduleNotify notify : pos){
            update(notify);
        }
    }
}
