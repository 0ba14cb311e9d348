/*
 * Persists subscription-node records, identified by an account and node id pair, through a
 * greenDAO DaoSession from the shared DaoManager. Writes funnel into insert, which, when the
 * insert throws, looks up the stored pair and updates that row instead, and into insertOrUpdate,
 * which copies the incoming entity, merges in the stored table id and menu, and then updates or
 * inserts. insertOrUpdateAll runs a whole batch in one transaction. query returns unordered ANDed
 * matches, or null when it throws.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.PubSubEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class PubSubEntityManager {
    private DaoSession daoSession;
    private static PubSubEntityManager instance = null;

    /**
     * Instantiates a DAO manager.
     *
     * @param context must not be null.
     */
    public PubSubEntityManager(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
    }


    public static PubSubEntityManager getInstance(Context context) {
        // Created lazily on the first call; the context passed first is the one used, and later
        // arguments are ignored.
        if (instance == null) {
            instance = new PubSubEntityManager(context);
        }
        return instance;
    }

    public boolean delete(PubSubEntity pubSubEntity) {
        try {
            List<WhereCondition> parasList = new ArrayList<>();
            // Removes every row with this account and node id; a null from a failed query makes
            // the loop throw, which is caught and returned as false.
            parasList.add(PubSubEntityDao.Properties.Account.eq(pubSubEntity.getAccount()));
            parasList.add(PubSubEntityDao.Properties.NodeId.eq(pubSubEntity.getNodeId()));
            List<PubSubEntity> pubSubEntities = query(parasList);
            for (PubSubEntity pubSub : pubSubEntities) {
                daoSession.delete(pubSub);
            }
            return true;
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }

    public Long saveIfAbsent(PubSubEntity pubSubEntity) {
        try {
            List<WhereCondition> parasList = new ArrayList<>();
            parasList.add(PubSubEntityDao.Properties.Account.eq(pubSubEntity.getAccount()));
            parasList.add(PubSubEntityDao.Properties.NodeId.eq(pubSubEntity.getNodeId()));
            List<PubSubEntity> pubSubEntities = query(parasList);
            // When the pair is already stored nothing is written and the argument's own
            // getTableId() is returned; otherwise the insert's id or -1 is returned.
            if (pubSubEntities != null && pubSubEntities.size() > 0) {
                return pubSubEntity.getTableId();
            }
            return insert(pubSubEntity);
        } catch (Exception e) {
            LogUtils.logException(e);
            return -1L;
        }
    }

    public boolean save(PubSubEntity pubSubEntity) {
       // True unless insert returned -1.
       return (insert(pubSubEntity) != -1);
    }

    public Long insert(PubSubEntity pubSubEntity) {
        try {
            // Returns the new row id.
            return daoSession.insert(pubSubEntity);
        } catch (Exception e) {
            e.printStackTrace();
            // An insert that throws is handled as an update of the stored row with the same
            // account and node id: its table id is copied onto the argument and returned. An
            // exception from this lookup or update reaches the caller, and with no stored row the
            // result is -1.
            PubSubEntity existPubSub =
                    findByAccountAndNode(pubSubEntity.getAccount(), pubSubEntity.getNodeId());
            if (existPubSub != null) {
                pubSubEntity.setTableId(existPubSub.getTableId());
                daoSession.update(pubSubEntity);
                return existPubSub.getTableId();
            }
            return -1L;
        }

    }

    /**
     * 保存或者更新公众号
     * @param type 为0时表示是更新公众号列表而诱发的更新公众号实体
     */
    public long insertOrUpdate(PubSubEntity nPubSubEntity, int type) {
        // Works on a copy, so the table id and menu merged below never change the caller's object.
        PubSubEntity pubSubEntity = new PubSubEntity(
                nPubSubEntity.getTableId(), nPubSubEntity.getNodeId(), nPubSubEntity.getAccount(),
                nPubSubEntity.getSubState(), nPubSubEntity.getDescription(), nPubSubEntity.getNodeName(),
                nPubSubEntity.getNodePinyin(), nPubSubEntity.getSubCount(), nPubSubEntity.getNodeType(),
                nPubSubEntity.getAvatar(), nPubSubEntity.getCategoryId(), nPubSubEntity.getPublisher(),
                nPubSubEntity.getMenu(), nPubSubEntity.getMenuState(), nPubSubEntity.getIsClick(),
                nPubSubEntity.getAdministrator(), nPubSubEntity.getUpdateTime()
        );
        List<WhereCondition> parasList = new ArrayList<>();
        parasList.add(PubSubEntityDao.Properties.Account.eq(pubSubEntity.getAccount()));
        parasList.add(PubSubEntityDao.Properties.NodeId.eq(pubSubEntity.getNodeId()));
        List<PubSubEntity> pubSubEntities = query(parasList);
        // Only the first stored match supplies the table id and fallback menu.
        if (pubSubEntities != null && pubSubEntities.size() > 0) {
            PubSubEntity tempEntity = pubSubEntities.get(0);
            pubSubEntity.setTableId(tempEntity.getTableId());
            // 菜单字段为null时沿用数据库中已有的菜单和更新时间
            if (pubSubEntity.getMenu() == null) {
                pubSubEntity.setMenu(tempEntity.getMenu());
                pubSubEntity.setUpdateTime(tempEntity.getUpdateTime());
            }
            LogUtils.logWithTag("PubSubEntityDBManager insertOrUpdate", "根据type判断是更新公众号列表而诱发的更新公众号实体",
                    StringUtils.isNotEmpty(pubSubEntity.getNodeName()) ?
                            pubSubEntity.getNodeName() : "", type);
            // Type 0 (a list-driven refresh, as in insertOrUpdateAll) goes through updateRecord
            // and other types through update; either way the stored table id is returned whether
            // or not the update succeeded.
            if (type == 0) {
                updateRecord(pubSubEntity);
            } else {
                update(pubSubEntity);
            }
            return tempEntity.getTableId();
        }
        // No stored pair, or a failed query returning null, leads to insert, which may return -1.
        return insert(pubSubEntity);
    }

    /**
     * 保存或更新公众号，返回是否成功
     */
    public boolean saveOrUpdate(PubSubEntity nPubSubEntity, int type) {
        // False only when insertOrUpdate returned -1.
        return (insertOrUpdate(nPubSubEntity, type) != -1);
    }

    /**
     * 在一个事务中批量保存或更新公众号
     */
    public void insertOrUpdateAll(final List<PubSubEntity> items) {
        // greenDAO runs the body in one transaction; an exception from any item leaves it unmarked
        // successful, so none of the batch is committed. Each item is merged as type 0, and null
        // or empty input does nothing.
        daoSession.runInTx(() -> {
            if (items != null && items.size() > 0) {
                for (PubSubEntity item : items) {
                    insertOrUpdate(item, 0);
                }
            }
        });
    }

    /**
     * 通过账号和节点查询公众号信息
     */
    public PubSubEntity findByAccountAndNode(String account, String nodeId) {
        WhereCondition accountCondition = PubSubEntityDao.Properties.Account.eq(account);
        WhereCondition nodeIdCondition = PubSubEntityDao.Properties.NodeId.eq(nodeId);
        // The two conditions are ANDed; only the first match is returned, or null when there is
        // none. Query exceptions are not caught here.
        List<PubSubEntity> list = daoSession.queryBuilder(PubSubEntity.class)
                .where(accountCondition, nodeIdCondition).build().forCurrentThread()
                .list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 获取与某用户某节点有关的公众号
     */
    public List<PubSubEntity> listByAccountAndNode(String account, String nodeId) {
        WhereCondition accountCondition = PubSubEntityDao.Properties.Account.eq(account);
        WhereCondition nodeIdCondition = PubSubEntityDao.Properties.NodeId.eq(nodeId);
        // Returns every row for the pair, with no ordering applied.
        return daoSession.queryBuilder(PubSubEntity.class)
                .where(accountCondition, nodeIdCondition).build().forCurrentThread()
                .list();
    }


    /**
     * 获取与某个用户有关的公众号
     */
    public List<PubSubEntity> listByAccount(String account) {
        WhereCondition accountCondition = PubSubEntityDao.Properties.Account.eq(account);
        // All rows for the account, with no ordering applied.
        return daoSession.queryBuilder(PubSubEntity.class)
                .where(accountCondition).build().forCurrentThread()
                .list();
    }


    public List<PubSubEntity> query(List<WhereCondition> list) {
        QueryBuilder queryBuilder = daoSession.queryBuilder(PubSubEntity.class);
        List<PubSubEntity> result = null;
        try {
            // Conditions are ANDed and no order is applied; null or empty conditions return every
            // row.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    queryBuilder.where(list.get(i));
                }
                result = queryBuilder.build().forCurrentThread().list();
            } else {
                result = queryBuilder.build().forCurrentThread().list();
            }

        } catch (Exception e) {
            // Logged, then null is returned.
            LogUtils.logException(e);
        }
        return result;
    }

    /**
     * 修改公众号信息
     */
    public boolean update(PubSubEntity pubSubEntity) {
        try {
            // Any exception becomes false, without logging.
            daoSession.update(pubSubEntity);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 更新公众号记录
     */
    public boolean updateRecord(PubSubEntity pubSubEntity) {
        try {
            // A plain daoSession.update as well; failures return false without logging.
            daoSession.update(pubSubEntity);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置公众号的订阅状态
     */
    public boolean setSubState(String account, String nodeId, int subState) {
        try {
            // True only when a row for the pair was found and update was called; update's own
            // result is not checked, and a missing row or a thrown exception gives false.
            PubSubEntity pubSubEntity = findByAccountAndNode(account, nodeId);
            if (pubSubEntity != null) {
                pubSubEntity.setSubState(subState);
                update(pubSubEntity);
                return true;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return false;
    }
}
