/*
 * Keeps string settings in one properties file inside the app's private "config" directory,
 * through a lazily created shared instance. Every getter reads the file afresh through
 * loadProperties. Every setter loads the file, changes the in-memory copy and rewrites the whole
 * file through saveProperties, so the instance holds no state between calls besides the context.
 */
package com.miveren.qixin.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class ConfigStore {
    private static final String CONFIG_DIR_NAME = "config";
    public static final String TEMP_SUBAPP_NAME = "mySubappTemp";
    private static ConfigStore instance;
    private Context context;

    /**
     * The first context passed is kept for the life of the instance, and later contexts are
     * ignored. Instance creation is not synchronized.
     */
    public static ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore();
            instance.context = context;
        }
        return instance;
    }

    private void saveProperties(Properties p) {
        FileOutputStream fOut = null;
        try {
            File dir = context.getDir(CONFIG_DIR_NAME, Context.MODE_PRIVATE);
            // The file is named like its directory, "config", and loadProperties reads the same
            // path.
            File configFile = new File(dir, CONFIG_DIR_NAME);
            fOut = new FileOutputStream(configFile);
            p.store(fOut, null);
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // When the stream never opened, this close throws, and the error is ignored like
                // any other close error.
                fOut.close();
            } catch (Exception e) {
            }
        }
    }

    public String getProperty(String key) {
        String result = null;
        Properties properties = loadProperties();
        if (properties != null) {
            result = properties.getProperty(key);
        }
        return result;
    }

    public Properties loadProperties() {
        Properties properties = new Properties();
        FileInputStream fIn = null;
        try {
            File dir = context.getDir(CONFIG_DIR_NAME, Context.MODE_PRIVATE);
            // A missing or unreadable file is not reported; the empty Properties created above is
            // returned, so callers get an empty set rather than null.
            fIn = new FileInputStream(dir.getPath() + File.separator + CONFIG_DIR_NAME);
            properties.load(fIn);
        } catch (Exception e) {
        } finally {
            try {
                fIn.close();
            } catch (Exception e) {
            }
        }
        return properties;
    }

    public void removeProperties(String... keys) {
        Properties properties = loadProperties();
        // Keys that are not present are ignored, and the file is rewritten even when nothing
        // changed.
        for (String key : keys) {
            properties.remove(key);
        }
        saveProperties(properties);
    }

    public void setProperty(String key, String value) {
        Properties properties = loadProperties();
        properties.setProperty(key, value);
        saveProperties(properties);
    }

    public void putProperties(Properties property) {
        Properties properties = loadProperties();
        properties.putAll(property);
        saveProperties(properties);
    }
}
