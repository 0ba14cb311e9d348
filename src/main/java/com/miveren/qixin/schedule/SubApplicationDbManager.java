/*
 * Keeps sub-application data in two stores. SubApplication records live in ObjectBox through
 * BoxStoreHolder and are always matched by account and subAppId, case-insensitively. Click
 * statistics and recent-use records live in the greenDAO session. The most-clicked and recent
 * listings first read statistics or recent rows from greenDAO, collect their subAppId values into
 * an array, then load the matching SubApplication records from ObjectBox with an in-filter. Saving
 * a record with a category first stores that category through SubAppCategoryManager and records
 * the returned id on the application.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.storage.db.entity.SubApplicationRecent;
import com.miveren.qixin.storage.db.entity.SubApplicationStatistics;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.SubApplicationRecentDao;
import com.miveren.qixin.storage.db.greendao.dao.SubApplicationStatisticsDao;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.qixin.storage.db.pojo.SubApplication_;
import com.miveren.rfutils.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 子应用的数据管理类
 */
public class SubApplicationDbManager {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static SubApplicationDbManager instance;
    private DaoSession daoSession;

    /**
     * Used only by save, to persist an application's category before the application itself.
     */
    private SubAppCategoryManager categoryManager;

    /**
     * 获取工具类的单例
     * @param context   上下文
     * @return  返回单例
     */
    public static SubApplicationDbManager getInstance(Context context){
        // Only the first call's Context is used; later calls return the existing instance.
        if (instance == null){
            instance = new SubApplicationDbManager(context);
        }
        return instance;
    }

    public SubApplicationDbManager(Context context){
        // The category manager is fetched first; after that, DaoManager is initialised with the
        // context before its session is read.
        categoryManager = SubAppCategoryManager.getInstance(context);

        DaoManager daoManager = DaoManager.getInstance();
        daoManager.init(context);
        daoSession = daoManager.getDaoSession();

    }

    /**
     * 删除该账号下的所有应用
     * @param account   账号，工号
     */
    public void deleteByAccount(String account){
        // Deletes every SubApplication whose account matches ignoring case; greenDAO statistics
        // and recent rows for that account stay.
        BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                .equal(SubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .remove();
    }

    /**
     * 删除全部数据
     */
    public void deleteAll(){
        // Clears only the ObjectBox SubApplication box; click statistics and recent rows are kept.
        BoxStoreHolder.getBoxStore().boxFor(SubApplication.class)
                .removeAll();
    }

    /**
     * When a category target is set, saveCategory's return value is stored as
     * subAppCategoryTableId before the put. Unlike saveOrUpdate, no lookup by account and subAppId
     * is done, so the stored record follows whatever table id the argument already carries.
     */
    public void save(SubApplication application){
        SubApplicationCategory category = application.category.getTarget();
        if(category!=null){
            application.setSubAppCategoryTableId(categoryManager.saveCategory(category));
            application.category.setTarget(category);
        }
        BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).put(application);
    }

    /**
     * Saves one application at a time through save, so each category is stored before its
     * application.
     */
    public void saveAll(List<SubApplication> applications){
        for(SubApplication application:applications){
            save(application);
        }
    }

