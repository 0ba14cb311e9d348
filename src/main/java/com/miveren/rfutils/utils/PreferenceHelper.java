/*
 * Each instance holds only a store name and looks up the SharedPreferences file of that name,
 * through the initialized app, on every call. Writers store text as is, or Base64 text of bytes
 * from Java serialization or PNG compression; every reader goes through getString, which checks a
 * companion expiry entry and deletes an expired value before anything is decoded. A value must be
 * read back with the getter that matches how it was put.
 */
package com.miveren.rfutils.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Named key-value store kept in SharedPreferences. Strings are stored as they are; objects are
 * serialized and bitmaps PNG-encoded (both Base64). A value put with a save time expires after
 * that many milliseconds.
 */
public final class PreferenceHelper {

    private static final String DEFAULT_NAME = "PreferenceHelper";
    /**
     * A value's expiry sits beside it under the key plus this suffix, e.g. "token#expiry", as
     * absolute epoch milliseconds.
     */
    private static final String EXPIRY_SUFFIX = "#expiry";
    /**
     * One instance per name, made on first request; access is locked on the map so two threads
     * asking at once get the same object.
     */
    private static final Map<String, PreferenceHelper> INSTANCES = new HashMap<>();

    private final String name;

    private PreferenceHelper(String name) {
        this.name = name;
    }

    public static PreferenceHelper getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static PreferenceHelper getInstance(String name) {
        synchronized (INSTANCES) {
            PreferenceHelper helper = INSTANCES.get(name);
            if (helper == null) {
                helper = new PreferenceHelper(name);
                INSTANCES.put(name, helper);
            }
            return helper;
        }
    }

    public static PreferenceHelper get(String name) {
        return getInstance(name);
    }

    public static PreferenceHelper getPreference(String name) {
        return getInstance(name);
    }

    /**
     * Looked up afresh each time, so AppInitializer must have set up the app before any read or
     * write.
     */
    private SharedPreferences prefs() {
        return AppInitializer.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // ---- write

    public void put(String key, String value) {
        // Plain text never expires: any expiry left by an earlier put of the same key is removed
        // in the same edit.
        prefs().edit().putString(key, value).remove(key + EXPIRY_SUFFIX).apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /**
     * Stored without expiry; a value that fails to serialize removes the key instead.
     */
    public void put(String key, Serializable value) {
        putEncoded(key, serialize(value), -1);
    }

    public void putObject(String key, Serializable value) {
        put(key, value);
    }

    /**
     * Stores a serializable value that expires saveTime milliseconds from now.
     */
    public void put(String key, Object value, int saveTime) {
        // saveTime is in milliseconds: 60000 stores an expiry of now + 60000, while zero or less
        // stores the value with no expiry. A value that cannot be serialized, such as one not
        // implementing Serializable, ends up removing the key.
        putEncoded(key, serialize(value), saveTime);
    }

    public void put(String key, Bitmap bitmap) {
        // A null bitmap clears the key, the same as a null serialized value.
        if (bitmap == null) {
            remove(key);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        putEncoded(key, out.toByteArray(), -1);
    }

    public void putJSONArray(String key, JSONArray value) {
        put(key, value == null ? null : value.toString());
    }

    public void putJSONObject(String key, JSONObject value) {
        put(key, value == null ? null : value.toString());
    }

    /**
     * NO_WRAP keeps the Base64 on one line and must match the flag used in getBytes.
     */
    private void putEncoded(String key, byte[] data, long saveTime) {
        if (data == null) {
            remove(key);
            return;
        }
        SharedPreferences.Editor editor = prefs().edit()
                .putString(key, Base64.encodeToString(data, Base64.NO_WRAP));
        if (saveTime > 0) {
            editor.putLong(key + EXPIRY_SUFFIX, System.currentTimeMillis() + saveTime);
        } else {
            editor.remove(key + EXPIRY_SUFFIX);
        }
        editor.apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).remove(key + EXPIRY_SUFFIX).apply();
    }

    /**
     * Removes every key of this named file, expiry entries included.
     */
    public void clear() {
        prefs().edit().clear().apply();
    }

    // ---- read

    /**
     * The stored text, or null when the key is missing or expired.
     */
    public String getString(String key) {
        SharedPreferences prefs = prefs();
        // A missing expiry reads as 0, which means the value never expires.
        long expiry = prefs.getLong(key + EXPIRY_SUFFIX, 0);
        // An expired entry, value and expiry alike, is deleted the first time it is read, so every
        // getter sees null from then on.
        if (expiry > 0 && expiry < System.currentTimeMillis()) {
            remove(key);
            return null;
        }
        return prefs.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Text that is not valid Base64, such as a value stored by put(String, String), is logged and
     * read as null.
     */
    private byte[] getBytes(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            return Base64.decode(value, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            LogUtils.e("PreferenceHelper", "not an encoded value: " + key, e);
            return null;
        }
    }

    public Object getObject(String key) {
        byte[] data = getBytes(key);
        if (data == null) {
            return null;
        }
        // Stream or class errors, for instance when the stored class is no longer present, are
        // logged and give null rather than throwing.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LogUtils.e("PreferenceHelper", "read object failed: " + key, e);
            return null;
        }
    }

    public Object getSerializable(String key) {
        return getObject(key);
    }

    /**
     * BitmapFactory gives null when the bytes are not an image.
     */
    public Bitmap getAsBitmap(String key) {
        byte[] data = getBytes(key);
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * JSON values are stored as plain text by put, so they carry no expiry; text that fails to
     * parse is logged and gives null.
     */
    public JSONArray getJSONArray(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            return new JSONArray(value);
        } catch (JSONException e) {
            LogUtils.e("PreferenceHelper", e);
            return null;
        }
    }

    public JSONObject getJSONObject(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            LogUtils.e("PreferenceHelper", e);
            return null;
        }
    }

    /**
     * Null in gives null out, which putEncoded treats as a removal; serialization errors,
     * NotSerializableException included, are logged and also give null.
     */
    private static byte[] serialize(Object value) {
        if (value == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(value);
        } catch (IOException e) {
            LogUtils.e("PreferenceHelper", "write object failed: " + value.getClass().getName(), e);
            return null;
        }
        return out.toByteArray();
    }
}
