package com.miveren.qixin.schedule;

import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.storage.db.greendao.dao.UserInfoDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.rfutils.utils.LogUtils;

import java.util.List;

/**
 * Contact profiles in the user_info table, one row per account and username.
 */
public class UserInfoManager {

    private static volatile UserInfoManager instance;

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    private UserInfoManager() {
    }

    private UserInfoDao dao() {
        return DaoManager.getInstance().getDaoSession().getUserInfoDao();
    }

    /**
     * The account's stored profile of this user, or null.
     */
    public UserInfo findUser(String account, String username) {
        List<UserInfo> list = dao().queryBuilder()
                .where(UserInfoDao.Properties.Account.eq(account),
                        UserInfoDao.Properties.Username.eq(username))
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    public List<UserInfo> findUsersByAccount(String account) {
        return dao().queryBuilder()
                .where(UserInfoDao.Properties.Account.eq(account))
                .list();
    }

    /**
     * Stores the profile in place of the stored row of the same account and username, if any.
     */
    public synchronized void saveUser(UserInfo userInfo) {
        UserInfo stored = findUser(userInfo.getAccount(), userInfo.getUsername());
        if (stored != null) {
            userInfo.setTableId(stored.getTableId());
            dao().update(userInfo);
        } else {
            dao().insert(userInfo);
        }
    }

    /**
     * Writes the stored row back; false when the update fails.
     */
    public boolean updateUser(UserInfo userInfo) {
        try {
            dao().update(userInfo);
            return true;
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }
}
