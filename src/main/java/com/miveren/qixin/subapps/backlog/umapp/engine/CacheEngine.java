/*
 * Holds static state for the backlog sub-app (the current user, the selected backlog, device and
 * version strings), a map of backlogs by code and a lazily loaded map of services by service code.
 * Every database operation goes through the DBEngine singleton, so DBEngine.initDbEngine must run
 * before any of these methods. Write methods open a writable database and do an insert-or-update
 * keyed by entity id inside a block synchronized on that database object, then close it. The
 * services map is filled from the services table by reloadCache, which getServiceInfo calls first,
 * and updateServiceInfo writes to the database before updating the map.
 */
package com.miveren.qixin.subapps.backlog.umapp.engine;

import android.database.sqlite.SQLiteDatabase;

import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.DBEntity;
import com.miveren.qixin.subapps.backlog.umapp.vo.ResourceInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceUpdateInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.UserEntity;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：缓存管理器
 */
public class CacheEngine {
    private static UserEntity userInstance;
    /**
     * Backlogs keyed by backlog code; stays null until reloadBacklogs receives a non-empty list.
     */
    private static Map<String, BacklogInfo> backlogs;
    private static BacklogInfo backlogInfo;
    /**
     * Services keyed by service code; null until reloadCache first runs, and replaced as a whole
     * on a forced refresh.
     */
    private static Map<String, ServiceInfo> services;
    private static String softwareVersion;
    private static String phoneId;
    private static String signUserInfo;

    /**
     * Deletes the rows of whatever table DBEngine.deleteAll resolves for obj, then closes the
     * writable handle; a null obj only opens and closes the database.
     */
    public static void deleteAll(Object obj) {
        DBEngine dbEngine = DBEngine.getInstance();
        SQLiteDatabase sqlDB = dbEngine.getWritableDatabase();
        dbEngine.deleteAll(sqlDB, obj);
        sqlDB.close();
    }

    public static List<ServiceInfo> getAllServices() {
        DBEngine dbEngine = DBEngine.getInstance();
        // Reads the services table on every call instead of the in-memory map, so it also sees
        // rows written by updateServices before any reload.
        return dbEngine.selectList(dbEngine.getReadableDatabase(), ServiceInfo.class);
    }

    public static List<ServiceUpdateInfo> getAllUpdatedServices() {
        DBEngine dbEngine = DBEngine.getInstance();
        return dbEngine.selectList(dbEngine.getReadableDatabase(), ServiceUpdateInfo.class);
    }

    public static BacklogInfo getBacklogInfo() {
        return backlogInfo;
    }

    public static String getPhoneId() {
        return phoneId;
    }

    public static ServiceInfo getServiceInfo(String serviceCode) {
        // The table is loaded only on the first call; after that, lookups reflect
        // updateServiceInfo calls and forced reloads only. An unknown code yields null.
        reloadCache(false);
        return services.get(serviceCode);
    }

    public static String getSignUserInfo() {
        return signUserInfo;
    }

    public static String getSoftwareVersion() {
        return softwareVersion;
    }

    public static UserEntity getUserInstance() {
        return userInstance;
    }

    /**
     * A null or empty list keeps the previous map rather than clearing it. With duplicate codes
     * the later element wins, because put overwrites: codes A, B, A give two entries, with A
     * mapped to the third element.
     */
    public static void reloadBacklogs(List<BacklogInfo> backlogList) {
        LogHelper.i("tag", ">>>>>>>>>>>>------重新加载待办列表");
        if (null != backlogList && backlogList.size() > 0) {
            backlogs = new HashMap<>();
            for (BacklogInfo backlog : backlogList) {
                backlogs.put(backlog.getBacklogCode(), backlog);
            }
        }
    }

    /**
     * The new map is built in a local variable and assigned only when complete, so the field keeps
     * pointing at the previous map until then. Rows sharing a service code overwrite earlier ones.
     */
    public static void reloadCache(boolean forceRefresh) {
        if (null == services || forceRefresh) {
            DBEngine dbEngine = DBEngine.getInstance();
            List<ServiceInfo> serviceArray = dbEngine.selectList(dbEngine.getReadableDatabase(), ServiceInfo.class);
            Map<String, ServiceInfo> servicesM = new HashMap<>();
            for (ServiceInfo serviceInfo : serviceArray) {
                servicesM.put(serviceInfo.getServiceCode(), serviceInfo);
            }
            services = servicesM;
        }
    }

    /**
     * Returns null when no row in the class's table has this id; the readable handle is closed
     * before the entity is returned.
     */
    public static <T extends DBEntity> T selectById(Class<T> clazz, String id) {
        DBEngine instance = DBEngine.getInstance();
        SQLiteDatabase db = instance.getReadableDatabase();
        T entity = instance.selectById(db, clazz, id);
        db.close();
        return entity;
    }

