/*
 * Opens the qixin.db SQLite database through a single shared helper at schema version 63; onCreate
 * and onUpgrade run no statements, so opening it changes no schema here.
 */
package com.miveren.qixin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * qixin.db 数据库的单例 SQLiteOpenHelper
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int OLD_DB_VERSION = 53;
    public static final int DB_VERSION = 63;
    public static final String DB_NAME = "qixin.db";

    /**
     * Created on the first getInstance call; the synchronized method means concurrent first calls
     * still build only one helper.
     */
    private static DatabaseHelper instance;

    public static synchronized DatabaseHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new DatabaseHelper(ctx);
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a helper, and the Context from the first
     * call is the one kept.
     */
    private DatabaseHelper(Context ctx) {
        super(ctx, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
