/*
 * Maps PubSubItemContent objects to rows of the message_pubsub_content SQLite table through
 * greenDAO. The twelve Properties ordinals fix column positions for createTable, the two
 * bindValues overloads (bind index ordinal plus one) and the two readEntity overloads (cursor
 * offset plus ordinal). Only enableOuterShare is NOT NULL; every other field is bound only when
 * non-null and read back through an isNull check. The DAO also keeps the DaoSession it was built
 * with and hands it to each entity in attachEntity.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.PubSubItemContent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "message_pubsub_content".
*/
public class PubSubItemContentDao extends AbstractDao<PubSubItemContent, Long> {

    /**
     * The CREATE and DROP statements below repeat this name literally rather than reading the
     * constant.
     */
    public static final String TABLENAME = "message_pubsub_content";

    /**
     * Properties of entity PubSubItemContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property GroupId = new Property(2, Long.class, "groupId", false, "GROUP_ID");
        public final static Property ItemId = new Property(3, String.class, "itemId", false, "ITEM_ID");
        /**
         * INDEX is an SQL keyword. It works as a column name only because the CREATE statement
         * quotes every column, so hand-written SQL against this column must quote it too.
         */
        public final static Property Index = new Property(4, Integer.class, "index", false, "INDEX");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Summary = new Property(6, String.class, "summary", false, "SUMMARY");
        public final static Property Link = new Property(7, String.class, "link", false, "LINK");
        public final static Property ImageUrl = new Property(8, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Published = new Property(9, String.class, "published", false, "PUBLISHED");
        /**
         * A primitive int, so ENABLE_OUTER_SHARE is NOT NULL and is always bound and read without
         * a null check.
         */
        public final static Property EnableOuterShare = new Property(10, int.class, "enableOuterShare", false, "ENABLE_OUTER_SHARE");
        /**
         * The column is PUBSUB_ITEM_JSON rather than ITEM_JSON, so raw SQL must use the name given
         * here, not one derived from the field.
         */
        public final static Property ItemJson = new Property(11, String.class, "itemJson", false, "PUBSUB_ITEM_JSON");
    }

    /**
     * Set only by the two-argument constructor and passed to every attached entity.
     */
    private DaoSession daoSession;


    /**
     * This constructor leaves daoSession null, so entities attached through a DAO built this way
     * receive a null session.
     */
    public PubSubItemContentDao(DaoConfig config) {
        super(config);
    }
    
    public PubSubItemContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must follow the Properties ordinals, because binding and reading address
        // columns by position.
        db.execSQL("CREATE TABLE " + constraint + "\"message_pubsub_content\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"MESSAGE_ID\" TEXT," + // 1: messageId
                "\"GROUP_ID\" INTEGER," + // 2: groupId
                "\"ITEM_ID\" TEXT," + // 3: itemId
                "\"INDEX\" INTEGER," + // 4: index
                "\"TITLE\" TEXT," + // 5: title
                "\"SUMMARY\" TEXT," + // 6: summary
                "\"LINK\" TEXT," + // 7: link
                "\"IMAGE_URL\" TEXT," + // 8: imageUrl
                "\"PUBLISHED\" TEXT," + // 9: published
                "\"ENABLE_OUTER_SHARE\" INTEGER NOT NULL ," + // 10: enableOuterShare
                "\"PUBSUB_ITEM_JSON\" TEXT);"); // 11: itemJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"message_pubsub_content\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PubSubItemContent entity) {
        // The statement is reused between rows. Clearing it makes each unbound position below NULL
        // instead of the previous row's value.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // A null key leaves position 1 unbound, letting AUTOINCREMENT assign the row id.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        Long groupId = entity.getGroupId();
        // groupId is a boxed Long bound as INTEGER at index 3. A null groupId leaves the column
        // NULL.
        if (groupId != null) {
            stmt.bindLong(3, groupId);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(4, itemId);
        }
 
        Integer index = entity.getIndex();
        // The Integer index is widened to long. A null index leaves position 5, the quoted INDEX
        // column, unbound.
        if (index != null) {
            stmt.bindLong(5, index);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(7, summary);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(8, link);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
 
        String published = entity.getPublished();
        if (published != null) {
            stmt.bindString(10, published);
        }
        // Ordinal 10 goes to bind index 11 and is bound unconditionally because the getter returns
        // a primitive.
        stmt.bindLong(11, entity.getEnableOuterShare());
 
        String itemJson = entity.getItemJson();
        if (itemJson != null) {
            // The JSON text is stored as given; nothing here parses or checks it.
            stmt.bindString(12, itemJson);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, for a raw Android SQLiteStatement. Both must
     * stay in step when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PubSubItemContent entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(3, groupId);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(4, itemId);
        }
 
        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(5, index);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(7, summary);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(8, link);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(9, imageUrl);
        }
 
        String published = entity.getPublished();
        if (published != null) {
            stmt.bindString(10, published);
        }
        stmt.bindLong(11, entity.getEnableOuterShare());
 
        String itemJson = entity.getItemJson();
        if (itemJson != null) {
            stmt.bindString(12, itemJson);
        }
    }

    @Override
    protected final void attachEntity(PubSubItemContent entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, the position where this entity's columns begin in
        // the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PubSubItemContent readEntity(Cursor cursor, int offset) {
        // Builds a new entity from twelve consecutive columns. With offset 0, enableOuterShare
        // comes from column 10 without a null check and itemJson comes from column 11.
        PubSubItemContent entity = new PubSubItemContent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // itemId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // index
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // summary
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // link
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imageUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // published
            cursor.getInt(offset + 10), // enableOuterShare
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // itemJson
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PubSubItemContent entity, int offset) {
        // Refreshes an existing instance in place, overwriting all twelve fields including the
        // key.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setItemId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIndex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSummary(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLink(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPublished(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEnableOuterShare(cursor.getInt(offset + 10));
        entity.setItemJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PubSubItemContent entity, long rowId) {
        // Stores the row id SQLite assigned, for example 15, in tableId, so that hasKey becomes
        // true and later updates target that row.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PubSubItemContent entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PubSubItemContent entity) {
        // Reads entity without a null check, so callers must pass a non-null entity.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type; they match rows by TABLE_ID.
        return true;
    }
    
}
