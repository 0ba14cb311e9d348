/*
 * Maps TextContent objects to rows of the message_text_content table and back, as greenDAO's
 * AbstractDao requires. The base class drives every call. bindValues fills insert and update
 * statements in column order, readEntity and readKey turn cursor rows into objects, and
 * updateKeyAfterInsert writes the new row id back into the entity. The column order in Properties,
 * in createTable, in the bind indexes and in the cursor offsets must all agree.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.TextContent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "message_text_content".
*/
public class TextContentDao extends AbstractDao<TextContent, Long> {

    /**
     * The SQL strings below repeat this name as literals, so renaming the table means changing
     * every one of them.
     */
    public static final String TABLENAME = "message_text_content";

    /**
     * Properties of entity TextContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. Each ordinal is the column's position in createTable and
         * its cursor offset, and is one less than its bind index. For example, MessageText is
         * ordinal 2, bound at index 3 and read at offset + 2.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property MessageText = new Property(2, String.class, "messageText", false, "MESSAGE_TEXT");
    }


    public TextContentDao(DaoConfig config) {
        super(config);
    }
    
    public TextContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads "CREATE TABLE IF NOT EXISTS", so an existing table
        // is left untouched; with false, an existing table makes execSQL fail. MigrationHelper
        // finds this method by its name and its (Database, boolean) parameters and invokes it
        // statically, so that signature has to stay.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // When no key is bound, AUTOINCREMENT on TABLE_ID lets SQLite assign it; the other two
        // columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"message_text_content\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"MESSAGE_ID\" TEXT," + // 1: messageId
                "\"MESSAGE_TEXT\" TEXT);"); // 2: messageText
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true adds "IF EXISTS", so a missing table is not an error; MigrationHelper also
        // reaches this method by reflection.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"message_text_content\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TextContent entity) {
        // The statement is reused across entities, so clearing comes first; otherwise a null field
        // would keep the previous entity's value instead of going in as NULL.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // A null key is left unbound, so it is inserted as NULL and SQLite assigns a new TABLE_ID.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        String messageText = entity.getMessageText();
        if (messageText != null) {
            stmt.bindString(3, messageText);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TextContent entity) {
        // Twin of the DatabaseStatement overload for Android's own SQLiteStatement; both must bind
        // the same indexes, or the two paths would store different rows.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        String messageText = entity.getMessageText();
        if (messageText != null) {
            stmt.bindString(3, messageText);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain query on this
        // table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TextContent readEntity(Cursor cursor, int offset) {
        // Arguments follow constructor order tableId, messageId, messageText; the isNull check
        // keeps a NULL TABLE_ID from reading as 0.
        TextContent entity = new TextContent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // messageText
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TextContent entity, int offset) {
        // Refills an existing instance from the same columns and offsets instead of creating a new
        // object.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessageText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TextContent entity, long rowId) {
        // For example, an entity inserted with a null tableId that became row 7 now holds 7, so a
        // later update or delete of the same object finds its row.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TextContent entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TextContent entity) {
        // True once a TABLE_ID is present, whether set by the caller or by updateKeyAfterInsert.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
