/*
 * Maps MailInfoEntity objects to and from rows of the SQLite table mail_info by filling in the
 * hooks of greenDAO's AbstractDao. Properties fixes one ordinal per column, and that ordinal must
 * agree with the column order in createTable, the statement parameter in both bindValues methods
 * (ordinal plus one) and the cursor position in both readEntity methods (offset plus ordinal). The
 * key is the Long tableId stored in the autoincrement _id column: updateKeyAfterInsert copies the
 * new row id back into the entity, and getKey and hasKey read it from there. attachEntity passes
 * the session held by this DAO on to each entity it attaches.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.MailInfoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "mail_info".
 */ 
public class MailInfoEntityDao extends AbstractDao<MailInfoEntity, Long> {

    /**
     * Table name as a constant; createTable and dropTable write the same name inline in quotes, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "mail_info";

    /**
     * Properties of entity MailInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set to true, mapped to the column "_id"; every other
         * property passes false, so this is the only key column.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "_id");
        /**
         * From here on each ordinal is one greater than the last, with no gaps, and it is both the
         * column's position in the table and its cursor position relative to offset.
         */
        public final static Property AccountId = new Property(1, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Mail_uuid = new Property(2, String.class, "mail_uuid", false, "MAIL_UUID");
        public final static Property Mail_name = new Property(3, String.class, "mail_name", false, "MAIL_NAME");
        public final static Property Mail_id = new Property(4, String.class, "mail_id", false, "MAIL_ID");
        /**
         * The Integer-typed properties are stored in INTEGER columns, written with bindLong and
         * read back with getInt.
         */
        public final static Property Read_status = new Property(5, Integer.class, "read_status", false, "READ_STATUS");
        public final static Property Reply_status = new Property(6, Integer.class, "reply_status", false, "REPLY_STATUS");
        public final static Property Delete_status = new Property(7, Integer.class, "delete_status", false, "DELETE_STATUS");
        public final static Property Forward_status = new Property(8, Integer.class, "forward_status", false, "FORWARD_STATUS");
        public final static Property Mail_completeness = new Property(9, Integer.class, "mail_completeness", false, "MAIL_COMPLETENESS");
        public final static Property Mail_sender = new Property(10, String.class, "mail_sender", false, "MAIL_SENDER");
        public final static Property Mail_sender_nick = new Property(11, String.class, "mail_sender_nick", false, "MAIL_SENDER_NICK");
        public final static Property Mail_receiver = new Property(12, String.class, "mail_receiver", false, "MAIL_RECEIVER");
        public final static Property Mail_cc = new Property(13, String.class, "mail_cc", false, "MAIL_CC");
        public final static Property Mail_bcc = new Property(14, String.class, "mail_bcc", false, "MAIL_BCC");
        public final static Property Mail_title = new Property(15, String.class, "mail_title", false, "MAIL_TITLE");
        public final static Property Mail_summary_html = new Property(16, String.class, "mail_summary_html", false, "MAIL_SUMMARY_HTML");
        public final static Property Mail_summary = new Property(17, String.class, "mail_summary", false, "MAIL_SUMMARY");
        public final static Property Mail_body = new Property(18, String.class, "mail_body", false, "MAIL_BODY");
        public final static Property Mail_body_html = new Property(19, String.class, "mail_body_html", false, "MAIL_BODY_HTML");
        public final static Property Attach_id = new Property(20, String.class, "attach_id", false, "ATTACH_ID");
        public final static Property Mail_signature = new Property(21, String.class, "mail_signature", false, "MAIL_SIGNATURE");
        /**
         * Send_time is the only non-key Long property; it is read with getLong, so the full 64-bit
         * value survives a round trip, while the Integer columns are read with getInt.
         */
        public final static Property Send_time = new Property(22, Long.class, "send_time", false, "SEND_TIME");
        public final static Property Send_status = new Property(23, Integer.class, "send_status", false, "SEND_STATUS");
        public final static Property Folder_id = new Property(24, Integer.class, "folder_id", false, "FOLDER_ID");
        public final static Property Mail_type = new Property(25, String.class, "mail_type", false, "MAIL_TYPE");
        public final static Property Remark = new Property(26, String.class, "remark", false, "REMARK");
        public final static Property Reply_id = new Property(27, String.class, "reply_id", false, "REPLY_ID");
        public final static Property Reply_tag = new Property(28, String.class, "reply_tag", false, "REPLY_TAG");
        /**
         * Reply_time is a String held in a TEXT column, unlike Send_time, so no numeric conversion
         * happens when it is written or read.
         */
        public final static Property Reply_time = new Property(29, String.class, "reply_time", false, "REPLY_TIME");
    }

