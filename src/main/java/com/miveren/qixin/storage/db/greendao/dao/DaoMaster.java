/*
 * Ties the whole schema together: it holds the schema version and has static helpers that create
 * or drop every table by calling each DAO's own createTable or dropTable. It also has open
 * helpers, and its constructor registers every DAO class so sessions can look up their
 * configuration. The usual order is: an OpenHelper opens the database file and runs onCreate on
 * first use, a DaoMaster is built on the opened database, and newSession hands that database and
 * the per-DAO config map to a DaoSession. A DAO added to the schema has to appear in
 * createAllTables, dropAllTables and the constructor. Otherwise its table or its session config is
 * missing.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Master of DAO (schema version 86): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to every OpenHelper; when an existing database file carries a lower version, for
     * example 85 against 86, Android calls onUpgrade with those two numbers instead of onCreate,
     * so raising this value is what makes existing installs pick up a schema change.
     */
    public static final int SCHEMA_VERSION = 86;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        FriendBeanDao.createTable(db, ifNotExists);
        BacklogBeanDao.createTable(db, ifNotExists);
        BacklogModuleVoDao.createTable(db, ifNotExists);
        BaseChatMessageDao.createTable(db, ifNotExists);
        CompanySettingDao.createTable(db, ifNotExists);
        CustomIconInfoEntityDao.createTable(db, ifNotExists);
        CustomPageEntityDao.createTable(db, ifNotExists);
        DefaultDepartmentEntityDao.createTable(db, ifNotExists);
        DepartmentsEntityDao.createTable(db, ifNotExists);
        FavoriteEntityDao.createTable(db, ifNotExists);
        FileContentDao.createTable(db, ifNotExists);
        FileEntityDao.createTable(db, ifNotExists);
        FileTransferConfigDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);
        MailAccountConfigEntityDao.createTable(db, ifNotExists);
        MailAttachEntityDao.createTable(db, ifNotExists);
        MailCatalogEntityDao.createTable(db, ifNotExists);
        MailContactsEntityDao.createTable(db, ifNotExists);
        MailInfoEntityDao.createTable(db, ifNotExists);
        MsgNotificationEntityDao.createTable(db, ifNotExists);
        MySubApplicationDao.createTable(db, ifNotExists);
        PubSubAttentionDao.createTable(db, ifNotExists);
        PubSubEntityDao.createTable(db, ifNotExists);
        PubSubItemContentDao.createTable(db, ifNotExists);
        RecentMessageDao.createTable(db, ifNotExists);
        RosterEntityDao.createTable(db, ifNotExists);
        RuixinAccountDao.createTable(db, ifNotExists);
        RuiXinCallContentDao.createTable(db, ifNotExists);
        RuiXinStatisticReportDao.createTable(db, ifNotExists);
        RuixinVideoConferenceDao.createTable(db, ifNotExists);
        ScheduleEntityDao.createTable(db, ifNotExists);
        ScheduleListOAEntityDao.createTable(db, ifNotExists);
        ScheduleNotifyDao.createTable(db, ifNotExists);
        ScheduleOAEntityDao.createTable(db, ifNotExists);
        ScheduleShareListOAEntityDao.createTable(db, ifNotExists);
        ScheduleTagEntityDao.createTable(db, ifNotExists);
        ShareContentDao.createTable(db, ifNotExists);
        StatisticReportDao.createTable(db, ifNotExists);
        StepCountEntityDao.createTable(db, ifNotExists);
        SubApplicationDao.createTable(db, ifNotExists);
        SubApplicationCategoryDao.createTable(db, ifNotExists);
        SubApplicationRecentDao.createTable(db, ifNotExists);
        SubApplicationStatisticsDao.createTable(db, ifNotExists);
        SubApplicationUnreadNumEntityDao.createTable(db, ifNotExists);
        TextContentDao.createTable(db, ifNotExists);
        TypeNumberDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        UserMultiCompanyDao.createTable(db, ifNotExists);
        VCardContentDao.createTable(db, ifNotExists);
        WorkBenchBannerEntityDao.createTable(db, ifNotExists);
        WorkBenchEntityDao.createTable(db, ifNotExists);
        BacklogInfoDao.createTable(db, ifNotExists);
        MissionEntityDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        FriendBeanDao.dropTable(db, ifExists);
        BacklogBeanDao.dropTable(db, ifExists);
        BacklogModuleVoDao.dropTable(db, ifExists);
        BaseChatMessageDao.dropTable(db, ifExists);
        CompanySettingDao.dropTable(db, ifExists);
        CustomIconInfoEntityDao.dropTable(db, ifExists);
        CustomPageEntityDao.dropTable(db, ifExists);
        DefaultDepartmentEntityDao.dropTable(db, ifExists);
        DepartmentsEntityDao.dropTable(db, ifExists);
        FavoriteEntityDao.dropTable(db, ifExists);
        FileContentDao.dropTable(db, ifExists);
        FileEntityDao.dropTable(db, ifExists);
        FileTransferConfigDao.dropTable(db, ifExists);
        GroupInfoDao.dropTable(db, ifExists);
        MailAccountConfigEntityDao.dropTable(db, ifExists);
        MailAttachEntityDao.dropTable(db, ifExists);
        MailCatalogEntityDao.dropTable(db, ifExists);
        MailContactsEntityDao.dropTable(db, ifExists);
        MailInfoEntityDao.dropTable(db, ifExists);
        MsgNotificationEntityDao.dropTable(db, ifExists);
        MySubApplicationDao.dropTable(db, ifExists);
        PubSubAttentionDao.dropTable(db, ifExists);
        PubSubEntityDao.dropTable(db, ifExists);
        PubSubItemContentDao.dropTable(db, ifExists);
        RecentMessageDao.dropTable(db, ifExists);
        RosterEntityDao.dropTable(db, ifExists);
        RuixinAccountDao.dropTable(db, ifExists);
        RuiXinCallContentDao.dropTable(db, ifExists);
        RuiXinStatisticReportDao.dropTable(db, ifExists);
        RuixinVideoConferenceDao.dropTable(db, ifExists);
        ScheduleEntityDao.dropTable(db, ifExists);
        ScheduleListOAEntityDao.dropTable(db, ifExists);
        ScheduleNotifyDao.dropTable(db, ifExists);
        ScheduleOAEntityDao.dropTable(db, ifExists);
        ScheduleShareListOAEntityDao.dropTable(db, ifExists);
        ScheduleTagEntityDao.dropTable(db, ifExists);
        ShareContentDao.dropTable(db, ifExists);
        StatisticReportDao.dropTable(db, ifExists);
        StepCountEntityDao.dropTable(db, ifExists);
        SubApplicationDao.dropTable(db, ifExists);
        SubApplicationCategoryDao.dropTable(db, ifExists);
        SubApplicationRecentDao.dropTable(db, ifExists);
        SubApplicationStatisticsDao.dropTable(db, ifExists);
        SubApplicationUnreadNumEntityDao.dropTable(db, ifExists);
        TextContentDao.dropTable(db, ifExists);
        TypeNumberDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        UserMultiCompanyDao.dropTable(db, ifExists);
        VCardContentDao.dropTable(db, ifExists);
        WorkBenchBannerEntityDao.dropTable(db, ifExists);
        WorkBenchEntityDao.dropTable(db, ifExists);
        BacklogInfoDao.dropTable(db, ifExists);
        MissionEntityDao.dropTable(db, ifExists);
    }
    
    /**
     * Fixes the version to SCHEMA_VERSION in both constructors and creates the tables on first
     * open, but leaves onUpgrade to subclasses, so each concrete helper decides how an existing
     * database moves to the new version.
     */
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false is enough here because onCreate only runs on a database that has no
            // tables yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped and then rebuilt by onCreate at the current version, so all
            // stored rows are lost whatever oldVersion was.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android SQLiteDatabase in greenDAO's StandardDatabase so both constructors
        // share the same registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // Each registerDaoClass call stores a DaoConfig for that DAO in daoConfigMap; sessions are
        // built from this map, so a DAO left out here has no configuration in any session.
        super(db, SCHEMA_VERSION);
        registerDaoClass(FriendBeanDao.class);
        registerDaoClass(BacklogBeanDao.class);
        registerDaoClass(BacklogModuleVoDao.class);
        registerDaoClass(BaseChatMessageDao.class);
        registerDaoClass(CompanySettingDao.class);
        registerDaoClass(CustomIconInfoEntityDao.class);
        registerDaoClass(CustomPageEntityDao.class);
        registerDaoClass(DefaultDepartmentEntityDao.class);
        registerDaoClass(DepartmentsEntityDao.class);
        registerDaoClass(FavoriteEntityDao.class);
        registerDaoClass(FileContentDao.class);
        registerDaoClass(FileEntityDao.class);
        registerDaoClass(FileTransferConfigDao.class);
        registerDaoClass(GroupInfoDao.class);
        registerDaoClass(MailAccountConfigEntityDao.class);
        registerDaoClass(MailAttachEntityDao.class);
        registerDaoClass(MailCatalogEntityDao.class);
        registerDaoClass(MailContactsEntityDao.class);
        registerDaoClass(MailInfoEntityDao.class);
        registerDaoClass(MsgNotificationEntityDao.class);
        registerDaoClass(MySubApplicationDao.class);
        registerDaoClass(PubSubAttentionDao.class);
        registerDaoClass(PubSubEntityDao.class);
        registerDaoClass(PubSubItemContentDao.class);
        registerDaoClass(RecentMessageDao.class);
        registerDaoClass(RosterEntityDao.class);
        registerDaoClass(RuixinAccountDao.class);
        registerDaoClass(RuiXinCallContentDao.class);
        registerDaoClass(RuiXinStatisticReportDao.class);
        registerDaoClass(RuixinVideoConferenceDao.class);
        registerDaoClass(ScheduleEntityDao.class);
        registerDaoClass(ScheduleListOAEntityDao.class);
        registerDaoClass(ScheduleNotifyDao.class);
        registerDaoClass(ScheduleOAEntityDao.class);
        registerDaoClass(ScheduleShareListOAEntityDao.class);
        registerDaoClass(ScheduleTagEntityDao.class);
        registerDaoClass(ShareContentDao.class);
        registerDaoClass(StatisticReportDao.class);
        registerDaoClass(StepCountEntityDao.class);
        registerDaoClass(SubApplicationDao.class);
        registerDaoClass(SubApplicationCategoryDao.class);
        registerDaoClass(SubApplicationRecentDao.class);
        registerDaoClass(SubApplicationStatisticsDao.class);
        registerDaoClass(SubApplicationUnreadNumEntityDao.class);
        registerDaoClass(TextContentDao.class);
        registerDaoClass(TypeNumberDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(UserMultiCompanyDao.class);
        registerDaoClass(VCardContentDao.class);
        registerDaoClass(WorkBenchBannerEntityDao.class);
        registerDaoClass(WorkBenchEntityDao.class);
        registerDaoClass(BacklogInfoDao.class);
        registerDaoClass(MissionEntityDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // With the Session identity scope, loading the same key twice within one session returns
        // the same cached object, so changes to it are visible to every holder in that session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope; IdentityScopeType.None, for example, turns off caching
        // so every load builds a new object.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Sets everything up in one call with DevOpenHelper, so any schema version change wipes the
     * data. getWritableDb opens the file and runs onCreate or onUpgrade before the master is
     * built. The helper is not kept, so callers cannot close it through this method.
     */
    public static DaoSession newDevSession(Context context, String name) {
        org.greenrobot.greendao.database.DatabaseOpenHelper helper = new DevOpenHelper(context,name);
        org.greenrobot.greendao.database.Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

}
