/*
 * Stores FileTransferConfig objects in the SQLite table file_transfer_config through greenDAO's
 * AbstractDao, using TABLE_ID as an autoincrementing key. Entities go in through bindValues, whose
 * parameters 1 to 6 follow the createTable column order and the Properties ordinals. They come out
 * through readEntity, read from a given cursor offset. updateKeyAfterInsert copies the row id
 * SQLite assigns on insert into tableId, which getKey and hasKey then report.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.FileTransferConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "file_transfer_config".
*/
public class FileTransferConfigDao extends AbstractDao<FileTransferConfig, Long> {

    /**
     * Must match the name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "file_transfer_config";

    /**
     * Properties of entity FileTransferConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * TableId is the only primary-key property. Its ordinal 0 means bind index 1 and cursor
         * column offset + 0.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property UploadUrl = new Property(2, String.class, "uploadUrl", false, "UPLOAD_URL");
        public final static Property DownloadUrl = new Property(3, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        /**
         * MaxSize and StoragePeriod are primitive ints, so their columns are NOT NULL and they are
         * bound and read with no null check.
         */
        public final static Property MaxSize = new Property(4, int.class, "maxSize", false, "MAX_SIZE");
        public final static Property StoragePeriod = new Property(5, int.class, "storagePeriod", false, "STORAGE_PERIOD");
    }


    public FileTransferConfigDao(DaoConfig config) {
        super(config);
    }
    
    public FileTransferConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated call harmless. Without it, creating a table that already
        // exists throws an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"file_transfer_config\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"UPLOAD_URL\" TEXT," + // 2: uploadUrl
                "\"DOWNLOAD_URL\" TEXT," + // 3: downloadUrl
                "\"MAX_SIZE\" INTEGER NOT NULL ," + // 4: maxSize
                "\"STORAGE_PERIOD\" INTEGER NOT NULL );"); // 5: storagePeriod
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"file_transfer_config\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileTransferConfig entity) {
        // Clearing first matters because null strings are skipped, not bound. Otherwise a reused
        // statement would carry the previous entity's value into this row.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // Leaving TABLE_ID unbound when it is null inserts NULL, so SQLite assigns the next
        // autoincrement key.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String uploadUrl = entity.getUploadUrl();
        if (uploadUrl != null) {
            stmt.bindString(3, uploadUrl);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(4, downloadUrl);
        }
        // Primitive fields are always written; a maxSize of 0 is stored as 0, never as NULL.
        stmt.bindLong(5, entity.getMaxSize());
        stmt.bindLong(6, entity.getStoragePeriod());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileTransferConfig entity) {
        // Must stay identical to the DatabaseStatement version above; only the statement type
        // differs.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String uploadUrl = entity.getUploadUrl();
        if (uploadUrl != null) {
            stmt.bindString(3, uploadUrl);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(4, downloadUrl);
        }
        stmt.bindLong(5, entity.getMaxSize());
        stmt.bindLong(6, entity.getStoragePeriod());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this entity's first column, so with offset 2 the key is in column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FileTransferConfig readEntity(Cursor cursor, int offset) {
        // NULL text columns become null. maxSize and storagePeriod use getInt directly because the
        // schema forbids NULL there.
        FileTransferConfig entity = new FileTransferConfig( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uploadUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // downloadUrl
            cursor.getInt(offset + 4), // maxSize
            cursor.getInt(offset + 5) // storagePeriod
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileTransferConfig entity, int offset) {
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUploadUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDownloadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMaxSize(cursor.getInt(offset + 4));
        entity.setStoragePeriod(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FileTransferConfig entity, long rowId) {
        // The inserted row id doubles as TABLE_ID because that column is the INTEGER PRIMARY KEY.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FileTransferConfig entity) {
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity and so requires a non-null argument.
     */
    @Override
    public boolean hasKey(FileTransferConfig entity) {
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
