/*
 * Maps CustomPageEntity objects to rows of the custom_page_info SQLite table through greenDAO's
 * AbstractDao, which calls these overrides when it inserts, loads and refreshes rows. The ordinals
 * in Properties (0 to 5), the column list in createTable, the bind indexes (1 to 6) and the cursor
 * offsets (offset+0 to offset+5) all describe the same six columns and must stay in step. A bind
 * index is the ordinal plus one, and a cursor index is the offset plus the ordinal. A null field
 * is left unbound and so stored as SQL NULL, and a NULL column reads back as null.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.CustomPageEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "custom_page_info".
 */
public class CustomPageEntityDao extends AbstractDao<CustomPageEntity, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable, since those
     * statements do not use this constant.
     */
    public static final String TABLENAME = "custom_page_info";

    /**
     * Properties of entity CustomPageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * TableId is the only property whose primary-key flag (fourth argument) is true, and its
         * column name must equal TABLE_ID in the CREATE TABLE statement.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property CompanyId = new Property(2, String.class, "companyId", false, "COMPANY_ID");
        public final static Property PageType = new Property(3, String.class, "pageType", false, "PAGE_TYPE");
        public final static Property PageName = new Property(4, String.class, "pageName", false, "PAGE_NAME");
        public final static Property LinkAddr = new Property(5, String.class, "linkAddr", false, "LINK_ADDR");
    }


    public CustomPageEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public CustomPageEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "custom_page_info",
        // so running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TABLE_ID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns a fresh id whenever the
        // key is inserted as NULL; every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"custom_page_info\" (" +
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"COMPANY_ID\" TEXT," + // 2: companyId
                "\"PAGE_TYPE\" TEXT," + // 3: pageType
                "\"PAGE_NAME\" TEXT," + // 4: pageName
                "\"LINK_ADDR\" TEXT);"); // 5: linkAddr
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"custom_page_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomPageEntity entity) {
        // AbstractDao reuses prepared statements across entities, and null fields below are
        // skipped rather than bound, so without clearing, a value left over from the previous
        // entity would be written into this row.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // A new entity with no tableId leaves parameter 1 unbound, so NULL goes into TABLE_ID and
        // SQLite generates the key.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(3, companyId);
        }
 
        String pageType = entity.getPageType();
        if (pageType != null) {
            stmt.bindString(4, pageType);
        }
 
        String pageName = entity.getPageName();
        if (pageName != null) {
            stmt.bindString(5, pageName);
        }
 
        String linkAddr = entity.getLinkAddr();
        if (linkAddr != null) {
            stmt.bindString(6, linkAddr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomPageEntity entity) {
        // Same binding as the DatabaseStatement overload for the plain Android statement type; the
        // two overloads must change together.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(3, companyId);
        }
 
        String pageType = entity.getPageType();
        if (pageType != null) {
            stmt.bindString(4, pageType);
        }
 
        String pageName = entity.getPageName();
        if (pageName != null) {
            stmt.bindString(5, pageName);
        }
 
        String linkAddr = entity.getLinkAddr();
        if (linkAddr != null) {
            stmt.bindString(6, linkAddr);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of the entity's block, so with offset 3 in a wider
        // cursor it is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomPageEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order; five of them are Strings, so
        // swapping two would still compile but store values in the wrong fields.
        CustomPageEntity entity = new CustomPageEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // companyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pageType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pageName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // linkAddr
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomPageEntity entity, int offset) {
        // Refills an existing object in place with the same column mapping as the constructor path
        // above.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPageType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPageName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLinkAddr(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CustomPageEntity entity, long rowId) {
        // rowId is the id SQLite assigned on insert; writing it back lets later updates or deletes
        // of this object find its row.
        entity.setTableId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CustomPageEntity entity) {
        // Returns null for a null entity, whereas hasKey below dereferences its argument and
        // throws on null.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CustomPageEntity entity) {
        return entity.getTableId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true marks entities of this type as changeable by AbstractDao, which matches
        // the setters used by updateKeyAfterInsert and the in-place readEntity.
        return true;
    }

}
