/*
 * Stores two kinds of backlog entries, BacklogInfo and BacklogBean, in the shared greenDAO
 * session, using the application context rather than one from the caller. Reads filter by login id
 * and return null when that id is null. Saves are upserts keyed on a natural key: the backlog code
 * for infos and the instance id for beans. On a hit, the stored table id is copied onto the item
 * and the item is updated; on a miss, it is inserted.
 */
package com.miveren.qixin.schedule;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.network.model.BacklogBean;
import com.miveren.qixin.storage.db.greendao.dao.BacklogBeanDao;
import com.miveren.qixin.storage.db.greendao.dao.BacklogInfoDao;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;

import java.util.List;

public class BacklogRepository {

    private DaoSession daoSession;

    private static BacklogRepository instance;

    public BacklogRepository() {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(RuixinApp.getContext());
        daoSession = daoManager.getDaoSession();
    }

    public static BacklogRepository getInstance() {
        if (instance == null){
            instance = new BacklogRepository();
        }
        return instance;
    }

    public void deleteAllBacklogBeans(){
        daoSession.getBacklogBeanDao().deleteAll();
    }

    public void deleteBacklogInfo(Long tableId) {
        daoSession.getBacklogInfoDao().deleteByKey(tableId);
    }

    public void deleteBacklogBean(Long tableId){
        daoSession.getBacklogBeanDao().deleteByKey(tableId);
    }

    public List<BacklogInfo> queryBacklogInfos(String loginId) {
        if (loginId == null) {
            return null;
        }
        return daoSession.getBacklogInfoDao().queryBuilder()
                .where(BacklogInfoDao.Properties.Loginid.eq(loginId)).build().forCurrentThread().list();
    }

    public List<BacklogBean> queryBacklogBeans(String loginId){
        if (loginId == null) {
            return null;
        }
        return daoSession.getBacklogBeanDao().queryBuilder()
                .where(BacklogBeanDao.Properties.Loginid.eq(loginId)).build().forCurrentThread().list();
    }

    /**
     * Returns the table id of the first row with this backlog code, or null when none matches;
     * saveBacklogInfos relies on that null to choose insert.
     */
    public Long getTableIdByBacklogCode(String backlogCode) {
        List<BacklogInfo> backlogCodeList = daoSession.getBacklogInfoDao().queryBuilder()
                .where(BacklogInfoDao.Properties.BacklogCode.eq(backlogCode)).build().forCurrentThread().list();
        if (backlogCodeList != null && backlogCodeList.size() > 0) {
            return backlogCodeList.get(0).getTableId();
        } else {
            return null;
        }
    }

    /**
     * The same lookup for beans, by instance id. The match ignores login id, so a stored bean with
     * this instance id under another login is found and will be updated.
     */
    public Long getTableIdByInstanceId(String instanceId) {
        List<BacklogBean> backlogCodeList = daoSession.getBacklogBeanDao().queryBuilder()
                .where(BacklogBeanDao.Properties.Instance_id.eq(instanceId)).build().forCurrentThread().list();
        if (backlogCodeList != null && backlogCodeList.size() > 0) {
            return backlogCodeList.get(0).getTableId();
        } else {
            return null;
        }
    }

    /**
     * A null list is ignored. The code lookup runs twice per item, once to test and once to fetch
     * the id. For example, if the stored row for code "A" has table id 7, the incoming "A" item
     * gets id 7 and overwrites that row.
     */
    public void saveBacklogInfos(List<BacklogInfo> backlogInfos) {
        if (backlogInfos == null) {
            return;
        }
        for (int i = 0; i < backlogInfos.size(); i++) {
            if (getTableIdByBacklogCode(backlogInfos.get(i).getBacklogCode()) != null) {
                backlogInfos.get(i).setTableId(getTableIdByBacklogCode(backlogInfos.get(i).getBacklogCode()));
                daoSession.getBacklogInfoDao().update(backlogInfos.get(i));
            } else {
                daoSession.getBacklogInfoDao().insert(backlogInfos.get(i));
            }
        }
    }

    public void saveBacklogBeans(List<BacklogBean> backlogBeans, String loginId){
        if (backlogBeans == null || loginId == null) {
            return;
        }

        for (int i = 0; i < backlogBeans.size(); i++) {
            // The login id is set before the upsert, so both updated and inserted rows carry the
            // caller's login.
            backlogBeans.get(i).setLoginid(loginId);
            if (getTableIdByInstanceId(backlogBeans.get(i).getInstance_id()) != null) {
                backlogBeans.get(i).setTableId(getTableIdByInstanceId(backlogBeans.get(i).getInstance_id()));
                daoSession.getBacklogBeanDao().update(backlogBeans.get(i));
            } else {
                daoSession.getBacklogBeanDao().insert(backlogBeans.get(i));
            }
        }
    }

}
