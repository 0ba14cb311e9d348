/*
 * Codes for a message's mention state, with a lookup from the integer code.
 */
package com.miveren.qixin.service.im.engine.impl;

public enum MentionedType {
    NONE(0), ALL(1), PART(2);
    private int value;

    private MentionedType(int value) {
        this.value = value;
    }

    /**
     * Searches values() in turn, and an unknown code falls back to NONE. For example, 2 gives PART
     * and 7 gives NONE.
     */
    public static MentionedType setValue(int code) {
        MentionedType[] values = values();
        int len = values.length;

        for (int i = 0; i < len; ++i) {
            MentionedType status = values[i];
            if (code == status.getValue()) {
                return status;
            }
        }

        return NONE;
    }

    public int getValue() {
        return this.value;
    }
}
