/*
 * Keeps file-transfer config rows per account in a greenDAO table, reached through one
 * process-wide instance. The first getInstance call initialises the shared DaoManager with its
 * context and takes the config DAO from that session. Later calls return the same instance and
 * ignore their context. Lookups and deletes both filter on the Account property.
 */
package com.miveren.qixin.data.db.manager;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.FileTransferConfig;
import com.miveren.qixin.storage.db.greendao.dao.FileTransferConfigDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.util.List;

/**
 * File-transfer settings (upload and download addresses, size and storage limits) per account.
 */
public class FileTransferConfigStore {

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile FileTransferConfigStore instance;

    private final FileTransferConfigDao dao;

    public static FileTransferConfigStore getInstance(Context context) {
        if (instance == null) {
            synchronized (FileTransferConfigStore.class) {
                if (instance == null) {
                    instance = new FileTransferConfigStore(context);
                }
            }
        }
        return instance;
    }

    private FileTransferConfigStore(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        dao = daoManager.getDaoSession().getFileTransferConfigDao();
    }

    public long insert(FileTransferConfig config) {
        return dao.insert(config);
    }

    /**
     * The account's first stored config, or null.
     */
    public FileTransferConfig findByAccount(String account) {
        List<FileTransferConfig> list = dao.queryBuilder()
                .where(FileTransferConfigDao.Properties.Account.eq(account))
                .limit(1)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteByAccount(String account) {
        // The bulk delete bypasses greenDAO's identity cache, so detachAll afterwards drops cached
        // entities that could otherwise still be handed out for the deleted rows.
        dao.queryBuilder()
                .where(FileTransferConfigDao.Properties.Account.eq(account))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }
}