    /**
     * Set only by the two-argument constructor and stays null after the one-argument one;
     * attachEntity hands this value to every entity it attaches.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so entities attached through this instance receive a null session
     * from attachEntity.
     */
    public MailInfoEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session in addition to passing it to AbstractDao, because
     * attachEntity reads the field directly.
     */
    public MailInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "mail_info" (...), so
        // calling it on a database that already has the table does not raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Thirty columns in ordinal order; _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row
        // inserted with _id left NULL gets a new row id from SQLite, and AUTOINCREMENT stops ids
        // of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"mail_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT_ID\" TEXT," + // 1: accountId
                "\"MAIL_UUID\" TEXT," + // 2: mail_uuid
                "\"MAIL_NAME\" TEXT," + // 3: mail_name
                "\"MAIL_ID\" TEXT," + // 4: mail_id
                "\"READ_STATUS\" INTEGER," + // 5: read_status
                "\"REPLY_STATUS\" INTEGER," + // 6: reply_status
                "\"DELETE_STATUS\" INTEGER," + // 7: delete_status
                "\"FORWARD_STATUS\" INTEGER," + // 8: forward_status
                "\"MAIL_COMPLETENESS\" INTEGER," + // 9: mail_completeness
                "\"MAIL_SENDER\" TEXT," + // 10: mail_sender
                "\"MAIL_SENDER_NICK\" TEXT," + // 11: mail_sender_nick
                "\"MAIL_RECEIVER\" TEXT," + // 12: mail_receiver
                "\"MAIL_CC\" TEXT," + // 13: mail_cc
                "\"MAIL_BCC\" TEXT," + // 14: mail_bcc
                "\"MAIL_TITLE\" TEXT," + // 15: mail_title
                "\"MAIL_SUMMARY_HTML\" TEXT," + // 16: mail_summary_html
                "\"MAIL_SUMMARY\" TEXT," + // 17: mail_summary
                "\"MAIL_BODY\" TEXT," + // 18: mail_body
                "\"MAIL_BODY_HTML\" TEXT," + // 19: mail_body_html
                "\"ATTACH_ID\" TEXT," + // 20: attach_id
                "\"MAIL_SIGNATURE\" TEXT," + // 21: mail_signature
                "\"SEND_TIME\" INTEGER," + // 22: send_time
                "\"SEND_STATUS\" INTEGER," + // 23: send_status
                "\"FOLDER_ID\" INTEGER," + // 24: folder_id
                "\"MAIL_TYPE\" TEXT," + // 25: mail_type
                "\"REMARK\" TEXT," + // 26: remark
                "\"REPLY_ID\" TEXT," + // 27: reply_id
                "\"REPLY_TAG\" TEXT," + // 28: reply_tag
                "\"REPLY_TIME\" TEXT);"); // 29: reply_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mail_info\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MailInfoEntity entity) {
        // Resetting every parameter to NULL first matters because the statement is reused; a field
        // that is null on this entity is simply not bound, so without this step it would keep the
        // previous entity's value.
        stmt.clearBindings();
 
        // Parameter index is ordinal plus one because SQLite bind positions start at 1: tableId,
        // ordinal 0, goes to position 1, and reply_time, ordinal 29, goes to position 30.
        Long tableId = entity.getTableId();
        if (tableId != null) {
            // When tableId is null, _id is left NULL, which lets the AUTOINCREMENT key choose the
            // id on insert.
            stmt.bindLong(1, tableId);
        }
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(2, accountId);
        }
 
        String mail_uuid = entity.getMail_uuid();
        if (mail_uuid != null) {
            stmt.bindString(3, mail_uuid);
        }
 
        String mail_name = entity.getMail_name();
        if (mail_name != null) {
            stmt.bindString(4, mail_name);
        }
 
        String mail_id = entity.getMail_id();
        if (mail_id != null) {
            stmt.bindString(5, mail_id);
        }
 
        // Integer values are unboxed and widened to long for bindLong; a null skips the bind and
        // the column is written as NULL.
        Integer read_status = entity.getRead_status();
        if (read_status != null) {
            stmt.bindLong(6, read_status);
        }
 
        Integer reply_status = entity.getReply_status();
        if (reply_status != null) {
            stmt.bindLong(7, reply_status);
        }
 
        Integer delete_status = entity.getDelete_status();
        if (delete_status != null) {
            stmt.bindLong(8, delete_status);
        }
 
        Integer forward_status = entity.getForward_status();
        if (forward_status != null) {
            stmt.bindLong(9, forward_status);
        }
 
        Integer mail_completeness = entity.getMail_completeness();
        if (mail_completeness != null) {
            stmt.bindLong(10, mail_completeness);
        }
 
        String mail_sender = entity.getMail_sender();
        if (mail_sender != null) {
            stmt.bindString(11, mail_sender);
        }
 
        String mail_sender_nick = entity.getMail_sender_nick();
        if (mail_sender_nick != null) {
            stmt.bindString(12, mail_sender_nick);
        }
 
        String mail_receiver = entity.getMail_receiver();
        if (mail_receiver != null) {
            stmt.bindString(13, mail_receiver);
        }
 
        String mail_cc = entity.getMail_cc();
        if (mail_cc != null) {
            stmt.bindString(14, mail_cc);
        }
 
        String mail_bcc = entity.getMail_bcc();
        if (mail_bcc != null) {
            stmt.bindString(15, mail_bcc);
        }
 
        String mail_title = entity.getMail_title();
        if (mail_title != null) {
            stmt.bindString(16, mail_title);
        }
 
        String mail_summary_html = entity.getMail_summary_html();
        if (mail_summary_html != null) {
            stmt.bindString(17, mail_summary_html);
        }
 
        String mail_summary = entity.getMail_summary();
        if (mail_summary != null) {
            stmt.bindString(18, mail_summary);
        }
 
        String mail_body = entity.getMail_body();
        if (mail_body != null) {
            stmt.bindString(19, mail_body);
        }
 
        String mail_body_html = entity.getMail_body_html();
        if (mail_body_html != null) {
            stmt.bindString(20, mail_body_html);
        }
 
        String attach_id = entity.getAttach_id();
        if (attach_id != null) {
            stmt.bindString(21, attach_id);
        }
 
        String mail_signature = entity.getMail_signature();
        if (mail_signature != null) {
            stmt.bindString(22, mail_signature);
        }
 
        // The Long send time is bound as is at position 23, matching Send_time's ordinal 22.
        Long send_time = entity.getSend_time();
        if (send_time != null) {
            stmt.bindLong(23, send_time);
        }
 
        Integer send_status = entity.getSend_status();
        if (send_status != null) {
            stmt.bindLong(24, send_status);
        }
 
        Integer folder_id = entity.getFolder_id();
        if (folder_id != null) {
            stmt.bindLong(25, folder_id);
        }
 
        String mail_type = entity.getMail_type();
        if (mail_type != null) {
            stmt.bindString(26, mail_type);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(27, remark);
        }
 
        String reply_id = entity.getReply_id();
        if (reply_id != null) {
            stmt.bindString(28, reply_id);
        }
 
        String reply_tag = entity.getReply_tag();
        if (reply_tag != null) {
            stmt.bindString(29, reply_tag);
        }
 
        // Position 30 is the last of the thirty parameters, matching the thirty columns in
        // createTable.
        String reply_time = entity.getReply_time();
        if (reply_time != null) {
            stmt.bindString(30, reply_time);
        }
    }

    /**
     * Same mapping as the DatabaseStatement version, but for Android's SQLiteStatement; both
     * methods must be changed together, or inserts will differ depending on which statement type
     * is used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MailInfoEntity entity) {
        // Clears old bindings for the same reason as in the other overload, so that null fields
        // end up NULL.
        stmt.clearBindings();
 
        // Same index rule applies here, ordinal plus one, starting with tableId at position 1.
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(2, accountId);
        }
 
        String mail_uuid = entity.getMail_uuid();
        if (mail_uuid != null) {
            stmt.bindString(3, mail_uuid);
        }
 
        String mail_name = entity.getMail_name();
        if (mail_name != null) {
            stmt.bindString(4, mail_name);
        }
 
        String mail_id = entity.getMail_id();
        if (mail_id != null) {
            stmt.bindString(5, mail_id);
        }
 
        // Integer fields are unboxed here just as in the DatabaseStatement version.
        Integer read_status = entity.getRead_status();
        if (read_status != null) {
            stmt.bindLong(6, read_status);
        }
 
        Integer reply_status = entity.getReply_status();
        if (reply_status != null) {
            stmt.bindLong(7, reply_status);
        }
 
        Integer delete_status = entity.getDelete_status();
        if (delete_status != null) {
            stmt.bindLong(8, delete_status);
        }
 
        Integer forward_status = entity.getForward_status();
        if (forward_status != null) {
            stmt.bindLong(9, forward_status);
        }
 
        Integer mail_completeness = entity.getMail_completeness();
        if (mail_completeness != null) {
            stmt.bindLong(10, mail_completeness);
        }
 
        String mail_sender = entity.getMail_sender();
        if (mail_sender != null) {
            stmt.bindString(11, mail_sender);
        }
 
        String mail_sender_nick = entity.getMail_sender_nick();
        if (mail_sender_nick != null) {
            stmt.bindString(12, mail_sender_nick);
        }
 
        String mail_receiver = entity.getMail_receiver();
        if (mail_receiver != null) {
            stmt.bindString(13, mail_receiver);
        }
 
        String mail_cc = entity.getMail_cc();
        if (mail_cc != null) {
            stmt.bindString(14, mail_cc);
        }
 
        String mail_bcc = entity.getMail_bcc();
        if (mail_bcc != null) {
            stmt.bindString(15, mail_bcc);
        }
 
        String mail_title = entity.getMail_title();
        if (mail_title != null) {
            stmt.bindString(16, mail_title);
        }
 
        String mail_summary_html = entity.getMail_summary_html();
        if (mail_summary_html != null) {
            stmt.bindString(17, mail_summary_html);
        }
 
        String mail_summary = entity.getMail_summary();
        if (mail_summary != null) {
            stmt.bindString(18, mail_summary);
        }
 
        String mail_body = entity.getMail_body();
        if (mail_body != null) {
            stmt.bindString(19, mail_body);
        }
 
        String mail_body_html = entity.getMail_body_html();
        if (mail_body_html != null) {
            stmt.bindString(20, mail_body_html);
        }
 
        String attach_id = entity.getAttach_id();
        if (attach_id != null) {
            stmt.bindString(21, attach_id);
        }
 
        String mail_signature = entity.getMail_signature();
        if (mail_signature != null) {
            stmt.bindString(22, mail_signature);
        }
 
        // Send time is bound as a long at position 23, the same as in the other overload.
        Long send_time = entity.getSend_time();
        if (send_time != null) {
            stmt.bindLong(23, send_time);
        }
 
        Integer send_status = entity.getSend_status();
        if (send_status != null) {
            stmt.bindLong(24, send_status);
        }
 
        Integer folder_id = entity.getFolder_id();
        if (folder_id != null) {
            stmt.bindLong(25, folder_id);
        }
 
        String mail_type = entity.getMail_type();
        if (mail_type != null) {
            stmt.bindString(26, mail_type);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(27, remark);
        }
 
        String reply_id = entity.getReply_id();
        if (reply_id != null) {
            stmt.bindString(28, reply_id);
        }
 
        String reply_tag = entity.getReply_tag();
        if (reply_tag != null) {
            stmt.bindString(29, reply_tag);
        }
 
        // Last bind at position 30 closes the mapping of all thirty columns.
        String reply_time = entity.getReply_time();
        if (reply_time != null) {
            stmt.bindString(30, reply_time);
        }
    }

    /**
     * Returning true tells AbstractDao that rows of this table may be updated in place through
     * this DAO.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset plus 0; offset lets this entity's columns start partway
        // through a wider cursor row, and a NULL _id gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MailInfoEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow ordinal order, because each one is read from offset
        // plus its ordinal; for example, with offset 5, mail_title comes from cursor column 20.
        MailInfoEntity entity = new MailInfoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accountId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mail_uuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mail_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mail_id
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // read_status
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // reply_status
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // delete_status
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // forward_status
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // mail_completeness
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mail_sender
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mail_sender_nick
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mail_receiver
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mail_cc
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mail_bcc
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // mail_title
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mail_summary_html
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // mail_summary
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // mail_body
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // mail_body_html
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // attach_id
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // mail_signature
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // send_time
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // send_status
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // folder_id
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // mail_type
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // remark
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // reply_id
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // reply_tag
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // reply_time
        );
        // Returns a new object every time; whether it is cached or attached is up to AbstractDao's
        // calling code.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MailInfoEntity entity, int offset) {
        // This overload refills an existing entity with setters instead of building a new one,
        // using the same offset arithmetic, so both readEntity methods must stay in step with
        // Properties.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMail_uuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMail_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMail_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRead_status(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setReply_status(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDelete_status(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setForward_status(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMail_completeness(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setMail_sender(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMail_sender_nick(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMail_receiver(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMail_cc(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMail_bcc(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMail_title(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMail_summary_html(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMail_summary(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMail_body(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMail_body_html(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAttach_id(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMail_signature(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // Send time is read with getLong, as in the constructor path, so the two read paths give
        // the same value.
        entity.setSend_time(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setSend_status(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setFolder_id(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setMail_type(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setRemark(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setReply_id(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setReply_tag(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // Last column, offset plus 29; a cursor with fewer columns after offset would fail here.
        entity.setReply_time(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MailInfoEntity entity, long rowId) {
        // Copies the row id SQLite assigned into tableId so that later update, delete and getKey
        // calls on the same object find this row; the same value is returned as the key.
        entity.setTableId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MailInfoEntity entity) {
        // A null entity gives a null key instead of throwing; a non-null entity that has never
        // been inserted also gives null, because its tableId is unset.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final void attachEntity(MailInfoEntity entity) {
        // AbstractDao's own attach work runs first, then the session stored in this DAO is handed
        // to the entity, which is null if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(MailInfoEntity entity) {
        // An entity counts as keyed only when tableId is non-null; unlike getKey, this
        // dereferences the entity without a null check, so a null entity throws here.
        return entity.getTableId() != null;
    }

}
