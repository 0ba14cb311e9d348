package com.miveren.qixin.schedule;

import com.miveren.qixin.storage.db.entity.UserMultiCompany;
import com.miveren.qixin.storage.db.greendao.dao.UserMultiCompanyDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.util.List;

/**
 * The companies each account belongs to, in the user_multi_company table.
 */
public class UserMultiCompanyManager {

    private static volatile UserMultiCompanyManager instance;

    public static UserMultiCompanyManager getInstance() {
        if (instance == null) {
            synchronized (UserMultiCompanyManager.class) {
                if (instance == null) {
                    instance = new UserMultiCompanyManager();
                }
            }
        }
        return instance;
    }

    private UserMultiCompanyManager() {
    }

    private UserMultiCompanyDao dao() {
        return DaoManager.getInstance().getDaoSession().getUserMultiCompanyDao();
    }

    public void insertAll(List<UserMultiCompany> companies) {
        dao().insertInTx(companies);
    }

    public List<UserMultiCompany> queryByAccount(String account) {
        return dao().queryBuilder()
                .where(UserMultiCompanyDao.Properties.Account.eq(account))
                .orderAsc(UserMultiCompanyDao.Properties.TableId)
                .list();
    }

    /**
     * The account's major company, or null when none is marked major.
     */
    public UserMultiCompany queryMajorCompany(String account) {
        List<UserMultiCompany> list = dao().queryBuilder()
                .where(UserMultiCompanyDao.Properties.Account.eq(account),
                        UserMultiCompanyDao.Properties.Major.eq(true))
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteByAccount(String account) {
        dao().queryBuilder()
                .where(UserMultiCompanyDao.Properties.Account.eq(account))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao().detachAll();
    }
}
