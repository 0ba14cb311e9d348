/*
 * Singleton data access for mail account configuration rows, using the DbUtils handle taken from
 * RMDBHelper. Queries filter mostly on account_id (the app account a mailbox belongs to), with
 * account_name naming the mailbox and is_default marking the default one. Database errors are
 * caught and logged rather than thrown, so callers detect failure only from the returned false, 0,
 * null or empty value. addOrupdataRecordWithInsert encrypts the password with KeyStoreCipher
 * before storing.
 */
package com.miveren.qixin.subapps.rxmail.database.manager;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.utils.KeyStoreCipher;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RMDBAccountConfig db 管理层
 */
public class RMDBAccountConfigManager extends RMDBBaseManager<RMDBAccountConfig> {
    private DbUtils dbUtils;
    private static RMDBAccountConfigManager MAILINFO_INSTANCE = null;

    public RMDBAccountConfigManager(Context context) {
        dbUtils = RMDBHelper.getInstance(context).dbUtils;
    }

    /**
     * 获取数据库连接对象
     */
    public static RMDBAccountConfigManager getInstance(Context context) {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner one stops two threads that both saw null from each creating a manager. The lock is
        // the RMDBAccountConfig class object.
        if (MAILINFO_INSTANCE == null) {
            synchronized (RMDBAccountConfig.class) {
                if (MAILINFO_INSTANCE == null) {
                    MAILINFO_INSTANCE = new RMDBAccountConfigManager(context);
                }
            }
        }
        return MAILINFO_INSTANCE;
    }

    @Override
    public String FilePaths(String table_name) {
        // No file path is tied to this table, so the result is always null.
        return null;
    }

