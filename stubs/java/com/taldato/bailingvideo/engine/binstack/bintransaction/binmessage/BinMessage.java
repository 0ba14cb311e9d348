// Stand-in for the video SDK's request (not here): a method byte and fields; the key is the field setKeyField gives, the request code tag 13 and the status code tag 10, as callers put them.
package com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage;

public class BinMessage extends BinFieldMap {
    private final byte method;
    public BinField keyField;
    public BinField requestCode;
    public BinField statusCode;

    public BinMessage(byte method) {
        this.method = method;
    }

    public byte getMethod() {
        return method;
    }

    public boolean isMethod(byte method) {
        return this.method == method;
    }

    /** The method byte is the request's first header (ChannelBroker tells its requests apart by it); fields count too. */
    @Override
    public boolean hasHeader(byte header) {
        return method == header || super.hasHeader(header);
    }

    public void setKeyField(BinField field) {
        keyField = field;
        put(field);
    }

    public String getKey() {
        return keyField == null ? null : keyField.stringValue();
    }

    public void setBody(byte[] bytes) {
        setRawBytes(bytes);
    }

    @Override
    public void put(BinField field) {
        super.put(field);
        if (field.key == 13) {
            requestCode = field;
        } else if (field.key == 10) {
            statusCode = field;
        }
    }
}
