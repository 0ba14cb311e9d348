package com.daltalix.sdk;

/**
 * Defaults of the REST client: connection and read timeouts in ms, and the AES key size in bits
 * (256 gives 32-character request keys, anything else 16).
 */
public class CoreLibConfig {
    public static final int HTTP_CONN_TIMEOUT = 15000;
    public static final int HTTP_READ_TIMEOUT = 30000;
    public static final int AES_KEY_LEN = 128;
}
