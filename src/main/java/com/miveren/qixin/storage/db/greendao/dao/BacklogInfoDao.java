/*
 * Maps BacklogInfo objects to rows of the SQLite table backloginfo for the greenDAO framework,
 * which calls the methods here from its base class. The Properties ordinals, the column list in
 * createTable, the 1-based bind indexes in both bindValues overloads and the cursor offsets in
 * readKey and the readEntity pair all describe the same 28 columns in the same order, so adding,
 * removing or moving a column means changing every one of them together. Writes go from an entity
 * through bindValues into a prepared statement, and reads go from a cursor through readEntity.
 * After an insert, updateKeyAfterInsert stores the new row id in the entity, where getKey and
 * hasKey then find it.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.subapps.backlog.umapp.vo.BacklogInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "backloginfo".
 */
public class BacklogInfoDao extends AbstractDao<BacklogInfo, Long> {

    /**
     * The same table name is also written as a literal inside createTable and dropTable, so a
     * rename has to change all three places.
     */
    public static final String TABLENAME = "backloginfo";

    /**
     * Properties of entity BacklogInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, as the fourth argument true marks. The ordinal is the
         * column's position: property n is bound at statement index n+1 and read at cursor
         * offset+n. For example, TableId has ordinal 0, bind index 1 and cursor position offset+0.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property BacklogCode = new Property(1, String.class, "backlogCode", false, "BACKLOG_CODE");
        public final static Property ServiceCode = new Property(2, String.class, "serviceCode", false, "SERVICE_CODE");
        /**
         * This is the only non-String value column, declared with the primitive int type to match
         * the NOT NULL column. It is therefore always bound and always read without a null check.
         */
        public final static Property BacklogStatus = new Property(3, Integer.TYPE, "backlogStatus", false, "BACKLOG_STATUS");
        public final static Property BacklogName = new Property(4, String.class, "backlogName", false, "BACKLOG_NAME");
        public final static Property BacklogDesc = new Property(5, String.class, "backlogDesc", false, "BACKLOG_DESC");
        public final static Property CreateDate = new Property(6, String.class, "createDate", false, "CREATE_DATE");
        public final static Property FlowTypeId = new Property(7, String.class, "flowTypeId", false, "FLOW_TYPE_ID");
        public final static Property CurrentSteps = new Property(8, String.class, "currentSteps", false, "CURRENT_STEPS");
        public final static Property FlowType = new Property(9, String.class, "flowType", false, "FLOW_TYPE");
        public final static Property ReceiveUserId = new Property(10, String.class, "receiveUserId", false, "RECEIVE_USER_ID");
        public final static Property PtCode = new Property(11, String.class, "ptCode", false, "PT_CODE");
        public final static Property DfInstanceID = new Property(12, String.class, "dfInstanceID", false, "DF_INSTANCE_ID");
        public final static Property DfTmpID = new Property(13, String.class, "dfTmpID", false, "DF_TMP_ID");
        /**
         * The Java-side name starts with a capital S, unlike the others. Query code that refers to
         * properties by name must use exactly this spelling.
         */
        public final static Property Status = new Property(14, String.class, "Status", false, "STATUS");
        public final static Property AttachmentUrl = new Property(15, String.class, "attachmentUrl", false, "ATTACHMENT_URL");
        public final static Property RealName = new Property(16, String.class, "realName", false, "REAL_NAME");
        public final static Property ApprovalStatus = new Property(17, String.class, "approvalStatus", false, "APPROVAL_STATUS");
        public final static Property DetailPageURL = new Property(18, String.class, "detailPageURL", false, "DETAIL_PAGE_URL");
        public final static Property IconUrl = new Property(19, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Others = new Property(20, String.class, "others", false, "OTHERS");
        /**
         * The column name SPECIALJSON has no underscore between its words, unlike the other
         * camel-case names, so raw SQL must use that spelling.
         */
        public final static Property SpecialJson = new Property(21, String.class, "specialJson", false, "SPECIALJSON");
        public final static Property Priority = new Property(22, String.class, "priority", false, "PRIORITY");
        /**
         * Here and at ordinal 24, the column names do not follow the property names: loginid maps
         * to LOGIN_ID and isAvailable maps to AVAILABLE.
         */
        public final static Property Loginid = new Property(23, String.class, "loginid", false, "LOGIN_ID");
        public final static Property IsAvailable = new Property(24, String.class, "isAvailable", false, "AVAILABLE");
        public final static Property AlertMsg = new Property(25, String.class, "alertMsg", false, "ALERT_MSG");
        public final static Property SecretLevel = new Property(26, String.class, "secretLevel", false, "SECRET_LEVEL");
        /**
         * This is the last ordinal, 27, which gives 28 columns in all. A new property would take
         * ordinal 28, bind index 29 and cursor position offset+28, and would also have to be added
         * to every method below.
         */
        public final static Property Consigner = new Property(27, String.class, "consigner", false, "CONSIGNER");
    }


