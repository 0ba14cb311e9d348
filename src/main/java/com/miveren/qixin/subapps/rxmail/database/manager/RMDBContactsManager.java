/*
 * Singleton data access for mail contacts through the DbUtils handle from RMDBHelper. An LruCache
 * keyed by mail address is filled whenever a contact is found by address or inserted. Contacts can
 * be looked up by address, listed in full, searched by prefix and inserted once per address.
 */
package com.miveren.qixin.subapps.rxmail.database.manager;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.miveren.qixin.cache.memory.LruCache;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBMailContacts;
import com.miveren.rfutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * RMDBMailContacts db 管理层
 */
public class RMDBContactsManager extends RMDBBaseManager<RMDBMailContacts> {

    /**
     * Keyed by mail address and public, so other classes can read it directly.
     */
    public LruCache<String, RMDBMailContacts> lruCache = null;
    private DbUtils dbUtils;
    private static RMDBContactsManager MAILINFO_INSTANCE = null;


    private RMDBContactsManager(Context context) {
        dbUtils = RMDBHelper.getInstance(context).dbUtils;
        lruCache = new LruCache<>(0);
    }

    /**
     * 获取数据库连接对象
     */
    public static RMDBContactsManager getInstance(Context context) {
        // Uses the same double-checked creation as the account manager, locking on the
        // RMDBMailContacts class object.
        if (MAILINFO_INSTANCE == null) {
            synchronized (RMDBMailContacts.class) {
                if (MAILINFO_INSTANCE == null) {
                    MAILINFO_INSTANCE = new RMDBContactsManager(context);
                }
            }
        }
        return MAILINFO_INSTANCE;
    }


    @Override
    public String FilePaths(String table_name) {
        return null;
    }

    @Override
    public boolean DeleteRecordWithTableId(int dbId) {
        return false;
    }

    @Override
    public List<RMDBMailContacts> getRecordArrayWithSql(Map<String, Object> maps) {
        return null;
    }

    @Override
    public RMDBMailContacts getRecordWithTablId(int dbId) {
        return null;
    }

    /**
     * Returns the first contact whose mail_address equals the argument and caches it under that
     * address. Returns null when there is no match or the query fails.
     */
    public RMDBMailContacts getContactsWithMailId(String mail_address) {
        RMDBMailContacts contacts = null;
        try {
            Selector selector = Selector.from(RMDBMailContacts.class).where("mail_address", "=", mail_address);//查询条件
            contacts = dbUtils.findFirst(selector);
            if (contacts != null) {
                lruCache.put(mail_address, contacts);
            }
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return contacts;
    }

    public List<RMDBMailContacts> getRecordArray() {
        List<RMDBMailContacts> mailInfos = null;
        try {
            // If findAll throws, the assignment below never happens, so the caller gets this empty
            // list instead of null.
            mailInfos = new ArrayList<>();
            mailInfos = dbUtils.findAll(RMDBMailContacts.class);
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return mailInfos;
    }

    /**
     * Prefix search: a contact matches when its address, pinyin or real name starts with the
     * keyword, so "zh" matches "zhang@x". Results are ordered by mail_address. The keyword is
     * inserted as is, so % or _ in it act as LIKE wildcards.
     */
    public List<RMDBMailContacts> getRecordArrayWithSqlVague(String keyword) {
        List<RMDBMailContacts> mRmdbMailInfoList = new ArrayList<>();
        LogUtils.e("------------"+keyword+"----------------------");
        try {
            Selector selector = Selector.from(RMDBMailContacts.class)
                    .where("mail_address", "like", keyword + "%")//查询条件
                    .or("mail_pinyin", "like", keyword + "%")
                    .or("mail_realname", "like", keyword + "%")
                    .orderBy("mail_address", true);//邮箱正序
            mRmdbMailInfoList = dbUtils.findAll(selector);
        } catch (DbException e) {
            LogUtils.e(e);
        }
        return mRmdbMailInfoList;
    }

    /**
     * Inserts a contact only when its getMailId() is not yet stored as a mail_address. Returns
     * true on insert and false when the contact already exists or on error. Origin 1 uses
     * saveOrUpdate and other origins a plain save; either way the new contact is cached under its
     * mail id.
     */
    @Override
    public boolean addOrupdataRecordWithInsert(RMDBMailContacts mRmdbMailContacts) {
        boolean status = false;
        try {
            RMDBMailContacts rmdbMailContacts = getContactsWithMailId(mRmdbMailContacts.getMailId());
            if (rmdbMailContacts == null) {
                if (mRmdbMailContacts.getOrigin() == 1) dbUtils.saveOrUpdate(mRmdbMailContacts);
                else dbUtils.save(mRmdbMailContacts);
                lruCache.put(mRmdbMailContacts.getMailId(), mRmdbMailContacts);
                status = true;
            }
        } catch (DbException e) {
            LogUtils.e(e);
        }

        return status;
    }

}
