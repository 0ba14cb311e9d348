/*
 * Keeps roster rows in a greenDAO-backed local database, keyed by the pair of account and
 * username, and offers lookup, upsert, keyword search and deletion over them. A lazily created
 * shared instance takes its DaoSession and RosterEntityDao from DaoManager at construction, and
 * every method reads and writes through those two references. The current-user deletions take the
 * account from the userId() of RuixinManagerLocator's account interface, while the other methods
 * receive the account as an argument. deleteByUsername, deleteAllForCurrentUser and saveAll run
 * their loops inside daoSession.runInTx, so each loop's writes commit together.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.RosterEntity;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.RosterEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.rfutils.utils.EmptyUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class RosterCache {
    private static RosterCache instance;

    private DaoSession daoSession;
    private RosterEntityDao rosterDao;

    /**
     * The first call creates the instance with its context. Later calls return that same instance
     * and ignore the context they pass.
     */
    public static RosterCache getInstance(Context context) {
        if (instance == null) {
            instance = new RosterCache(context);
        }
        return instance;
    }

    /**
     * The DaoManager is given the context through init before the session is read. The session and
     * its roster DAO are then kept for every later query.
     */
    public RosterCache(Context context) {
        DaoManager mManager = DaoManager.getInstance();
        mManager.init(context);
        daoSession = mManager.getDaoSession();
        rosterDao = daoSession.getRosterEntityDao();
    }

    /**
     * The query runs outside the transaction and only the deletes run inside it. A failure in the
     * transaction returns false at once, and a failure in the query sets the result to false. When
     * no rows match, nothing is deleted and the method returns true.
     */
    public boolean deleteByUsername(String username) {
        boolean result = true;
        try {
            final List<RosterEntity> entities = daoSession.queryBuilder(RosterEntity.class)
                    .where(
                            RosterEntityDao.Properties.Account.eq(RuixinManagerLocator.getInstance().getAccountInterface().userId())
                            , RosterEntityDao.Properties.Username.eq(username)
                    )
                    .build()
                    .forCurrentThread()
                    .list();
            try {
                daoSession.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        for (RosterEntity entity : entities) {
                            rosterDao.delete(entity);
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.e(e);
                return false;
            }
        } catch (Exception e) {
            LogUtils.e(e);
            result = false;
        }
        return result;
    }

    /**
     * Rows are deleted by the entity's account and username rather than by its key, so every row
     * sharing that pair is removed. Any exception from the lookup or the deletes yields false.
     */
    public boolean deleteEntity(RosterEntity entity) {
        try {
            deleteByAccountAndUsername(entity.getAccount(), entity.getUsername());
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
        return true;
    }

    /**
     * There is no transaction or catch here, so exceptions reach the caller, and rows deleted
     * before a failure are not rolled back by this method.
     */
    public void deleteByAccountAndUsername(String account, String username) {
        List<RosterEntity> entities
                = daoSession.queryBuilder(RosterEntity.class)
                .where(
                        RosterEntityDao.Properties.Account.eq(account)
                        , RosterEntityDao.Properties.Username.eq(username)
                )
                .build()
                .forCurrentThread()
                .list();
        if (entities != null && entities.size() > 0) {
            for (RosterEntity entitie : entities) {
                daoSession.delete(entitie);
            }
        }
    }

    /**
     * Only the transaction is guarded, and its failure is just logged. An exception from the query
     * itself, which sits outside the try, reaches the caller.
     */
    public void deleteAllForCurrentUser() {
        final List<RosterEntity> entities = daoSession.queryBuilder(RosterEntity.class).where(
                RosterEntityDao.Properties.Account.eq(RuixinManagerLocator.getInstance().getAccountInterface().userId())
        ).build()
                .forCurrentThread()
                .list();
        try {
            daoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    for (RosterEntity entity : entities) {
                        rosterDao.delete(entity);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * The DAO's insert returns the new row id, and -1 is treated as failure.
     */
    public boolean insert(RosterEntity entity) {
        return rosterDao.insert(entity) != -1;
    }

    /**
     * This is an upsert on account and username. unique() gives null when nothing matches, which
     * leads to an insert. When a row exists, its table id is copied onto the entity so that update
     * overwrites that row instead of adding one. Two or more matches make unique() throw, which is
     * logged and returns false.
     */
    public boolean save(RosterEntity entity) {
        try {
            RosterEntity roster
                    = daoSession.queryBuilder(RosterEntity.class)
                    .where(
                            RosterEntityDao.Properties.Account.eq(entity.getAccount())
                            , RosterEntityDao.Properties.Username.eq(entity.getUsername())
                    )
                    .build()
                    .forCurrentThread()
                    .unique();

            if (EmptyUtils.isNotEmpty(roster)) {
                entity.setTableId(roster.getTableId());
                return update(entity);
            } else {
                return insert(entity);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return false;
    }

    /**
     * save catches its own exceptions, so a failed row is logged and skipped rather than aborting
     * the transaction, and the per-row results are dropped.
     */
    public void saveAll(List<RosterEntity> entityList) {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                for (RosterEntity entity : entityList) {
                    save(entity);
                }
            }
        });
    }

    /**
     * Gives the same answer as hasRoster for the same arguments.
     */
    public boolean exists(String account, String username) {
        List<RosterEntity> entities = daoSession.queryBuilder(RosterEntity.class)
                .where(
                        RosterEntityDao.Properties.Account.eq(account)
                        , RosterEntityDao.Properties.Username.eq(username)
                )
                .build()
                .forCurrentThread()
                .list();
        if (entities != null) {
            return entities.size() != 0;
        }
        return false;
    }

    public boolean hasRoster(String account, String username) {
        List<RosterEntity> entities = daoSession.queryBuilder(RosterEntity.class)
                .where(
                        RosterEntityDao.Properties.Account.eq(account)
                        , RosterEntityDao.Properties.Username.eq(username)
                )
                .build()
                .forCurrentThread()
                .list();
        return entities != null && entities.size() > 0;
    }

    /**
     * Results are sorted ascending by the Alpha column.
     */
    public List<RosterEntity> listByAccount(String account) {
        WhereCondition condition = RosterEntityDao.Properties.Account.eq(account);
        return daoSession.queryBuilder(RosterEntity.class)
                .orderAsc(RosterEntityDao.Properties.Alpha)
                .where(condition)
                .build()
                .forCurrentThread()
                .list();
    }


    /**
     * uniqueOrThrow throws when no row matches, and also when more than one does, so callers
     * should check hasRoster first or catch the exception.
     */
    public RosterEntity findByAccountAndUsername(String account, String username) {
        return daoSession.queryBuilder(RosterEntity.class)
                .where(
                        RosterEntityDao.Properties.Account.eq(account)
                        , RosterEntityDao.Properties.Username.eq(username)
                )
                .build()
                .forCurrentThread()
                .uniqueOrThrow();
    }

    /**
     * The account must match exactly, while the keyword may appear anywhere in username, pinyin or
     * realname. For example, "li" becomes "%li%", which matches "Oliver". Any % or _ inside the
     * keyword act as LIKE wildcards, and a null keyword becomes "%null%".
     */
    public List<RosterEntity> searchByKeyword(String account, String keyword) {
        QueryBuilder builder = daoSession.queryBuilder(RosterEntity.class);
        String like = "%" + keyword + "%";
        return builder.where(RosterEntityDao.Properties.Account.eq(account),
                builder.or(
                        RosterEntityDao.Properties.Username.like(like),
                        RosterEntityDao.Properties.Pinyin.like(like),
                        RosterEntityDao.Properties.Realname.like(like)
                )
        ).build().forCurrentThread().list();
    }

    /**
     * The DAO updates by the entity's key, so the table id must already be set, as save does.
     * Exceptions are logged and give false.
     */
    public boolean update(RosterEntity currentEntity) {
        try {
            rosterDao.update(currentEntity);
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }
        return true;
    }
}
