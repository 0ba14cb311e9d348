/*
 * Saves shared-content rows through the greenDAO session of the shared DaoManager. Because the
 * constructor is private, instances come only from getInstance.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.ShareContent;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

/**
 * 共享内容数据库缓存操作类
 */

public class ShareContentCache {
    private static ShareContentCache instance;
    private DaoManager daoManager = DaoManager.getInstance();
    private DaoSession daoSession;

    private ShareContentCache(Context context) {
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
    }

    public static ShareContentCache getInstance(Context context) {
        if (instance == null) {
            instance = new ShareContentCache(context);
        }

        return instance;
    }

    /**
     * 根据tableId更新或保存共享内容
     * @param logo 要保存的共享内容
     * @return 共享内容的tableId
     */
    public long save(ShareContent logo){
        // A set tableId means the row already exists, so it is updated and its id returned; for
        // example, tableId 5 returns 5. A null tableId inserts a new row and returns the id
        // greenDAO assigns. An update failure is thrown to the caller.
        if (logo.getTableId() != null){
            update(logo);
            return logo.getTableId();
        }else {
            return insert(logo);
        }
    }

    public Long insert(ShareContent po) {
        return daoManager.getDaoSession().insert(po);
    }

    public void update(ShareContent po) {
        daoManager.getDaoSession().update(po);
    }
}
