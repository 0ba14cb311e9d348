// Stand-in for the video SDK's message field (not here): a tag and the number, text or bytes set under it; the SDK's byte form isn't here.
package com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage;

import java.nio.charset.StandardCharsets;

public class BinField {
    final byte key;
    private final Object value;

    public BinField(byte key, long value) {
        this.key = key;
        this.value = value;
    }

    public BinField(byte key, String value) {
        this.key = key;
        this.value = value;
    }

    public BinField(byte key, byte[] value) {
        this.key = key;
        this.value = value;
    }

    public long longValue() {
        return value instanceof Long ? (Long) value : 0L;
    }

    public long getLongValue() {
        return longValue();
    }

    public String stringValue() {
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value);
    }

    public String getStringValue() {
        return stringValue();
    }

    public String getString() {
        return stringValue();
    }

    public byte[] bytesValue() {
        return value instanceof byte[] ? (byte[]) value : stringValue().getBytes(StandardCharsets.UTF_8);
    }

    /** The SDK refreshes the field before a send; that isn't here, so the value stays. */
    public void update() {
    }

    @Override
    public String toString() {
        return key + "=" + stringValue();
    }
}
