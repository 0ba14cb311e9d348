// Stand-in for the video SDK's response (not here): the response code it was made with, fields and entries; nothing is decoded here, so nothing fills agentId, uniqueId, the error field or the body.
package com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage;

import java.util.ArrayList;

public class BinResponse extends BinFieldMap {
    private final byte code;
    public BinField agentId;
    public BinField uniqueId;

    public BinResponse(BinMessage request, byte code) {
        this.code = code;
    }

    public boolean isResponseCode(byte code) {
        return this.code == code;
    }

    public byte getStatus() {
        return code;
    }

    public byte getStatusCode() {
        return code;
    }

    public BinField getErrorField() {
        return null;
    }

    public ArrayList<BinMessageItem> getFields() {
        return getItems();
    }

    public void addFields(ArrayList<BinMessageItem> items) {
        getItems().addAll(items);
    }

    public ArrayList<BinMessageItem> getEntries() {
        return getItems();
    }

    public BinMessageItem getFirstEntry() {
        return getItems().isEmpty() ? null : getItems().get(0);
    }

    public BinField getPayload() {
        return rawBytes == null ? null : new BinField((byte) 0, rawBytes);
    }

    public BinField getBody() {
        return getPayload();
    }
}
