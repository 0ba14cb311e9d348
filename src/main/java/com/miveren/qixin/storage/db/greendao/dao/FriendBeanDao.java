/*
 * Persists FriendBean objects in the SQLite table friend through greenDAO's AbstractDao. Rows are
 * keyed by the autoincrementing TABLE_ID, held in the bean's tableId. The bean's id field is a
 * separate text column, ID, and plays no part in key handling. Every column other than the key is
 * TEXT, so each value is bound only when non-null and read back with a NULL check. The bind order,
 * the CREATE TABLE column list, the Properties ordinals and the cursor offsets share one layout
 * and must be edited together.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.module.model.FriendBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "friend".
*/
public class FriendBeanDao extends AbstractDao<FriendBean, Long> {

    /**
     * Must equal the quoted name in createTable and dropTable, or queries and schema calls would
     * address different tables.
     */
    public static final String TABLENAME = "friend";

    /**
     * Properties of entity FriendBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * TableId at ordinal 0 is the primary key. Id at ordinal 2 is an ordinary nullable string
         * column, so a condition on Properties.Id is a plain column match, not a key lookup.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Id = new Property(2, String.class, "id", false, "ID");
        public final static Property Login_id = new Property(3, String.class, "login_id", false, "LOGIN_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Ju_name = new Property(5, String.class, "ju_name", false, "JU_NAME");
        public final static Property Reason = new Property(6, String.class, "reason", false, "REASON");
        public final static Property Status = new Property(7, String.class, "status", false, "STATUS");
    }


    public FriendBeanDao(DaoConfig config) {
        super(config);
    }
    
    public FriendBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TABLE_ID is INTEGER; the rest are nullable TEXT. A bean with every field null still
        // inserts a row holding just a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"friend\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"ID\" TEXT," + // 2: id
                "\"LOGIN_ID\" TEXT," + // 3: login_id
                "\"NAME\" TEXT," + // 4: name
                "\"JU_NAME\" TEXT," + // 5: ju_name
                "\"REASON\" TEXT," + // 6: reason
                "\"STATUS\" TEXT);"); // 7: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, the drop succeeds even when the table is absent. With false, an
        // absent table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"friend\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendBean entity) {
        // Null strings below are skipped rather than bound. Clearing the reused statement first
        // makes each skipped parameter NULL instead of the previous bean's value.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // A null tableId leaves parameter 1 NULL, so SQLite generates the key on insert.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        // getId supplies the ID text column at parameter 3. The primary key is tableId at
        // parameter 1.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }
 
        String login_id = entity.getLogin_id();
        if (login_id != null) {
            stmt.bindString(4, login_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String ju_name = entity.getJu_name();
        if (ju_name != null) {
            stmt.bindString(6, ju_name);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(7, reason);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendBean entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement, with the same
        // indexes 1 to 8. Both must be changed together.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(3, id);
        }
 
        String login_id = entity.getLogin_id();
        if (login_id != null) {
            stmt.bindString(4, login_id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String ju_name = entity.getJu_name();
        if (ju_name != null) {
            stmt.bindString(6, ju_name);
        }
 
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(7, reason);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, so AbstractDao can identify a row without building
        // the whole bean; with offset 4 the key comes from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FriendBean readEntity(Cursor cursor, int offset) {
        // Values go to the constructor in column order; with offset 0, status comes from column 7.
        // Every column, the key included, turns SQL NULL into null.
        FriendBean entity = new FriendBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // login_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ju_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // reason
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FriendBean entity, int offset) {
        // Refreshes an existing bean in place, overwriting all eight fields from the row,
        // including clearing any field whose column is NULL.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogin_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJu_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReason(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FriendBean entity, long rowId) {
        // SQLite's row id equals TABLE_ID here because TABLE_ID is the INTEGER PRIMARY KEY.
        // Setting it on the bean lets later updates and deletes find the row.
        entity.setTableId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null bean. hasKey below has no such guard and needs a non-null argument.
     */
    @Override
    public Long getKey(FriendBean entity) {
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FriendBean entity) {
        return entity.getTableId() != null;
    }

    /**
     * Returning true allows AbstractDao to push the generated key back into the bean via
     * updateKeyAfterInsert.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
