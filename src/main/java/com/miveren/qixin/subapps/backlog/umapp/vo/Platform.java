/*
 * Holds one platform's code, name, description, priority and display order as a Serializable bean
 * with plain getters and setters. Both int fields read 0 when they are unset. toString prints all
 * five fields, with the three strings wrapped in single quotes.
 */
package com.miveren.qixin.subapps.backlog.umapp.vo;

import java.io.Serializable;

/**
 *
 * 功能描述：平台
 */
public class Platform implements Serializable {

    private String platformCode;
    private String platformName;
    private String platformDesc;
    private int platformPriority;
    /**
     * The explicit 0 matches the int default, so an unset order reads the same as an order set to
     * 0.
     */
    private int orderNum = 0;

    public int getOrderNum() {
        return orderNum;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPlatformDesc() {
        return platformDesc;
    }

    public String getPlatformName() {
        return platformName;
    }

    public int getPlatformPriority() {
        return platformPriority;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setPlatformDesc(String platformDesc) {
        this.platformDesc = platformDesc;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setPlatformPriority(int platformPriority) {
        this.platformPriority = platformPriority;
    }

    @Override
    public String toString() {
        // An unset string field prints as the text null inside the quotes, for example
        // platformCode='null', because string concatenation turns a null reference into "null".
        return "Platform{" +
                "platformCode='" + platformCode + '\'' +
                ", platformName='" + platformName + '\'' +
                ", platformDesc='" + platformDesc + '\'' +
                ", platformPriority=" + platformPriority +
                ", orderNum=" + orderNum +
                '}';
    }
}
