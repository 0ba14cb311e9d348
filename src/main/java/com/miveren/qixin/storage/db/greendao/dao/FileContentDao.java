/*
 * Maps FileContent objects to rows of the message_file_content table through greenDAO's
 * AbstractDao. Writes go through bindValues, which copies each field into a numbered statement
 * slot. Reads go through readKey and the two readEntity forms, which rebuild an entity from cursor
 * columns, and after an insert updateKeyAfterInsert copies the generated row id into tableId. The
 * DaoSession given to the two-argument constructor is kept in a field and handed to each entity
 * passed to attachEntity. Properties ordinals, CREATE TABLE column order, bind slots and cursor
 * offsets describe one column order and must change together.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.FileContent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "message_file_content".
 */
public class FileContentDao extends AbstractDao<FileContent, Long> {

    /**
     * Table name; createTable and dropTable repeat this literal in their SQL instead of using the
     * constant.
     */
    public static final String TABLENAME = "message_file_content";

    /**
     * Properties of entity FileContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key (the true flag), stored in column TABLE_ID rather than _id. Property ordinal
         * n binds at slot n+1 and is read at offset+n, so FileSize (10) binds at slot 11 and is
         * read at offset+10.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        /**
         * Kept in an INTEGER column as 1 or 0, and null is allowed.
         */
        public final static Property IsRead = new Property(2, Boolean.class, "isRead", false, "IS_READ");
        public final static Property FileContentType = new Property(3, Integer.class, "fileContentType", false, "FILE_CONTENT_TYPE");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileId = new Property(5, String.class, "fileId", false, "FILE_ID");
        public final static Property FilePath = new Property(6, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileUri = new Property(7, String.class, "fileUri", false, "FILE_URI");
        public final static Property FileProgress = new Property(8, Integer.class, "fileProgress", false, "FILE_PROGRESS");
        public final static Property FileThumbnails = new Property(9, String.class, "fileThumbnails", false, "FILE_THUMBNAILS");
        /**
         * Declared as String, so a size is stored as TEXT rather than as a number.
         */
        public final static Property FileSize = new Property(10, String.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileInfo = new Property(11, String.class, "fileInfo", false, "FILE_INFO");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then hands null to entities.
     */
    private DaoSession daoSession;


    public FileContentDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public FileContentDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Stored so attachEntity can pass this session to each entity it attaches.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes the call do nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except the key is nullable, which is why every read goes through isNull and
        // every bind is guarded. AUTOINCREMENT hands out a fresh, never-reused id when TABLE_ID is
        // bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"message_file_content\" (" +
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"MESSAGE_ID\" TEXT," + // 1: messageId
                "\"IS_READ\" INTEGER," + // 2: isRead
                "\"FILE_CONTENT_TYPE\" INTEGER," + // 3: fileContentType
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"FILE_ID\" TEXT," + // 5: fileId
                "\"FILE_PATH\" TEXT," + // 6: filePath
                "\"FILE_URI\" TEXT," + // 7: fileUri
                "\"FILE_PROGRESS\" INTEGER," + // 8: fileProgress
                "\"FILE_THUMBNAILS\" TEXT," + // 9: fileThumbnails
                "\"FILE_SIZE\" TEXT," + // 10: fileSize
                "\"FILE_INFO\" TEXT);"); // 11: fileInfo
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"message_file_content\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FileContent entity) {
        // The base class reuses prepared statements, so clearing makes each skipped (null) field
        // NULL instead of a value bound for an earlier entity.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        // A null tableId leaves slot 1 NULL so SQLite generates the key.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }

        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // true is stored as 1 and false as 0; a null isRead leaves the slot NULL, giving three
            // distinct stored states.
            stmt.bindLong(3, isRead ? 1L: 0L);
        }

        Integer fileContentType = entity.getFileContentType();
        if (fileContentType != null) {
            stmt.bindLong(4, fileContentType);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(6, fileId);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }

        String fileUri = entity.getFileUri();
        if (fileUri != null) {
            stmt.bindString(8, fileUri);
        }

        Integer fileProgress = entity.getFileProgress();
        if (fileProgress != null) {
            stmt.bindLong(9, fileProgress);
        }

        String fileThumbnails = entity.getFileThumbnails();
        if (fileThumbnails != null) {
            stmt.bindString(10, fileThumbnails);
        }

        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(11, fileSize);
        }

        String fileInfo = entity.getFileInfo();
        if (fileInfo != null) {
            stmt.bindString(12, fileInfo);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileContent entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; both must bind
        // the same field to the same slot.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }

        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(3, isRead ? 1L: 0L);
        }

        Integer fileContentType = entity.getFileContentType();
        if (fileContentType != null) {
            stmt.bindLong(4, fileContentType);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }

        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(6, fileId);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }

        String fileUri = entity.getFileUri();
        if (fileUri != null) {
            stmt.bindString(8, fileUri);
        }

        Integer fileProgress = entity.getFileProgress();
        if (fileProgress != null) {
            stmt.bindLong(9, fileProgress);
        }

        String fileThumbnails = entity.getFileThumbnails();
        if (fileThumbnails != null) {
            stmt.bindString(10, fileThumbnails);
        }

        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(11, fileSize);
        }

        String fileInfo = entity.getFileInfo();
        if (fileInfo != null) {
            stmt.bindString(12, fileInfo);
        }
    }

    @Override
    protected final void attachEntity(FileContent entity) {
        // The base class attaches first; then the entity gets the session stored by the
        // constructor, or null if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset; NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public FileContent readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, nonzero when other columns
        // precede it. Each column is tested with isNull so NULL stays Java null. isRead is read as
        // a short, and any nonzero value counts as true, so a stored 1 gives true and 0 gives
        // false. Argument order must match the FileContent constructor.
        FileContent entity = new FileContent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isRead
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // fileContentType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // filePath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileUri
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // fileProgress
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fileThumbnails
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // fileSize
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // fileInfo
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, FileContent entity, int offset) {
        // Overwrites an existing instance field by field, using the same mapping as the
        // constructing readEntity, including NULL to null; keep both in step.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsRead(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setFileContentType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileUri(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileProgress(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFileThumbnails(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFileSize(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFileInfo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(FileContent entity, long rowId) {
        // Copies the SQLite-generated row id into the entity, so one inserted with a null tableId
        // has its key afterwards.
        entity.setTableId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(FileContent entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FileContent entity) {
        // Dereferences entity, so entity must be non-null; true means a row id is already set.
        return entity.getTableId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true, so every FileContent is reported to the base class as updateable.
        return true;
    }
    
}
