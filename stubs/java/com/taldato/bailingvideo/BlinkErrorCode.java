// Stand-in for the video SDK's error codes (not here): its table from response status to error code isn't here, so the status is the code.
package com.taldato.bailingvideo;

public class BlinkErrorCode {
    public static int toErrorCode(byte status) {
        return status;
    }
}
