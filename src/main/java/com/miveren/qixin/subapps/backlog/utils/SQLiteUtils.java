package com.miveren.qixin.subapps.backlog.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers over SQLiteDatabase for the backlog tables (CODE/CONTENT rows).
 */
public class SQLiteUtils {

    /**
     * Turns the cursor's current row into one result.
     */
    public interface BeanConverter<T> {
        T convert(Cursor cursor);
    }

    /**
     * Creates table if it does not exist; columns are given as name, type, name, type, ...
     */
    public static void createTable(SQLiteDatabase db, String table, String... columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int i = 0; i + 1 < columns.length; i += 2) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i]).append(' ').append(columns[i + 1]);
        }
        sql.append(')');
        db.execSQL(sql.toString());
    }

    public static boolean insert(SQLiteDatabase db, String table, ContentValues values) {
        return db.insert(table, null, values) != -1;
    }

    public static boolean update(SQLiteDatabase db, String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs) > 0;
    }

    public static <T> List<T> query(SQLiteDatabase db, String table, String selection, String[] selectionArgs,
                                    String groupBy, String orderBy, BeanConverter<T> converter) {
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query(table, null, selection, selectionArgs, groupBy, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                result.add(converter.convert(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Deletes the database file name of context.
     */
    public static boolean deleteDatabase(Context context, String name) {
        return context.deleteDatabase(name);
    }
}
