/*
 * Persists GroupInfo objects in the SQLite table groupinfo through greenDAO's AbstractDao, keyed
 * by an autoincrementing TABLE_ID. Alongside nullable text columns it has four primitive columns:
 * TYPE and COUNT as int, and CREATE_DATE and UPDATE_DATE as long. These are declared NOT NULL,
 * bound unconditionally and read without null checks. USER_LIST_JSON is stored and returned as one
 * string, and this class does not parse it. The bind indexes 1 to 11, the CREATE TABLE column
 * order, the Properties ordinals and the cursor offsets all follow one layout.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.GroupInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "groupinfo".
*/
public class GroupInfoDao extends AbstractDao<GroupInfo, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "groupinfo";

    /**
     * Properties of entity GroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only TableId is flagged as primary key. Its column TABLE_ID is bound at index 1 and read
         * at cursor offset + 0.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Group_id = new Property(2, String.class, "group_id", false, "GROUP_ID");
        public final static Property Group_name = new Property(3, String.class, "group_name", false, "GROUP_NAME");
        public final static Property Group_name_pinyin = new Property(4, String.class, "group_name_pinyin", false, "GROUP_NAME_PINYIN");
        /**
         * Type and Count are primitive ints, so their columns are INTEGER NOT NULL and a missing
         * value is stored as the getter's result, such as 0.
         */
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Count = new Property(6, int.class, "count", false, "COUNT");
        public final static Property Creator = new Property(7, String.class, "creator", false, "CREATOR");
        /**
         * Create_date and Update_date are primitive longs stored as INTEGER NOT NULL, so range
         * conditions on them compare numerically.
         */
        public final static Property Create_date = new Property(8, long.class, "create_date", false, "CREATE_DATE");
        public final static Property Update_date = new Property(9, long.class, "update_date", false, "UPDATE_DATE");
        /**
         * UserListJson is held as plain TEXT, so queries on it can only match or compare the whole
         * string.
         */
        public final static Property UserListJson = new Property(10, String.class, "userListJson", false, "USER_LIST_JSON");
    }


    public GroupInfoDao(DaoConfig config) {
        super(config);
    }
    
    public GroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing. With false, it
        // fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT gives TABLE_ID ever-increasing values that are not reused after deletes.
        // Inserting NULL there makes SQLite assign the next one.
        db.execSQL("CREATE TABLE " + constraint + "\"groupinfo\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"GROUP_ID\" TEXT," + // 2: group_id
                "\"GROUP_NAME\" TEXT," + // 3: group_name
                "\"GROUP_NAME_PINYIN\" TEXT," + // 4: group_name_pinyin
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"COUNT\" INTEGER NOT NULL ," + // 6: count
                "\"CREATOR\" TEXT," + // 7: creator
                "\"CREATE_DATE\" INTEGER NOT NULL ," + // 8: create_date
                "\"UPDATE_DATE\" INTEGER NOT NULL ," + // 9: update_date
                "\"USER_LIST_JSON\" TEXT);"); // 10: userListJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists turns a drop of a missing table into a no-op instead of an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"groupinfo\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupInfo entity) {
        // Null text fields are skipped below, not bound. Clearing the reused statement first keeps
        // a previous entity's values out of those parameters.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // A null tableId leaves parameter 1 NULL, and SQLite generates the key on insert.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(3, group_id);
        }
 
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(4, group_name);
        }
 
        String group_name_pinyin = entity.getGroup_name_pinyin();
        if (group_name_pinyin != null) {
            stmt.bindString(5, group_name_pinyin);
        }
        // The int getters are bound with bindLong, which widens int to long. Parameter 6 is column
        // ordinal 5, since each index is ordinal + 1.
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getCount());
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(8, creator);
        }
        // The two dates are longs bound directly at parameters 9 and 10, so every value from the
        // getters, 0 included, is written.
        stmt.bindLong(9, entity.getCreate_date());
        stmt.bindLong(10, entity.getUpdate_date());
 
        // Parameter 11 is the last column. AbstractDao's update binds the key after it, so this
        // method must cover exactly the 11 columns.
        String userListJson = entity.getUserListJson();
        if (userListJson != null) {
            stmt.bindString(11, userListJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupInfo entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement. Keep the
        // two in step.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(3, group_id);
        }
 
        String group_name = entity.getGroup_name();
        if (group_name != null) {
            stmt.bindString(4, group_name);
        }
 
        String group_name_pinyin = entity.getGroup_name_pinyin();
        if (group_name_pinyin != null) {
            stmt.bindString(5, group_name_pinyin);
        }
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getCount());
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(8, creator);
        }
        stmt.bindLong(9, entity.getCreate_date());
        stmt.bindLong(10, entity.getUpdate_date());
 
        String userListJson = entity.getUserListJson();
        if (userListJson != null) {
            stmt.bindString(11, userListJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; with offset 5 the key is read
        // from column 5, and NULL yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupInfo readEntity(Cursor cursor, int offset) {
        // type and count come from getInt and the two dates from getLong at offsets 5, 6, 8 and 9,
        // none of them null-checked because of NOT NULL. With offset 0, userListJson comes from
        // column 10.
        GroupInfo entity = new GroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // group_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // group_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // group_name_pinyin
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // count
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // creator
            cursor.getLong(offset + 8), // create_date
            cursor.getLong(offset + 9), // update_date
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // userListJson
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupInfo entity, int offset) {
        // Overwrites an existing instance from the row in the same column order, setting nullable
        // fields to null when their column is NULL.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroup_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroup_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroup_name_pinyin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setCount(cursor.getInt(offset + 6));
        entity.setCreator(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreate_date(cursor.getLong(offset + 8));
        entity.setUpdate_date(cursor.getLong(offset + 9));
        entity.setUserListJson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupInfo entity, long rowId) {
        // The row id from the insert equals TABLE_ID because it is the INTEGER PRIMARY KEY.
        // Writing it into the entity makes hasKey true afterward.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupInfo entity) {
        // A null entity yields null here. hasKey below dereferences its argument without a guard.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupInfo entity) {
        return entity.getTableId() != null;
    }

    /**
     * Returning true lets AbstractDao apply updateKeyAfterInsert, so the generated key lands in
     * the inserted object.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
