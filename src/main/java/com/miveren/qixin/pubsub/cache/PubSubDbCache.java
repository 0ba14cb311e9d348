/*
 * Reads and writes pub-sub subscription items in a local database through DbUtils, filtering rows
 * by the username inside a CacheKey. store replaces one user's rows with a freshly stamped list.
 * load and loadAsync read those rows back and wrap them in a PubSubList, whose isExpired check
 * relies on the intotime stamp written here. Database errors are logged and swallowed, so callers
 * get a null result or no callback.
 */
package com.miveren.qixin.pubsub.cache;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.miveren.qixin.cache.loader.DatabaseLoader;
import com.miveren.qixin.cache.loader.LoadCallback;
import com.miveren.qixin.service.service.aidl.bean.PubSubItemV2;
import com.miveren.rfutils.utils.LogUtils;

import java.util.List;

public class PubSubDbCache extends DatabaseLoader<CacheKey, PubSubList> {

    Context context;
    DbUtils db;


    public PubSubDbCache(Context context) {
        super();
        this.context = context;
        // One DbUtils handle, created from the context, serves every query of this instance.
        db = DbUtils.create(context);
    }

    @Override
    public void loadAsync(final CacheKey key, final LoadCallback<CacheKey, PubSubList> callback) {
        // The query runs on the calling thread, so the callback fires before this method returns,
        // or not at all when a DbException is caught.
        try {

            List<PubSubItemV2> items = db.findAll(Selector.from(PubSubItemV2.class).where("username", "=", key.getUsername()));

            if (callback != null) {
                if (items != null) {
                    PubSubList pubSubList=new PubSubList();
                    pubSubList.setItems(items);
                    callback.onLoaded(key, pubSubList);
                } else {
                    callback.onError(key, new Exception("no think found"));
                }
            }
        } catch (DbException e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public  PubSubList load(CacheKey key) {
        try {
            List<PubSubItemV2> items = db.findAll(Selector.from(PubSubItemV2.class).where("username", "=", key.getUsername()));
            // A null from findAll gives null here, the same value returned after a caught
            // DbException.
            if (items != null) {
                PubSubList pubSubList=new PubSubList();
                pubSubList.setItems(items);
                return pubSubList;
            }
        } catch (DbException e) {
            LogUtils.logException(e);
        }
        return null;
    }

    @Override
    protected long computeExpireTime(CacheKey key, PubSubList pubSubList) {
        return 0;
    }

    @Override
    public void store(CacheKey key, PubSubList pubSubList) {
        try {
            List<PubSubItemV2> items = pubSubList.getItems();
            List<PubSubItemV2> pubSubItemV2s = db.findAll(Selector.from(PubSubItemV2.class).where("username", "=", key.getUsername()));
            // Existing rows for the user are deleted first so items missing from the new list do
            // not survive.
            if (pubSubItemV2s != null && pubSubItemV2s.size() > 0) {
                db.deleteAll(pubSubItemV2s);
            }
            long cacheTime = System.currentTimeMillis();
            // Every stored item gets the same timestamp and the key's username, the column later
            // queries filter on.
            for (PubSubItemV2 item : items) {
                item.setIntotime(cacheTime);
                item.setUsername(key.getUsername());
            }
            db.saveOrUpdateAll(items);
        } catch (DbException e) {
            LogUtils.logException(e);
        }
    }
}
