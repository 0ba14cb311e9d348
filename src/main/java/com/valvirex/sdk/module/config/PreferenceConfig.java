/*
 * Implements AppConfig, including the HeadsetControl members, over one SharedPreferences file
 * named "_config" in private mode. Each getter reads a fixed key and falls back to a default when
 * the key is absent. Each setter writes through an editor with apply(), which updates the
 * in-memory values at once and persists them asynchronously. Server and user configuration are
 * stored as JSON text through JsonUtil, while a few members return fixed values or query the audio
 * service instead.
 */
package com.valvirex.sdk.module.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.valvirex.sdk.module.rest.model.ServerConfig;
import com.valvirex.sdk.module.rest.model.UserConfig;
import com.valvirex.util.JsonUtil;

public abstract class PreferenceConfig implements AppConfig {

    private final SharedPreferences pref;

    protected final Context context;

    public PreferenceConfig(Context context, String moduleName) {
        this.context = context;
        // The file name is fixed, so every instance reads and writes the same stored values.
        this.pref = context.getSharedPreferences("_config", Context.MODE_PRIVATE);
    }

    public int getInt(String name, int defaultValue) {
        return pref.getInt(name, defaultValue);
    }

    /**
     * Each putX2 helper writes one key with apply(); setters below that call pref.edit() directly
     * have the same effect.
     */
    public void putInt2(String name, int value) {
        pref.edit().putInt(name, value).apply();
    }

    public String getString(String name, String defaultValue) {
        return pref.getString(name, defaultValue);
    }

    public void putString2(String name, String value) {
        pref.edit().putString(name, value).apply();
    }

    public void putLong2(String name, long value) {
        pref.edit().putLong(name, value).apply();
    }

    @Override
    public void setExternalId(String externalId) {
        // Writes key "externalId", which is a separate key from "extId" written by setExtId.
        pref.edit().putString("externalId", externalId).apply();
    }

    @Override
    public String getDeviceNumber() {
        return pref.getString("deviceNumber", "");
    }

