/*
 * Holds shared app constants, many with their value spelled into their name, plus a group of
 * mutable static settings filled once by a static initializer from GlobalConfig.currentBuildType.
 * The static final int and String fields are compile-time constants that callers inline, so
 * reading them does not load this class. Reading any non-final field does load it, and that fixes
 * the build-dependent values at that moment.
 */
package com.miveren.qixin.utils.constant;

import com.miveren.qixin.utils.global.GlobalConfig;

/**
 * Many constants share a value; for example, STATE_A2, STATE_B1_2 and STATE_G2 all equal 2, so
 * code comparing against them cannot tell them apart.
 */
public class AppConstants {

    public static final int STATE_A2 = 2;

    public static final int STATE_A0_5 = 5;

    public static final int STATE_A1_1 = 1;

    public static final int STATE_B4 = 4;

    /**
     * SIZE_B0_256 through SIZE_J0_2304 step by 256, SIZE_K0_4096 through SIZE_Q0_5632 step by 256,
     * and SIZE_R0_65536 through SIZE_V0_327680 step by 65536.
     */
    public static final int SIZE_B0_256 = 256;

    public static final int STATE_B1_2 = 2;

    public static final int STATE_C5 = 5;

    public static final int SIZE_C0_512 = 512;

    public static final int STATE_C1_3 = 3;

    public static final int STATE_D6 = 6;

    public static final int SIZE_D0_768 = 768;

    public static final int CODE_D1_102 = 102;

    public static final int STATE_E0 = 0;

    public static final int SIZE_E0_1024 = 1024;

    public static final int CODE_E1_103 = 103;

    public static final int STATE_F1 = 1;

    public static final int SIZE_F0_1280 = 1280;

    public static final int CODE_F1_104 = 104;

    public static final int STATE_G2 = 2;

    public static final int SIZE_G0_1536 = 1536;

    public static final int CODE_G1_105 = 105;

    public static final int STATE_H3 = 3;

    public static final int SIZE_H0_1792 = 1792;

    public static final int CODE_H1_0 = 0;

    public static final int STATE_I0 = 0;

    public static final int SIZE_I0_2048 = 2048;

    public static final int CODE_I1_1 = 1;

    public static final int STATE_J1 = 1;

    public static final int SIZE_J0_2304 = 2304;

    public static final int CODE_J1_0 = 0;

    public static final int STATE_K2 = 2;

    public static final int SIZE_K0_4096 = 4096;

    public static final int CODE_K1_1 = 1;

    public static final int STATE_L3 = 3;

    public static final int SIZE_L0_4352 = 4352;

    public static final int CODE_L1_2 = 2;

    public static final int STATE_M1 = 1;

    public static final int SIZE_M0_4608 = 4608;

    public static final int CODE_M1_3 = 3;

    public static final int STATE_N2 = 2;

    public static final int SIZE_N0_4864 = 4864;

    public static final int CODE_N1_1 = 1;

    public static final int STATE_O3 = 3;

    public static final int SIZE_O0_5120 = 5120;

    public static final int CODE_O1_2 = 2;

    public static final int STATE_P6 = 6;

    public static final int SIZE_P0_5376 = 5376;

    public static final int CODE_P1_3 = 3;

    public static final int STATE_Q1 = 1;

    public static final int SIZE_Q0_5632 = 5632;

    /**
     * This is the String "9", unlike the int CODE_A0_9, so it matches string values only.
     */
    public static final String CODE_Q1_NINE = "9";

    public static final int STATE_R0 = 0;

    public static final int SIZE_R0_65536 = 65536;

    public static final int CODE_R1_1 = 1;

    public static final int STATE_S1 = 1;

    public static final int SIZE_S0_131072 = 131072;

    public static final int CODE_S1_0 = 0;

    public static final int STATE_T2 = 2;

    public static final int SIZE_T0_196608 = 196608;

    public static final int CODE_T1_1 = 1;

    public static final int STATE_U3 = 3;

    public static final int SIZE_U0_262144 = 262144;

    public static final int CODE_U1_2 = 2;

    public static final int STATE_V1 = 1;

    public static final int SIZE_V0_327680 = 327680;

    public static final int STATE_W0 = 0;

    public static final String NAME_W0_MIVEREN = "miveren";

    public static final String KEY_X_ACTIVITY_SWITCH = "HSEACTIVITYSWITCH";

    /**
     * The DIR_ values are bare names with no path separators, so callers must join them to a
     * parent path themselves.
     */
    public static final String DIR_X0_CACHE = "cache";

    public static final String KEY_Y_NODE_ID = "NODEID";

    public static final String DIR_Y0_LOG = "log";

    public static final int CODE_Z10 = 10;

    public static final String NAME_Z0_QIXIN = "qixin";

    public static final int CODE_A0_9 = 9;

    public static final String DIR_A1_RMAIL = "rmail";

    public static final int TYPE_B0_0 = 0;

    public static final String DIR_B1_IM = "im";

    public static final int TYPE_C0_1 = 1;

    public static final String DIR_C1_SUBAPP = "subapp";

    public static final int TYPE_D0_2 = 2;

    public static final String DIR_D1_PUBSUB = "pubsub";

    public static final int TYPE_E0_3 = 3;

    public static final String DIR_E1_TOP = "top";

    public static final int TYPE_F0_4 = 4;

    public static final String DIR_F1_SECURITY = "security";

    public static final int TYPE_G0_5 = 5;

    public static final String SUFFIX_AVATAR = ".avatar";

    public static final String CODE_H0_C699 = "C699";

    public static final String SUFFIX_ICON = ".icon";

    public static final String PREFIX_GZW = "gzw";

    public static final String CODE_I0_C700 = "C700";