    /**
     * Builds the DAO from a config that carries the table's column metadata, with no DaoSession
     * attached.
     */
    public BacklogInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * This variant also hands the owning DaoSession to the base class.
     */
    public BacklogInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS "backloginfo"
        // (...), so running it against an existing schema does nothing. With false, a second call
        // fails because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on TABLE_ID makes SQLite choose keys that are not reused after a delete.
        // BACKLOG_STATUS is the only NOT NULL column, matching its primitive int property, so
        // every other column accepts NULL. The trailing numbers are the Property ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"backloginfo\" (" +
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"BACKLOG_CODE\" TEXT," + // 1: backlogCode
                "\"SERVICE_CODE\" TEXT," + // 2: serviceCode
                "\"BACKLOG_STATUS\" INTEGER NOT NULL ," + // 3: backlogStatus
                "\"BACKLOG_NAME\" TEXT," + // 4: backlogName
                "\"BACKLOG_DESC\" TEXT," + // 5: backlogDesc
                "\"CREATE_DATE\" TEXT," + // 6: createDate
                "\"FLOW_TYPE_ID\" TEXT," + // 7: flowTypeId
                "\"CURRENT_STEPS\" TEXT," + // 8: currentSteps
                "\"FLOW_TYPE\" TEXT," + // 9: flowType
                "\"RECEIVE_USER_ID\" TEXT," + // 10: receiveUserId
                "\"PT_CODE\" TEXT," + // 11: ptCode
                "\"DF_INSTANCE_ID\" TEXT," + // 12: dfInstanceID
                "\"DF_TMP_ID\" TEXT," + // 13: dfTmpID
                "\"STATUS\" TEXT," + // 14: Status
                "\"ATTACHMENT_URL\" TEXT," + // 15: attachmentUrl
                "\"REAL_NAME\" TEXT," + // 16: realName
                "\"APPROVAL_STATUS\" TEXT," + // 17: approvalStatus
                "\"DETAIL_PAGE_URL\" TEXT," + // 18: detailPageURL
                "\"ICON_URL\" TEXT," + // 19: iconUrl
                "\"OTHERS\" TEXT," + // 20: others
                "\"SPECIALJSON\" TEXT," + // 21: specialJson
                "\"PRIORITY\" TEXT," + // 22: priority
                "\"LOGIN_ID\" TEXT," + // 23: loginid
                "\"AVAILABLE\" TEXT," + // 24: isAvailable
                "\"ALERT_MSG\" TEXT," + // 25: alertMsg
                "\"SECRET_LEVEL\" TEXT," + // 26: secretLevel
                "\"CONSIGNER\" TEXT);"); // 27: consigner
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; with true,
        // the statement does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"backloginfo\"";
        db.execSQL(sql);
    }

    /**
     * Copies one entity into a prepared statement through greenDAO's DatabaseStatement wrapper.
     * The SQLiteStatement overload below does the same work on the raw Android statement, and the
     * two bodies must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BacklogInfo entity) {
        // Clearing first matters because the statement is reused across entities. A null field
        // skips its bind, so without this call the parameter would keep the previous entity's
        // value instead of becoming NULL. For example, if entity A has backlogName "x" and entity
        // B has null, B's row gets NULL only because of this clear.
        stmt.clearBindings();

        // A null key leaves parameter 1 NULL, which lets SQLite assign the next row id on insert.
        // A non-null key is written exactly as given.
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String backlogCode = entity.getBacklogCode();
        if (backlogCode != null) {
            stmt.bindString(2, backlogCode);
        }

        String serviceCode = entity.getServiceCode();
        if (serviceCode != null) {
            stmt.bindString(3, serviceCode);
        }
        // Bound unconditionally because the getter returns a primitive int. A default of 0 is
        // stored as 0, never as NULL, which keeps the NOT NULL constraint satisfied.
        stmt.bindLong(4, entity.getBacklogStatus());

        String backlogName = entity.getBacklogName();
        if (backlogName != null) {
            stmt.bindString(5, backlogName);
        }

        String backlogDesc = entity.getBacklogDesc();
        if (backlogDesc != null) {
            stmt.bindString(6, backlogDesc);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(7, createDate);
        }

        String flowTypeId = entity.getFlowTypeId();
        if (flowTypeId != null) {
            stmt.bindString(8, flowTypeId);
        }

        String currentSteps = entity.getCurrentSteps();
        if (currentSteps != null) {
            stmt.bindString(9, currentSteps);
        }

        String flowType = entity.getFlowType();
        if (flowType != null) {
            stmt.bindString(10, flowType);
        }

        String receiveUserId = entity.getReceiveUserId();
        if (receiveUserId != null) {
            stmt.bindString(11, receiveUserId);
        }

        String ptCode = entity.getPtCode();
        if (ptCode != null) {
            stmt.bindString(12, ptCode);
        }

        String dfInstanceID = entity.getDfInstanceID();
        if (dfInstanceID != null) {
            stmt.bindString(13, dfInstanceID);
        }

        String dfTmpID = entity.getDfTmpID();
        if (dfTmpID != null) {
            stmt.bindString(14, dfTmpID);
        }

        String Status = entity.getStatus();
        if (Status != null) {
            stmt.bindString(15, Status);
        }

        String attachmentUrl = entity.getAttachmentUrl();
        if (attachmentUrl != null) {
            stmt.bindString(16, attachmentUrl);
        }

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(17, realName);
        }

        String approvalStatus = entity.getApprovalStatus();
        if (approvalStatus != null) {
            stmt.bindString(18, approvalStatus);
        }

        String detailPageURL = entity.getDetailPageURL();
        if (detailPageURL != null) {
            stmt.bindString(19, detailPageURL);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(20, iconUrl);
        }

        String others = entity.getOthers();
        if (others != null) {
            stmt.bindString(21, others);
        }

        String specialJson = entity.getSpecialJson();
        if (specialJson != null) {
            stmt.bindString(22, specialJson);
        }

        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(23, priority);
        }

        String loginid = entity.getLoginid();
        if (loginid != null) {
            stmt.bindString(24, loginid);
        }

        String isAvailable = entity.getIsAvailable();
        if (isAvailable != null) {
            stmt.bindString(25, isAvailable);
        }

        String alertMsg = entity.getAlertMsg();
        if (alertMsg != null) {
            stmt.bindString(26, alertMsg);
        }

        String secretLevel = entity.getSecretLevel();
        if (secretLevel != null) {
            stmt.bindString(27, secretLevel);
        }

        // Index 28 is the last parameter, one above consigner's ordinal 27, and it closes the
        // 1-based numbering.
        String consigner = entity.getConsigner();
        if (consigner != null) {
            stmt.bindString(28, consigner);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload, written against
     * android.database.sqlite.SQLiteStatement. Its indexes and null rules must match that overload
     * line for line.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BacklogInfo entity) {
        // For the same reason as above: without the clear, stale bindings from the previous entity
        // would fill the skipped null fields.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String backlogCode = entity.getBacklogCode();
        if (backlogCode != null) {
            stmt.bindString(2, backlogCode);
        }

        String serviceCode = entity.getServiceCode();
        if (serviceCode != null) {
            stmt.bindString(3, serviceCode);
        }
        // The primitive status is bound every time here as well, so the NOT NULL column always
        // receives a value.
        stmt.bindLong(4, entity.getBacklogStatus());

        String backlogName = entity.getBacklogName();
        if (backlogName != null) {
            stmt.bindString(5, backlogName);
        }

        String backlogDesc = entity.getBacklogDesc();
        if (backlogDesc != null) {
            stmt.bindString(6, backlogDesc);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(7, createDate);
        }

        String flowTypeId = entity.getFlowTypeId();
        if (flowTypeId != null) {
            stmt.bindString(8, flowTypeId);
        }

        String currentSteps = entity.getCurrentSteps();
        if (currentSteps != null) {
            stmt.bindString(9, currentSteps);
        }

        String flowType = entity.getFlowType();
        if (flowType != null) {
            stmt.bindString(10, flowType);
        }

        String receiveUserId = entity.getReceiveUserId();
        if (receiveUserId != null) {
            stmt.bindString(11, receiveUserId);
        }

        String ptCode = entity.getPtCode();
        if (ptCode != null) {
            stmt.bindString(12, ptCode);
        }

        String dfInstanceID = entity.getDfInstanceID();
        if (dfInstanceID != null) {
            stmt.bindString(13, dfInstanceID);
        }

        String dfTmpID = entity.getDfTmpID();
        if (dfTmpID != null) {
            stmt.bindString(14, dfTmpID);
        }

        String Status = entity.getStatus();
        if (Status != null) {
            stmt.bindString(15, Status);
        }

        String attachmentUrl = entity.getAttachmentUrl();
        if (attachmentUrl != null) {
            stmt.bindString(16, attachmentUrl);
        }

        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(17, realName);
        }

        String approvalStatus = entity.getApprovalStatus();
        if (approvalStatus != null) {
            stmt.bindString(18, approvalStatus);
        }

        String detailPageURL = entity.getDetailPageURL();
        if (detailPageURL != null) {
            stmt.bindString(19, detailPageURL);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(20, iconUrl);
        }

        String others = entity.getOthers();
        if (others != null) {
            stmt.bindString(21, others);
        }

        String specialJson = entity.getSpecialJson();
        if (specialJson != null) {
            stmt.bindString(22, specialJson);
        }

        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(23, priority);
        }

        String loginid = entity.getLoginid();
        if (loginid != null) {
            stmt.bindString(24, loginid);
        }

        String isAvailable = entity.getIsAvailable();
        if (isAvailable != null) {
            stmt.bindString(25, isAvailable);
        }

        String alertMsg = entity.getAlertMsg();
        if (alertMsg != null) {
            stmt.bindString(26, alertMsg);
        }

        String secretLevel = entity.getSecretLevel();
        if (secretLevel != null) {
            stmt.bindString(27, secretLevel);
        }

        String consigner = entity.getConsigner();
        if (consigner != null) {
            stmt.bindString(28, consigner);
        }
    }

    /**
     * Reads only the primary key column. The offset lets the entity's columns start partway into a
     * wider cursor, such as one that also holds other tables' columns.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first because getLong has no way to express a missing value; the check
        // turns a NULL key into Java null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public BacklogInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-arguments constructor, whose parameter order must
        // equal the column order, and reads positions offset+0 through offset+27. For example,
        // with offset 5 it reads tableId from cursor column 5 and consigner from column 32.
        BacklogInfo entity = new BacklogInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // backlogCode
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // serviceCode
                cursor.getInt(offset + 3), // backlogStatus
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // backlogName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // backlogDesc
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createDate
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // flowTypeId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // currentSteps
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // flowType
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // receiveUserId
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ptCode
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // dfInstanceID
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // dfTmpID
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // Status
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // attachmentUrl
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // realName
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // approvalStatus
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // detailPageURL
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // iconUrl
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // others
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // specialJson
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // priority
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // loginid
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // isAvailable
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // alertMsg
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // secretLevel
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27) // consigner
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, BacklogInfo entity, int offset) {
        // Overwrites every field of an existing entity from the cursor instead of allocating a new
        // one. A field whose column is NULL becomes null on the entity rather than keeping its old
        // value.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBacklogCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setServiceCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // backlogStatus is read without a null check because its NOT NULL column means the row
        // always holds a value.
        entity.setBacklogStatus(cursor.getInt(offset + 3));
        entity.setBacklogName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBacklogDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFlowTypeId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCurrentSteps(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFlowType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setReceiveUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPtCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDfInstanceID(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDfTmpID(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStatus(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAttachmentUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRealName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setApprovalStatus(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDetailPageURL(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIconUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOthers(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSpecialJson(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPriority(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setLoginid(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIsAvailable(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setAlertMsg(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setSecretLevel(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // The setter order mirrors the constructor order in the overload above, and both must
        // follow the same 28 ordinals.
        entity.setConsigner(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(BacklogInfo entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Because TABLE_ID is an INTEGER
        // PRIMARY KEY, that value is the row's key, so storing it makes the entity match its row.
        // For example, inserting with tableId null lets SQLite assign 7; the entity's tableId
        // becomes 7, and 7 is returned as the key.
        entity.setTableId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(BacklogInfo entity) {
        // A null entity yields null instead of throwing. A non-null entity without a key also
        // yields null, so the result alone cannot tell the two cases apart.
        if (entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(BacklogInfo entity) {
        // Reads the entity directly, so it expects a non-null argument, unlike getKey. It returns
        // true once the entity has a tableId, for example after updateKeyAfterInsert has run.
        return entity.getTableId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns a constant true for every BacklogInfo. This agrees with the rest of the DAO,
        // which writes the key back in updateKeyAfterInsert and refills existing entities in place
        // in readEntity.
        return true;
    }
}
