/*
 * Shared string keys for push setup. They include a tag and keys for a saved ROM choice, seven app
 * id and key pairs labelled A to G, and entry names grouped under the PushParams name.
 */
package com.miveren.qixin.plugin.rxpush;

public class PushConstants {
    public static final String ROM_TAG = "ROM";
    public static final String SAVE_ROM_KEY = "save_rom";
    public static final String IS_SAVE_ROM_KEY = "is_save_rom";

    public final static String APP_ID_A = "YOUR_MIPUSH_APP_ID_A";
    public final static String APP_KEY_A = "YOUR_MIPUSH_APP_KEY_A";

    public final static String APP_ID_B = "YOUR_MIPUSH_APP_ID_B";
    public final static String APP_KEY_B = "YOUR_MIPUSH_APP_KEY_B";

    public final static String APP_ID_C = "YOUR_MIPUSH_APP_ID_C";
    public final static String APP_KEY_C = "YOUR_MIPUSH_APP_KEY_C";

    public final static String APP_ID_D = "YOUR_MIPUSH_APP_ID_D";
    public final static String APP_KEY_D = "YOUR_MIPUSH_APP_KEY_D";

    public final static String APP_ID_E = "YOUR_MIPUSH_APP_ID_D";
    public final static String APP_KEY_E = "YOUR_MIPUSH_APP_KEY_D";

    public final static String APP_ID_F = "YOUR_MIPUSH_APP_ID_D";
    public final static String APP_KEY_F = "YOUR_MIPUSH_APP_KEY_D";

    public final static String APP_ID_G = "YOUR_MIPUSH_APP_ID_G";
    public final static String APP_KEY_G = "YOUR_MIPUSH_APP_KEY_G";

    public static final String PUSH_PARAMS_PREF = "PushParams";
    public static final String ACCOUNT_NAME_KEY = "account_name";
    public static final String REGISTRATION_ID_KEY = "REGISTRATION_ID";
    public static final String APP_INFO_KEY = "app_info";
    public static final String UDID_KEY = "udid";
    public static final String TOMCAT_URL_KEY = "tomcat_url";
}
