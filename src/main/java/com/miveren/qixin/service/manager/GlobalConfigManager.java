/*
 * Keeps one JSON configuration map, stored as a string in the "cnpc" SharedPreferences under
 * KEY_GLOBAL_CONFIG, and refreshes it from the server. init must run first to open the
 * preferences, load the stored map and subscribe the save writer. refreshConfig merges the GENERAL
 * section of the response into the map and requests a save. The raw preference getters and edit
 * work on the same preferences file.
 */
package com.miveren.qixin.service.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.miveren.qixin.module.model.RuixinAppType;
import com.miveren.qixin.service.im.engine.interfaces.RuixinConnection;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.qixin.service.network.httpapi.contract.ResponseCallbackApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.utils.util.Debouncer;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfigManager extends BaseMessageManager {

    private static final String TAG = "GlobalConfigManager";

    private SharedPreferences preferences;

    private RuixinCoreManager coreManager;

    private ResponseCallbackApi api;

    enum EditorEvent {
        SAVE
    }

    /**
     * loadConfig and the save writer both use this exact key, so changing its spelling loses the
     * previously stored configuration.
     */
    private static final String KEY_GLOBAL_CONFIG = "GLOBLE_CONFIG";

    /**
     * Starts empty and stays empty when nothing valid is stored.
     */
    private org.json.JSONObject config = new org.json.JSONObject();

    private Debouncer<EditorEvent> saveQueue;

    public GlobalConfigManager(ResponseCallbackApi api) {
        this.api = api;
        // Save requests are debounced, so a burst of merges leads to one SharedPreferences write.
        saveQueue = new Debouncer<>(1000);
    }

    /**
     * Top-level keys of that overwrite those in into, while other keys remain. A failing put is
     * logged and skipped, and one save is requested for the whole merge. Example: {a:1} merged
     * with {a:2,b:3} gives {a:2,b:3}.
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
     * Only the GENERAL object of the result data reaches the consumer, after conversion to an
     * org.json object through its Map constructor. A missing section, an error callback, or an
     * exception from the call or the consumer is only logged.
     */
    private void fetchConfig(final String token, final Consumer<JSONObject> consumer) {

        try {
            api.fetchResponse("", new ResultCallback<RuixinResponse>() {
                @Override
                public void onResult(RuixinResponse result) {
                    com.alibaba.fastjson.JSONObject jsonObject = result.getResultData();
                    if (jsonObject != null && jsonObject.getJSONObject("GENERAL") != null) {
                        JSONObject general = new JSONObject(jsonObject.getJSONObject("GENERAL"));
                        try {
                            consumer.accept(general);
                        } catch (Exception e) {
                            LogUtils.error(TAG, "not found config");
                        }
                    } else {
                        LogUtils.error(TAG, "not found config");
                    }
                }

                @Override
                public void onError(int e, String errorMsg) {
                    LogUtils.error(TAG, errorMsg);
                }
            });
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    /**
     * Missing or empty stored text keeps the current map; text that fails to parse resets it to an
     * empty object.
     */
    private void loadConfig() {
        String configStr = preferences.getString(KEY_GLOBAL_CONFIG, null);

        if (!StringUtils.isEmpty(configStr)) {
            try {
                config = new JSONObject(configStr);
            } catch (JSONException e) {
                config = new JSONObject();
            }
        }
    }

    private void logSaveError(String name, Object value, Exception e) {
        LogUtils.error(TAG, "save error name : " + name + "\r\n" + "value : " + value, e);
    }


    @Override
    public void init(Context context, RuixinConnection rx) {
        super.init(context, rx);
        // Every getter and edit reads it, and loadConfig too.
        preferences = mContext.getSharedPreferences("cnpc", 0);
        loadConfig();
        // Runs on moduleExecutor after the debounce.
        saveQueue.subscribe(moduleExecutor, event -> preferences.edit().putString(KEY_GLOBAL_CONFIG, config.toString()).apply());
    }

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
     * The consumer fills the editor on the calling thread, and apply runs later on moduleExecutor.
     * Returns false for a null consumer or when the consumer throws, and then nothing is applied.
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
     * Results arrive through the callback, so the map and its stored copy change only after the
     * response.
     */
    public void refreshConfig() {
        fetchConfig("", object -> {
            mergeInto(config, object);
        });
    }


    /**
     * Returns a new empty list on every call.
     */
    public List<RuixinAppType> getAppTypes() {

        return new ArrayList<>();
    }

}
