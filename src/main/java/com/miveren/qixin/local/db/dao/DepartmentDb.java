/*
 * Keeps each account's department rows in a greenDAO table through one process-wide instance on
 * the shared DaoManager session. List queries return rows in ascending Order_num. Single-row
 * lookup, save, rename and deleteByOrgId all match account and department together, so the same
 * department under another account is never touched. Bulk deletes clear the DAO's cache
 * afterwards.
 */
package com.miveren.qixin.local.db.dao;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.DepartmentsEntity;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.DepartmentsEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.util.List;

/**
 * The account's collected (frequently used) departments, in the departments table, keyed by
 * ACCOUNT_JID and ORG_ID.
 */
public class DepartmentDb {

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DepartmentDb instance;

    private final DepartmentsEntityDao dao;

    public static DepartmentDb getInstance(Context context) {
        if (instance == null) {
            synchronized (DepartmentDb.class) {
                if (instance == null) {
                    instance = new DepartmentDb(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only the first getInstance call gets here, so the context of that call is the one that
     * initialises DaoManager.
     */
    private DepartmentDb(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        DaoSession daoSession = daoManager.getDaoSession();
        dao = daoSession.getDepartmentsEntityDao();
    }

    public List<DepartmentsEntity> queryByAccount(String account) {
        // Order_num sets the display order; rows with equal numbers come in the database's order.
        return dao.queryBuilder()
                .where(DepartmentsEntityDao.Properties.ACCOUNT_JID.eq(account))
                .orderAsc(DepartmentsEntityDao.Properties.Order_num)
                .list();
    }

    public List<DepartmentsEntity> queryByCompany(String account, String companyId) {
        return dao.queryBuilder()
                .where(DepartmentsEntityDao.Properties.ACCOUNT_JID.eq(account),
                        DepartmentsEntityDao.Properties.CompanyId.eq(companyId))
                .orderAsc(DepartmentsEntityDao.Properties.Order_num)
                .list();
    }

    /**
     * The first stored row of this department for the account, or null.
     */
    public DepartmentsEntity queryByOrgId(String orgId, String account) {
        // orgId comes before account in this signature, the reverse of the other two-key methods
        // here; callers must pass them in this order.
        List<DepartmentsEntity> list = dao.queryBuilder()
                .where(DepartmentsEntityDao.Properties.ACCOUNT_JID.eq(account),
                        DepartmentsEntityDao.Properties.ORG_ID.eq(orgId))
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Updates the account's row of the same department, or inserts one when there is none.
     */
    public void save(DepartmentsEntity department) {
        // The stored row's key is copied onto the incoming entity, so update overwrites that row
        // instead of adding a duplicate for the department.
        DepartmentsEntity stored = queryByOrgId(department.getORG_ID(), department.getACCOUNT_JID());
        if (stored != null) {
            department.setId(stored.getId());
            dao.update(department);
        } else {
            dao.insert(department);
        }
    }

    public void insertOrReplace(DepartmentsEntity department) {
        // Keys only on the entity's own id, with no ORG_ID lookup, so an entity without an id is
        // inserted even when the department is already stored.
        dao.insertOrReplace(department);
    }

    public void rename(String orgId, String name, String account) {
        // A department not stored for the account stays absent; rename never creates a row.
        DepartmentsEntity stored = queryByOrgId(orgId, account);
        if (stored != null) {
            stored.setORG_NAME(name);
            dao.update(stored);
        }
    }

    public void deleteByOrgId(String orgId, String account) {
        // The bulk delete bypasses greenDAO's identity cache; detachAll drops cached entities of
        // the deleted rows.
        dao.queryBuilder()
                .where(DepartmentsEntityDao.Properties.ACCOUNT_JID.eq(account),
                        DepartmentsEntityDao.Properties.ORG_ID.eq(orgId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    public void deleteByCompany(String account, String companyId) {
        // detachAll follows for the same reason as in deleteByOrgId.
        dao.queryBuilder()
                .where(DepartmentsEntityDao.Properties.ACCOUNT_JID.eq(account),
                        DepartmentsEntityDao.Properties.CompanyId.eq(companyId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    public void deleteByAccount(String account) {
        // detachAll follows for the same reason as in deleteByOrgId.
        dao.queryBuilder()
                .where(DepartmentsEntityDao.Properties.ACCOUNT_JID.eq(account))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }
}
