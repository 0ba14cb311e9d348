/*
 * Maps ShareContent objects to rows of the message_share_content SQLite table through greenDAO's
 * AbstractDao, keyed by a Long TABLE_ID that SQLite assigns when it is null at insert. Each of the
 * eleven Properties positions fixes the column order in createTable, the bind index (position plus
 * one) in both bindValues overloads, and the cursor column (offset plus position) in readKey and
 * both readEntity methods. Nine text columns are nullable and round-trip null as null;
 * enableOuterShare is a primitive int in a NOT NULL column. The DAO keeps the session it was built
 * with and passes it to each entity the base class attaches.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.ShareContent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "message_share_content".
*/
public class ShareContentDao extends AbstractDao<ShareContent, Long> {

    /**
     * Must equal the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "message_share_content";

    /**
     * Properties of entity ShareContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position 0 is the primary key, bound at index 1 and read by readKey at offset + 0.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property ShareTitle = new Property(3, String.class, "shareTitle", false, "SHARE_TITLE");
        public final static Property ShareSummary = new Property(4, String.class, "shareSummary", false, "SHARE_SUMMARY");
        public final static Property ShareUrl = new Property(5, String.class, "shareUrl", false, "SHARE_URL");
        public final static Property NodeId = new Property(6, String.class, "nodeId", false, "NODE_ID");
        public final static Property ItemId = new Property(7, String.class, "itemId", false, "ITEM_ID");
        public final static Property SubAppId = new Property(8, String.class, "subAppId", false, "SUB_APP_ID");
        public final static Property SubAppEntityId = new Property(9, String.class, "subAppEntityId", false, "SUB_APP_ENTITY_ID");
        /**
         * Primitive int.class, so the value is never null and the column is NOT NULL; as the last
         * column it binds at index 11 and reads from offset + 10.
         */
        public final static Property EnableOuterShare = new Property(10, int.class, "enableOuterShare", false, "ENABLE_OUTER_SHARE");
    }

    /**
     * Set only by the two-argument constructor; after the one-argument constructor it is null and
     * attachEntity hands null to the entity.
     */
    private DaoSession daoSession;


    /**
     * This form leaves daoSession unset.
     */
    public ShareContentDao(DaoConfig config) {
        super(config);
    }
    
    public ShareContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, rerunning on a database that already has the table does nothing
        // instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on TABLE_ID lets SQLite fill in a fresh key when NULL is inserted;
        // ENABLE_OUTER_SHARE is the only other NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"message_share_content\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"MESSAGE_ID\" TEXT," + // 1: messageId
                "\"IMAGE_URL\" TEXT," + // 2: imageUrl
                "\"SHARE_TITLE\" TEXT," + // 3: shareTitle
                "\"SHARE_SUMMARY\" TEXT," + // 4: shareSummary
                "\"SHARE_URL\" TEXT," + // 5: shareUrl
                "\"NODE_ID\" TEXT," + // 6: nodeId
                "\"ITEM_ID\" TEXT," + // 7: itemId
                "\"SUB_APP_ID\" TEXT," + // 8: subAppId
                "\"SUB_APP_ENTITY_ID\" TEXT," + // 9: subAppEntityId
                "\"ENABLE_OUTER_SHARE\" INTEGER NOT NULL );"); // 10: enableOuterShare
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"message_share_content\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShareContent entity) {
        // The statement is reused, so earlier bindings are cleared first; a null text field
        // skipped below then stores NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            // A null tableId stays unbound so SQLite assigns the key; a set one is written as
            // given.
            stmt.bindLong(1, tableId);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
 
        String shareTitle = entity.getShareTitle();
        if (shareTitle != null) {
            stmt.bindString(4, shareTitle);
        }
 
        String shareSummary = entity.getShareSummary();
        if (shareSummary != null) {
            stmt.bindString(5, shareSummary);
        }
 
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(6, shareUrl);
        }
 
        String nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindString(7, nodeId);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(8, itemId);
        }
 
        String subAppId = entity.getSubAppId();
        if (subAppId != null) {
            stmt.bindString(9, subAppId);
        }
 
        String subAppEntityId = entity.getSubAppEntityId();
        if (subAppEntityId != null) {
            stmt.bindString(10, subAppEntityId);
        }
        // Always bound because the field is primitive; the int is widened to long, and a value of
        // 0 is stored as 0, not NULL.
        stmt.bindLong(11, entity.getEnableOuterShare());
    }

    /**
     * Same bindings as the DatabaseStatement overload on Android's SQLiteStatement; keep both in
     * step so either write path gives identical rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShareContent entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(3, imageUrl);
        }
 
        String shareTitle = entity.getShareTitle();
        if (shareTitle != null) {
            stmt.bindString(4, shareTitle);
        }
 
        String shareSummary = entity.getShareSummary();
        if (shareSummary != null) {
            stmt.bindString(5, shareSummary);
        }
 
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(6, shareUrl);
        }
 
        String nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindString(7, nodeId);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(8, itemId);
        }
 
        String subAppId = entity.getSubAppId();
        if (subAppId != null) {
            stmt.bindString(9, subAppId);
        }
 
        String subAppEntityId = entity.getSubAppEntityId();
        if (subAppEntityId != null) {
            stmt.bindString(10, subAppEntityId);
        }
        stmt.bindLong(11, entity.getEnableOuterShare());
    }

    @Override
    protected final void attachEntity(ShareContent entity) {
        // Runs the base attach step first, then gives the entity the stored session reference.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; SQL NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ShareContent readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset + 0 to offset + 10; text columns map NULL to
        // null, and enableOuterShare uses getInt directly because its column is NOT NULL. With
        // offset 2, messageId comes from cursor column 3.
        ShareContent entity = new ShareContent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // imageUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // shareTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // shareSummary
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // shareUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nodeId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // itemId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // subAppId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // subAppEntityId
            cursor.getInt(offset + 10) // enableOuterShare
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShareContent entity, int offset) {
        // Overwrites every field of an existing entity, key included, from the same columns and
        // conversions as the constructor form.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShareTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShareSummary(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShareUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNodeId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setItemId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSubAppId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSubAppEntityId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // No null check because the column is NOT NULL.
        entity.setEnableOuterShare(cursor.getInt(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ShareContent entity, long rowId) {
        // Copies the rowid SQLite returned into the entity so later updates and deletes on the
        // same object address its row; rowId 21 sets tableId to 21 and returns 21.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ShareContent entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShareContent entity) {
        // Dereferences the entity, so it must be non-null, unlike getKey; true once a key is set
        // by the caller or by updateKeyAfterInsert.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True because each field has a setter, which the in-place readEntity and
        // updateKeyAfterInsert rely on.
        return true;
    }
    
}
