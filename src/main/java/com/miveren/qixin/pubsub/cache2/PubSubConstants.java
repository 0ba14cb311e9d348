/*
 * Holds the PubSub module's shared literals: subscription status strings, node type and level
 * codes, user-facing network and server error texts, string keys, a two-hour cache lifetime and
 * many ordinal and flag ints. There are no methods; everything is a static field read by other
 * code.
 */
package com.miveren.qixin.pubsub.cache2;

/**
 * 存放PubSub模块的各种常量
 */

public class PubSubConstants {

    public static final int CODE_SIX = 6;

    /**
     * Unlike the other fields it is not final, so it can be reassigned at runtime and, as a
     * non-constant, is not inlined into the classes that read it.
     */
    public static String VDISK_TYPE = "vdisk";

    // 订阅的各种状态
    public static final String STATUS_PENDING = "pending";
    public static final String STATUS_SUBSCRIBED = "subscribed";
    public static final String STATUS_NONE = "none";

    public static final int NODE_TYPE_ONE = 1;
    public static final int NODE_TYPE_TWO = 2;
    public static final int NODE_TYPE_THREE = 3;
    public static final int NODE_TYPE_FOUR = 4;
    public static final int NODE_TYPE_SIX = 6;
    public static final int NODE_TYPE_SEVEN = 7;
    public static final int NODE_TYPE_EIGHT = 8;

    // 错误提示
    public static final String ERROR_MESSAGE_NETWORK = "网络连接不可用，请稍候再试。";
    public static final String ERROR_MESSAGE_SERVER = "服务器连接异常，请稍候再试。";

    /**
     * Levels and states are kept as strings so they can be compared directly with string fields
     * through equals; "1" here is not equal to the int 1.
     */
    public static final String LEVEL_ZERO = "0";
    public static final String LEVEL_ONE = "1";
    public static final String LEVEL_TWO = "2";
    public static final String LEVEL_THREE_UNUSED = "3";

    public static final String STATE_ONE = "1";
    public static final String STATE_TWO = "2";
    public static final String STATE_THREE = "3";
    public static final String STATE_FOUR = "4";

    public static final String SHARE_TYPE = "share";

    public static final String TYPE_CODE_SIX = "6";
    public static final String TYPE_CODE_TWO_ALT = "2";

    // 两小时
    public static final long CACHE_EXPIRE_MILLIS = 2 * 60 * 60 * 1000;

    /**
     * Several constants share a value, for example ORDER_ONE and ORDER_ONE_ALT are both 1, so one
     * switch statement cannot use both as case labels.
     */
    public static final int ORDER_ZERO = 0;
    public static final int ORDER_ONE = 1;
    public static final int ORDER_ONE_ALT = 1;
    public static final int ORDER_TWO = 2;
    public static final int ORDER_TWO_ALT = 2;
    public static final int ORDER_THREE = 3;
    public static final int MAX_PAGE_SIZE = 100;

    public static final int ORDER_FOUR = 4;
    public static final int FLAG_ZERO = 0;
    public static final int ORDER_FIVE = 5;
    public static final int FLAG_ONE = 1;
    public static final int ORDER_SIX = 6;
    public static final int FLAG_ONE_ALT = 1;
    public static final int ORDER_SEVEN = 7;
    public static final int FLAG_TWO = 2;
    public static final int ORDER_EIGHT = 8;
    public static final int FLAG_THREE = 3;
    public static final int ORDER_NINE = 9;
    public static final int FLAG_FOUR = 4;
    public static final int ORDER_TEN = 10;
    public static final int FLAG_ZERO_ALT = 0;
    public static final int ORDER_ELEVEN = 11;
    public static final int FLAG_TWO_ALT = 2;
    public static final int ORDER_TWELVE = 12;
    public static final int FLAG_ZERO_B = 0;
    public static final int ORDER_THIRTEEN = 13;
    /**
     * Key strings are matched exactly and case-sensitively, so "NODEID" and "itemId" must be
     * written exactly as they are here.
     */
    public static final String NODE_ID_KEY = "NODEID";
    public static final int ORDER_FOURTEEN = 14;
    public static final String ITEM_ID_KEY = "itemId";
    public static final int CODE_THIRTY_ONE = 31;
    public static final String TITLE_KEY = "title";
    public static final int CODE_FIFTY_ONE = 51;
    public static final String NODE_TYPE_KEY = "NODETYPE";
    public static final int CODE_TWENTY = 20;
    public static final String PUBSUB_ENABLE_OUTER_SHARE_KEY = "PUBSUBENABLEOUTERSHARE";
    public static final int CODE_TWENTY_ONE = 21;
    public static final String TRANSITION_KEY = "TRANSITION";
    public static final int CODE_TWENTY_TWO = 22;
    public static final String TRANSITION_TYPE_KEY = "TRANSITIONTYPE";
    /**
     * These flags are multiples of 256: 512 is 2 × 256, 768 is 3 × 256 and 1280 is 5 × 256, which
     * leaves the low eight bits free.
     */
    public static final int FLAG_256 = 256;
    public static final String POSITION_KEY = "POSITION";
    public static final int FLAG_512 = 512;
    public static final int TYPE_ONE = 1;
    public static final int FLAG_768 = 768;
    public static final int TYPE_TWO = 2;
    public static final int FLAG_1024 = 1024;
    public static final int TYPE_THREE = 3;
    public static final int FLAG_1280 = 1280;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
}
