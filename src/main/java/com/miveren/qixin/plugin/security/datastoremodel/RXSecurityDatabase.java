/*
 * Owns the single DbUtils handle for rxsecurity.db, opened at schema version 63, and exposes it
 * through the public dbUtils field that RXSecurityDao reads. The upgrade listener patches older
 * schemas, and createTable builds the rxsecurity table from the RXSecurity mapping when it is
 * absent.
 */
package com.miveren.qixin.plugin.security.datastoremodel;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.miveren.rfutils.utils.LogUtils;

/**
 * 
  * 类名称：RXSecurityDatabase
  * 类描述：xutils数据库，加解密
  *
 */
public class RXSecurityDatabase {

    private static final String DB_NAME = "rxsecurity.db";

    public DbUtils dbUtils = null;
    private static RXSecurityDatabase instance;

    private RXSecurityDatabase(Context context) {
        // Passing version 63 makes DbUtils call onUpgrade whenever a stored database has a lower
        // version.
        dbUtils = DbUtils.create(context, DB_NAME,63, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                // Only databases whose old version is below 57 get the account column. An upgrade
                // from 56 to 63 runs the ALTER, while one from 57 to 63 leaves the table as it is.
                // A failing ALTER is logged and the upgrade carries on.
                if ((newVersion > oldVersion) && (oldVersion < 57)) {
                    try {
                        db.execNonQuery("ALTER TABLE  rxsecurity  ADD   account  VARCHAR ");
                    } catch (DbException e) {
                        LogUtils.error( e);
                    }
                }
            }
        });
    }

    /**
     * Synchronized, so concurrent first calls still build just one instance, and the first
     * caller's context is kept.
     */
    public static synchronized RXSecurityDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new RXSecurityDatabase(context);
        }
        return instance;
    }

    /**
     * Can be called repeatedly, because the table is created only if it does not exist; errors are
     * logged, not thrown.
     */
    public void createTable() {
        try {
            this.dbUtils.createTableIfNotExist(RXSecurity.class);
        } catch (DbException e) {
            LogUtils.error( e);
        }
    }
}
