// Stand-in for the video SDK's response status names (not here): a status is shown as its number.
package com.taldato.bailingvideo.engine.binstack.bintransaction.binmessage;

public class BinStatus {
    public static String describe(byte status) {
        return String.valueOf(status);
    }
}
