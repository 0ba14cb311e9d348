/*
 * Gives the whole process one shared greenDAO master and session over a single SQLite file, plus
 * teardown and a wipe of the message tables. getInstance returns the shared manager. getDaoSession
 * lazily builds the master through getDaoMaster, which opens the database with the context from
 * init or from RuixinApp. Master and session are static, so every instance shares them, and a
 * closed session is rebuilt from the cached master on the next getDaoSession call.
 */
package com.miveren.qixin.storage.db.greendao.manager;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.storage.db.entity.FileContent;
import com.miveren.qixin.storage.db.entity.PubSubItemContent;
import com.miveren.qixin.storage.db.entity.RecentMessage;
import com.miveren.qixin.storage.db.entity.TextContent;
import com.miveren.qixin.storage.db.greendao.dao.DaoMaster;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.helper.MyGreenDaoOpenHelper;
import com.miveren.qixin.utils.global.GlobalConfig;

import org.greenrobot.greendao.query.QueryBuilder;

public class DaoManager extends Application {

    private static final String TAG = DaoManager.class.getSimpleName();

    private static volatile DaoManager manager;
    private static DaoMaster daomaster;
    private static DaoSession daoSession;
    private static DaoMaster.DevOpenHelper helper;
    private Context context;


    /**
     * The method is synchronized, so only the first caller creates the manager and every later
     * caller gets that same object.
     */
    public static synchronized DaoManager getInstance() {
        if (manager == null) {
            synchronized (DaoManager.class) {
                manager = new DaoManager();
            }
            return manager;
        } else {
            return manager;
        }
    }

    /**
     * Keeps the application context rather than the one passed in; call this before the first
     * getDaoMaster, or the RuixinApp context is used instead.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }


    public DaoMaster getDaoMaster() {
        if (null == daomaster) {
            if (context == null) {
                context = RuixinApp.getContext();
            }
            // The database file name is GlobalConfig.databaseName; it is opened writable once and
            // the master is cached for the rest of the process.
            SQLiteOpenHelper helper = new MyGreenDaoOpenHelper(context, GlobalConfig.databaseName, null);
            daomaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daomaster;
    }


    /**
     * Synchronized so concurrent first callers end up sharing one session; it is reused until
     * ColseDaoSession nulls it.
     */
    public synchronized DaoSession getDaoSession() {
        if (null == daoSession) {
            if (null == daomaster) {
                daomaster = getDaoMaster();
            }
            daoSession = daomaster.newSession();
        }
        return daoSession;
    }

    /**
     * 关闭所有连接
     */
    public void CloseConnection() {
        CloseHelper();
        ColseDaoSession();
    }

    /**
     * 关闭helper
     */
    public void CloseHelper() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /**
     * 关闭daoSession
     */
    public void ColseDaoSession() {
        if (daoSession != null) {
            // clear() empties the session's identity scope, so cached entities are dropped before
            // the reference is released.
            daoSession.clear();
            daoSession = null;
        }
    }

    /**
     * 打开SQL调试日志
     */
    public void SetDebug() {
        // These are static QueryBuilder flags, so SQL and bound values are logged for every query
        // in the process, not just this manager's.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    /**
     * 清空消息相关表的数据
     */
    public void clean() {
        // Runs five separate deleteAll calls with no enclosing transaction, so a failure partway
        // leaves the earlier tables already emptied.
        DaoSession session = getDaoSession();
        session.deleteAll(RecentMessage.class);
        session.deleteAll(BaseChatMessage.class);
        session.deleteAll(TextContent.class);
        session.deleteAll(FileContent.class);
        session.deleteAll(PubSubItemContent.class);
    }
}
