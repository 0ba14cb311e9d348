/*
 * Maps SubApplication objects to rows of the SQLite table subapplication for greenDAO, keyed by
 * the Long tableId. The static Properties list gives each field a fixed ordinal that ties three
 * places together: the column order in createTable, the 1-based bind positions in both bindValues
 * methods (ordinal plus one), and the cursor positions read by readKey and both readEntity methods
 * (offset plus ordinal). AbstractDao drives these hooks: it binds and runs the statement for a
 * write, then hands the new row id to updateKeyAfterInsert, and it calls readEntity or readKey
 * when loading. createTable must run before any of these so that the table and its unique index
 * exist.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.SubApplication;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "subapplication".
*/
public class SubApplicationDao extends AbstractDao<SubApplication, Long> {

    /**
     * Table name for this DAO; createTable, dropTable and the index statement also spell it out as
     * literals, so a rename has to change those strings too.
     */
    public static final String TABLENAME = "subapplication";

    /**
     * Properties of entity SubApplication.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal equals the column's position in createTable and its cursor offset in
         * readEntity, and bindValues binds it at ordinal plus one, so TableId (0) is bound at 1
         * and ClickNum (33) at 34. Only TableId is marked as the primary key.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property CompanyId = new Property(2, String.class, "companyId", false, "COMPANY_ID");
        public final static Property SubAppId = new Property(3, String.class, "subAppId", false, "SUBAPP_ID");
        public final static Property SubAppName = new Property(4, String.class, "subAppName", false, "SUBAPP_NAME");
        public final static Property SubAppIcon = new Property(5, String.class, "subAppIcon", false, "SUBAPP_ICON");
        public final static Property SubAppIntroduct = new Property(6, String.class, "subAppIntroduct", false, "SUBAPP_INTRODUCT");
        public final static Property SubAppDesc = new Property(7, String.class, "subAppDesc", false, "SUBAPP_DESC");
        public final static Property SubAppVersion = new Property(8, String.class, "subAppVersion", false, "SUBAPP_VERSION");
        public final static Property SubAppUrl = new Property(9, String.class, "subAppUrl", false, "SUBAPP_URL");
        public final static Property SubAppAuthType = new Property(10, String.class, "subAppAuthType", false, "SUBAPP_AUTH_TYPE");
        public final static Property SubAppPackageName = new Property(11, String.class, "subAppPackageName", false, "SUBAPP_PACKAGE_NAME");
        /**
         * Primitive int properties like this one map to INTEGER NOT NULL columns;
         * SubAppAuthorized, UnReadCount, DisplayType and UnReadHidden follow the same rule, while
         * the boxed Integer and Long entries allow NULL.
         */
        public final static Property SubAppInterfaceType = new Property(12, int.class, "subAppInterfaceType", false, "SUBAPP_INTERFACE_TYPE");
        public final static Property SubAppType = new Property(13, String.class, "subAppType", false, "SUBAPP_TYPE");
        public final static Property SubAppAuthorized = new Property(14, int.class, "subAppAuthorized", false, "SUBAPP_AUTHORIZED");
        public final static Property UnReadMsg = new Property(15, String.class, "unReadMsg", false, "UNREAD_MSG");
        public final static Property UnReadCount = new Property(16, int.class, "unReadCount", false, "UNREAD_COUNT");
        public final static Property DisplayType = new Property(17, int.class, "displayType", false, "DISPLAY_TYPE");
        public final static Property LastItemId = new Property(18, String.class, "lastItemId", false, "LAST_ITEM_ID");
        public final static Property LastItemTime = new Property(19, String.class, "lastItemTime", false, "LAST_ITEM_TIME");
        public final static Property UnReadHidden = new Property(20, int.class, "unReadHidden", false, "UNREAD_HIDDEN");
        public final static Property LastTime = new Property(21, Long.class, "lastTime", false, "LAST_TIME");
        public final static Property SubAppLink = new Property(22, String.class, "subAppLink", false, "SUBAPP_LINK");
        public final static Property SubAppCompatibility = new Property(23, String.class, "subAppCompatibility", false, "SUBAPP_COMPATIBILITY");
        public final static Property SubAppUpdateDescription = new Property(24, String.class, "subAppUpdateDescription", false, "SUBAPP_UPDATE_DESCRIPTION");
        public final static Property SubAppNotify = new Property(25, String.class, "subAppNotify", false, "SUBAPP_NOTIFY");
        public final static Property Remarks = new Property(26, String.class, "remarks", false, "REMARKS");
        public final static Property SubAppIsTop = new Property(27, String.class, "subAppIsTop", false, "SUBAPP_IS_TOP");
        public final static Property SubAppIsUnReadMsg = new Property(28, String.class, "subAppIsUnReadMsg", false, "SUBAPP_IS_UNREAD_MSG");
        /**
         * Integer rather than int, so the column may hold NULL and readEntity yields null instead
         * of 0 for it.
         */
        public final static Property SubAppIndex = new Property(29, Integer.class, "subAppIndex", false, "SUBAPP_INDEX");
        public final static Property RemoteClickNum = new Property(30, Integer.class, "remoteClickNum", false, "REMOTE_CLICK_NUM");
        /**
         * A Long kept in a plain nullable INTEGER column; createTable declares no foreign key for
         * it, so nothing in the schema checks the value.
         */
        public final static Property SubAppCategoryTableId = new Property(31, Long.class, "subAppCategoryTableId", false, "SUBAPP_CATEGORY_TABLE_ID");
        /**
         * The column name SUBAPP_GROUP_ID does not follow the field name the way the other columns
         * do, so queries should use this Property rather than build a column name from subGroupId.
         */
        public final static Property SubGroupId = new Property(32, String.class, "subGroupId", false, "SUBAPP_GROUP_ID");
        public final static Property ClickNum = new Property(33, Integer.class, "clickNum", false, "CLICK_NUM");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession attached.
     */
    public SubApplicationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with a DaoSession, which is passed to AbstractDao along with the config.
     */
    public SubApplicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the same prefix guards both the table and the index statement, so
        // calling createTable on an existing schema does nothing; with false, a second call fails
        // because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals, because readEntity reads columns by
        // position. TABLE_ID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when
        // bindValues leaves position 1 unbound, and AUTOINCREMENT keeps SQLite from reusing the
        // ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"subapplication\" (" +
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"COMPANY_ID\" TEXT," + // 2: companyId
                "\"SUBAPP_ID\" TEXT," + // 3: subAppId
                "\"SUBAPP_NAME\" TEXT," + // 4: subAppName
                "\"SUBAPP_ICON\" TEXT," + // 5: subAppIcon
                "\"SUBAPP_INTRODUCT\" TEXT," + // 6: subAppIntroduct
                "\"SUBAPP_DESC\" TEXT," + // 7: subAppDesc
                "\"SUBAPP_VERSION\" TEXT," + // 8: subAppVersion
                "\"SUBAPP_URL\" TEXT," + // 9: subAppUrl
                "\"SUBAPP_AUTH_TYPE\" TEXT," + // 10: subAppAuthType
                "\"SUBAPP_PACKAGE_NAME\" TEXT," + // 11: subAppPackageName
                "\"SUBAPP_INTERFACE_TYPE\" INTEGER NOT NULL ," + // 12: subAppInterfaceType
                "\"SUBAPP_TYPE\" TEXT," + // 13: subAppType
                "\"SUBAPP_AUTHORIZED\" INTEGER NOT NULL ," + // 14: subAppAuthorized
                "\"UNREAD_MSG\" TEXT," + // 15: unReadMsg
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 16: unReadCount
                "\"DISPLAY_TYPE\" INTEGER NOT NULL ," + // 17: displayType
                "\"LAST_ITEM_ID\" TEXT," + // 18: lastItemId
                "\"LAST_ITEM_TIME\" TEXT," + // 19: lastItemTime
                "\"UNREAD_HIDDEN\" INTEGER NOT NULL ," + // 20: unReadHidden
                "\"LAST_TIME\" INTEGER," + // 21: lastTime
                "\"SUBAPP_LINK\" TEXT," + // 22: subAppLink
                "\"SUBAPP_COMPATIBILITY\" TEXT," + // 23: subAppCompatibility
                "\"SUBAPP_UPDATE_DESCRIPTION\" TEXT," + // 24: subAppUpdateDescription
                "\"SUBAPP_NOTIFY\" TEXT," + // 25: subAppNotify
                "\"REMARKS\" TEXT," + // 26: remarks
                "\"SUBAPP_IS_TOP\" TEXT," + // 27: subAppIsTop
                "\"SUBAPP_IS_UNREAD_MSG\" TEXT," + // 28: subAppIsUnReadMsg
                "\"SUBAPP_INDEX\" INTEGER," + // 29: subAppIndex
                "\"REMOTE_CLICK_NUM\" INTEGER," + // 30: remoteClickNum
                "\"SUBAPP_CATEGORY_TABLE_ID\" INTEGER," + // 31: subAppCategoryTableId
                "\"SUBAPP_GROUP_ID\" TEXT," + // 32: subGroupId
                "\"CLICK_NUM\" INTEGER);"); // 33: clickNum
        // The unique index makes the triple ACCOUNT, SUBAPP_ID, COMPANY_ID identify a row: a plain
        // insert of a second row with the same three values fails with a constraint error. SQLite
        // treats NULLs as distinct in unique indexes, so rows where any of the three is null never
        // collide. For example, two rows with a null account and the same ids can both be stored.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "subappindex ON \"subapplication\"" +
                " (\"ACCOUNT\" ASC,\"SUBAPP_ID\" ASC,\"COMPANY_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only the table is named; SQLite drops its indexes, including subappindex, along with it.
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"subapplication\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubApplication entity) {
        // Clearing first matters because a prepared statement can be reused. A null field is
        // simply not bound below, and without this call it would keep the value bound for the
        // previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        // A null tableId leaves position 1 as NULL, which for the INTEGER PRIMARY KEY lets SQLite
        // choose the next id. A set tableId is written as given, so that row id is the one used.
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        // Every nullable field follows this pattern: bind when non-null, else leave the cleared
        // position as NULL. Positions are the Property ordinal plus one, so account, ordinal 1,
        // goes to position 2.
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(3, companyId);
        }
 
        String subAppId = entity.getSubAppId();
        if (subAppId != null) {
            stmt.bindString(4, subAppId);
        }
 
        String subAppName = entity.getSubAppName();
        if (subAppName != null) {
            stmt.bindString(5, subAppName);
        }
 
        String subAppIcon = entity.getSubAppIcon();
        if (subAppIcon != null) {
            stmt.bindString(6, subAppIcon);
        }
 
        String subAppIntroduct = entity.getSubAppIntroduct();
        if (subAppIntroduct != null) {
            stmt.bindString(7, subAppIntroduct);
        }
 
        String subAppDesc = entity.getSubAppDesc();
        if (subAppDesc != null) {
            stmt.bindString(8, subAppDesc);
        }
 
        String subAppVersion = entity.getSubAppVersion();
        if (subAppVersion != null) {
            stmt.bindString(9, subAppVersion);
        }
 
        String subAppUrl = entity.getSubAppUrl();
        if (subAppUrl != null) {
            stmt.bindString(10, subAppUrl);
        }
 
        String subAppAuthType = entity.getSubAppAuthType();
        if (subAppAuthType != null) {
            stmt.bindString(11, subAppAuthType);
        }
 
        String subAppPackageName = entity.getSubAppPackageName();
        if (subAppPackageName != null) {
            stmt.bindString(12, subAppPackageName);
        }
        // Primitive int fields are bound with no null check because they cannot be null, which
        // satisfies the NOT NULL constraint on their columns; bindLong widens the int to a long.
        stmt.bindLong(13, entity.getSubAppInterfaceType());
 
        String subAppType = entity.getSubAppType();
        if (subAppType != null) {
            stmt.bindString(14, subAppType);
        }
        stmt.bindLong(15, entity.getSubAppAuthorized());
 
        String unReadMsg = entity.getUnReadMsg();
        if (unReadMsg != null) {
            stmt.bindString(16, unReadMsg);
        }
        // Two NOT NULL columns in a row: unReadCount at 17 and displayType at 18, which are
        // ordinals 16 and 17.
        stmt.bindLong(17, entity.getUnReadCount());
        stmt.bindLong(18, entity.getDisplayType());
 
        String lastItemId = entity.getLastItemId();
        if (lastItemId != null) {
            stmt.bindString(19, lastItemId);
        }
 
        String lastItemTime = entity.getLastItemTime();
        if (lastItemTime != null) {
            stmt.bindString(20, lastItemTime);
        }
        stmt.bindLong(21, entity.getUnReadHidden());
 
        // lastTime is a boxed Long in an INTEGER column, so an unset value stays NULL rather than
        // becoming 0.
        Long lastTime = entity.getLastTime();
        if (lastTime != null) {
            stmt.bindLong(22, lastTime);
        }
 
        String subAppLink = entity.getSubAppLink();
        if (subAppLink != null) {
            stmt.bindString(23, subAppLink);
        }
 
        String subAppCompatibility = entity.getSubAppCompatibility();
        if (subAppCompatibility != null) {
            stmt.bindString(24, subAppCompatibility);
        }
 
        String subAppUpdateDescription = entity.getSubAppUpdateDescription();
        if (subAppUpdateDescription != null) {
            stmt.bindString(25, subAppUpdateDescription);
        }
 
        String subAppNotify = entity.getSubAppNotify();
        if (subAppNotify != null) {
            stmt.bindString(26, subAppNotify);
        }
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(27, remarks);
        }
 
        String subAppIsTop = entity.getSubAppIsTop();
        if (subAppIsTop != null) {
            stmt.bindString(28, subAppIsTop);
        }
 
        String subAppIsUnReadMsg = entity.getSubAppIsUnReadMsg();
        if (subAppIsUnReadMsg != null) {
            stmt.bindString(29, subAppIsUnReadMsg);
        }
 
        // Integer values are unboxed and widened for bindLong; SQLite stores them as integers, and
        // readEntity reads them back with getInt.
        Integer subAppIndex = entity.getSubAppIndex();
        if (subAppIndex != null) {
            stmt.bindLong(30, subAppIndex);
        }
 
        Integer remoteClickNum = entity.getRemoteClickNum();
        if (remoteClickNum != null) {
            stmt.bindLong(31, remoteClickNum);
        }
 
        Long subAppCategoryTableId = entity.getSubAppCategoryTableId();
        if (subAppCategoryTableId != null) {
            stmt.bindLong(32, subAppCategoryTableId);
        }
 
        // subGroupId is bound at 33, the position createTable gives to the SUBAPP_GROUP_ID column.
        String subGroupId = entity.getSubGroupId();
        if (subGroupId != null) {
            stmt.bindString(33, subGroupId);
        }
 
        // Position 34 is the last one and equals the Property count. Adding a field means adding a
        // column, a Property and a bind step at the next position in both bindValues methods, plus
        // a read in both readEntity methods.
        Integer clickNum = entity.getClickNum();
        if (clickNum != null) {
            stmt.bindLong(34, clickNum);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubApplication entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement. The two
        // must list identical positions and the same null handling, or rows written through one
        // path would differ from rows written through the other.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(3, companyId);
        }
 
        String subAppId = entity.getSubAppId();
        if (subAppId != null) {
            stmt.bindString(4, subAppId);
        }
 
        String subAppName = entity.getSubAppName();
        if (subAppName != null) {
            stmt.bindString(5, subAppName);
        }
 
        String subAppIcon = entity.getSubAppIcon();
        if (subAppIcon != null) {
            stmt.bindString(6, subAppIcon);
        }
 
        String subAppIntroduct = entity.getSubAppIntroduct();
        if (subAppIntroduct != null) {
            stmt.bindString(7, subAppIntroduct);
        }
 
        String subAppDesc = entity.getSubAppDesc();
        if (subAppDesc != null) {
            stmt.bindString(8, subAppDesc);
        }
 
        String subAppVersion = entity.getSubAppVersion();
        if (subAppVersion != null) {
            stmt.bindString(9, subAppVersion);
        }
 
        String subAppUrl = entity.getSubAppUrl();
        if (subAppUrl != null) {
            stmt.bindString(10, subAppUrl);
        }
 
        String subAppAuthType = entity.getSubAppAuthType();
        if (subAppAuthType != null) {
            stmt.bindString(11, subAppAuthType);
        }
 
        String subAppPackageName = entity.getSubAppPackageName();
        if (subAppPackageName != null) {
            stmt.bindString(12, subAppPackageName);
        }
        // As in the other overload, primitive ints are bound without a check at positions 13, 15,
        // 17, 18 and 21.
        stmt.bindLong(13, entity.getSubAppInterfaceType());
 
        String subAppType = entity.getSubAppType();
        if (subAppType != null) {
            stmt.bindString(14, subAppType);
        }
        stmt.bindLong(15, entity.getSubAppAuthorized());
 
        String unReadMsg = entity.getUnReadMsg();
        if (unReadMsg != null) {
            stmt.bindString(16, unReadMsg);
        }
        stmt.bindLong(17, entity.getUnReadCount());
        stmt.bindLong(18, entity.getDisplayType());
 
        String lastItemId = entity.getLastItemId();
        if (lastItemId != null) {
            stmt.bindString(19, lastItemId);
        }
 
        String lastItemTime = entity.getLastItemTime();
        if (lastItemTime != null) {
            stmt.bindString(20, lastItemTime);
        }
        stmt.bindLong(21, entity.getUnReadHidden());
 
        Long lastTime = entity.getLastTime();
        if (lastTime != null) {
            stmt.bindLong(22, lastTime);
        }
 
        String subAppLink = entity.getSubAppLink();
        if (subAppLink != null) {
            stmt.bindString(23, subAppLink);
        }
 
        String subAppCompatibility = entity.getSubAppCompatibility();
        if (subAppCompatibility != null) {
            stmt.bindString(24, subAppCompatibility);
        }
 
        String subAppUpdateDescription = entity.getSubAppUpdateDescription();
        if (subAppUpdateDescription != null) {
            stmt.bindString(25, subAppUpdateDescription);
        }
 
        String subAppNotify = entity.getSubAppNotify();
        if (subAppNotify != null) {
            stmt.bindString(26, subAppNotify);
        }
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(27, remarks);
        }
 
        String subAppIsTop = entity.getSubAppIsTop();
        if (subAppIsTop != null) {
            stmt.bindString(28, subAppIsTop);
        }
 
        String subAppIsUnReadMsg = entity.getSubAppIsUnReadMsg();
        if (subAppIsUnReadMsg != null) {
            stmt.bindString(29, subAppIsUnReadMsg);
        }
 
        Integer subAppIndex = entity.getSubAppIndex();
        if (subAppIndex != null) {
            stmt.bindLong(30, subAppIndex);
        }
 
        Integer remoteClickNum = entity.getRemoteClickNum();
        if (remoteClickNum != null) {
            stmt.bindLong(31, remoteClickNum);
        }
 
        Long subAppCategoryTableId = entity.getSubAppCategoryTableId();
        if (subAppCategoryTableId != null) {
            stmt.bindLong(32, subAppCategoryTableId);
        }
 
        String subGroupId = entity.getSubGroupId();
        if (subGroupId != null) {
            stmt.bindString(33, subGroupId);
        }
 
        Integer clickNum = entity.getClickNum();
        if (clickNum != null) {
            stmt.bindLong(34, clickNum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset is where this entity's columns start in the cursor: 0
        // when the row holds only this table's columns, larger when other columns come before
        // them. A NULL key yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SubApplication readEntity(Cursor cursor, int offset) {
        // Passes all 34 columns positionally to the SubApplication constructor in Property ordinal
        // order. Nullable columns go through isNull so that NULL becomes null, while the five NOT
        // NULL int columns are read directly with getInt. With offset 5, for instance, tableId
        // comes from column 5 and clickNum from column 38.
        SubApplication entity = new SubApplication(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // companyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subAppId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subAppName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subAppIcon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // subAppIntroduct
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // subAppDesc
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // subAppVersion
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // subAppUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // subAppAuthType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // subAppPackageName
            cursor.getInt(offset + 12), // subAppInterfaceType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // subAppType
            cursor.getInt(offset + 14), // subAppAuthorized
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // unReadMsg
            cursor.getInt(offset + 16), // unReadCount
            cursor.getInt(offset + 17), // displayType
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // lastItemId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // lastItemTime
            cursor.getInt(offset + 20), // unReadHidden
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // lastTime
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // subAppLink
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // subAppCompatibility
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // subAppUpdateDescription
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // subAppNotify
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // remarks
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // subAppIsTop
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // subAppIsUnReadMsg
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // subAppIndex
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // remoteClickNum
            cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31), // subAppCategoryTableId
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // subGroupId
            cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33) // clickNum
        );
        // Returns a new object on each call; the three-argument overload fills an existing
        // instance instead.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SubApplication entity, int offset) {
        // Overwrites every field of an existing entity from the row, in the same column order as
        // the constructor path, so a refreshed object keeps no stale values; a NULL column resets
        // its field to null.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubAppId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubAppName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubAppIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubAppIntroduct(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubAppDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSubAppVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSubAppUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSubAppAuthType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSubAppPackageName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // NOT NULL int columns are read without isNull, matching how bindValues always writes
        // them.
        entity.setSubAppInterfaceType(cursor.getInt(offset + 12));
        entity.setSubAppType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSubAppAuthorized(cursor.getInt(offset + 14));
        entity.setUnReadMsg(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUnReadCount(cursor.getInt(offset + 16));
        entity.setDisplayType(cursor.getInt(offset + 17));
        entity.setLastItemId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLastItemTime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUnReadHidden(cursor.getInt(offset + 20));
        // getLong keeps the full 64-bit value of lastTime, where getInt could truncate it.
        entity.setLastTime(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setSubAppLink(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setSubAppCompatibility(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSubAppUpdateDescription(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSubAppNotify(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRemarks(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setSubAppIsTop(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSubAppIsUnReadMsg(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // The isNull check has to come first, because getInt returns a primitive and can never
        // report null; the ternary then boxes the int into an Integer.
        entity.setSubAppIndex(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setRemoteClickNum(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setSubAppCategoryTableId(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
        entity.setSubGroupId(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        // Reads the last column at offset plus 33, the same position the constructor path uses for
        // clickNum.
        entity.setClickNum(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SubApplication entity, long rowId) {
        // Receives the SQLite row id after an insert; because TABLE_ID is INTEGER PRIMARY KEY, the
        // row id is the key itself. Example: inserting an entity with a null tableId into a table
        // whose highest id ever used is 6 yields 7, which is stored on the entity and returned.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SubApplication entity) {
        // A null entity gives null here, and so does a non-null entity whose tableId is unset.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubApplication entity) {
        // True once tableId is set, for example after updateKeyAfterInsert has run; an entity
        // built without an id reports false.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao accept updates of existing rows, matched by tableId.
        return true;
    }
    
}
