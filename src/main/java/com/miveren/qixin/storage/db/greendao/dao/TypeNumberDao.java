/*
 * Stores TypeNumber objects in the type_number table, pairing a TEXT TYPE with an INTEGER NUMBER
 * under an auto-assigned key. greenDAO's AbstractDao calls bindValues to write rows and readEntity
 * or readKey to read them, and after an insert updateKeyAfterInsert copies the new row id into the
 * object. All of these rely on one column order: key, type, number.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.TypeNumber;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "type_number".
*/
public class TypeNumberDao extends AbstractDao<TypeNumber, Long> {

    /**
     * The same name appears as a literal in createTable and dropTable.
     */
    public static final String TABLENAME = "type_number";

    /**
     * Properties of entity TypeNumber.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal, column position and cursor offset coincide, and the bind index is one higher.
         * For example, Number is ordinal 2, bind index 3 and cursor offset + 2.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Number = new Property(2, Integer.class, "number", false, "NUMBER");
    }


    public TypeNumberDao(DaoConfig config) {
        super(config);
    }
    
    public TypeNumberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true turns this into "CREATE TABLE IF NOT EXISTS", so a second call does
        // nothing. MigrationHelper invokes this method reflectively by name with (Database,
        // boolean), so its name and parameters must not change.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"type_number\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"TYPE\" TEXT," + // 1: type
                "\"NUMBER\" INTEGER);"); // 2: number
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"type_number\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TypeNumber entity) {
        // Clearing before binding keeps values from the previous entity out of any slot left
        // unbound below.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // An unbound key becomes NULL, and TABLE_ID's AUTOINCREMENT then supplies a fresh id.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        Integer number = entity.getNumber();
        if (number != null) {
            // The Integer widens to long for binding; a null number leaves slot 3 as NULL rather
            // than 0.
            stmt.bindLong(3, number);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TypeNumber entity) {
        // Must stay identical to the DatabaseStatement overload; the two differ only in statement
        // type.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        Integer number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(3, number);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at this entity's starting column, so a NULL TABLE_ID gives null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TypeNumber readEntity(Cursor cursor, int offset) {
        // Each column is read with isNull first, so a NULL NUMBER stays null in the Integer
        // instead of becoming 0.
        TypeNumber entity = new TypeNumber( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // number
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TypeNumber entity, int offset) {
        // Writes the same three columns into an existing object rather than building a new one.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNumber(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TypeNumber entity, long rowId) {
        // The id SQLite assigned on insert goes back into the object, so it can be updated or
        // deleted by key afterwards.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TypeNumber entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TypeNumber entity) {
        // True when TABLE_ID has been set, by the caller or after an insert.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
