// Stand-in for the xUtils DB module (com.lidroid.xutils): maps @Table entity classes to SQLite tables (one column per
// non-static, non-transient field of type String, int, long, short, boolean, float, double, their boxes, Date or byte[])
// and saves, updates, deletes and queries them with parameterised SQL over android.database.sqlite.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final String DEFAULT_DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<>();

    private final SQLiteDatabase database;

    private DbUtils(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        database = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        int oldVersion = database.getVersion();
        if (oldVersion != dbVersion) {
            // Without a listener, an older database keeps its tables here and only gets the new
            // version number; the library drops every table in that case.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(this, oldVersion, dbVersion);
            }
            database.setVersion(dbVersion);
        }
    }

    public static DbUtils create(Context context) {
        return create(context, DEFAULT_DB_NAME, 1, null);
    }

    public static DbUtils create(Context context, String dbName) {
        return create(context, dbName, 1, null);
    }

    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        // A cached instance is returned as it is, with no version check, and the new listener is
        // ignored; the library stores the new configuration and runs the upgrade check again.
        DbUtils dbUtils = INSTANCES.get(dbName);
        if (dbUtils == null) {
            dbUtils = new DbUtils(context, dbName, dbVersion, listener);
            INSTANCES.put(dbName, dbUtils);
        }
        return dbUtils;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (SQLiteException e) {
            throw new DbException(e);
        }
    }

    // ---- tables

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        try (Cursor cursor = query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                Collections.singletonList(table(entityType).name))) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo table = table(entityType);
        // Only column names, types and the key are written; constraints the library takes from
        // @Unique, @NotNull or @Check, and the SQL it runs after creating a table, are not applied
        // here.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        for (int i = 0; i < table.columns.size(); i++) {
            ColumnInfo column = table.columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(column.name)).append(' ').append(column.sqlType());
            if (column == table.id) {
                sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        execNonQuery(sql.append(')').toString());
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS " + quote(table(entityType).name));
    }

    // ---- writes

    /** Inserts the entity; an auto-increment key is assigned and written back to the entity. */
    public void save(Object entity) throws DbException {
        // Unlike the library's save, which leaves the entity's key untouched (its saveBindingId
        // writes the key back), this writes the new row id into an unset auto-increment key.
        createTableIfNotExist(entity.getClass());
        insert(entity, "INSERT");
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Inserts the entity when its key is unset, else inserts or replaces the row with that key. */
    public void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        TableInfo table = table(entity.getClass());
        if (table.id == null || (table.autoIncrement && isUnsetKey(table.id.get(entity)))) {
            insert(entity, "INSERT");
        } else {
            insert(entity, "REPLACE");
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Updates the row with the entity's key; only the named columns, or all when none are named. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo table = table(entity.getClass());
        if (table.id == null) {
            throw new DbException("table " + table.name + " has no key column");
        }
        // A null key becomes a bound NULL in the WHERE clause, which matches no row, so nothing is
        // updated; the library throws a DbException for a null key.
        WhereBuilder where = WhereBuilder.b(table.id.name, "=", table.id.get(entity));
        update(entity, where, updateColumnNames);
    }

    /** Updates the rows matching whereBuilder with the entity's values of the named columns (all when none). */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        TableInfo table = table(entity.getClass());
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        List<String> names = updateColumnNames == null ? Collections.emptyList() : Arrays.asList(updateColumnNames);
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.name)).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (ColumnInfo column : table.columns) {
            if (column == table.id || (!names.isEmpty() && !names.contains(column.name))) {
                continue;
            }
            if (!args.isEmpty()) {
                sql.append(", ");
            }
            sql.append(quote(column.name)).append(" = ?");
            args.add(column.get(entity));
        }
        if (args.isEmpty()) {
            return;
        }
        appendWhere(sql, args, whereBuilder);
        execute(sql.toString(), args);
    }

    public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                update(entity, updateColumnNames);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void delete(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        if (table.id == null) {
            throw new DbException("table " + table.name + " has no key column");
        }
        // A null key deletes nothing here, as the bound NULL matches no row; the library throws a
        // DbException for it.
        deleteById(entity.getClass(), table.id.get(entity));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(table(entityType).name));
        List<Object> args = new ArrayList<>();
        appendWhere(sql, args, whereBuilder);
        execute(sql.toString(), args);
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        TableInfo table = table(entityType);
        if (table.id == null) {
            throw new DbException("table " + table.name + " has no key column");
        }
        delete(entityType, WhereBuilder.b(table.id.name, "=", idValue));
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // ---- reads (null or 0 when the table does not exist yet)

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = table(entityType);
        if (table.id == null) {
            throw new DbException("table " + table.name + " has no key column");
        }
        return findFirst(Selector.from(entityType).where(table.id.name, "=", idValue));
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<T> entityType = (Class<T>) selector.getEntityType();
        if (!tableIsExist(entityType)) {
            return null;
        }
        TableInfo table = table(entityType);
        String sql = "SELECT * FROM " + quote(table.name) + selector.toSqlTail();
        List<T> result = new ArrayList<>();
        try (Cursor cursor = query(sql, args(selector))) {
            while (cursor.moveToNext()) {
                T entity = newInstance(entityType);
                for (ColumnInfo column : table.columns) {
                    int index = cursor.getColumnIndex(column.name);
                    if (index >= 0) {
                        column.set(entity, cursor, index);
                    }
                }
                result.add(entity);
            }
        }
        return result;
    }

    public long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    public long count(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return 0;
        }
        String sql = "SELECT COUNT(*) FROM " + quote(table(selector.getEntityType()).name) + selector.toSqlTail();
        try (Cursor cursor = query(sql, args(selector))) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    // ---- helpers

    private void insert(Object entity, String verb) throws DbException {
        TableInfo table = table(entity.getClass());
        boolean skipId = "INSERT".equals(verb) && table.autoIncrement && isUnsetKey(table.id.get(entity));
        StringBuilder sql = new StringBuilder(verb).append(" INTO ").append(quote(table.name)).append(" (");
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (ColumnInfo column : table.columns) {
            if (skipId && column == table.id) {
                continue;
            }
            if (!args.isEmpty()) {
                sql.append(", ");
                marks.append(", ");
            }
            sql.append(quote(column.name));
            marks.append('?');
            args.add(column.get(entity));
        }
        sql.append(") VALUES (").append(marks).append(')');
        try (SQLiteStatement statement = database.compileStatement(sql.toString())) {
            bind(statement, args);
            long rowId = statement.executeInsert();
            if (skipId && rowId >= 0) {
                table.id.setKey(entity, rowId);
            }
        } catch (SQLiteException e) {
            throw new DbException(e);
        }
    }

    private void execute(String sql, List<Object> args) throws DbException {
        try (SQLiteStatement statement = database.compileStatement(sql)) {
            bind(statement, args);
            statement.executeUpdateDelete();
        } catch (SQLiteException e) {
            throw new DbException(e);
        }
    }

    private Cursor query(String sql, List<Object> args) throws DbException {
        try {
            return database.rawQueryWithFactory((db, masterQuery, editTable, query) -> {
                bind(query, args);
                return new SQLiteCursor(masterQuery, editTable, query);
            }, sql, null, null);
        } catch (SQLiteException e) {
            throw new DbException(e);
        }
    }

    private static void appendWhere(StringBuilder sql, List<Object> args, WhereBuilder whereBuilder) {
        if (whereBuilder != null && whereBuilder.getWhereItemSize() > 0) {
            sql.append(" WHERE ").append(whereBuilder.toSql());
            args.addAll(whereBuilder.getArgs());
        }
    }

    private static List<Object> args(Selector selector) {
        WhereBuilder where = selector.getWhereBuilder();
        return where == null ? Collections.emptyList() : where.getArgs();
    }

    /** Binds each value with its own SQLite type, so numbers compare as numbers. */
    private static void bind(SQLiteProgram program, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object value = toSqlValue(args.get(i));
            int index = i + 1;
            if (value == null) {
                program.bindNull(index);
            } else if (value instanceof Long) {
                program.bindLong(index, (Long) value);
            } else if (value instanceof Double) {
                program.bindDouble(index, (Double) value);
            } else if (value instanceof byte[]) {
                program.bindBlob(index, (byte[]) value);
            } else {
                program.bindString(index, value.toString());
            }
        }
    }

    private static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private static boolean isUnsetKey(Object value) {
        return value == null || ((Number) value).longValue() == 0;
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private static <T> T newInstance(Class<T> type) throws DbException {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DbException("cannot create " + type.getName(), e);
        }
    }

    private static TableInfo table(Class<?> entityType) {
        TableInfo table = TABLES.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    private static final class TableInfo {
        final String name;
        final List<ColumnInfo> columns = new ArrayList<>();
        ColumnInfo id;
        boolean autoIncrement;

        TableInfo(Class<?> type) {
            Table tableAnnotation = type.getAnnotation(Table.class);
            name = tableAnnotation != null && !tableAnnotation.name().isEmpty()
                    ? tableAnnotation.name() : type.getName().replace('.', '_');
            ColumnInfo namedId = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || ColumnInfo.sqlType(field.getType()) == null) {
                        continue;
                    }
                    ColumnInfo column = new ColumnInfo(field);
                    columns.add(column);
                    if (field.isAnnotationPresent(Id.class)) {
                        id = column;
                    } else if (namedId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                        namedId = column;
                    }
                }
            }
            if (id == null) {
                id = namedId;
            }
            if (id != null) {
                Class<?> idType = id.field.getType();
                autoIncrement = idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class;
            }
        }
    }

    private static final class ColumnInfo {
        final Field field;
        final String name;

        ColumnInfo(Field field) {
            this.field = field;
            field.setAccessible(true);
            Column column = field.getAnnotation(Column.class);
            Id id = field.getAnnotation(Id.class);
            if (column != null && !column.column().isEmpty()) {
                name = column.column();
            } else if (id != null && !id.column().isEmpty()) {
                name = id.column();
            } else {
                name = field.getName();
            }
        }

        static String sqlType(Class<?> type) {
            if (type == String.class) {
                return "TEXT";
            }
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class
                    || type == Date.class) {
                return "INTEGER";
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            if (type == byte[].class) {
                return "BLOB";
            }
            return null;
        }

        String sqlType() {
            return sqlType(field.getType());
        }

        Object get(Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void setKey(Object entity, long rowId) {
            try {
                Class<?> type = field.getType();
                field.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Object entity, Cursor cursor, int index) {
            Class<?> type = field.getType();
            boolean isNull = cursor.isNull(index);
            Object value;
            if (type == String.class) {
                value = isNull ? null : cursor.getString(index);
            } else if (type == int.class || type == Integer.class) {
                value = isNull ? (type == int.class ? 0 : null) : cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = isNull ? (type == long.class ? 0L : null) : cursor.getLong(index);
            } else if (type == short.class || type == Short.class) {
                value = isNull ? (type == short.class ? (short) 0 : null) : cursor.getShort(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = isNull ? (type == boolean.class ? false : null) : cursor.getInt(index) != 0;
            } else if (type == float.class || type == Float.class) {
                value = isNull ? (type == float.class ? 0f : null) : cursor.getFloat(index);
            } else if (type == double.class || type == Double.class) {
                value = isNull ? (type == double.class ? 0d : null) : cursor.getDouble(index);
            } else if (type == Date.class) {
                value = isNull ? null : new Date(cursor.getLong(index));
            } else {
                value = isNull ? null : cursor.getBlob(index);
            }
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
