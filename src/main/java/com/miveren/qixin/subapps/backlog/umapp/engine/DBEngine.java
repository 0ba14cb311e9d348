/*
 * Stores entities as JSON text in SQLite, with one table per registered class, each holding a CODE
 * key column and a CONTENT JSON column; unregistered classes share the "other" table. A single
 * instance is created by initDbEngine and returned by getInstance. Callers pass the SQLiteDatabase
 * handle to every operation and close it themselves. InitBacklogDB seeds the resources and
 * services tables from a JSON file on disk through CacheEngine's upsert methods, which call back
 * into this class. A separate CONSTANTS table holds plain string values by code.
 */
package com.miveren.qixin.subapps.backlog.umapp.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miveren.qixin.subapps.backlog.umapp.utils.Constant;
import com.miveren.qixin.subapps.backlog.umapp.vo.DBEntity;
import com.miveren.qixin.subapps.backlog.umapp.vo.PlatformInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ResourceInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceUpdateInfo;
import com.miveren.qixin.subapps.backlog.utils.FileUtils;
import com.miveren.qixin.subapps.backlog.utils.SQLiteUtils;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：数据库引擎
 */
public class DBEngine extends SQLiteOpenHelper {
    public static final String MOVE_FILE_CODE = "MOVE_FILE";
    private static final String CONSTANTS_TABLE_NAME = "CONSTANTS";
    /**
     * Looked up by exact class, so a subclass of a registered class resolves to "other", not its
     * parent's table.
     */
    private static final Map<Class<? extends Object>, String> TABLE_NAMES = new HashMap<Class<? extends Object>, String>();
    private static DBEngine instance = null;

    static {
        TABLE_NAMES.put(PlatformInfo.class, "platforms");
        TABLE_NAMES.put(ServiceInfo.class, "services");
        TABLE_NAMES.put(ResourceInfo.class, "resources");
        TABLE_NAMES.put(ServiceUpdateInfo.class, "serviceupdates");
        TABLE_NAMES.put(Object.class, "other");
    }

