/*
 * Converts between JSON text, Gson-mapped objects, org.json objects and string maps, and shares a
 * file through the system chooser. Several conversions chain: toJsonObject serialises with Gson
 * and reparses the result with org.json, and the map helpers read or write bean properties by
 * reflection on get and set method names. The two ShareBean methods route through
 * ShareBeanUtils.fromMap, which serialises the map with Gson and deserialises it into the bean.
 */
package com.miveren.qixin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.miveren.qixin.service.service.aidl.bean.ShareBean;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理json 相关转化
 *
 */
public class JsonUtils {

    /**
     * The whole text must be a JSON array, because Gson's getAsJsonArray throws
     * IllegalStateException otherwise. Each element is deserialised on its own into classObj, and
     * array order is kept.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> classObj) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        //解析器解析json字符串
        JsonParser parser = new JsonParser();
        //获得json数组
        JsonArray array = parser.parse(json).getAsJsonArray();
        //遍历
        for (final JsonElement elem : array) {
            //反序列化
            T t = gson.fromJson(elem, classObj);
            //构建到list中
            list.add(t);
        }
        return list;
    }

    /**
     * json字符串转对象
     *
     * @param json
     * @param classOfT
     * @return
     */
    public static <T> T fromJson3(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }

    public static String toJson3(Object src) {
        Gson gson = new Gson();
        return gson.toJson(src);
    }

    /**
     * 将Object转成map
     *
     * @param obj
     * @return
     */
    public static Map<String, Object> objectToMap(Object obj) {
        Map<String, Object> map = new HashMap<>();
        // getDeclaredMethods lists only the methods declared by the object's own class, not
        // inherited ones, so getters from a superclass are left out.
        Method[] methods = obj.getClass().getDeclaredMethods();
        for (Method method : methods) {
            try {
                if (method.getName().startsWith("get")) {
                    String field = method.getName();
                    field = field.substring(field.indexOf("get") + 3);
                    // Lower-cases the first character of the rest: getUserName gives userName,
                    // while getURL gives uRL because the whole string is lowered before its first
                    // character is taken.
                    field = field.toLowerCase().charAt(0) + field.substring(1);
                    // A method named just get, or a getter that needs arguments, throws; the
                    // exception is logged and that method is skipped.
                    Object value = method.invoke(obj);
                    // Values are stored as their toString text and null becomes an empty string,
                    // so this map holds no null values.
                    map.put(field, value == null ? "" : value.toString());
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        return map;
    }

    /**
     * jsonObject 转map
     *
     * @param object
     * @return
     * @throws JSONException
     */
    public static Map<String, Object> jsonObjectToMap(JSONObject object) throws JSONException {

        Iterator<String> keysItr = object.keys();
        Map<String, Object> map = new HashMap<>();

        while (keysItr.hasNext()) {
            String key = keysItr.next();
            // getString coerces each value to text, numbers and nested objects included.
            String value = object.getString(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * 将map的值填充给Object
     *
     * @param obj
     * @param map
     * @return
     */
    public static Object populateFromMap(Object obj, Map<String, Object> map) {
        Method[] methods = obj.getClass().getDeclaredMethods();
        for (Method method : methods) {
            try {
                if (method.getName().startsWith("set")) {
                    String field = method.getName();
                    field = field.substring(field.indexOf("set") + 3);
                    field = field.toLowerCase().charAt(0) + field.substring(1);
                    // A key missing from the map passes null, which fails for a primitive
                    // parameter, and a value of the wrong type also fails. Either failure is
                    // logged and that setter is skipped.
                    Object values = map.get(field);
                    Object value = values;
                    method.invoke(obj, value);
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        return obj;
    }

    /**
     * map转json字符串
     *
     * @param map
     * @return
     */
    public static String mapToJsonString(Map<String, ?> map) {
        // An empty map gives an empty string, not "{}".
        if (!map.isEmpty()) {
            JSONObject jsonObject = new JSONObject(map);
            return jsonObject.toString();
        } else {
            return "";
        }

    }

    /**
     * json对象
     *
     * @param obj
     * @return
     */
    public static JSONObject toJsonObject(Object obj) {
        JSONObject json = null;
        try {
            // Round-trips through Gson text; if org.json cannot parse that text, the method
            // returns null.
            json = new JSONObject(toJson3(obj));
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * json to map
     *
     * @param mapString
     * @return
     */
    public static Map<String, Object> jsonStringToMap(String mapString) {
        JSONObject json = null;
        try {
            // Invalid JSON is logged and yields null instead of a map. Valid values are all stored
            // as strings, as in jsonObjectToMap.
            json = new JSONObject(mapString);
            Iterator<String> keysItr = json.keys();
            Map<String, Object> map = new HashMap<>();

            while (keysItr.hasNext()) {
                String key = keysItr.next();
                String value = json.getString(key);
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return null;
    }

    /**
     * The share bean built from the map (see {@link ShareBeanUtils#fromMap(Map)}).
     */
    public static ShareBean toJson(Map<String, ?> map) {
        return ShareBeanUtils.fromMap(map);
    }

    public static ShareBean toJsonString(Map<String, ?> map) {
        return ShareBeanUtils.fromMap(map);
    }

    /**
     * Offers the file to other apps through the system share sheet.
     */
    public static void shareFile(Context context, String path) {
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FileProviderUtils.getFileProviderAuthority(context), file);
        } else {
            uri = Uri.fromFile(file);
        }
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                android.webkit.MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        // Needed because the context may not be an activity, and starting an activity from another
        // context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
