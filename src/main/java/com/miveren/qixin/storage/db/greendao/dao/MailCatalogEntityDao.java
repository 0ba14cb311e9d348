/*
 * Maps MailCatalogEntity objects to the four-column mail_catalog SQLite table for greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, bindValues writes an entity's fields
 * as statement parameters, and readEntity rebuilds an entity from a Cursor. The column order is
 * fixed by the Properties ordinals 0 to 3, and it must agree with the CREATE TABLE text, the bind
 * indexes (ordinal plus one) and the cursor offsets. Inserted entities get their id back through
 * updateKeyAfterInsert, and attachEntity gives loaded entities this DAO's session.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.MailCatalogEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "mail_catalog".
*/
public class MailCatalogEntityDao extends AbstractDao<MailCatalogEntity, Long> {

    public static final String TABLENAME = "mail_catalog";

    /**
     * Properties of entity MailCatalogEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in the column _id; the other three ordinals match
         * the parameter index minus one in bindValues.
         */
        public final static Property Table_id = new Property(0, Long.class, "table_id", true, "_id");
        /**
         * folder_id is an Integer held in an INTEGER column; it is bound with bindLong and read
         * back with getInt.
         */
        public final static Property Folder_id = new Property(1, Integer.class, "folder_id", false, "FOLDER_ID");
        public final static Property Folder_name = new Property(2, String.class, "folder_name", false, "FOLDER_NAME");
        public final static Property Remark = new Property(3, String.class, "remark", false, "REMARK");
    }

    /**
     * Stays null with the one-argument constructor, in which case attachEntity passes null on to
     * each entity.
     */
    private DaoSession daoSession;


    public MailCatalogEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public MailCatalogEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite assign the id whenever
        // the key parameter is left NULL. The column order must match the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"mail_catalog\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: table_id
                "\"FOLDER_ID\" INTEGER," + // 1: folder_id
                "\"FOLDER_NAME\" TEXT," + // 2: folder_name
                "\"REMARK\" TEXT);"); // 3: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mail_catalog\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MailCatalogEntity entity) {
        // Clearing first makes each skipped null field bind as NULL instead of whatever a reused
        // statement held before.
        stmt.clearBindings();
 
        Long table_id = entity.getTable_id();
        if (table_id != null) {
            stmt.bindLong(1, table_id);
        }
 
        // The Integer widens to long for binding: folder id 7 is bound as 7L at parameter 2.
        Integer folder_id = entity.getFolder_id();
        if (folder_id != null) {
            stmt.bindLong(2, folder_id);
        }
 
        String folder_name = entity.getFolder_name();
        if (folder_name != null) {
            stmt.bindString(3, folder_name);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(4, remark);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MailCatalogEntity entity) {
        // Mirrors the overload above for SQLiteStatement, and its indexes must stay identical to
        // those.
        stmt.clearBindings();
 
        Long table_id = entity.getTable_id();
        if (table_id != null) {
            stmt.bindLong(1, table_id);
        }
 
        Integer folder_id = entity.getFolder_id();
        if (folder_id != null) {
            stmt.bindLong(2, folder_id);
        }
 
        String folder_name = entity.getFolder_name();
        if (folder_name != null) {
            stmt.bindString(3, folder_name);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(4, remark);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(MailCatalogEntity entity, long rowId) {
        // Writes the SQLite row id into the entity, so from then on hasKey reports true for it.
        entity.setTable_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MailCatalogEntity entity) {
        // A null entity yields null here, while hasKey needs a non-null entity.
        if(entity != null) {
            return entity.getTable_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MailCatalogEntity entity) {
        return entity.getTable_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    protected final void attachEntity(MailCatalogEntity entity) {
        super.attachEntity(entity);
        // Runs after the base class bookkeeping so the entity receives this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL in the key column, at offset + 0, gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MailCatalogEntity readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal, so with offset 0 folder_name comes from column 2.
        // NULL columns become null fields.
        MailCatalogEntity entity = new MailCatalogEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // table_id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // folder_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // folder_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // remark
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MailCatalogEntity entity, int offset) {
        // Overwrites all four fields of an existing instance, using the same offsets as the
        // constructor form.
        entity.setTable_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFolder_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFolder_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemark(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
}
