/*
 * Stores message notification entities per account and conversation in the greenDAO database. It
 * calls the DaoSession's generic insert, update, delete and insertOrReplace, which pick the DAO by
 * the entity's class. save and deleteByAccountAndConversation both go through queryByConditions,
 * which ANDs a list of conditions and returns rows ordered by tableId, highest first. The single
 * instance is created on the first getInstance call, which initialises DaoManager with that call's
 * context.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.MsgNotificationEntity;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.MsgNotificationEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 消息通知数据管理
 */
public class MsgNotificationManager {
    private DaoSession daoSession;
    private static MsgNotificationManager instance;

    public MsgNotificationManager(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
    }

    public static MsgNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new MsgNotificationManager(context);
        }
        return instance;
    }

    /**
     * The query and the transaction share one try, so a failure in either returns false; the
     * deletes inside runInTx commit together.
     */
    public boolean deleteByAccount(String account) {
        boolean isSuccess = true;
        try {
            List<MsgNotificationEntity> entities = daoSession.queryBuilder(MsgNotificationEntity.class)
                    .where(MsgNotificationEntityDao.Properties.Account.eq(account))
                    .build().forCurrentThread().list();
            daoSession.runInTx(() -> {
                for (MsgNotificationEntity entity : entities) {
                    daoSession.delete(entity);
                }
            });
        } catch (Exception e) {
            isSuccess = false;
            LogUtils.logException(e);
        }
        return isSuccess;
    }

    public boolean deleteByAccountAndConversation(MsgNotificationEntity entity) {
        boolean isSuccess = true;
        try {
            List<WhereCondition> joinList = new ArrayList<>();
            joinList.add(MsgNotificationEntityDao.Properties.Account.eq(entity.getAccount()));
            joinList.add(MsgNotificationEntityDao.Properties.ConversationId.eq(entity.getConversationId()));
            // Rows are deleted one by one outside a transaction, so a failure part-way leaves the
            // earlier rows deleted. If the query failed, queryByConditions returns null, the loop
            // throws, and the catch turns that into false.
            List<MsgNotificationEntity> entities = queryByConditions(joinList);
            for (MsgNotificationEntity entityTmp : entities) {
                daoSession.delete(entityTmp);
            }
        } catch (Exception e) {
            isSuccess = false;
            LogUtils.logException(e);
        }
        return isSuccess;
    }

    /**
     * insertOrReplace replaces any row with the same primary key, so entities with a set tableId
     * overwrite stored rows and ones without a key are added. Null or empty input writes nothing.
     */
    public void saveAll(List<MsgNotificationEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < entities.size(); i++) {
                    MsgNotificationEntity entity = entities.get(i);
                    daoSession.insertOrReplace(entity);
                }
            }
        });
    }

    /**
     * A -1 row id from insert counts as failure; other insert errors propagate to the caller.
     */
    public boolean insert(MsgNotificationEntity data) {
        if (daoSession.insert(data) == -1) {
            return false;
        }
        return true;
    }

    public boolean save(MsgNotificationEntity entity) {
        try {
            List<WhereCondition> joinList = new ArrayList<>();
            joinList.add(MsgNotificationEntityDao.Properties.Account.eq(entity.getAccount()));
            joinList.add(MsgNotificationEntityDao.Properties.ConversationId.eq(entity.getConversationId()));
            // Results are ordered by tableId descending, so with several matches the key of the
            // highest-numbered row is reused and the other rows stay as they are.
            List<MsgNotificationEntity> entities = queryByConditions(joinList);
            if (entities != null && entities.size() > 0) {
                MsgNotificationEntity saveData = entities.get(0);
                entity.setTableId(saveData.getTableId());
                // The booleans from update and insert are not checked; this method returns false
                // only when something in this try throws.
                update(entity);
            } else {
                insert(entity);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
        return true;
    }

    public List<MsgNotificationEntity> queryByAccount(String account) {
        List<MsgNotificationEntity> entities;
        WhereCondition joins = MsgNotificationEntityDao.Properties.Account.eq(account);
        entities = daoSession.queryBuilder(MsgNotificationEntity.class)
                .where(joins)
                .build().forCurrentThread().list();
        return entities;
    }


    /**
     * Each where call adds its condition with AND; a null or empty list leaves the query
     * unfiltered and returns every row. On any exception the result is null, not an empty list.
     */
    public List<MsgNotificationEntity> queryByConditions(List<WhereCondition> joinList) {
        List<MsgNotificationEntity> entities = null;
        QueryBuilder queryBuilder = daoSession.queryBuilder(MsgNotificationEntity.class);
        try {
            if (joinList != null && joinList.size() > 0) {
                for (int i = 0; i < joinList.size(); i++) {
                    queryBuilder.where(joinList.get(i));
                }
                entities = queryBuilder.orderDesc(MsgNotificationEntityDao.Properties.TableId)
                        .build()
                        .forCurrentThread()
                        .list();
            } else {
                entities = queryBuilder.orderDesc(MsgNotificationEntityDao.Properties.TableId)
                        .build()
                        .forCurrentThread()
                        .list();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return entities;
    }


    /**
     * update matches by primary key, so the entity needs its tableId, which save copies from the
     * stored row.
     */
    public boolean update(MsgNotificationEntity data) {
        try {
            daoSession.update(data);
            return true;
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }


}
