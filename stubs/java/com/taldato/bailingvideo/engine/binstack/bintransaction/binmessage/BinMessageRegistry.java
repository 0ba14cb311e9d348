// Stand-in for the video SDK's message parser (not here): the SDK's byte form isn't here, so received bytes give no messages.
package com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage;

import java.util.LinkedList;

public class BinMessageRegistry {
    public static void init() {
    }

    public LinkedList<BinFieldMap> parse(byte[] bytes, int length) {
        return null;
    }
}
