/*
 * Keeps one file transfer config per account in FileTransferConfigStore. Login writes a default
 * built from the server URLs, readers get the stored config or an empty one, and logout deletes
 * the stored config.
 */
package com.miveren.qixin.module.manager;

import com.miveren.qixin.data.db.manager.FileTransferConfigStore;
import com.miveren.qixin.storage.db.entity.FileTransferConfig;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.utils.global.ServerUrls;
import com.miveren.rfutils.utils.StringUtils;

public class FileTransferConfigManager extends BaseMessageManager {
    /**
     * Deletes the account's existing rows before inserting, so a repeated login replaces the
     * config instead of adding a second one; the delete is keyed by userId(), not by the account
     * set on the config.
     */
    private void saveFileTransferConfig(FileTransferConfig fileTransferConfig) {
        if (StringUtils.isNotEmpty(fileTransferConfig)) {
            FileTransferConfigStore.getInstance(mContext).deleteByAccount(userId());
            FileTransferConfigStore.getInstance(mContext).insert(fileTransferConfig);
        }
    }

    public FileTransferConfig getFileTransferConfig() {
        FileTransferConfig config = FileTransferConfigStore.getInstance(mContext).findByAccount(userId());
        // Callers never receive null: when no row is stored they get a freshly constructed
        // FileTransferConfig.
        if (StringUtils.isNotEmpty(config)) {
            return config;
        } else {
            return new FileTransferConfig();
        }
    }

    public void initDefaultFileTransferConfig() {
        FileTransferConfig config = new FileTransferConfig();
        config.setAccount(userId());
        config.setDownloadUrl(ServerUrls.getFileDownloadUrl());
        config.setUploadUrl(ServerUrls.getFileUploadUrl());
        config.setMaxSize(0);
        config.setStoragePeriod(0);
        saveFileTransferConfig(config);
    }

    @Override
    public void onLogin(String account, String password) {
        super.onLogin(account, password);
        initDefaultFileTransferConfig();
    }

    @Override
    public void onLogout(String oldUserId) {
        FileTransferConfigStore.getInstance(mContext).deleteByAccount(userId());
        super.onLogout(userId());
    }
}
