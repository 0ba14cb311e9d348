/*
 * Maps BacklogBean objects to rows of the SQLite table "oabackloginfo" for greenDAO's AbstractDao.
 * createTable and dropTable manage the table schema. bindValues copies an entity's sixteen fields
 * into statement parameters 1 to 16 for writes. readKey and both readEntity methods turn cursor
 * columns offset+0 to offset+15 back into a key or an entity, and updateKeyAfterInsert stores the
 * new row id in the entity. Each column has one position, and that position must be the same in
 * the Properties ordinals, the CREATE TABLE column list, the bind indexes and the cursor offsets.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.service.network.model.BacklogBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 这个类作用于待办信息，
 * DAO for table "oabackloginfo".
 */
public class BacklogBeanDao extends AbstractDao<BacklogBean, Long>
{

	/**
	 * The create and drop SQL below write this table name out again as a literal, so a rename has
	 * to change all three places.
	 */
	public static final String TABLENAME = "oabackloginfo";

	/**
	 * Properties of entity BacklogBean.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties
	{
		/**
		 * The first argument is the column position and the fourth marks the primary key. For
		 * example, Flow_id has ordinal 6, so bindValues uses parameter 7 for it and readEntity
		 * reads it from cursor column offset+6.
		 */
		public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
		public final static Property Loginid = new Property(1, String.class, "loginid", false, "LOGIN_ID");
		public final static Property Instance_id = new Property(2, String.class, "instance_id", false, "INSTANCE_ID");
		public final static Property Instance_name = new Property(3, String.class, "instance_name", false, "INSTANCE_NAME");
		public final static Property Send_time = new Property(4, String.class, "send_time", false, "SEND_TIME");
		public final static Property Platform_code = new Property(5, String.class, "platform_code", false, "PLATFORM_CODE");
		public final static Property Flow_id = new Property(6, String.class, "flow_id", false, "FLOW_ID");
		public final static Property Flow_name = new Property(7, String.class, "flow_name", false, "FLOW_NAME");
		public final static Property Flow_type = new Property(8, String.class, "flow_type", false, "FLOW_TYPE");
		public final static Property Flow_type_id = new Property(9, String.class, "flow_type_id", false, "FLOW_TYPE_ID");
		public final static Property Creator_name = new Property(10, String.class, "creator_name", false, "CREATOR_NAME");
		public final static Property Current_name = new Property(11, String.class, "current_name", false, "CURRENT_NAME");
		public final static Property Icon_url = new Property(12, String.class, "icon_url", false, "ICON_URL");
		public final static Property Page_url = new Property(13, String.class, "page_url", false, "PAGE_URL");
		public final static Property Others = new Property(14, String.class, "others", false, "OTHERS");
		public final static Property Show_title_bar = new Property(15, String.class, "show_title_bar", false, "SHOW_TITLE_BAR");
	}

	/**
	 * Builds the DAO without a DaoSession and passes only the configuration to AbstractDao.
	 */
	public BacklogBeanDao(DaoConfig config)
	{
		super(config);
	}

	/**
	 * Builds the DAO with its owning DaoSession as well as the configuration.
	 */
	public BacklogBeanDao(DaoConfig config, DaoSession daoSession)
	{
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(Database db, boolean ifNotExists)
	{
		// When ifNotExists is true the SQL starts "CREATE TABLE IF NOT EXISTS", so calling it on
		// an existing table does nothing. When it is false, SQLite raises an error if the table
		// already exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// TABLE_ID is an AUTOINCREMENT INTEGER primary key. Every other column is TEXT with no NOT
		// NULL constraint, so any of them can hold NULL.
		db.execSQL("CREATE TABLE " + constraint + "\"oabackloginfo\" (" + //
				"\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
				"\"LOGIN_ID\" TEXT," + // 1: loginid
				"\"INSTANCE_ID\" TEXT," + // 2: instance_id
				"\"INSTANCE_NAME\" TEXT," + // 3: instance_name
				"\"SEND_TIME\" TEXT," + // 4: send_time
				"\"PLATFORM_CODE\" TEXT," + // 5: platform_code
				"\"FLOW_ID\" TEXT," + // 6: flow_id
				"\"FLOW_NAME\" TEXT," + // 7: flow_name
				"\"FLOW_TYPE\" TEXT," + // 8: flow_type
				"\"FLOW_TYPE_ID\" TEXT," + // 9: flow_type_id
				"\"CREATOR_NAME\" TEXT," + // 10: creator_name
				"\"CURRENT_NAME\" TEXT," + // 11: current_name
				"\"ICON_URL\" TEXT," + // 12: icon_url
				"\"PAGE_URL\" TEXT," + // 13: page_url
				"\"OTHERS\" TEXT," + // 14: others
				"\"SHOW_TITLE_BAR\" TEXT);"); // 15: show_title_bar
	}

	/**
	 * Drops the underlying database table.
	 */
	public static void dropTable(Database db, boolean ifExists)
	{
		// With ifExists true this builds DROP TABLE IF EXISTS "oabackloginfo". Without it, the
		// drop fails when the table is missing.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"oabackloginfo\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, BacklogBean entity)
	{
		// The statement can be reused across entities, and null fields below are skipped rather
		// than bound. Clearing first makes every skipped parameter NULL, so a value left over from
		// the previous entity is never written.
		stmt.clearBindings();

		Long tableId = entity.getTableId();
		// A null tableId leaves parameter 1 as NULL, and on insert SQLite then assigns the next
		// rowid as the key.
		if (tableId != null)
		{
			stmt.bindLong(1, tableId);
		}

		String loginid = entity.getLoginid();
		if (loginid != null)
		{
			// Statement parameters are 1-based, so each index is the field's Property ordinal plus
			// one.
			stmt.bindString(2, loginid);
		}

		String instance_id = entity.getInstance_id();
		if (instance_id != null)
		{
			stmt.bindString(3, instance_id);
		}

		String instance_name = entity.getInstance_name();
		if (instance_name != null)
		{
			stmt.bindString(4, instance_name);
		}

		String send_time = entity.getSend_time();
		if (send_time != null)
		{
			stmt.bindString(5, send_time);
		}

		String platform_code = entity.getPlatform_code();
		if (platform_code != null)
		{
			stmt.bindString(6, platform_code);
		}

		String flow_id = entity.getFlow_id();
		if (flow_id != null)
		{
			stmt.bindString(7, flow_id);
		}

		String flow_name = entity.getFlow_name();
		if (flow_name != null)
		{
			stmt.bindString(8, flow_name);
		}

		String flow_type = entity.getFlow_type();
		if (flow_type != null)
		{
			stmt.bindString(9, flow_type);
		}

		String flow_type_id = entity.getFlow_type_id();
		if (flow_type_id != null)
		{
			stmt.bindString(10, flow_type_id);
		}

		String creator_name = entity.getCreator_name();
		if (creator_name != null)
		{
			stmt.bindString(11, creator_name);
		}

		String current_name = entity.getCurrent_name();
		if (current_name != null)
		{
			stmt.bindString(12, current_name);
		}

		String icon_url = entity.getIcon_url();
		if (icon_url != null)
		{
			stmt.bindString(13, icon_url);
		}

		String page_url = entity.getPage_url();
		if (page_url != null)
		{
			stmt.bindString(14, page_url);
		}

		String others = entity.getOthers();
		if (others != null)
		{
			stmt.bindString(15, others);
		}

		String show_title_bar = entity.getShow_title_bar();
		if (show_title_bar != null)
		{
			stmt.bindString(16, show_title_bar);
		}
	}

	/**
	 * Binds the same values in the same order for Android's native SQLiteStatement. Any change to
	 * one bindValues method must be made to the other as well.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, BacklogBean entity)
	{
		stmt.clearBindings();

		Long tableId = entity.getTableId();
		if (tableId != null)
		{
			stmt.bindLong(1, tableId);
		}

		String loginid = entity.getLoginid();
		if (loginid != null)
		{
			stmt.bindString(2, loginid);
		}

		String instance_id = entity.getInstance_id();
		if (instance_id != null)
		{
			stmt.bindString(3, instance_id);
		}

		String instance_name = entity.getInstance_name();
		if (instance_name != null)
		{
			stmt.bindString(4, instance_name);
		}

		String send_time = entity.getSend_time();
		if (send_time != null)
		{
			stmt.bindString(5, send_time);
		}

		String platform_code = entity.getPlatform_code();
		if (platform_code != null)
		{
			stmt.bindString(6, platform_code);
		}

		String flow_id = entity.getFlow_id();
		if (flow_id != null)
		{
			stmt.bindString(7, flow_id);
		}

		String flow_name = entity.getFlow_name();
		if (flow_name != null)
		{
			stmt.bindString(8, flow_name);
		}

		String flow_type = entity.getFlow_type();
		if (flow_type != null)
		{
			stmt.bindString(9, flow_type);
		}

		String flow_type_id = entity.getFlow_type_id();
		if (flow_type_id != null)
		{
			stmt.bindString(10, flow_type_id);
		}

		String creator_name = entity.getCreator_name();
		if (creator_name != null)
		{
			stmt.bindString(11, creator_name);
		}

		String current_name = entity.getCurrent_name();
		if (current_name != null)
		{
			stmt.bindString(12, current_name);
		}

		String icon_url = entity.getIcon_url();
		if (icon_url != null)
		{
			stmt.bindString(13, icon_url);
		}

		String page_url = entity.getPage_url();
		if (page_url != null)
		{
			stmt.bindString(14, page_url);
		}

		String others = entity.getOthers();
		if (others != null)
		{
			stmt.bindString(15, others);
		}

		String show_title_bar = entity.getShow_title_bar();
		if (show_title_bar != null)
		{
			stmt.bindString(16, show_title_bar);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset)
	{
		// The key is read from the first column of this entity's block, which starts at offset.
		// Using an offset lets the entity's columns begin partway along a wider row.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public BacklogBean readEntity(Cursor cursor, int offset)
	{
		// The arguments must follow the parameter order of the BacklogBean constructor. A NULL
		// column becomes a null field. For example, with offset 3 the flow_name value is read from
		// cursor column 10.
		BacklogBean entity = new BacklogBean( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // loginid
				cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // instance_id
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // instance_name
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // send_time
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // platform_code
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // flow_id
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // flow_name
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // flow_type
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // flow_type_id
				cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // creator_name
				cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // current_name
				cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // icon_url
				cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // page_url
				cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // others
				cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // show_title_bar
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, BacklogBean entity, int offset)
	{
		// Refills an existing entity instead of creating a new one. Every field is overwritten,
		// and a NULL column clears the field to null.
		entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setLoginid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setInstance_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setInstance_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setSend_time(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setPlatform_code(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setFlow_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setFlow_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setFlow_type(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setFlow_type_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setCreator_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setCurrent_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setIcon_url(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
		entity.setPage_url(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
		entity.setOthers(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
		entity.setShow_title_bar(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
	}

	@Override
	protected final Long updateKeyAfterInsert(BacklogBean entity, long rowId)
	{
		// The row id returned by the insert becomes the entity's tableId. This lets later updates
		// or deletes of the same object find its row.
		entity.setTableId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(BacklogBean entity)
	{
		// A null entity yields a null key instead of an exception.
		if (entity != null)
		{
			return entity.getTableId();
		}
		else
		{
			return null;
		}
	}

	@Override
	public boolean hasKey(BacklogBean entity)
	{
		// Reports true once tableId is set, whether the caller set it or updateKeyAfterInsert
		// wrote it after an insert.
		return entity.getTableId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable()
	{
		// Returning true tells greenDAO that entities of this type can be updated and refreshed in
		// place. The setter-based readEntity above supports refreshing in place.
		return true;
	}

}
