// Stand-in for the video SDK's message (not here): its fields by tag, body entries and raw body as callers set them; the SDK's byte form isn't here, so it has no bytes to send.
package com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BinFieldMap {
    private final Map<Byte, BinField> fields = new LinkedHashMap<>();
    private final ArrayList<BinMessageItem> entries = new ArrayList<>();
    byte[] rawBytes;

    public void put(BinField field) {
        fields.put(field.key, field);
    }

    public BinField get(byte key) {
        return fields.get(key);
    }

    public BinField getField(byte key) {
        return get(key);
    }

    public BinField getHeader(byte key) {
        return get(key);
    }

    public boolean contains(byte key) {
        return fields.containsKey(key);
    }

    public boolean containsField(byte key) {
        return contains(key);
    }

    public boolean hasHeader(byte key) {
        return contains(key);
    }

    public boolean hasField(byte key) {
        return contains(key);
    }

    public void add(BinMessageItem entry) {
        entries.add(entry);
    }

    public ArrayList<BinMessageItem> getItems() {
        return entries;
    }

    public void setRawBytes(byte[] bytes) {
        rawBytes = bytes;
    }

    public byte[] toBytes() {
        return new byte[0];
    }

    public byte[] toByteArray() {
        return toBytes();
    }

    public ByteBuffer toByteBuffer() {
        return ByteBuffer.wrap(toBytes());
    }

    public String describe() {
        return toString();
    }

    @Override
    public String toString() {
        return "fields " + fields.values() + ", entries " + entries + (rawBytes == null ? "" : ", body of " + rawBytes.length + " bytes");
    }
}
