package com.miveren.qixin.framework.security.keys;

/**
 * A key chosen from the key table: its position in the table and its value.
 */
public class KeyParams {
    private int keyPosition;
    private String keyValue;

    public int getKeyPosition() {
        return keyPosition;
    }

    public void setKeyPosition(int keyPosition) {
        this.keyPosition = keyPosition;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }
}
