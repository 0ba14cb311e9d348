/*
 * Holds an authentication result in mutable fields: an int code, a message, a mode and a status, a
 * RuixinAccountManager.AuthStrategy and a map of extras. The MODE_ constants are plain ints that
 * this class never reads, and MODE_DEFAULT and MODE_BASIC both equal 1.
 */
package com.miveren.qixin.module.eventbus;

import com.miveren.qixin.service.manager.RuixinAccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 权限认证集合类
 */

public class AuthParams {

    public static final int MODE_NONE = 0;

    public static final int MODE_BASIC = 1;

    public static final int MODE_DEFAULT = 1;

    public static final int MODE_EXTENDED = 2;

    public static final int MODE_ADVANCED = 3;

    public static final int MODE_FULL = 4;

    public static final int MODE_CUSTOM = 5;

    private int code;

    private int mode;

    private int status;

    private String message;

    private RuixinAccountManager.AuthStrategy strategy;

    /**
     * Starts as an empty map, but setExtras may put in any map, even null, which getExtras then
     * returns.
     */
    private Map<String,Object> extras = new HashMap<>();

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * getStatus and setStatus work on the mode field, and getMode and setMode work on the status
     * field, so each getter returns what its matching setter stored.
     */
    public int getStatus() {
        return mode;
    }

    public int getMode() {
        return status;
    }

    public RuixinAccountManager.AuthStrategy getStrategy() {
        return strategy;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public void setStatus(int mode) {
        this.mode = mode;
    }

    public void setMode(int status) {
        this.status = status;
    }

    public void setStrategy(RuixinAccountManager.AuthStrategy strategy) {
        this.strategy = strategy;
    }
}
