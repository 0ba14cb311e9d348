/*
 * Stores pub-sub item rows through the greenDAO session of the shared DaoManager; getInstance
 * keeps one instance, built from the first Context it is given. replaceByGroupId is the main path.
 * It reads a group's current rows through queryItems. Then, inside one transaction, it reuses
 * their table ids to update rows in place, inserts any extra items and deletes leftover rows, so
 * the group ends with as many rows as items. insert, update and queryItems are the helpers it
 * calls; insertAll and findByTableId stand alone.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.PubSubItemContent;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.PubSubItemContentDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class PubSubItemCache {
    private static PubSubItemCache instance;
    private DaoManager daoManager = DaoManager.getInstance();
    private DaoSession daoSession;

    public PubSubItemCache(Context context) {
        // init is called with the context before the session is fetched and cached in daoSession,
        // which replaceByGroupId, findByTableId and update use.
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
    }

    public static PubSubItemCache getInstance(Context context) {
        if (instance == null) {
            instance = new PubSubItemCache(context);
        }

        return instance;
    }

    /**
     * 根据Long型的groupId值来替换数据库中的组内数据
     */
    public boolean replaceByGroupId(Long groupId, final List<PubSubItemContent> items) {
        try {
            List<WhereCondition> conditions = new ArrayList<>();
            conditions.add(PubSubItemContentDao.Properties.GroupId.eq(groupId));
            // queryItems adds no ordering, so rows come back in no set order. If the query fails
            // it returns null, and the code below treats the group as empty and inserts every
            // item.
            final List<PubSubItemContent> existing = queryItems(conditions);
            if (existing != null && existing.size() > 0) {
                try {
                    daoSession.runInTx(new Runnable() {
                        @Override
                        public void run() {
                            // Items are paired with existing rows by position, and each row's
                            // tableId is copied onto its item, which changes the caller's objects.
                            // Example: existing ids 7, 8, 9 with two items update rows 7 and 8 and
                            // delete 9; five items update all three rows and insert two more.
                            for (int i = 0; i < items.size(); i++) {
                                PubSubItemContent item = items.get(i);
                                if (i < existing.size()) {
                                    item.setTableId(existing.get(i).getTableId());
                                    // update logs and swallows its own failure, so a failed update
                                    // neither stops the loop nor rolls back the transaction. An
                                    // exception from insert or delete leaves runInTx, rolls the
                                    // transaction back and ends in the catch, which returns false.
                                    update(item);
                                } else {
                                    insert(item);
                                }
                            }
                            // Runs only when there are fewer items than existing rows; an empty
                            // items list deletes every existing row of the group.
                            for (int i = items.size(); i < existing.size(); i++) {
                                daoSession.delete(existing.get(i));
                            }
                        }
                    });
                    return true;
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            } else {
                try {
                    daoSession.runInTx(new Runnable() {
                        @Override
                        public void run() {
                            // Items are written as given; their groupId is not set here, so they
                            // belong to the group only if the caller already set it.
                            for (PubSubItemContent item : items) {
                                insert(item);
                            }
                        }
                    });
                    return true;
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
            return false;
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }

    public Long insert(PubSubItemContent pubSubItemContent) {
        return daoManager.getDaoSession().insert(pubSubItemContent);
    }

    public void insertAll(final List<PubSubItemContent> items) {
        daoManager.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // Each failed insert is logged and skipped, so the remaining items are still
                // inserted and the transaction commits with the rows that succeeded.
                for (int i = 0; i < items.size(); i++) {
                    try {
                        daoManager.getDaoSession().insert(items.get(i));
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            }
        });
    }

    /**
     * 根据tableId查找数据
     */
    public PubSubItemContent findByTableId(Long tableId) {
        WhereCondition conditon = PubSubItemContentDao.Properties.TableId.eq(tableId);
        // unique returns null when no row matches and throws when more than one does;
        // forCurrentThread binds the query to the calling thread.
        return daoSession.queryBuilder(PubSubItemContent.class).where(conditon).build().forCurrentThread().unique();
    }

    /**
     * 根据条件查询
     */
    public List<PubSubItemContent> queryItems(List<WhereCondition> conditions) {
        QueryBuilder queryBuilder = daoManager.getDaoSession().queryBuilder(PubSubItemContent.class);
        List<PubSubItemContent> data = null;
        try {
            // Each condition is added with where, and greenDAO joins them with AND; a null or
            // empty list selects the whole table. On any exception the result stays null rather
            // than an empty list.
            if (conditions != null && conditions.size() > 0) {
                for (int i = 0; i < conditions.size(); i++) {
                    queryBuilder = queryBuilder.where(conditions.get(i));
                }
                data = queryBuilder.build().forCurrentThread().list();
            } else {
                data = queryBuilder.build().forCurrentThread().list();
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return data;
    }

    /**
     * 更新数据
     */
    public boolean update(PubSubItemContent po) {
        try {
            daoSession.update(po);
            return true;
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
    }
}
