/*
 * Manages stored login accounts in the shared greenDAO session, matching them mainly by login
 * name. Deletion and replacement look rows up by that name, and saveAccount fills in a missing
 * table id from the row with the same name before updating. queryAccounts is the common query
 * path: it ANDs a list of conditions and sorts by table id, highest first. It returns null if the
 * query throws, and the delete methods turn that into a false result.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.RuixinAccount;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.RuixinAccountDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class RuixinAccountRepository {

    private DaoSession daoSession;

    private static RuixinAccountRepository instance;

    public RuixinAccountRepository(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
    }

    public static RuixinAccountRepository getInstance(Context context) {
        if (instance == null) {
            instance = new RuixinAccountRepository(context);
        }
        return instance;
    }

    /**
     * Removes every row that shares this account's login name, not only the object passed in.
     * Returns false when the lookup or a delete throws.
     */
    public boolean deleteAccount(RuixinAccount account) {
        boolean flag = true;
        try {
            List<WhereCondition> lis = new ArrayList<>();
            lis.add(RuixinAccountDao.Properties.LoginName.eq(account.getLoginName()));
            List<RuixinAccount> accounts = queryAccounts(lis);
            for (RuixinAccount a : accounts) {
                daoSession.delete(a);
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            flag = false;
        }
        return flag;
    }

    /**
     * The condition is notEq, so this deletes every account whose login name differs from the
     * argument and keeps that login's rows. For example, with rows "a", "b" and "c" and argument
     * "b", rows "a" and "c" are deleted.
     */
    public boolean deleteAccountByLoginName(String loginName) {
        boolean flag = true;
        try {
            List<WhereCondition> lis = new ArrayList<>();
            lis.add(RuixinAccountDao.Properties.LoginName.notEq(loginName));
            List<RuixinAccount> accounts = queryAccounts(lis);
            for (RuixinAccount a : accounts) {
                daoSession.delete(a);
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            flag = false;
        }
        return flag;
    }

    /**
     * 插入一条账户信息
     *
     * @param account
     * @return 插入后返回对应的id
     */
    public long insertAccount(RuixinAccount account) {
        return daoSession.insert(account);
    }

    public void insertOrReplaceAccount(RuixinAccount account) {
        daoSession.insertOrReplace(account);
    }

    public long replaceAccount(RuixinAccount account) {
        WhereCondition condition = RuixinAccountDao.Properties.LoginName.eq(account.getLoginName());
        // Clearing the session's cached entities makes the lookup read stored rows rather than
        // objects held in memory.
        daoSession.clear();
        RuixinAccount temp = daoSession.queryBuilder(RuixinAccount.class).where(condition).build().forCurrentThread().unique();
        if (temp != null) {
            deleteAccount(temp);
        }
        // The key is nulled so the insert does not reuse the deleted row's table id; the value
        // returned is the id that the insert reports.
        account.setTableId(null);
        return insertAccount(account);
    }

    /**
     * 查询所有的账户信息
     */
    public List<RuixinAccount> queryAllAccounts() {
        return daoSession.queryBuilder(RuixinAccount.class).build().forCurrentThread().list();
    }

    /**
     * IsLogined is compared with 1, and limit(1) keeps unique() from failing when several rows
     * carry the flag. Returns null when no row does.
     */
    public RuixinAccount queryLoginedAccount() {
        return daoSession.queryBuilder(RuixinAccount.class)
                .where(RuixinAccountDao.Properties.IsLogined.eq(1))
                .limit(1).build().forCurrentThread()
                .unique();
    }

    public RuixinAccount queryAccountByUniqName(String uniqueName) {
        WhereCondition condition;
        condition = RuixinAccountDao.Properties.UniqName.eq(uniqueName);
        // unique() returns null when nothing matches and throws greenDAO's DaoException if more
        // than one account has this unique name.
        return daoSession.queryBuilder(RuixinAccount.class).where(condition).build().forCurrentThread().unique();
    }

    /**
     * Each condition is added with a separate where call, and greenDAO combines these with AND. A
     * null or empty list selects all accounts. Both branches sort by table id in descending order.
     */
    public List<RuixinAccount> queryAccounts(List<WhereCondition> conditions) {
        QueryBuilder queryBuilder = daoSession.queryBuilder(RuixinAccount.class);
        List<RuixinAccount> accounts = null;
        try {
            if (conditions != null && conditions.size() > 0) {
                for (int i = 0; i < conditions.size(); i++) {
                    queryBuilder.where(conditions.get(i));
                }
                accounts = queryBuilder.orderDesc(RuixinAccountDao.Properties.TableId).build().forCurrentThread().list();
            } else {
                // 如果没有查询信息，默认查询所有的账户
                accounts = queryBuilder.orderDesc(RuixinAccountDao.Properties.TableId).build().forCurrentThread().list();
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return accounts;
    }

    public void updateAccount(RuixinAccount account) {
        daoSession.update(account);
    }

    public void updateCompany(Long tableId, String id, String name) {
        // Runs only when StringUtils.isNotEmpty accepts the table id. The row is then loaded by
        // that id, given the new company id and name, and written back through updateAccount.
        if (StringUtils.isNotEmpty(tableId)) {
            WhereCondition condition;
            condition = RuixinAccountDao.Properties.TableId.eq(tableId);
            RuixinAccount account = daoSession.queryBuilder(RuixinAccount.class).where(condition).build().forCurrentThread().unique();
            account.setCompanyId(id);
            account.setCompanyName(name);
            updateAccount(account);
        }
    }

    public void updatePassword(Long tableId, String newPassword) {
        if (StringUtils.isNotEmpty(tableId)) {
            LogUtils.log("password", "changePassword");
            WhereCondition condition;
            condition = RuixinAccountDao.Properties.TableId.eq(tableId);
            RuixinAccount temp = daoSession.queryBuilder(RuixinAccount.class).where(condition).build().forCurrentThread().unique();
            temp.setPassword(newPassword);
            updateAccount(temp);
        }
    }

    /**
     * Accounts without a login name are ignored. Without a table id, the row is matched by login
     * name; if no row matches, nothing is written, because this path only updates and never
     * inserts.
     */
    public void saveAccount(RuixinAccount account) {
        if (account == null) {
            return;
        }
        if (account.getLoginName() == null) {
            return;
        }
        if (account.getTableId() == null) {
            WhereCondition condition = RuixinAccountDao.Properties.LoginName.eq(account.getLoginName());
            RuixinAccount temp = daoSession.queryBuilder(RuixinAccount.class)
                    .where(condition)
                    .build().forCurrentThread().unique();
            if (temp != null) {
                account.setTableId(temp.getTableId());
                daoSession.update(account);
            }
        } else {
            daoSession.update(account);
        }
    }
}
