/*
 * Maps UserInfo objects to rows of the SQLite table user_info through greenDAO's AbstractDao,
 * keyed by the Long column TABLE_ID. createTable and dropTable manage the schema. The two
 * bindValues overloads copy an entity's fields into a prepared statement on the write path, and
 * readKey and the two readEntity methods rebuild objects from a Cursor on the read path.
 * updateKeyAfterInsert, getKey and hasKey tie each entity to its autoincrement key. Everything
 * depends on one shared column order: the Properties ordinal, the position in the CREATE TABLE
 * text and the cursor offset must agree, and each bind index is that number plus one, so adding or
 * moving a column means changing all of them together.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
* DAO for table "user_info".
*/
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * Table name as exposed to greenDAO; createTable and dropTable spell the same name literally,
     * so renaming the table means editing those strings as well.
     */
    public static final String TABLENAME = "user_info";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, marked by the true flag. It is a boxed Long so that null
         * can mark an entity that has not been inserted yet, which hasKey and the insert binding
         * both rely on.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        /**
         * Each ordinal equals the column's position in the CREATE TABLE statement and its cursor
         * offset, and is one less than its bind index; for example Account is ordinal 1, cursor
         * column offset + 1 and statement parameter 2.
         */
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        /**
         * Declared as a primitive long, so the entity always carries a value and bindValues binds
         * it without a null check, matching the NOT NULL column.
         */
        public final static Property LastUpdateTime = new Property(2, long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property Uid = new Property(3, String.class, "uid", false, "UID");
        public final static Property Loginid = new Property(4, String.class, "loginid", false, "LOGIN_ID");
        public final static Property Username = new Property(5, String.class, "username", false, "USERNAME");
        public final static Property RealName = new Property(6, String.class, "realName", false, "REAL_NAME");
        public final static Property NickName = new Property(7, String.class, "nickName", false, "NICK_NAME");
        public final static Property SortKey = new Property(8, String.class, "sortKey", false, "SORT_KEY");
        public final static Property Alpha = new Property(9, String.class, "alpha", false, "ALPHA");
        public final static Property Pinyin = new Property(10, String.class, "pinyin", false, "PINYIN");
        /**
         * Type and FriendPermit (ordinal 29) are primitive int columns declared NOT NULL; they are
         * written with bindLong and read back with getInt.
         */
        public final static Property Type = new Property(11, int.class, "type", false, "TYPE");
        public final static Property SearchText = new Property(12, String.class, "searchText", false, "SEARCH_TEXT");
        public final static Property OrgId = new Property(13, String.class, "orgId", false, "ORG_ID");
        public final static Property OrgList = new Property(14, String.class, "orgList", false, "ORG_LIST");
        public final static Property MultiCompanyList = new Property(15, String.class, "multiCompanyList", false, "MULTI_COMPANY_LIST");
        public final static Property LoginInfoList = new Property(16, String.class, "loginInfoList", false, "LOGIN_INFO_LIST");
        public final static Property Department = new Property(17, String.class, "department", false, "DEPARTMENT");
        public final static Property Position = new Property(18, String.class, "position", false, "POSITION");
        public final static Property Email = new Property(19, String.class, "email", false, "EMAIL");
        public final static Property Telephone = new Property(20, String.class, "telephone", false, "TELEPHONE");
        public final static Property Cellphone = new Property(21, String.class, "cellphone", false, "CELLPHONE");
        public final static Property CallingNumber = new Property(22, String.class, "callingNumber", false, "CALLING_NUMBER");
        public final static Property MobileAreaCode = new Property(23, String.class, "mobileAreaCode", false, "MOBILE_AREA_CODE");
        public final static Property VoipAreaCode = new Property(24, String.class, "voipAreaCode", false, "VOIP_AREA_CODE");
        public final static Property JuName = new Property(25, String.class, "juName", false, "JU_NAME");
        public final static Property JuCode = new Property(26, String.class, "juCode", false, "JU_CODE");
        public final static Property IsActive = new Property(27, String.class, "isActive", false, "IS_ACTIVE");
        public final static Property IsModified = new Property(28, String.class, "isModified", false, "IS_MODIFIED");
        public final static Property FriendPermit = new Property(29, int.class, "friendPermit", false, "FRIEND_PERMIT");
        public final static Property Md5 = new Property(30, String.class, "md5", false, "MD5");
        /**
         * The only binary column: it is bound with bindBlob and read with getBlob, while every
         * other reference-typed column is TEXT.
         */
        public final static Property AvatarBlob = new Property(31, byte[].class, "avatarBlob", false, "AVATAR_BLOB");
        public final static Property AvatarUrl = new Property(32, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property OtherInfo = new Property(33, String.class, "otherInfo", false, "OTHER_INFO");
        public final static Property OrgPathName = new Property(34, String.class, "orgPathName", false, "ORG_PATH_NAME");
        public final static Property Remark = new Property(35, String.class, "remark", false, "REMARK");
        public final static Property EmployeeNumber = new Property(36, String.class, "employeeNumber", false, "EMPLOYEE_NUMBER");
    }


    /**
     * Builds the DAO from the table metadata in config alone, without a session.
     */
    public UserInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands the owning DaoSession to AbstractDao.
     */
    public UserInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The same prefix is used for the table and the index, so createTable(db, true) on a
        // database that already has both runs without error, while createTable(db, false) fails on
        // the first statement if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Nullability here mirrors bindValues: NOT NULL columns are the ones bound
        // unconditionally, and nullable TEXT/BLOB columns are left unbound when their field is
        // null. INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite assign a new, ever-increasing rowid
        // whenever TABLE_ID is inserted as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"user_info\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT NOT NULL ," + // 1: account
                "\"LAST_UPDATE_TIME\" INTEGER NOT NULL ," + // 2: lastUpdateTime
                "\"UID\" TEXT," + // 3: uid
                "\"LOGIN_ID\" TEXT NOT NULL ," + // 4: loginid
                "\"USERNAME\" TEXT NOT NULL ," + // 5: username
                "\"REAL_NAME\" TEXT NOT NULL ," + // 6: realName
                "\"NICK_NAME\" TEXT," + // 7: nickName
                "\"SORT_KEY\" TEXT NOT NULL ," + // 8: sortKey
                "\"ALPHA\" TEXT NOT NULL ," + // 9: alpha
                "\"PINYIN\" TEXT NOT NULL ," + // 10: pinyin
                "\"TYPE\" INTEGER NOT NULL ," + // 11: type
                "\"SEARCH_TEXT\" TEXT," + // 12: searchText
                "\"ORG_ID\" TEXT," + // 13: orgId
                "\"ORG_LIST\" TEXT," + // 14: orgList
                "\"MULTI_COMPANY_LIST\" TEXT," + // 15: multiCompanyList
                "\"LOGIN_INFO_LIST\" TEXT," + // 16: loginInfoList
                "\"DEPARTMENT\" TEXT," + // 17: department
                "\"POSITION\" TEXT," + // 18: position
                "\"EMAIL\" TEXT," + // 19: email
                "\"TELEPHONE\" TEXT," + // 20: telephone
                "\"CELLPHONE\" TEXT," + // 21: cellphone
                "\"CALLING_NUMBER\" TEXT," + // 22: callingNumber
                "\"MOBILE_AREA_CODE\" TEXT," + // 23: mobileAreaCode
                "\"VOIP_AREA_CODE\" TEXT," + // 24: voipAreaCode
                "\"JU_NAME\" TEXT," + // 25: juName
                "\"JU_CODE\" TEXT," + // 26: juCode
                "\"IS_ACTIVE\" TEXT," + // 27: isActive
                "\"IS_MODIFIED\" TEXT," + // 28: isModified
                "\"FRIEND_PERMIT\" INTEGER NOT NULL ," + // 29: friendPermit
                "\"MD5\" TEXT," + // 30: md5
                "\"AVATAR_BLOB\" BLOB," + // 31: avatarBlob
                "\"AVATAR_URL\" TEXT," + // 32: avatarUrl
                "\"OTHER_INFO\" TEXT," + // 33: otherInfo
                "\"ORG_PATH_NAME\" TEXT," + // 34: orgPathName
                "\"REMARK\" TEXT," + // 35: remark
                "\"EMPLOYEE_NUMBER\" TEXT);"); // 36: employeeNumber
        // Allows at most one row per (ACCOUNT, USERNAME) pair: once a row with account "a" and
        // username "b" exists, a second plain insert with that pair fails with a constraint error,
        // whatever its other columns hold.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "userinfo_index ON \"user_info\"" +
                " (\"ACCOUNT\" ASC,\"USERNAME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Dropping the table also removes userinfo_index in SQLite, so no separate DROP INDEX is
        // needed; with ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_info\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Fills a statement whose parameters follow the Properties order, with parameter n holding
        // ordinal n - 1. Clearing first matters because greenDAO reuses prepared statements: a
        // nullable field that is skipped below would otherwise keep the value bound for the
        // previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        // A null key is left unbound, so the INSERT writes NULL into TABLE_ID and SQLite picks the
        // next rowid; a non-null key keeps the row's existing id.
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
        // Account, Loginid, Username, RealName, SortKey, Alpha and Pinyin are bound without null
        // checks because their columns are NOT NULL, so the entity must hold non-null strings for
        // all of them before it is saved.
        stmt.bindString(2, entity.getAccount());
        stmt.bindLong(3, entity.getLastUpdateTime());
 
        // Every nullable field follows this pattern: it is bound only when non-null, and the
        // clearBindings call above leaves it as SQL NULL otherwise.
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
        stmt.bindString(5, entity.getLoginid());
        stmt.bindString(6, entity.getUsername());
        stmt.bindString(7, entity.getRealName());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(8, nickName);
        }
        stmt.bindString(9, entity.getSortKey());
        stmt.bindString(10, entity.getAlpha());
        stmt.bindString(11, entity.getPinyin());
        // The int type is widened to long, because integer parameters are bound only as long.
        stmt.bindLong(12, entity.getType());
 
        String searchText = entity.getSearchText();
        if (searchText != null) {
            stmt.bindString(13, searchText);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(14, orgId);
        }
 
        String orgList = entity.getOrgList();
        if (orgList != null) {
            stmt.bindString(15, orgList);
        }
 
        String multiCompanyList = entity.getMultiCompanyList();
        if (multiCompanyList != null) {
            stmt.bindString(16, multiCompanyList);
        }
 
        String loginInfoList = entity.getLoginInfoList();
        if (loginInfoList != null) {
            stmt.bindString(17, loginInfoList);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(18, department);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(19, position);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(20, email);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(21, telephone);
        }
 
        String cellphone = entity.getCellphone();
        if (cellphone != null) {
            stmt.bindString(22, cellphone);
        }
 
        String callingNumber = entity.getCallingNumber();
        if (callingNumber != null) {
            stmt.bindString(23, callingNumber);
        }
 
        String mobileAreaCode = entity.getMobileAreaCode();
        if (mobileAreaCode != null) {
            stmt.bindString(24, mobileAreaCode);
        }
 
        String voipAreaCode = entity.getVoipAreaCode();
        if (voipAreaCode != null) {
            stmt.bindString(25, voipAreaCode);
        }
 
        String juName = entity.getJuName();
        if (juName != null) {
            stmt.bindString(26, juName);
        }
 
        String juCode = entity.getJuCode();
        if (juCode != null) {
            stmt.bindString(27, juCode);
        }
 
        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(28, isActive);
        }
 
        String isModified = entity.getIsModified();
        if (isModified != null) {
            stmt.bindString(29, isModified);
        }
        // friendPermit is primitive, so it is always bound, matching its NOT NULL column.
        stmt.bindLong(30, entity.getFriendPermit());
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(31, md5);
        }
 
        // The raw bytes are bound as a BLOB; a null array leaves AVATAR_BLOB as NULL.
        byte[] avatarBlob = entity.getAvatarBlob();
        if (avatarBlob != null) {
            stmt.bindBlob(32, avatarBlob);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(33, avatarUrl);
        }
 
        String otherInfo = entity.getOtherInfo();
        if (otherInfo != null) {
            stmt.bindString(34, otherInfo);
        }
 
        String orgPathName = entity.getOrgPathName();
        if (orgPathName != null) {
            stmt.bindString(35, orgPathName);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(36, remark);
        }
 
        String employeeNumber = entity.getEmployeeNumber();
        if (employeeNumber != null) {
            // Parameter 37 is the last one, matching the 37 columns from TABLE_ID through
            // EMPLOYEE_NUMBER.
            stmt.bindString(37, employeeNumber);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for Android's own SQLiteStatement. Any
     * change to one overload must be repeated in the other, or the two write paths will store
     * different data.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
        // On this statement type, Android's bindString rejects a null value with
        // IllegalArgumentException, so a missing account, username or other NOT NULL string fails
        // here before SQLite sees it.
        stmt.bindString(2, entity.getAccount());
        stmt.bindLong(3, entity.getLastUpdateTime());
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(4, uid);
        }
        stmt.bindString(5, entity.getLoginid());
        stmt.bindString(6, entity.getUsername());
        stmt.bindString(7, entity.getRealName());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(8, nickName);
        }
        stmt.bindString(9, entity.getSortKey());
        stmt.bindString(10, entity.getAlpha());
        stmt.bindString(11, entity.getPinyin());
        stmt.bindLong(12, entity.getType());
 
        String searchText = entity.getSearchText();
        if (searchText != null) {
            stmt.bindString(13, searchText);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(14, orgId);
        }
 
        String orgList = entity.getOrgList();
        if (orgList != null) {
            stmt.bindString(15, orgList);
        }
 
        String multiCompanyList = entity.getMultiCompanyList();
        if (multiCompanyList != null) {
            stmt.bindString(16, multiCompanyList);
        }
 
        String loginInfoList = entity.getLoginInfoList();
        if (loginInfoList != null) {
            stmt.bindString(17, loginInfoList);
        }
 
        String department = entity.getDepartment();
        if (department != null) {
            stmt.bindString(18, department);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(19, position);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(20, email);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(21, telephone);
        }
 
        String cellphone = entity.getCellphone();
        if (cellphone != null) {
            stmt.bindString(22, cellphone);
        }
 
        String callingNumber = entity.getCallingNumber();
        if (callingNumber != null) {
            stmt.bindString(23, callingNumber);
        }
 
        String mobileAreaCode = entity.getMobileAreaCode();
        if (mobileAreaCode != null) {
            stmt.bindString(24, mobileAreaCode);
        }
 
        String voipAreaCode = entity.getVoipAreaCode();
        if (voipAreaCode != null) {
            stmt.bindString(25, voipAreaCode);
        }
 
        String juName = entity.getJuName();
        if (juName != null) {
            stmt.bindString(26, juName);
        }
 
        String juCode = entity.getJuCode();
        if (juCode != null) {
            stmt.bindString(27, juCode);
        }
 
        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(28, isActive);
        }
 
        String isModified = entity.getIsModified();
        if (isModified != null) {
            stmt.bindString(29, isModified);
        }
        stmt.bindLong(30, entity.getFriendPermit());
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(31, md5);
        }
 
        byte[] avatarBlob = entity.getAvatarBlob();
        if (avatarBlob != null) {
            stmt.bindBlob(32, avatarBlob);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(33, avatarUrl);
        }
 
        String otherInfo = entity.getOtherInfo();
        if (otherInfo != null) {
            stmt.bindString(34, otherInfo);
        }
 
        String orgPathName = entity.getOrgPathName();
        if (orgPathName != null) {
            stmt.bindString(35, orgPathName);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(36, remark);
        }
 
        String employeeNumber = entity.getEmployeeNumber();
        if (employeeNumber != null) {
            stmt.bindString(37, employeeNumber);
        }
    }

    /**
     * Reads only the primary key, from the first column of this entity's block in the row, and
     * returns null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key sits at offset
        // + 0; with offset 5 it would be read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Rebuilds an entity through the all-fields constructor, whose argument order must equal
        // the column order. The isNull test lets a boxed or reference field come back as null,
        // since getLong alone returns a primitive; NOT NULL columns are read directly. With offset
        // 0, for example, uid comes from column 3 and the avatar bytes from column 31.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.getString(offset + 1), // account
            cursor.getLong(offset + 2), // lastUpdateTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uid
            cursor.getString(offset + 4), // loginid
            cursor.getString(offset + 5), // username
            cursor.getString(offset + 6), // realName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nickName
            cursor.getString(offset + 8), // sortKey
            cursor.getString(offset + 9), // alpha
            cursor.getString(offset + 10), // pinyin
            cursor.getInt(offset + 11), // type
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // searchText
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // orgId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // orgList
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // multiCompanyList
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // loginInfoList
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // department
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // position
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // email
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // telephone
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // cellphone
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // callingNumber
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // mobileAreaCode
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // voipAreaCode
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // juName
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // juCode
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // isActive
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // isModified
            cursor.getInt(offset + 29), // friendPermit
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // md5
            cursor.isNull(offset + 31) ? null : cursor.getBlob(offset + 31), // avatarBlob
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // avatarUrl
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // otherInfo
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // orgPathName
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // remark
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36) // employeeNumber
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Refreshes an existing object in place instead of allocating a new one, reading the same
        // columns at the same offsets as the constructor-based readEntity. Every setter is called,
        // so a field whose column is NULL is reset to null rather than keeping its old value.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.getString(offset + 1));
        entity.setLastUpdateTime(cursor.getLong(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLoginid(cursor.getString(offset + 4));
        entity.setUsername(cursor.getString(offset + 5));
        entity.setRealName(cursor.getString(offset + 6));
        entity.setNickName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSortKey(cursor.getString(offset + 8));
        entity.setAlpha(cursor.getString(offset + 9));
        entity.setPinyin(cursor.getString(offset + 10));
        // type here and friendPermit below are stored as INTEGER but held as int, so they are read
        // with getInt.
        entity.setType(cursor.getInt(offset + 11));
        entity.setSearchText(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOrgId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOrgList(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMultiCompanyList(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLoginInfoList(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDepartment(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPosition(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setEmail(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTelephone(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCellphone(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCallingNumber(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setMobileAreaCode(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setVoipAreaCode(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setJuName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setJuCode(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setIsActive(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setIsModified(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setFriendPermit(cursor.getInt(offset + 29));
        entity.setMd5(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setAvatarBlob(cursor.isNull(offset + 31) ? null : cursor.getBlob(offset + 31));
        entity.setAvatarUrl(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setOtherInfo(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setOrgPathName(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setRemark(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setEmployeeNumber(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Receives the rowid SQLite assigned to the new row; writing it into tableId makes hasKey
        // return true and lets later updates and deletes target this row. Because TABLE_ID is the
        // INTEGER PRIMARY KEY, the rowid and the key are the same number, which is why it is also
        // returned as the key.
        entity.setTableId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        // A null entity yields a null key instead of throwing; a saved entity returns its tableId.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // Unlike getKey, this dereferences the entity, so passing null throws. An entity whose
        // tableId was never set or assigned reports false.
        return entity.getTableId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update() on this entity, which writes rows through
        // the same bindValues column mapping.
        return true;
    }
    

}
