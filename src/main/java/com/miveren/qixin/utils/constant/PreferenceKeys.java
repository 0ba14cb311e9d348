/*
 * Holds only string constants, grouped in one class with no methods or state. Because they are
 * static final String values, the compiler copies them into the classes that use them, so changing
 * one needs those classes rebuilt.
 */
package com.miveren.qixin.utils.constant;

public class PreferenceKeys {
    public static final String spCommandKey = "SP_COMMAND";
    public static final String spDatabaseKey = "SP_DATABASE";
    public static final String spDatabaseNeedMigrateKey = "SP_DATABASE_NEEDMIGRATE";
    public static final String cnpcKey = "cnpc";
    public static final String pbPrivateKey = "pb_private";
    public static final String pbPrivateNotificationKey = "pb_private_notification";
    public static final String voipPrefsKey = "VOIP";
    public static final String sipAccountKey = "sipaccount";
    public static final String rmContactMapKey = "RMCONTACTMAP";
    /**
     * Ends in an underscore, so text appended to it stays separated from the fixed part.
     */
    public static final String subapplicationUnreadPrefsPrefix = "subapplication_unread_prefs_";
    public static final String downloadApkKey = "downloadApk";
    public static final String pollUnreadSpKey = "poll_unread_sp";
    public static final String rfapproveDowningKey = "rfapprove_isDowning";
    public static final String bbsMainActivityKey = "BBSMainActivity";
    public static final String jyzjlKey = "jyzjl";
    public static final String isDowningKey = "isDowning";
    /**
     * The only constant here whose name ends in "Name" rather than "Key".
     */
    public static final String qixinPreferencesName = "qixin_preferences";
    public static final String stepStartCountKey = "stepStartCount";
    public static final String realtimeStartedStepCountKey = "REALTIME_STARTED_STEPCOUNT";
    public static final String mailServiceKey = "MAILSERVICE";
    public static final String todoKey = "TODO";
    public static final String h5ResourceKey = "h5_resource";
    public static final String fontsSizeKey = "fontsSize";
    public static final String pbFootPrintKey = "pb_foot_print";
    public static final String rongPushKey = "rong.push";
    /**
     * These six constants share the "version_" prefix and differ only in the suffix.
     */
    public static final String versionDescKey = "version_des";
    public static final String versionForceKey = "version_force";
    public static final String versionReleaseKey = "version_release";
    public static final String versionLinkKey = "version_link";
    public static final String versionMd5Key = "version_md5";
    public static final String versionSizeKey = "version_size";
    public static final String pbPrivateAddFriendKey = "pb_private_add_friend";
    /**
     * These two use snake_case names, unlike the rest, but are plain constants like them.
     */
    public static final String sp_video_conference_account_key = "sp_video_conference_account";
    public static final String sp_video_conference_password_key = "sp_video_conference_password";
}
