// Stand-in for the video SDK's error codes (not here): its table from response status to error code isn't here, so the status is the code.
package com.taldato.bailingvideo;

public class ErrorCodes {
    public static int fromResponseStatus(byte status) {
        return status;
    }
}
