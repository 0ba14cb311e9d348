// Stand-in for the video SDK's message body entry (not here): one text entry; its payload is the text's UTF-8 bytes.
package com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage;

import java.nio.charset.StandardCharsets;

public class BinMessageItem {
    private final String value;

    public BinMessageItem(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public byte[] getPayload() {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return value;
    }
}
