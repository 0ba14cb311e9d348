/*
 * Maps FileEntity objects to rows of the SQLite table file_manager through greenDAO's AbstractDao,
 * keyed by the autoincrementing _id column. createTable and dropTable manage the schema. The two
 * bindValues overloads write an entity's 18 fields into statement parameters 1 to 18 for inserts
 * and updates, and readEntity and readKey turn a cursor row back into an object. The Properties
 * ordinals, the CREATE TABLE column list, the bind indexes and the cursor offsets all share one
 * column order, so they must change together. After an insert, AbstractDao passes the new row id
 * to updateKeyAfterInsert, so the same object can later be updated or deleted by key.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.FileEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "file_manager".
*/
public class FileEntityDao extends AbstractDao<FileEntity, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable, because queries built
     * from Properties target this name.
     */
    public static final String TABLENAME = "file_manager";

    /**
     * Properties of entity FileEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the column's position: bind index is ordinal + 1 and the
         * cursor column is offset + ordinal. Only Id is flagged as primary key, and its column is
         * named _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property File_id = new Property(1, String.class, "file_id", false, "FILE_ID");
        public final static Property File_name = new Property(2, String.class, "file_name", false, "FILE_NAME");
        /**
         * FILE_SIZE, FILE_PROGRESS, DOWNLOAD_COUNT and UPLOAD_TIME are TEXT, so ordering or range
         * conditions built on these Properties compare strings, and "9" sorts after "10".
         */
        public final static Property File_size = new Property(3, String.class, "file_size", false, "FILE_SIZE");
        public final static Property File_progress = new Property(4, String.class, "file_progress", false, "FILE_PROGRESS");
        /**
         * File_status is the only primitive in this entity. That is why its column is INTEGER NOT
         * NULL and why it is bound and read without a null check.
         */
        public final static Property File_status = new Property(5, int.class, "file_status", false, "FILE_STATUS");
        public final static Property File_type = new Property(6, String.class, "file_type", false, "FILE_TYPE");
        public final static Property Account = new Property(7, String.class, "account", false, "ACCOUNT");
        public final static Property File_path = new Property(8, String.class, "file_path", false, "FILE_PATH");
        public final static Property Download_url = new Property(9, String.class, "download_url", false, "DOWNLOAD_URL");
        public final static Property Thumbnail_url = new Property(10, String.class, "thumbnail_url", false, "THUMBNAIL_URL");
        public final static Property Sender = new Property(11, String.class, "sender", false, "SENDER");
        public final static Property Download_count = new Property(12, String.class, "download_count", false, "DOWNLOAD_COUNT");
        public final static Property Upload_time = new Property(13, String.class, "upload_time", false, "UPLOAD_TIME");
        public final static Property Expiration = new Property(14, String.class, "expiration", false, "EXPIRATION");
        public final static Property Group_id = new Property(15, String.class, "group_id", false, "GROUP_ID");
        public final static Property Tag = new Property(16, String.class, "tag", false, "TAG");
        public final static Property Remark = new Property(17, String.class, "remark", false, "REMARK");
    }


    public FileEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The DaoSession form hands the session to AbstractDao along with the config. Both forms take
     * the table's column metadata from the DaoConfig.
     */
    public FileEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing. With false, a second call fails with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ever-increasing _id values that are not reused after
        // deletes. Inserting with _id left NULL lets SQLite pick the next one.
        db.execSQL("CREATE TABLE " + constraint + "\"file_manager\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FILE_ID\" TEXT," + // 1: file_id
                "\"FILE_NAME\" TEXT," + // 2: file_name
                "\"FILE_SIZE\" TEXT," + // 3: file_size
                "\"FILE_PROGRESS\" TEXT," + // 4: file_progress
                "\"FILE_STATUS\" INTEGER NOT NULL ," + // 5: file_status
                "\"FILE_TYPE\" TEXT," + // 6: file_type
                "\"ACCOUNT\" TEXT," + // 7: account
                "\"FILE_PATH\" TEXT," + // 8: file_path
                "\"DOWNLOAD_URL\" TEXT," + // 9: download_url
                "\"THUMBNAIL_URL\" TEXT," + // 10: thumbnail_url
                "\"SENDER\" TEXT," + // 11: sender
                "\"DOWNLOAD_COUNT\" TEXT," + // 12: download_count
                "\"UPLOAD_TIME\" TEXT," + // 13: upload_time
                "\"EXPIRATION\" TEXT," + // 14: expiration
                "\"GROUP_ID\" TEXT," + // 15: group_id
                "\"TAG\" TEXT," + // 16: tag
                "\"REMARK\" TEXT);"); // 17: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table does not raise an SQL error. With false, it
        // does.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"file_manager\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileEntity entity) {
        // greenDAO reuses compiled statements, and the null fields below are skipped rather than
        // bound. Without this clear, a null field would keep the previous entity's value. After
        // clearing, any skipped parameter goes in as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which for an INTEGER PRIMARY KEY column makes
        // SQLite generate the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String file_id = entity.getFile_id();
        if (file_id != null) {
            stmt.bindString(2, file_id);
        }
 
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(3, file_name);
        }
 
        String file_size = entity.getFile_size();
        if (file_size != null) {
            stmt.bindString(4, file_size);
        }
 
        String file_progress = entity.getFile_progress();
        if (file_progress != null) {
            stmt.bindString(5, file_progress);
        }
        // Bound unconditionally because getFile_status returns a primitive. Parameter 6 is column
        // ordinal 5, since each index is ordinal + 1.
        stmt.bindLong(6, entity.getFile_status());
 
        String file_type = entity.getFile_type();
        if (file_type != null) {
            stmt.bindString(7, file_type);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(8, account);
        }
 
        String file_path = entity.getFile_path();
        if (file_path != null) {
            stmt.bindString(9, file_path);
        }
 
        String download_url = entity.getDownload_url();
        if (download_url != null) {
            stmt.bindString(10, download_url);
        }
 
        String thumbnail_url = entity.getThumbnail_url();
        if (thumbnail_url != null) {
            stmt.bindString(11, thumbnail_url);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(12, sender);
        }
 
        String download_count = entity.getDownload_count();
        if (download_count != null) {
            stmt.bindString(13, download_count);
        }
 
        String upload_time = entity.getUpload_time();
        if (upload_time != null) {
            stmt.bindString(14, upload_time);
        }
 
        String expiration = entity.getExpiration();
        if (expiration != null) {
            stmt.bindString(15, expiration);
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(16, group_id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(17, tag);
        }
 
        // Parameter 18 is the last column. AbstractDao's update binds the key after the column
        // parameters, so this method must cover exactly the table's 18 columns.
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(18, remark);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileEntity entity) {
        // Same mapping as the DatabaseStatement overload, but for Android's own SQLiteStatement.
        // Any column change has to be made identically in both copies.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String file_id = entity.getFile_id();
        if (file_id != null) {
            stmt.bindString(2, file_id);
        }
 
        String file_name = entity.getFile_name();
        if (file_name != null) {
            stmt.bindString(3, file_name);
        }
 
        String file_size = entity.getFile_size();
        if (file_size != null) {
            stmt.bindString(4, file_size);
        }
 
        String file_progress = entity.getFile_progress();
        if (file_progress != null) {
            stmt.bindString(5, file_progress);
        }
        stmt.bindLong(6, entity.getFile_status());
 
        String file_type = entity.getFile_type();
        if (file_type != null) {
            stmt.bindString(7, file_type);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(8, account);
        }
 
        String file_path = entity.getFile_path();
        if (file_path != null) {
            stmt.bindString(9, file_path);
        }
 
        String download_url = entity.getDownload_url();
        if (download_url != null) {
            stmt.bindString(10, download_url);
        }
 
        String thumbnail_url = entity.getThumbnail_url();
        if (thumbnail_url != null) {
            stmt.bindString(11, thumbnail_url);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(12, sender);
        }
 
        String download_count = entity.getDownload_count();
        if (download_count != null) {
            stmt.bindString(13, download_count);
        }
 
        String upload_time = entity.getUpload_time();
        if (upload_time != null) {
            stmt.bindString(14, upload_time);
        }
 
        String expiration = entity.getExpiration();
        if (expiration != null) {
            stmt.bindString(15, expiration);
        }
 
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(16, group_id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(17, tag);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(18, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the row, so with offset 3 the key
        // is read from column 3. A NULL key comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FileEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing columns to the constructor in table order; with offset 0,
        // remark comes from column 17. Nullable columns are checked with isNull first, so SQL NULL
        // becomes Java null.
        FileEntity entity = new FileEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // file_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // file_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // file_size
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // file_progress
            cursor.getInt(offset + 5), // file_status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // file_type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // account
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // file_path
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // download_url
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // thumbnail_url
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sender
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // download_count
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // upload_time
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // expiration
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // group_id
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // tag
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // remark
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileEntity entity, int offset) {
        // Refills an existing instance in place from the same column layout. It overwrites every
        // field, including the key, and a NULL column sets its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFile_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFile_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFile_size(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFile_progress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Read without an isNull check because the schema declares FILE_STATUS NOT NULL.
        entity.setFile_status(cursor.getInt(offset + 5));
        entity.setFile_type(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccount(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFile_path(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDownload_url(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setThumbnail_url(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSender(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDownload_count(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpload_time(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExpiration(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGroup_id(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTag(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRemark(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FileEntity entity, long rowId) {
        // rowId is SQLite's row id for the inserted row, which equals _id because _id is the
        // INTEGER PRIMARY KEY. Storing it back makes hasKey true for this object.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Accepts a null entity and returns null. hasKey below dereferences its argument, so it needs
     * a non-null entity.
     */
    @Override
    public Long getKey(FileEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileEntity entity) {
        // True whenever an id is set, as after updateKeyAfterInsert or readEntity. A new entity
        // with a null id reports no key.
        return entity.getId() != null;
    }

    /**
     * Returning true lets AbstractDao write the generated key back into the entity through
     * updateKeyAfterInsert after an insert.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
