/*
 * Keeps a company's home-page setup per account and company id in four greenDAO tables, through a
 * DaoSession taken once when the singleton is built. The constructor calls no DaoManager.init and
 * keeps whatever session DaoManager holds at that moment. Custom pages and banners only
 * accumulate, so replacing them means calling the matching delete first, then saving. Icon info is
 * kept to one row per company by update-or-insert, and the workbench by delete-then-insert. Each
 * bulk delete is followed by detachAll.
 */
package com.miveren.qixin.schedule;

import com.miveren.qixin.storage.db.entity.CustomIconInfoEntity;
import com.miveren.qixin.storage.db.entity.CustomPageEntity;
import com.miveren.qixin.storage.db.entity.WorkBenchBannerEntity;
import com.miveren.qixin.storage.db.entity.WorkBenchEntity;
import com.miveren.qixin.storage.db.greendao.dao.CustomIconInfoEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.CustomPageEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.WorkBenchBannerEntityDao;
import com.miveren.qixin.storage.db.greendao.dao.WorkBenchEntityDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.util.List;

/**
 * A company's home-page configuration per account: its custom pages, icon info, workbench
 * settings and workbench banners.
 */
public class CustomPageDao {

    private static volatile CustomPageDao instance;

    private final DaoSession daoSession;

    public static CustomPageDao getInstance() {
        if (instance == null) {
            synchronized (CustomPageDao.class) {
                if (instance == null) {
                    instance = new CustomPageDao();
                }
            }
        }
        return instance;
    }

    private CustomPageDao() {
        // Held for the singleton's life, so every later call uses this same session.
        daoSession = DaoManager.getInstance().getDaoSession();
    }

    public void saveCustomPage(CustomPageEntity page) {
        // Appends without checking for an existing page of the same company.
        daoSession.getCustomPageEntityDao().insert(page);
    }

    /**
     * The company's pages in the order they were saved.
     */
    public List<CustomPageEntity> queryCustomPages(String account, String companyId) {
        // Sorting by TableId, the key assigned at insert, puts the pages in the order they were
        // saved.
        return daoSession.getCustomPageEntityDao().queryBuilder()
                .where(CustomPageEntityDao.Properties.Account.eq(account),
                        CustomPageEntityDao.Properties.CompanyId.eq(companyId))
                .orderAsc(CustomPageEntityDao.Properties.TableId)
                .list();
    }

    public int countCustomPages(String account, String companyId) {
        // greenDAO returns a long count, which is narrowed to int.
        return (int) daoSession.getCustomPageEntityDao().queryBuilder()
                .where(CustomPageEntityDao.Properties.Account.eq(account),
                        CustomPageEntityDao.Properties.CompanyId.eq(companyId))
                .count();
    }

    public void deleteCustomPages(String account, String companyId) {
        daoSession.getCustomPageEntityDao().queryBuilder()
                .where(CustomPageEntityDao.Properties.Account.eq(account),
                        CustomPageEntityDao.Properties.CompanyId.eq(companyId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // The query delete bypasses the identity cache, so cached pages are detached to keep
        // deleted rows from being returned by later loads.
        daoSession.getCustomPageEntityDao().detachAll();
    }

    /**
     * Replaces the company's icon info.
     */
    public void saveIconInfo(CustomIconInfoEntity iconInfo) {
        // The lookup key is taken from the entity itself, so account and companyId must be set
        // before saving.
        CustomIconInfoEntity stored = queryCustomIconInfo(iconInfo.getAccount(), iconInfo.getCompanyId());
        if (stored != null) {
            // Copying the stored key makes update() overwrite that row by primary key instead of
            // adding a second row for the company.
            iconInfo.setTableId(stored.getTableId());
            daoSession.getCustomIconInfoEntityDao().update(iconInfo);
        } else {
            daoSession.getCustomIconInfoEntityDao().insert(iconInfo);
        }
    }

    /**
     * The company's icon info, or null when none is stored.
     */
    public CustomIconInfoEntity queryCustomIconInfo(String account, String companyId) {
        List<CustomIconInfoEntity> list = daoSession.getCustomIconInfoEntityDao().queryBuilder()
                .where(CustomIconInfoEntityDao.Properties.Account.eq(account),
                        CustomIconInfoEntityDao.Properties.CompanyId.eq(companyId))
                .limit(1)
                .list();
        // With limit(1) at most one row is loaded; null means saveIconInfo will insert.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Replaces the company's workbench settings, so a company has at most one workbench row.
     */
    public void saveWorkBench(WorkBenchEntity workBench) {
        // Deleting the company's existing rows first keeps the count at one after the insert. For
        // example, two saveWorkBench calls for the same account and company leave one row, and
        // countSubApps returns 1.
        daoSession.getWorkBenchEntityDao().queryBuilder()
                .where(WorkBenchEntityDao.Properties.Account.eq(workBench.getAccount()),
                        WorkBenchEntityDao.Properties.CompanyId.eq(workBench.getCompanyId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // Clears cached workbench entities after the query delete, before the new row is inserted.
        daoSession.getWorkBenchEntityDao().detachAll();
        daoSession.getWorkBenchEntityDao().insert(workBench);
    }

    /**
     * How many workbench rows the company has: 1 once a workbench page has been configured for
     * it, else 0.
     */
    public int countSubApps(String account, String companyId) {
        // Only counts workbench rows, and saveWorkBench keeps at most one per company, so the
        // result is 0 or 1.
        return (int) daoSession.getWorkBenchEntityDao().queryBuilder()
                .where(WorkBenchEntityDao.Properties.Account.eq(account),
                        WorkBenchEntityDao.Properties.CompanyId.eq(companyId))
                .count();
    }

    public void saveWorkBenchBanners(List<WorkBenchBannerEntity> banners) {
        // Inserts the whole list in one transaction and appends to any banners already stored, so
        // deleteWorkBenchBanners comes first when replacing them.
        daoSession.getWorkBenchBannerEntityDao().insertInTx(banners);
    }

    /**
     * The company's banners in the order they were saved.
     */
    public List<WorkBenchBannerEntity> queryBanners(String account, String companyId) {
        // Ordering by TableId gives the order of insertion, which for one insertInTx call is the
        // list order.
        return daoSession.getWorkBenchBannerEntityDao().queryBuilder()
                .where(WorkBenchBannerEntityDao.Properties.Account.eq(account),
                        WorkBenchBannerEntityDao.Properties.CompanyId.eq(companyId))
                .orderAsc(WorkBenchBannerEntityDao.Properties.TableId)
                .list();
    }

    public void deleteWorkBenchBanners(String account, String companyId) {
        daoSession.getWorkBenchBannerEntityDao().queryBuilder()
                .where(WorkBenchBannerEntityDao.Properties.Account.eq(account),
                        WorkBenchBannerEntityDao.Properties.CompanyId.eq(companyId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // Detaches cached banners so deleted rows are not served from the session cache.
        daoSession.getWorkBenchBannerEntityDao().detachAll();
    }
}
