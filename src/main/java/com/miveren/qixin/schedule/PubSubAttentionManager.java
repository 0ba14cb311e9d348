/*
 * Keeps PubSubAttention rows for each account in the greenDAO database, keyed by account and
 * attention node id, and links each row to its PubSubEntity row. syncAttentions is the bulk path:
 * it merges a fresh list of PubSubEntity objects into the stored entities, then refreshes or
 * creates the matching attention rows and returns them. The single-row methods look up by account
 * and node id first. saveOrUpdate carries the stored key and entity link over before it updates.
 * getInstance creates one shared instance on first use, initialising DaoManager with that call's
 * context.
 */
package com.miveren.qixin.schedule;

import android.content.Context;
import android.util.ArrayMap;

import com.miveren.qixin.storage.db.entity.PubSubAttention;
import com.miveren.qixin.storage.db.entity.PubSubEntity;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.PubSubAttentionDao;
import com.miveren.qixin.storage.db.greendao.dao.PubSubEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.utils.util.PinyinUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class PubSubAttentionManager {
    private DaoSession daoSession;
    private static PubSubAttentionManager instance;

    public PubSubAttentionManager(Context context) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
    }

    public static PubSubAttentionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PubSubAttentionManager(context);
        }
        return instance;
    }


    /**
     * Update matches by primary key. Failures are logged and reported as false, though
     * saveOrUpdate ignores this result.
     */
    private boolean updateAttention(PubSubAttention pubSubAttention) {
        try {
            daoSession.update(pubSubAttention);
            return true;
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }

    public boolean deleteAttention(PubSubAttention pubSubAttention) {
        return deleteAllByAccountAndNodeId(pubSubAttention.getAccount(), pubSubAttention.getAttentionNodeId());
    }

    public boolean deleteAllByAccountAndNodeId(String account, String nodeId) {
        try {
            List<WhereCondition> joinList = new ArrayList<>();
            joinList.add(PubSubAttentionDao.Properties.Account.eq(account));
            joinList.add(PubSubAttentionDao.Properties.AttentionNodeId.eq(nodeId));
            // Every row with that account and node id is deleted, one by one and outside a
            // transaction. A null list from a failed query makes the loop throw, which returns
            // false.
            List<PubSubAttention> attentions = queryByConditions(joinList);
            for (PubSubAttention attentionTmp : attentions) {
                daoSession.delete(attentionTmp);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
        return true;
    }

    public boolean removeAttention(String account, String attentionId) {
        try {
            // Only the first matching row is deleted, unlike deleteAllByAccountAndNodeId, which
            // removes every match.
            PubSubAttention pubSubEntity = findByAccountAndNodeId(account, attentionId);
            daoSession.delete(pubSubEntity);
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
        return true;
    }

    public boolean insert(PubSubAttention data) {
        if (daoSession.insert(data) == -1) {
            return false;
        }
        return true;
    }

    /**
     * The stored row's key and its PubSubEntity id and object are copied, so the update keeps the
     * link that syncAttentions set. The results of updateAttention and insert are not checked.
     */
    public boolean saveOrUpdate(PubSubAttention pubSubAttention) {
        try {
            PubSubAttention saveData = findByAccountAndNodeId(pubSubAttention.getAccount(), pubSubAttention.getAttentionNodeId());
            if (StringUtils.isNotEmpty(saveData)) {
                pubSubAttention.setTableId(saveData.getTableId());
                pubSubAttention.setPubSubEntityID(saveData.getPubSubEntityID());
                pubSubAttention.setPubSubEntity(saveData.getPubSubEntity());
                updateAttention(pubSubAttention);
            } else {
                insert(pubSubAttention);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
        return true;
    }

    public PubSubAttention findByAccountAndNodeId(String account, String nodeId) {
        PubSubAttention pubSubAttention = null;

        WhereCondition joins = PubSubAttentionDao.Properties.Account.eq(account);
        WhereCondition joins2 = PubSubAttentionDao.Properties.AttentionNodeId.eq(nodeId);
        // Returns the first match in query order, or null when none exists.
        List<PubSubAttention> pubSubAttentions = daoSession.queryBuilder(PubSubAttention.class)
                .where(joins, joins2)
                .build().forCurrentThread().list();
        if (StringUtils.isNotEmpty(pubSubAttentions) && pubSubAttentions.size() > 0) {
            pubSubAttention = pubSubAttentions.get(0);
        }

        return pubSubAttention;
    }

    public List<PubSubAttention> searchByAccountAndKeyword(String account, String keyword) {
        WhereCondition joins = PubSubAttentionDao.Properties.Account.eq(account);
        // The keyword goes to LIKE unchanged, so a partial match needs wildcards such as % inside
        // it. The account must match exactly, and either pinyin or account must match the pattern.
        WhereCondition joins3 = PubSubAttentionDao.Properties.Pinyin.like(keyword);
        WhereCondition joins2 = PubSubAttentionDao.Properties.Account.like(keyword);
        QueryBuilder queryBuilder = daoSession.queryBuilder(PubSubAttention.class);
        List<PubSubAttention> data = queryBuilder.where(joins,
                queryBuilder.or(joins3, joins2))
                .build().forCurrentThread().list();
        return data;
    }

    public List<PubSubAttention> queryByAccount(String account) {
        WhereCondition joins = PubSubAttentionDao.Properties.Account.eq(account);
        return daoSession.queryBuilder(PubSubAttention.class)
                .where(joins)
                .build().forCurrentThread().list();
    }

    /**
     * Conditions are ANDed, and a null or empty list means no filter. No ordering is applied, and
     * a failure yields null.
     */
    public List<PubSubAttention> queryByConditions(List<WhereCondition> joinList) {
        List<PubSubAttention> entities = null;
        QueryBuilder queryBuilder = daoSession.queryBuilder(PubSubAttention.class);
        try {
            if (joinList != null && joinList.size() > 0) {
                for (int i = 0; i < joinList.size(); i++) {
                    queryBuilder.where(joinList.get(i));
                }
                entities = queryBuilder.build()
                        .forCurrentThread()
                        .list();
            } else {
                entities = queryBuilder.build()
                        .forCurrentThread()
                        .list();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return entities;
    }

    public List<PubSubAttention> queryListByAccountAndNodeId(String account, String nodeId) {
        List<PubSubAttention> list = null;
        WhereCondition joins = PubSubAttentionDao.Properties.Account.eq(account);
        WhereCondition joins2 = PubSubAttentionDao.Properties.AttentionNodeId.eq(nodeId);
        // Lists straight from the builder without forCurrentThread, returning all matches rather
        // than the first.
        list = daoSession.queryBuilder(PubSubAttention.class)
                .where(joins, joins2)
                .list();
        return list;
    }

    /**
     * Null or empty input writes nothing and returns a new empty list. Otherwise the account's
     * stored PubSubEntity rows are merged with the input by node id, and attentions are refreshed
     * or created for exactly the input nodes; stored attentions for other nodes are neither
     * changed nor returned. Example: stored entities A and B, input A and C, stored attentions A
     * and D gives this result: entity A updated, entity C inserted, attention A refreshed,
     * attention C created, D untouched, and the method returns [C, A].
     */
    public Collection<? extends PubSubAttention> syncAttentions(String account, List<PubSubEntity> data) {
        if (data != null && data.size() > 0) {
            List<PubSubEntity> entityList = daoSession.getPubSubEntityDao().queryBuilder()
                    .where(PubSubEntityDao.Properties.Account.eq(account))
                    .build().list();
            // If stored rows share a node id, the later one in the list takes the map slot.
            Map<String, PubSubEntity> entityMap = new ArrayMap<>();
            for (PubSubEntity entity : entityList) {
                entityMap.put(entity.getNodeId(), entity);
            }

            Set<String> keys = entityMap.keySet();
            List<PubSubEntity> toBeUpdate = new ArrayList<>();
            List<PubSubEntity> toBeInsert = new ArrayList<>();
            for (PubSubEntity entity : data) {
                if (keys.contains(entity.getNodeId())) {
                    // An input without a menu keeps the stored menu and update time, so a sync
                    // that omits menus does not wipe them.
                    if (entity.getMenu() == null) {
                        // keep the stored menu and update time
                        PubSubEntity temp = entityMap.get(entity.getNodeId());
                        entity.setMenu(temp.getMenu());
                        entity.setUpdateTime(temp.getUpdateTime());
                    }
                    // Reusing the stored key makes updateInTx rewrite that row instead of failing
                    // to find it.
                    entity.setTableId(entityMap.get(entity.getNodeId()).getTableId());
                    toBeUpdate.add(entity);
                } else {
                    toBeInsert.add(entity);
                }
            }
            // Inserts run before any attentions are built because greenDAO writes the new row ids
            // back into the inserted entities. Those ids become each attention's pubSubEntityID
            // below.
            daoSession.getPubSubEntityDao().insertInTx(toBeInsert);
            daoSession.getPubSubEntityDao().updateInTx(toBeUpdate);
            // From here the map holds only input entities, so stored entities missing from the
            // input get no attention work; with duplicate node ids in the input, the last one
            // wins.
            entityMap.clear();
            for (PubSubEntity entity : toBeUpdate) {
                entityMap.put(entity.getNodeId(), entity);
            }
            for (PubSubEntity entity : toBeInsert) {
                entityMap.put(entity.getNodeId(), entity);
            }
            keys = entityMap.keySet();
            WhereCondition joins = PubSubAttentionDao.Properties.Account.eq(account);
            List<PubSubAttention> attentions = daoSession.getPubSubAttentionDao().queryBuilder()
                    .where(joins)
                    .build().list();
            Map<String, PubSubAttention> attentionMap = new ArrayMap<>();
            for (PubSubAttention attention : attentions) {
                if (keys.contains(attention.getAttentionNodeId())) {
                    PubSubEntity entity = entityMap.get(attention.getAttentionNodeId());
                    attention.setAttentionNodeName(entity.getNodeName());
                    // The pinyin of the node name fills the pinyin column and, through getAlpha,
                    // the alpha column.
                    String pinyin = PinyinUtils.getPinyin(entity.getNodeName());
                    attention.setAlpha(PinyinUtils.getAlpha(pinyin));
                    attention.setPinyin(pinyin);
                    attention.setPubSubEntityID(entity.getTableId());
                    attentionMap.put(attention.getAttentionNodeId(), attention);
                    // Removing the node marks it as covered, so only nodes that still need a new
                    // attention row stay in the map.
                    entityMap.remove(attention.getAttentionNodeId());
                }
            }
            daoSession.getPubSubAttentionDao().updateInTx(attentionMap.values());
            List<PubSubAttention> attentionList1 = new ArrayList<>();
            for (PubSubEntity entity : entityMap.values()) {
                PubSubAttention attention = new PubSubAttention();
                attention.setAccount(account);
                attention.setAttentionNodeId(entity.getNodeId());
                attention.setAttentionNodeName(entity.getNodeName());
                String pinyin = PinyinUtils.getPinyin(entity.getNodeName());
                attention.setAlpha(PinyinUtils.getAlpha(pinyin));
                attention.setPinyin(pinyin);
                attention.setPubSubEntityID(entity.getTableId());
                attentionList1.add(attention);
            }
            daoSession.getPubSubAttentionDao().insertInTx(attentionList1);

            // Newly created attentions come first, followed by the refreshed ones.
            List<PubSubAttention> results = new ArrayList<>();
            results.addAll(attentionList1);
            results.addAll(attentionMap.values());
            return results;
        }
        return new ArrayList<>();
    }
}
