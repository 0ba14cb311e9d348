/*
 * Keeps FriendBean rows in the greenDAO database, keyed by the pair of account and login id, which
 * every lookup, delete and save filters on. The constructor initialises DaoManager with the given
 * context, then takes its session and the FriendBeanDao. getInstance builds one shared instance
 * lazily. saveAllForAccount runs saveFriend for each friend inside one transaction. saveFriend
 * chooses update or insert by first looking up the stored row.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.module.model.FriendBean;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.FriendBeanDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class FriendBeanManager {
    private DaoSession daoSession;
    private FriendBeanDao friendBeanDao;
    /**
     * Created by the first getInstance call; the context passed on later calls is ignored.
     */
    private static FriendBeanManager instance;

    public FriendBeanManager(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
        friendBeanDao = daoSession.getFriendBeanDao();
    }

    public static FriendBeanManager getInstance(Context context) {
        if (instance == null) {
            instance = new FriendBeanManager(context);
        }
        return instance;
    }

    /**
     * The boolean from the call below is discarded; true is returned unless that call throws
     * something it does not catch itself.
     */
    public boolean deleteByAccountAndName(FriendBean bean) {
        try {
            deleteByAccountAndLoginId(bean.getAccount(), bean.getName());
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
        return true;
    }

    public boolean deleteByAccountAndLoginId(String account, String loginId) {
        boolean isSuccess = false;
        try {
            // Matching rows are loaded first and then deleted one by one inside a single
            // transaction, so they commit together. No match gives an empty list and still counts
            // as success.
            List<FriendBean> entities = daoSession.queryBuilder(FriendBean.class)
                    .where(FriendBeanDao.Properties.Account.eq(account),
                            FriendBeanDao.Properties.Login_id.eq(loginId))
                    .build().forCurrentThread().list();
            try {
                daoSession.runInTx(() -> {
                    for (FriendBean bean : entities) {
                        friendBeanDao.delete(bean);
                    }
                });
                isSuccess = true;
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return isSuccess;
    }

    /**
     * Here the query runs outside the try, so a query failure reaches the caller, while a failed
     * transaction is only logged.
     */
    public void deleteByAccount(String account) {
        List<FriendBean> entities = daoSession.queryBuilder(FriendBean.class)
                .where(FriendBeanDao.Properties.Account.eq(account))
                .build().forCurrentThread().list();
        try {
            daoSession.runInTx(() -> {
                for (FriendBean bean : entities) {
                    friendBeanDao.delete(bean);
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * greenDAO's insert returns the new row id; a value of -1 is treated as failure, while other
     * insert errors are thrown to the caller.
     */
    public boolean insert(FriendBean data) {
        if (friendBeanDao.insert(data) == -1) {
            return false;
        }
        return true;
    }

    /**
     * All saves share one transaction. saveFriend catches its own exceptions, so a failing friend
     * is logged and the loop goes on with the rest; the per-friend results are not collected.
     */
    public void saveAllForAccount(String account, List<FriendBean> friends) {
        daoSession.runInTx(() -> {
            for (FriendBean friendBean : friends) {
                saveFriend(account, friendBean);
            }
        });
    }

    public boolean saveFriend(String account, FriendBean entity) {
        try {
            QueryBuilder queryBuilder = daoSession.queryBuilder(FriendBean.class);
            // 未设置账号时归入当前账号
            if (entity.getAccount() == null) {
                entity.setAccount(account);
            }
            // unique() returns null when no row matches and throws when more than one does; that
            // exception is caught below and gives false.
            FriendBean saveData = (FriendBean) queryBuilder
                    .where(FriendBeanDao.Properties.Account.eq(entity.getAccount()),FriendBeanDao.Properties.Login_id.eq(entity.getLogin_id()))
                    .build().forCurrentThread().unique();
            if (StringUtils.isNotEmpty(saveData)) {
                // Copying the stored primary key makes update rewrite that row instead of adding a
                // second one for the same account and login id.
                entity.setTableId(saveData.getTableId());
                return update(entity);
            } else {
                return insert(entity);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }

    public List<FriendBean> queryByAccount(String account) {
        List<FriendBean> data = null;

        WhereCondition joins = FriendBeanDao.Properties.Account.eq(account);
        data = daoSession.queryBuilder(FriendBean.class)
                .where(joins)
                .build().forCurrentThread().list();
        return data;
    }


    /**
     * uniqueOrThrow throws when nothing matches (and when more than one row does), so callers that
     * may miss must catch.
     */
    public FriendBean findByAccountAndLoginId(String account, String loginId) {
        return daoSession.queryBuilder(FriendBean.class)
                .where(FriendBeanDao.Properties.Account.eq(account),
                        FriendBeanDao.Properties.Login_id.eq(loginId))
                .build().forCurrentThread().uniqueOrThrow();
    }

    /**
     * Same lookup, further restricted to rows whose Status column equals "wait".
     */
    public FriendBean findPendingByAccountAndLoginId(String account, String loginId) {
        return daoSession.queryBuilder(FriendBean.class)
                .where(FriendBeanDao.Properties.Account.eq(account),
                        FriendBeanDao.Properties.Login_id.eq(loginId),
                        FriendBeanDao.Properties.Status.eq("wait"))
                .build().forCurrentThread().uniqueOrThrow();
    }

    /**
     * greenDAO's update goes by the entity's primary key, so tableId must already be set, as
     * saveFriend does before calling this.
     */
    public boolean update(FriendBean data) {
        try {
            friendBeanDao.update(data);
            return true;
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }

}