    public static final String SUFFIX_COVER = ".cover";

    /**
     * PREFIX_MOBILE and PREFIX_TLM begin with four underscores, unlike PREFIX_GZW.
     */
    public static final String PREFIX_MOBILE = "____mobile";

    public static final String CODE_J0_59 = "59";

    public static final String PREFIX_TLM = "____tlm";

    /**
     * The three FORUM_ values share the "system:" prefix, as does SYSTEM_ZNJH at the end of the
     * class.
     */
    public static final String FORUM_MIVEREN = "system:MiverenForum";

    public static final String SUFFIX_TLM = ".tlm";

    public static final String CODE_L0_56 = "56";

    public static final String SUFFIX_TXN = ".txn";

    public static final String FORUM_MAKER = "system:MakerForum";

    public static final String SUFFIX_PTR = ".ptr";

    public static final String FORUM_DEFAULT = "system:forum";

    public static final int STATUS_O0 = 0;


    public static final int STATUS_P1 = 1;

    public static final String KEY_TYPE = "TYPE";

    public static final String KEY_ID = "ID";

    public static final String NEW_FRIEND_TAG = "NewFriend";

    public static final int LEVEL_T0 = 0;

    public static final int LEVEL_U1 = 1;

    public static final int MODE_U1_1 = 1;

    public static final int LEVEL_V2 = 2;

    public static final int MODE_V1_2 = 2;

    public static final int LEVEL_W3 = 3;

    public static final int MODE_W0_1 = 1;

    public static final int MODE_W1_3 = 3;

    public static final int LEVEL_X4 = 4;

    public static final int MODE_X0_2 = 2;

    public static final int MODE_X1_4 = 4;

    public static final int LEVEL_Y0 = 0;

    public static final int MODE_Y0_3 = 3;

    public static final int MODE_Y1_5 = 5;

    public static final int LEVEL_Z1 = 1;

    public static final int MODE_Z0_4 = 4;

    public static final int MODE_Z1_6 = 6;

    /**
     * These fields are not final; the static block below assigns them once at class load, and
     * other code can still reassign them afterwards.
     */
    public static int cacheSizeFlag;
    public static Long CACHE_EXPIRE_MILLIS;
    public static int listLimit;
    public static int maxRetryCount;
    public static int pageSize;
    public static int thumbnailSize;
    public static int previewSize;

    static {

        // Both branches set identical values except maxRetryCount, which is 3 when
        // currentBuildType is 105 and 1 otherwise; GlobalConfig must already hold its build type
        // when this class is first loaded.
        if (GlobalConfig.currentBuildType != 105) {
            cacheSizeFlag = 150;
            // 168 * 60 * 60 is 604800 in int arithmetic, and multiplying by 1000L widens it to
            // long, giving 604800000 ms, which is then boxed into the Long field.
            CACHE_EXPIRE_MILLIS = 168 * 60 * 60 * 1000L;// 缓存时间,7天
            listLimit = 500;
            maxRetryCount = 1;
            pageSize = 100;
            thumbnailSize = 120;
            previewSize = 150;
            // retryInterval is declared below this block, and Java allows the assignment. Its
            // declaration has no initializer, so the 5 stays. Adding an initializer there would
            // overwrite it, because static initializers run in textual order.
            retryInterval = 5;
        } else {
            cacheSizeFlag = 150;
            CACHE_EXPIRE_MILLIS = 168 * 60 * 60 * 1000L;// 缓存时间
            listLimit = 500;
            maxRetryCount = 3;
            pageSize = 100;
            thumbnailSize = 120;
            previewSize = 150;
            retryInterval = 5;
        }
    }

    public static int retryInterval;
    // 云会议类型
    public static String TELEPHONE_CONFERENCE_TYPE = "ENTERPRISE_TELEPHONE";
    public static String VOIP_CONFERENCE_TYPE = "VOIP";
    public static String CONFERENCE_CALL_TYPE = "CONFERENCE_CALL";
    /**
     * Non-final, so any caller can change a conference code for the whole process.
     */
    public static int TELEPHONE_CONFERENCE_CODE = 1;
    public static int VOIP_CONFERENCE_CODE = 2;
    public static int CONFERENCE_CALL_CODE = 3;

    // 联系人选择器的模式: 创建群聊 / 邮件联系人 / VOIP呼叫
    public static final int CALL_MODE_ONE = 1;
    /**
     * These modes are 1, 2 and 3, the same values as the conference codes above, so a bare int
     * cannot tell which set it came from.
     */
    public static final int CALL_MODE_TWO = 2;
    public static final int CALL_MODE_THREE = 3;

    /**
     * Mutable defaults shared process-wide; a write anywhere changes what every later reader sees.
     */
    public static int maxItemCount = 10;
    public static int maxTextLength = 50;

    /**
     * Each suffix starts with a dot and is non-final, so it can be reassigned at run time.
     */
    public static String SUFFIX_FILE = ".file";
    public static String SUFFIX_GAUSSIAN = ".gaussian";
    public static String SUFFIX_IMAGE = ".image";
    public static String SUFFIX_VOICE = ".voice";
    public static String SUFFIX_SHARE = ".share";
    public static String SUFFIX_VIDEO = ".video";
    public static String SUFFIX_CAMERA = ".camera";
    public static String SUFFIX_ATTACHMENT = ".attachment";
    public static String SUFFIX_REMOTE = ".remote";
    public static String SUFFIX_RXSECURITY = ".rxsecurity";
    public static String SUFFIX_RXSECURITY_TEMP = ".rxsecuritytemp";
    public static String SUFFIX_OLDFILE = ".oldfile";

    public static String SYSTEM_ZNJH = "system:znjh";
}
