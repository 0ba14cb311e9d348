/*
 * Gathers the shared constants: integer codes, Android resource type names, SimpleDateFormat
 * patterns, event, result and action strings, gesture labels, and a nested set of string error
 * codes. The resource type strings are the type names Android's resource lookup takes;
 * CrashHandler passes the same text, string, directly to FileUtils2.getResId. Every int and String
 * here is a compile-time constant that javac copies into each class using it, so an edit needs
 * those classes rebuilt to take effect.
 */
package app.config;

/**
 * 常量类
 *
 */
public class Constants {
    public final static int CODE_5009 = 5009;


    /**
     * 年月日时分秒日期格式
     */
    public final static String DATE_FORMAT_DAY = "yyyy-MM-dd-HH-mm-ss";


    public final static int CODE_5010 = 5010;


    /**
     * 资源类型：界面
     */
    public static final String RES_TYPE_LAYOUT = "layout";

    public static final int CODE_5001 = 5001;
    /**
     * 资源类型：ID
     */
    public static final String RES_TYPE_ID = "id";

    public static final int CODE_5002 = 5002;

    public final static int CODE_5011 = 5011;

    /**
     * 资源类型：COLOR
     */
    public final static String RES_TYPE_COLOR = "color";

    public final static int CODE_5012 = 5012;
    /**
     * 资源类型：ANIM
     */
    public final static String RES_TYPE_ANIM = "anim";

    public final static int CODE_5013 = 5013;
    /**
     * 资源类型：RAW
     */
    public final static String RES_TYPE_RAW = "raw";

    public static final int CODE_5003 = 5003;

    /**
     * 资源类型：STRING
     */
    public static final String RES_TYPE_STRING = "string";
    /**
     * 资源类型：STYLE
     */
    public final static String RES_TYPE_STYLE = "style";

    /**
     * 资源类型：INTEGER
     */
    public static final String RES_TYPE_INTEGER = "integer";
    /**
     * 资源类型：DRAWABLE
     */
    public static final String RES_TYPE_DRAWABLE = "drawable";

    public final static String SDK_DATA_DIR = "sdkdataV72m";

    public final static int CODE_5004 = 5004;

    public final static int CODE_5005 = 5005;

    public final static int CODE_5006 = 5006;

    public final static int CODE_5007 = 5007;

    public final static int CODE_5008 = 5008;

    /**
     * 日期格式
     */
    public final static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * 日期格式
     */
    public final static String DATE_FORMAT_MILLIS = "yyyy-MM-dd HH:mm:ss:sss";

    public final static int CODE_5014 = 5014;

    public final static int CODE_5015 = 5015;


    public static final int CODE_5016 = 5016;


    public static final int CODE_5017 = 5017;

    public static final int CODE_5018 = 5018;


    public static final int CODE_5019 = 5019;


    public static final int CODE_6000 = 6000;

    /**
     * Holds the same value as CODE_6000. A switch cannot use both as case labels, and a comparison
     * against either one matches both.
     */
    public static final int CODE_6000_ALT = 6000;


    /**
     * 有脸进入
     */
    public static final String EVENT_FACE_IN = "facein";

    public static final int CODE_6001 = 6001;


    public static final int CODE_6002 = 6002;

    public static final int CODE_6003 = 6003;


    /**
     * COUNT_10, COUNT_10_ALT and COUNT_10_B all hold 10, just as TIMEOUT_5000 and TIMEOUT_5000_ALT
     * both hold 5000. Each name is a separate constant, so editing one leaves the others at their
     * old value.
     */
    public static final int COUNT_10_ALT = 10;

    /**
     * 再来
     */
    public static final String RESULT_TRY_AGAIN = "tryagian";
    /**
     * 超时
     */
    public static final String RESULT_TIMEOUT = "timeout";

    public static final int CODE_6004 = 6004;


    public static final int TIMEOUT_5000 = 5000;

    public static final int CODE_6005 = 6005;