    /**
     * Null input is ignored. When a record with the same account and subAppId exists (ignoring
     * case), the first found id is copied into the table id before put, so the put targets that
     * record.
     */
    public void saveOrUpdate(SubApplication application){
        if(application != null){
            String account = application.getAccount();
            String subAppId = application.getSubAppId();
            long[] ids = BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                    .equal(SubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(SubApplication_.subAppId, subAppId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build()
                    .findIds();
            if(ids.length>0){
                application.setTableId(ids[0]);
            }
            BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).put(application);
        }
    }

    /**
     * 根据账号和应用ID查找应用是否存在
     * @param account   账号
     * @param subAppId  应用ID
     * @return  是否存在
     */
    public boolean exists(String account, String subAppId){
        // True when the case-insensitive count of records with this account and subAppId is above
        // zero.
        long count = BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                .equal(SubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(SubApplication_.subAppId, subAppId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .count();
        return count > 0;
    }

    public List<SubApplication> listByAccount(String account){
        // A null or empty account yields a new empty LinkedList without querying.
        if(StringUtils.isEmpty(account)){
            return new LinkedList<>();
        }
        // Ordered by subAppIndex, then by subAppId for equal indexes.
        List<SubApplication> applications = BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                .equal(SubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .order(SubApplication_.subAppIndex)
                .order(SubApplication_.subAppId)
                .build()
                .find();
        return resolveApplications(applications);
    }

    /**
     * 根据当前登录的账号查询最常使用的应用
     * @param account       账号
     * @return  返回应用的list
     */
    public List<SubApplication> listMostClicked(String account, String companyId){
        // Statistics for the account are read in ascending ClickNum order and reduced to their
        // subAppId values. The returned list keeps the ObjectBox query's order, not that
        // statistics order.
        List<SubApplicationStatistics> list = daoSession.queryBuilder(SubApplicationStatistics.class)
                .where(SubApplicationStatisticsDao.Properties.Account.eq(account))
                .orderAsc(SubApplicationStatisticsDao.Properties.ClickNum)
                .build().forCurrentThread().list();
        int length = list.size();
        String[] ids = new String[length];
        for(int i=0;i<ids.length;i++){
            ids[i] = list.get(i).getSubAppId();
        }
        List<SubApplication> applications;
        // Only a null companyId drops the company filter; an empty string is still matched against
        // companyId.
        if(companyId==null){
            applications = BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                    .equal(SubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .in(SubApplication_.subAppId, ids, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build()
                    .find();
        }else{
            applications = BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                    .equal(SubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(SubApplication_.companyId, companyId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .in(SubApplication_.subAppId, ids, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build()
                    .find();
        }
        return resolveApplications(applications);
    }

    /**
     * 根据当前登录的账号查询最近使用的应用
     * @param account       账号
     * @return  返回应用的list
     */
    public List<SubApplication> listRecentlyClicked(String account, String companyId){
        List<SubApplication> list = listByAccount(account);
        if(list==null){
            return null;
        }
        // The company filter below is applied whatever companyId holds; the ids come from
        // statistics in ascending ClickTime order.
        List<SubApplicationStatistics> idAndClickTimes = daoSession.queryBuilder(SubApplicationStatistics.class)
                .where(SubApplicationStatisticsDao.Properties.Account.eq(account))
                .orderAsc(SubApplicationStatisticsDao.Properties.ClickTime)
                .build().forCurrentThread().list();

        int length = idAndClickTimes.size();
        String[] ids = new String[length];
        for(int i=0;i<ids.length;i++){
            ids[i] = idAndClickTimes.get(i).getSubAppId();
        }
        List<SubApplication> applications = BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                .equal(SubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(SubApplication_.companyId, companyId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .in(SubApplication_.subAppId, ids, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .find();
        return resolveApplications(applications);
    }

    /**
     * Returns null when no record matches; otherwise the record passes through resolveApplication.
     */
    public SubApplication findByAccountAndSubAppId(String account, String subAppId){
        SubApplication application = BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                .equal(SubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(SubApplication_.subAppId, subAppId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .findFirst();
        if(application!=null){
            return resolveApplication(application);
        }else{
            return null;
        }
    }

    /**
     * 根据应用点击次数查询本地保存的应用
     * @return  点击次数最高的应用列表
     */
    public List<SubApplication> listMostClickedForCompany(String account, String companyId){
        // Statistics are read with the highest ClickNum first; with no statistics the method
        // returns a new empty ArrayList, not null.
        List<SubApplicationStatistics> statisticsList = daoSession.queryBuilder(SubApplicationStatistics.class)
                .where(SubApplicationStatisticsDao.Properties.Account.eq(account))
                .orderDesc(SubApplicationStatisticsDao.Properties.ClickNum)
                .build().forCurrentThread().list();
        List<SubApplication> applicationList;
        if(statisticsList==null||statisticsList.isEmpty()){
            applicationList = null;
        }else{
            String[] ids = new String[statisticsList.size()];
            int i = 0;
            for(SubApplicationStatistics statistics : statisticsList){
                ids[i] = statistics.getSubAppId();
                i++;
            }
            // Here a null or empty companyId drops the company filter, unlike listMostClicked,
            // which only drops it for null.
            if(StringUtils.isEmpty(companyId)){
                applicationList = BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                        .equal(SubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .in(SubApplication_.subAppId, ids, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .build()
                        .find();
            }else{
                applicationList = BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                        .equal(SubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .equal(SubApplication_.companyId, companyId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .in(SubApplication_.subAppId, ids, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                        .build()
                        .find();
            }
        }
        if(applicationList==null){
            return new ArrayList<>();
        }
        return resolveApplications(applicationList);
    }

    /**
     * 根据最近使用记录查询本地保存的应用列表
     * @param account   账号，工号
     * @param companyId 公司ID
     * @return  最近使用的应用列表
     */
    public List<SubApplication> listRecentlyUsed(String account, String companyId){
        // Recent rows for the account are read with the highest TableId first, and their subAppId
        // values form the ids array that sets the final order.
        List<SubApplicationRecent> recentList = daoSession.queryBuilder(SubApplicationRecent.class)
                .where(SubApplicationRecentDao.Properties.Account.eq(account))
                .orderDesc(SubApplicationRecentDao.Properties.TableId)
                .build().forCurrentThread().list();
        List<SubApplication> applicationList;
        if(recentList==null||recentList.isEmpty()){
            applicationList = null;
        }else{
            final String[] ids = new String[recentList.size()];
            int i = 0;
            for(SubApplicationRecent recent : recentList){
                ids[i] = recent.getSubAppId();
                i++;
            }
            applicationList = BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                    .equal(SubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .in(SubApplication_.subAppId, ids, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build().find();
            if(applicationList!=null){
                // ObjectBox does not keep the order of the in-list, so results are sorted by the
                // position of their subAppId in ids. Example: ids ["b","A"] with records "a" and
                // "B" gives B (index 0) before a (index 1).
                Collections.sort(applicationList, new Comparator<SubApplication>() {
                    @Override
                    public int compare(SubApplication a, SubApplication b) {
                        return indexOfIgnoreCase(ids, a.getSubAppId()) - indexOfIgnoreCase(ids, b.getSubAppId());
                    }
                });
            }
        }
        if(applicationList==null){
            return new ArrayList<>();
        }
        return resolveApplications(applicationList);
    }
    /**
     * 根据账号和应用ID查询应用
     */
    public SubApplication getByAccountAndSubAppId(String account,String subAppId) {
        // Returns the raw first match or null, without passing through resolveApplication.
        return BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                .equal(SubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(SubApplication_.subAppId, subAppId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .findFirst();
    }

    /**
     * 根据账号、应用ID和公司ID查询应用
     */
    public SubApplication getByAccountSubAppIdCompany(String account, String subAppId, String companyId) {
        // Like getByAccountAndSubAppId with an added case-insensitive companyId match.
        return BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                .equal(SubApplication_.account,account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(SubApplication_.subAppId,subAppId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(SubApplication_.companyId,companyId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .findFirst();
    }

    /**
     * 按远端点击次数查询应用
     * @param account           当前账号
     * @param subAppCategory    公司ID
     * @return  应用列表
     */
    public List<SubApplication> listRemoteMostClicked(String account, String subAppCategory){

        // subAppCategory is matched against the companyId field; results run from highest
        // remoteClickNum down.
        List<SubApplication> applications = BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                .equal(SubApplication_.account,account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(SubApplication_.companyId,subAppCategory, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .orderDesc(SubApplication_.remoteClickNum)
                .build()
                .find();

        return resolveApplications(applications);
    }

    /**
     * 标记该应用最近使用了
     * @param application 应用
     */
    public void markRecentlyUsed(SubApplication application) {
        // unique() returns null when no row matches and throws when more than one does. An
        // existing row for this account and subAppId is deleted and a fresh row inserted rather
        // than updated; listRecentlyUsed orders these rows by TableId descending.
        SubApplicationRecent subApplicationRecent = daoSession.queryBuilder(SubApplicationRecent.class).where(
                SubApplicationRecentDao.Properties.Account.eq(application.getAccount()),
                SubApplicationRecentDao.Properties.SubAppId.eq(application.getSubAppId())).build().forCurrentThread().unique();
        if(subApplicationRecent!=null){
            daoSession.delete(subApplicationRecent);
        }
        subApplicationRecent = new SubApplicationRecent();
        subApplicationRecent.setAccount(application.getAccount());
        subApplicationRecent.setSubAppId(application.getSubAppId());
        daoSession.insert(subApplicationRecent);
    }

    /**
     * 更新主键id
     * @param application   应用
     */
    public void updateTableId(SubApplication application){
        // Unlike saveOrUpdate, nothing is stored when no matching record exists; the argument is
        // only given the found id and put when a match is found.
        if(application != null){
            String account = application.getAccount();
            String subAppId = application.getSubAppId();
            long[] ids = BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).query()
                    .equal(SubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(SubApplication_.subAppId, subAppId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build()
                    .findIds();
            if(ids.length>0){
                application.setTableId(ids[0]);
                BoxStoreHolder.getBoxStore().boxFor(SubApplication.class).put(application);
            }
        }
    }

    /**
     * 记录应用的使用次数，用来进行统计常用应用
     * @param application   应用
     */
    public void recordClick(SubApplication application) {
        // First click creates a row with count 1. Later clicks add one to the stored count,
        // treating null as 0 (stored 4 becomes 5). Both paths stamp ClickTime with the current
        // epoch milliseconds.
        SubApplicationStatistics statistics = daoSession.queryBuilder(SubApplicationStatistics.class)
                .where(SubApplicationStatisticsDao.Properties.Account.eq(application.getAccount()),
                    SubApplicationStatisticsDao.Properties.SubAppId.eq(application.getSubAppId()))
                .build().forCurrentThread().unique();
        if(statistics == null){
            statistics = new SubApplicationStatistics();
            statistics.setAccount(application.getAccount());
            statistics.setSubAppId(application.getSubAppId());
            statistics.setClickNum(1);
            statistics.setClickTime(System.currentTimeMillis());
            daoSession.insert(statistics);
        }else{
            Integer clickNum = statistics.getClickNum();
            if(clickNum==null){
                clickNum = 0;
            }
            statistics.setClickNum(clickNum+1);
            statistics.setClickTime(System.currentTimeMillis());
            daoSession.update(statistics);
        }
    }

    /**
     * Returns its argument as it is; findByAccountAndSubAppId passes its result through here.
     */
    private SubApplication resolveApplication(SubApplication application){
        return application;
    }

    /**
     * Returns the list as it is; the listing methods pass their ObjectBox results through here
     * before returning.
     */
    private List<SubApplication> resolveApplications(List<SubApplication> applications){
        return applications;
    }

    /**
     * Linear scan for the first entry equal to id ignoring case; null entries are skipped. Returns
     * ids.length when nothing matches, so records missing from ids sort after all listed ones.
     */
    private static int indexOfIgnoreCase(String[] ids, String id){
        for(int k=0;k<ids.length;k++){
            if(ids[k]!=null && ids[k].equalsIgnoreCase(id)){
                return k;
            }
        }
        return ids.length;
    }
}