    /**
     * Deletes the row matching the given entity. Returns true unless DbUtils throws a DbException.
     */
    public boolean DeleteRecord(RMDBAccountConfig mRmdbAccountConfig) {
        boolean status = false;
        try {
            dbUtils.delete(mRmdbAccountConfig);
            status = true;
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return status;
    }

    @Override
    public boolean DeleteRecordWithTableId(int dbId) {
        boolean status = false;
        try {
            // Deletes by primary key, with the same success rule as DeleteRecord.
            dbUtils.deleteById(RMDBAccountConfig.class, dbId);
            status = true;
        } catch (DbException e) {
            LogUtils.e(e);
        }

        return status;
    }


    /**
     * Counts rows where every map entry holds as column = value. A null or empty map counts the
     * whole table, and a DbException gives 0.
     */
    public long countWithSql(Map<String, Object> maps) {
        Long count = 0L;
        try {
            if (maps != null && maps.size() > 0) {
                // The always-true 1 = 1 seed lets every entry be appended with and(). For example,
                // {account_id: "u1", is_default: 1} becomes 1 = 1 AND account_id = 'u1' AND
                // is_default = 1.
                Selector selector = Selector.from(RMDBAccountConfig.class).where("1", "=", 1);//查询条件
                Set<Map.Entry<String, Object>> entries = maps.entrySet();//循环查询条件
                for (Map.Entry<String, Object> entry : entries) {
                    selector = selector.and(entry.getKey(), "=", entry.getValue());
                }
                if (dbUtils != null && selector != null) {
                    count = dbUtils.count(selector);
                }

            } else {
                count = dbUtils.count(RMDBAccountConfig.class);
            }
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return count;
    }

    /**
     * Returns the account_name of every config owned by the current app account. The list is empty
     * when there are none or the query fails.
     */
    public List<String> getAllMail() {
        List<String> mailLists = new ArrayList<>();
        try {
            Selector selector = Selector.from(RMDBAccountConfig.class).where("account_id", "=", RuixinApp.getInstance().getAccountName());//查询条件
            List<RMDBAccountConfig> accountConfig = dbUtils.findAll(selector);
            if (accountConfig != null) {
                for (RMDBAccountConfig config : accountConfig) {
                    mailLists.add(config.getAccountName());
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return mailLists;
    }

    /**
     * 默认的邮件帐户(1:默认；0：非默认)
     */
    public String getDefaultMailAccountName(String keyword) {
        try {
            // Finds the row with is_default = 1 whose account_id equals the argument and returns
            // its mailbox name. Returns an empty string when no such row exists or the query
            // fails.
            Selector selector = Selector.from(RMDBAccountConfig.class).where("is_default", "=", 1).and("account_id", "=", keyword);//查询条件
            RMDBAccountConfig accountConfig = dbUtils.findFirst(selector);
            if (accountConfig != null) return accountConfig.getAccountName();
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return "";
    }

    /**
     * 获取账号的默认邮箱配置
     */
    public RMDBAccountConfig getDefaultRecordByAccountId(String account_id) {
        RMDBAccountConfig mRmdbAccountConfig = null;
        try {
            // Uses the same filter as getDefaultMailAccountName but returns the whole row, or
            // null.
            Selector selector = Selector.from(RMDBAccountConfig.class).where("account_id", "=", account_id).and("is_default", "=", 1);//查询条件
            mRmdbAccountConfig = dbUtils.findFirst(selector);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return mRmdbAccountConfig;
    }

    /**
     * Lists rows matching every map entry, with the same 1 = 1 seed as countWithSql, or all rows
     * for a null or empty map. On a DbException the initial empty list is returned; otherwise the
     * result is whatever findAll returns.
     */
    @Override
    public List<RMDBAccountConfig> getRecordArrayWithSql(Map<String, Object> maps) {
        List<RMDBAccountConfig> mRmdbAccountConfig = new ArrayList<>();
        try {
            if (maps != null && maps.size() > 0) {
                Selector selector = Selector.from(RMDBAccountConfig.class).where("1", "=", 1);//查询条件
                Set<Map.Entry<String, Object>> entries = maps.entrySet();//循环查询条件
                for (Map.Entry<String, Object> entry : entries) {
                    selector = selector.and(entry.getKey(), "=", entry.getValue());
                }
                mRmdbAccountConfig = dbUtils.findAll(selector);
            } else {
                mRmdbAccountConfig = dbUtils.findAll(RMDBAccountConfig.class);
            }
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return mRmdbAccountConfig;
    }

    /**
     * 用户锐信验证后可以有多个邮箱
     */
    public List<RMDBAccountConfig> getRecordByAccountId(String account_id) {
        List<RMDBAccountConfig> mRmdbAccountConfig = null;
        try {
            // Returns all mailboxes of one app account, or null rather than an empty list when the
            // query fails.
            Selector selector = Selector.from(RMDBAccountConfig.class).where("account_id", "=", account_id);//查询条件
            mRmdbAccountConfig = dbUtils.findAll(selector);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return mRmdbAccountConfig;
    }

    public RMDBAccountConfig getRecordByAccountIdAndAccountName(String account_id, String account_name) {
        RMDBAccountConfig mRmdbAccountConfig = null;
        try {
            Selector selector = Selector.from(RMDBAccountConfig.class).where("account_id", "=", account_id).and("account_name", "=", account_name);//查询条件
            mRmdbAccountConfig = dbUtils.findFirst(selector);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return mRmdbAccountConfig;
    }

    /**
     * Runs the same query as getRecordByAccountIdAndAccountName but takes the mailbox name first,
     * so the argument order differs between the two.
     */
    public RMDBAccountConfig getRecordByAccountName(String account_name, String accountId) {
        RMDBAccountConfig mRmdbAccountConfig = null;
        try {
            Selector selector = Selector.from(RMDBAccountConfig.class).where("account_id", "=", accountId).and("account_name", "=", account_name);//查询条件
            mRmdbAccountConfig = dbUtils.findFirst(selector);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return mRmdbAccountConfig;
    }

    /**
     * Matches on pop3_name alone, across all app accounts, and returns the first row found or
     * null.
     */
    public RMDBAccountConfig getRecordByPop3Name(String pop3_name) {
        RMDBAccountConfig mRmdbAccountConfig = null;
        try {
            Selector selector = Selector.from(RMDBAccountConfig.class).where("pop3_name", "=", pop3_name);//查询条件
            mRmdbAccountConfig = dbUtils.findFirst(selector);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return mRmdbAccountConfig;
    }

    /**
     * Single-row form of getRecordArrayWithSql: the first row matching all entries, or the table's
     * first row for a null or empty map.
     */
    public RMDBAccountConfig getRecordWithSql(Map<String, Object> maps) {
        RMDBAccountConfig mRmdbAccountConfig = null;
        try {
            if (maps != null && maps.size() > 0) {
                Selector selector = Selector.from(RMDBAccountConfig.class).where("1", "=", 1);//查询条件
                Set<Map.Entry<String, Object>> entries = maps.entrySet();//循环查询条件
                for (Map.Entry<String, Object> entry : entries) {
                    selector = selector.and(entry.getKey(), "=", entry.getValue());
                }
                mRmdbAccountConfig = dbUtils.findFirst(selector);
            } else {
                mRmdbAccountConfig = dbUtils.findFirst(RMDBAccountConfig.class);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return mRmdbAccountConfig;
    }

    @Override
    public RMDBAccountConfig getRecordWithTablId(int dbId) {
        RMDBAccountConfig mRmdbAccountConfig = null;
        try {
            mRmdbAccountConfig = dbUtils.findById(RMDBAccountConfig.class, dbId);
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return mRmdbAccountConfig;
    }

    /**
     * True only when the current app account has two or more mailbox rows; a failed query yields
     * false. It calls through the singleton rather than this instance.
     */
    public boolean isMultiple(Context context) {
        List<RMDBAccountConfig> records = RMDBAccountConfigManager.getInstance(context).getRecordByAccountId(RuixinApp.getInstance().getAccountName());
        return records != null && records.size() > 1;
    }

    /**
     * Returns 3 when the current account has no default row. When the default mailbox equals the
     * app's own e-mail, it returns 0 if selectName is that mailbox and 1 otherwise, with no write.
     * Otherwise it sets is_default = 0 on every row of the account and returns 2. An exception
     * also yields 0. Example: default "a@x", app e-mail "a@x", selectName "b@x" gives 1.
     */
    public int setDefault(String selectName) {
        try {
            Selector selector = Selector.from(RMDBAccountConfig.class).where("is_default", "=", 1).and("account_id", "=", RuixinApp.getInstance().getAccountName());//查询条件
            RMDBAccountConfig accountConfig = dbUtils.findFirst(selector);
            if (accountConfig != null) {
                String mail = RuixinApp.getInstance().getEmail();
                String accountName = accountConfig.getAccountName();
                if (accountName.equals(mail)) {
                    if (accountName.equals(selectName))
                        return 0;
                    return 1;
                }
                RMDBAccountConfig information = new RMDBAccountConfig();
                information.setIsDefault(0);
                WhereBuilder b = WhereBuilder.b("account_id", "=", RuixinApp.getInstance().getAccountName());
                // Only the is_default column is written, so the blank entity's other fields do not
                // overwrite stored values.
                dbUtils.update(information, b, "is_default");
                return 2;
            } else return 3;

        } catch (Exception e) {
            LogUtils.e(e);
        }
        return 0;
    }

    /**
     * Upsert keyed on account_id plus account_name. The password on the passed object is replaced
     * in place by its KeyStoreCipher encryption, under the current app account name, before the
     * lookup. The caller's object therefore holds the encrypted value afterwards.
     */
    @Override
    public boolean addOrupdataRecordWithInsert(RMDBAccountConfig mRmdbAccountConfig) {
        boolean status = false;
        try {
            String password = mRmdbAccountConfig.getPassword();
            password = KeyStoreCipher.getInstance().encryptString(password, RuixinApp.getInstance().getAccountName());
            mRmdbAccountConfig.setPassword(password);

            Selector selector = Selector.from(RMDBAccountConfig.class).where("1", "=", 1)
                    .and("account_id", "=", mRmdbAccountConfig.getAccountId())
                    .and("account_name", "=", mRmdbAccountConfig.getAccountName());//查询条件
            RMDBAccountConfig existConfig = dbUtils.findFirst(selector);
            // An existing row is updated through the account_id and account_name filter; when none
            // exists, saveOrUpdate stores the entity.
            if (existConfig != null) {
                WhereBuilder builder2 = WhereBuilder.b("account_id", "=", mRmdbAccountConfig.getAccountId())
                        .and("account_name", "=", mRmdbAccountConfig.getAccountName());
                dbUtils.update(mRmdbAccountConfig, builder2, null);
            } else dbUtils.saveOrUpdate(mRmdbAccountConfig);

            status = true;

        } catch (DbException e) {
            LogUtils.e(e);
        }

        return status;
    }

    /**
     * Updates the row by the entity's id without encrypting the password, and returns false only
     * on a DbException.
     */
    public boolean updataRecord(RMDBAccountConfig mRmdbAccountConfig) {
        boolean status = true;
        try {
            dbUtils.update(mRmdbAccountConfig);
        } catch (DbException e) {
            LogUtils.e(e);
            status = false;
        }

        return status;
    }
}
