/*
 * Opens the mail module's SQLite database through xUtils DbUtils and holds it in a process-wide
 * singleton. The mail managers all read its public dbUtils handle. Construction fixes the schema
 * version and registers an upgrade listener that adds columns to older databases. onCreateTable
 * then creates the five entity tables if they are absent and seeds the default folders, while
 * dropTable removes four of them. Every failure is logged and swallowed, so callers get no error
 * signal.
 */
package com.miveren.qixin.subapps.rxmail.database.manager;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBCatalog;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailAttach;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailContacts;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailInfo;
import com.miveren.rfutils.utils.LogUtils;

import java.util.List;

public class RMDBHelper {

    /**
     * Set once by getInstance. The Context from the first caller is kept from then on, and later
     * contexts are ignored.
     */
    private static RMDBHelper instance;
    private Context context;

    private static final String RMDATABASE_NAME = "rmail.db";

    public DbUtils dbUtils = null;

    private RMDBHelper(Context context) {
        this.context = context;
        // DbUtils compares 63 with the version stored in the file. When the stored version is
        // lower it calls onUpgrade with the old version as i and the new one as i1.
        dbUtils = DbUtils.create(context, RMDATABASE_NAME, 63, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils dbUtils, int i, int i1) {
                if (i1 > i) {
                    try {
                        // Each step is keyed to the version that introduced its column. A database
                        // at 55 runs both ALTERs, and one at 60 runs only the second. Both share
                        // one try, so if the first throws, the second is skipped and the error is
                        // only logged.
                        if (i < 57) {
                            dbUtils.getDatabase().execSQL("ALTER TABLE rmdbmailattach ADD   account  VARCHAR ");
                        }
                        if (i < 63) {
                            dbUtils.getDatabase().execSQL("ALTER TABLE rmdbmailinfo ADD   mail_summary_html  VARCHAR ");
                        }
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            }
        });
    }

    /**
     * synchronized makes the null check and the creation one atomic step, so concurrent first
     * calls cannot build two DbUtils handles.
     */
    public static synchronized RMDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RMDBHelper(context);
        }
        return instance;
    }

    /**
     * 创建表格时 同时创建默认的邮件目录数据
     */
    private void onCreateCatalogData() {
        // Seeding happens only while the catalog table is empty, so repeated onCreateTable calls
        // do not duplicate folders. The five folders get ids 1 to 5, with names read from string
        // resources through the stored context. They are appended to the list that findAll
        // returned and written with one saveAll.
        try {
            List<RMDBCatalog> catalogInfoDaoList = dbUtils.findAll(RMDBCatalog.class);
            // 已有目录数据时不再创建
            if (catalogInfoDaoList != null && catalogInfoDaoList.size() > 0) return;
            /**
             * 创建默认的邮件目录
             */
            RMDBCatalog catalogInfoDao = new RMDBCatalog();
            catalogInfoDao.setFolderId(1);
            catalogInfoDao.setFolderName(context.getResources().getString(AppResources.StringRes.shoujianxiang));
            catalogInfoDaoList.add(catalogInfoDao);

            catalogInfoDao = new RMDBCatalog();
            catalogInfoDao.setFolderId(2);
            catalogInfoDao.setFolderName(context.getResources().getString(AppResources.StringRes.caogaoxiang));
            catalogInfoDaoList.add(catalogInfoDao);

            catalogInfoDao = new RMDBCatalog();
            catalogInfoDao.setFolderId(3);
            catalogInfoDao.setFolderName(context.getResources().getString(AppResources.StringRes.yifasong));
            catalogInfoDaoList.add(catalogInfoDao);

            catalogInfoDao = new RMDBCatalog();
            catalogInfoDao.setFolderId(4);
            catalogInfoDao.setFolderName(context.getResources().getString(AppResources.StringRes.daifasong));
            catalogInfoDaoList.add(catalogInfoDao);

            catalogInfoDao = new RMDBCatalog();
            catalogInfoDao.setFolderId(5);
            catalogInfoDao.setFolderName(context.getResources().getString(AppResources.StringRes.yishanchu));
            catalogInfoDaoList.add(catalogInfoDao);

            // 添加默认的邮件目录数据
            dbUtils.saveAll(catalogInfoDaoList);

        } catch (DbException e) {
            LogUtils.e(e);
        }
    }

    /**
     * 删除表
     */
    public void dropTable() {
        // The catalog table is not dropped. Its rows survive, so after the tables are recreated
        // onCreateCatalogData finds them and skips seeding.
        try {
            dbUtils.dropTable(RMDBAccountConfig.class);
            dbUtils.dropTable(RMDBMailAttach.class);
            dbUtils.dropTable(RMDBMailInfo.class);
            dbUtils.dropTable(RMDBMailContacts.class);
        } catch (DbException e) {
            LogUtils.e(e);
        }
    }

    /**
     * 创建表格
     */
    public void onCreateTable() {
        // createTableIfNotExist leaves existing tables untouched, so a repeat call only repeats
        // the catalog check. If one create throws, the later tables and the seeding are skipped.
        try {
            dbUtils.createTableIfNotExist(RMDBAccountConfig.class);
            dbUtils.createTableIfNotExist(RMDBCatalog.class);
            dbUtils.createTableIfNotExist(RMDBMailAttach.class);
            dbUtils.createTableIfNotExist(RMDBMailInfo.class);
            dbUtils.createTableIfNotExist(RMDBMailContacts.class);
            // 创建表格时 同时创建默认的邮件目录数据
            onCreateCatalogData();
        } catch (com.lidroid.xutils.exception.DbException e) {
            LogUtils.e(e);
        }
    }
}