    public static void setBacklogInfo(BacklogInfo backlogInfo) {
        CacheEngine.backlogInfo = backlogInfo;
    }

    public static void setPhoneId(String phoneId) {
        CacheEngine.phoneId = phoneId;
    }

    public static void setSignUserInfo(String signUserInfo) {
        CacheEngine.signUserInfo = signUserInfo;
    }

    public static void setSoftwareVersion(String softwareVersion) {
        CacheEngine.softwareVersion = softwareVersion;
    }

    public static void setUserInstance(UserEntity userInstance) {
        CacheEngine.userInstance = userInstance;
    }

    /**
     * Upsert keyed by obj.getId() in the table for obj's runtime class: an existing row is
     * updated, otherwise a new one is inserted. The lookup and the write share one synchronized
     * block on the database object.
     */
    public static <T extends DBEntity> void updateEntity(T obj) {
        DBEngine dbEngine = DBEngine.getInstance();
        SQLiteDatabase sqlDB = dbEngine.getWritableDatabase();
        synchronized (sqlDB) {
            if (null != dbEngine.selectById(sqlDB, obj.getClass(), obj.getId())) {
                dbEngine.updateById(sqlDB, obj);
            } else {
                dbEngine.insertById(sqlDB, obj);
            }
        }
        // The handle is closed only if it is still open at this point.
        if (null != sqlDB && sqlDB.isOpen()) {
            sqlDB.close();
        }
    }

    /**
     * Applies the same insert-or-update as updateEntity to each resource in list order on one
     * handle; an empty list only opens and closes the database.
     */
    public static void updateResources(List<ResourceInfo> plugins) {
        DBEngine dbEngine = DBEngine.getInstance();
        SQLiteDatabase sqlDB = dbEngine.getWritableDatabase();
        synchronized (sqlDB) {
            for (ResourceInfo resourceInfo : plugins) {
                if (null != dbEngine.selectById(sqlDB, resourceInfo.getClass(), resourceInfo.getId())) {
                    dbEngine.updateById(sqlDB, resourceInfo);
                } else {
                    dbEngine.insertById(sqlDB, resourceInfo);
                }
            }
        }
        if (null != sqlDB && sqlDB.isOpen()) {
            sqlDB.close();
        }
    }

    /**
     * Chooses update or insert from the in-memory map rather than a database lookup, so services
     * must already be loaded by reloadCache. The map entry is replaced only after the database
     * write.
     */
    public static void updateServiceInfo(ServiceInfo serviceInfo) {
        DBEngine dbEngine = DBEngine.getInstance();
        SQLiteDatabase sqlDB = dbEngine.getWritableDatabase();
        synchronized (sqlDB) {
            if (services.containsKey(serviceInfo.getServiceCode())) {
                dbEngine.updateById(sqlDB, serviceInfo);
            } else {
                dbEngine.insertById(sqlDB, serviceInfo);
            }
        }
        if (null != sqlDB && sqlDB.isOpen()) {
            sqlDB.close();
        }
        services.put(serviceInfo.getServiceCode(), serviceInfo);
    }

    /**
     * Always appends a row through DBEngine.insert, which keys it by a running counter instead of
     * the entity id.
     */
    public static void updateServiceUpdateDB(DBEntity serviceUpdateInfo) {
        DBEngine dbEngine = DBEngine.getInstance();
        SQLiteDatabase sqlDB = dbEngine.getWritableDatabase();
        dbEngine.insert(sqlDB, serviceUpdateInfo);
        sqlDB.close();
    }

    /**
     * Writes to the database only; getServiceInfo keeps returning the old cached entries until
     * reloadCache(true) runs.
     */
    public static void updateServices(List<ServiceInfo> plugins) {
        DBEngine dbEngine = DBEngine.getInstance();
        SQLiteDatabase sqlDB = dbEngine.getWritableDatabase();
        synchronized (sqlDB) {
            for (ServiceInfo serviceInfo : plugins) {
                if (null != dbEngine.selectById(sqlDB, serviceInfo.getClass(), serviceInfo.getId())) {
                    dbEngine.updateById(sqlDB, serviceInfo);
                } else {
                    dbEngine.insertById(sqlDB, serviceInfo);
                }
            }
        }
        if (null != sqlDB && sqlDB.isOpen()) {
            sqlDB.close();
        }
    }

    public static BacklogInfo getBacklogInfo(String backlogCode) {
        // Reads the field once into a local, so the null check and the lookup use the same map
        // even if reloadBacklogs replaces it in between.
        Map<String, BacklogInfo> current = backlogs;
        return null == current ? null : current.get(backlogCode);
    }

    /**
     * Returns the map's live values view, so later updateServiceInfo calls show through a
     * collection already handed out.
     */
    public static Collection<ServiceInfo> getServiceInfo() {
        reloadCache(false);
        return services.values();
    }

}
