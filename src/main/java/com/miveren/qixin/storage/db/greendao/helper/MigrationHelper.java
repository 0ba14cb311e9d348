/*
 * Works on a plain SQLiteDatabase wrapped as greenDAO's StandardDatabase, and reaches each DAO's
 * static createTable and dropTable through reflection. In migrate the steps are order-bound: the
 * temporary copies must exist before the drop, and restoreData reads them only after the new
 * tables are in place. The steps link only by the name table + "_TEMP". A failed reflective call
 * stops the run with a RuntimeException.
 */
package com.miveren.qixin.storage.db.greendao.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Schema upgrades for MyGreenDaoOpenHelper. creat builds the tables of the given DAOs where they
 * are missing. migrate rebuilds the tables of the given DAOs at their current columns and keeps
 * the rows: each table is copied to a temporary table, dropped, created again and refilled with
 * the columns the old and the new table share.
 */
public final class MigrationHelper {

    private static final String TAG = "MigrationHelper";
    /**
     * For example, a copy of "workbench" is named "workbench_TEMP".
     */
    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * Drops and creates the tables during migrate, in place of the DAOs' own dropTable and
     * createTable.
     */
    public interface ReCreateAllTableListener {
        /**
         * Called with ifNotExists false during migrate, after the drop.
         */
        void onCreateAllTables(Database db, boolean ifNotExists);

        /**
         * Called with ifExists true, so tables that are already absent cause no error.
         */
        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void creat(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database database = new StandardDatabase(db);
        reflectMethod(database, "createTable", true, daoClasses);
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // Without a listener, each DAO's own dropTable and createTable are used.
        migrate(db, null, daoClasses);
    }

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database database = new StandardDatabase(db);
        // The copies have to be taken here, before any drop; afterwards the old rows would be
        // gone.
        generateTempTables(database, daoClasses);
        if (listener != null) {
            listener.onDropAllTables(database, true);
            listener.onCreateAllTables(database, false);
        } else {
            reflectMethod(database, "dropTable", true, daoClasses);
            // ifNotExists false makes a table that somehow survived the drop an error instead of
            // being silently kept with its old layout.
            reflectMethod(database, "createTable", false, daoClasses);
        }
        // Runs last, once every new table exists.
        restoreData(database, daoClasses);
    }

    @SafeVarargs
    private static void generateTempTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // DaoConfig reads the table name from the DAO class.
            String tableName = new DaoConfig(db, daoClass).tablename;
            if (!tableExists(db, tableName)) {
                Log.i(TAG, "no table " + tableName + " to keep");
                // A table that does not exist yet gets no copy; restoreData then skips it because
                // no temp table is found.
                continue;
            }
            String tempTableName = tableName + TEMP_SUFFIX;
            // Clears any copy left by an earlier run, because CREATE TABLE AS would fail if one
            // remained.
            db.execSQL("DROP TABLE IF EXISTS \"" + tempTableName + "\"");
            // CREATE TABLE AS copies the column names and rows, but not the key or NOT NULL
            // constraints. As a TEMPORARY table it is listed in sqlite_temp_master.
            db.execSQL("CREATE TEMPORARY TABLE \"" + tempTableName + "\" AS SELECT * FROM \"" + tableName + "\"");
        }
    }

    @SafeVarargs
    private static void restoreData(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String tableName = new DaoConfig(db, daoClass).tablename;
            String tempTableName = tableName + TEMP_SUFFIX;
            if (!tableExists(db, tempTableName)) {
                continue;
            }
            // Both lists come from the tables as they stand now: the new one just created and the
            // old one's copy.
            List<String> newColumns = getColumns(db, tableName);
            List<String> oldColumns = getColumns(db, tempTableName);
            List<String> common = new ArrayList<>();
            // Keeps new-table order and only names present in both, compared case-sensitively. For
            // example, if old has TABLE_ID, ACCOUNT, COMPANY_ID and new adds SUBAPP_SHOW_TYPE, the
            // copy uses the first three and SUBAPP_SHOW_TYPE becomes NULL on each row.
            for (String column : newColumns) {
                if (oldColumns.contains(column)) {
                    common.add("\"" + column + "\"");
                }
            }
            if (!common.isEmpty()) {
                String columns = TextUtils.join(",", common);
                // REPLACE makes a row whose key already exists in the new table overwrite that row
                // instead of failing the statement.
                db.execSQL("REPLACE INTO \"" + tableName + "\" (" + columns + ") SELECT " + columns
                        + " FROM \"" + tempTableName + "\"");
            }
            // The copy is dropped even when no columns matched, so nothing is carried over for
            // that table.
            db.execSQL("DROP TABLE \"" + tempTableName + "\"");
        }
    }

    @SafeVarargs
    private static void reflectMethod(Database db, String methodName, boolean flag,
                                      Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            try {
                // Looks only for a method declared on that exact class, taking (Database,
                // boolean); it is called on null, so it must be static.
                Method method = daoClass.getDeclaredMethod(methodName, Database.class, boolean.class);
                method.invoke(null, db, flag);
            } catch (Exception e) {
                // Any lookup or invocation error, including one thrown inside the DAO method, is
                // wrapped with the method and class names.
                throw new RuntimeException(methodName + " failed for " + daoClass.getSimpleName(), e);
            }
        }
    }

    private static boolean tableExists(Database db, String tableName) {
        Cursor cursor = null;
        try {
            // The UNION ALL returns two counts, one from the main schema and one from the temp
            // schema, so temporary copies are found too. For example, a temp-only table gives rows
            // 0 and 1, and the method returns true.
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type IN ('table') AND name = ?"
                    + " UNION ALL SELECT COUNT(*) FROM sqlite_temp_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName, tableName});
            while (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    // Any nonzero count means the table exists; the finally block still closes the
                    // cursor.
                    return true;
                }
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<String> getColumns(Database db, String tableName) {
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still reports the table's column names.
            cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
