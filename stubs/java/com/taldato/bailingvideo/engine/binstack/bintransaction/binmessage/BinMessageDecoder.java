// Stand-in for the video SDK's message decoder (not here): the SDK's byte form isn't here, so the bytes stay undecoded as the raw body of a message with no fields or entries.
package com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage;

public class BinMessageDecoder {
    public static BinFieldMap decode(byte[] bytes) {
        BinFieldMap message = new BinFieldMap();
        message.setRawBytes(bytes);
        return message;
    }
}