    /**
     * The EVENT_, RESULT_ and ACTION_ strings are lowercase words without spaces. String.equals is
     * case-sensitive, so Pass or PASS would not match RESULT_PASS.
     */
    public static final String EVENT_ANIM_BEGIN = "animbegin";

    public final static int CODE_6006 = 6006;

    public static final int CODE_6007 = 6007;


    public static final String RESULT_FAIL_2S = "fail2s";

    public static final int CODE_6008 = 6008;


    public static final int CODE_6009 = 6009;


    public static final int CODE_6010 = 6010;

    public static final String EVENT_ENVIRONMENT_BEGIN = "environmentbegin";


    public static final int CODE_6011 = 6011;


    public static final int CODE_6012 = 6012;


    public static final int CODE_6013 = 6013;


    /**
     * GESTURE_A to GESTURE_E hold display text, while the ACTION_ constants hold lowercase
     * identifiers. No code here links the two sets.
     */
    public final static String GESTURE_A = "凝视";

    public static final int CODE_6014 = 6014;


    public final static String GESTURE_B = "摇头";
    public static final int CODE_6015 = 6015;

    public final static String GESTURE_C = "点头";
    public static final int CODE_6016 = 6016;

    public final static String GESTURE_D = "眨眼";
    public static final int CODE_6017 = 6017;

    public final static String GESTURE_E = "张嘴";
    public static final int CODE_6018 = 6018;

    /**
     * Plain int constants to which this class attaches no unit, so the unit is whatever the code
     * reading them assumes.
     */
    public final static int FRAMES_60 = 60;
    public static final int CODE_6019 = 6019;


    public final static int WIDTH_480 = 480;
    public static final int CODE_6020 = 6020;


    public final static int HEIGHT_640 = 640;
    public static final int CODE_6021 = 6021;


    public static final  int COUNT_3 = 3;


    public static final  String ACTION_SHAKE = "shake";


    public static final  int COUNT_5 = 5;


    public static final int DURATION_60 = 60;


    public static final  int COUNT_10 = 10;


    public static final  String ACTION_LEFT = "left";


    public static final  String RESULT_FAIL_3S = "fail3s";


    public static final  String ACTION_RIGHT = "right";


    public static final  int COUNT_20 = 20;


    public static final  int COUNT_10_B = 10;


    public static final  String RESULT_FAIL = "fail";


    public static final  int TIMEOUT_5000_ALT = 5000;


    public static final  String RESULT_PASS = "pass";


    public static final  int COUNT_2 = 2;


    public static final  String ACTION_NOD = "nod";


    public static final  String ACTION_GAZE = "gaze";


    public static final  String ACTION_OPEN_MOUTH = "openmouth";


    public static final  String ACTION_GREAT = "great";


    public static final  String ACTION_TAKE_OFF_WEAR = "takeoffwear";


    /**
     * 错误码常量集合
     */
    public static class ErrorCodes {
        /**
         * Kept as Strings with a leading minus sign rather than as ints, so they are compared as
         * text with equals. They run from -1001 to -1016 with no gaps.
         */
        public static final String ERROR_1001 = "-1001";
        public static final String ERROR_1002 = "-1002";
        public static final String ERROR_1003 = "-1003";
        public static final String ERROR_1004 = "-1004";
        public static final String ERROR_1005 = "-1005";
        public static final String ERROR_1006 = "-1006";
        public static final String ERROR_1007 = "-1007";
        public static final String ERROR_1008 = "-1008";
        public static final String ERROR_1009 = "-1009";
        public static final String ERROR_1010 = "-1010";
        public static final String ERROR_1011 = "-1011";
        public static final String ERROR_1012 = "-1012";
        public static final String ERROR_1013 = "-1013";
        public static final String ERROR_1014 = "-1014";
        public static final String ERROR_1015 = "-1015";
        public static final String ERROR_1016 = "-1016";
    }
}
