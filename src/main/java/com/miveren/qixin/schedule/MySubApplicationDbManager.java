/*
 * Manages MySubApplication records in the ObjectBox store returned by BoxStoreHolder, and every
 * account, group, company and app id comparison is case-insensitive. Writes go through box.put.
 * Before writing, saveOrUpdate and updateExisting look up the stored record by account and app id
 * and copy its tableId onto the incoming object. Queries return plain lists, and the sorted
 * variants order by subAppManualIndex. Two private helpers fill the category relation from
 * SubApplicationCategory records, one for a single application and one for a whole list through a
 * map.
 */
package com.miveren.qixin.schedule;

import android.content.Context;

import com.miveren.qixin.BoxStoreHolder;
import com.miveren.qixin.storage.db.pojo.MySubApplication;
import com.miveren.qixin.storage.db.pojo.MySubApplication_;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory_;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MySubApplicationDbManager {
    /**
     * Lazily created by getInstance; later calls reuse it, whatever context they pass.
     */
    private static MySubApplicationDbManager instance;

    public MySubApplicationDbManager(Context context) {
    }

    public static MySubApplicationDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new MySubApplicationDbManager(context);
        }
        return instance;
    }


    /**
     * Loads the category only when the relation target is empty and a category id is set, so an
     * already resolved relation costs no query. findUnique yields null when no category has that
     * tableId and throws if more than one does.
     */
    private MySubApplication resolveCategory(MySubApplication application) {
        if (application.category.getTarget() == null && application.getSubAppCategoryId() != null) {
            SubApplicationCategory subApplicationCategory = BoxStoreHolder.getBoxStore().boxFor(SubApplicationCategory.class)
                    .query()
                    .equal(SubApplicationCategory_.tableId, application.getSubAppCategoryId())
                    .build()
                    .findUnique();
            application.category.setTarget(subApplicationCategory);
        }
        return application;
    }

    /**
     * Reads all categories once and maps them by tableId, then resolves each application in memory
     * instead of querying once per item. Example: with categories 3 and 7, applications whose
     * category ids are 7, 9 and null get targets 7, null and null, since HashMap.get returns null
     * for a missing or null key.
     */
    private List<MySubApplication> assignCategories(List<MySubApplication> mySubApplicationList) {
        List<SubApplicationCategory> subApplicationCategoryList = BoxStoreHolder.getBoxStore().boxFor(SubApplicationCategory.class)
                .query().build().find();
        Map<Long, SubApplicationCategory> categoryMap = new HashMap<>();
        for (SubApplicationCategory category : subApplicationCategoryList) {
            categoryMap.put(category.getTableId(), category);
        }
        for (MySubApplication application : mySubApplicationList) {
            application.category.setTarget(categoryMap.get(application.getSubAppCategoryId()));
        }
        return mySubApplicationList;
    }

    public void saveAll(List<MySubApplication> datas) {
        // Null or empty lists return before the store is touched; putAll below writes without this
        // check.
        if (null == datas || datas.size() <= 0) {
            return;
        }

        BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class).put(datas);
    }

    /**
     * remove() on the built query deletes every match, not just the first; no match deletes
     * nothing.
     */
    public void deleteByAccountGroupApp(String account, String groupId, String appId) {
        BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class)
                .query()
                .equal(MySubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(MySubApplication_.subGroupId, groupId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(MySubApplication_.subAppId, appId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .remove();
    }

    /**
     * Same as above, with the company id in place of the app id.
     */
    public void deleteByAccountGroupCompany(String account, String groupId, String companyId) {
        BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class)
                .query()
                .equal(MySubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(MySubApplication_.subGroupId, groupId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(MySubApplication_.companyId, companyId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .remove();
    }

    /**
     * Group-level delete: removes every application of the group for that account, across
     * companies and apps.
     */
    public void deleteByAccountAndGroup(String account, String groupId) {
        BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class)
                .query()
                .equal(MySubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .equal(MySubApplication_.subGroupId, groupId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().remove();
    }

    public void deleteById(long id) {
        BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class)
                .remove(id);
    }

    public void deleteByAccount(String account) {
        BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class)
                .query()
                .equal(MySubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .remove();
    }

    public void save(MySubApplication data) {
        BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class).put(data);
    }

    public void putAll(List<MySubApplication> datas) {
        BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class).put(datas);
    }

    /**
     * A null argument is ignored. The lookup takes the first case-insensitive match of account and
     * app id, so with duplicates only that record's tableId is reused; with no match the object is
     * written as it is.
     */
    public void saveOrUpdate(MySubApplication data) {
        if (data != null) {
            MySubApplication oldData = findByAccountAndApp(data.getAccount(), data.getSubAppId());
            if (oldData != null) {
                data.setTableId(oldData.getTableId());
            }
            BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class).put(data);
        }
    }

    /**
     * count() of 0 gives false and anything above gives true. A query error is logged and also
     * reported as false, so false does not prove the record is absent.
     */
    public boolean exists(String account, String appId) {
        try {
            return BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class)
                    .query()
                    .equal(MySubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(MySubApplication_.subAppId, appId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build().count() <= 0L ? false : true;
        } catch (Exception e) {
            LogUtils.logException(e);
            return false;
        }
    }

    public List<MySubApplication> querySortedByAccount(String account) {
        List<MySubApplication> mySubApplicationList = null;
        // An empty account skips the query and returns a new empty LinkedList, so this never
        // returns null. Otherwise records come back sorted by subAppManualIndex ascending.
        if (StringUtils.isEmpty(account)) {
            mySubApplicationList = new LinkedList<>();
        } else {
            mySubApplicationList = BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class)
                    .query()
                    .equal(MySubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .order(MySubApplication_.subAppManualIndex)
                    .build()
                    .find();
        }
        return mySubApplicationList;
    }

    public List<MySubApplication> querySortedByAccountAndGroup(String account, String groupId) {
        List<MySubApplication> mySubApplicationList = null;
        // Only the account is checked before querying; groupId is passed to the query as given.
        if (StringUtils.isEmpty(account)) {
            mySubApplicationList = new LinkedList<>();
        } else {
            mySubApplicationList = BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class)
                    .query()
                    .equal(MySubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(MySubApplication_.subGroupId, groupId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .order(MySubApplication_.subAppManualIndex)
                    .build()
                    .find();
        }
        return mySubApplicationList;
    }

    /**
     * The parameter order here is account, companyId, groupId, unlike deleteByAccountGroupCompany.
     * If any of the three is empty, an empty list is returned without a query.
     */
    public List<MySubApplication> querySortedByAccountGroupCompany(String account, String companyId, String groupId) {
        List<MySubApplication> mySubApplicationList = null;
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(companyId) || StringUtils.isEmpty(groupId)) {
            mySubApplicationList = new LinkedList<>();
        } else {
            mySubApplicationList = BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class)
                    .query()
                    .equal(MySubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(MySubApplication_.subGroupId, groupId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(MySubApplication_.companyId, companyId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .order(MySubApplication_.subAppManualIndex)
                    .build()
                    .find();
        }
        return mySubApplicationList;
    }


    public List<MySubApplication> queryByAccount(String account) {
        List<MySubApplication> mySubApplications = BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class)
                .query()
                .equal(MySubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build()
                .find();
        return mySubApplications;
    }

    /**
     * Matches the app id across all accounts; findFirst returns null when nothing matches.
     */
    public MySubApplication queryBySubAppId(String subAppId) {
        return BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class)
                .query()
                .equal(MySubApplication_.subAppId, subAppId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .build().findFirst();
    }

    /**
     * Returns the first of possibly several matches, or null when none match or the query throws.
     */
    public MySubApplication findByAccountAppCompany(String account, String subAppId, String companyId) {
        try {
            List<MySubApplication> entities = BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class)
                    .query()
                    .equal(MySubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(MySubApplication_.subAppId, subAppId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(MySubApplication_.companyId, companyId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build()
                    .find();
            if (entities.size() > 0) {
                return entities.get(0);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return null;
    }

    /**
     * saveOrUpdate and updateExisting use this to find the record whose tableId they reuse; errors
     * are logged and read as not found.
     */
    public MySubApplication findByAccountAndApp(String account, String appId) {
        try {
            List<MySubApplication> entities = BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class)
                    .query()
                    .equal(MySubApplication_.account, account, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .equal(MySubApplication_.subAppId, appId, io.objectbox.query.QueryBuilder.StringOrder.CASE_INSENSITIVE)
                    .build()
                    .find();
            if (entities.size() > 0) {
                return entities.get(0);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return null;
    }

    /**
     * Unlike saveOrUpdate, this writes nothing when no stored record matches, so it never creates
     * a new record.
     */
    public void updateExisting(MySubApplication data) {
        if (data != null) {
            MySubApplication oldData = findByAccountAndApp(data.getAccount(), data.getSubAppId());
            if (oldData != null) {
                data.setTableId(oldData.getTableId());
                BoxStoreHolder.getBoxStore().boxFor(MySubApplication.class).put(data);
            }
        }
    }

}
