/*
 * Stores and looks up favorite records through a greenDAO DaoSession taken from the shared
 * DaoManager. Lookups build lists of WhereCondition and pass them to query, which ANDs them, sorts
 * newest first by Time and returns null when the query throws; delete, deleteByTableId, save,
 * exists and listByJid all go through it. Apart from insert, the write methods turn exceptions
 * into a false result rather than throwing, and delete also posts a delete notice for each removed
 * row through DBEventBusManager.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.module.eventbus.DBEventBusManager;
import com.miveren.qixin.storage.db.entity.FavoriteEntity;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.FavoriteEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class FavoriteEntityManager {
    private DaoSession daoSession;
    private FavoriteEntityDao favoriteDao;
    private static Context context = null;
    private static FavoriteEntityManager instance = null;

    /**
     * Instantiates a DAO manager.
     *
     * @param context must not be null.
     */
    public FavoriteEntityManager(Context context) {
        // The session is read only after the shared DaoManager is initialised with this context,
        // and is then held for every later call.
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();
    }

    public boolean delete(FavoriteEntity favoriteEntity) {
        boolean result = true;
        try {
            List<WhereCondition> parasList = new ArrayList<>();
            // Every row sharing the entity's table id is deleted and announced; if query fails and
            // returns null, the loop's NullPointerException is caught and false is returned.
            parasList.add(FavoriteEntityDao.Properties.TableId.eq(favoriteEntity.getTableId()));
            List<FavoriteEntity> fileEntities = query(parasList);
            for (FavoriteEntity favorite : fileEntities) {
                daoSession.delete(favorite);
                // 发送取消收藏信息
                DBEventBusManager.getInstance().notifyDelete(favorite);
            }

        } catch (Exception e) {
            LogUtils.logException(e);
            result = false;
        }
        return result;
    }

    public boolean deleteByTableId(String tableId) {
        boolean result = true;
        try {
            List<WhereCondition> parasList = new ArrayList<>();
            // Same lookup as delete, but with a raw table id and no event-bus notice.
            parasList.add(FavoriteEntityDao.Properties.TableId.eq(tableId));
            List<FavoriteEntity> fileEntities = query(parasList);
            for (FavoriteEntity favorite : fileEntities) {
                daoSession.delete(favorite);
            }

        } catch (Exception e) {
            LogUtils.logException(e);
            result = false;
        }
        return result;
    }

    public boolean insert(FavoriteEntity favoriteEntity) {
        // True unless greenDAO reports row id -1; exceptions from the insert reach the caller.
        return daoSession.insert(favoriteEntity) != -1;
    }

    public boolean save(FavoriteEntity favoriteEntity) {
        boolean result = true;
        try {
            List<WhereCondition> parasList = new ArrayList<>();
            // An existing row with the same table id is updated, otherwise the entity is inserted.
            // The result stays true unless the lookup or insert throws, because the booleans from
            // update and insert are not checked.
            parasList.add(FavoriteEntityDao.Properties.TableId.eq(favoriteEntity.getTableId()));
            List<FavoriteEntity> fileEntities = query(parasList);
            if (fileEntities != null && fileEntities.size() > 0) {
                favoriteEntity.setTableId(fileEntities.get(0).getTableId());
                update(favoriteEntity);
            } else {
                insert(favoriteEntity);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            result = false;
        }
        return result;
    }

    /**
     * 判断某工号某收藏内容是否已经收藏 uri & jid & type
     */
    public boolean exists(String jid, String entry_id, int origin_type, String entry_url) {
        List<WhereCondition> parasList = new ArrayList<>();
        // query ANDs these: same entry_url, jid and origin_type, plus entry_id only when
        // origin_type is 1; e.g. type 2 with a matching url and jid counts as saved whatever its
        // entry_id.
        WhereCondition pathCondition = FavoriteEntityDao.Properties.Entry_url.eq(entry_url);
        WhereCondition jidCondition = FavoriteEntityDao.Properties.Jid.eq(jid);
        WhereCondition origin_typeCondition = FavoriteEntityDao.Properties.Origin_type.eq(origin_type);
        parasList.add(pathCondition);
        parasList.add(jidCondition);
        parasList.add(origin_typeCondition);
        if (origin_type == 1) { // 类型为1时还需匹配entry_id
            parasList.add(FavoriteEntityDao.Properties.Entry_id.eq(entry_id));
        }
        List<FavoriteEntity> fileEntities = query(parasList);
        // A null result from a failed query also reads as not saved.
        return !(fileEntities == null || fileEntities.size() <= 0);
    }

    /**
     * 通过jid查询收藏信息
     */
    public List<FavoriteEntity> listByJid(String jid) {
        List<WhereCondition> parasList = new ArrayList<>();
        // Newest first by Time; null if the query throws.
        parasList.add(FavoriteEntityDao.Properties.Jid.eq(jid));
        return query(parasList);
    }

    public List<FavoriteEntity> query(List<WhereCondition> list) {
        QueryBuilder queryBuilder = daoSession.queryBuilder(FavoriteEntity.class);
        List<FavoriteEntity> result = null;
        try {
            // Each where call adds an ANDed condition. Null or empty conditions reach the same
            // build with no filter, returning every favorite, newest first.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    queryBuilder.where(list.get(i));
                }
                // forCurrentThread gives a query instance bound to the calling thread.
                result = queryBuilder.orderDesc(FavoriteEntityDao.Properties.Time).build().forCurrentThread().list();
            } else {
                result = queryBuilder.orderDesc(FavoriteEntityDao.Properties.Time).build().forCurrentThread().list();
            }

        } catch (Exception e) {
            // Failures are logged and null is returned, so callers must handle null.
            LogUtils.logException(e);
        }
        return result;
    }


    /**
     * 通过 关键字 查询收藏信息
     */
    public List<FavoriteEntity> search(String jid, String key) {
        QueryBuilder queryBuilder = daoSession.queryBuilder(FavoriteEntity.class);
        List<FavoriteEntity> result = null;
        try {
            queryBuilder.where(FavoriteEntityDao.Properties.Jid.eq(jid));
            // The jid match is ANDed with (title LIKE %key% OR name LIKE %key%); key "abc" matches
            // "xabcx" in either field, and any % or _ in key acts as an SQL wildcard.
            queryBuilder.whereOr(FavoriteEntityDao.Properties.Entry_title.like("%" + key + "%"),
                    FavoriteEntityDao.Properties.Entry_name.like("%" + key + "%"));
            result = queryBuilder.orderDesc(FavoriteEntityDao.Properties.Time).build().forCurrentThread().list();
        } catch (Exception e) {
            // Logged, then null is returned.
            LogUtils.logException(e);
        }
        return result;
    }

    /**
     * 修改收藏信息
     */
    public boolean update(FavoriteEntity favoriteEntity) {
        boolean result = true;
        try {
            // Any exception here becomes false.
            daoSession.update(favoriteEntity);
        } catch (Exception e) {
            LogUtils.logException(e);
            result = false;
        }
        return result;
    }

}
