/*
 * Keeps two JSON configuration maps, a general one shared by all users and a custom one per user,
 * stored as strings in the "cnpc" SharedPreferences and refreshed from the server. init must run
 * first: it opens the preferences, loads both maps and subscribes the debounced save that writes
 * them back. A server fetch merges the GENERAL section of the response into one map and pushes
 * filter rules and a URL override into other modules. onLogin and onLogout swap in the user's
 * stored custom map, and lookups prefer that map only while logged in.
 */
package com.miveren.qixin.service.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.eventbus.MarkerEvent;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpapi.contract.SimpleRequestApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.RuixinApi;
import com.miveren.qixin.utils.AdFilterTool;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.qixin.utils.util.Debouncer;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.FilePathUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.http.ParseException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomConfigManager extends BaseMessageManager {

    private static final String TAG = "CustomConfig";

    /**
     * Assigned only in init, so every method that reads it needs init to have run.
     */
    private SharedPreferences preferences;

    private SimpleRequestApi api;

    enum EditorEvent {
        SAVE
    }

    /**
     * Preference key for the general map; the custom map is stored under "CUSTOM" followed by the
     * user id.
     */
    private static final String KEY_GENERAL = "GENERAL";

    private static final String KEY_CUSTOM = "CUSTOM";

    private org.json.JSONObject generalConfig = new org.json.JSONObject();

    private org.json.JSONObject customConfig = new org.json.JSONObject();

    /**
     * Each change emits SAVE here instead of writing at once; the subscriber set up in init
     * performs the write.
     */
    private Debouncer<EditorEvent> saveQueue;

    public CustomConfigManager(SimpleRequestApi api) {
        this.api = api;
        saveQueue = new Debouncer<>(1000);
    }

    /**
     * Copies each top-level key of that into into, overwriting existing values, so keys absent
     * from that keep their old values. A key whose put fails is logged and skipped, and one save
     * is requested after the loop rather than one per key. Example: {a:1,b:2} merged with
     * {b:3,c:4} gives {a:1,b:3,c:4}.
     */
    private void mergeInto(org.json.JSONObject into, org.json.JSONObject that) {
        Iterator<String> keys = that.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = null;
            try {
                value = that.get(key);
                into.put(key, value);
            } catch (JSONException e) {
                logSaveError(key, value, e);
            }
        }
        requestSave();
    }

    private void requestSave() {
        saveQueue.emit(EditorEvent.SAVE);
    }

    /**
     * Pushes server-supplied values into other modules: the white-list prefix and suffix rules go
     * to AdFilterTool, and a footprint URL goes into the API URL table.
     */
    private void applyServerSettings(JSONObject object) {
        final String whiteListPrefix = object.optString("WHITE_LIST_PREFIX");
        // Values are split on "|", so "a.com|b.org" gives two entries. optString returns an empty
        // string for a missing key, which splits into a one-element array holding the empty
        // string.
        String[] whitePrefix = (whiteListPrefix != null) ? whiteListPrefix.split("\\|") : null;
        final String whiteListSuffix = object.optString("WHITE_LIST_SUFFIX");
        String[] whiteSuffix = (whiteListSuffix != null) ? whiteListSuffix.split("\\|") : null;
        AdFilterTool.addFilterRules(mContext, whiteSuffix, whitePrefix);

        final String PB_MYFOOTPRINT_URL = "ruixin.footstep.content.mine";
        String pb_content_servers = object.optString("PB_MYFOOTPRINT_URL", "");
        // Only a non-empty value replaces the URL registered under this method name, so a missing
        // key leaves the existing mapping in place.
        if (StringUtils.isNotEmpty((pb_content_servers))) {
            RuixinApi.URL_BY_METHOD.put(PB_MYFOOTPRINT_URL, pb_content_servers);
        }

    }

    /**
     * Sends the token, or an empty string when it is null or empty. On success it converts the
     * GENERAL object of the result data to an org.json object and hands it to the consumer. The
     * time elapsed since startTime is logged on result, on error and on exception.
     */
    private void fetchConfig(final String token, final Consumer<JSONObject> consumer) {
        final long startTime = Calendar.getInstance().getTimeInMillis();
        try {
            api.loadItems(StringUtils.isEmpty(token) ? "" : token, new ResultCallback<RuixinResponse>() {
                @Override
                public void onResult(RuixinResponse result) {
                    com.alibaba.fastjson.JSONObject jsonObject = result.getResultData();
                    if (jsonObject != null && jsonObject.getJSONObject(KEY_GENERAL) != null) {
                            JSONObject general = new JSONObject(jsonObject.getJSONObject(KEY_GENERAL));
                            try {
                                consumer.accept(general);
                            }catch (Exception e){
                                LogUtils.error(TAG, "not found config");
                            }
                    } else {
                        LogUtils.error(TAG, "not found config");
                    }
                    Log.e("time", "CustomConfigManager__Result" + (Calendar.getInstance().getTimeInMillis() - startTime));
                }

                @Override
                public void onError(int e, String errorMsg) {
                    LogUtils.error(TAG, errorMsg);
                    Log.e("time", "CustomConfigManager__Error" + (Calendar.getInstance().getTimeInMillis() - startTime));
                }
            });
        } catch (ParseException e) {
            LogUtils.error(TAG, e);
            Log.e("time","CustomConfigManager__Catch"+(Calendar.getInstance().getTimeInMillis() - startTime));
        }
    }

    /**
     * A missing or empty stored string keeps the current map, and a stored string that fails to
     * parse resets that map to an empty object. The custom key uses the account interface's user
     * id, so user id "u1" reads "CUSTOMu1".
     */
    private void loadConfig() {
        String general = preferences.getString(KEY_GENERAL, null);
        String custom = preferences.getString(KEY_CUSTOM + RuixinManagerLocator.getInstance()
                                                                                 .getAccountInterface()
                                                                                 .userId(), null);
        if (!StringUtils.isEmpty(general)) {
            try {
                generalConfig = new JSONObject(general);
            } catch (JSONException e) {
                generalConfig = new JSONObject();
            }
        }

        if (!StringUtils.isEmpty(custom)) {
            try {
                customConfig = new JSONObject(custom);
            } catch (JSONException e) {
                customConfig = new JSONObject();
            }
        }
    }

    private void logSaveError(String name, Object value, Exception e) {
        LogUtils.error(TAG, "save error name : " + name + "\r\n" + "value : " + value, e);
    }


    @Override
    public void init(Context context, RuixinConnection rx) {
        super.init(context, rx);
        preferences = mContext.getSharedPreferences("cnpc", 0);
        loadConfig();
        // The debounced save runs on moduleExecutor. It writes the custom map under the current
        // user's key only while logged in, and it always writes the general map.
        saveQueue.subscribe(moduleExecutor, event -> {
            SharedPreferences.Editor editor = preferences.edit();
            if (isLogin) {
                editor.putString(KEY_CUSTOM + userId(), customConfig.toString());
            }

            editor.putString(KEY_GENERAL, generalConfig.toString());
            editor.apply();
        });
    }

    /**
     * Merges the fetched values into the custom map, then applies server settings from the whole
     * custom map, so keys kept from earlier merges are applied again. MarkerEvent is posted only
     * when the token is non-empty.
     */
    public void fetchCustomConfig(final String token) {
        fetchConfig(token, object -> {
            mergeInto(customConfig, object);
            applyServerSettings(customConfig);
            if (StringUtils.isNotEmpty(token)) {
                LogUtils.info("登录成功，再次获取GlobalSetting,发出RefreshPBMainEventBus");
                EventBus.getDefault().post(new MarkerEvent());
            }
        });
    }

    public void fetchGeneralConfig() {
        fetchConfig("", object -> {
            mergeInto(generalConfig, object);
            applyServerSettings(generalConfig);
        });
    }

    /**
     * The custom map is reloaded from the user's stored copy before the fetch, so server values
     * merged afterwards overwrite the stored ones key by key.
     */
    @Override
    public void onLogin(String userName, String token) {
        super.onLogin(userName, token);
        // An empty or missing stored copy leaves customConfig as it is; onLogout resets it to an
        // empty object.
        String custom = preferences.getString(KEY_CUSTOM + userId(), null);
        if (!StringUtils.isEmpty(custom)) {
            try {
                customConfig = new JSONObject(custom);
            } catch (JSONException e) {
                customConfig = new JSONObject();
            }
        }
        LogUtils.info("登录成功，再次获取GlobalSetting");
        fetchCustomConfig(RuixinManagerLocator.getInstance().getAccountInterface().token());
    }

    @Override
    public void onLogout(String userId) {
        super.onLogout(userId());
        // Writes the custom map straight away, without the debouncer, and then replaces it with an
        // empty object, so one user's values do not carry over to the next login.
        SharedPreferences.Editor editor = preferences.edit();
        if (!StringUtils.isEmpty(userId())) {
            editor.putString(KEY_CUSTOM + userId(), customConfig.toString());
        }
        editor.apply();
        customConfig = new org.json.JSONObject();
    }

    /**
     * The custom value wins only when logged in and the key exists there; otherwise the general
     * map answers. Example: with custom {x:5} and general {x:3}, the result is 5 when logged in
     * and 3 when not. A custom value that is not a number yields defaultValue, not the general
     * value.
     */
    public int getIntConfig(String key, int defaultValue) {
        if (isLogin && customConfig.has(key)) {
            return customConfig.optInt(key, defaultValue);
        } else {
            return generalConfig.optInt(key, defaultValue);
        }
    }

    public String getStringConfig(String key, String defaultValue) {
        if (isLogin && customConfig.has(key)) {
            return customConfig.optString(key, defaultValue);
        } else {
            return generalConfig.optString(key, defaultValue);
        }
    }

    /**
     * The get*Pref methods read the "cnpc" preferences directly, not the JSON maps.
     */
    public boolean getBooleanPref(String key, boolean b) {
        return preferences.getBoolean(key, b);
    }

    public int getIntPref(String key, int def) {
        return preferences.getInt(key, def);
    }

    public long getLongPref(String key, long def) {
        return preferences.getLong(key, def);
    }

    public String getStringPref(String key, String def) {
        return preferences.getString(key, def);
    }

    /**
     * put replaces any existing value for the key; a save is requested only when put succeeds.
     */
    public void putCustomInt(String key, int value) {
        try {
            customConfig.put(key, value);
            requestSave();
        } catch (JSONException e) {
            logSaveError(key, value, e);
        }
    }

    /**
     * putOpt does nothing when the key or the value is null, so a null value keeps the existing
     * entry, but a save is still requested.
     */
    public void putCustomString(String key, String value) {
        try {
            customConfig.putOpt(key, value);
            requestSave();
        } catch (JSONException e) {
            logSaveError(key, value, e);
        }
    }

    public void putGeneralInt(String key, int value) {
        try {
            generalConfig.put(key, value);
            requestSave();
        } catch (JSONException e) {
            logSaveError(key, value, e);
        }
    }

    public void putGeneralString(String key, String value) {
        try {
            generalConfig.putOpt(key, value);
            requestSave();
        } catch (JSONException e) {
            logSaveError(key, value, e);
        }
    }

    /**
     * The consumer fills the editor on the calling thread, and apply then runs on moduleExecutor.
     * Returns false for a null consumer or when the consumer throws, and in that case nothing is
     * applied; otherwise returns true.
     */
    public synchronized boolean edit(Consumer<SharedPreferences.Editor> consumer) {
        if (consumer != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                try {
                    consumer.accept(editor);
                    moduleExecutor.execute(() -> editor.apply());
                } catch (Exception e) {
                    LogUtils.error(TAG, e);
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Calls getItem on the calling thread, then downloads the image on a new thread. The saved
     * file path is stored in preferences with the user id as key, and a blank cover_url removes
     * that key.
     */
    public void fetchCoverImage() {
        RuixinResponse response = null;
        if (userId() != null) {
            response = api.getItem(userId());
        }
        if (response == null) {
            LogUtils.error(TAG, "response = null");
        } else if (response.isSuccess()) {
            try {
                if (response.getResultData() != null) {
                    final String coverUrl = response.getResultData().getString("cover_url");
                    new Thread(() -> {
                        try {
                            if (coverUrl != null && coverUrl.trim().length() != 0) {
                                URL url = new URL(coverUrl);
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                conn.setDoInput(true);
                                conn.connect();
                                InputStream is = conn.getInputStream();
                                Bitmap mBitmap = BitmapFactory.decodeStream(is);
                                is.close();
                                //生成唯一标识，合并需要的路径
                                String filePath = AccountCacheUtils.getCacheDir(userId(), 3, 5376)
                                        + FilePathUtils.toFileName(userId())
                                        + ".png";
                                File file = new File(filePath);
                                // The existing file is deleted and recreated so the new PNG fully
                                // replaces the previous cover.
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();
                                FileOutputStream fos = new FileOutputStream(file);
                                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                                fos.close();
                                edit(editor -> editor.putString(userId(), filePath));
                            } else {
                                edit(editor -> editor.remove(userId()));
                            }
                        } catch (Exception e) {
                            LogUtils.error(TAG, e);
                        }
                    }).start();
                } else {
                    // With no result data, the entry is removed under the application's account
                    // name rather than under the user id.
                    edit(editor -> editor.remove(RuixinApp.getInstance().getAccountName()));
                }
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        } else {
            LogUtils.error(TAG, response.getErrMsg());
        }
    }

}
