/*
 * Keeps each account's backlog module rows in the greenDAO database through one lazily created
 * instance, whose DaoSession comes from the shared DaoManager. Reads filter by account and the
 * selected flag together. Deletion first lists an account's rows and then removes each one by its
 * table id. Insertion writes the selected list and then the unselected one.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.BacklogModuleVo;
import com.miveren.qixin.storage.db.greendao.dao.BacklogModuleVoDao;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 待办模块仓库，用于数据的持久化存储
 */
public class BacklogModuleRepository {

    /**
     * The field is volatile so that a thread passing the unlocked null check in getInstance sees a
     * fully built repository.
     */
    private static volatile BacklogModuleRepository instance = null;

    private DaoSession daoSession;

    // 用于线程同步
    private static Object lock = new Object();

    public BacklogModuleRepository(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each building an instance. The context is used only on the call that creates
     * the instance.
     */
    public static BacklogModuleRepository getInstance(Context context) {
        if (instance == null){
            synchronized (lock) {
                if (instance == null) {
                    instance = new BacklogModuleRepository(context);
                }
            }
        }
        return instance;
    }

    public void deleteBacklogModules(String account) {
        WhereCondition condition = BacklogModuleVoDao.Properties.Account.eq(account);
        List<BacklogModuleVo> backlogModuleVoList = daoSession.getBacklogModuleVoDao().queryBuilder().where(condition).build().forCurrentThread().list();
        for (int i = 0; i < backlogModuleVoList.size(); i++){
            daoSession.getBacklogModuleVoDao().deleteByKey(backlogModuleVoList.get(i).getTableId());
        }
    }

    public List<BacklogModuleVo> queryBacklogModules(String account, boolean isSelected){
        WhereCondition condition = BacklogModuleVoDao.Properties.Account.eq(account);
        WhereCondition condition2 = BacklogModuleVoDao.Properties.IsSelected.eq(isSelected);
        return daoSession.getBacklogModuleVoDao().queryBuilder().where(condition, condition2).build().forCurrentThread().list();
    }

    public void insertBacklogModules(List<BacklogModuleVo> selectedModules, List<BacklogModuleVo> unSelectedModules) {
        for (int i = 0; i < selectedModules.size(); i++) {
            daoSession.getBacklogModuleVoDao().insert(selectedModules.get(i));
        }
        for (int i = 0; i < unSelectedModules.size(); i++) {
            daoSession.getBacklogModuleVoDao().insert(unSelectedModules.get(i));
        }
    }
}
