/*
 * Single access object for RXSecurity rows, built on the shared DbUtils of RXSecurityDatabase.
 * Writes go through save. Reads go through findById or through the two finders that match
 * linked_path plus account, one of which takes the account from the logged-in user. No method
 * throws: database failures are logged, and callers get false or null instead.
 */
package com.miveren.qixin.plugin.security.datastoremodel;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.rfutils.utils.LogUtils;

public class RXSecurityDao {

    private static RXSecurityDao instance;
    private DbUtils dbUtils;

    private RXSecurityDao(Context context) {
        this.dbUtils = RXSecurityDatabase.getInstance(context).dbUtils;
    }

    /**
     * Lazily creates the single instance under a class lock. The context from the first call
     * decides which database is used, and contexts passed on later calls are ignored.
     */
    public static RXSecurityDao getInstance(Context context) {
        if (instance == null) {
            synchronized (RXSecurityDao.class) {
                if (instance == null) {
                    instance = new RXSecurityDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * 保存或者更新对象
     */
    public boolean save(RXSecurity rsecurity) {
        try {
            // saveOrUpdate lets one call serve both new and existing records; a DbException is
            // logged and reported as false.
            this.dbUtils.saveOrUpdate(rsecurity);
            return true;
        } catch (DbException e) {
            LogUtils.error( e);
        }
        return false;
    }

    /**
     * Finds the first row whose linked_path equals the argument and whose account is the current
     * user id from the account interface. Every Exception is caught, so a missing row, a failed
     * query or a failure while reading the user id all return null.
     */
    public RXSecurity findByLinkedPath(String linkedPath) {
        RXSecurity rsecurity = null;
        try {
            Selector selector = Selector.from(RXSecurity.class).where("linked_path", "=", linkedPath)
                    .and("account", "=", RuixinManagerLocator.getInstance().getAccountInterface().userId());
            rsecurity = dbUtils.findFirst(selector);
        } catch (Exception e) {
            LogUtils.error( e.getMessage());
        }
        return rsecurity;
    }

    /**
     * Runs the same query as findByLinkedPath but with a caller-given account, so any user's rows
     * can be read; it returns null on no match or on any exception.
     */
    public RXSecurity findByAccountAndLinkedPath(String account, String linkedPath) {
        RXSecurity rsecurity = null;
        try {
            Selector selector = Selector.from(RXSecurity.class).where("linked_path", "=", linkedPath)
                    .and("account", "=", account);
            rsecurity = dbUtils.findFirst(selector);
        } catch (Exception e) {
            LogUtils.error( e.getMessage());
        }
        return rsecurity;
    }

    /**
     * 根据id查找
     */
    public RXSecurity findById(int id) {
        RXSecurity rsecurity = null;
        try {
            // Returns null both when no row has this id and when the query fails.
            rsecurity = dbUtils.findById(RXSecurity.class, id);
        } catch (DbException e) {
            LogUtils.error( e);
        }
        return rsecurity;
    }
}
