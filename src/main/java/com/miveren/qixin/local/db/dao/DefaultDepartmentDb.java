/*
 * Stores each account's default-department rows in a greenDAO table, reached through one
 * process-wide instance built on the shared DaoManager session. Queries filter on ACCOUNT_JID plus
 * either CompanyId or ORG_ID. save uses the ORG_ID lookup to choose between update and insert, so
 * writes made through save keep one row per department and account. Deletes by company or by
 * account run as bulk queries and then clear the DAO's cache.
 */
package com.miveren.qixin.local.db.dao;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.DefaultDepartmentEntity;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.DefaultDepartmentEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.util.List;

/**
 * The account's default department in each company, in the default_departments table.
 */
public class DefaultDepartmentDb {

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DefaultDepartmentDb instance;

    private final DefaultDepartmentEntityDao dao;

    public static DefaultDepartmentDb getInstance(Context context) {
        if (instance == null) {
            synchronized (DefaultDepartmentDb.class) {
                if (instance == null) {
                    instance = new DefaultDepartmentDb(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only the first getInstance call gets here, so the context of that call is the one that
     * initialises DaoManager.
     */
    private DefaultDepartmentDb(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        DaoSession daoSession = daoManager.getDaoSession();
        dao = daoSession.getDefaultDepartmentEntityDao();
    }

    public List<DefaultDepartmentEntity> queryByAccount(String account) {
        return dao.queryBuilder()
                .where(DefaultDepartmentEntityDao.Properties.ACCOUNT_JID.eq(account))
                .list();
    }

    public List<DefaultDepartmentEntity> queryAllByAccount(String account) {
        return queryByAccount(account);
    }

    public List<DefaultDepartmentEntity> queryListByCompany(String account, String companyId) {
        return dao.queryBuilder()
                .where(DefaultDepartmentEntityDao.Properties.ACCOUNT_JID.eq(account),
                        DefaultDepartmentEntityDao.Properties.CompanyId.eq(companyId))
                .list();
    }

    /**
     * The first stored row of the company for the account, or null.
     */
    public DefaultDepartmentEntity queryByCompany(String account, String companyId) {
        // Only one row is read; when several departments of the company are stored for the
        // account, the one returned follows the table's row order.
        List<DefaultDepartmentEntity> list = dao.queryBuilder()
                .where(DefaultDepartmentEntityDao.Properties.ACCOUNT_JID.eq(account),
                        DefaultDepartmentEntityDao.Properties.CompanyId.eq(companyId))
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The first stored row of this department for the account, or null.
     */
    public DefaultDepartmentEntity queryByOrgId(String account, String orgId) {
        List<DefaultDepartmentEntity> list = dao.queryBuilder()
                .where(DefaultDepartmentEntityDao.Properties.ACCOUNT_JID.eq(account),
                        DefaultDepartmentEntityDao.Properties.ORG_ID.eq(orgId))
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Updates the account's row of the same department, or inserts one when there is none.
     */
    public void save(DefaultDepartmentEntity department) {
        // The stored row's key is copied onto the incoming entity, so update writes over that row
        // instead of adding a second one. A row with the same ORG_ID under another account is a
        // different row and stays untouched.
        DefaultDepartmentEntity stored = queryByOrgId(department.getACCOUNT_JID(), department.getORG_ID());
        if (stored != null) {
            department.setId(stored.getId());
            dao.update(department);
        } else {
            dao.insert(department);
        }
    }

    public void insertOrReplace(DefaultDepartmentEntity department) {
        // Unlike save, this keys only on the entity's own id and does no ORG_ID lookup, so an
        // entity without an id is inserted even if the department is already stored.
        dao.insertOrReplace(department);
    }

    public void deleteByCompany(String account, String companyId) {
        // The bulk delete bypasses greenDAO's identity cache; detachAll drops cached entities of
        // the deleted rows.
        dao.queryBuilder()
                .where(DefaultDepartmentEntityDao.Properties.ACCOUNT_JID.eq(account),
                        DefaultDepartmentEntityDao.Properties.CompanyId.eq(companyId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    public void deleteByAccount(String account) {
        // detachAll follows for the same reason as in deleteByCompany: the bulk delete leaves
        // cached entities behind.
        dao.queryBuilder()
                .where(DefaultDepartmentEntityDao.Properties.ACCOUNT_JID.eq(account))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }
}
