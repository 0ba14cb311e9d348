// Stand-in for the VasSonic SDK (com.tencent.sonic.sdk), no page acceleration: result codes of a session connection.
package com.tencent.sonic.sdk;

public class SonicConstants {
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_UNKNOWN = -1;
}