    /**
     * Reads backlogdb.json from the disk data directory and joins its lines without separators,
     * which JSON parsing tolerates because newlines are only whitespace. If the file is missing,
     * the error is logged and the empty string then fails JSON parsing, which is also caught and
     * logged, so nothing is written.
     */
    public static void InitBacklogDB(Context context) {
        StringBuffer res = new StringBuffer();
        String filepath = FileUtils.getDiskDataDir() + "backlogdb.json";
        InputStream in = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        try {
            in = new FileInputStream(new File(filepath));
            inputStreamReader = new InputStreamReader(in);
            reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                res.append(line);
            }
        } catch (FileNotFoundException e) {
            LogUtils.e(e);
        } catch (IOException e) {
            LogUtils.e(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LogUtils.e(e);
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                LogUtils.e(e);
            }
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                LogUtils.e(e);
            }


        }
        String jsonStr = res.toString();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            List<ServiceInfo> services = new ArrayList<>();
            List<ResourceInfo> resources = new ArrayList<>();
            // getJSONArray throws when the key is absent or is not an array; both arrays are
            // parsed before any write, so a malformed file aborts with no rows stored.
            JSONArray servicesArray = jsonObject.getJSONArray("services");
            for (int i = 0; i < servicesArray.length(); i++) {
                services.add(JsonUtils.fromJson3(servicesArray.getJSONObject(i).toString(), ServiceInfo.class));
            }
            JSONArray resourceArray = jsonObject.getJSONArray("resources");
            for (int i = 0; i < resourceArray.length(); i++) {
                resources.add(JsonUtils.fromJson3(resourceArray.getJSONObject(i).toString(), ResourceInfo.class));
            }
            // Resources are stored before services, and each call opens and closes its own
            // writable handle.
            CacheEngine.updateResources(resources);
            CacheEngine.updateServices(services);
        } catch (JSONException e) {
            LogUtils.e(e);
        }
    }

    /**
     * Returns null until initDbEngine has run.
     */
    public static DBEngine getInstance() {
        return instance;
    }

    /**
     * Any class not in the map falls back to the "other" table, for example a DBEntity subclass
     * that was never registered.
     */
    private static String getTableNameByClass(Class<? extends Object> cls) {
        String tableName = TABLE_NAMES.get(cls);
        if (null == tableName) {
            tableName = TABLE_NAMES.get(Object.class);
        }
        return tableName;
    }

    /**
     * Only the first context creates the instance; later calls leave it unchanged.
     */
    public static void initDbEngine(Context context) {
        if (null == instance) {
            instance = new DBEngine(context);
        }
    }

    private DBEngine(Context context) {
        // A change to Constant.DB_VERSION triggers onUpgrade or onDowngrade when the database is
        // next opened.
        super(context, Constant.DB_NAME, null, Constant.DB_VERSION);
    }

    /**
     * Stores CODE = id and CONTENT = the whole object as JSON. No existence check happens here, so
     * callers decide between insert and update.
     */
    private boolean insertObj(SQLiteDatabase db, String table, String id, Object obj) {
        ContentValues values = new ContentValues();
        values.put("CODE", id);
        String jsonStr = JsonUtils.toJson3(obj);
        values.put("CONTENT", jsonStr);
        return SQLiteUtils.insert(db, table, values);
    }

    private boolean updateObj(SQLiteDatabase db, String table, String id, DBEntity obj) {
        ContentValues values = new ContentValues();
        values.put("CODE", id);
        String jsonStr = JsonUtils.toJson3(obj);
        values.put("CONTENT", jsonStr);
        // Rewrites every row whose CODE equals id; the result comes straight from
        // SQLiteUtils.update.
        return SQLiteUtils.update(db, table, values, "CODE = ?", new String[]{id});
    }

    public void deleteAll(SQLiteDatabase db, Object obj) {
        if (null != obj) {
            db.execSQL("DELETE FROM " + TABLE_NAMES.get(obj));
        }
    }

    public void deleteTable(Context context, DBEntity obj) {
        SQLiteUtils.deleteDatabase(context, getTableNameByClass(obj.getClass()));
    }

    /**
     * Returns CONTENT of the first row with this code, or null when no row matches.
     */
    public String getConstantsByCode(SQLiteDatabase db, String code) {
        List<String> content = SQLiteUtils.query(db, CONSTANTS_TABLE_NAME, "CODE = ?", new String[]{code}, null,
                null, new SQLiteUtils.BeanConverter<String>() {
                    @Override
                    public String convert(Cursor cursor) {
                        return cursor.getString(cursor.getColumnIndex("CONTENT"));
                    }
                });
        return content.size() > 0 ? content.get(0) : null;
    }

    /**
     * Increments the static Constant.serviceUpdateNum first and uses the new value as CODE: a
     * counter at 4 stores the row under "5". Keys stay distinct across runs only if the counter
     * starts above any code already stored.
     */
    public boolean insert(SQLiteDatabase db, DBEntity obj) {
        ++Constant.serviceUpdateNum;
        ServiceUpdateInfo serviceUpdate = (ServiceUpdateInfo) obj;

        ContentValues values = new ContentValues();
        values.put("CODE", Constant.serviceUpdateNum + "");
        String jsonStr = JsonUtils.toJson3(obj);
        values.put("CONTENT", jsonStr);
        return SQLiteUtils.insert(db, getTableNameByClass(obj.getClass()), values);
    }

    public boolean insertById(SQLiteDatabase db, DBEntity obj) {
        return insertObj(db, getTableNameByClass(obj.getClass()), obj.getId(), obj);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // 为每个登记的表建表
        for (String tableName : TABLE_NAMES.values()) {
            SQLiteUtils.createTable(sqLiteDatabase, tableName, "CODE", "TEXT", "CONTENT", "TEXT");
        }
        // CONSTANTS is not in TABLE_NAMES, so the loop above skips it and it is created here.
        SQLiteUtils.createTable(sqLiteDatabase, CONSTANTS_TABLE_NAME, "CODE", "TEXT", "CONTENT", "TEXT");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reuses the upgrade path: with oldVersion at 2 or above, as in any downgrade from version
        // 2 or later, no step runs.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Only databases older than version 2 receive the serviceupdates table; all other tables come
     * from onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 数据库升级
        if (oldVersion < 2) {
            // 创建serviceupdates表
            SQLiteUtils.createTable(db, getTableNameByClass(ServiceUpdateInfo.class), "CODE", "TEXT", "CONTENT",
                    "TEXT");
        }
    }

    /**
     * Deserializes CONTENT into cls and returns the first matching row, or null; if several rows
     * share a code, the first one the query returns is used.
     */
    public <T> T selectById(SQLiteDatabase db, Class<T> cls, String id) {
        List<T> content = SQLiteUtils.query(db, getTableNameByClass(cls), "CODE = ?", new String[]{id}, null,
                null, new SQLiteUtils.BeanConverter<T>() {
                    @Override
                    public T convert(Cursor cursor) {
                        return JsonUtils.fromJson3(cursor.getString(cursor.getColumnIndex("CONTENT")), cls);
                    }
                });
        return content.size() > 0 ? content.get(0) : null;
    }

    /**
     * Returns every row of the class's table with no ORDER BY, so order is whatever SQLite yields.
     * For unregistered classes this reads "other", which holds rows of every unregistered type.
     */
    public <T> List<T> selectList(SQLiteDatabase db, Class<T> cls) {
        List<T> content = SQLiteUtils.query(db, getTableNameByClass(cls), null, null, null, null,
                new SQLiteUtils.BeanConverter<T>() {
                    @Override
                    public T convert(Cursor cursor) {
                        return JsonUtils.fromJson3(cursor.getString(cursor.getColumnIndex("CONTENT")), cls);
                    }
                });
        return content;
    }

    /**
     * Insert-or-update decided by a prior lookup, since CODE has no uniqueness rule enforced here.
     */
    public void setConstantsByCode(SQLiteDatabase db, String code, String json) {
        ContentValues values = new ContentValues();
        values.put("CODE", code);
        values.put("CONTENT", json);
        if (getConstantsByCode(db, code) == null) {
            SQLiteUtils.insert(db, CONSTANTS_TABLE_NAME, values);
        } else {
            SQLiteUtils.update(db, CONSTANTS_TABLE_NAME, values, "CODE = ?", new String[]{code});
        }
    }

    /**
     * Only updates; if no row has this id, nothing is written and no insert takes place.
     */
    public boolean updateById(SQLiteDatabase db, DBEntity obj) {
        return updateObj(db, getTableNameByClass(obj.getClass()), obj.getId(), obj);
    }

}
