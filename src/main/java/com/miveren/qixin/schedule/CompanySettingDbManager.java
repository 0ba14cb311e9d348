/*
 * Stores each user's company settings in a greenDAO table and reads them back by user, or by user
 * and company. The singleton is built by the first getInstance call. Its constructor initialises
 * DaoManager with that caller's context and then takes the CompanySettingDao, which is kept for
 * the singleton's life. Bulk deletes go through a query, so the session cache is cleared
 * afterwards.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.CompanySetting;
import com.miveren.qixin.storage.db.greendao.dao.CompanySettingDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.util.List;

/**
 * Each company's home-page settings (banner pictures, show type) per user, in the
 * company_setting table.
 */
public class CompanySettingDbManager {

    private static volatile CompanySettingDbManager instance;

    private final CompanySettingDao dao;

    public static CompanySettingDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CompanySettingDbManager.class) {
                if (instance == null) {
                    instance = new CompanySettingDbManager(context);
                }
            }
        }
        return instance;
    }

    private CompanySettingDbManager(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        // init runs before getDaoSession so that the session exists when the DAO is requested.
        daoManager.init(context);
        dao = daoManager.getDaoSession().getCompanySettingDao();
    }

    public long insert(CompanySetting setting) {
        // Plain insert with no lookup, so a second row for the same user and company can be added.
        // queryByCompanyId then returns only one of them, because of limit(1).
        return dao.insert(setting);
    }

    public List<CompanySetting> queryByUserId(String userId) {
        return dao.queryBuilder()
                .where(CompanySettingDao.Properties.UserId.eq(userId))
                .list();
    }

    /**
     * The user's setting of the company, or null.
     */
    public CompanySetting queryByCompanyId(String userId, String companyId) {
        List<CompanySetting> list = dao.queryBuilder()
                .where(CompanySettingDao.Properties.UserId.eq(userId),
                        CompanySettingDao.Properties.Company_id.eq(companyId))
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteByUserId(String userId) {
        dao.queryBuilder()
                .where(CompanySettingDao.Properties.UserId.eq(userId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // The delete above skips the session's identity cache, so detachAll drops cached entities;
        // otherwise later loads by key could still return the deleted rows.
        dao.detachAll();
    }
}