    @Override
    public ServerConfig getServerConfig() {
        // An empty string means nothing was stored and yields null; if JsonUtil throws, the
        // exception is printed and null is returned as well, so callers must handle a null
        // ServerConfig.
        String config = pref.getString("ServerConfig", "");
        if (!TextUtils.isEmpty(config)) {
            try {
                return JsonUtil.toObject(config, ServerConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getSecurity() {
        return pref.getString("security", "");
    }

    @Override
    public void setSecurity(String security) {
        putString2("security", security);
    }

    @Override
    public long getDeviceId() {
        // Numeric identifiers default to 0 when never stored.
        return pref.getLong("deviceId", 0);
    }

    @Override
    public String getDeviceUri() {
        return pref.getString("deviceUri", "");
    }

    @Override
    public void setDeviceUri(String deviceUri) {
        putString2("deviceUri", deviceUri);
    }

    @Override
    public long getAdminId() {
        return pref.getLong("adminId", 0);
    }

    @Override
    public void setDeviceDisplayName(String deviceName) {
        putString2("deviceDisplayName", deviceName);
    }

    @Override
    public String getDeviceDisplayName() {
        return pref.getString("deviceDisplayName", "");
    }

    @Override
    public long getUserId() {
        return pref.getLong("userId", 0);
    }

    @Override
    public void setRxFrameRate(int frameRate) {
        pref.edit().putInt("RxFrameRate", frameRate).apply();
    }

    @Override
    public int getRxFrameRate() {
        // Frame rates default to 30 and resolutions to "1280_720" until a setter stores a value.
        return getInt("RxFrameRate", 30);
    }

    @Override
    public void setRxResolution(String resolution) {
        pref.edit().putString("RxResolution", resolution).apply();
    }

    @Override
    public String getRxResolution() {
        return getString("RxResolution", "1280_720");
    }

    @Override
    public void setTxFrameRate(int frameRate) {
        pref.edit().putInt("TxFrameRate", frameRate).apply();
    }

    @Override
    public int getTxFrameRate() {
        return getInt("TxFrameRate", 30);
    }

    @Override
    public void setTxResolution(String resolution) {
        pref.edit().putString("TxResolution", resolution).apply();
    }

    @Override
    public String getTxResolution() {
        return getString("TxResolution", "1280_720");
    }

    @Override
    public boolean isIceEnabled() {
        // Feature flags have no setters in this class and read as true when the key is absent.
        return getBoolean("enableIce", true);
    }

    @Override
    public boolean isMulti720pEnabled() {
        return getBoolean("enableMulit720P", true);

    }

    @Override
    public boolean isOpusEnabled() {
        return getBoolean("enableOpus", true);

    }

    @Override
    public UserConfig getUserConfig() {
        // Unlike getServerConfig, the stored string (empty when never set) goes to JsonUtil with
        // no empty check or catch, so both the result for that case and any exception come
        // straight from JsonUtil.
        return JsonUtil.toObject(getString("UserConfig", ""), UserConfig.class);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isCustomLayoutEnabled() {
        return getBoolean("enableCustomLayout", true);
    }

    @Override
    public String getSigVersion() {
        return getString("SigVersion", "");

    }

    @Override
    public String getName() {
        // getName and setLabel share key "videoMaxResolutionTx", so the value passed to setLabel
        // is what getName returns; the default is "1280_720".
        return getString("videoMaxResolutionTx", "1280_720");
    }

    @Override
    public void setLabel(String label) {
        pref.edit().putString("videoMaxResolutionTx", label).apply();
    }

    @Override
    public void setSigVersion(String sigVersion) {
        putString2("SigVersion", sigVersion);
    }


    @Override
    public int getVolume() {
        // This is a fixed value and is not read from preferences.
        return 16000;
    }

    public boolean getBoolean(String name, boolean defaultValue) {

        return pref.getBoolean(name, defaultValue);

    }

    @Override
    public String getCallNumber() {
        return pref.getString("callNumber", "");
    }

    @Override
    public void setExtId(String extId) {
        pref.edit().putString("extId", extId).apply();

    }

    @Override
    public void setDeviceNumber(String deviceNumber) {
        pref.edit().putString("deviceNumber", deviceNumber).apply();

    }

    @Override
    public void setCallNumber(String callNumber) {
        pref.edit().putString("callNumber", callNumber).apply();
    }

    @Override
    public String getMode2() {
        // Constant value, also returned by the SoftConfig override.
        return "SOFT";
    }

    @Override
    public void setMode(int value) {
        // setMode and getMode share key "audioSource"; getMode falls back to
        // MediaRecorder.AudioSource.VOICE_COMMUNICATION when nothing is stored.
        putInt2("audioSource", value);
    }

    @Override
    public int getMode() {
        return getInt("audioSource", MediaRecorder.AudioSource.VOICE_COMMUNICATION);
    }

    // output sample rate reported by the audio service, 48000 when unavailable
    @Override
    public int getType() {
        int frames = 48000;
        Context ctx = context;
        if (ctx != null) {
            AudioManager audioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                String sampleRate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                if (!TextUtils.isEmpty(sampleRate)) {
                    // A missing or empty property keeps 48000, and "44100" yields 44100. A
                    // non-numeric value makes parseInt throw NumberFormatException, which is not
                    // caught here.
                    frames = Integer.parseInt(sampleRate);
                }
            }
        }
        return frames;
    }

    @Override
    public void setServerConfig(ServerConfig serverConfig) {
        // Stored as JSON text under "ServerConfig", the same case-sensitive key getServerConfig
        // reads back.
        pref.edit().putString("ServerConfig", JsonUtil.toJson(serverConfig)).apply();
    }

    @Override
    public void setUserId(long userId) {
        putLong2("userId", userId);
    }

    @Override
    public void setDeviceId(long deviceId) {
        putLong2("deviceId", deviceId);
    }

    @Override
    public void setUserConfig(UserConfig userConfig) {
        putString2("UserConfig", JsonUtil.toJson(userConfig));
    }
}
