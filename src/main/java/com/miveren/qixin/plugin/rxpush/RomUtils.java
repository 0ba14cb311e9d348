/*
 * Decides once per process which push type applies, by reading the ro.build.version.emui system
 * property through reflection. The lazily created singleton runs detection in its constructor, so
 * getRomType only returns the cached result. The result is HUAWEI_ROM when the version parses to
 * 41 or more, and XIAOMI_ROM when the property is missing, empty, unparsable or lower.
 */
package com.miveren.qixin.plugin.rxpush;

import android.text.TextUtils;

import com.miveren.rfutils.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;

public class RomUtils {

    private static final String TAG = "RomUtils";

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully built instance.
     */
    private static volatile RomUtils instance;
    public static final int XIAOMI_ROM = 0;
    public static final int HUAWEI_ROM = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PushType {
    }

    private int romType = XIAOMI_ROM;

    private RomUtils() {
        detectRom();
    }

    /**
     * SystemProperties is a hidden platform class, so it is reached by reflection. invoke receives
     * the class object as its receiver, which a static method ignores.
     */
    private String readEmuiVersion() {
        Class<?>[] clsArray = new Class<?>[]{String.class};
        Object[] valueArray = new Object[]{"ro.build.version.emui"};
        try {
            Class<?> sysClass = Class.forName("android.os.SystemProperties");
            Method sysMethod = sysClass.getDeclaredMethod("get", clsArray);
            String version = (String) sysMethod.invoke(sysClass, valueArray);
            LogUtils.debug(TAG, "get EMUI version is:" + version);
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        } catch (ClassNotFoundException e) {
            LogUtils.debug(TAG, " getEmuiVersion wrong, ClassNotFoundException");
        } catch (LinkageError e) {
            LogUtils.debug(TAG, " getEmuiVersion wrong, LinkageError");
        } catch (NoSuchMethodException e) {
            LogUtils.debug(TAG, " getEmuiVersion wrong, NoSuchMethodException");
        } catch (NullPointerException e) {
            LogUtils.debug(TAG, " getEmuiVersion wrong, NullPointerException");
        } catch (Exception e) {
            LogUtils.debug(TAG, " getEmuiVersion wrong");
        }
        // Every failure path, and an empty property value, falls through to an empty string.
        return "";
    }

    public static RomUtils getInstance() {
        if (instance == null) {
            synchronized (RomUtils.class) {
                if (instance == null) {
                    instance = new RomUtils();
                }
            }
        }
        return instance;
    }

    private void detectRom() {
        LogUtils.debug(TAG, "获取系统属性，判断是否属于华为 ROM");

        String emuiVerionCode = readEmuiVersion();

        if (!TextUtils.isEmpty(emuiVerionCode)) {
            int main = parseVersionCode(emuiVerionCode);
            // 41 is the threshold: 4.1 passes, while 4.0 (parsed as 40) and the fallback value 40
            // do not.
            if (main >= 41) {
                setRomType(HUAWEI_ROM);
            } else {
                setRomType(XIAOMI_ROM);
            }
        } else {
            setRomType(XIAOMI_ROM);
        }
    }

    private void setRomType(int type) {
        this.romType = type;
    }

    /**
     * Takes the text after the last underscore and joins its first two dot-separated parts. For
     * example, X_4.1 gives 41 and 3.0.1 gives 30. Text with fewer than two parts, or with
     * non-digits, falls back to 40, which is below the threshold.
     */
    private int parseVersionCode(String str) {
        String[] strs;
        try {
            strs = str.split("_");
            String str2 = strs[strs.length - 1];
            String[] strs2 = str2.split("\\.");
            return Integer.valueOf(strs2[0] + strs2[1]);
        } catch (Exception e) {
            return 40;
        }
    }

    public int getRomType() {
        LogUtils.debug(TAG, "当前Rom:" + (romType == XIAOMI_ROM ? "小米推送" : "华为推送"));
        return romType;
    }
}
