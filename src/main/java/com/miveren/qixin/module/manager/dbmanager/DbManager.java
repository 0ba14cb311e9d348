/*
 * Runs generic greenDAO queries and writes, and notifies listeners registered under an entity's
 * class name when that entity is inserted, updated or deleted. init must run before anything else,
 * because it creates both the listener map and the DaoManager that every other method reads.
 * Listeners are held through weak references keyed by getClass().getName(), so a write only
 * reaches listeners registered under that exact runtime class name. Cleared references are pruned
 * while dispatching or removing.
 */
package com.miveren.qixin.module.manager.dbmanager;

import android.content.Context;
import android.util.ArrayMap;

import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.storage.db.greendao.manager.DaoManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 本地数据管理类
 */

public class DbManager extends BaseMessageManager {

    /**
     * Supplies the DAO session for every query and write; null until init runs.
     */
    private DaoManager daoManager;
    /**
     * Maps a fully qualified class name to its listeners in registration order; weak references
     * let a listener be collected without calling removeListener.
     */
    private Map<String, List<WeakReference<ActionListener>>> listenerMap;

    @Override
    public void init(Context context, RuixinConnection cn) {
        super.init(context, cn);
        listenerMap = new ArrayMap<>();
        daoManager = DaoManager.getInstance();
        daoManager.init(context);
        // Requests the session once during init and discards the returned session.
        daoManager.getDaoSession();
    }

    /**
     * Each write first asks isAllowed with the action kind, and only a true answer leads to action
     * being called with the written entity.
     */
    public interface ActionListener {
        <T> void action(T t);

        boolean isAllowed(DataBaseAction action);
    }

    /**
     * At least one condition is required because p0 is separate from the varargs; results are
     * sorted ascending by p.
     */
    public <T> List<T> queryOrdered(Class<T> clz, Property p, WhereCondition p0, WhereCondition... ps) {
        return daoManager.getDaoSession().queryBuilder(clz)
                .where(p0, ps).orderAsc(p).list();
    }

    public <T> List<T> query(Class<T> clz, WhereCondition p0, WhereCondition... ps) {
        return daoManager.getDaoSession().queryBuilder(clz)
                .where(p0, ps).list();
    }

    public <T> T queryById(long id, Class<T> clz) {
        // Appends a raw SQL where clause on the TABLE_ID column, passing the id as a string, and
        // returns the first row or null when nothing matches.
        List<?> list = daoManager.getDaoSession().queryRaw(clz, "where TABLE_ID = ?", "" + id);
        if (list != null && list.size() > 0) {
            return (T) list.get(0);
        }
        return null;
    }

    /**
     * Registering the same listener twice adds two entries, so it is notified twice per write.
     */
    public void addListener(String className, ActionListener listener) {
        if (!listenerMap.containsKey(className)) {
            listenerMap.put(className, new ArrayList<WeakReference<ActionListener>>());
        }
        List<WeakReference<ActionListener>> list = listenerMap.get(className);
        list.add(new WeakReference<>(listener));
    }

    /**
     * Compares listeners by identity, removes only the first match, and drops any cleared
     * references it passes before that match.
     */
    public void removeListener(String className, ActionListener listener) {
        if (listenerMap.containsKey(className)) {
            List<WeakReference<ActionListener>> list = listenerMap.get(className);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get() == null) {
                    list.remove(i);
                    // Stepping back keeps the scan from skipping the element that shifted into
                    // slot i.
                    i--;
                    continue;
                }
                if (list.get(i).get() == listener) {
                    list.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Passed to isAllowed: insert5 uses C, update3 uses U and delete2 uses D; no method here
     * passes R.
     */
    public enum DataBaseAction {
        C,
        R,
        U,
        D
    }

    public <T> long insert5(T t) {
        // The row is written before listeners run, so they see the entity with its new key; the
        // returned value is the row id from greenDAO.
        long id = daoManager.getDaoSession().insert(t);
        if (listenerMap.containsKey(t.getClass().getName())) {
            List<WeakReference<ActionListener>> list = listenerMap.get(t.getClass().getName());
            // Listeners run synchronously on the caller's thread; size is re-read on each pass, so
            // pruning mid-loop stays in bounds.
            for (int i = 0; i < list.size(); i++) {
                ActionListener listener = list.get(i).get();
                if (listener == null) {
                    list.remove(i);
                    i--;
                    continue;
                }
                if (listener.isAllowed(DataBaseAction.C)) {
                    listener.action(t);
                }
            }
        }
        return id;
    }

    public <T> void update3(T t) {
        daoManager.getDaoSession().update(t);
        if (listenerMap.containsKey(t.getClass().getName())) {
            List<WeakReference<ActionListener>> list = listenerMap.get(t.getClass().getName());
            for (int i = 0; i < list.size(); i++) {
                ActionListener listener = list.get(i).get();
                if (listener == null) {
                    list.remove(i);
                    i--;
                    continue;
                }
                if (listener.isAllowed(DataBaseAction.U)) {
                    listener.action(t);
                }
            }
        }
    }

    /**
     * Listeners are notified before the delete, so the row still exists while they run.
     */
    public <T> void delete2(T t) {
        if (listenerMap.containsKey(t.getClass().getName())) {
            List<WeakReference<ActionListener>> list = listenerMap.get(t.getClass().getName());
            for (int i = 0; i < list.size(); i++) {
                ActionListener listener = list.get(i).get();
                if (listener == null) {
                    list.remove(i);
                    i--;
                    continue;
                }
                if (listener.isAllowed(DataBaseAction.D)) {
                    listener.action(t);
                }
            }
        }
        daoManager.getDaoSession().delete(t);
    }
}
